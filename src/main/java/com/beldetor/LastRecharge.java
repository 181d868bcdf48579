/*
 * Shows the user's recent recharges from the static list LastRechargeRequest.lastRechargeList.
 * onCreate only binds an adapter to whatever that list already holds. The refresh button runs
 * LastRechargeRequest for GetLastRecharge. On a status code of "0" the adapter is rebuilt over the
 * same static list; otherwise the status message is shown as a toast.
 */
package com.beldetor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.norvalia.AdapterLib.RechargeReportAdapter;
import com.norvalia.AsyncLib.LastRechargeRequest;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.LastRechargeItem;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.InterfaceLib.LastRechargeListener;
import com.beldetor.CrashingReport.CrashReporter;

import java.util.ArrayList;

public class LastRecharge extends BaseActivity {

	ListView rechargeList;
	RechargeReportAdapter rechargeAdapter;

	Button refreshButton, cancelButton;

	/**
	 * The callback ignores its alBean argument. It reads the status from StatusHandler and the
	 * rows from the static lastRechargeList.
	 */
	public void loadLastRecharge() {

		try {
			if (BasePage.isNetworkConnected(LastRecharge.this)) {

				new LastRechargeRequest(LastRecharge.this,
						new LastRechargeListener() {

							@Override
							public void onResult(
									ArrayList<LastRechargeItem> alBean) {
								if (StatusHandler.getStatusCode().equals("0")) {
									rechargeAdapter = new RechargeReportAdapter(
											LastRecharge.this,
											R.layout.trnreport_custom_row,
											LastRechargeRequest.lastRechargeList);
									rechargeList.setAdapter(rechargeAdapter);

								} else {
									Toast.makeText(LastRecharge.this,
											StatusHandler.getStatusMessage(),
											Toast.LENGTH_LONG).show();
								}
							}
						}, "TRNNO", "SERNAME", "CUSTNO", "AMT", "STATUS",
						"TRNDATE", "OPRID", "STATUSMSG", "SERID", "SERTYPE")
						.execute("GetLastRecharge");

			} else {
				// When offline, no request is started and only an alert is shown.
				BasePage.showAlert(LastRecharge.this,
						getResources().getString(R.string.checkinternet),
						R.drawable.error);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	
	@Override
	public void onBackPressed() {

		// Unlike the other screens, this one does not call finish(). It closes only if
		// FLAG_ACTIVITY_CLEAR_TOP finds an existing HomePage below it in the task.
		Intent intent = new Intent(LastRecharge.this, HomePage.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("backpage", "home");
		startActivity(intent);
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lastrecharge_report);

		// The instanceof check installs the CrashReporter only once, so recreating this screen
		// does not replace an already installed reporter.
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter)) {
			Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(
					LastRecharge.this));
		}
		String pagetitle;

		initPage();
		pagetitle = getResources().getString(R.string.ministatement);
		
		ImageView backImageView=(ImageView)findViewById(R.id.back_img);
		backImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		Intent iin = getIntent();
		String pageFrom = iin.getStringExtra("backpage");
		rechargeList = (ListView) findViewById(R.id.listLastRecharge);
		LinearLayout Lbtnlayout = (LinearLayout) findViewById(R.id.btnLayout);

		cancelButton = (Button) findViewById(R.id.btnCancel);
		refreshButton = (Button) findViewById(R.id.btnReferesh);
		// Only refresh is active here; the cancel button is hidden.
		cancelButton.setVisibility(View.GONE);
		refreshButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadLastRecharge();

			}
		});

		// No request is made on create, so the list is empty until refresh unless an earlier
		// request already filled the static list.
		rechargeAdapter = new RechargeReportAdapter(
				LastRecharge.this, R.layout.trnreport_custom_row, LastRechargeRequest.lastRechargeList);
		rechargeList.setAdapter(rechargeAdapter);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Dismisses any BasePage progress dialog so it does not outlive the screen when the user
		// leaves during a request.
		BasePage.dismissProgress();
	}

}
