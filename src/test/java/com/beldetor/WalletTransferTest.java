/*
 * Robolectric test of moving money from the retailer's main wallet to its DMR wallet. It checks
 * the refusal of 6000 against the 5000 available, and the quote that leaves balances untouched.
 * After confirming, it checks both store balances, StatusHandler's cached main|DMR pair and the
 * screen's refreshed available amount.
 */
package com.beldetor;

import static com.beldetor.MoneyTestSupport.awaitMessage;
import static com.beldetor.MoneyTestSupport.confirm;
import static com.beldetor.MoneyTestSupport.openAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.norvalia.BeansLib.StatusHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendRule;
import backend.Store;

/** A retailer moves money from the main wallet to the DMR wallet: quote, then confirm. */
@RunWith(RobolectricTestRunner.class)
public class WalletTransferTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void confirmedTransferMovesTheAmountBetweenTheWallets() throws Exception {
        WalletTransfer screen = openAs("9000000001", "Retail123", WalletTransfer.class);
        EditText available = screen.findViewById(R.id.avamount);
        EditText amount = screen.findViewById(R.id.samount);
        assertEquals("5000.00", available.getText().toString());

        amount.setText("6000");
        screen.findViewById(R.id.buttonSubmit).performClick();
        // 6000 exceeds the 5000.00 shown as available, so the submit stops at this alert before
        // any quote.
        assertEquals("Insufficient Available Amount for Settlement", MoneyTestSupport.alertMessage());
        MoneyTestSupport.dialog().dismiss();

        amount.setText("1500");
        ((EditText) screen.findViewById(R.id.remarks)).setText("For transfers");
        screen.findViewById(R.id.buttonSubmit).performClick();
        // The quote prints the amount as 1500.0, the way a double is shown, not as typed.
        String quote = awaitMessage("Transfer Amount : 1500.0");
        assertTrue(quote.contains("Disc(Rs) : 0.00"));
        // Quoting alone moves nothing; only the confirm does.
        assertEquals(5000.0, backend.store().member("9000000001").balance, 0.001);
        confirm();

        MoneyTestSupport.waitFor(() -> "Rs. 1500.00 transferred to DMR wallet".equals(MoneyTestSupport.alertMessage()));
        Store.Member retailer = backend.store().member("9000000001");
        // With a discount of 0.00 the whole 1500 leaves the main wallet: 5000 - 1500 = 3500.
        assertEquals(3500.0, retailer.balance, 0.001);
        assertEquals(2500.0, retailer.dmrBalance, 0.001);
        assertEquals("3500.00|2500.00", StatusHandler.getBalance());
        // The available field shows the new main balance without reopening the screen.
        assertEquals("3500.00", available.getText().toString());
    }
}
