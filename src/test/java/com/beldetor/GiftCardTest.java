/*
 * Robolectric tests, run with a backend rule, that drive the gift-card flow from the logged-in
 * home screen. The flow is: the hub's gift-card tile, the first operator, its first card's
 * details, Buy Now, then the purchase form. The first test follows the purchase through to the
 * wallet debit and the gift-card report. The second clears the quantity and checks that the form
 * stops with an alert and debits nothing.
 */
package com.beldetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

import backend.BackendRule;
import backend.Store;

/** A gift card bought from an operator's cards, paid from the wallet, and found in the gift-card report. */
@RunWith(RobolectricTestRunner.class)
public class GiftCardTest {
    /**
     * Supplies the backend store whose member balances and recorded service calls the assertions
     * read.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void cardBoughtIsDebitedAndAppearsInTheReport() throws Exception {
        HomePage home = Hub.home("9000000001", "Retail123");
        GiftcardActivity cards = Robolectric.buildActivity(GiftcardActivity.class,
                Hub.tap(home, 0, R.id.rv_billpayment, R.id.item_text, R.string.giftcard)).setup().get();
        ListView operators = cards.findViewById(R.id.lvcategoryList);
        // The operator list fills from a reply that lands later, so the test waits for both
        // operators before clicking the first one.
        HubTestSupport.waitFor(() -> operators.getAdapter() != null && operators.getAdapter().getCount() == 2);
        operators.performItemClick(operators.getAdapter().getView(0, null, operators), 0, 0);
        RecyclerView list = cards.findViewById(R.id.product_listview);
        HubTestSupport.waitFor(() -> list.getAdapter() != null);
        assertEquals("ShopMart e-Gift Card | Digital", ReportsTestSupport.rows(list).get(0));
        list.getChildAt(0).performClick();
        Dialog details = ReportsTestSupport.dialog();
        details.findViewById(R.id.btnbynow).performClick();
        // The Buy Now click is only recorded here, so the test takes the started intent and opens
        // GC_Purchase with it itself.
        Intent buy = Shadows.shadowOf(cards).getNextStartedActivity();
        assertEquals("SHOPMART", buy.getStringExtra("Oprid"));

        GC_Purchase form = ReportsTestSupport.open(GC_Purchase.class, buy);
        ((EditText) form.findViewById(R.id.cust_name)).setText("Priya");
        ((EditText) form.findViewById(R.id.cust_lname)).setText("Nair");
        ((EditText) form.findViewById(R.id.cust_mob_no)).setText("9876501234");
        ((EditText) form.findViewById(R.id.cust_email)).setText("priya@customer.example");
        ((EditText) form.findViewById(R.id.quantity)).setText("2");
        ((EditText) form.findViewById(R.id.pAmount)).setText("500");
        // Quantity 2 at amount 500 gives a total of 1000, which the report row later shows as
        // 1000.00.
        form.findViewById(R.id.btn_buy).performClick();
        Store.Member ravi = backend.store().memberByCode("RT1002");
        // The purchase reply arrives asynchronously, so the test polls until the RT1002 member's
        // balance reads 4000.
        HubTestSupport.waitFor(() -> ravi.balance == 4000);

        GiftcardReport report = Robolectric.buildActivity(GiftcardReport.class,
                Hub.tap(home, R.id.nav_reports, R.id.report_recycler_view, R.id.txtTitle, R.string.lbl_giftcardrpt)).setup().get();
        report.findViewById(R.id.fab_filter).performClick();
        Dialog filter = ReportsTestSupport.dialog();
        ((Spinner) filter.findViewById(R.id.giftcard_Status)).setSelection(0);
        // Spinner position 0 is chosen before applying the filter; the last assertion checks that
        // this choice was sent as STATUS "-1".
        filter.findViewById(R.id.btn_giftcardreport).performClick();
        RecyclerView rows = report.findViewById(R.id.trnreport);
        HubTestSupport.waitFor(() -> rows.getAdapter() != null);
        List<String> shown = ReportsTestSupport.rows(rows);
        assertEquals(1, shown.size());
        // A row's fields are joined with " | ", so the test matches the middle part and the
        // trailing status separately.
        assertTrue(shown.get(0), shown.get(0).contains("ShopMart Gift Cards | Priya Nair, 9876501234, priya@customer.example | 2 | 1000.00"));
        assertTrue(shown.get(0), shown.get(0).endsWith("| Success"));
        assertEquals("-1", HubTestSupport.lastServiceCall().get("STATUS"));
    }

    @Test
    public void clearedQuantityIsAskedForBeforeBuying() throws Exception {
        HomePage home = Hub.home("9000000001", "Retail123");
        GiftcardActivity cards = Robolectric.buildActivity(GiftcardActivity.class,
                Hub.tap(home, 0, R.id.rv_billpayment, R.id.item_text, R.string.giftcard)).setup().get();
        ListView operators = cards.findViewById(R.id.lvcategoryList);
        HubTestSupport.waitFor(() -> operators.getAdapter() != null && operators.getAdapter().getCount() == 2);
        operators.performItemClick(operators.getAdapter().getView(0, null, operators), 0, 0);
        RecyclerView list = cards.findViewById(R.id.product_listview);
        HubTestSupport.waitFor(() -> list.getAdapter() != null);
        ReportsTestSupport.rows(list);
        list.getChildAt(0).performClick();
        ReportsTestSupport.dialog().findViewById(R.id.btnbynow).performClick();
        GC_Purchase form = ReportsTestSupport.open(GC_Purchase.class, Shadows.shadowOf(cards).getNextStartedActivity());
        ((EditText) form.findViewById(R.id.cust_name)).setText("Priya");
        ((EditText) form.findViewById(R.id.cust_lname)).setText("Nair");
        ((EditText) form.findViewById(R.id.cust_mob_no)).setText("9876501234");
        ((EditText) form.findViewById(R.id.cust_email)).setText("priya@customer.example");
        ((EditText) form.findViewById(R.id.pAmount)).setText("500");
        ((EditText) form.findViewById(R.id.quantity)).setText("");
        form.findViewById(R.id.btn_buy).performClick();
        // The form raises this alert before sending anything to the backend.
        assertEquals("Please Enter Quantity", HubTestSupport.alertMessage());
        // The wallet still holds the 5000 the other test debits from, so no purchase took place.
        assertEquals(5000.0, backend.store().member("9000000001").balance, 0.001);
    }
}
