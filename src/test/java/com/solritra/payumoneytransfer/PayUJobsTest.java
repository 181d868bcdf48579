/*
 * Walks PayU money-transfer jobs end to end, starting each test from the hub's home screen and
 * opening a screen through the PayU menu pager. The tests type and click through MoneyTransferHub
 * helpers, and call answered for each backend action the screen must make, counted by action name.
 * After each reply, a test checks both the screen and the backend's own records, namely
 * MoneyTransferActions.data() and the retailer's Store member. The backend rule is a field, so
 * JUnit creates a new one for every test.
 */
package com.solritra.payumoneytransfer;

import static com.solritra.MoneyTransferHub.answered;
import static com.solritra.MoneyTransferHub.click;
import static com.solritra.MoneyTransferHub.dialogWith;
import static com.solritra.MoneyTransferHub.opened;
import static com.solritra.MoneyTransferHub.otpSentTo;
import static com.solritra.MoneyTransferHub.press;
import static com.solritra.MoneyTransferHub.returned;
import static com.solritra.MoneyTransferHub.row;
import static com.solritra.MoneyTransferHub.screen;
import static com.solritra.MoneyTransferHub.text;
import static com.solritra.MoneyTransferHub.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.beldetor.HomePage;
import com.norvalia.BeansLib.StatusHandler;
import com.solritra.MoneyTransferHub;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendRule;
import backend.MoneyTransferActions;
import backend.MoneyTransferActions.Sender;
import backend.MoneyTransferActions.Transfer;
import backend.Store;

/**
 * The PayU channel's jobs from PayUMTHomePage's menu (send money, transaction report) against the
 * backend stand-in: an unknown sender sent to registration and verified by OTP; a beneficiary's
 * account verified (the wallet refreshed for the charge), added by OTP and another deleted by OTP;
 * money sent; the report with a status inquiry. Seed sender 9876500003 (Chitra Nair) has Meena
 * Iyer and Farhan Sheikh; the DMR wallet holds Rs. 1000.
 */
@RunWith(RobolectricTestRunner.class)
public class PayUJobsTest {
    /**
     * Seed sender whose two beneficiaries the beneficiary and transfer tests act on.
     */
    private static final String CHITRA = "9876500003";

    @Rule
    public BackendRule backend = new BackendRule();

    private HomePage home;

    @Before
    public void setUp() {
        // Each test begins on the hub's home screen, and menu reaches the PayU pages from there.
        home = MoneyTransferHub.home();
    }

    private Store.Member retailer() {
        // The retailer's store record, read to check the DMR wallet after a transfer.
        return backend.store().memberByMobile(MoneyTransferHub.RETAILER);
    }

    private static Sender sender(String mobile) {
        // Looks only at PayU senders, so a sender with the same mobile under another provider is
        // skipped. It returns null when nothing matches, and a caller that reads a field from that
        // null fails.
        for (Sender s : MoneyTransferActions.data().senders) {
            if (s.provider.equals(MoneyTransferActions.PAYU) && s.mobile.equals(mobile)) return s;
        }
        return null;
    }

    /** Taps the menu page with this title and gives the screen it opens. */
    private <T extends Activity> T menu(String title, Class<T> type) {
        // Only pages the pager has already created as children are searched, and the title must
        // match exactly. A title that is not found fails the test with an AssertionError instead
        // of returning null.
        ViewPager pager = MoneyTransferHub.payuHome(home);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (title.equals(text(page, R.id.item_title))) {
                page.performClick();
                // The new screen is started from the pager's context, which is the hosting
                // activity, so opened looks for it there.
                return opened((Activity) pager.getContext(), type);
            }
        }
        throw new AssertionError(title + " not in the menu");
    }

    private PayUMTSend loggedIn(String mobile, int logins) {
        // logins is how many PYU_CustomerLogin replies should have been answered by this point, so
        // a step that logs in again later passes the next count.
        PayUMTSend send = menu("Send Money", PayUMTSend.class);
        type(screen(send), R.id.senderMob, mobile);
        click(screen(send), R.id.btnSubmit);
        answered("PYU_CustomerLogin", logins);
        return send;
    }

    @Test
    public void anUnknownSenderIsSentToRegistrationAndVerifiedByOtp() {
        PayUMTSend send = loggedIn("9812355555", 1);
        // The login reply reports that no such sender exists, and pressing OK on that alert is
        // what opens the registration sheet.
        press("Sender 9812355555 is not registered. Kindly register the sender.", "OK");

        View form = dialogWith("Sender Registration").getWindow().getDecorView();
        // The sheet arrives with the mobile typed at login already filled in.
        assertEquals("9812355555", text(form, R.id.SenderMob));
        type(form, R.id.SenderFName, "Tara");
        type(form, R.id.SenderLName, "Bose");
        type(form, R.id.SenderCity, "Surat");
        click(form, R.id.bottomDialog_register);
        answered("PYU_CustomerEnroll", 1);
        // The backend stores the first and last names joined by a space.
        assertEquals("Tara Bose", sender("9812355555").name);

        View otp = dialogWith("Add Customer OTP").getWindow().getDecorView();
        // The code is read back from what the backend sent to this mobile, so the test never
        // hardcodes an OTP.
        type(otp, R.id.benOTP, otpSentTo("9812355555"));
        click(otp, R.id.bottomDialog_submit);
        answered("PYU_VerifyCustomer", 1);
        // A successful verification is followed by a second login, which fills in the sender
        // details checked below.
        answered("PYU_CustomerLogin", 2);

        assertTrue(sender("9812355555").verified);
        assertEquals("Tara Bose", text(screen(send), R.id.sender_name));
        assertEquals(View.VISIBLE, send.findViewById(R.id.senderDetailLayout).getVisibility());
    }

    @Test
    public void aVerifiedAccountIsAddedByOtpAndAnotherBeneficiaryDeletedByOtp() {
        PayUMTSend send = loggedIn(CHITRA, 1);
        click(screen(send), R.id.add_button);
        PayUAddRecipient add = opened(send, PayUAddRecipient.class);
        View v = screen(add);
        // The bank list loads once the add screen opens, so a bank can only be picked after this
        // reply.
        answered("PYU_GetBankList", 1);
        MoneyTransferHub.pick(add.findViewById(R.id.autoCompleteBank), "City Co-operative Bank");
        type(v, R.id.acno, "200300400906");
        click(v, R.id.btnVerify);
        answered("PYU_VerifyBeneficiary", 1);
        // Verification returns the account holder's name and fills the beneficiary name field with
        // it.
        dialogWith("Account verified: Omkar Patil. Rs. 3.00 charged");
        assertEquals("Omkar Patil", text(v, R.id.rec_name));
        // the wallet is read again for the verify charge
        answered("GetBalance", 1);
        // The second part is the DMR wallet: 1000.00 less the 3.00 verify charge gives 997.00. The
        // first part is unchanged.
        assertEquals("5000.00|997.00", StatusHandler.getBalance());

        type(v, R.id.rec_mobno, "9823400006");
        click(v, R.id.btnSubmit);
        answered("PYU_AddBeneficiary", 1);
        View otp = dialogWith("Add Beneficiary OTP").getWindow().getDecorView();
        type(otp, R.id.benOTP, otpSentTo(CHITRA));
        click(otp, R.id.bottomDialog_submit);
        answered("PYU_SubmitABOTP", 1);
        press("Beneficiary added successfully", "OK");
        // returned hands the add screen's result back to the send screen, which then logs in again
        // to reload its list.
        returned(send, add);
        answered("PYU_CustomerLogin", 2);

        RecyclerView rows = send.findViewById(R.id.recycler_view_recycler_view);
        // The list holds Meena Iyer and Farhan Sheikh from the seed plus the new beneficiary,
        // which is added at the end (index 2).
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("Omkar Patil", text(row(rows, 2), R.id.recepient_name));

        // Row 1 is Farhan Sheikh. Deleting needs a confirm dialog and then an OTP, and each makes
        // its own backend call.
        click(row(rows, 1), R.id.deleteButton);
        press("Are you sure you want to delete Farhan Sheikh?", "Yes");
        answered("PYU_DeleteBeneficiary", 1);
        View delete = dialogWith("Delete Beneficiary OTP").getWindow().getDecorView();
        type(delete, R.id.benOTP, otpSentTo(CHITRA));
        click(delete, R.id.bottomDialog_submit);
        answered("PYU_SubmitDBOTP", 1);

        dialogWith("Beneficiary Deleted Successfully");
        // The list shrinks to two and keeps its order, so Omkar Patil moves up to index 1. The
        // backend's own record agrees.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Meena Iyer", text(row(rows, 0), R.id.recepient_name));
        assertEquals("Omkar Patil", text(row(rows, 1), R.id.recepient_name));
        assertEquals(2, sender(CHITRA).recipients.size());
    }

    @Test
    public void aBankNameRetypedAfterPickingIsNotTakenForThePickedBank() {
        PayUMTSend send = loggedIn(CHITRA, 1);
        click(screen(send), R.id.add_button);
        PayUAddRecipient add = opened(send, PayUAddRecipient.class);
        View v = screen(add);
        answered("PYU_GetBankList", 1);
        MoneyTransferHub.pick(add.findViewById(R.id.autoCompleteBank), "City Co-operative Bank");
        // Typing over the picked name leaves text that no longer matches the pick, so the screen
        // must not treat it as that bank.
        type(v, R.id.autoCompleteBank, "Western Federal Bank");
        type(v, R.id.acno, "200300400906");
        click(v, R.id.btnVerify);
        dialogWith("Please select a bank from the list");
        // The screen refuses the request locally, so the verify action is never called.
        assertEquals(0, MoneyTransferHub.calls("PYU_VerifyBeneficiary"));
    }

    @Test
    public void moneyGoesByImpsAfterTheChargeIsConfirmedAndNotAboveTheBalance() {
        PayUMTSend send = loggedIn(CHITRA, 1);
        RecyclerView rows = send.findViewById(R.id.recycler_view_recycler_view);
        click(row(rows, 0), R.id.sendButton);
        View sheet = dialogWith("Send Money").getWindow().getDecorView();
        // 900 plus the 10.00 charge is 910, which fits within the 1000 wallet.
        type(sheet, R.id.send_amount, "900");
        type(sheet, R.id.smsPin, MoneyTransferHub.SMS_PIN);
        click(sheet, R.id.bottomDialog_send);
        answered("PYU_GetTransactionCharge", 1);
        // The charge confirmation names the transfer mode, and the money is sent only after Yes is
        // pressed on it.
        dialogWith("TrnMode : IMPS");
        press("Charge : 10.00", "Yes");
        answered("PYU_TransactionRequest", 1);

        List<Transfer> transfers = MoneyTransferActions.data().transfers;
        Transfer t = transfers.get(transfers.size() - 1);
        // The success message carries the transaction id and UTR that the backend created for the
        // newest transfer.
        dialogWith("Rs. 900.00 sent to Meena Iyer by IMPS. Trn Id " + t.trnId + ", UTR " + t.utr);
        assertEquals("PYU", t.provider);
        // 1000 − 900 − 10 = 90, and this shows both in the store and in the balance the app now
        // displays.
        assertEquals(90.0, retailer().dmrBalance, 0.001);
        assertEquals("5000.00|90.00", StatusHandler.getBalance());
        assertEquals("23350.00", text(screen(send), R.id.sender_limit));

        click(row(rows, 0), R.id.sendButton);
        sheet = dialogWith("Send Money").getWindow().getDecorView();
        // 85 plus the 10.00 charge is 95, which is more than the 90 left, so the backend refuses
        // the transfer after confirmation.
        type(sheet, R.id.send_amount, "85");
        type(sheet, R.id.smsPin, MoneyTransferHub.SMS_PIN);
        click(sheet, R.id.bottomDialog_send);
        answered("PYU_GetTransactionCharge", 2);
        press("Charge : 10.00", "Yes");
        answered("PYU_TransactionRequest", 2);
        dialogWith("Insufficient balance in your DMR wallet. Available balance Rs. 90.00");
        assertEquals(90.0, retailer().dmrBalance, 0.001);
        // The wallet is unchanged and no transfer was recorded: the last entry is still the first
        // transfer.
        assertEquals(t, transfers.get(transfers.size() - 1));
    }

    @Test
    public void theReportShowsTodaysTransferAndItsStatus() {
        PayUMTReport report = menu("Transaction Report", PayUMTReport.class);
        click(screen(report), R.id.btnSearch);
        answered("PYU_TransactionReport", 1);
        ViewPager cards = report.findViewById(R.id.card_pager);
        // Laying out the pager makes it create its card views, which getChildAt then reads.
        MoneyTransferHub.layout(cards);
        assertEquals(1, cards.getAdapter().getCount());
        View card = cards.getChildAt(0);
        assertEquals("MT5103", text(card, R.id.mt_trnid));
        assertEquals("Farhan Sheikh", text(card, R.id.mt_rec_name));
        assertEquals("750.00", text(card, R.id.mt_amount));
        assertEquals("Success", text(card, R.id.mt_status));

        // The card's button asks the backend for this transfer's current status, and the screen
        // shows the full summary.
        click(card, R.id.loading_btn);
        answered("PYU_TransactionInquiry", 1);
        dialogWith("Trn Id MT5103: Rs. 750.00 to Farhan Sheikh, Western Federal Bank A/c 300400500603 by IMPS is Success. UTR 410203040503");
    }
}
