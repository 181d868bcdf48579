/*
 * Shows pending top-up requests in an expandable list, starting from the list already held in
 * TopupRequestTask.topupList. The adapter lives in a static field so refreshList can redraw it
 * without a reference to this activity. onDestroy clears that field only when it still belongs to
 * this instance. When onTopupAction fires as the TopupActionListener, it requests
 * GetTopupRequestList again, builds a new adapter on the returned list and alerts if the status
 * code is not "0".
 */
package com.beldetor;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ExpandableListView;

import com.norvalia.AsyncLib.TopupRequestTask;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.BeansLib.TopupSummary;
import com.norvalia.InterfaceLib.TopupActionListener;
import com.norvalia.InterfaceLib.TopupListener;
import com.beldetor.adapter.TopupRequestAdapter;

import java.util.ArrayList;

/**
 * The members' pending top-up requests (loaded by the home grid before this opens, kept in
 * TopupRequestTask.topupList). Accepting or rejecting one (TopupConfirmDialog) loads the list
 * again.
 */
public class TopupRequestList extends BaseActivity implements TopupActionListener {
    /**
     * Shared across instances and null when no list is showing, so refreshList does nothing then.
     */
    static TopupRequestAdapter adapter;
    ExpandableListView requestList;

    /** Shows the list's current contents (after the adapter removed a handled request). */
    public static void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        Intent intent = new Intent(this, HomePage.class);
        // CLEAR_TOP removes the activities above an existing HomePage, and "backpage" tells it
        // which section to show.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance may already have set its own adapter.
        if (requestList != null && requestList.getExpandableListAdapter() == adapter) {
            adapter = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topup_request_list);
        requestList = findViewById(R.id.topup_request_list);
        showRequests(TopupRequestTask.topupList);
    }

    private void showRequests(ArrayList<TopupSummary> requests) {
        // Creating a new adapter also updates the static field, so refreshList always targets the
        // list shown last.
        adapter = new TopupRequestAdapter(this, requests);
        requestList.setAdapter(adapter);
    }

    @Override
    public void onTopupAction() {
        new TopupRequestTask(this, new TopupListener() {
            @Override
            public void onTopupList(ArrayList<TopupSummary> topupList) {
                // The returned list is shown before the status check, so even a failing reply
                // replaces what was on screen.
                showRequests(topupList);
                if (!StatusHandler.getStatusCode().equals("0")) {
                    showAlert(TopupRequestList.this, StatusHandler.getStatusMessage(), R.drawable.error);
                }
            }
        }, "FIRMNAME", "ORDERID", "ORDERAMT", "MEMBERCODE", "TOPUPAMT", "BANKNAME", "PAYMENTMODE", "DISCPER", "DISCRS", "ORDERDATE", "WT", "WTN").start("GetTopupRequestList");
    }
}
