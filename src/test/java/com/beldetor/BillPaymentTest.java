/*
 * Pays bills through UtilityServices, whose per-biller input fields are built at run time and
 * found by tag, then reads the offline-service report. setUp opens the home page and keeps the
 * store member with code RT1002, whose balance the tests check. openBiller taps a category tile,
 * picks the first biller in the list dialog and waits until the pay button shows. Each payment is
 * fetch then pay: verify fills the amount field and reports the customer name, then pay debits the
 * wallet. The paid request's DATA lists each field id with its value.
 */
package com.beldetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import java.util.List;

import backend.BackendRule;
import backend.Call;
import backend.Store;

/**
 * Bills paid through a biller's own fields in two categories (electricity with a choice list, water):
 * biller picked, customer number typed, bill fetched, paid from the wallet; the offline-service report
 * then lists the payments.
 */
@RunWith(RobolectricTestRunner.class)
public class BillPaymentTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Assertions read this object's balance after payments without fetching it again, and one test
     * sets it directly. The tests therefore rely on the store using this same object.
     */
    private Store.Member ravi;
    private HomePage home;

    @Before
    public void setUp() throws Exception {
        home = Hub.home("9000000001", "Retail123");
        ravi = backend.store().memberByCode("RT1002");
    }

    /** Opens the category's bill screen from its home tile and picks its first biller; the biller's fields are then shown. */
    private UtilityServices openBiller(int label) throws Exception {
        // Hub.tap finds the tile whose text matches the label and returns the intent it started.
        // The screen is built from that intent, so it opens on that category.
        UtilityServices screen = Robolectric.buildActivity(UtilityServices.class,
                Hub.tap(home, 0, R.id.rv_billpayment, R.id.item_text, label)).setup().get();
        screen.findViewById(R.id.txt_oprList).performClick();
        Dialog billers = ReportsTestSupport.dialog();
        RecyclerView list = billers.findViewById(R.id.dialog_operator);
        // The returned rows are not used; the call is made so the list's rows are bound before
        // child 0 is clicked.
        ReportsTestSupport.rows(list);
        list.getChildAt(0).performClick();
        // The pay button becomes visible once the chosen biller's fields have been built.
        HubTestSupport.waitFor(() -> screen.findViewById(R.id.button4).getVisibility() == View.VISIBLE);
        return screen;
    }

    /**
     * Biller fields are tagged "FIELD" plus the field id (for example FIELD401), and the pin field
     * "FIELDPIN".
     */
    private static void type(View form, String tag, String text) {
        ((EditText) form.findViewWithTag(tag)).setText(text);
    }

    @Test
    public void electricityAndWaterBillsAreFetchedPaidAndReported() throws Exception {
        UtilityServices electricity = openBiller(R.string.lbl_electricity);
        View form = electricity.findViewById(R.id.detail_container);
        Spinner unit = form.findViewWithTag("spinner402");
        // The choice-list field for 402 is a spinner; its three entries arrive from the backend,
        // so the test waits for them.
        HubTestSupport.waitFor(() -> unit.getAdapter().getCount() == 3);

        // a required field left empty is refused before anything is sent
        electricity.findViewById(R.id.button4).performClick();
        assertEquals("Enter Consumer Number", HubTestSupport.alertMessage());

        type(form, "FIELD401", "100200300");
        // Position 2 sends the option code S02. The expected DATA below is
        // "401|100200300$402|S02$403|9822001122$404|845.00": entries joined by "$", id and value
        // by "|", and no pin.
        unit.setSelection(2);
        type(form, "FIELD403", "9822001122");
        type(form, "FIELDPIN", "1234");
        electricity.findViewById(R.id.verify_btn).performClick();
        // Verify fetches the bill and writes 845.00 into the amount field 404.
        HubTestSupport.waitFor(() -> "845.00".contentEquals(((EditText) form.findViewWithTag("FIELD404")).getText()));
        assertTrue(HubTestSupport.alertMessage(), HubTestSupport.alertMessage().contains("Customer Name : Meena Joshi"));
        electricity.findViewById(R.id.button4).performClick();
        HubTestSupport.waitFor(() -> String.valueOf(HubTestSupport.alertMessage()).startsWith("Bill of Rs. 845.00 for 100200300 paid"));
        Call paid = HubTestSupport.lastServiceCall();
        assertEquals("31", paid.get("SID"));
        assertEquals("401|100200300$402|S02$403|9822001122$404|845.00", paid.get("DATA"));
        // The wallet falls by less than the bill. Later, 4176.13 - 3776.38 = 399.75 for the 410.00
        // water bill.
        assertEquals(4176.13, ravi.balance, 0.001);

        UtilityServices water = openBiller(R.string.lbl_water);
        View waterForm = water.findViewById(R.id.detail_container);
        type(waterForm, "FIELD701", "WTR77881");
        type(waterForm, "FIELDPIN", "1234");
        water.findViewById(R.id.verify_btn).performClick();
        HubTestSupport.waitFor(() -> "410.00".contentEquals(((EditText) waterForm.findViewWithTag("FIELD703")).getText()));
        water.findViewById(R.id.button4).performClick();
        HubTestSupport.waitFor(() -> String.valueOf(HubTestSupport.alertMessage()).startsWith("Bill of Rs. 410.00 for WTR77881 paid"));
        assertEquals(3776.38, ravi.balance, 0.001);

        // both payments in the offline-service report, newest service name last
        OSerRptInput report = Robolectric.buildActivity(OSerRptInput.class,
                Hub.tap(home, R.id.nav_reports, R.id.report_recycler_view, R.id.txtTitle, R.string.offlineservices)).setup().get();
        RecyclerView rows = report.findViewById(R.id.trnreport);
        // the first load (today's rows) lays them out without the filter
        HubTestSupport.waitFor(() -> rows.getAdapter() != null);
        // The first load lists today's two payments before any filter is used.
        assertEquals(2, ReportsTestSupport.rows(rows).size());
        report.findViewById(R.id.fab_filter).performClick();
        Dialog filter = ReportsTestSupport.dialog();
        ((Spinner) filter.findViewById(R.id.trn_status)).setSelection(0);
        filter.findViewById(R.id.btn_trnreport).performClick();
        // Rows are read only after the dialog closes, which is when the filtered reload has been
        // applied.
        HubTestSupport.waitFor(() -> !filter.isShowing());
        List<String> shown = ReportsTestSupport.rows(rows);
        // Rows come in payment order: the electricity bill first, then water.
        assertTrue(shown.get(0), shown.get(0).contains("City Power Board") && shown.get(0).contains("9822001122") && shown.get(0).contains("845.00"));
        assertTrue(shown.get(1), shown.get(1).contains("City Water Works") && shown.get(1).contains("WTR77881") && shown.get(1).contains("410.00"));
    }

    @Test
    public void aBillOfAnotherCategoryIsFetchedForTheNumberTypedAndPaid() throws Exception {
        // Education fees use other field ids (2401 and 2403) and SID 231. The fetched amount is
        // not fixed here, so it is read back from the field.
        UtilityServices fees = openBiller(R.string.educationfees);
        View form = fees.findViewById(R.id.detail_container);
        type(form, "FIELD2401", "STU4455");
        type(form, "FIELDPIN", "1234");
        fees.findViewById(R.id.verify_btn).performClick();
        EditText amount = form.findViewWithTag("FIELD2403");
        HubTestSupport.waitFor(() -> amount.getText().length() > 0);
        assertTrue(HubTestSupport.alertMessage(), HubTestSupport.alertMessage().contains("Customer Name : Customer STU4455"));
        fees.findViewById(R.id.button4).performClick();
        HubTestSupport.waitFor(() -> String.valueOf(HubTestSupport.alertMessage()).startsWith("Bill of Rs. " + amount.getText() + " for STU4455 paid"));
        assertEquals("231", HubTestSupport.lastServiceCall().get("SID"));
        assertTrue(ravi.balance < 5000);
    }

    @Test
    public void billAboveTheBalanceIsRefused() throws Exception {
        // The balance is set straight to 300 on the shared member. Pay is then tried without the
        // fetch step, with 410 typed into the amount field by hand.
        ravi.balance = 300;
        UtilityServices water = openBiller(R.string.lbl_water);
        View form = water.findViewById(R.id.detail_container);
        type(form, "FIELD701", "WTR77881");
        type(form, "FIELD703", "410");
        type(form, "FIELDPIN", "1234");
        water.findViewById(R.id.button4).performClick();

        HubTestSupport.waitFor(() -> "Insufficient balance".equals(HubTestSupport.alertMessage()));
        // The refusal leaves the balance at exactly 300.
        assertEquals(300, ravi.balance, 0.001);
    }
}
