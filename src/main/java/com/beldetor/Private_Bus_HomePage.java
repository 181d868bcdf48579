/*
 * Builds the private-bus home screen: a list of six actions whose order fixes the positions the
 * click handler tests. onCreate loads the six titles from resources, checks the local private-city
 * table, and starts a city download when that table is empty and a network is up. Clicks open the
 * booking or report pages, show a ticket-id dialog after setting the shared static dialog mode, or
 * sync cities from the newest stored city id. The options menu depends on the shared level
 * counters, and onPause dismisses any progress indicator.
 */
package com.beldetor;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.TelbeVik.BusAsyncLib.PlaceListLoader;
import com.TelbeVik.BusBeans.BusSeatInfo;
import com.TelbeVik.Bus_BookTicket_ReportInput;
import com.TelbeVik.Bus_CancelTicket_ReportInput;
import com.TelbeVik.PrivateBusBookTicket;
import com.TelbeVik.TicketIdDialog;
import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.ResultCallback2;
import com.beldetor.adapter.GenericImageAdapter;

import java.util.ArrayList;

public class Private_Bus_HomePage extends BaseActivity {

    com.norvalia.HelperLib.DatabaseHelper dbHelper = new com.norvalia.HelperLib.DatabaseHelper(Private_Bus_HomePage.this);
    String bookTicketTitle, cancelTicketTitle, statusCheckTitle, syncCityTitle, bookReportTitle, cancelReportTitle;
    ListView busHomeList;

    /**
     * Each entry stores a drawable resource id through setSeatCount and a title through setSeatNo.
     * The titles are read from fields that onCreate fills, so this must run after them or the
     * entries get null titles. The order here is the contract with onItemClick: 0 book, 1 cancel,
     * 2 status, 3 book report, 4 cancel report, 5 sync city.
     */
    private ArrayList<BusSeatInfo> buildHomeItems() {
        ArrayList<BusSeatInfo> items = new ArrayList<>();

        BusSeatInfo bookTicket = new BusSeatInfo();
        bookTicket.setSeatCount(R.drawable.ic_busticket);
        bookTicket.setSeatNo(bookTicketTitle);
        items.add(bookTicket);

        BusSeatInfo cancelTicket = new BusSeatInfo();
        cancelTicket.setSeatCount(R.drawable.ic_cancel_ticket);
        cancelTicket.setSeatNo(cancelTicketTitle);
        items.add(cancelTicket);

        BusSeatInfo statusCheck = new BusSeatInfo();
        statusCheck.setSeatCount(R.drawable.ic_statuscheck);
        statusCheck.setSeatNo(statusCheckTitle);
        items.add(statusCheck);

        BusSeatInfo bookReport = new BusSeatInfo();
        bookReport.setSeatCount(R.drawable.ic_bookreport);
        bookReport.setSeatNo(bookReportTitle);
        items.add(bookReport);

        BusSeatInfo cancelReport = new BusSeatInfo();
        cancelReport.setSeatCount(R.drawable.ic_cancelreport);
        cancelReport.setSeatNo(cancelReportTitle);
        items.add(cancelReport);


        BusSeatInfo syncCity = new BusSeatInfo();
        syncCity.setSeatCount(R.drawable.ic_sync);
        syncCity.setSeatNo(syncCityTitle);
        items.add(syncCity);

        return items;
    }

    @Override
    public void onBackPressed() {
        final Intent intent = new Intent(this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage","home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_homepage);

        initPage();

        bookTicketTitle = getResources().getString(R.string.book_ticket);
        cancelTicketTitle = getResources().getString(R.string.cancel_ticket);
        statusCheckTitle = getResources().getString(R.string.status_check);
        syncCityTitle = getResources().getString(R.string.sync_city);
        bookReportTitle = getResources().getString(R.string.book_report);
        cancelReportTitle = getResources().getString(R.string.cancel_report);

        // Failures while reading the city table are only printed. The list below is still built,
        // so the page stays usable.
        try {
            // The cursor must be closed on every path. When the download starts, it is closed only
            // in the loader's callback. When there is no network or the table already has rows, it
            // is closed at once. A null cursor skips both the download and the close.
            final Cursor placeCursor = dbHelper.selectAll(DatabaseHelper.privateCityTable);

            // Download the city list when the local table is still empty
            if (placeCursor != null && placeCursor.getCount() <= 0) {
                if (BasePage.isNetworkConnected(Private_Bus_HomePage.this)) {
                    new PlaceListLoader(Private_Bus_HomePage.this, new ResultCallback2() {
                        @Override
                        public void onResult(String result) {
                            placeCursor.close();
                        }
                    }, "PID", "PNM", true, "").execute("TY_GetPlaceList");
                } else {
                    placeCursor.close();
                    BasePage.showAlert(Private_Bus_HomePage.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                }
            } else if (placeCursor != null) {
                placeCursor.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // This runs after the titles are loaded, so buildHomeItems sees non-null strings.
        ArrayList<BusSeatInfo> items = buildHomeItems();
        busHomeList = (ListView) findViewById(R.id.bus_home_list);
        GenericImageAdapter<BusSeatInfo> adapter = new GenericImageAdapter<>(this, R.layout.bus_grid_row, items);
        busHomeList.setAdapter(adapter);
        busHomeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // These position checks depend on the order in buildHomeItems. Reordering that
                // list without updating these branches would open the wrong action.
                if(position == 0){
                    Intent intent = new Intent(Private_Bus_HomePage.this, PrivateBusBookTicket.class);
                    // The distinct request codes 500, 600 and 700 tell apart the results of the
                    // booking and the two report screens.
                    startActivityForResult(intent, 500);
                }
                else if(position == 1){
                    // The shared static dialog mode is set before the dialog is shown, because the
                    // same TicketIdDialog class serves both cancel and status. Only the "method"
                    // argument and this mode differ between the two branches. The dialog cannot be
                    // dismissed by tapping outside it.
                    AppConstants.dialogMode = AppConstants.cancelMode;
                    Bundle bundle = new Bundle();
                    bundle.putString("method", "TY_GetTicketDetails");
                    FragmentManager manager = getFragmentManager();
                    DialogFragment dlg = new TicketIdDialog();
                    dlg.setCancelable(false);
                    dlg.setArguments(bundle);
                    dlg.show(manager, "dialog");
                }
                else if(position == 2){
                    AppConstants.dialogMode = AppConstants.statusMode;

                    Bundle bundle = new Bundle();
                    bundle.putString("method", "TY_TicketStatus");
                    FragmentManager manager = getFragmentManager();
                    DialogFragment dlg = new TicketIdDialog();
                    dlg.setCancelable(false);
                    dlg.setArguments(bundle);
                    dlg.show(manager, "dialog");
                }
                else if(position == 3){
                    Intent intent = new Intent(Private_Bus_HomePage.this, Bus_BookTicket_ReportInput.class);
                    intent.putExtra("methodName", "TY_BookReport");
                    // The report method name is passed both as an intent extra and in the shared
                    // static field.
                    AppConstants.reportMethodName = "TY_BookReport";
                    startActivityForResult(intent, 600);
                }

                else if(position == 4){
                    Intent intent = new Intent(Private_Bus_HomePage.this, Bus_CancelTicket_ReportInput.class);
                    intent.putExtra("methodName", "TY_CancelReport");
                    AppConstants.reportMethodName = "TY_CancelReport";
                    startActivityForResult(intent, 700);
                }
                else if(position == 5){
                    // Sends the id of the latest stored city so the sync starts from it. If the
                    // cursor is null or empty, cityId stays 0. The id is sent as a string built by
                    // concatenation, for example 42 becomes "42" and the empty case becomes "0".
                    helper = new DatabaseHelper(Private_Bus_HomePage.this);

                    final Cursor cur = helper.getLatestCity(DatabaseHelper.privateCityTable);

                    int cityId = 0;
                    if (cur != null && cur.getCount() > 0) {
                        cur.moveToFirst();

                        cityId = cur.getInt(cur.getColumnIndex("CityID"));

                    }
                    if (cur != null) {
                        // The cursor is closed before the network check, so it is released even
                        // when the sync does not start.
                        cur.close();
                    }
                    if (BasePage.isNetworkConnected(Private_Bus_HomePage.this)) {
                        new PlaceListLoader(Private_Bus_HomePage.this, new ResultCallback2() {
                            @Override
                            public void onResult(String result) {
                                // The success alert appears whenever the loader calls back; the
                                // result string is not examined.
                                BasePage.showAlert(Private_Bus_HomePage.this, "City synced Sucessfully", R.drawable.success);
                            }
                        }, "PID", "PNM", true, "" + cityId).execute("TY_SyncPlaceList");
                    } else {
                        BasePage.showAlert(Private_Bus_HomePage.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                    }
                }
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        /*---------------- Inflate the menu; this adds items to the action bar -> if it is present.*/

        MenuInflater mi = getMenuInflater();
        // The menu depends on the shared level counters: from levelCount upward it uses menu_rt,
        // and below it uses menu_signout.
        if (AppConstants.currentLevel >= AppConstants.levelCount) {
            mi.inflate(R.menu.menu_rt, menu);
        } else {
            mi.inflate(R.menu.menu_signout, menu);
        }


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Unmatched ids fall through the switch, and the method still returns true, so every item
        // counts as handled here.
        switch (item.getItemId()) {

            case R.id.action_recharge_status:
                showLastRecharge(Private_Bus_HomePage.this);
                break;
            case R.id.action_signout:
                logout(Private_Bus_HomePage.this);
                break;
        }

        return true;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing here keeps a progress indicator started by a loader from staying up after the
        // page leaves the foreground.
        BasePage.dismissProgress();
    }
}
