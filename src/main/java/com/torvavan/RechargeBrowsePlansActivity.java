/*
 * Plan browser for one operator and circle, laid out as tabs in a ViewPager. onCreate reads type,
 * operatorName, circleName and mobileNo from the Intent. setupViewPager then either requests the
 * plan list from the server (type 0) or builds a single DTH plans tab locally (type 1). For type
 * 0, apiCallback passes the reply to handleBrowsePlansResponse, which adds one tab per non-empty
 * plan list and only then attaches the adapter. Any other type shows no tabs.
 */
package com.torvavan;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.torvavan.apicall.RechargeApiClient;
import com.torvavan.fragment.Browse3G4GPlansFragment;
import com.torvavan.fragment.ComboPlansFragment;
import com.torvavan.fragment.DthPlansFragment;
import com.torvavan.fragment.FrcPlansFragment;
import com.torvavan.fragment.FullTalkTimePlansFragment;
import com.torvavan.fragment.RechargeBrowsePlansFragment;
import com.torvavan.fragment.RoamingPlansFragment;
import com.torvavan.fragment.SmsPlansFragment;
import com.torvavan.fragment.TopUpPlansFragment;
import com.torvavan.gson.resp.PlanCategoryResponse;
import com.torvavan.utils.ActivityUtils;
import com.torvavan.utils.AppConstants;
import com.torvavan.utils.AppLogger;
import com.torvavan.utils.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class RechargeBrowsePlansActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    Toolbar toolbar;
    /**
     * Filled from Intent extras in onCreate, before setupToolbar and setupViewPager read them.
     */
    String operatorName, circleName, mobileNo;

    DialogHelper alertHelper;
    RechargeApiClient apiClient;

    /**
     * 0 selects the server plan list and 1 the DTH tab; it defaults to 0 when the extra is absent.
     */
    int type;
    /**
     * Created in setupViewPager before the request is sent, so the response handler has an adapter
     * to fill.
     */
    BrowsePlansPagerAdapter pagerAdapter;


    /**
     * Only REQUEST_BROWSE_PLANS replies are handled; all others are ignored.
     */
    public RechargeApiClient.ResponseCallback apiCallback = new RechargeApiClient.ResponseCallback() {

        @Override
        public void onSuccess(int type, int resultCode, String resp) {
            if (type == AppConstants.REQUEST_BROWSE_PLANS) {
                handleBrowsePlansResponse(resp);
            }
        }

        @Override
        public void onFailure(int type, int resultCode, String resp) {
        }
    };

    /**
     * The reply is a JSON object whose Browse_Recharge_Plan_V2Result field holds a string that is
     * itself a JSON array. Only element 0 of that array is parsed, with Gson, into
     * PlanCategoryResponse.
     */
    private void handleBrowsePlansResponse(String resp) {
        try {
            org.json.JSONObject respJson = new org.json.JSONObject(resp.toString());
            String resultJson = respJson.getString("Browse_Recharge_Plan_V2Result");
            AppLogger.log("onSuccess browse Recharge plans resp:", "-" + resultJson.toString());
            org.json.JSONArray jsonArray = new org.json.JSONArray(resultJson.toString());
            Gson gson = new Gson();
            PlanCategoryResponse plansCatRootResp;
            plansCatRootResp = gson.fromJson(jsonArray.get(0).toString(), PlanCategoryResponse.class);
            // Any status other than SUCCESS_STATUS, compared ignoring case, shows statusMessage
            // and closes the screen on OK; a null parse result shows the text null, since it is
            // concatenated with an empty string. A null status or null plan list throws, and the
            // catch turns that into showError.
            if (plansCatRootResp != null && plansCatRootResp.status.equalsIgnoreCase(AppConstants.SUCCESS_STATUS)) {
                // Only categories.get(0) is used; if the list is empty, no adapter is set and the
                // pager stays blank.
                if (plansCatRootResp.categories.size() > 0) {
                    if (plansCatRootResp.categories.get(0).fullTt.size() > 0) {
                        // Tabs are added in this fixed order and an empty list gets no tab, so a
                        // given plan type can sit at different tab positions from one reply to the
                        // next.
                        pagerAdapter.addFragment(new FullTalkTimePlansFragment().newInstance( plansCatRootResp.categories.get(0).fullTt), getString(R.string.tabbar_full_talk_time));
                    }

                    if (plansCatRootResp.categories.get(0).topUp.size() > 0) {
                        pagerAdapter.addFragment(new TopUpPlansFragment().newInstance( plansCatRootResp.categories.get(0).topUp), getString(R.string.tabbar_topup_recharge));
                    }

                    if (plansCatRootResp.categories.get(0).twoG.size() > 0) {
                        pagerAdapter.addFragment(new RechargeBrowsePlansFragment().newInstance( plansCatRootResp.categories.get(0).twoG), getString(R.string.tabbar_2g));
                    }

                    if (plansCatRootResp.categories.get(0).threeG4G.size() > 0) {
                        pagerAdapter.addFragment(new Browse3G4GPlansFragment().newInstance( plansCatRootResp.categories.get(0).threeG4G), getString(R.string.tabbar_3g4g));
                    }

                    if (plansCatRootResp.categories.get(0).sms.size() > 0) {
                        pagerAdapter.addFragment(new SmsPlansFragment().newInstance( plansCatRootResp.categories.get(0).sms), getString(R.string.tabbar_sms));
                    }

                    if (plansCatRootResp.categories.get(0).roaming.size() > 0) {
                        pagerAdapter.addFragment(new RoamingPlansFragment().newInstance( plansCatRootResp.categories.get(0).roaming), getString(R.string.tabbar_national_roaming));
                    }

                    if (plansCatRootResp.categories.get(0).combo.size() > 0) {
                        pagerAdapter.addFragment(new ComboPlansFragment().newInstance( plansCatRootResp.categories.get(0).combo), getString(R.string.tabbar_combo));
                    }

                    if (plansCatRootResp.categories.get(0).frcPlans.size() > 0) {
                        pagerAdapter.addFragment(new FrcPlansFragment().newInstance( plansCatRootResp.categories.get(0).frcPlans), getString(R.string.tabbar_frc));
                    }
                    // Attached after all addFragment calls, so the adapter reports its final count
                    // from the start.
                    viewPager.setAdapter(pagerAdapter);
                }
            } else {
                alertHelper.showMessage((plansCatRootResp != null ? plansCatRootResp.statusMessage : null) + "", finishOnConfirmListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
            alertHelper.showError(e.getMessage() + "");
        }
    }

    /**
     * Closes the screen on the positive button only; used after a non-success status.
     */
    DialogInterface.OnClickListener finishOnConfirmListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            //noinspection ConstantConditions
            if (which == DialogInterface.BUTTON_POSITIVE) {
                finish();
            }
        }
    };

    /**
     * The title joins the operator and circle names, so this must run after the extras are read; a
     * missing extra appears as null in the title.
     */
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(operatorName + " - " + circleName + " Plans");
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
     * TabLayout is linked before an adapter is set and takes its tabs from whichever adapter the
     * pager receives later.
     */
    private void setupViewPager() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ActivityUtils.setLightStatusBar(this);
            }
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            tabLayout = (TabLayout) findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
            pagerAdapter = new BrowsePlansPagerAdapter(getSupportFragmentManager());
            if(type==0) {
                // Type 0 sends an empty string and "0" with the request; the tabs arrive later
                // through handleBrowsePlansResponse.
                apiClient.browsePlans(AppConstants.REQUEST_BROWSE_PLANS, operatorName,
                        circleName, mobileNo, "", "0");
            } else if(type==1){
                // Type 1 blanks circleName before passing it to the DTH fragment, which gets "1"
                // where the type 0 request sends "0". The toolbar title was set earlier and still
                // shows the original circle name.
                circleName = "";
                pagerAdapter.addFragment(new DthPlansFragment().newInstance( operatorName,
                        circleName, mobileNo, "", "1"), getString(R.string.tabbar_dth_plan));
                viewPager.setAdapter(pagerAdapter);
            }
        } catch (
                Exception e) {
            e.printStackTrace();
            alertHelper.showError(e.getMessage() + "");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_browse_plans);
        alertHelper = new DialogHelper(this);
        try {
            // Extras are read first because setupToolbar and setupViewPager both use them.
            type = getIntent().getIntExtra("type", 0);
            operatorName = getIntent().getStringExtra("operatorName");
            circleName = getIntent().getStringExtra("circleName");
            mobileNo = getIntent().getStringExtra("mobileNo");
            AppLogger.log("call", "RechargeBrowsePlansActivity type:" + type +
                    " operatorName:" + operatorName + " circleName:" + circleName +
                    " mobileNo:" + mobileNo);
            // The client and its listener must exist before setupViewPager, which may send the
            // request right away.
            apiClient = new RechargeApiClient(this);
            apiClient.setListener(apiCallback);
            setupToolbar();

            setupViewPager();

        } catch (Exception e) {
            e.printStackTrace();
            alertHelper.showError(e.getMessage() + "");
        }

    }

    /**
     * Uses the same two parallel lists as RechargeTabAdapter, but as a FragmentStatePagerAdapter,
     * which may destroy off-screen fragments and call getItem again; the lists keep returning the
     * same instances.
     */
    class BrowsePlansPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public BrowsePlansPagerAdapter(FragmentManager manager) {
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

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

    }
}
