/*
 * Robolectric tests of the top-up request screen, driven as the seed retailer. Each test waits for
 * the server-fed payment-mode and account spinners, fills the amount and PIN, and submits. It then
 * clears two confirm dialogs: the wallet choice, then the request summary. One test installs a UPI
 * handler and follows the request through the app list, the started payment intent and the app's
 * reply. The others check the bank-transfer answer, and that a cash request made after a bank
 * transfer stores bank id "0".
 */
package com.beldetor;

import static com.beldetor.MoneyTestSupport.awaitMessage;
import static com.beldetor.MoneyTestSupport.confirm;
import static com.beldetor.MoneyTestSupport.dialog;
import static com.beldetor.MoneyTestSupport.openAs;
import static com.beldetor.MoneyTestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import backend.BackendRule;
import backend.MoneyActions;
import backend.Store;

/** A retailer asks its parent for a top-up and pays it by UPI, or asks the admin for one paid by bank transfer. */
@RunWith(RobolectricTestRunner.class)
public class TopupRequestTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /** Paytm is installed and takes upi:// links. */
    private static void installPaytm() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("upi");
        MoneyTestSupport.install(new ComponentName("net.one97.paytm", "net.one97.paytm.UpiPay"), filter);
    }

    @Test
    public void requestToTheParentPaidByUpiIsRecordedWithTheAppsAnswer() throws Exception {
        installPaytm();
        TopupRequest screen = openAs("9000000001", "Retail123", TopupRequest.class);
        Spinner modes = screen.findViewById(R.id.paymentOption);
        Spinner accounts = screen.findViewById(R.id.bankOption);
        // the payment modes come from the server, UPI Transfer preselected (the last of the bank
        // lists its loading asks for fills the list, the earlier ones are cancelled)
        MoneyTestSupport.waitFor(() -> modes.getCount() == 4 && "UPI Transfer".equals(modes.getSelectedItem()) && accounts.getCount() > 0);

        // Choosing the parent as recipient reloads the account spinner. The test waits for its two
        // entries with position 1 selected, so the submit below uses the parent's list and not the
        // one loaded at start.
        screen.findViewById(R.id.rd_parent).performClick();
        MoneyTestSupport.waitFor(() -> accounts.getCount() == 2 && accounts.getSelectedItemPosition() == 1);
        ((EditText) screen.findViewById(R.id.amount)).setText("500");
        ((EditText) screen.findViewById(R.id.remarks)).setText("Shop float");
        ((EditText) screen.findViewById(R.id.et_smspin)).setText("1234");
        screen.findViewById(R.id.buttonSubmit).performClick();
        confirm(); // wallet selection: the regular wallet
        // The second dialog's message names the recipient. Checking it before confirming shows the
        // parent radio reached the request.
        assertTrue(MoneyTestSupport.message().contains("Request To : Parent"));
        confirm();

        // the request is recorded for the parent, then the UPI apps are offered
        MoneyTestSupport.waitFor(() -> dialog() != null && dialog().findViewById(R.id.product_listview) != null);
        // The request is stored before any UPI app is picked: by 1001, amount 500, status "0". The
        // payment outcome arrives later as a separate MoneyActions update.
        Store.Topup request = backend.store().topups.get(0);
        assertEquals("1001", request.byId);
        assertEquals(500.0, request.amount, 0.001);
        assertEquals("0", request.status);
        tapRow((ListView) dialog().findViewById(R.id.product_listview), 0);

        // The screen starts the UPI app for a result. The shadow hands back that started intent,
        // then delivers a reply to the screen's result handling.
        ShadowActivity shadow = Shadows.shadowOf(screen);
        Intent pay = shadow.getNextStartedActivityForResult().intent;
        assertEquals("net.one97.paytm", pay.getPackage());
        // In a UPI link, pa is the payee address, tr the transaction reference and am the amount.
        // Here tr is the stored order id, the same id the reply below returns as txnRef.
        assertEquals("rechargeportal@utbank", pay.getData().getQueryParameter("pa"));
        assertEquals(request.orderId, pay.getData().getQueryParameter("tr"));
        assertEquals("500", pay.getData().getQueryParameter("am"));
        // The reply is the key-value string a UPI app puts under the response extra.
        shadow.receiveResult(pay, Activity.RESULT_OK,
                new Intent().putExtra("response", "txnId=PT778&responseCode=00&Status=SUCCESS&txnRef=" + request.orderId));

        // The message names the order id taken from the reply. It appears once the reply has been
        // sent on to the backend.
        awaitMessage("Payment details received for Order No. " + request.orderId);
        MoneyActions.UpiUpdate update = MoneyActions.data().upiUpdates.get(0);
        assertEquals(request.orderId, update.orderId);
        // For this SUCCESS reply the test expects status "-1" and app code "PT". The raw reply
        // string is kept in remarks.
        assertEquals("-1", update.status);
        assertEquals("PT", update.app);
        assertTrue(update.remarks.contains("Status=SUCCESS"));
    }

    @Test
    public void bankTransferRequestFromTheTileShowsItsOwnAnswer() throws Exception {
        // Opens the screen through the home hub's top-up request tile, so the intent is the one
        // that tile builds, not a bare launch.
        TopupRequest screen = Robolectric.buildActivity(TopupRequest.class, Hub.tap(Hub.home("9000000001", "Retail123"),
                0, R.id.rv_transfer, R.id.item_text, R.string.topuprequest)).setup().get();
        Spinner modes = screen.findViewById(R.id.paymentOption);
        Spinner accounts = screen.findViewById(R.id.bankOption);
        MoneyTestSupport.waitFor(() -> modes.getCount() == 4 && accounts.getCount() > 0);
        modes.setSelection(2); // Bank Transfer: the company's accounts
        // Bank Transfer lists three accounts, against two for the parent list in the first test.
        MoneyTestSupport.waitFor(() -> accounts.getCount() == 3);
        accounts.setSelection(1);
        ((EditText) screen.findViewById(R.id.amount)).setText("1750");
        ((EditText) screen.findViewById(R.id.et_smspin)).setText("1234");
        screen.findViewById(R.id.buttonSubmit).performClick();
        confirm(); // wallet selection: the regular wallet
        confirm();

        // Waiting for the stored request first gives its order id, which the expected success
        // message contains.
        MoneyTestSupport.waitFor(() -> !backend.store().topups.isEmpty());
        awaitMessage("Topup request submitted successfully. Order No. " + backend.store().topups.get(0).orderId);
        assertEquals(1750.0, backend.store().topups.get(0).amount, 0.001);
    }

    @Test
    public void cashRequestAfterABankTransferCarriesNoBank() throws Exception {
        TopupRequest screen = openAs("9000000001", "Retail123", TopupRequest.class);
        Spinner modes = screen.findViewById(R.id.paymentOption);
        Spinner accounts = screen.findViewById(R.id.bankOption);
        MoneyTestSupport.waitFor(() -> modes.getCount() == 4 && accounts.getCount() > 0);
        modes.setSelection(2); // Bank Transfer: the company's accounts
        MoneyTestSupport.waitFor(() -> accounts.getCount() == 3);
        accounts.setSelection(1);
        ((EditText) screen.findViewById(R.id.amount)).setText("1750");
        ((EditText) screen.findViewById(R.id.et_smspin)).setText("1234");
        screen.findViewById(R.id.buttonSubmit).performClick();
        confirm(); // wallet selection: the regular wallet
        confirm();
        awaitMessage("Topup request submitted successfully");
        // A third confirm dismisses the success message so the same screen can take a second
        // request.
        confirm();

        modes.setSelection(1); // Cash Deposit: no bank
        // idle lets the mode change reach the screen before the new amount is typed.
        MoneyTestSupport.idle();
        ((EditText) screen.findViewById(R.id.amount)).setText("300");
        ((EditText) screen.findViewById(R.id.et_smspin)).setText("1234");
        screen.findViewById(R.id.buttonSubmit).performClick();
        confirm();
        confirm();
        MoneyTestSupport.waitFor(() -> backend.store().topups.size() == 2);
        // The check is made on the second stored request, after trimming, so only the id itself
        // counts. The account picked under Bank Transfer must not be carried into the cash
        // request.
        assertEquals("0", backend.store().topups.get(1).bankId.trim());
    }
}
