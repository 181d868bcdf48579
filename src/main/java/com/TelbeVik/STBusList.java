/*
 * Lists bus routes for the chosen cities and date, lets the user sort them and step the date, and
 * opens the seat layout for a picked route. onCreate takes the list held in
 * BusOperatorAsync.results, wraps it in BusDetailAdapter and sorts it by time at once. The three
 * sort methods reorder that same list in place and then call notifyDataSetChanged. Each sort
 * button keeps its next direction as a tag stored under its own view id and flips it on every
 * click. The date arrows move calendar by one day and reload through loadRoutes, and a row click
 * fetches the bus layout with BusSeatAsync, saves the choice in AppConstants and starts
 * STBusSeatLayout.
 */
package com.TelbeVik;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.TelbeVik.Adapter.BusDetailAdapter;
import com.TelbeVik.BusAsyncLib.BusOperatorAsync;
import com.TelbeVik.BusAsyncLib.BusSeatAsync;
import com.TelbeVik.BusBeans.BusRouteInfo;
import com.TelbeVik.BusBeans.BusSeatDetail;
import com.TelbeVik.BusInterfaces.BusEventListener;
import com.TelbeVik.BusInterfaces.OnCityListLoaded;
import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.StatusHandler;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class STBusList extends BasePage {

    BusDetailAdapter busAdapter;
    ListView busListView;
    Button busTypeButton, timeButton, fareButton;

    TextView dateDisplay;
    private ImageView prevDateButton, nextDateButton;

    /**
     * Holds the date being shown. It starts from AppConstants.journeyDate in onCreate and changes
     * by whole days.
     */
    private Calendar calendar = Calendar.getInstance();
    DateFormat dateFormat = SimpleDateFormat.getDateInstance();

    /**
     * A separate BasePage instance, distinct from this activity.
     */
    BasePage basePage = new BasePage();

    /**
     * The same list object the adapter shows, so reordering it in place reorders the rows.
     */
    ArrayList<BusRouteInfo> busList;

    /**
     * These fields are shared by the time comparators. A time that fails to parse is treated as
     * the latest possible time, so it sorts after every parsed time.
     */
    Date firstDate =null, secondDate=null;
    String journeyDate;

    /**
     * Result of the last past-date check on the previous-day arrow; it starts false.
     */
    private boolean dateValid;


    /**
     * Tag 2 sorts by getArriveTime in ascending order, ignoring case, and stores 5; tag 5 sorts in
     * descending order and stores 2. Any other tag leaves the order alone, but the button is still
     * highlighted and the list refreshed. onCreate sets 5, so the first click sorts in descending
     * order.
     */
    protected void sortByBusType() {

        highlightSortButton(ViewIds.bustypeButton);

        int tag = (int) busTypeButton.getTag(ViewIds.bustypeButton);


        if (tag == 2) {
            busTypeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, BusModuleDrawables.lower_arrow, 0);
            busTypeButton.setTag(ViewIds.bustypeButton, 5);

            Collections.sort(busList, new Comparator<BusRouteInfo>() {
                public int compare(BusRouteInfo alc1, BusRouteInfo alc2) {
                    String one = alc1.getArriveTime();
                    String two = alc2.getArriveTime();

                    return one.compareToIgnoreCase(two);
                }
            });
        } else if (tag == 5) {
            busTypeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, BusModuleDrawables.upper_arrow, 0);
            busTypeButton.setTag(ViewIds.bustypeButton, 2);

            Collections.sort(busList, new Comparator<BusRouteInfo>() {
                public int compare(BusRouteInfo alc1, BusRouteInfo alc2) {
                    String one = alc1.getArriveTime();
                    String two = alc2.getArriveTime();

                    return two.compareToIgnoreCase(one);
                }
            });
        }

        busAdapter.notifyDataSetChanged();
    }


    /**
     * Tag 3 sorts ascending and stores 6, tag 6 sorts descending and stores 3; onCreate sets 6, so
     * the first click is descending. Values compare as numbers, so "250" comes before "1200.5"
     * when ascending, where text order would put it after. Every entry must parse as a double, or
     * the sort throws NumberFormatException.
     */
    protected void sortByFare() {

        highlightSortButton(ViewIds.fareButton);

        int tag = (int) fareButton.getTag(ViewIds.fareButton);

        if (tag == 3) {
            fareButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, BusModuleDrawables.lower_arrow, 0);
            fareButton.setTag(ViewIds.fareButton, 6);

            Collections.sort(busList, new Comparator<BusRouteInfo>() {
                public int compare(BusRouteInfo alc1, BusRouteInfo alc2) {

                    double one = Double.parseDouble(alc1.getDepartTime());
                    double two = Double.parseDouble(alc2.getDepartTime());

                    if (one < (two)) {
                        return -1;
                    } else if (one > (two)) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        } else if (tag == 6) {
            fareButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, BusModuleDrawables.upper_arrow, 0);
            fareButton.setTag(ViewIds.fareButton, 3);

            Collections.sort(busList, new Comparator<BusRouteInfo>() {
                public int compare(BusRouteInfo alc1, BusRouteInfo alc2) {

                    double one = Double.parseDouble(alc1.getDepartTime());
                    double two = Double.parseDouble(alc2.getDepartTime());

                    if (one > (two)) {
                        return -1;
                    } else if (one < (two)) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        }

        busAdapter.notifyDataSetChanged();
    }


    /**
     * Marks the chosen button with the highlight colour and sets the other two to white; an id
     * matching none of the three changes nothing.
     */
    protected void highlightSortButton(int buttonId) {
        if (buttonId == ViewIds.bustypeButton) {
            busTypeButton.setBackgroundColor(getResources().getColor(R.color.chat_user_reply_background_color));
            timeButton.setBackgroundColor(getResources().getColor(R.color.white));
            fareButton.setBackgroundColor(getResources().getColor(R.color.white));
        } else if (buttonId == ViewIds.timeButton) {
            busTypeButton.setBackgroundColor(getResources().getColor(R.color.white));
            timeButton.setBackgroundColor(getResources().getColor(R.color.chat_user_reply_background_color));
            fareButton.setBackgroundColor(getResources().getColor(R.color.white));
        } else if (buttonId == ViewIds.fareButton) {
            busTypeButton.setBackgroundColor(getResources().getColor(R.color.white));
            timeButton.setBackgroundColor(getResources().getColor(R.color.white));
            fareButton.setBackgroundColor(getResources().getColor(R.color.chat_user_reply_background_color));
        }
    }


    /**
     * Tag 1 sorts ascending and stores 4, tag 4 sorts descending and stores 1. Times are parsed as
     * 12-hour "hh:mm a", so ascending puts "11:15 AM" before "09:30 PM", which text order would
     * reverse. The AM/PM text is read in the device's default locale.
     */
    protected void sortByTime() {
        highlightSortButton(ViewIds.timeButton);

        int tag = (int) timeButton.getTag(ViewIds.timeButton);

        final SimpleDateFormat  format = new SimpleDateFormat("hh:mm a");

        if (tag == 1) {
            timeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, BusModuleDrawables.lower_arrow, 0);
            timeButton.setTag(ViewIds.timeButton, 4);

            Collections.sort(busList,new Comparator<BusRouteInfo>() {
                public int compare(BusRouteInfo alc1, BusRouteInfo alc2) {

                    firstDate = parseTime(format, alc1.getFromCity());
                    secondDate = parseTime(format, alc2.getFromCity());

                    if (firstDate.getTime() > (secondDate.getTime())) {
                        return 1;
                    } else if (firstDate.getTime() < (secondDate.getTime())) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
        } else if (tag == 4) {
            timeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, BusModuleDrawables.upper_arrow, 0);
            timeButton.setTag(ViewIds.timeButton, 1);

            Collections.sort(busList, new Comparator<BusRouteInfo>() {
                public int compare(BusRouteInfo alc1, BusRouteInfo alc2) {

                    firstDate = parseTime(format, alc1.getFromCity());
                    secondDate = parseTime(format, alc2.getFromCity());

                    if (firstDate.getTime() > (secondDate.getTime())) {
                        return -1;
                    } else if (firstDate.getTime() < (secondDate.getTime())) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        }

        busAdapter.notifyDataSetChanged();
    }


    private Date parseTime(SimpleDateFormat format, String text) {
        try {
            return format.parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
            return new Date(Long.MAX_VALUE);
        }
    }

    /**
     * Sets journeyDate and the shown date from calendar before any request, so the display moves
     * even when there is no network. Without a connection it shows an alert; any exception from
     * building or starting the task is printed and swallowed.
     */
    protected void loadRoutes() {


        journeyDate = formatDate(calendar.getTime());
        dateDisplay.setText(""+dateFormat.format(calendar.getTime()));

        try {

            if (isNetworkConnected(this)) {
                BusOperatorAsync loadOperatorTask = new BusOperatorAsync(STBusList.this,
                        new BusEventListener() {},
                        AppConstants.fromCityId, AppConstants.toCityId, journeyDate,
                        "RID", "RNAME", "DTIME", "ATIME", "FARE", "BTID",
                        "BTNM", "DIST", "SA"
                );

                // The string names the server method; the column keys passed above name the fields
                // read for each route.
                loadOperatorTask.prepare("HRTC_GetAvailableRoutes");

            } else {
                showAlert(this, getResources().getString(StringResourceIds.checkinternet), BusModuleDrawables.error);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Empties the adapter, ends this page and brings up Bus_BookTicket, clearing any activities
     * above an existing instance of it.
     */
    @Override
    public void onBackPressed() {
        busAdapter.clear();
        finish();
        Intent intent = new Intent(this, Bus_BookTicket.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_list);

        initPage();

        calendar.setTime(AppConstants.journeyDate);

        prevDateButton = (ImageView) findViewById(ViewIds.calendar_prev_button);
        nextDateButton = (ImageView) findViewById(ViewIds.calendar_next_button);
        busListView = (ListView) findViewById(ViewIds.bus_list);
        dateDisplay = (TextView) findViewById(ViewIds.calendar_date_display);

        timeButton = (Button) findViewById(ViewIds.timeButton);
        fareButton = (Button) findViewById(ViewIds.fareButton);
        busTypeButton = (Button) findViewById(ViewIds.bustypeButton);

        // Default directions: descending for bus type and fare; the time tag is reset just below.
        timeButton.setTag(ViewIds.timeButton, 4);
        busTypeButton.setTag(ViewIds.bustypeButton, 5);
        fareButton.setTag(ViewIds.fareButton, 6);

        dateDisplay.setText(""+dateFormat.format(AppConstants.journeyDate));

        busList = new ArrayList<BusRouteInfo>();
        busList = BusOperatorAsync.results;

        busAdapter = new BusDetailAdapter(STBusList.this, R.layout.st_bus_list_row, busList);
        busListView.setAdapter(busAdapter);

        // Setting 1 makes the sortByTime call right after sort in ascending order and leave 4, so
        // the user's first click on time sorts in descending order.
        timeButton.setTag(ViewIds.timeButton, 1);
        sortByTime();
        busTypeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                sortByBusType();
            }
        });
        timeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                sortByTime();
            }
        });
        fareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                sortByFare();
            }
        });

        nextDateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                // There is no upper limit on moving forward.
                calendar.add(Calendar.DATE, 1);

                busAdapter.clear();

                loadRoutes();
            }
        });

        prevDateButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                try {
                    // If isTodayOrLater throws, dateValid keeps the value from the previous click
                    // (false on the first), so that value alone decides the branch below.
                    calendar.add(Calendar.DATE, -1);

                    dateValid = isTodayOrLater(calendar.getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (dateValid) {
                    busAdapter.clear();

                    loadRoutes();
                } else {
                    // a past date is not allowed, step back to the previous day
                    calendar.add(Calendar.DATE,1);
                }
            }
        });


        busListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> a, View v, int position, long id) {

                // position indexes busList, which is the adapter's list, so the row and the route
                // match in the current sort order.
                final BusRouteInfo route = busList.get(position);

                String routeId = route.getRouteName();

                AppConstants.selectedDepartureTime = route.getFromCity();
                AppConstants.selectedArrivalTime = route.getToCity();

                String source = route.getFromCity();
                String destinaton = route.getToCity();


                // The date shown when the row is picked, after any arrow steps, becomes the
                // journey date for the rest of the booking.
                AppConstants.journeyDate = calendar.getTime();

                Date selectdate = AppConstants.journeyDate;

                journeyDate = formatDate(selectdate);

                // A route reporting "0" seats shows an alert and never reaches the layout request.
                if (route.getSeatsAvailable().equalsIgnoreCase("0")) {
                    showAlert(STBusList.this, "This Bus Full !!!", BusModuleDrawables.error);
                } else {
                    Log.d("selected buslist date", formatDate(AppConstants.journeyDate));

                    try {
                        if (isNetworkConnected(STBusList.this)) {
                            BusSeatAsync seatTask = new BusSeatAsync(STBusList.this,
                                    new OnCityListLoaded(){

                                        @Override
                                        public void onLoaded(ArrayList<BusSeatDetail> list) {

                                            // Only status code "0" continues: the bus type, its id
                                            // and the rid are saved in AppConstants, and the fare
                                            // is parsed to a double and passed under fareKey. The
                                            // list is finished after the seat layout is started.
                                            if (StatusHandler.getStatusCode().equals("0")) {
                                                AppConstants.selectedBusType = route.getArriveTime();
                                                AppConstants.selectedBusTypeId = route.getRouteId();
                                                AppConstants.rid = route.getRouteName();

                                                Intent intent = new Intent(STBusList.this, STBusSeatLayout.class);
                                                intent.putExtra(AppConstants.fareKey, Double.parseDouble(route.getDepartTime()));
                                                startActivity(intent);
                                                finish();
                                            } else {
                                                showAlert(STBusList.this, StatusHandler.getStatusMessage(), BusModuleDrawables.error);
                                            }
                                        }
                                    },
                                    routeId,
                                    ""+AppConstants.fromCityId, ""+AppConstants.toCityId, journeyDate,
                                    source, destinaton, "ROWCNT", "COLCNT", "ROW", "COL",
                                    "SNO", "SST", "STP", "SQT"
                            );
                            seatTask.start("HRTC_GetBusLayout");
                        }else{
                            BasePage.showAlert(STBusList.this, getResources().getString(StringResourceIds.checkinternet), BusModuleDrawables.error);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        dismissProgress();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        try{
            MenuInflater menuInflater = getMenuInflater();

            // The menu_rt menu is shown when the current level has reached levelCount; below that,
            // the sign-out menu is shown.
            if ((AppConstants.currentLevel >= AppConstants.levelCount))
            { menuInflater.inflate(BusModuleMenus.menu_rt, menu); }
            else
            { menuInflater.inflate(BusModuleMenus.menu_signout, menu); }
        }
        catch (NumberFormatException e){
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Sign-out sends a local "drawer_menu" broadcast with the logout label; recharge status
        // goes through a new BasePage instance.
        if (itemId == ViewIds.action_signout) {
            Intent in = new Intent("drawer_menu");
            in.putExtra("menu_name", getResources().getString(StringResourceIds.btn_logout));
            LocalBroadcastManager.getInstance(STBusList.this).sendBroadcast(in);
        } else if (itemId == ViewIds.action_recharge_status) {
            new BasePage().showLastRecharge(STBusList.this);
        }
        return true;

    }
}
