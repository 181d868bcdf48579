/*
 * Drives the AEPS settlement screen under Robolectric against an in-process backend. Each test
 * logs the retailer in through openAs and waits for the bank list to load. The first test submits
 * a settlement in the order the screen demands: bank radio, amount, bank choice, remarks, then the
 * confirmation dialog. It then checks the screen, the member's two balances and the settlement the
 * backend recorded. The second test shows that a lone decimal point is refused before any request
 * is made.
 */
package com.beldetor;

import static com.beldetor.MoneyTestSupport.dialog;
import static com.beldetor.MoneyTestSupport.idle;
import static com.beldetor.MoneyTestSupport.openAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendRule;
import backend.MoneyActions;
import backend.Store;

/** A retailer settles AEPS earnings to one of its own bank accounts. */
@RunWith(RobolectricTestRunner.class)
public class AEPSSettlementTest {
    /**
     * JUnit builds a new test-class instance for each test method, so each test gets its own rule
     * instance.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void settlementToTheMembersBankEmptiesTheAepsWalletByTheAmount() throws Exception {
        AEPSSettlement screen = openAs("9000000001", "Retail123", AEPSSettlement.class);
        Spinner banks = screen.findViewById(R.id.bankOption);
        // waitFor polls until the bank list has arrived. Position 0 is not a bank: submitting
        // while it is selected gives "Please Select Bank" below.
        MoneyTestSupport.waitFor(() -> banks.getCount() == 2);
        assertEquals("1000.00", ((EditText) screen.findViewById(R.id.avamount)).getText().toString());

        // The amount is typed before any bank is picked, so the bank check is the one that fails
        // on this first submit.
        screen.findViewById(R.id.rd_bank).performClick();
        ((EditText) screen.findViewById(R.id.samount)).setText("400");
        screen.findViewById(R.id.buttonSubmit).performClick();
        assertEquals("Please Select Bank", MoneyTestSupport.alertMessage());
        MoneyTestSupport.dialog().dismiss();

        // Choosing the account fills the account-number field. idle() lets the selection listener
        // run before the field is read.
        banks.setSelection(1);
        idle();
        assertEquals("123456789012", ((EditText) screen.findViewById(R.id.acno)).getText().toString());
        ((EditText) screen.findViewById(R.id.remarks)).setText("Weekly payout");
        screen.findViewById(R.id.buttonSubmit).performClick();

        // Waiting for the yes button tells the confirmation dialog apart from a plain alert.
        MoneyTestSupport.waitFor(() -> dialog() != null && dialog().findViewById(R.id.btDialogYes) != null);
        String quote = String.valueOf(((TextView) dialog().findViewById(R.id.dialog_message)).getText());
        // 400 was entered but 398.00 is quoted, so 2.00 is held back from the transfer. The AEPS
        // wallet still falls by the full 400 (1000.00 to 600.00).
        assertTrue(quote, quote.contains("Transfer Amount : 398.00") && quote.contains("Bank Name : Union Trust Bank"));
        dialog().findViewById(R.id.btDialogYes).performClick();

        MoneyTestSupport.waitFor(() -> "600.00".equals(((EditText) screen.findViewById(R.id.avamount)).getText().toString()));
        assertTrue(MoneyTestSupport.alertMessage().startsWith("Settlement of Rs. 398.00 to account 123456789012 done"));
        Store.Member retailer = backend.store().member("9000000001");
        assertEquals(600.0, retailer.dmrBalance, 0.001);
        // Only dmrBalance moves: 1000 - 400 = 600, and the main balance stays at 5000.
        assertEquals(5000.0, retailer.balance, 0.001);
        MoneyActions.Settlement s = MoneyActions.data().settlements.get(0);
        // The recorded settlement keeps the type and bank id sent for the bank option and the
        // chosen account, plus the typed remarks.
        assertEquals(2, s.type);
        assertEquals(31, s.bankId);
        assertEquals("Weekly payout", s.remarks);
    }

    @Test
    public void lonePointAsTheSettlementAmountIsAskedAgain() throws Exception {
        AEPSSettlement screen = openAs("9000000001", "Retail123", AEPSSettlement.class);
        Spinner banks = screen.findViewById(R.id.bankOption);
        MoneyTestSupport.waitFor(() -> banks.getCount() == 2);
        EditText amount = screen.findViewById(R.id.samount);
        // The field is emptied and a single "." typed in. It holds text but no number, so the
        // screen asks again and no settlement is recorded.
        amount.setText("");
        amount.getText().append(".");
        screen.findViewById(R.id.buttonSubmit).performClick();
        assertEquals("Please Enter Valid Settlement Amount", MoneyTestSupport.alertMessage());
        assertTrue(MoneyActions.data().settlements.isEmpty());
    }
}
