/*
 * Checks the DTH, Data Card and Special tabs of RechargeActivity. Each test fills in its tab's
 * form, picks an operator from a list, and sends the recharge through recharge(). That helper
 * waits for one Process_Recharge reply and returns the transaction the backend stored. The DTH
 * test first fills the amount from the plan browser, which it builds from the started intent and
 * answers by hand. Balances are read from the retailer's store record, which starts at 5000.00 in
 * these tests.
 */
package com.torvavan;

import static com.torvavan.TestSupport.answered;
import static com.torvavan.TestSupport.pick;
import static com.torvavan.TestSupport.text;
import static com.torvavan.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.torvavan.fragment.DataCardRechargeFragment;
import com.torvavan.fragment.DthPlansFragment;
import com.torvavan.fragment.DthRechargeFragment;
import com.torvavan.fragment.SpecialRechargeFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.BackendRule;
import backend.Store;

/** DTH (with its plan list), data-card and special recharges. */
@RunWith(RobolectricTestRunner.class)
public class OtherRechargesTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /** Recharges through the tab's form and returns what the backend recorded. */
    private Store.Txn recharge(View v) {
        // It waits for only the first Process_Recharge reply, so each test can use it once.
        v.findViewById(R.id.tvRecharge).performClick();
        answered("Process_Recharge", 1);
        Store.Txn t = TestSupport.last(backend.store().transactions);
        // A successful recharge shows the backend's own status message as a toast.
        assertEquals(t.statusMsg, ShadowToast.getTextOfLatestToast());
        return t;
    }

    @Test
    public void dthRechargeWithAnAmountFromItsPlanList() throws Exception {
        RechargeActivity a = TestSupport.rechargeTabs();
        View v = TestSupport.tab(a, "DTH", DthRechargeFragment.class).getView();
        type(v, R.id.etDTHNo, "3012345678");
        v.findViewById(R.id.etOperator).performClick();
        pick("StarView DTH");

        v.findViewById(R.id.tvBrowsePlans).performClick();
        ShadowActivity.IntentForResult browse = shadowOf(a).getNextStartedActivityForResult();
        // The plans screen is built from the started intent, since Robolectric does not run it.
        RechargeBrowsePlansActivity plans = Robolectric.buildActivity(RechargeBrowsePlansActivity.class, browse.intent).setup().get();
        answered("Browse_Recharge_Plan_V2", 1);
        ListView list = TestSupport.tab(plans, "DTH Plans", DthPlansFragment.class).getView().findViewById(R.id.lvBrowsePlan);
        // The picked operator has two plans.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Hindi Value", text(row, R.id.tvPlanName));
        // Row 0 shows amount slot 4. It hides slot 5 but keeps its space (INVISIBLE), and removes
        // slot 3's container from the layout entirely (GONE).
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvAmount4).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.tvAmount5).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.llAmount3Container).getVisibility());
        // Tapping one amount in the row picks that amount, and its result is handed back to the
        // recharge screen by hand.
        row.findViewById(R.id.tvAmount2).performClick();
        shadowOf(a).receiveResult(browse.intent, shadowOf(plans).getResultCode(), shadowOf(plans).getResultIntent());
        assertEquals("250", text(v, R.id.etAmount));

        Store.Txn t = recharge(v);
        assertEquals("11", t.serviceId);
        assertEquals("3012345678", t.customerNo);
        // 5000.00 − 250.00 = 4750.00.
        assertEquals(4750.0, backend.store().memberByMobile(TestSupport.RETAILER).balance, 0.001);
    }

    @Test
    public void dataCardRecharge() throws Exception {
        RechargeActivity a = TestSupport.rechargeTabs();
        View v = TestSupport.tab(a, "Data Card", DataCardRechargeFragment.class).getView();
        type(v, R.id.etDataCardNo, "9909054321");
        v.findViewById(R.id.etOperator).performClick();
        pick("Zoom Data Card");
        type(v, R.id.etAmount, "98");

        Store.Txn t = recharge(v);
        assertEquals("2", t.serviceId);
        // 5000.00 − 98.00 = 4902.00, and the number field is cleared afterwards.
        assertEquals(4902.0, backend.store().memberByMobile(TestSupport.RETAILER).balance, 0.001);
        assertEquals("", text(v, R.id.etDataCardNo));
    }

    @Test
    public void specialRecharge() throws Exception {
        RechargeActivity a = TestSupport.rechargeTabs();
        View v = TestSupport.tab(a, "Special", SpecialRechargeFragment.class).getView();
        type(v, R.id.etMobileNo, "9825067890");
        v.findViewById(R.id.etOperator).performClick();
        pick("Skyline Special Tariff");
        type(v, R.id.etAmount, "75");

        Store.Txn t = recharge(v);
        assertEquals("1", t.serviceId);
        assertEquals("9825067890", t.customerNo);
        // 5000.00 − 75.00 = 4925.00.
        assertEquals(4925.0, backend.store().memberByMobile(TestSupport.RETAILER).balance, 0.001);

        // the cleared form asks for the operator again; the last one is not sent unseen
        type(v, R.id.etMobileNo, "9825067891");
        type(v, R.id.etAmount, "50");
        // The number and amount are set but no operator, so the inline operator error appears and
        // no second call is made.
        v.findViewById(R.id.tvRecharge).performClick();
        assertEquals(View.VISIBLE, v.findViewById(IdRes.tvErrOperator).getVisibility());
        assertEquals(1, TestSupport.calls("Process_Recharge"));
    }
}
