/*
 * Shows the private bus routes for one journey date as a list, lets the user re-sort them and step
 * the date, and hands a chosen bus on to the seat layout screen. The rows come from the static
 * PrivateBusRouteTask.busRoutes list, which onCreate shows at once and loadBusList fetches again
 * whenever the date changes through the calendar field. Each of the three sort buttons keeps its
 * next direction in a view tag keyed by its own view id, and sorting reorders busList in place
 * before notifying the adapter. Tapping a row stores the trip details in AppConstants and asks
 * BusRouteAsync for the bus layout. On status code "0" it opens PrivateBusSeatLayout and finishes.
 */
package com.TelbeVik;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.TelbeVik.Adapter.BusResultAdapter;
import com.TelbeVik.BusAsyncLib.BusRouteAsync;
import com.TelbeVik.BusAsyncLib.PrivateBusRouteTask;
import com.TelbeVik.BusBeans.BusBookingInfo;
import com.TelbeVik.BusBeans.BusTicketInfo;
import com.TelbeVik.BusInterfaces.OnBookingListLoaded;
import com.TelbeVik.BusInterfaces.OnFareListLoaded;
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
import java.util.Locale;

public class PrivateBusList extends BasePage {
    /**
     * Journey date currently shown. It is seeded from AppConstants.journeyDate in onCreate, moved
     * one day at a time by the arrows, and read by loadBusList, refreshDateHeader and the row
     * click.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * Locale-default date format used only for the header text; the date string sent to the tasks
     * comes from BasePage.formatDate instead.
     */
    DateFormat dateFormat = SimpleDateFormat.getDateInstance();
    BasePage basePage = new BasePage();

    ListView busListView;
    /**
     * Refers to PrivateBusRouteTask.busRoutes after onCreate and after each successful reload, so
     * the sorts reorder that static list in place.
     */
    ArrayList<BusBookingInfo> busList;
    BusResultAdapter adapter;

    /**
     * Date string passed to both network tasks, rebuilt from calendar before each request.
     */
    String selectedDate;

    TextView dateText;

    private boolean dateValid;

    Button timeButton, fareButton, busTypeButton;

    /**
     * Sorts by the getBoardingTime text, ignoring case, and flips direction on each tap. Tag 2
     * sorts ascending with a down arrow and stores 5; tag 5 sorts descending with an up arrow and
     * stores 2. Because onCreate and resetSortButtons store 5, the first tap after either sorts
     * descending.
     */
    protected void sortByBusType()
    {
        highlightButton(ViewIds.bustypeButton);

        // The tag is read with the view id as its key, so setTag(id, Integer) must have run first,
        // or unboxing a null tag throws.
        int order = (int) busTypeButton.getTag(ViewIds.bustypeButton);

        if (order == 2)
        {
            busTypeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, BusModuleDrawables.lower_arrow, 0);
            busTypeButton.setTag(ViewIds.bustypeButton,5);

            Collections.sort(busList, new Comparator<BusBookingInfo>() {
                public int compare(BusBookingInfo o1, BusBookingInfo o2) {
                    return o1.getBoardingTime().compareToIgnoreCase(o2.getBoardingTime());
                }
            });
        }
        else if (order == 5)
        {
            busTypeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, BusModuleDrawables.upper_arrow, 0);
            busTypeButton.setTag(ViewIds.bustypeButton,2);

            Collections.sort(busList, new Comparator<BusBookingInfo>() {
                public int compare(BusBookingInfo o1, BusBookingInfo o2) {
                    return o2.getBoardingTime().compareToIgnoreCase(o1.getBoardingTime());
                }
            });
        }

        // Sorting only moves items inside busList, so the adapter must be notified for the
        // ListView to redraw in the new order.
        adapter.notifyDataSetChanged();
    }

    /**
     * Sorts by getBusId read as a number. Tag 3 sorts low to high and stores 6; tag 6 sorts high
     * to low and stores 3, so from the initial 6 the first tap puts the highest first. Every
     * getBusId must be text that Double.parseDouble accepts, or its NumberFormatException
     * propagates out of the click handler.
     */
    protected void sortByFare()
    {
        highlightButton(ViewIds.fareButton);

        int order = (int) fareButton.getTag(ViewIds.fareButton);

        if (order == 3) {
            fareButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, BusModuleDrawables.lower_arrow, 0);
            fareButton.setTag(ViewIds.fareButton,6);

            Collections.sort(busList, new Comparator<BusBookingInfo>() {
                public int compare(BusBookingInfo o1, BusBookingInfo o2) {
                    double t1 = Double.parseDouble(o1.getBusId());
                    double t2 = Double.parseDouble(o2.getBusId());
                    // Numeric three-way compare: 450 against 1200 returns -1, whereas comparing
                    // the strings would put "1200" first.
                    if (t1<t2) return -1; else if (t1>t2) return 1; else return 0;
                }
            });
        } else if (order == 6) {
            fareButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, BusModuleDrawables.upper_arrow, 0);
            fareButton.setTag(ViewIds.fareButton,3);

            Collections.sort(busList, new Comparator<BusBookingInfo>() {
                public int compare(BusBookingInfo o1, BusBookingInfo o2) {
                    double t1 = Double.parseDouble(o1.getBusId());
                    double t2 = Double.parseDouble(o2.getBusId());
                    if (t1>t2) return -1; else if (t1<t2) return 1; else return 0;
                }
            });
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Puts every sort button back to its starting state, with down arrows and tags 4, 5 and 6. It
     * then forces time to ascending by setting that tag to 1 just before sortByTime, so the 4
     * stored for time is overwritten at once.
     */
    protected void resetSortButtons()
    {
        timeButton.setTag(ViewIds.timeButton,4);
        busTypeButton.setTag(ViewIds.bustypeButton,5);
        fareButton.setTag(ViewIds.fareButton,6);

        fareButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, BusModuleDrawables.lower_arrow, 0);
        busTypeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, BusModuleDrawables.lower_arrow, 0);
        timeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, BusModuleDrawables.lower_arrow, 0);

        timeButton.setTag(ViewIds.timeButton,1);

        sortByTime();
    }

    /**
     * Gives the chosen button the highlight colour and the other two white; an id that matches
     * none of the three leaves all backgrounds unchanged.
     */
    protected void highlightButton(int ButtonID)
    {
        if (ButtonID == ViewIds.bustypeButton) {
            busTypeButton.setBackgroundColor(getResources().getColor(R.color.chat_user_reply_background_color));
            timeButton.setBackgroundColor(getResources().getColor(R.color.white));
            fareButton.setBackgroundColor(getResources().getColor(R.color.white));
        } else if (ButtonID == ViewIds.timeButton) {
            busTypeButton.setBackgroundColor(getResources().getColor(R.color.white));
            timeButton.setBackgroundColor(getResources().getColor(R.color.chat_user_reply_background_color));
            fareButton.setBackgroundColor(getResources().getColor(R.color.white));
        } else if (ButtonID == ViewIds.fareButton) {
            busTypeButton.setBackgroundColor(getResources().getColor(R.color.white));
            timeButton.setBackgroundColor(getResources().getColor(R.color.white));
            fareButton.setBackgroundColor(getResources().getColor(R.color.chat_user_reply_background_color));
        }
    }

    /**
     * Turns a clock text into milliseconds. The pattern carries no date, so results fall on the
     * same base day and compare by time of day only. A ParseException yields Long.MAX_VALUE, which
     * places the entry past every parsed time.
     */
    private static long parseDepartureTime(SimpleDateFormat format, String text) {
        try {
            return format.parse(text).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return Long.MAX_VALUE;
        }
    }

    /**
     * Orders rows by the getFromStop time. Tag 1 sorts earliest first and stores 4; tag 4 sorts
     * latest first and stores 1. For example "09:15 AM" parses before "01:30 PM", so ascending
     * puts the 09:15 bus on top.
     */
    protected void sortByTime() {

        highlightButton(ViewIds.timeButton);

        int order = (int) timeButton.getTag(ViewIds.timeButton);
        // Pattern hh:mm a uses the default locale, so the AM/PM marker must match that locale's
        // text to parse.
        final SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());

        if (order == 1) {
            timeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, BusModuleDrawables.lower_arrow, 0);
            timeButton.setTag(ViewIds.timeButton,4);

            Collections.sort(busList, new Comparator<BusBookingInfo>() {
                                        public int compare(BusBookingInfo o1, BusBookingInfo o2) {
                                            // Each time is parsed into a local value. A time that
                                            // fails to parse sorts after every valid one.
                                            long left = parseDepartureTime(timeFormat, o1.getFromStop());
                                            long right = parseDepartureTime(timeFormat, o2.getFromStop());

                                            return Long.compare(left, right);

                                        }
                                    });
        } else if (order == 4) {
            timeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, BusModuleDrawables.upper_arrow, 0);
            timeButton.setTag(ViewIds.timeButton,1);

            Collections.sort(busList, new Comparator<BusBookingInfo>() {
                                        public int compare(BusBookingInfo o1, BusBookingInfo o2) {

                                            long left = parseDepartureTime(timeFormat, o1.getFromStop());
                                            long right = parseDepartureTime(timeFormat, o2.getFromStop());

                                            // Arguments are swapped for latest first, so here an
                                            // unparseable time at Long.MAX_VALUE lands at the top
                                            // rather than the bottom.
                                            return Long.compare(right, left);

                                        }
                                    });
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Fetches routes for the calendar date. With no network only an alert shows. Otherwise the
     * task runs TY_GetAvailableRoutes, and its callback either rebuilds the list or shows the
     * server's status message. Exceptions thrown while starting the request are printed and
     * swallowed.
     */
    protected void loadBusList()
    {
        selectedDate = BasePage.formatDate(calendar.getTime());
        try {

            if (BasePage.isNetworkConnected(PrivateBusList.this)) {
                // The city ids come from AppConstants, and the trailing key strings are passed to
                // the task unchanged.
                PrivateBusRouteTask privateBusRouteTask = new PrivateBusRouteTask(PrivateBusList.this,
                        new OnFareListLoaded() {

                            @Override
                            public void onLoaded(ArrayList<BusBookingInfo> al) {

                                // Status code "0" from StatusHandler counts as success here. The
                                // rows are then taken from PrivateBusRouteTask.busRoutes, not from
                                // the al argument.
                                if (StatusHandler.getStatusCode().equals("0")) {
                                    // Runs before busList is reassigned, so the time sort inside
                                    // it works on the list that busList referenced before this
                                    // reload.
                                    refreshDateHeader();
                                    busList = PrivateBusRouteTask.busRoutes;
                                    // A new adapter is built around the freshly assigned list, so
                                    // later sort calls notify the adapter that actually displays
                                    // it.
                                    adapter = new BusResultAdapter(
                                            PrivateBusList.this,
                                            R.layout.st_bus_list_row,
                                            busList);
                                    busListView.setAdapter(adapter);
                                } else {
                                    BasePage.showAlert(PrivateBusList.this, StatusHandler.getStatusMessage(), BusModuleDrawables.error);
                                }

                            }
                        },
                        AppConstants.fromCityId, AppConstants.toCityId, selectedDate,
                        "LID", "RID", "TN", "DTIME", "ATIME", "JHRS", "FARE", "BTNM", "SA");
                privateBusRouteTask.start("TY_GetAvailableRoutes");

            } else {
                BasePage.showAlert(PrivateBusList.this, getResources().getString(StringResourceIds.checkinternet), BusModuleDrawables.error);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the calendar date in the header, keeps selectedDate in step with it, and resets
     * sorting to time ascending.
     */
    protected void refreshDateHeader() {
        Date date = calendar.getTime();
        dateText.setText("" + dateFormat.format(date));
        selectedDate = BasePage.formatDate(date);

        resetSortButtons();
    }

    @Override
    public void onBackPressed() {

        adapter.clear();
        // Returns RESULT_OK to the caller after clearing the adapter.
        setResult(Activity.RESULT_OK);
        finish();
    }
    /**
     * Wires the screen. The calendar takes AppConstants.journeyDate and the tags get their initial
     * directions. The list shows PrivateBusRouteTask.busRoutes as it stands, sorted earliest
     * first, with no request made here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_list);
        initPage();

        calendar.setTime(AppConstants.journeyDate);

        ImageView calendarLeftArrow = (ImageView) findViewById(ViewIds.calendar_prev_button);
        ImageView calendarRightArrow = (ImageView) findViewById(ViewIds.calendar_next_button);
        busListView = (ListView) findViewById(ViewIds.bus_list);
        dateText = (TextView) findViewById(ViewIds.calendar_date_display);

        timeButton = (Button) findViewById(ViewIds.timeButton);
        fareButton = (Button) findViewById(ViewIds.fareButton);
        busTypeButton = (Button) findViewById(ViewIds.bustypeButton);


        timeButton.setTag(ViewIds.timeButton,4);
        busTypeButton.setTag(ViewIds.bustypeButton,5);
        fareButton.setTag(ViewIds.fareButton,6);


        dateText.setText("" + dateFormat.format(AppConstants.journeyDate));

        busList = new ArrayList<>();

        busList = PrivateBusRouteTask.busRoutes;

        adapter = new BusResultAdapter(PrivateBusList.this, R.layout.st_bus_list_row, busList);
        busListView.setAdapter(adapter);

        // Tag 1 makes the sortByTime call below sort ascending, and it leaves tag 4 for the next
        // tap.
        timeButton.setTag(ViewIds.timeButton,1);
        sortByTime();

        busTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortByBusType();
            }
        });

        timeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortByTime();
            }
        });

        fareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortByFare();
            }
        });

        calendarRightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving forward has no check: the list is cleared and fetched again for the next
                // day.
                calendar.add(Calendar.DATE, 1);
                adapter.clear();
                loadBusList();
            }
        });

        calendarLeftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Steps back one day, and the move is kept only if BasePage.isTodayOrLater
                    // accepts the new date.
                    calendar.add(Calendar.DATE, -1);
                    dateValid = BasePage.isTodayOrLater(calendar.getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // If the check threw, dateValid still holds the previous tap's result, which is
                // false before any tap. When it is false the day is added back and nothing
                // reloads.
                if (dateValid) {
                    adapter.clear();
                    loadBusList();
                } else {
                    calendar.add(Calendar.DATE, 1);
                }
            }
        });

        busListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Reads the row from busList, which lines up with ListView positions because the
                // adapter wraps that same list.
                BusBookingInfo info = busList.get(position);
                final String SessionID = info.getTicketNo();
                final String BID = info.getBookingId();
                // These AppConstants values are written before the full-bus check, so they change
                // even when the tap is rejected.
                AppConstants.selectedDepartureTime=info.getFromStop();
                AppConstants.selectedArrivalTime=info.getToStop();
                AppConstants.journeyDate=calendar.getTime();
                selectedDate = BasePage.formatDate(AppConstants.journeyDate);

                // A status of "0", in any letter case, marks the bus as full and stops before any
                // request.
                if(info.getStatus().equalsIgnoreCase("0")){
                    BasePage.showAlert(PrivateBusList.this,"This Bus Full !!!",BusModuleDrawables.error);
                    return;
                }
                Log.d("selected buslist date",BasePage.formatDate(AppConstants.journeyDate));
                try {
                    if (BasePage.isNetworkConnected(PrivateBusList.this))
                    {
                        // Requests the seat layout using the row's booking id and ticket number.
                        // Only on status "0" are the bus type, rid and lid stored and the seat
                        // screen opened, and finish then removes this list from the back stack.
                        BusRouteAsync async= new BusRouteAsync(PrivateBusList.this, new OnBookingListLoaded() {
                            @Override
                            public void onLoaded(ArrayList<BusTicketInfo> al) {
                                if (StatusHandler.getStatusCode().equals("0")){
                                    AppConstants.selectedBusType=info.getBoardingTime();
                                    AppConstants.rid=info.getTicketNo();
                                    AppConstants.lid=info.getBookingId();

                                    Intent intent= new Intent(PrivateBusList.this,PrivateBusSeatLayout.class);
                                    startActivity(intent);
                                    finish();
                                }
                                else
                                {
                                    BasePage.showAlert(PrivateBusList.this, StatusHandler.getStatusMessage(), BusModuleDrawables.error);
                                }

                            }
                        },BID,SessionID,""+ AppConstants.fromCityId,""+AppConstants.toCityId,selectedDate,"ROWCNT","COLCNT","ROW","COL","SNO","SST","STP","DECK","AC","FARE","POID","PONM","POTM");
                        async.start("TY_GetBusLayout");
                    }
                    else
                    {
                        BasePage.showAlert(PrivateBusList.this, getResources().getString(StringResourceIds.checkinternet), BusModuleDrawables.error);
                    }
                }
                catch(Exception e)
                {e.printStackTrace();}
            }
        });
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(BusModuleMenus.menu_rt, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == ViewIds.action_signout) {
            // Sign-out is handed off: a local broadcast named drawer_menu carries the logout label
            // in menu_name to whichever receiver listens.
            Intent intent = new Intent("drawer_menu");
            intent.putExtra("menu_name", getResources().getString(StringResourceIds.btn_logout));
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } else if (id == ViewIds.action_recharge_status) {
            new BasePage().showLastRecharge(PrivateBusList.this);
        }

        // Returns true for every item, handled or not, so each selection counts as consumed.
        return true;
    }

    protected void onPause() {
        super.onPause();
        // Closes any progress dialog so it does not stay up while this screen is paused, for
        // example when the seat screen starts.
        BasePage.dismissProgress();
    }
}
