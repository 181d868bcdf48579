/*
 * Drives the bank screens through Robolectric against the BackendRule backend: openAs logs a
 * member in and opens the screen, and each test then reads both the widgets and the backend's
 * stored data. waitFor covers screen and store state that changes only after a reply has been
 * handled, and idle runs work posted by a click. The distributor test adds an account, checks the
 * stored record and the listed row, then picks the row to refill the form. The retailer test edits
 * a saved account and then adds a new one, checking that the edit did not leave the form bound to
 * the old record.
 */
package com.beldetor;

import static com.beldetor.MoneyTestSupport.dialog;
import static com.beldetor.MoneyTestSupport.idle;
import static com.beldetor.MoneyTestSupport.openAs;
import static org.junit.Assert.assertEquals;

import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendRule;
import backend.MoneyActions;

/** The bank screens: a distributor's own accounts (add, list), the company's accounts to pay into. */
@RunWith(RobolectricTestRunner.class)
public class SelfBankMasterTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Sets a form field by view id; the view must be an EditText, or the cast throws
     * ClassCastException.
     */
    private static void type(SelfBankMaster screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void addedAccountIsSavedAndListed() throws Exception {
        SelfBankMaster screen = openAs("9000000002", "Dist123", SelfBankMaster.class);
        AutoCompleteTextView bank = screen.findViewById(R.id.selectbank);
        // The bank picker's adapter is filled only after the bank list reply. Four banks must be
        // present before typing, so the filter below runs on the full list.
        MoneyTestSupport.waitFor(() -> bank.getAdapter() != null && bank.getAdapter().getCount() == 4);

        bank.setText("western");
        // Typing "western" narrows the four banks to one, which then sits at position 0.
        MoneyTestSupport.waitFor(() -> bank.getAdapter().getCount() == 1);
        // Calls the picker's item listener directly with position 0 and a null parent and view,
        // instead of tapping the dropdown popup; this is what selects the bank later stored with
        // id 103.
        bank.getOnItemClickListener().onItemClick(null, null, 0, 0);
        type(screen, R.id.branch, "Relief Road");
        type(screen, R.id.acno, "778899001122");
        type(screen, R.id.acname, "Dinesh Shah");
        type(screen, R.id.ifsc, "WCBK0000777");
        type(screen, R.id.accounttype, "Current");
        type(screen, R.id.upiid, "dinesh@wcbank");
        ((CheckBox) screen.findViewById(R.id.upichk)).setChecked(true);
        screen.findViewById(R.id.btnSubmit).performClick();

        // Success is read from the alert text, and only after it appears does the store hold the
        // new account.
        MoneyTestSupport.waitFor(() -> "Bank account added successfully".equals(MoneyTestSupport.alertMessage()));
        // The account number field is empty again, so the form is cleared after a successful add.
        assertEquals("", ((EditText) screen.findViewById(R.id.acno)).getText().toString());
        // Index 1: the store already holds one account before this one, so the new record is the
        // second.
        MoneyActions.SelfBank saved = MoneyActions.data().selfBanks.get(1);
        assertEquals("1001", saved.memberId);
        assertEquals(103, saved.bankId);
        assertEquals("Western Commercial Bank", saved.bankName);
        // The checked UPI box is stored as the string "1".
        assertEquals("1", saved.upiActive);
        MoneyTestSupport.dialog().dismiss();

        // Opens the member's own accounts in a dialog; the wait covers both the dialog appearing
        // and its list view being present.
        screen.findViewById(R.id.selfbanklist).performClick();
        MoneyTestSupport.waitFor(() -> dialog() != null && dialog().findViewById(R.id.rvselfbanklist) != null);
        RecyclerView accounts = dialog().findViewById(R.id.rvselfbanklist);
        MoneyTestSupport.waitFor(() -> accounts.findViewHolderForAdapterPosition(0) != null);
        // The store holds two accounts but only one row is shown, so the list holds only this
        // member's accounts.
        assertEquals(1, accounts.getAdapter().getItemCount());
        TextView number = accounts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sb_acno);
        assertEquals("778899001122", number.getText().toString());
        // picking it fills the form again, to edit it
        accounts.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Runs the posted main-looper work so the picked account is written back into the form
        // before it is read.
        idle();
        assertEquals("Western Commercial Bank", bank.getText().toString());
        assertEquals("WCBK0000777", ((EditText) screen.findViewById(R.id.ifsc)).getText().toString());
    }

    @Test
    public void companyAccountsComeFromTheLoginReply() throws Exception {
        // The retailer's company accounts: two rows, the first checked for its bank name and IFSC.
        BankDetailsActivity screen = openAs("9000000001", "Retail123", BankDetailsActivity.class);
        RecyclerView banks = screen.findViewById(R.id.report_list);
        MoneyTestSupport.waitFor(() -> banks.getAdapter() != null && banks.findViewHolderForAdapterPosition(0) != null);
        assertEquals(2, banks.getAdapter().getItemCount());
        android.view.View first = banks.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Union Trust Bank", ((TextView) first.findViewById(R.id.b_name)).getText().toString());
        assertEquals("UTBK0000123", ((TextView) first.findViewById(R.id.ifsc)).getText().toString());
    }

    @Test
    public void accountTypedAfterASavedOneWasUpdatedIsAddedBesideIt() throws Exception {
        // The retailer already has a saved account in the store; it is picked from the list and
        // edited before anything is added.
        SelfBankMaster screen = openAs("9000000001", "Retail123", SelfBankMaster.class);
        AutoCompleteTextView bank = screen.findViewById(R.id.selectbank);
        MoneyTestSupport.waitFor(() -> bank.getAdapter() != null && bank.getAdapter().getCount() == 4);
        screen.findViewById(R.id.selfbanklist).performClick();
        MoneyTestSupport.waitFor(() -> dialog() != null && dialog().findViewById(R.id.rvselfbanklist) != null);
        RecyclerView accounts = dialog().findViewById(R.id.rvselfbanklist);
        MoneyTestSupport.waitFor(() -> accounts.findViewHolderForAdapterPosition(0) != null);
        accounts.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        type(screen, R.id.branch, "Ashram Road");
        // With a picked account loaded, submit updates it rather than adding a new one.
        screen.findViewById(R.id.btnSubmit).performClick();
        MoneyTestSupport.waitFor(() -> "Bank account updated successfully".equals(MoneyTestSupport.alertMessage()));
        MoneyTestSupport.dialog().dismiss();

        // then a new account typed in
        bank.setText("western");
        MoneyTestSupport.waitFor(() -> bank.getAdapter().getCount() == 1);
        bank.getOnItemClickListener().onItemClick(null, null, 0, 0);
        type(screen, R.id.branch, "Relief Road");
        type(screen, R.id.acno, "778899001122");
        type(screen, R.id.acname, "Ravi Patel");
        type(screen, R.id.ifsc, "WCBK0000777");
        // No account type or UPI id is typed this time, and the submit still adds a record.
        screen.findViewById(R.id.btnSubmit).performClick();
        MoneyTestSupport.waitFor(() -> "Bank account added successfully".equals(MoneyTestSupport.alertMessage()));
        // Two accounts after the add, and the first still has its own number, so the earlier edit
        // did not make this submit overwrite it.
        assertEquals(2, MoneyActions.data().selfBanks.size());
        assertEquals("123456789012", MoneyActions.data().selfBanks.get(0).accountNo);
    }
}
