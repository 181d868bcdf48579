/*
 * Shows ledger rows that were prepared elsewhere, with a toolbar menu chosen by the user's level.
 * The back action closes an open navigation drawer before it returns to HomePage.
 */
package com.beldetor;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AsyncLib.LedgerReportTask;
import com.norvalia.BasePage;
import com.beldetor.adapter.LedgerAdapter;

/**
 * Displays the member ledger rows already held in LedgerReportTask.ledgerList. This screen
 * fetches nothing itself.
 */
public class MemberDiscLedgerReport extends BaseActivity {
    RecyclerView recyclerView;

    @Override
    public void onBackPressed() {
        // Pressing back while the drawer is open only closes the drawer. Otherwise HomePage starts
        // with backpage=report and CLEAR_TOP, and this activity finishes.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START))
            drawerLayout.closeDrawer(Gravity.START);
        else {
            Intent i = new Intent(MemberDiscLedgerReport.this,
                    HomePage.class);
            i.putExtra("backpage", "report");
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberledger_report);
        initPage();

        recyclerView = (RecyclerView) findViewById(R.id.listmLedger);
        // The adapter is bound to the static LedgerReportTask.ledgerList as it stands when this
        // screen is created.
        LedgerAdapter adapter = new LedgerAdapter(LedgerReportTask.ledgerList, this, R.layout.ledger_custom_row);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Users at or above levelCount get the recharge menu. Lower levels get only sign-out.
        if (com.norvalia.AppConstants.currentLevel >= com.norvalia.AppConstants.levelCount)
            inflater.inflate(R.menu.menu_rt, menu);
        else
            inflater.inflate(R.menu.menu_signout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Unmatched ids fall through, and the method still returns true, so every menu item counts
        // as handled.
        switch (id) {
            case R.id.action_recharge_status:
                showLastRecharge(MemberDiscLedgerReport.this);
                break;
            case R.id.action_signout:
                logout(MemberDiscLedgerReport.this);
                break;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides any BasePage progress indicator whenever this screen leaves the foreground.
        BasePage.dismissProgress();
    }
}
