/*
 * Recharge screen that shows its tabs only after a two-step server handshake. onCreate hashes the
 * secretKey intent extra with a fresh UUID and a salt resource and sends an app authentication
 * request. apiCallback routes the reply to handleAuthResponse, which checks the four returned
 * keys, stores authCode and kCode in AppConstants and sends a k-code status request hashed the
 * same way. A KCODE_ACTIVE status fills the ViewPager with four recharge fragments, while
 * KCODE_BLOCKED shows an alert that closes the screen. The toolbar menu opens
 * Top10TransactionsActivity.
 */
package com.torvavan;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.torvavan.apicall.RechargeApiClient;
import com.torvavan.fragment.DataCardRechargeFragment;
import com.torvavan.fragment.DthRechargeFragment;
import com.torvavan.fragment.MobileRechargeFragment;
import com.torvavan.fragment.SpecialRechargeFragment;
import com.torvavan.gson.resp.EncryptionKeys;
import com.torvavan.utils.ActivityUtils;
import com.torvavan.utils.AppConstants;
import com.torvavan.utils.AppLogger;
import com.torvavan.utils.DialogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RechargeActivity extends AppCompatActivity {

    /**
     * Set by setupViewPager in onCreate; handleKCodeStatus needs it non-null when the status reply
     * arrives.
     */
    private ViewPager viewPager;
    private TabLayout tabLayout;
    Toolbar toolbar;
    DialogHelper alertHelper;
    RechargeApiClient apiClient;

    /**
     * Read from the launching Intent; when it is empty, onCreate stops after showing an error and
     * sends no request.
     */
    String secretKey;


    /**
     * Dispatches replies by request type, so each request must be sent with its matching
     * AppConstants code; replies of any other type are ignored.
     */
    public RechargeApiClient.ResponseCallback apiCallback = new RechargeApiClient.ResponseCallback() {

        @Override
        public void onSuccess(int type, int resultCode, String resp) {
            if (type == AppConstants.REQUEST_APP_SDK) {
                handleAuthResponse(resp);
            } else if (type == AppConstants.REQUEST_KCODE_STATUS) {
                handleKCodeStatus(resp);
            }
        }

        @Override
        public void onFailure(int type, int resultCode, String resp) {
        }
    };

    /**
     * Parses the reply as EncryptionKeys. The fields keyCode, secretKey, saltKey and authCode are
     * checked in that order, and the first empty one gets an alert whose OK button closes the
     * screen. The status request goes out only when all four are present. Parse errors are caught
     * and shown through showError.
     */
    private void handleAuthResponse(String resp) {
        try {
            EncryptionKeys encryptionKeys = new Gson().fromJson(resp, EncryptionKeys.class);
            if (encryptionKeys != null) {
                AppLogger.log("call", "kcode:" + encryptionKeys.keyCode);
                if (ActivityUtils.isEmpty(encryptionKeys.keyCode)) {
                    alertHelper.showAlert("Error", "Kcode not found!", finishOnErrorListener);

                } else if (ActivityUtils.isEmpty(encryptionKeys.secretKey)) {
                    alertHelper.showAlert("Error", "Secret Key not found!", finishOnErrorListener);
                } else if (ActivityUtils.isEmpty(encryptionKeys.saltKey)) {
                    alertHelper.showAlert("Error", "Salt Key not found!", finishOnErrorListener);
                } else if (ActivityUtils.isEmpty(encryptionKeys.authCode)) {
                    alertHelper.showAlert("Error", "Auth Code not found!", finishOnErrorListener);
                } else {
                    // Stored in static fields, so code outside this activity can read them from
                    // here on.
                    AppConstants.authCode = encryptionKeys.authCode;
                    AppConstants.kCode = encryptionKeys.keyCode;
                    String strPid = UUID.randomUUID().toString();
                    String strSaltKey = getString(R.string.upi_pay_saltkey);
                    // The hash input is kCode, pid and salt joined by a vertical bar. pid is a new
                    // random UUID per request and is sent alongside the hash.
                    String strOriginalStr = AppConstants.kCode + "|" + strPid + "|" + strSaltKey;
                    AppLogger.log("call SHA512", "KCodeStatus" + ActivityUtils.sha512(strOriginalStr));
                    String strHash = ActivityUtils.sha512(strOriginalStr);
                    apiClient.fetchData(AppConstants.REQUEST_KCODE_STATUS, strPid,strHash);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            alertHelper.showError(e.getMessage() + "");
        }
    }

    /**
     * Compares the reply text ignoring case. Any value other than the blocked and active codes
     * leaves the pager empty, and a null reply throws inside the try, where it is only printed.
     */
    private void handleKCodeStatus(String resp) {
        try {
            AppLogger.log("check kCode status", " resp:" + resp);
            if (resp.equalsIgnoreCase(AppConstants.KCODE_BLOCKED)) {
                alertHelper.showAlert(getString(R.string.txt_error), getString(R.string.err_kcode_block), finishOnConfirmListener);
            } else if (resp.equalsIgnoreCase(AppConstants.KCODE_ACTIVE)) {
                RechargeTabAdapter tabAdapter = new RechargeTabAdapter(getSupportFragmentManager());
                tabAdapter.addFragment(new MobileRechargeFragment(), getString(R.string.tabbar_mobile));
                tabAdapter.addFragment(new DthRechargeFragment(), getString(R.string.tabbar_dth));
                tabAdapter.addFragment(new DataCardRechargeFragment(), getString(R.string.tabbar_datacard));
                tabAdapter.addFragment(new SpecialRechargeFragment(), getString(R.string.tabbar_special_recharge));
                // The adapter is set only here, so tabs appear only after the status check passes.
                viewPager.setAdapter(tabAdapter);
                // With four pages, a limit of 3 keeps every fragment alive while swiping.
                viewPager.setOffscreenPageLimit(3);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the activity only for the positive button; any other button leaves the screen open.
     */
    DialogInterface.OnClickListener finishOnConfirmListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            //noinspection ConstantConditions
            if (which == DialogInterface.BUTTON_POSITIVE) {
                RechargeActivity.this.finish();
            }
        }
    };

    /**
     * Same behaviour as finishOnConfirmListener; used for the missing-key alerts in
     * handleAuthResponse.
     */
    DialogInterface.OnClickListener finishOnErrorListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            //noinspection ConstantConditions
            if (which == DialogInterface.BUTTON_POSITIVE) {
                RechargeActivity.this.finish();
            }
        }
    };

    /**
     * Must run after setContentView, and getSupportActionBar is only non-null after
     * setSupportActionBar. The navigation icon goes through onBackPressed, like the system back
     * button.
     */
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.recharge_tbar_recharge);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    /**
     * Links TabLayout to the ViewPager before any adapter exists; the tabs are built from the
     * adapter's titles once handleKCodeStatus sets one. The light status bar is applied only on
     * API 26 and above.
     */
    private void setupViewPager() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ActivityUtils.setLightStatusBar(this);
            }
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            tabLayout = (TabLayout) findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
        } catch (Exception e) {
            e.printStackTrace();
            alertHelper.showError(e.getMessage() + "");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        // Created before the try, so the catch block can report errors through it.
        alertHelper = new DialogHelper(this);
        try {
            setupToolbar();
            apiClient = new RechargeApiClient(this);
            apiClient.setListener(apiCallback);
            secretKey = getIntent().getStringExtra("secretKey");
            // Runs before the secretKey check, so the tab strip is wired even when the screen
            // stops with an error.
            setupViewPager();
            if (ActivityUtils.isEmpty(secretKey)) {
                alertHelper.showError("SecretKey not found!");
                return;
            }
            String strPid = UUID.randomUUID().toString();
            String strSaltKey = getString(R.string.sdk_salt_key);
            // Same joined-string scheme as the status request, with secretKey in place of kCode
            // and a different salt resource.
            String strOriginalStr = secretKey + "|" + strPid + "|" + strSaltKey;
            AppLogger.log("call SHA512", "" + ActivityUtils.sha512(strOriginalStr));
            String strHash = ActivityUtils.sha512(strOriginalStr);
            apiClient.authenticateAppSdk(AppConstants.REQUEST_APP_SDK, secretKey, strPid, strHash);
        } catch (Exception e) {
            e.printStackTrace();
            alertHelper.showError(e.getMessage() + "");
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_top_trans, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the top-transactions item is handled here; other items go to the superclass.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_top_trans) {
            Intent in = new Intent(RechargeActivity.this, Top10TransactionsActivity.class);
            startActivity(in);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Holds pre-built fragments and their titles in two lists that addFragment keeps in step, so
     * index i of each belongs to the same tab. FragmentPagerAdapter keeps created fragments in the
     * FragmentManager, so getItem is normally asked for each position once.
     */
    class RechargeTabAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public RechargeTabAdapter(FragmentManager manager) {
            super(manager);

        }

        // title of the page at the given position
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        // fragment shown at the given position
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

    }
}
