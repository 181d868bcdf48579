/*
 * Lists the offline transaction rows that OSerRptInput last loaded by binding its static
 * reportItems to a TransactionAdapter with the offline_report_row layout. The options menu depends
 * on the member level. The recharge-status item shows the last recharge through a new BasePage,
 * and sign-out is handed off as a local broadcast. Back press only finishes.
 */
package com.beldetor;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.norvalia.location.LocationActivity;
import com.crashlytics.android.Crashlytics;
import com.beldetor.adapter.TransactionAdapter;

public class OSerReport extends LocationActivity {
	RecyclerView transactionList;
	TransactionAdapter reportAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transactionreport);
		initPage();

		transactionList = (RecyclerView) findViewById(R.id.listTrnReport);


		// reportItems is created in OSerRptInput.onCreate; if that screen has not been created in
		// this process, the field is still null here.
		reportAdapter = new TransactionAdapter(this, OSerRptInput.reportItems, R.layout.offline_report_row);
		LinearLayoutManager layoutManager = new LinearLayoutManager(OSerReport.this);
		transactionList.setLayoutManager(layoutManager);
		transactionList.setItemAnimator(new DefaultItemAnimator());
		transactionList.setAdapter(reportAdapter);

	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			
			MenuInflater inflater = getMenuInflater();
			// Members at or above levelCount get menu_rt; everyone else gets the sign-out-only
			// menu.
			if (AppConstants.currentLevel >= AppConstants.levelCount) {
				inflater.inflate(R.menu.menu_rt, menu);
			} else {
				inflater.inflate(R.menu.menu_signout, menu);
			}
		} catch (NumberFormatException e) {
			// Only NumberFormatException is caught here; anything else thrown while inflating
			// propagates.
			Crashlytics.logException(e);
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
			case R.id.action_recharge_status:
				BasePage bp = new BasePage();
				bp.showLastRecharge(this);
				break;
			case R.id.action_signout:
				// Sign-out is not done here: a local "drawer_menu" broadcast carries the logout
				// label as "menu_name" to whichever receiver is registered for it.
				Intent drawermenu = new Intent("drawer_menu");
				drawermenu.putExtra("menu_name", getResources().getString(R.string.btn_logout));
				LocalBroadcastManager.getInstance(this).sendBroadcast(drawermenu);
				break;
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
