/*
 * Shows a read-only list of received topups without making any request. onCreate binds the rows
 * already held in the static TransactionRecvRequest.receivedList to a RecyclerView through
 * TransactionReportAdapter. The total area is hidden. Menu, options and pause handling match
 * TopupReceiveList, but back sends backpage set to home instead of report.
 */
package com.beldetor;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.TransactionRecvRequest;
import com.norvalia.BasePage;
import com.crashlytics.android.Crashlytics;
import com.beldetor.adapter.TransactionReportAdapter;

public class TopupReceiveListReport extends BaseActivity {

    RecyclerView receiveListView;
    com.beldetor.adapter.TransactionReportAdapter receiveAdapter;
    LinearLayout outstandingLayout;

    @Override
    public void onBackPressed() {

        Intent intent = new Intent(this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage","home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topupreceivelistreport);

        initPage();

        outstandingLayout = (LinearLayout) findViewById(R.id.outstandinglayout);
        // This screen shows no total.
        outstandingLayout.setVisibility(View.GONE);
        receiveListView = (RecyclerView) findViewById(R.id.listTopupReceiveReport);

        // The adapter gets whatever receivedList holds when this screen is created, drawn with the
        // topup-receive card layout.
        receiveAdapter = new TransactionReportAdapter(TopupReceiveListReport.this, TransactionRecvRequest.receivedList,R.layout.card_item_topupreceivelist);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        receiveListView.setLayoutManager(layoutManager);
        receiveListView.setItemAnimator(new DefaultItemAnimator());
        receiveListView.setAdapter(receiveAdapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            MenuInflater inflater = getMenuInflater();
            // Levels at or above levelCount get menu_rt, others menu_signout; a
            // NumberFormatException is logged to Crashlytics and true is still returned.
            if (AppConstants.currentLevel >= AppConstants.levelCount) {
                inflater.inflate(R.menu.menu_rt, menu);
            } else {
                inflater.inflate(R.menu.menu_signout, menu);
            }
        } catch (NumberFormatException e) {
            Crashlytics.logException(e);
        }
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        int itemId = menuItem.getItemId();
        if (itemId == R.id.action_signout) {
            logout(this);
        } else if (itemId == R.id.action_recharge_status) {
            showLastRecharge(this);
        }
        // Returns true for every item, including ones it does not handle.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any open progress indicator when the screen leaves the foreground.
        BasePage.dismissProgress();
    }

}
