/*
 * Lists members read from the local database on a low-balance screen. onCreate installs the crash
 * handler, sets up the page and the back arrow, then calls loadMembers and binds the returned list
 * to a RecyclerView through MemberListAdapter. loadMembers turns each cursor row from
 * DatabaseHelper.getMembersByBalance into a MemberBean. Back navigation, by the arrow or the
 * system button, starts HomePage rather than simply finishing this screen.
 */
package com.beldetor;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.MemberBean;
import com.norvalia.HelperLib.DatabaseHelper;
import com.beldetor.CrashingReport.CrashReporter;
import com.beldetor.adapter.MemberListAdapter;

import java.util.ArrayList;

public class LowBalanceMemList extends BaseActivity {
    RecyclerView recyclerView;

    /**
     * Returns one MemberBean per row, in the order the cursor yields them. A null cursor is logged
     * and an empty cursor skips the loop, so both give an empty list, never null. A new helper is
     * opened on each call and closed before returning.
     */
    public ArrayList<MemberBean> loadMembers(Context context) {
        ArrayList<MemberBean> memberList = new ArrayList<>();

        DatabaseHelper db = new DatabaseHelper(context);
        Cursor cursor = db.getMembersByBalance(DatabaseHelper.childUserTable);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // Columns are looked up by name on every row, and each value is read as a
                    // string and copied unchanged into the bean.
                    String memName = cursor.getString(cursor.getColumnIndex("MemberName"));
                    String memCode = cursor.getString(cursor.getColumnIndex("MemberCode"));
                    String memId = cursor.getString(cursor.getColumnIndex("MemberId"));
                    String firmName = cursor.getString(cursor.getColumnIndex("FirmName"));
                    String mMobile = cursor.getString(cursor.getColumnIndex("MobileNumber"));
                    String comm = cursor.getString(cursor.getColumnIndex("Commision"));
                    String bal = cursor.getString(cursor.getColumnIndex("Balance"));
                    String dmrbal = cursor.getString(cursor.getColumnIndex("DMRBal"));
                    MemberBean member = new MemberBean();
                    member.setMemberName(memName);
                    member.setMemberCode(memCode);
                    member.setMemberId(memId);
                    member.setFirmName(firmName);
                    member.setMobileNumber(mMobile);
                    member.setCommission(comm);
                    member.setBalance(bal);
                    member.setDmrBalance(dmrbal);
                    memberList.add(member);
                } while (cursor.moveToNext());
            }
            // The cursor is closed only on the non-null path, while the helper below is closed on
            // both paths.
            cursor.close();
        } else {
            Log.d("Cursor null", "Cursor null");
        }

        db.close();
        return memberList;
    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed is not called. CLEAR_TOP pops the activities above an existing
        // HomePage, which removes this screen when HomePage is already in the back stack, and
        // backpage=home is passed along.
        Intent i = new Intent(LowBalanceMemList.this,
                HomePage.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("backpage", "home");
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.low_balance_mem_list);

        // The instanceof check installs CrashReporter only once per process, so reopening this
        // screen does not replace a reporter that is already set.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(this));
        }

        initPage();

        final String FromPage = getResources().getString(R.string.txt_lowbalmemlist);

        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ArrayList<MemberBean> tabMemberlist;

        tabMemberlist = new ArrayList<MemberBean>();
        recyclerView = (RecyclerView) findViewById(R.id.listTrnReport);
        // Any exception while loading or binding is only printed, and the RecyclerView then stays
        // without an adapter and shows no rows.
        try {
            tabMemberlist = loadMembers(this);
            MemberListAdapter adapter = new MemberListAdapter(this, tabMemberlist, R.layout.memberlist_custom_row, "lowebal");
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
