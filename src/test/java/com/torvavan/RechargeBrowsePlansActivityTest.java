package com.torvavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.torvavan.fragment.DthPlansFragment;
import com.torvavan.utils.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class RechargeBrowsePlansActivityTest {

    static RechargeBrowsePlansActivity open(int type) {
        TestSupport.offline();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RechargeBrowsePlansActivity.class)
                .putExtra("type", type).putExtra("operatorName", "Jio").putExtra("circleName", "Gujarat")
                .putExtra("mobileNo", "9825012345");
        return Robolectric.buildActivity(RechargeBrowsePlansActivity.class, i).setup().get();
    }

    static String plans(String... lists) {
        String[] keys = {"FULLTT", "TOPUP", "2G", "3G/4G", "SMS", "Romaing", "combo", "frc"};
        StringBuilder sb = new StringBuilder("[{\"Status\":\"Success\",\"StatusMsg\":\"\",\"responseData\":[{");
        for (int k = 0; k < keys.length; k++) sb.append(k > 0 ? "," : "").append('"').append(keys[k]).append("\":").append(lists[k]);
        return sb.append("}]}]").toString();
    }

    @Test
    public void onlyNonEmptyCategoriesBecomeTabsAndATapReturnsTheAmount() throws Exception {
        RechargeBrowsePlansActivity a = open(0);
        assertEquals("Jio - Gujarat Plans", ((androidx.appcompat.widget.Toolbar) a.findViewById(R.id.toolbar)).getTitle().toString());
        String one = "[{\"desc\":\" Unlimited calls \",\"rs\":\"239\",\"validity\":\"28 days\"}]";
        a.apiCallback.onSuccess(AppConstants.REQUEST_BROWSE_PLANS, 0, TestSupport.reply("Browse_Recharge_Plan_V2",
                plans(one, "[]", "[]", "[{\"desc\":\"1.5GB/day\",\"rs\":\"299\",\"validity\":\"28 days\"}]", "[]",
                        "[{\"desc\":\"Roaming pack\",\"rs\":\"575\",\"validity\":\"30 days\"}]", "[]", "[]")));
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = a.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Full Talk Time", tabs.getTabAt(0).getText().toString());
        assertEquals("3G/4G", tabs.getTabAt(1).getText().toString());
        assertEquals("Roaming", tabs.getTabAt(2).getText().toString());

        ListView list = a.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.lvBrowsePlan);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Unlimited calls", ((TextView) row.findViewById(R.id.tvRechargeDesc)).getText().toString());
        assertEquals("₹239", ((TextView) row.findViewById(R.id.tvAmount)).getText().toString());
        list.performItemClick(row, 0, 0);
        ShadowActivity sa = shadowOf(a);
        assertEquals(Activity.RESULT_OK, sa.getResultCode());
        assertEquals("239", sa.getResultIntent().getStringExtra("amount"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void dthPlanShowsItsAmountsAndATapReturnsTheNumberAfterRs() throws Exception {
        RechargeBrowsePlansActivity a = open(1);
        shadowOf(Looper.getMainLooper()).idle();
        DthPlansFragment f = null;
        for (Fragment x : a.getSupportFragmentManager().getFragments()) if (x instanceof DthPlansFragment) f = (DthPlansFragment) x;
        f.apiCallback.onSuccess(AppConstants.REQUEST_BROWSE_PLANS, 0, TestSupport.reply("Browse_Recharge_Plan_V2",
                "[{\"Status\":\"Success\",\"StatusMsg\":\"\",\"responseData\":[{\"Plan_Name\":\"Hindi Value\","
                        + "\"Desc\":\"200 channels\",\"PlanDetails\":\"Rs 150,Rs 250,Rs 700,Rs 1400\"}]}]"));

        ListView list = f.getView().findViewById(R.id.lvBrowsePlan);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Hindi Value", ((TextView) row.findViewById(R.id.tvPlanName)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.llAmount2Container).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.llAmount3Container).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvAmount4).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.tvAmount5).getVisibility());

        row.findViewById(R.id.tvAmount2).performClick();
        assertEquals("250", shadowOf(a).getResultIntent().getStringExtra("amount"));
    }
}
