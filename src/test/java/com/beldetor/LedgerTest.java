/*
 * Robolectric tests of the member ledger and discount ledger screens against the BackendRule
 * store. The distributor test moves money in RT1002's wallets, picks the firm through the
 * autocomplete, and chooses a wallet. It then opens the report from the intent the form started.
 * The discount test seeds a recharge and reads its discount row, then sets a past range in the
 * date-picker fragment and checks the dates sent to the server. The last test checks that firm
 * text edited after picking a suggestion is refused.
 */
package com.beldetor;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import backend.BackendRule;
import backend.Store;

/** A member's ledger and its report screen; the discount ledger and its date-range filter. */
@RunWith(RobolectricTestRunner.class)
public class LedgerTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void distributorPicksAMemberAndSeesTheMembersLedger() throws Exception {
        Store.Member ravi = backend.store().memberByCode("RT1002");
        // move(member, wallet, amount, narration) books ledger entries; the third one is on wallet
        // 2, and the wallet-1 report read below holds only the first two.
        backend.store().move(ravi, 1, 500, "Topup from Shah Distributors (DT1001)");
        backend.store().move(ravi, 1, -199, "Trn No. 9101 9811111111");
        backend.store().move(ravi, 2, 50, "DMR wallet credit");
        ReportsTestSupport.login("9000000002", "Dist123");
        ReportsTestSupport.loadMembersAndServices();
        MemberLedger form = ReportsTestSupport.open(MemberLedger.class);

        AutoCompleteTextView firm = form.findViewById(R.id.autoCompleteTextView1);
        firm.setText("Ravi");
        // Typing "Ravi" narrows the suggestions to a single firm, which the click below picks at
        // position 0.
        HubTestSupport.waitFor(() -> firm.getAdapter().getCount() == 1);
        // the suggestion tapped
        firm.getOnItemClickListener().onItemClick(null, null, 0, 0);
        form.findViewById(R.id.btn).performClick();
        // the distributor has two wallets: the regular one is chosen
        ReportsTestSupport.press(AlertDialog.BUTTON_POSITIVE);
        Intent[] next = new Intent[1];
        // The assignment inside the lambda stores the started intent in a one-element array,
        // because a lambda may capture only effectively final locals.
        HubTestSupport.waitFor(() -> (next[0] = Shadows.shadowOf(form).getNextStartedActivity()) != null);

        // The service request carried the picked member's code, not the typed text.
        assertEquals("RT1002", HubTestSupport.lastServiceCall().get("MEMBERCODE"));
        MemberLedgerReport report = ReportsTestSupport.open(MemberLedgerReport.class, next[0]);
        List<String> rows = ReportsTestSupport.rows((RecyclerView) report.findViewById(R.id.listmLedger));
        assertEquals(2, rows.size());
        // Each row begins with today's 10-character date inside a 22-character leading column,
        // which substring(22) strips before comparing the rest.
        assertEquals(Store.today(), rows.get(0).substring(0, 10));
        // The running balance starts from the member's 5000: 5000 + 500 = 5500.00, then 5500 - 199
        // = 5301.00; credit and debit sit in separate columns.
        assertEquals("Topup from Shah Distributors (DT1001) | 500.00 | 0.00 | 5500.00", rows.get(0).substring(22));
        assertEquals("Trn No. 9101 9811111111 | 0.00 | 199.00 | 5301.00", rows.get(1).substring(22));
    }

    @Test
    public void discountLedgerListsTodaysDiscountsAndTheFilterNarrowsThePeriod() throws Exception {
        Store.Member ravi = backend.store().memberByCode("RT1002");
        // A 200 recharge is expected to produce a 5.00 discount entry in the discount ledger.
        Store.Txn recharge = backend.store().addTransaction(ravi, "1", "9811111111", 200, "Success", "Recharge successful");
        ReportsTestSupport.login("9000000001", "Retail123");
        MemberDiscLedgerReportInput screen = ReportsTestSupport.open(MemberDiscLedgerReportInput.class);
        // Accepts the dialog the screen shows on opening, which loads the entries listed below.
        ReportsTestSupport.press(AlertDialog.BUTTON_POSITIVE);
        RecyclerView list = screen.findViewById(R.id.trnreport);
        HubTestSupport.waitFor(() -> list.getAdapter() != null);

        List<String> rows = ReportsTestSupport.rows(list);
        assertEquals(1, rows.size());
        // The discount row reads credit 5.00, debit 0.00 and running balance 5.00.
        assertEquals("Discount on Trn No. " + recharge.trnNo + " 9811111111 | 5.00 | 0.00 | 5.00", rows.get(0).substring(22));

        // a range before today has no discount
        screen.findViewById(R.id.fab_filter).performClick();
        // The filter opens a platform DialogFragment tagged "Datepickerdialog" that holds two
        // DatePickers, from and to.
        HubTestSupport.waitFor(() -> screen.getFragmentManager().findFragmentByTag("Datepickerdialog") != null);
        Dialog picker = ((android.app.DialogFragment) screen.getFragmentManager().findFragmentByTag("Datepickerdialog")).getDialog();
        List<DatePicker> pickers = ReportsTestSupport.find(picker.getWindow().getDecorView(), DatePicker.class);
        // DatePicker months are zero-based, so month 0 is January; the request below carries them
        // as "1/1/2024" and "31/1/2024", unpadded.
        pickers.get(0).updateDate(2024, 0, 1);
        pickers.get(1).updateDate(2024, 0, 31);
        ((AlertDialog) picker).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the picker's result reach the screen before the next dialog's button is pressed.
        ShadowLooper.idleMainLooper();
        ReportsTestSupport.press(AlertDialog.BUTTON_POSITIVE);
        // the no-data alert
        HubTestSupport.waitFor(() -> screen.getString(R.string.trnnotfound).equals(ReportsTestSupport.alert()));

        // FDT and TDT are sent in day/month/year order.
        assertEquals("1/1/2024", HubTestSupport.lastServiceCall().get("FDT"));
        assertEquals("31/1/2024", HubTestSupport.lastServiceCall().get("TDT"));
    }

    @Test
    public void firmNameEditedAfterPickingIsNotTakenForThePickedFirm() throws Exception {
        ReportsTestSupport.login("9000000002", "Dist123");
        ReportsTestSupport.loadMembersAndServices();
        MemberLedger form = ReportsTestSupport.open(MemberLedger.class);
        AutoCompleteTextView firm = form.findViewById(R.id.autoCompleteTextView1);
        firm.setText("Ravi");
        HubTestSupport.waitFor(() -> firm.getAdapter().getCount() == 1);
        firm.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // the name edited to another firm, no suggestion picked
        firm.setText("Shah Distributors");
        form.findViewById(R.id.btn).performClick();
        // Once the picked firm's name has been overwritten, the form rejects the submit and shows
        // this alert.
        assertEquals("Firm name is not Valid", HubTestSupport.alertMessage());
    }
}
