/*
 * Hosts the money transfer screen. onCreate inflates the layout and places a new
 * MoneyTransferFragment in frame_container. Back opens HomePage with CLEAR_TOP and
 * "backpage"="home", then finishes this activity.
 */
package com.beldetor;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solritra.payumoneytransfer.MoneyTransferFragment;

public class PayUMTHomePage extends BaseActivity {

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ntd_mt_homepage);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // replace removes whatever fragment is in frame_container, so the container holds only
        // this new instance.
        ft.replace(R.id.frame_container, new MoneyTransferFragment());
        ft.commit();
    }
}
