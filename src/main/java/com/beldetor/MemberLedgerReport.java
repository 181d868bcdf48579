/*
 * Shows the member ledger rows that a prior successful MemberLedger fetch left in the static
 * LedgerReportTask.ledgerList. The screen reads no intent data, so it lists whatever that static
 * list holds when onCreate runs. Back closes an open navigation drawer first, and otherwise
 * returns to MemberLedger with CLEAR_TOP and finishes. The options menu is chosen from the current
 * level as on the other report screens.
 */
package com.beldetor;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.LedgerReportTask;
import com.beldetor.adapter.LedgerAdapter;

public class MemberLedgerReport extends BaseActivity {

    RecyclerView ledgerList;


    @Override
    protected void onPause() {
        super.onPause();
        dismissProgress();
    }

    @Override
    public void onBackPressed() {

        // drawerLayout may be null, so it is checked before asking whether the start drawer is
        // open.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
        else {
            Intent startNewActivity = new Intent(this, MemberLedger.class);
            startNewActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(startNewActivity);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberledger_report);
        initPage();

        ledgerList = (RecyclerView) findViewById(R.id.listmLedger);
        // Binds the shared static list directly with the ledger_custom_row layout. The rows
        // therefore reflect the last LedgerReportTask result.
        LedgerAdapter mAdapter = new LedgerAdapter(LedgerReportTask.ledgerList, this,
                R.layout.ledger_custom_row);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        ledgerList.setLayoutManager(mLayoutManager);
        ledgerList.setItemAnimator(new DefaultItemAnimator());
        ledgerList.setAdapter(mAdapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater optionInflater = getMenuInflater();
        // At or above the last level the menu_rt menu is inflated, and below it only menu_signout.
        if ((AppConstants.currentLevel >= AppConstants.levelCount)) {
            optionInflater.inflate(R.menu.menu_rt, menu);
        } else {
            optionInflater.inflate(R.menu.menu_signout, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem option) {
        // Handle item selection
        switch (option.getItemId()) {
            case R.id.action_signout:
                logout(this);
                break;
            case R.id.action_recharge_status:
                showLastRecharge(this);
                break;
            default:
        }
        // Returns true even for items neither case handles.
        return true;

    }
}
