/*
 * Lists the members returned by getMemberList in a RecyclerView. The back arrow image and the
 * system back both go to HomePage with a "backpage" extra of "home". onCreate installs
 * CrashReporter as the default uncaught handler unless one is already in place.
 */
package com.beldetor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.MemberBean;
import com.beldetor.CrashingReport.CrashReporter;
import com.beldetor.adapter.MemberListAdapter;

import java.util.ArrayList;

public class MemberList extends BaseActivity {

    RecyclerView memberList;

    @Override
    protected void onPause() {
        super.onPause();
        dismissProgress();
    }

    @Override
    public void onBackPressed() {
        finish();
        Intent startNewActivity = new Intent(this, HomePage.class);
        startNewActivity.putExtra("backpage", "home");
        startNewActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startNewActivity);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberlist);
        // Installs the handler only when the current default is not already a CrashReporter, so
        // reopening this screen does not replace it again.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(this));
        }
        initPage();

        String reportType = getResources().getString(R.string.lbl_memberlst);
        ImageView backButton = (ImageView)findViewById(R.id.back_img);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ArrayList<MemberBean> mList = new ArrayList<MemberBean>();
        memberList = (RecyclerView) findViewById(R.id.listTrnReport);
        try {
            // This local list shadows the memberList field, so the RecyclerView is reached through
            // this.memberList below.
            ArrayList<MemberBean> memberList =getMemberList(this);
            // The adapter gets the "memberlist" string along with the row layout.
            MemberListAdapter mAdapter = new MemberListAdapter(this, memberList, R.layout.memberlist_custom_row,
                    "memberlist");
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
            this.memberList.setLayoutManager(mLayoutManager);
            this.memberList.setItemAnimator(new DefaultItemAnimator());
            this.memberList.setAdapter(mAdapter);
            // The list is made visible only after the adapter is attached. If getMemberList or the
            // binding throws, the trace is printed and the view keeps the visibility set by the
            // layout.
            this.memberList.setVisibility(View.VISIBLE);
        } catch (Exception ae) {
            ae.printStackTrace();
        }

    }


}
