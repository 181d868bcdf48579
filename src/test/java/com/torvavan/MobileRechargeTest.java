/*
 * Checks the Mobile tab of RechargeActivity. Each test opens the tabs through TestSupport, fills
 * in the form, and waits with answered for Find_Operator, Process_Recharge or
 * Browse_Recharge_Plan_V2. It then checks the screen, the toasts or dialogs, and the backend
 * store. Balances are read from the retailer's store record, which starts each test at 5000.00.
 * The plan browser is started for a result, so the test builds it and returns its result by hand,
 * because Robolectric records the started activity without running it.
 */
package com.torvavan;

import static com.torvavan.TestSupport.answered;
import static com.torvavan.TestSupport.calls;
import static com.torvavan.TestSupport.pick;
import static com.torvavan.TestSupport.text;
import static com.torvavan.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.google.android.material.tabs.TabLayout;
import com.torvavan.fragment.Browse3G4GPlansFragment;
import com.torvavan.fragment.MobileRechargeFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.BackendRule;
import backend.Store;

/** Mobile tab: prepaid and postpaid recharges, their refusals, and the plan browser. */
@RunWith(RobolectricTestRunner.class)
public class MobileRechargeTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private Store.Member retailer() {
        // The retailer's record, whose balance each recharge debits.
        return backend.store().memberByMobile(TestSupport.RETAILER);
    }

    @Test
    public void prepaidWithItsOperatorFoundThenPostpaidWithItPickedDebitTheBalance() throws Exception {
        RechargeActivity a = TestSupport.rechargeTabs();
        View v = TestSupport.tab(a, "Mobile", MobileRechargeFragment.class).getView();

        type(v, R.id.etMobileNo, "9825012345");
        // Moving focus from the number field to the amount field is what makes the screen look up
        // the operator and circle.
        v.findViewById(R.id.etAmount).requestFocus();
        answered("Find_Operator", 1);
        assertEquals("Skyline Mobile", text(v, R.id.etOperator));
        assertEquals("Gujarat", text(v, R.id.etCircle));
        type(v, R.id.etAmount, "149");
        v.findViewById(R.id.tvRecharge).performClick();
        answered("Process_Recharge", 1);
        Store.Txn t = TestSupport.last(backend.store().transactions);
        // The toast quotes the amount, the number and an order id built from the recorded
        // transaction number.
        assertEquals("Recharge of Rs. 149.00 on 9825012345 successful. Order Id RC" + t.trnNo, ShadowToast.getTextOfLatestToast());
        // 5000.00 − 149.00 = 4851.00.
        assertEquals(4851.0, retailer().balance, 0.001);
        assertEquals("1", t.serviceId);
        // A successful recharge clears the number field.
        assertEquals("", text(v, R.id.etMobileNo));

        // For postpaid, the test picks the operator and circle from their lists instead of waiting
        // for a lookup.
        v.findViewById(R.id.rbtnPostpaid).performClick();
        type(v, R.id.etMobileNo, "9123456789");
        v.findViewById(R.id.etOperator).performClick();
        pick("Zoom Telecom");
        v.findViewById(R.id.etCircle).performClick();
        pick("Maharashtra");
        type(v, R.id.etAmount, "399");
        v.findViewById(R.id.tvRecharge).performClick();
        answered("Process_Recharge", 2);
        // 4851.00 − 399.00 = 4452.00, and the recorded service id differs from the prepaid one.
        assertEquals(4452.0, retailer().balance, 0.001);
        t = TestSupport.last(backend.store().transactions);
        assertEquals("22", t.serviceId);
        assertEquals("9123456789", t.customerNo);
        assertEquals(t.statusMsg, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyNumberIsRefusedByTheScreenAndAnAmountOverTheBalanceByTheServer() throws Exception {
        RechargeActivity a = TestSupport.rechargeTabs();
        View v = TestSupport.tab(a, "Mobile", MobileRechargeFragment.class).getView();
        // Saved so the test can show that a refused recharge adds no transaction.
        int recorded = backend.store().transactions.size();

        v.findViewById(R.id.tvRecharge).performClick();
        // An empty number never reaches the server; the inline error appears instead.
        assertEquals(View.VISIBLE, v.findViewById(R.id.tvErrMobileNo).getVisibility());
        assertEquals("Enter mobile number", text(v, R.id.tvErrMobileNo));
        type(v, R.id.etMobileNo, "98250");
        v.findViewById(R.id.tvRecharge).performClick();
        // Five digits get a different message from an empty field.
        assertEquals("Enter valid mobile number", text(v, R.id.tvErrMobileNo));

        type(v, R.id.etMobileNo, "9825012345");
        v.findViewById(R.id.etAmount).requestFocus();
        answered("Find_Operator", 1);
        // 5001 is one rupee over the 5000.00 balance, a case the screen leaves for the server to
        // refuse.
        type(v, R.id.etAmount, "5001");
        v.findViewById(R.id.tvRecharge).performClick();
        answered("Process_Recharge", 1);
        assertNotNull(TestSupport.dialogWithMessage("Insufficient balance. Your balance is Rs. 5000.00"));
        assertEquals(5000.0, retailer().balance, 0.001);
        assertEquals(recorded, backend.store().transactions.size());
        // The two earlier refusals made no call, so only this attempt reached Process_Recharge.
        assertEquals(1, calls("Process_Recharge"));
    }

    @Test
    public void browsedPlanCategoriesShowAndAPickedPlanFillsTheAmount() throws Exception {
        RechargeActivity a = TestSupport.rechargeTabs();
        View v = TestSupport.tab(a, "Mobile", MobileRechargeFragment.class).getView();
        type(v, R.id.etMobileNo, "9909012345");
        v.findViewById(R.id.etAmount).requestFocus();
        answered("Find_Operator", 1);

        v.findViewById(R.id.tvBrowsePlans).performClick();
        // Robolectric records the started activity without running it, so the test builds it from
        // the same intent.
        ShadowActivity.IntentForResult browse = shadowOf(a).getNextStartedActivityForResult();
        RechargeBrowsePlansActivity plans = Robolectric.buildActivity(RechargeBrowsePlansActivity.class, browse.intent).setup().get();
        answered("Browse_Recharge_Plan_V2", 1);
        // The title uses the operator and circle found for this number.
        assertEquals("Zoom Telecom - Maharashtra Plans",
                ((androidx.appcompat.widget.Toolbar) plans.findViewById(R.id.toolbar)).getTitle().toString());
        TabLayout tabs = plans.findViewById(R.id.tabs);
        String[] titles = {"Full Talk Time", "2G", "3G/4G", "SMS", "Combo", "FRC"};
        assertEquals(titles.length, tabs.getTabCount());
        // The tabs are checked in order, not just by count.
        for (int i = 0; i < titles.length; i++) assertEquals(titles[i], tabs.getTabAt(i).getText().toString());

        ListView list = TestSupport.tab(plans, "3G/4G", Browse3G4GPlansFragment.class).getView().findViewById(R.id.lvBrowsePlan);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("1GB/day, unlimited calls", text(row, R.id.tvRechargeDesc));
        assertEquals("₹239", text(row, R.id.tvAmount));
        // Picking a row sets RESULT_OK on the plans screen.
        list.performItemClick(row, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(plans).getResultCode());

        // The result is fed back to the recharge screen by hand, and the screen fills the amount
        // with the plan's price without the ₹ sign.
        shadowOf(a).receiveResult(browse.intent, shadowOf(plans).getResultCode(), shadowOf(plans).getResultIntent());
        assertEquals("239", text(v, R.id.etAmount));
    }
}
