/*
 * Drives the NPP money-transfer screens from the home grid's tile under Robolectric and checks
 * each step against the recorded API calls and the backend records. Fingerprint steps go through
 * the fingerprint helper. It answers the activity that started the capture with device info first
 * and the canned PID block second. The screens then send that capture along with eKYC, beneficiary
 * verification or a transfer. The count given to answered is a running total for each API name
 * within a test.
 */
package com.solritra.nppmoneytransfer;

import static com.solritra.MoneyTransferHub.answered;
import static com.solritra.MoneyTransferHub.choose;
import static com.solritra.MoneyTransferHub.click;
import static com.solritra.MoneyTransferHub.dialogWith;
import static com.solritra.MoneyTransferHub.latestDialog;
import static com.solritra.MoneyTransferHub.lastCall;
import static com.solritra.MoneyTransferHub.opened;
import static com.solritra.MoneyTransferHub.otpSentTo;
import static com.solritra.MoneyTransferHub.press;
import static com.solritra.MoneyTransferHub.returned;
import static com.solritra.MoneyTransferHub.row;
import static com.solritra.MoneyTransferHub.screen;
import static com.solritra.MoneyTransferHub.text;
import static com.solritra.MoneyTransferHub.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.beldetor.HomePage;
import com.norvalia.BeansLib.StatusHandler;
import com.solritra.MoneyTransferHub;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import backend.BackendRule;
import backend.MoneyTransferActions;
import backend.MoneyTransferActions.Sender;
import backend.MoneyTransferActions.Transfer;
import backend.Store;

/**
 * The NPP channel's jobs from the home grid's money-transfer tile against the backend stand-in:
 * an unknown sender's Aadhaar eKYC by fingerprint, registration and OTP; a beneficiary's account
 * verified with the sender's OTP and fingerprint, added and another deleted by OTP; money sent with
 * the transfer OTP. The RD service (another app) answers the capture as it would. Seed sender
 * 9876500002 (Bhavesh Joshi) has Kiran Rao and Farhan Sheikh; the DMR wallet holds Rs. 1000.
 */
@RunWith(RobolectricTestRunner.class)
public class NPPJobsTest {
    /**
     * Seed NPP sender with two beneficiaries, so a newly added one lands at list index 2.
     */
    private static final String BHAVESH = "9876500002";
    /**
     * Canned capture returned as PID_DATA. The transfer test expects the request's PID field to be
     * exactly the Base64 of these UTF-8 bytes, so any edit here changes that expected value too.
     */
    private static final String PID = "<PidData><Resp errCode=\"0\" errInfo=\"Capture Success\" fCount=\"1\" fType=\"2\" qScore=\"72\"/>"
            + "<DeviceInfo dpId=\"MANTRA.MSIPL\" rdsId=\"MANTRA.WIN.001\" mi=\"MFS100\"/><Skey ci=\"20250101\">c2tleQ==</Skey>"
            + "<Hmac>aG1hYw==</Hmac><Data type=\"X\">Y2FwdHVyZQ==</Data></PidData>";

    @Rule
    public BackendRule backend = new BackendRule();

    private HomePage home;

    @Before
    public void setUp() {
        home = MoneyTransferHub.home();
    }

    private Store.Member retailer() {
        return backend.store().memberByMobile(MoneyTransferHub.RETAILER);
    }

    /**
     * Scans all senders, limited to the NPP provider; returns null when the mobile is not an NPP
     * sender.
     */
    private static Sender sender(String mobile) {
        for (Sender s : MoneyTransferActions.data().senders) {
            if (s.provider.equals(MoneyTransferActions.NPP) && s.mobile.equals(mobile)) return s;
        }
        return null;
    }

    /**
     * Unlike EKO, login starts on the submit button. logins is the running count of
     * NPP_CustomerLogin to expect, and every caller here passes 1.
     */
    private NPPMTSend loggedIn(String mobile, int logins) {
        NPPMTSend send = MoneyTransferHub.moneyTransferTile(home);
        type(screen(send), R.id.senderMob, mobile);
        click(screen(send), R.id.btnSubmit);
        answered("NPP_CustomerLogin", logins);
        return send;
    }

    /** The Mantra RD service answers the capture the screen asked for: its device info, then the PID block. */
    private static void fingerprint(Activity screen) {
        // The info request arrives wrapped: the started intent carries the RD service intent in
        // EXTRA_INTENT. The checks look inside it, while the result goes back against the wrapper
        // intent.
        ShadowActivity.IntentForResult info = shadowOf(screen).getNextStartedActivityForResult();
        Intent asked = info.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("in.gov.uidai.rdservice.fp.INFO", asked.getAction());
        assertEquals("com.mantra.rdservice", asked.getPackage());
        shadowOf(screen).receiveResult(info.intent, Activity.RESULT_OK, new Intent()
                .putExtra("RD_SERVICE_INFO", "<RDService status=\"READY\" info=\"Mantra Authentication Vendor Device Manager\"/>")
                .putExtra("DEVICE_INFO", "<DeviceInfo dpId=\"MANTRA.MSIPL\" mi=\"MFS100\"/>"));
        // The capture request is started only after the info result arrives, so the two answers
        // must come in this order.
        ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("in.gov.uidai.rdservice.fp.CAPTURE", capture.intent.getAction());
        assertEquals("com.mantra.rdservice", capture.intent.getPackage());
        // Only the opening tag of the options string is checked.
        assertTrue(capture.intent.getStringExtra("PID_OPTIONS").startsWith("<PidOptions"));
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("PID_DATA", PID));
    }

    @Test
    public void anUnknownSenderPassesTheFingerprintEkycThenRegistersAndIsVerifiedByOtp() {
        // An unknown number: login opens the eKYC dialog rather than registration.
        NPPMTSend send = loggedIn("9812398765", 1);

        View kyc = latestDialog();
        assertEquals("9812398765", text(kyc, R.id.edt_cus_no));
        type(kyc, R.id.edt_aadhaarcard_no, "345678901234");
        choose(kyc.findViewById(R.id.npp_serviceOption), 2);
        // Tapping capture starts the RD service calls that fingerprint answers; the done icon
        // becomes visible once the PID arrives.
        click(kyc, R.id.ll_capture_finger);
        fingerprint(send);
        assertEquals(View.VISIBLE, kyc.findViewById(R.id.iv_done_finger).getVisibility());
        click(kyc, R.id.submitBtn);
        answered("NPP_CustomerEKYC", 1);
        // The eKYC call stores the Aadhaar number keyed by the sender's mobile.
        assertEquals("345678901234", MoneyTransferActions.data().ekyc.get("9812398765"));

        // the registration sheet, for that number, with the retailer's address
        View form = dialogWith("Sender Registration").getWindow().getDecorView();
        assertEquals("9812398765", text(form, R.id.SenderMob));
        // Address lines come prefilled from the retailer's profile; only name and city are typed.
        assertEquals("12 Station Road", text(form, R.id.SenderAddr1));
        assertEquals("Gujarat", text(form, R.id.SenderAddr3));
        type(form, R.id.SenderFName, "Sunil");
        type(form, R.id.SenderLName, "Mehta");
        type(form, R.id.SenderCity, "Ahmedabad");
        click(form, R.id.bottomDialog_register);
        answered("NPP_CustomerEnroll", 1);
        Sender sunil = sender("9812398765");
        assertEquals("Sunil Mehta", sunil.name);
        assertEquals("Gujarat", sunil.state);
        // Enrolment creates the sender unverified; the OTP dialog that follows completes it.
        assertFalse(sunil.verified);

        View otp = dialogWith("Add Customer OTP").getWindow().getDecorView();
        type(otp, R.id.benOTP, otpSentTo("9812398765"));
        click(otp, R.id.bottomDialog_submit);
        answered("NPP_VerifyCustomer", 1);
        // Verification is followed by a second login, which shows the sender details.
        answered("NPP_CustomerLogin", 2);

        assertTrue(sunil.verified);
        assertEquals("Sunil Mehta", text(screen(send), R.id.sender_name));
        assertEquals("25000.00", text(screen(send), R.id.sender_limit));
        // A new sender has no beneficiaries, so the not-found text shows in place of the list.
        assertEquals(View.VISIBLE, send.findViewById(R.id.nofound).getVisibility());

        // the first beneficiary, added by OTP, is listed at once in place of the not-found text
        click(screen(send), R.id.add_button);
        NPPAddRecipient add = opened(send, NPPAddRecipient.class);
        answered("NPP_GetBankList", 1);
        MoneyTransferHub.pick(add.findViewById(R.id.autoCompleteBank), "Western Federal Bank");
        // This beneficiary is added without account verification, so the name is typed rather than
        // returned by a verify call.
        type(screen(add), R.id.acno, "300400500806");
        type(screen(add), R.id.rec_name, "Asha Verma");
        type(screen(add), R.id.rec_mobno, "9823400007");
        click(screen(add), R.id.btnSubmit);
        answered("NPP_AddBeneficiary", 1);
        View addOtp = dialogWith("Add Beneficiary OTP").getWindow().getDecorView();
        type(addOtp, R.id.benOTP, otpSentTo("9812398765"));
        click(addOtp, R.id.bottomDialog_submit);
        answered("NPP_SubmitABOTP", 1);
        press("Beneficiary added successfully", "OK");
        returned(send, add);
        // The third login, on return, replaces the not-found text with a list of one.
        answered("NPP_CustomerLogin", 3);
        assertEquals(View.GONE, send.findViewById(R.id.nofound).getVisibility());
        assertEquals(View.VISIBLE, send.findViewById(R.id.swipe_refresh_layout_recycler_view).getVisibility());
        RecyclerView rows = send.findViewById(R.id.recycler_view_recycler_view);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Asha Verma", text(row(rows, 0), R.id.recepient_name));
    }

    @Test
    public void anAccountVerifiedByOtpAndFingerprintIsAddedByOtpAndAnotherDeletedByOtp() {
        NPPMTSend send = loggedIn(BHAVESH, 1);
        click(screen(send), R.id.add_button);
        NPPAddRecipient add = opened(send, NPPAddRecipient.class);
        View v = screen(add);
        answered("NPP_GetBankList", 1);
        MoneyTransferHub.pick(add.findViewById(R.id.autoCompleteBank), "Western Federal Bank");
        type(v, R.id.acno, "300400500805");
        click(v, R.id.btnVerify);
        // Verify first sends an OTP; the dialog then needs the OTP, both spinners and a
        // fingerprint before it can be submitted.
        answered("NPP_GenerateOTP", 1);

        View verify = latestDialog();
        type(verify, R.id.et_otp, otpSentTo(BHAVESH));
        choose(verify.findViewById(R.id.sp_kyc_type), 2);
        choose(verify.findViewById(R.id.sp_finger_verifier_type), 2);
        click(verify, R.id.ll_capture_finger);
        // The capture was started by the add screen, so the result is delivered to it, not to the
        // send screen.
        fingerprint(add);
        assertEquals(View.VISIBLE, verify.findViewById(R.id.iv_done_finger).getVisibility());
        click(verify, R.id.tv_kyc_submit);
        answered("NPP_VerifyBeneficiary", 1);
        dialogWith("Account verified: Naveen Pillai. Rs. 3.00 charged");
        assertEquals("Naveen Pillai", text(v, R.id.rec_name));
        // The KYC type picked at spinner position 2 is sent as KYCTYPE 2.
        assertEquals("2", lastCall("NPP_VerifyBeneficiary").get("KYCTYPE"));
        // The 3.00 verify charge: 1000 - 3 = 997.
        assertEquals(997.0, retailer().dmrBalance, 0.001);

        type(v, R.id.rec_mobno, "9823400005");
        click(v, R.id.btnSubmit);
        answered("NPP_AddBeneficiary", 1);
        View otp = dialogWith("Add Beneficiary OTP").getWindow().getDecorView();
        type(otp, R.id.benOTP, otpSentTo(BHAVESH));
        click(otp, R.id.bottomDialog_submit);
        answered("NPP_SubmitABOTP", 1);
        press("Beneficiary added successfully", "OK");
        returned(send, add);
        answered("NPP_CustomerLogin", 2);

        RecyclerView rows = send.findViewById(R.id.recycler_view_recycler_view);
        // The second login after returning shows three rows: the two seed beneficiaries and the
        // verified one at index 2.
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("Naveen Pillai", text(row(rows, 2), R.id.recepient_name));
        assertTrue(sender(BHAVESH).recipients.get(2).verified);

        // Deletes row 0, the first seed beneficiary; the second seed beneficiary and the new one
        // then shift up to rows 0 and 1.
        click(row(rows, 0), R.id.deleteButton);
        press("Are you sure you want to delete Kiran Rao?", "Yes");
        answered("NPP_DeleteBeneficiary", 1);
        View delete = dialogWith("Delete Beneficiary OTP").getWindow().getDecorView();
        type(delete, R.id.benOTP, otpSentTo(BHAVESH));
        click(delete, R.id.bottomDialog_submit);
        answered("NPP_SubmitDBOTP", 1);

        dialogWith("Beneficiary Deleted Successfully");
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Farhan Sheikh", text(row(rows, 0), R.id.recepient_name));
        assertEquals("Naveen Pillai", text(row(rows, 1), R.id.recepient_name));
        assertEquals(2, sender(BHAVESH).recipients.size());
    }

    @Test
    public void aSenderStillToBeVerifiedIsSentTheOtpByItself() {
        // An unverified sender's login triggers the resend by itself, through the API named
        // NTD_ResendCOTP.
        sender(BHAVESH).verified = false;
        loggedIn(BHAVESH, 1);
        answered("NTD_ResendCOTP", 1);
        // The OTP recorded for the sender is six characters long.
        assertEquals(6, otpSentTo(BHAVESH).length());
    }

    @Test
    public void moneySentAfterAFingerprintKycCarriesTheCapture() {
        NPPMTSend send = loggedIn(BHAVESH, 1);
        // Row 1 is the second seed beneficiary; Send opens a bottom sheet, not an activity.
        click(row(send.findViewById(R.id.recycler_view_recycler_view), 1), R.id.sendButton);
        View sheet = dialogWith("Send Money").getWindow().getDecorView();
        type(sheet, R.id.send_amount, "800");
        type(sheet, R.id.smsPin, MoneyTransferHub.SMS_PIN);
        click(sheet, R.id.bottomDialog_send);
        answered("NPP_GetTransactionCharge", 1);

        View confirm = dialogWith("TrnMode : IMPS").getWindow().getDecorView();
        // With position 2 chosen in the KYC and service spinners, the OTP typed and a capture
        // taken, the fingerprint travels with the transfer request.
        choose(confirm.findViewById(R.id.kyc_status), 2);
        choose(confirm.findViewById(R.id.npp_serviceOption), 2);
        type(confirm, R.id.edit_otp, otpSentTo(BHAVESH));
        click(confirm, R.id.ll_capture_finger);
        fingerprint(send);
        click(confirm, R.id.btn_ok);
        answered("NPP_TransactionRequest", 1);
        // The request carries the capture Base64-encoded from its UTF-8 bytes.
        assertEquals(Base64.getEncoder().encodeToString(PID.getBytes(StandardCharsets.UTF_8)),
                lastCall("NPP_TransactionRequest").get("PID"));
    }

    @Test
    public void moneyGoesByNeftWithTheTransferOtpAndNotAboveTheBalance() {
        NPPMTSend send = loggedIn(BHAVESH, 1);
        RecyclerView rows = send.findViewById(R.id.recycler_view_recycler_view);
        click(row(rows, 1), R.id.sendButton);
        View sheet = dialogWith("Send Money").getWindow().getDecorView();
        assertEquals("Farhan Sheikh - 9823400003", text(sheet, R.id.summary_recepient_name));
        type(sheet, R.id.send_amount, "800");
        type(sheet, R.id.smsPin, MoneyTransferHub.SMS_PIN);
        // NEFT is chosen explicitly here; the second send below leaves the choice unset and goes
        // by IMPS.
        click(sheet, R.id.radioNEFT);
        click(sheet, R.id.bottomDialog_send);
        answered("NPP_GetTransactionCharge", 1);

        View confirm = dialogWith("TrnMode : NEFT").getWindow().getDecorView();
        // The charge for this NEFT send is 5.00, on the last line of the message.
        assertTrue(text(confirm, R.id.txt_msg).endsWith("\nCharge : 5.00"));
        // This transfer needs only the OTP; no fingerprint is captured.
        type(confirm, R.id.edit_otp, otpSentTo(BHAVESH));
        click(confirm, R.id.btn_ok);
        answered("NPP_TransactionRequest", 1);

        List<Transfer> transfers = MoneyTransferActions.data().transfers;
        Transfer t = transfers.get(transfers.size() - 1);
        dialogWith("Rs. 800.00 sent to Farhan Sheikh by NEFT. Trn Id " + t.trnId + ", UTR " + t.utr);
        assertEquals("NPP", t.provider);
        assertEquals(5.0, t.fee, 0.001);
        // The charge lookup and the transfer request carry the same RNO.
        assertEquals(lastCall("NPP_GetTransactionCharge").get("RNO"), lastCall("NPP_TransactionRequest").get("RNO"));
        // 1000 - 800 - 5 = 195 left in the wallet, mirrored after the pipe in StatusHandler's
        // balance.
        assertEquals(195.0, retailer().dmrBalance, 0.001);
        assertEquals("5000.00|195.00", StatusHandler.getBalance());
        // The sender's limit drops by the amount alone: 25000 - 800 = 24200.
        assertEquals("24200.00", text(screen(send), R.id.sender_limit));

        click(row(rows, 1), R.id.sendButton);
        sheet = dialogWith("Send Money").getWindow().getDecorView();
        // 190 plus its IMPS charge is expected to exceed the 195 left, so the request is refused
        // with the available balance.
        type(sheet, R.id.send_amount, "190");
        type(sheet, R.id.smsPin, MoneyTransferHub.SMS_PIN);
        click(sheet, R.id.bottomDialog_send);
        answered("NPP_GetTransactionCharge", 2);
        confirm = dialogWith("TrnMode : IMPS").getWindow().getDecorView();
        type(confirm, R.id.edit_otp, otpSentTo(BHAVESH));
        click(confirm, R.id.btn_ok);
        answered("NPP_TransactionRequest", 2);
        dialogWith("Insufficient balance in your DMR wallet. Available balance Rs. 195.00");
        assertEquals(195.0, retailer().dmrBalance, 0.001);
        // No new transfer was recorded; the NEFT transfer is still the last one.
        assertEquals(t, transfers.get(transfers.size() - 1));
    }
}
