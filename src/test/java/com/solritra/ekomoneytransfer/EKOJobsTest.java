/*
 * Drives the EKO money-transfer screens end to end under Robolectric, starting from a fresh home
 * page, typing and clicking through activities and dialogs. After each step it checks both the UI
 * and the backend records. The count passed to answered is a running total for each API name
 * within a test, so EKO_CustomerLogin 3 means the third login of that test, not the third since
 * the previous check. The sender and retailer helpers re-read the records each time, so balance
 * and recipient checks reflect what the screens asked the server to change.
 */
package com.solritra.ekomoneytransfer;

import static com.solritra.MoneyTransferHub.answered;
import static com.solritra.MoneyTransferHub.click;
import static com.solritra.MoneyTransferHub.dialogWith;
import static com.solritra.MoneyTransferHub.opened;
import static com.solritra.MoneyTransferHub.otpSentTo;
import static com.solritra.MoneyTransferHub.press;
import static com.solritra.MoneyTransferHub.returned;
import static com.solritra.MoneyTransferHub.row;
import static com.solritra.MoneyTransferHub.text;
import static com.solritra.MoneyTransferHub.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendRule;
import backend.MoneyTransferActions;
import backend.MoneyTransferActions.Recipient;
import backend.MoneyTransferActions.Sender;
import backend.MoneyTransferActions.Transfer;
import backend.Store;

/**
 * The EKO channel's jobs against the backend stand-in: a sender registered and verified, a
 * beneficiary verified and added and another deleted by OTP, money sent, and the report, a status
 * inquiry and the refund of a failed transfer. Seed sender 9876500001 (Asha Rao) has Kiran Rao and
 * Meena Iyer; the retailer's DMR wallet holds Rs. 1000.
 */
@RunWith(RobolectricTestRunner.class)
public class EKOJobsTest {
    /**
     * Seed EKO sender used by the logged-in tests; because it already has two beneficiaries, a
     * newly added one lands at list index 2.
     */
    private static final String ASHA = "9876500001";

    /**
     * Rule created per test instance; the retailer's wallet is read through its store().
     */
    @Rule
    public BackendRule backend = new BackendRule();

    private HomePage home;

    @Before
    public void setUp() {
        // A fresh home page for each test; every screen below is opened from it.
        home = MoneyTransferHub.home();
    }

    /**
     * Looks the retailer up by mobile on every call, so dmrBalance reflects debits and refunds
     * made since the test began.
     */
    private Store.Member retailer() {
        return backend.store().memberByMobile(MoneyTransferHub.RETAILER);
    }

    /**
     * Linear scan of all senders, limited to the EKO provider; returns null when none matches, so
     * a missing sender fails the caller with a NullPointerException.
     */
    private static Sender sender(String mobile) {
        for (Sender s : MoneyTransferActions.data().senders) {
            if (s.provider.equals(MoneyTransferActions.EKO) && s.mobile.equals(mobile)) return s;
        }
        return null;
    }

    /**
     * Typing the mobile alone starts EKO_CustomerLogin with no button press, so the first login is
     * checked right after typing. Callers then see the registration form, the OTP prompt or the
     * sender details, depending on the sender's state.
     */
    private EKOMTSend loggedIn(String mobile) {
        EKOMTSend send = MoneyTransferHub.ekoSend(home);
        type(send.getWindow().getDecorView(), R.id.senderMob, mobile);
        answered("EKO_CustomerLogin", 1);
        return send;
    }

    @Test
    public void anUnknownSenderIsRegisteredThenVerifiedWithTheOtpSentToIt() {
        // An unregistered number, so the login answer opens the registration form instead of the
        // sender details.
        EKOMTSend send = loggedIn("9812312345");

        EKORegistration form = opened(send, EKORegistration.class);
        View v = form.getWindow().getDecorView();
        // The form arrives prefilled with the mobile typed on the send screen.
        assertEquals("9812312345", text(v, R.id.SenderMob));
        type(v, R.id.SenderFName, "Ravi");
        type(v, R.id.SenderLName, "Kumar");
        click(v, R.id.bottomDialog_register);
        answered("EKO_CustomerEnroll", 1);
        // Dismissing the success dialog closes the form and returns to the send screen, which logs
        // in again.
        press("Sender 9812312345 registered successfully", "OK");
        returned(send, form);

        // logged in again: verification pending, the OTP goes out by itself
        answered("EKO_ResendCOTP", 1);
        dialogWith("Sender verification pending. Enter the OTP sent to 9812312345");
        // The automatic resend also toasts the number it went to.
        assertEquals("OTP sent to 9812312345", ShadowToast.getTextOfLatestToast());
        View main = send.getWindow().getDecorView();
        type(main, R.id.senderOTP, otpSentTo("9812312345"));
        click(main, R.id.button4);
        // Submitting the OTP is followed by a login refresh; 3 counts the first login, the one
        // after returning from the form, and this one.
        answered("EKO_SubmitCOTP", 1);
        answered("EKO_CustomerLogin", 3);

        dialogWith("Sender 9812312345 verified successfully");
        // The stored sender is now verified, and the details panel shows its name, status and a
        // limit formatted to two decimals.
        assertTrue(sender("9812312345").verified);
        assertEquals(View.VISIBLE, send.findViewById(R.id.senderDetailLayout).getVisibility());
        assertEquals(sender("9812312345").name, text(main, R.id.sender_name));
        assertEquals("Verified", text(main, R.id.sender_status));
        assertEquals("25000.00", text(main, R.id.sender_limit));
    }

    @Test
    public void aVerifiedAccountIsAddedAndAnotherBeneficiaryDeletedWithItsOtp() {
        EKOMTSend send = loggedIn(ASHA);
        click(send.getWindow().getDecorView(), R.id.lladdbeneficiary);
        EKOAddRecipient add = opened(send, EKOAddRecipient.class);
        View v = add.getWindow().getDecorView();
        // The account verification fee is shown before any verify call is made.
        assertEquals("A/c Verify Charge Rs. 3.00", text(v, R.id.txt_verifycharge));

        click(v, R.id.updateBank);
        answered("EKO_GetBankList", 1);
        // pick selects a bank from the list loaded by EKO_GetBankList, and that choice fills in an
        // IFSC.
        MoneyTransferHub.pick(add.findViewById(R.id.autoCompleteBank), "Union Trust Bank");
        assertEquals("UTBK0000100", text(v, R.id.ifsc));
        type(v, R.id.acno, "100200300704");
        click(v, R.id.btnVerify);
        answered("EKO_VerifyRecipient", 1);
        press("Account verified: Lalita Desai. Rs. 3.00 charged", "OK");
        assertEquals("Lalita Desai", text(v, R.id.rec_name));
        // After verification the IFSC differs from the one filled in by the bank pick: the verify
        // answer replaces it, along with the holder's name.
        assertEquals("UTBK0000123", text(v, R.id.ifsc));
        // Verification charges the retailer's DMR wallet: 1000 - 3 = 997.
        assertEquals(997.0, retailer().dmrBalance, 0.001);

        type(v, R.id.rec_mobno, "9823400004");
        click(v, R.id.btnSubmit);
        answered("EKO_AddRecipient", 1);
        press("Beneficiary added successfully", "OK");
        returned(send, add);
        // Returning from the add screen logs the sender in again, the second login of this test.
        answered("EKO_CustomerLogin", 2);

        // back on the sender screen the list opens by itself with the new beneficiary
        EKOSendMoney list = opened(send, EKOSendMoney.class);
        RecyclerView rows = list.findViewById(R.id.recycler_view_recycler_view);
        // Two seed beneficiaries plus the new one, which is appended at index 2.
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("Lalita Desai", text(row(rows, 2), R.id.recepient_name));
        Recipient added = sender(ASHA).recipients.get(2);
        assertEquals("100200300704", added.acno);
        assertTrue(added.verified);

        // Row 1 is the second seed beneficiary; deletion needs a confirmation, then an OTP sent to
        // the sender.
        click(row(rows, 1), R.id.deleteButton);
        press("Are you sure you want to delete Meena Iyer?", "Yes");
        answered("EKO_DeleteRecipient", 1);
        View sheet = dialogWith("Delete Beneficiary OTP").getWindow().getDecorView();
        type(sheet, R.id.benOTP, otpSentTo(ASHA));
        click(sheet, R.id.bottomDialog_submit);
        answered("EKO_SubmitDROTP", 1);

        dialogWith("Beneficiary Deleted Successfully");
        // The open list drops the row in place without being reopened, leaving the first seed
        // beneficiary and the new one in that order.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Kiran Rao", text(row(rows, 0), R.id.recepient_name));
        assertEquals("Lalita Desai", text(row(rows, 1), R.id.recepient_name));
        assertEquals(2, sender(ASHA).recipients.size());

        // back on the sender screen, the list opened again no longer holds the deleted one
        list.onBackPressed();
        // Reopening from the send screen checks the list as loaded afresh, not only the adapter
        // that was edited in place.
        click(send.getWindow().getDecorView(), R.id.llsendmoney);
        RecyclerView again = opened(send, EKOSendMoney.class).findViewById(R.id.recycler_view_recycler_view);
        assertEquals(2, again.getAdapter().getItemCount());
    }

    @Test
    public void aNumberTypedWhileTheOtpIsAwaitedIsLoggedInAfresh() {
        // Marks the seed sender unverified so that its login triggers the automatic OTP resend.
        sender(ASHA).verified = false;
        EKOMTSend send = loggedIn(ASHA);
        answered("EKO_ResendCOTP", 1);
        dialogWith("Sender verification pending. Enter the OTP sent to " + ASHA);

        // Typing another number while the OTP prompt is up starts a second login rather than
        // continuing the pending verification.
        type(send.getWindow().getDecorView(), R.id.senderMob, "9812312345");
        answered("EKO_CustomerLogin", 2);
        // That number is unregistered, so the registration form opens for it.
        EKORegistration form = opened(send, EKORegistration.class);
        assertEquals("9812312345", text(form.getWindow().getDecorView(), R.id.SenderMob));
    }

    @Test
    public void moneyGoesByImpsAfterTheChargeIsConfirmedAndNotAboveTheBalance() {
        EKOMTSend send = loggedIn(ASHA);
        click(send.getWindow().getDecorView(), R.id.llsendmoney);
        EKOSendMoney list = opened(send, EKOSendMoney.class);
        // Row 0 is the first seed beneficiary.
        click(row(list.findViewById(R.id.recycler_view_recycler_view), 0), R.id.sendButton);
        EKOsenddetail detail = opened(list, EKOsenddetail.class);
        View v = detail.getWindow().getDecorView();
        assertEquals("Kiran Rao", text(v, R.id.summary_recepient_name));

        type(v, R.id.send_amount, "500");
        type(v, R.id.smsPin, MoneyTransferHub.SMS_PIN);
        click(v, R.id.bottomDialog_send);
        answered("EKO_GetTransactionCharge", 1);
        // The charge dialog states the mode; IMPS is used here without any mode being chosen.
        dialogWith("TrnMode : IMPS");
        // Yes on the charge dialog is what sends EKO_TransactionRequest; the charge lookup alone
        // moves no money.
        press("Charge : 10.00", "Yes");
        answered("EKO_TransactionRequest", 1);

        List<Transfer> transfers = MoneyTransferActions.data().transfers;
        // The newest transfer record supplies the Trn Id and UTR expected in the result message.
        Transfer t = transfers.get(transfers.size() - 1);
        dialogWith("Rs. 500.00 sent to Kiran Rao by IMPS. Trn Id " + t.trnId + ", UTR " + t.utr);
        assertEquals("EKO31", MoneyTransferHub.lastCall("EKO_TransactionRequest").get("RNO"));
        assertEquals(500.0, t.amount, 0.001);
        assertEquals(10.0, t.fee, 0.001);
        assertEquals("Success", t.status);
        // Both amount and fee come out of the wallet: 1000 - 500 - 10 = 490. The part of
        // StatusHandler's balance after the pipe follows that figure.
        assertEquals(490.0, retailer().dmrBalance, 0.001);
        assertEquals("5000.00|490.00", StatusHandler.getBalance());
        // The amount field is cleared after a success, so a repeat needs a new amount.
        assertEquals("", text(v, R.id.send_amount));

        // 490 plus the 10.00 charge is 500, which is above the 490 left, so the request is
        // refused.
        type(v, R.id.send_amount, "490");
        type(v, R.id.smsPin, MoneyTransferHub.SMS_PIN);
        click(v, R.id.bottomDialog_send);
        answered("EKO_GetTransactionCharge", 2);
        press("Charge : 10.00", "Yes");
        answered("EKO_TransactionRequest", 2);
        dialogWith("Insufficient balance in your DMR wallet. Available balance Rs. 490.00");
        assertEquals(490.0, retailer().dmrBalance, 0.001);
        // No transfer is recorded for the refused request; the last record is still the successful
        // one.
        assertEquals(t, transfers.get(transfers.size() - 1));
    }

    @Test
    public void theReportShowsTodaysTransfersTheirStatusAndAFailedOneIsRefundedOnTheSendersOtp() {
        // Report screen opened from the home page; searching lists the day's transfers as two
        // cards.
        EKOMTReport report = MoneyTransferHub.ekoReportItem(home);
        click(report.getWindow().getDecorView(), R.id.btnSearch);
        answered("EKO_TransactionReport", 1);
        ViewPager cards = report.findViewById(R.id.card_pager);
        // layout forces the pager to lay out, so its card views exist for getChildAt.
        MoneyTransferHub.layout(cards);
        assertEquals(2, cards.getAdapter().getCount());
        View first = cards.getChildAt(0);
        assertEquals("MT5101", text(first, R.id.mt_trnid));
        // The customer line joins name and mobile with a newline and parentheses.
        assertEquals("Asha Rao\n (" + ASHA + ")", text(first, R.id.mt_cust_name));
        assertEquals("Union Trust Bank - 100200300401 - IMPS", text(first, R.id.mt_bank_ac_mode));
        assertEquals("Failed", text(cards.getChildAt(1), R.id.mt_status));

        // The card's button runs a status inquiry for that card's Trn Id.
        click(first, R.id.loading_btn);
        answered("EKO_TransactionInquiry", 1);
        dialogWith("Trn Id MT5101: Rs. 1000.00 to Kiran Rao, Union Trust Bank A/c 100200300401 by IMPS is Success. UTR 410203040501");

        EKOMTRefund refund = MoneyTransferHub.ekoRefundItem(home);
        View v = refund.getWindow().getDecorView();
        // MT5102 is the transfer shown as Failed on the second card.
        type(v, R.id.refund_tid, "MT5102");
        // The refund OTP is requested explicitly here, and it goes to the sender's mobile.
        click(v, R.id.resendOTPTxt);
        answered("EKO_ResendRefundOTP", 1);
        assertEquals("OTP sent to the sender's mobile " + ASHA, ShadowToast.getTextOfLatestToast());
        type(v, R.id.senderOTP, otpSentTo(ASHA));
        click(v, R.id.btnSubmit);
        answered("EKO_TransactionRefund", 1);

        dialogWith("Rs. 505.00 of failed Trn Id MT5102 refunded to your DMR wallet");
        // The 505.00 named in the message is credited back: 1000 + 505 = 1505, and the transfer at
        // index 1 is marked Refunded.
        assertEquals(1505.0, retailer().dmrBalance, 0.001);
        assertEquals("Refunded", MoneyTransferActions.data().transfers.get(1).status);
    }
}
