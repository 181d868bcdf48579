/*
 * Tracks the chosen cities and journey date in fields filled by child screens. City pickers open
 * Bus_City_search with request codes 1 and 2 and isPrivate set. The date comes from
 * BusCalendarActivity under code 3 or from the tomorrow button. onActivityResult routes each reply
 * by request code. Search checks the fields, then passes the city ids and dateString to
 * PrivateBusRouteTask, and its callback reads StatusHandler to decide what happens next.
 */
package com.TelbeVik;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.TelbeVik.BusAsyncLib.PrivateBusRouteTask;
import com.TelbeVik.BusBeans.BusBookingInfo;
import com.TelbeVik.BusInterfaces.OnFareListLoaded;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.AppConstants;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Search form for private buses. The user picks a from city, a to city and a journey date. A
 * successful route query stores the search in AppConstants and opens PrivateBusList.
 */
public class PrivateBusBookTicket extends BasePage {

	LinearLayout fromCityLayout, toCityLayout, dateLayout;
	TextView fromCityView, toCityView, dateView;
	Button tomorrowButton,searchButton;
	String fromCityName,toCityName,dateString;
	/**
	 * The ids stay 0 until a city is picked, and 0 is what the route task receives if only a name
	 * is present.
	 */
	int fromCityId,toCityId;
	/**
	 * journeyDate and dateString are always set together, dateString being the formatDate form
	 * that is sent to the server.
	 */
	Date journeyDate;
	

	@Override
	public void onBackPressed() {
		// Back always reports RESULT_OK and closes the screen.
		setResult(RESULT_OK);

		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Replies are told apart by the request code this screen used, not by the result code
			// Bus_City_search sets.
			if (requestCode == 1) {
				String cityName = data.getExtras().getString("CityName");
				int cityId = data.getExtras().getInt("CityId");

				// A reply with name "" and id 0, which Bus_City_search sends on back, is ignored,
				// so a cancelled pick keeps the earlier city.
				if (!"".equals(cityName) || cityId != 0) {
					fromCityView.setText(cityName);
					fromCityId = cityId;
				}
			} else if (requestCode == 2) {
				String cityName = data.getExtras().getString("CityName");
				int cityId = data.getExtras().getInt("CityId");

				if (!"".equals(cityName) || cityId != 0) {
					toCityView.setText(cityName);
					toCityId = cityId;
				}
			} else if (requestCode == 3) {
				// The date is read under the text of the selectdate string resource, and a null
				// date leaves the current date unchanged.
				Date date = (Date) data.getSerializableExtra(getResources().getString(StringResourceIds.selectdate));
				// The view shows the locale's default date format, while the server gets the
				// separate formatDate string.
				DateFormat format = SimpleDateFormat.getDateInstance();
				if (date != null) {
					dateView.setText("" + format.format(date));
					journeyDate = date;
					dateString = formatDate(journeyDate);
				}
			}

		} catch (Exception e) {
			// Any exception here, such as a reply with no data, ends up as a toast rather than a
			// crash.
			Toast.makeText(this, "PrivateBusBookTicket" + e.toString(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	@Override
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_bookticket);
		this.initPage();
		fromCityLayout = (LinearLayout) findViewById(ViewIds.fromcityLayout);
		toCityLayout = (LinearLayout) findViewById(ViewIds.toLayout);
		dateLayout = (LinearLayout) findViewById(ViewIds.dateLayout);

		fromCityView = (TextView) findViewById(ViewIds.fromCity);
		toCityView = (TextView) findViewById(ViewIds.toCity);
		dateView = (TextView) findViewById(ViewIds.bus_date);

		tomorrowButton = (Button) findViewById(ViewIds.btnTomorrow);
		searchButton = (Button) findViewById(ViewIds.btnsearchBus);

		DateFormat format = SimpleDateFormat.getDateInstance();
		// Starting on today means dateString already holds a value before the user picks any date.
		Date today = new Date();
		dateView.setText("" + format.format(today));
		journeyDate = today;
		dateString = formatDate(journeyDate);

		fromCityLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PrivateBusBookTicket.this, Bus_City_search.class);
				intent.putExtra("cityType", 1);
				intent.putExtra("isPrivate", true);
				startActivityForResult(intent, 1);
			}
		});

		toCityLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PrivateBusBookTicket.this, Bus_City_search.class);
				intent.putExtra("cityType", 2);
				intent.putExtra("isPrivate", true);
				startActivityForResult(intent, 2);						
			}
		});

		dateLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent dateIntent = new Intent(PrivateBusBookTicket.this, BusCalendarActivity.class);
				startActivityForResult(dateIntent, 3);
			}
		});
		tomorrowButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Calendar tomorrow = Calendar.getInstance();
				tomorrow.getTime();
				// Adding to DAY_OF_YEAR lets Calendar roll over, so the last day of a month moves
				// to the first of the next.
				tomorrow.add(Calendar.DAY_OF_YEAR, 1);
				Date tomorrowDate = tomorrow.getTime();
				DateFormat format = SimpleDateFormat.getDateInstance();
				dateView.setText("" + format.format(tomorrowDate));
				journeyDate = tomorrowDate;
				dateString = formatDate(journeyDate);
			}
		});

		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// These checks read the displayed text, so they pass only once a city name has
				// been shown in each view.
				fromCityName = fromCityView.getText().toString();
				toCityName = toCityView.getText().toString();
				if (fromCityName.length() <= 0) {
					showAlert(PrivateBusBookTicket.this,getResources().getString(StringResourceIds.plsentercity), BusModuleDrawables.error);
					fromCityView.requestFocus();
					return;
				}
				if (toCityName.length() <= 0) {
					showAlert(PrivateBusBookTicket.this, getResources().getString(StringResourceIds.plsentercity), BusModuleDrawables.error);
					toCityView.requestFocus();
					return;
				}
				// dateString is set in onCreate, so this check fails only when formatDate gave an
				// empty string.
				if (dateString.length() <= 0) {
					showAlert(PrivateBusBookTicket.this,getResources().getString(StringResourceIds.plsenterdate), BusModuleDrawables.error);
					dateView.requestFocus();
					return;
				}
				try {
					if (isNetworkConnected(PrivateBusBookTicket.this)) {
						// The task gets the two city ids, the date string and a fixed list of key
						// strings passed as they stand.
						PrivateBusRouteTask busRouteTask = new PrivateBusRouteTask(PrivateBusBookTicket.this, new OnFareListLoaded(){

							@Override
							public void onLoaded(ArrayList<BusBookingInfo> fares) {
								try {
									// The outcome comes from the shared StatusHandler. AppConstants
									// is written only on "0", so a failed search leaves the
									// previous values there.
									if (StatusHandler.getStatusCode().equals("0")) {

										// Keep the search for the bus list screen
										AppConstants.journeyDate = journeyDate;
										// The names come from the view text read when Search was
										// pressed, so later edits before the callback runs are not
										// seen.
										AppConstants.fromCityKey = fromCityName;
										AppConstants.toCityKey = toCityName;
										AppConstants.fromCityId = fromCityId;
										AppConstants.toCityId = toCityId;

										Intent intent = new Intent(PrivateBusBookTicket.this, PrivateBusList.class);
										// Request code 3020 has no branch in onActivityResult, so
										// whatever PrivateBusList returns changes none of these
										// fields.
										startActivityForResult(intent, 3020);
										
									} else {
										showAlert(PrivateBusBookTicket.this, StatusHandler.getStatusMessage(), BusModuleDrawables.error);
										
									}
								} catch (Exception e) {
									e.printStackTrace();
									Toast.makeText(PrivateBusBookTicket.this, "Response Routes", Toast.LENGTH_LONG).show();
								}
							}
							
						}, fromCityId, toCityId, dateString, "LID", "RID", "TN", "DTIME", "ATIME", "JHRS", "FARE","BTNM","SA");
						// The callback above runs only after the task started here with
						// TY_GetAvailableRoutes finishes.
						busRouteTask.start("TY_GetAvailableRoutes");

					} 
					else {
						showAlert(PrivateBusBookTicket.this,getResources().getString(StringResourceIds.checkinternet), BusModuleDrawables.error);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception while building or starting the task is printed and shown as a
					// short toast.
					Toast.makeText(PrivateBusBookTicket.this, "BusBookTicket", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

    @Override
    protected void onPause() {
        super.onPause();
        // Closing the shared progress indicator on pause keeps it from staying on screen after
        // this page loses focus.
        BasePage.dismissProgress();
    }

}
