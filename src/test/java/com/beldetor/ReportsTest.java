/*
 * Checks two report flows. The first books a DTH activation and finds it in the DTH activation
 * report, then narrows the report with its status filter. The second saves two vouchers as a
 * distributor and reads the voucher summary before and after deleting one. Before the report
 * screens are opened, the login, the member and service lists, and for DTH the state list must all
 * be loaded. The last test checks that an amount of just "." is refused on the device.
 */
package com.beldetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendRule;

/** The DTH activation report with its filter, and the voucher summary with a voucher deleted. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void dthActivationBookedIsReportedAndTheStatusFilterNarrowsIt() throws Exception {
        ReportsTestSupport.login("9000000001", "Retail123");
        // The booking and voucher screens read the downline and services from the device's tables,
        // which this call fills the way the hub does after login.
        ReportsTestSupport.loadMembersAndServices();
        BasePage host = Robolectric.buildActivity(BasePage.class).setup().get();
        host.fetchStateList(host);
        // The state table must be filled before the booking screen opens, since the screen reads
        // its states from that table when it starts.
        HubTestSupport.waitFor(() -> !host.getStateList(host, com.norvalia.HelperLib.DatabaseHelper.stateInfoTable).isEmpty());
        DTHActivation_connection booking = ReportsTestSupport.open(DTHActivation_connection.class);
        ((Spinner) booking.findViewById(R.id.operator_spinner)).setSelection(1);
        booking.findViewById(R.id.btn_offers).performClick();
        // The offer spinner gets its adapter only after the offers for operator 1 come back, so
        // selecting an offer earlier would do nothing.
        HubTestSupport.waitFor(() -> ((Spinner) booking.findViewById(R.id.offer_spinner)).getAdapter() != null);
        ((Spinner) booking.findViewById(R.id.offer_spinner)).setSelection(1);
        ((EditText) booking.findViewById(R.id.fname)).setText("Kavita");
        ((EditText) booking.findViewById(R.id.edt_address)).setText("5 Lake View");
        ((EditText) booking.findViewById(R.id.mobile)).setText("9855512345");
        booking.findViewById(R.id.btnSubmit).performClick();
        HubTestSupport.waitFor(() -> String.valueOf(HubTestSupport.alertMessage()).startsWith("DTH activation booked"));

        DTHActivationReport report = ReportsTestSupport.open(DTHActivationReport.class);
        RecyclerView list = report.findViewById(R.id.trnreport);
        HubTestSupport.waitFor(() -> list.getAdapter() != null);
        List<String> rows = ReportsTestSupport.rows(list);
        assertEquals(1, rows.size());
        // The row ends with operator and plan, customer number, amount 1499.00, 2.50, and the
        // status Pending, as the booking was just made.
        assertTrue(rows.get(0), rows.get(0).endsWith("StarView DTH - StarView SD Starter | 9855512345 | 1499.00 | 2.50 | Pending"));

        // only successful activations: none yet
        report.findViewById(R.id.fab_filter).performClick();
        Dialog filter = ReportsTestSupport.dialog();
        ((Spinner) filter.findViewById(R.id.trn_status)).setSelection(2);
        filter.findViewById(R.id.btn_trnreport).performClick();
        HubTestSupport.waitFor(() -> "No record found".equals(HubTestSupport.alertMessage()));
        assertEquals("1", HubTestSupport.lastServiceCall().get("STATUS"));
        // With no records the filter dialog stays open, so the user can pick another status.
        assertTrue(filter.isShowing());
    }

    @Test
    public void vouchersEnteredAreSummedAndADeletedOneLeavesTheSummary() throws Exception {
        ReportsTestSupport.login("9000000002", "Dist123");
        ReportsTestSupport.loadMembersAndServices();
        VoucherEntry entry = ReportsTestSupport.open(VoucherEntry.class);
        // The same member gets two vouchers, 1500 and 250, each with its own reference number;
        // each save's alert is closed before the next entry.
        for (String amount : new String[]{"1500", "250"}) {
            ((EditText) entry.findViewById(R.id.member_code)).setText("RT1002");
            ((EditText) entry.findViewById(R.id.ref_no)).setText("CHQ" + amount);
            ((EditText) entry.findViewById(R.id.amount)).setText(amount);
            ((EditText) entry.findViewById(R.id.remarks)).setText("Cash deposit");
            entry.findViewById(R.id.btnSubmit).performClick();
            HubTestSupport.waitFor(() -> String.valueOf(HubTestSupport.alertMessage()).startsWith("Voucher saved"));
            ReportsTestSupport.press(AlertDialog.BUTTON_POSITIVE);
        }

        VoucherReportsInput summary = ReportsTestSupport.open(VoucherReportsInput.class);
        summary.findViewById(R.id.btn).performClick();
        // Submitting the summary raises an alert that must be accepted before the list loads.
        ReportsTestSupport.press(AlertDialog.BUTTON_POSITIVE);
        RecyclerView list = summary.findViewById(R.id.listTrnReport);
        HubTestSupport.waitFor(() -> list.getAdapter() != null);
        // The total is the sum of both vouchers: 1500 + 250 = 1750.00.
        assertEquals("1750.00", ((TextView) summary.findViewById(R.id.txt_topupamt)).getText().toString());
        List<String> rows = ReportsTestSupport.rows(list);
        assertEquals(2, rows.size());
        // Either member's firm may head the first row, so this check accepts both.
        assertTrue(rows.get(0), rows.get(0).contains("Shah Distributors") || rows.get(0).contains("Ravi Mobile Point"));
        assertTrue(rows.get(1), rows.get(1).endsWith("Ref No. CHQ250 | 250.00 | Cash deposit"));

        // the first voucher deleted: the list and the total follow
        list.getChildAt(0).findViewById(R.id.cancel_voucher).performClick();
        ReportsTestSupport.press(AlertDialog.BUTTON_POSITIVE);
        // Deleting the 1500 voucher leaves 1750.00 - 1500.00 = 250.00 as the total.
        HubTestSupport.waitFor(() -> "250.00".contentEquals(((TextView) summary.findViewById(R.id.txt_topupamt)).getText()));
        assertEquals(1, ReportsTestSupport.rows(list).size());
        assertTrue(ReportsTestSupport.rows(list).get(0).contains("CHQ250"));
    }

    @Test
    public void voucherWithALoneDecimalPointAsAmountIsRefused() throws Exception {
        ReportsTestSupport.login("9000000002", "Dist123");
        VoucherEntry entry = ReportsTestSupport.open(VoucherEntry.class);
        ((EditText) entry.findViewById(R.id.member_code)).setText("RT1002");
        ((EditText) entry.findViewById(R.id.amount)).setText(".");
        entry.findViewById(R.id.btnSubmit).performClick();
        // A lone decimal point counts as no amount and gets the plsenteramnt message.
        assertEquals(entry.getString(R.string.plsenteramnt), HubTestSupport.alertMessage());
    }
}
