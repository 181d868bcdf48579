/*
 * Collects a from and to date for the cancelled-ticket report and, once the range is valid and the
 * device is online, runs CancelReportTask and opens Bus_CancelTicket_Report. The chosen dates live
 * in static day, month and year fields with 1-based months. Each date picker opens on those fields
 * and writes back to both the fields and the matching text view. The submit handler validates the
 * numeric fields, sends the text forms to the task, and decides the outcome from the shared
 * StatusHandler once the task calls back.
 */
package com.TelbeVik;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.TelbeVik.BusAsyncLib.CancelReportTask;
import com.TelbeVik.BusBeans.BusPassengerInfo;
import com.TelbeVik.BusInterfaces.OnRouteListLoaded;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.AppConstants;

import java.util.ArrayList;
import java.util.Calendar;

public class Bus_CancelTicket_ReportInput extends BasePage {

	/**
	 * These views are static, so every instance shares them, and each onCreate rebinds them to its
	 * own layout.
	 */
	static TextView fromDateView, toDateView;

	String fromDateText, toDateText, dateText;
	/**
	 * The from and to parts are stored with 1-based months, so March is kept as 3, and the pickers
	 * subtract 1 again when they open.
	 */
	private static int fromYear;
	private static int fromMonth;
	private static int fromDay;
	private static int toYear, toMonth, toDay;
	private DatePickerDialog fromDatePicker, toDatePicker;
	Calendar calendar;
	Button submitButton;


	@Override
	public void onBackPressed() {
		// Back always reports RESULT_OK to the caller and closes the screen.
		setResult(RESULT_OK);
	    finish();
	}
	
	@Override
	public
	void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_bookticket_report_input);
		this.initPage();

		fromDateView = (TextView) findViewById(ViewIds.setLedgerFromdate);
		toDateView = (TextView) findViewById(ViewIds.setLedgerTodate);
		submitButton = (Button) findViewById(ViewIds.btn_ledgerSubmit);

		calendar = Calendar.getInstance();
		fromYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so adding 1 turns January's 0 into 1 for display and
		// validation.
		fromMonth = calendar.get(Calendar.MONTH) + 1;
		fromDay = calendar.get(Calendar.DAY_OF_MONTH);

		toYear = fromYear;
		toMonth = fromMonth;
		toDay = fromDay;

		// There is no zero padding, so day 5 of month 3 shows as "5/3/" followed by the year; both
		// views start on today.
		dateText = fromDay + "/" + fromMonth + "/" + fromYear;
		fromDateView.setText(dateText);
		toDateView.setText(dateText);

		fromDateView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker opens on the stored from date, converting the month back to the
				// 0-based form DatePickerDialog expects.
				fromDatePicker = new DatePickerDialog(
						Bus_CancelTicket_ReportInput.this, new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

								fromDay = dayOfMonth;
								fromMonth = monthOfYear + 1;
								fromYear = year;

								// The picked text ends with a space, which the submit handler
								// trims off before sending.
								fromDateView.setText(new StringBuilder().append(fromDay).append("/")
										.append(fromMonth).append("/").append(fromYear).append(" "));
							}
						}, fromYear, fromMonth - 1, fromDay);
				fromDatePicker.show();
			}
		});

		toDateView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toDatePicker = new DatePickerDialog(
						Bus_CancelTicket_ReportInput.this, new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
								toDay = dayOfMonth;
								toMonth = monthOfYear + 1;
								toYear = year;
								toDateView.setText(new StringBuilder().append(toDay).append("/").append(toMonth)
										.append("/").append(toYear).append(" "));
							}
						}, toYear, toMonth - 1, toDay);
				toDatePicker.show();

			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// An empty view stops the submit with an alert before any validation or network
				// work.
				if (fromDateView.getText().toString().length() == 0) {
					showAlert(Bus_CancelTicket_ReportInput.this, Bus_CancelTicket_ReportInput.this.getResources().getString(StringResourceIds.plsenterdate), BusModuleDrawables.error);
					return;
				}
				if (toDateView.getText().toString().length() == 0) {
					showAlert(Bus_CancelTicket_ReportInput.this, Bus_CancelTicket_ReportInput.this.getResources().getString(StringResourceIds.plsenterdate), BusModuleDrawables.error);
					return;
				}
				// Trimming removes the trailing space that the pickers append, and these strings
				// are what the report task receives.
				fromDateText = fromDateView.getText().toString().trim();
				toDateText = toDateView.getText().toString().trim();

				// Validation runs on the numeric fields rather than the text, in month, year, day
				// order, with the mode string passed as it stands.
				boolean bln = new BasePage().validateDateRange(Bus_CancelTicket_ReportInput.this,
                        fromMonth, fromYear, fromDay, toMonth, toYear, toDay, "validatebothFromToDate");
				if (bln) {
					try {
						// Without a connection only an alert is shown and no task is started.
						if (isNetworkConnected(Bus_CancelTicket_ReportInput.this)) {
							CancelReportTask cancelReportTask = new CancelReportTask(Bus_CancelTicket_ReportInput.this, new OnRouteListLoaded(){

								@Override
								public void onLoaded(ArrayList<BusPassengerInfo> reports) {
							    	// The outcome is read from the shared StatusHandler, not from
							    	// the returned list. "0" opens the report screen; any other
							    	// code shows the server message.
							    	if (StatusHandler.getStatusCode().equals("0")) {
										Intent in = new Intent(Bus_CancelTicket_ReportInput.this, Bus_CancelTicket_Report.class);
										startActivityForResult(in, 300);
							    	}
							        else {
										BasePage.showAlert(Bus_CancelTicket_ReportInput.this, StatusHandler.getStatusMessage(), BusModuleDrawables.error);
							        }			
								}
								
							}, fromDateText, toDateText);
							// The callback above runs only after the task started here finishes
							// with reportMethodName as its method.
							cancelReportTask.start(AppConstants.reportMethodName);
		        		} else {
							showAlert(Bus_CancelTicket_ReportInput.this,getResources().getString(StringResourceIds.checkinternet),
									BusModuleDrawables.error);
		        		}
		    		} catch (Exception e) {
		    			// Any exception while building or starting the task is only printed, and
		    			// the user gets no alert.
		    			e.printStackTrace();
		    		}
				}
			}
		});

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(BusModuleMenus.menu_rt, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Sign-out is not handled here: a local "drawer_menu" broadcast carries the logout label
		// as menu_name for a receiver to act on.
		if (id == ViewIds.action_signout) {
			Intent onSignOut = new Intent("drawer_menu");
			onSignOut.putExtra("menu_name",getResources().getString(StringResourceIds.btn_logout));
			LocalBroadcastManager.getInstance(Bus_CancelTicket_ReportInput.this).sendBroadcast(onSignOut);
		} else if( id == ViewIds.action_recharge_status) {
			BasePage obj = new BasePage();
			obj.showLastRecharge(Bus_CancelTicket_ReportInput.this);
		}
		// Returning true for every item marks each menu selection as handled, including ids that
		// match neither branch.
		return true;
	}


    @Override
    protected void onPause() {
        super.onPause();
        // Closing the shared progress indicator on pause keeps it from staying on screen after
        // this page loses focus.
        BasePage.dismissProgress();
    }

}
