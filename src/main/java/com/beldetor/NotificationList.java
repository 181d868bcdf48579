/*
 * Shows notifications fetched from the server in a RecyclerView. onCreate installs the crash
 * handler and the back button, then, only when BasePage reports a connection, starts an OtpRequest
 * for "GetNotificationsList". The request's listener receives the ImageItem list and wires an
 * ImageListAdapter into the view. Back press returns to HomePage with CLEAR_TOP and "backpage" set
 * to "home".
 */
package com.beldetor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AsyncLib.OtpRequest;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ImageItem;
import com.norvalia.InterfaceLib.OtpListener;
import com.crashlytics.android.Crashlytics;
import com.beldetor.CrashingReport.CrashReporter;
import com.beldetor.adapter.ImageListAdapter;

import java.util.ArrayList;

public class NotificationList extends BaseActivity {

	RecyclerView notificationList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_list);
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter)) {
			Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(this));
		}
		initPage();
		getResources().getString(R.string.notification_txt);
		
		final ImageView back_btn = (ImageView) findViewById(R.id.back_img);
		back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		notificationList = (RecyclerView) findViewById(R.id.settinglist);
		try {
			// With no connection nothing is requested and no message is shown.
			if (BasePage.isNetworkConnected(NotificationList.this)) {
				OtpRequest otpReq = new OtpRequest(NotificationList.this, new OtpListener() {

					// The adapter, layout manager and animator are set only in this callback, and
					// the list is made visible only here, after a result arrives.
					@Override
					public void onResult(ArrayList<ImageItem> arrayoflist) {
						ImageListAdapter adf = new ImageListAdapter(NotificationList.this, arrayoflist,R.layout.newsticker_list_item);
						// Setting the adapter to the list
						final LinearLayoutManager layoutManager = new LinearLayoutManager(NotificationList.this);
						notificationList.setAdapter(adf);
						notificationList.setLayoutManager(layoutManager);
						notificationList.setItemAnimator(new DefaultItemAnimator());
						notificationList.setVisibility(View.VISIBLE);
					}

				});
				otpReq.execute("GetNotificationsList");

			}
		}catch (Exception ex){
			// Anything thrown while building or starting the request is printed and sent to
			// Crashlytics as a non-fatal report, and the screen stays open.
			ex.printStackTrace();
			Crashlytics.logException(ex);
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		Intent backhome = new Intent(this, HomePage.class);
		backhome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		backhome.putExtra("backpage", "home");
		startActivity(backhome);
		overridePendingTransition(R.anim.pull_in_left,R.anim.push_out_right);
	}
}
