/*
 * Lists the cancelled-ticket report in the shared reportlist layout. It asks for no input of its
 * own: the adapter is backed by the static CancelReportTask.cancelReports, so it shows whatever
 * that task stored before this activity started. Back returns RESULT_OK, and the options menu
 * offers sign-out by local broadcast and a last-recharge view.
 */
package com.TelbeVik;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.TelbeVik.Adapter.CancelledTicketAdapter;
import com.TelbeVik.BusAsyncLib.CancelReportTask;
import com.norvalia.BasePage;

public class Bus_CancelTicket_Report extends BasePage {

    ListView listReport;

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reportlist);

        initPage();

        listReport = findViewById(ViewIds.list_report);

        // The adapter wraps the shared static list as it stands when the page is created, using
        // bus_cancel_report_row for each row.
        CancelledTicketAdapter contactAdapter = new CancelledTicketAdapter(
                this, R.layout.bus_cancel_report_row, CancelReportTask.cancelReports);
        listReport.setAdapter(contactAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(BusModuleMenus.menu_rt, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == ViewIds.action_signout) {
            Intent intent = new Intent("drawer_menu");
            intent.putExtra("menu_name", getResources().getString(StringResourceIds.btn_logout));
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        else if (id == ViewIds.action_recharge_status) {
            // A new BasePage is used only to run showLastRecharge with this activity as its
            // context.
            BasePage bp = new BasePage();
            bp.showLastRecharge(this);
        }

        return true;
    }
}
