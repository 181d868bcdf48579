/*
 * Exercises the ways a retailer adds money to the main wallet, which starts at 5000, plus one
 * refused amount. The gateway test goes from the charge list and quote to a confirmed checkout
 * that returns unpaid, ending in a failed order and no credit. The UPI test checks the remarks
 * prompt and the browser intent built from the order id the backend issued. The QR test checks the
 * amount field's input filter and that one UTR credits the wallet only once. MoneyActions.data()
 * exposes the orders the backend recorded; they are read after the screen's requests finish.
 */
package com.beldetor;

import static com.beldetor.MoneyTestSupport.awaitMessage;
import static com.beldetor.MoneyTestSupport.confirm;
import static com.beldetor.MoneyTestSupport.openAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import backend.BackendRule;
import backend.MoneyActions;

/** Adding money to the wallet from outside: payment gateway, UPI payment page, and a missed QR credit. */
@RunWith(RobolectricTestRunner.class)
public class AddMoneyTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void gatewayCheckoutLeftUnpaidIsReportedAsFailed() throws Exception {
        NewPayUPGActivity screen = openAs("9000000001", "Retail123", NewPayUPGActivity.class);
        RecyclerView charges = screen.findViewById(R.id.list_chargedetails);
        // Waits until the charge list is attached and its first row is bound, so row 0 can be
        // read.
        MoneyTestSupport.waitFor(() -> charges.getAdapter() != null && charges.findViewHolderForAdapterPosition(0) != null);
        // Three rows: the heading row at position 0, then the slab rows sent by the backend.
        assertEquals(3, charges.getAdapter().getItemCount());
        // the slab heading row
        assertEquals("Slab", ((TextView) charges.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.maxamt)).getText().toString());

        ((EditText) screen.findViewById(R.id.amount_et)).setText("700");
        screen.findViewById(R.id.pay_now_button).performClick();
        // Pressing pay only shows a confirmation that quotes the typed amount; the order is
        // started after confirm().
        assertTrue(MoneyTestSupport.message().contains("Amount : 700"));
        // the device has been up for more than the screen's one-second double-tap guard
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        confirm();

        // the checkout comes back without a payment (the stand-in's default): the order is marked failed
        MoneyTestSupport.waitFor(() -> String.valueOf(MoneyTestSupport.alertMessage()).contains("marked failed"));
        // The single recorded order keeps the typed 700, and nothing was paid, so the balance is
        // still 5000.
        MoneyActions.PgOrder order = MoneyActions.data().pgOrders.get(0);
        assertEquals("Failed", order.status);
        assertEquals(700.0, order.amount, 0.001);
        assertTrue(order.message.contains("Transaction cancelled by user."));
        assertEquals(5000.0, backend.store().member("9000000001").balance, 0.001);
    }

    @Test
    public void upiPaymentPageOpensForTheOrder() throws Exception {
        ADDMoneyRoboticsActivity screen = openAs("9000000001", "Retail123", ADDMoneyRoboticsActivity.class);
        ((EditText) screen.findViewById(R.id.et_amount)).setText("450");
        screen.findViewById(R.id.upibtn).performClick();
        // The first tap lacks remarks and is refused with the remarks prompt. Dismissing it lets
        // the next alert check see a new dialog.
        assertEquals(screen.getString(R.string.plsenterremarks), MoneyTestSupport.alertMessage());
        MoneyTestSupport.dialog().dismiss();

        ((EditText) screen.findViewById(R.id.et_remarks)).setText("Morning float");
        screen.findViewById(R.id.upibtn).performClick();
        // A one-element array lets the polling lambda store the intent it finds, since a lambda
        // can only capture effectively final locals.
        Intent[] page = new Intent[1];
        MoneyTestSupport.waitFor(() -> (page[0] = Shadows.shadowOf(screen).getNextStartedActivity()) != null);
        MoneyActions.PgOrder order = MoneyActions.data().pgOrders.get(0);
        assertEquals(Intent.ACTION_VIEW, page[0].getAction());
        // The page address ends with the order id the backend issued, so the intent can only be
        // built after the order exists.
        assertEquals("https://www.payments.example/upipg/pay.aspx?ordid=" + order.orderId, page[0].getDataString());
        assertEquals(450.0, order.amount, 0.001);
        assertEquals("Morning float", order.remarks);
        // After the page opens, the amount field is emptied.
        assertEquals("", ((EditText) screen.findViewById(R.id.et_amount)).getText().toString());
    }

    @Test
    public void missedQrPaymentIsCreditedOnlyOnce() throws Exception {
        IciciComplain screen = openAs("9000000001", "Retail123", IciciComplain.class);
        ((EditText) screen.findViewById(R.id.editutrno)).setText("412345678901");
        EditText amount = screen.findViewById(R.id.pAmount);
        // the field takes whole rupees only (the screen reads an int): a typed '.' and a tenth digit are refused
        amount.getText().append("412.50");
        // "412.50" lands as "41250" because the point is dropped. Appending "12345" then keeps
        // four of the five digits: nine digits in all, the fifth appended one refused.
        assertEquals("41250", amount.getText().toString());
        amount.getText().append("12345");
        assertEquals("412501234", amount.getText().toString());
        // setText replaces the filtered value. Crediting 500 takes the balance from 5000 to 5500.
        amount.setText("500");
        screen.findViewById(R.id.button4).performClick();
        MoneyTestSupport.waitFor(() -> String.valueOf(MoneyTestSupport.alertMessage()).contains("credited to your wallet"));
        assertEquals(5500.0, backend.store().member("9000000001").balance, 0.001);
        MoneyTestSupport.dialog().dismiss();

        // The same UTR is sent a second time. The reply says it is already credited and the
        // balance stays at 5500.
        screen.findViewById(R.id.button4).performClick();
        MoneyTestSupport.waitFor(() -> String.valueOf(MoneyTestSupport.alertMessage()).contains("already credited"));
        assertEquals(5500.0, backend.store().member("9000000001").balance, 0.001);
    }

    @Test
    public void lonePointAsTheUpiAmountIsAskedAgain() throws Exception {
        ADDMoneyRoboticsActivity screen = openAs("9000000001", "Retail123", ADDMoneyRoboticsActivity.class);
        ((EditText) screen.findViewById(R.id.et_amount)).getText().append(".");
        ((EditText) screen.findViewById(R.id.et_remarks)).setText("Morning float");
        screen.findViewById(R.id.upibtn).performClick();
        assertEquals(screen.getString(R.string.plsentercrectamnt), MoneyTestSupport.alertMessage());
        assertTrue(MoneyActions.data().pgOrders.isEmpty());
    }
}
