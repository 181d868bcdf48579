/*
 * Collects a bus search's origin city, destination city and journey date, then starts a route
 * lookup. The two city rows and the date row each open a picker activity with request codes 1, 2
 * and 3, and onActivityResult uses that code to put the returned extras into the shared fields and
 * labels. The date starts as today in onCreate and the tomorrow button can replace it; both paths
 * set the locale display text in busDateText and the formatDate string in journeyDate. The search
 * button checks the labels and journeyDate and, when the network is connected, passes the city
 * ids, the date and a set of key strings to BusOperatorAsync. onPause dismisses any progress
 * display.
 */
package com.TelbeVik;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.TelbeVik.BusAsyncLib.BusOperatorAsync;
import com.TelbeVik.BusInterfaces.BusEventListener;
import com.norvalia.BasePage;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Bus_BookTicket extends BasePage {
    LinearLayout fromCityLayout, toCityLayout, dateLayout;
    TextView fromCityText, toCityText, busDateText;
    Button tomorrowButton, searchButton;
    /**
     * The city names are read from the labels only when search is pressed. journeyDate holds the
     * formatDate form of the chosen date, which is what the lookup receives, while busDateText
     * shows the locale form.
     */
    String fromCityName, toCityName, journeyDate;
    /**
     * Both ids start at 0 and change only when a city picker result passes the check in
     * onActivityResult.
     */
    int fromCityId, toCityId;
    /**
     * Set only by the tomorrow button.
     */
    Date travelDate;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The intent is null when the picker finishes without result data, for example when the
        // user backs out of it, so there are no extras to read.
        if (intent == null) {
            return;
        }
        // These codes match the ones the click listeners pass to startActivityForResult: 1 for the
        // from city, 2 for the to city and 3 for the date.
        if (requestCode == 1) {
            String fromcity = intent.getExtras().getString("CityName");
            int fromcitycode = intent.getExtras().getInt("CityId");
            // The label and the id are replaced together only when this check passes; otherwise
            // the earlier choice stays.
            if (fromcity != "" || fromcitycode != 0) {
                fromCityText.setText(fromcity);
                fromCityId = fromcitycode;
            }
        } else if (requestCode == 2) {
            String tocity = intent.getExtras().getString("CityName");
            int tocitycode = intent.getExtras().getInt("CityId");
            if (tocity != "" || tocitycode != 0) {
                toCityText.setText(tocity);
                toCityId = tocitycode;
            }
        } else if (requestCode == 3) {
            // The date comes back as a Serializable extra keyed by the selectdate string resource,
            // so the calendar activity has to store it under the same key.
            Date selectedDate = (Date) intent.getSerializableExtra(getResources().getString(StringResourceIds.selectdate));
            DateFormat sdf = SimpleDateFormat.getDateInstance();
            // A missing date leaves both the label and journeyDate as they were.
            if (selectedDate != null) {
                busDateText.setText(sdf.format(selectedDate) + "");
                journeyDate = formatDate(selectedDate);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The caller receives RESULT_OK even when the user simply backs out.
        setResult(RESULT_OK);
        finish();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_bookticket);
        initPage();

        fromCityLayout = findViewById(ViewIds.fromcityLayout);
        toCityLayout = findViewById(ViewIds.toLayout);
        dateLayout = findViewById(ViewIds.dateLayout);
        fromCityText = findViewById(ViewIds.fromCity);

        toCityText = findViewById(ViewIds.toCity);
        busDateText = findViewById(ViewIds.bus_date);
        tomorrowButton = findViewById(ViewIds.btnTomorrow);
        searchButton = findViewById(ViewIds.btnsearchBus);

        /* SET DEFAULT TODAY DATE IN DAY TEXTBOX */
        DateFormat sdf = SimpleDateFormat.getDateInstance();
        // Today is the default, so journeyDate is filled before any listener can run and a search
        // works without opening the date picker.
        Date todaydate = new Date();
        busDateText.setText(sdf.format(todaydate) + "");
        journeyDate = formatDate(todaydate);

        /* EVENT FOR CLICK ON FROM CITY */
        fromCityLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Bus_BookTicket.this, Bus_City_search.class);
                    // cityType tells Bus_City_search which end of the trip is being chosen, but
                    // onActivityResult branches only on the request code.
                    intent.putExtra("cityType", 1);
                    startActivityForResult(intent, 1);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    showAlert(Bus_BookTicket.this, getResources().getString(StringResourceIds.error_occured), BusModuleDrawables.error);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    showAlert(Bus_BookTicket.this, getResources().getString(StringResourceIds.error_occured), BusModuleDrawables.error);
                }

            }
        });

        /* EVENT FOR CLICK ON TO CITY */
        toCityLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Bus_BookTicket.this, Bus_City_search.class);
                    // Works like the from-city launcher, using type 2 and request code 2.
                    intent.putExtra("cityType", 2);
                    startActivityForResult(intent, 2);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    showAlert(Bus_BookTicket.this, getResources().getString(StringResourceIds.error_occured), BusModuleDrawables.error);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    showAlert(Bus_BookTicket.this, getResources().getString(StringResourceIds.error_occured), BusModuleDrawables.error);
                }

            }
        });


        /* EVENT FOR CLICK ON DATE SELECTION */
        dateLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Bus_BookTicket.this, BusCalendarActivity.class);
                    // Request code 3 sends the result to the date branch of onActivityResult.
                    startActivityForResult(intent, 3);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    showAlert(Bus_BookTicket.this, getResources().getString(StringResourceIds.error_occured), BusModuleDrawables.error);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    showAlert(Bus_BookTicket.this, getResources().getString(StringResourceIds.error_occured), BusModuleDrawables.error);
                }
            }
        });
        /* EVENT FOR CLICK ON TOMORROWS DATE */
        tomorrowButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                calendar.getTime();
                // Adding to DAY_OF_YEAR rolls the month and year forward, so the last day of
                // December becomes the first day of January of the next year.
                calendar.add(Calendar.DAY_OF_YEAR, 1);
                Date tomorrow = calendar.getTime();
                DateFormat sdf = SimpleDateFormat.getDateInstance();
                busDateText.setText(sdf.format(tomorrow) + "");
                travelDate = tomorrow;
                journeyDate = formatDate(tomorrow);
            }
        });

        /* EVENT FOR CLICK ON SEARCH BUTTON */
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromCityName = fromCityText.getText().toString();
                toCityName = toCityText.getText().toString();

                // An empty label stops the search, shows an alert and moves focus to that field.
                // The checks run in order, so only the first failing field is reported.
                if (fromCityName.length() <= 0) {
                    showAlert(Bus_BookTicket.this,
                            getResources().getString(StringResourceIds.plsentercity),
                            BusModuleDrawables.error);
                    fromCityText.requestFocus();
                    return;
                } else if (toCityName.length() <= 0) {
                    showAlert(Bus_BookTicket.this,
                            getResources().getString(StringResourceIds.plsentercity),
                            BusModuleDrawables.error);
                    toCityText.requestFocus();
                    return;
                } else if (journeyDate.length() <= 0) {
                    showAlert(Bus_BookTicket.this,
                            getResources().getString(StringResourceIds.plsenterdate),
                            BusModuleDrawables.error);
                    busDateText.requestFocus();
                    return;
                } else {
                    try {
                        // The lookup is built only when a connection exists. prepare receives the
                        // service method name, and BusOperatorAsync gets the ids, the date and the
                        // key strings in this order.
                        if (isNetworkConnected(Bus_BookTicket.this)) {
                            new BusOperatorAsync(Bus_BookTicket.this, new BusEventListener() {
                            }, fromCityId, toCityId, journeyDate, "RID", "RNAME", "DTIME", "ATIME", "FARE", "BTID", "BTNM", "DIST", "SA").prepare("HRTC_GetAvailableRoutes");
                        } else {
                            showAlert(Bus_BookTicket.this, getResources().getString(StringResourceIds.checkinternet), BusModuleDrawables.error);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The same menu_rt options menu is used on each bus page.
        getMenuInflater().inflate(BusModuleMenus.menu_rt, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Sign-out sends a local broadcast with action "drawer_menu" and the logout label as
        // menu_name, for whichever receiver listens for that action.
        if (id == ViewIds.action_signout) {
            Intent intent = new Intent("drawer_menu");
            intent.putExtra("menu_name", getResources().getString(StringResourceIds.btn_logout));
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        else if (id == ViewIds.action_recharge_status) {
            // A new BasePage is created only to call showLastRecharge with this activity as
            // context.
            BasePage bp = new BasePage();
            bp.showLastRecharge(this);
        }

        // Every item is reported as handled, so selections never fall through to the superclass.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes any BasePage progress display when the page leaves the foreground.
        dismissProgress();
    }
}
