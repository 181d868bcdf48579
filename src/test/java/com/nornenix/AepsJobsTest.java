/*
 * Robolectric tests of the AEPS screens, reached through AepsHub's login and hub tile and run
 * against the backend rule. They check the screens, the InfoDialog messages, the pages captured by
 * the PrintedPages WebView shadow registered in @Config, and the AepsActions data: sessions,
 * agents with their 2FA state, balances and banks, transactions, OTPs, customers and settlements.
 * The helpers select and type run the main looper after each change so that listeners fire and
 * requests are sent. The helpers aeps and aadhaarPay set agent 1002's tfas to 0 before opening,
 * which takes the tile straight to the service screen instead of the 2FA screen. Balances carry
 * across the steps of a test, so each expected amount follows from the seed plus the amounts moved
 * earlier in that test.
 */
package com.nornenix;

import static com.nornenix.AepsHub.message;
import static com.nornenix.AepsHub.tiles;
import static com.nornenix.AepsHub.titles;
import static com.nornenix.AepsHub.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.nornenix.BeansLib.SessionInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;
import java.util.function.LongSupplier;

import backend.AepsActions;
import backend.BackendRule;

/** The AEPS part's jobs from the hub's AEPS tile ({@link AepsHub}) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AepsHub.PrintedPages.class)
public class AepsJobsTest {
    /**
     * A new rule for each test method resets the store, the AepsActions data and the agent's
     * balances to their seed.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void homeShowsTheGrantedTilesAndTheNewsAndLeavingClosesTheSession() {
        NPHomePage home = AepsHub.open();
        // Opening the AEPS tile opens a session for the retailer's member id, 1002.
        AepsActions.Session session = AepsActions.data().sessions.get(0);
        assertEquals("1002", session.memberId);

        // rights 101,111,131,141,151,501,502,503: no wallet, mini ATM, CMS, UPI or report tile
        assertEquals("Utility, Other Utility, Credit Card, AEPS, Aadhaar Pay, KYC, My Bank, Settlement, Settings", titles(tiles(home)));
        TextView news = home.findViewById(R.id.tv_npnewslist);
        // The news arrives through a request, so the test waits until the view has text.
        until(() -> news.getText().length() > 0);
        // Each news item is followed by "...", and the items are joined in order into one line.
        assertEquals("AEPS cash withdrawal now works with every bank...Settle your AEPS balance to your bank by IMPS...",
                news.getText().toString());

        home.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Do you want to exit?", shadowOf(exit).getMessage().toString());
        // Confirming the exit closes the session on the backend and finishes the screen with
        // RESULT_OK and an empty msg extra.
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(home::isFinishing);
        assertFalse(session.open);
        assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());
        assertEquals("", shadowOf(home).getResultIntent().getStringExtra("msg"));
    }

    @Test
    public void agentRegistersAndAuthenticatesByFaceThenAepsOpens() {
        NPHomePage home = AepsHub.open();
        AepsHub.tap(tiles(home), "AEPS");
        // The next screen is started only after the tile's request answers, so the test waits
        // before following it.
        until(() -> shadowOf(home).peekNextStartedActivity() != null);
        NPAepsFAAuthentication auth = AepsHub.follow(home, NPAepsFAAuthentication.class);
        AepsHub.yes("Agent 2FA Registration is pending");
        // The screen fills the agent's Aadhaar number and mobile from the session.
        assertEquals("234567890126", ((TextView) auth.findViewById(R.id.npet_uid)).getText().toString());
        assertEquals("9000000001", ((TextView) auth.findViewById(R.id.npet_mobile)).getText().toString());

        // Position 1 of the KYC type selects face capture, as shown by the facerd package of the
        // capture intent.
        select(auth, R.id.sp_np_kyc_type, 1);
        auth.findViewById(R.id.buttonConfirm).performClick();
        Intent face = AepsHub.capture(auth);
        assertEquals("in.gov.uidai.facerd", face.getPackage());
        assertTrue(face.getStringExtra("request").startsWith("<PidOptions ver=\"1.0\" env=\"P\">"));
        // The face request must carry the screen's hashed key as its wadh attribute.
        assertTrue(face.getStringExtra("request").contains(" wadh=\"" + auth.getHashedKey() + "\" "));
        AepsHub.yes("Please Confirm Authentication \n                AadhaarNo : 234567890126");
        AepsHub.shown("Agent 2FA registration successful");
        // A tfas value of 2 marks registration done and authentication still pending; after
        // authentication it becomes 0.
        assertEquals(2, AepsActions.data().agent("1002").tfas);
        AepsHub.yes("Agent 2FA registration successful");
        // registration goes on to the authentication (Method 11) with the same capture
        AepsHub.yes("Agent 2FA authentication successful");
        assertEquals(0, AepsActions.data().agent("1002").tfas);
        // Once authenticated, the screen goes on to the AEPS transaction screen.
        AepsHub.follow(auth, NPAeps.class);
    }

    @Test
    public void cashWithdrawalAboveTheLimitTakesAnOtpAndPrintsTheReceipt() {
        NPAeps aeps = aeps();
        type(aeps, R.id.npet_uid, "345678901234");
        type(aeps, R.id.npet_mobile, "9811111111");
        aeps.findViewById(R.id.npaepsaddmoney_btn).performClick();
        AepsHub.pickBank(aeps.findViewById(R.id.bankList), "Union Trust Bank");
        // Service option 2 is cash withdrawal, as the confirmation text shows.
        select(aeps, R.id.npserviceOption, 2);
        type(aeps, R.id.npet_walletamount, "6000");
        // At 6000 the capture panel stays hidden, because the OTP step comes before the capture.
        assertEquals(View.GONE, aeps.findViewById(R.id.llCaptureView).getVisibility());

        aeps.findViewById(R.id.btnGenerateOtp).performClick();
        AepsHub.yes("OTP sent to the customer's registered mobile number");
        String sms = last(backend.store().outbox).text;
        assertTrue(sms, sms.endsWith("for your AEPS transaction of Rs. 6000"));
        // The OTP is the six characters at indexes 4 to 9 of the SMS text.
        type(aeps, R.id.etOtp, sms.substring(4, 10));
        aeps.findViewById(R.id.buttoncustcap).performClick();
        Intent capture = AepsHub.capture(aeps);
        assertEquals("com.mantra.rdservice", capture.getPackage());
        // The fingerprint capture options carry the same OTP, which binds the capture to it.
        assertTrue(capture.getStringExtra("PID_OPTIONS").contains("otp=\"" + sms.substring(4, 10) + "\""));
        AepsHub.yes("Customer Finger Print Data Access Successfully.");
        aeps.findViewById(R.id.chkAgentConsent).performClick();
        aeps.findViewById(R.id.chkCustomerConsent).performClick();

        aeps.findViewById(R.id.buttonConfirm).performClick();
        AepsHub.yes("Please Confirm Transaction \n                Type : Cash Withdraw\n                Bank : Union Trust Bank");
        AepsHub.yes("Cash Withdrawal of Rs. 6000.00 successful\n DO you want receipt ?");
        AepsActions.Txn txn = last(AepsActions.data().txns);
        assertEquals("2", txn.method);
        assertEquals("F", txn.kyc);
        assertTrue(last(AepsActions.data().otps).used);
        // The customer had 12000 (the balance enquiry shows it), so withdrawing 6000 leaves 6000.
        assertEquals(6000, AepsActions.data().customers.get(0).balance, 0.001);
        // The agent's AEPS balance starts at 2500, the value a mini statement leaves unchanged, so
        // 2500 + 6000 = 8500.
        assertEquals(8500, AepsActions.data().agent("1002").aepsBalance, 0.001);
        // the receipt goes to the printer as a page
        until(() -> !AepsHub.PrintedPages.pages.isEmpty());
        String receipt = AepsHub.PrintedPages.pages.get(0);
        // The receipt masks the Aadhaar number down to its last four digits, 1234 of 345678901234,
        // and shows the transaction id and RRN joined by " | ".
        for (String shown : new String[]{"Ravi Mobile Point", txn.TRNID + " | " + txn.rrn, "Cash Withdrawal", "Union Trust Bank",
                "9811111111", "XXXXXXXX1234", "6000.00"}) {
            assertTrue(shown, receipt.contains(shown));
        }
        // the form is ready for the next customer
        assertEquals("", ((TextView) aeps.findViewById(R.id.npet_uid)).getText().toString());
    }

    @Test
    public void balanceEnquiryShowsTheBalanceAndTheMiniStatementIsPrinted() {
        NPAeps aeps = aeps();
        type(aeps, R.id.npet_uid, "345678901234");
        type(aeps, R.id.npet_mobile, "9811111111");
        aeps.findViewById(R.id.npaepsaddmoney_btn).performClick();
        // Transaction type 1 is balance enquiry, and type 2 used later is mini statement.
        select(aeps, R.id.sp_trntype, 1);
        AepsHub.pickBank(aeps.findViewById(R.id.bankList), "Union Trust Bank");
        select(aeps, R.id.sp_np_kyc_type, 1);
        aeps.findViewById(R.id.chkAgentConsent).performClick();
        aeps.findViewById(R.id.chkCustomerConsent).performClick();
        faceAndConfirm(aeps, "Balance Enquiry");
        AepsHub.shown("Balance enquiry successful. Available balance Rs. 12000.00\n DO you want receipt ?");
        // Declining the receipt prints nothing, so the mini statement is the first page captured,
        // at index 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.btDialogNo).performClick();
        assertEquals("3", last(AepsActions.data().txns).method);

        select(aeps, R.id.sp_trntype, 2);
        faceAndConfirm(aeps, "Mini Statement");
        until(() -> !AepsHub.PrintedPages.pages.isEmpty());
        String statement = AepsHub.PrintedPages.pages.get(0);
        assertTrue(statement, statement.contains("<td>02/01/2025</td><td>Salary credit</td><td>15000.00 Cr</td>"));
        assertTrue(statement, statement.contains("<td>05/01/2025</td><td>ATM withdrawal</td><td>3000.00 Dr</td>"));
        assertEquals("4", last(AepsActions.data().txns).method);
        // Neither enquiry moves money, so the agent's balance stays at its seed of 2500.
        assertEquals(2500, AepsActions.data().agent("1002").aepsBalance, 0.001);
    }

    @Test
    public void aadhaarPayTakesTheCustomersFingerprintAndPaysTheAgent() {
        NPAdharpay pay = aadhaarPay();
        type(pay, R.id.npet_uid, "456789012345");
        type(pay, R.id.npet_mobile, "9822222222");
        pay.findViewById(R.id.npaepsaddmoney_btn).performClick();
        AepsHub.pickBank(pay.findViewById(R.id.bankList), "City Co-operative Bank");
        type(pay, R.id.npet_walletamount, "500");
        // Service option 3 with this bank runs Aadhaar Pay through a fingerprint device; the
        // package of the capture intent identifies that device's app.
        select(pay, R.id.npserviceOption, 3);
        pay.findViewById(R.id.chkAgentConsent).performClick();
        pay.findViewById(R.id.chkCustomerConsent).performClick();

        pay.findViewById(R.id.buttonConfirm).performClick();
        assertEquals("com.acpl.registersdk", AepsHub.capture(pay).getPackage());
        AepsHub.yes("Please Confirm Transaction \n                Amount : 500\n                Bank : City Co-operative Bank");
        AepsHub.yes("Aadhaar Pay of Rs. 500.00 successful\n DO you want receipt ?");
        AepsActions.Txn txn = last(AepsActions.data().txns);
        assertEquals("5", txn.method);
        // The second customer had 800, so paying 500 leaves 300, the amount the receipt shows.
        assertEquals(300, AepsActions.data().customers.get(1).balance, 0.001);
        // The 500 is paid to the agent: 2500 + 500 = 3000.
        assertEquals(3000, AepsActions.data().agent("1002").aepsBalance, 0.001);
        until(() -> !AepsHub.PrintedPages.pages.isEmpty());
        String receipt = AepsHub.PrintedPages.pages.get(0);
        for (String shown : new String[]{txn.TRNID + " | " + txn.rrn, "Aadhaar Pay", "City Co-operative Bank", "XXXXXXXX2345", "300.00"}) {
            assertTrue(shown, receipt.contains(shown));
        }
    }

    @Test
    public void agentAddsABankAndSettlesTheAepsBalanceToItAfterTheCharge() {
        NPHomePage home = AepsHub.open();
        AepsHub.tap(tiles(home), "My Bank");
        NPSelfBank self = AepsHub.follow(home, NPSelfBank.class);
        RecyclerView banks = self.findViewById(R.id.rv_bankList);
        until(() -> banks.getAdapter() != null);
        AepsHub.pickBank(self.findViewById(R.id.np_edtbankList), "City Co-operative Bank");
        type(self, R.id.edt_npaccountno, "987654321000");
        type(self, R.id.edt_npifsc, "CCOB0000456");
        self.findViewById(R.id.btn_npsumbit).performClick();
        AepsHub.shown("Bank account 987654321000 added");
        // The list has three entries: a "Select" placeholder, the seeded bank and the new one.
        until(() -> banks.getAdapter().getItemCount() == 3);
        assertEquals("Select, Union Trust Bank - 001122334455, City Co-operative Bank - 987654321000", titles(banks));
        assertEquals("CCOB0000456", last(AepsActions.data().agent("1002").banks).IFSC);

        // Back from My Bank starts the AEPS home again, so the test follows the new screen instead
        // of reusing home.
        self.onBackPressed();
        NPHomePage again = AepsHub.follow(self, NPHomePage.class);
        until(() -> tiles(again).getAdapter() != null);
        AepsHub.tap(tiles(again), "Settlement");
        NPAepsFundsettlemnt settle = AepsHub.follow(again, NPAepsFundsettlemnt.class);
        Spinner bank = settle.findViewById(R.id.sp_npbanklist);
        until(() -> bank.getAdapter() != null);
        // Position 2 is the bank added above, since position 0 is the placeholder.
        select(settle, R.id.sp_npbanklist, 2);
        type(settle, R.id.edt_npsettamt, "2000");
        type(settle, R.id.edt_npaccountno, "987654321000");
        select(settle, R.id.sp_nppaymentmode, 1);
        settle.findViewById(R.id.btn_fundnpsettsumbit).performClick();
        AepsHub.shown(" Transaction Confirmation\nTransaction Mode : IMPS\nBank Name : City Co-operative Bank - 987654321000");
        // Nothing is settled until the confirmation, which first quotes a charge of 5.00.
        assertTrue(message(), message().endsWith("Charge : 5.00"));
        assertTrue(AepsActions.data().settlements.isEmpty());
        AepsHub.yes(" Transaction Confirmation");
        until(() -> !AepsActions.data().settlements.isEmpty());
        until(() -> ((TextView) settle.findViewById(R.id.edt_npsettamt)).getText().length() == 0);
        assertEquals(2000, last(AepsActions.data().agent("1002").banks).balance, 0.001);
        // The bank gets the whole 2000, and the charge comes on top: 2500 - 2000 - 5 = 495.
        assertEquals(495, AepsActions.data().agent("1002").aepsBalance, 0.001);
    }

    @Test
    public void utilityCategoriesAreSearchedInTheCacheWhichTheSettingsRefreshEmpties() {
        NPHomePage home = AepsHub.open();
        AepsHub.tap(tiles(home), "Utility");
        NPUtilityCategory categories = AepsHub.follow(home, NPUtilityCategory.class);
        RecyclerView list = categories.findViewById(R.id.categorylistrv);
        until(() -> list.getAdapter() != null);
        assertEquals("Electricity, Landline, Piped Gas, Credit Card Bill, Insurance, Water, Loan Repayment, Mobile Postpaid, FASTag, LPG Gas",
                titles(list));
        // The cache database is named "NP" plus the session user id, so this helper opens the same
        // one the screen filled.
        ServiceDatabaseHelper cache = new ServiceDatabaseHelper(categories, "NP" + SessionInfo.userId, null, SessionInfo.databaseVersion);
        // One row for each of the ten categories listed.
        assertEquals(10, cache.selectAll(cache.getServiceTypeTableName()).getCount());

        MenuItem search = shadowOf(categories).getOptionsMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("gas", false);
        // The list view is looked up again instead of reusing list.
        assertEquals("Piped Gas, LPG Gas", titles(categories.<RecyclerView>findViewById(R.id.categorylistrv)));

        categories.onBackPressed();
        // entered from the hub, back from a service closes the session and returns to the hub
        until(categories::isFinishing);
        assertFalse(AepsActions.data().sessions.get(0).open);
        // tile() opens a new session from the hub without logging in again.
        NPHomePage again = AepsHub.tile();
        AepsHub.tap(tiles(again), "Settings");
        NPSettingsList settings = AepsHub.follow(again, NPSettingsList.class);
        AepsHub.tap(tiles(settings), "Refresh");
        AepsHub.shown("Service lists will be loaded again");
        // Refresh empties the category table, so the next visit loads the lists from the server
        // again.
        assertEquals(0, cache.selectAll(cache.getServiceTypeTableName()).getCount());
    }

    @Test
    public void aepsFaceCaptureAsksWithTheWadh() {
        NPAeps aeps = aeps();
        select(aeps, R.id.sp_np_kyc_type, 1);
        aeps.findViewById(R.id.buttoncustcap).performClick();
        String request = AepsHub.capture(aeps).getStringExtra("request");
        // The AEPS screen puts its hashed key into the face request as wadh.
        assertTrue(request, request.contains(" wadh=\"" + aeps.getHashedKey() + "\" "));
    }

    @Test
    public void aadhaarPayFaceCaptureAsksWithTheWadh() {
        // Aadhaar Pay starts the capture only from Confirm, so the Aadhaar number, the mobile and
        // both consents are filled first.
        NPAdharpay pay = aadhaarPay();
        type(pay, R.id.npet_uid, "456789012345");
        type(pay, R.id.npet_mobile, "9822222222");
        pay.findViewById(R.id.chkAgentConsent).performClick();
        pay.findViewById(R.id.chkCustomerConsent).performClick();
        select(pay, R.id.sp_np_kyc_type, 1);
        pay.findViewById(R.id.buttonConfirm).performClick();
        String request = AepsHub.capture(pay).getStringExtra("request");
        // Aadhaar Pay computes its wadh with computeKeyHash, the method this screen has for the
        // key.
        assertTrue(request, request.contains(" wadh=\"" + pay.computeKeyHash() + "\" "));
    }

    @Test
    public void withoutExternalStorageAServiceLogoIsSavedInTheFilesDirAndNotFetchedAgain() {
        // With external storage unmounted, logos go to a folder under the app's files dir.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        NPHomePage home = AepsHub.open();
        AepsHub.tap(tiles(home), "Utility");
        NPUtilityCategory categories = AepsHub.follow(home, NPUtilityCategory.class);
        until(() -> categories.<RecyclerView>findViewById(R.id.categorylistrv).getAdapter() != null);
        AepsHub.tap(categories.findViewById(R.id.categorylistrv), "Electricity");
        NPUtilityService services = AepsHub.follow(categories, NPUtilityService.class);
        RecyclerView list = services.findViewById(R.id.categorylistrv);
        until(() -> list.getAdapter() != null);
        assertEquals("City Power Board, State Electricity Co", titles(list));
        File logos = new File(services.getFilesDir(), SessionInfo.getImageFolder());
        // Logos are saved under their service ids, one file per listed service.
        until(() -> new File(logos, "1501.jpg").exists() && new File(logos, "1502.jpg").exists());
        LongSupplier fetched = () -> backend.store().calls.stream().filter(c -> c.action.equals("NPWA_GetServiceLogo")).count();
        long before = fetched.getAsLong();
        // titles binds every row again, which would fetch any logo that is not already on disk.
        titles(list);
        AepsHub.settle();
        // The count of logo requests is unchanged, so both logos were read from the saved files.
        assertEquals(before, fetched.getAsLong());
    }

    /** Captures the customer's face and confirms the transaction of this type. */
    private static void faceAndConfirm(NPAeps aeps, String type) {
        // Face capture needs no OTP, so the capture runs straight after the tap.
        aeps.findViewById(R.id.buttoncustcap).performClick();
        AepsHub.capture(aeps);
        AepsHub.yes("Customer Face Data Access Successfully.");
        aeps.findViewById(R.id.buttonConfirm).performClick();
        AepsHub.yes("Please Confirm Transaction \n                Type : " + type);
    }

    /** The Aadhaar Pay screen from its tile for an agent whose 2FA is done, its banks loaded. */
    private NPAdharpay aadhaarPay() {
        // Set before the tile is tapped, because the tile reads the agent's 2FA state to pick the
        // next screen.
        AepsActions.data().agent("1002").tfas = 0;
        NPHomePage home = AepsHub.open();
        AepsHub.tap(tiles(home), "Aadhaar Pay");
        until(() -> shadowOf(home).peekNextStartedActivity() != null);
        NPAdharpay pay = AepsHub.follow(home, NPAdharpay.class);
        // The screen loads its bank list by a request, so the test waits for the adapter before
        // any bank is typed.
        until(() -> ((AutoCompleteTextView) pay.findViewById(R.id.bankList)).getAdapter() != null);
        return pay;
    }

    /** The AEPS screen from the AEPS tile for an agent whose 2FA is done, its banks loaded. */
    private NPAeps aeps() {
        // Same reset as for Aadhaar Pay: with tfas at 0 the AEPS tile opens NPAeps.
        AepsActions.data().agent("1002").tfas = 0;
        NPHomePage home = AepsHub.open();
        AepsHub.tap(tiles(home), "AEPS");
        until(() -> shadowOf(home).peekNextStartedActivity() != null);
        NPAeps aeps = AepsHub.follow(home, NPAeps.class);
        // Waits for the bank list, since pickBank needs the adapter in place.
        until(() -> ((AutoCompleteTextView) aeps.findViewById(R.id.bankList)).getAdapter() != null);
        return aeps;
    }

    /** Picks the entry at this position of a spinner. */
    private static void select(Activity screen, int id, int position) {
        ((Spinner) screen.findViewById(id)).setSelection(position);
        // Runs the looper so the spinner delivers the selection to its listener.
        AepsHub.settle();
    }

    private static void type(Activity screen, int id, String text) {
        TextView field = screen.findViewById(id);
        field.requestFocus();
        field.setText(text);
        // Settles after each change, so text watchers and any request they send run before the
        // next step.
        AepsHub.settle();
    }

    private static <T> T last(List<T> rows) {
        // Expects a non-empty list; an empty one throws an IndexOutOfBoundsException.
        return rows.get(rows.size() - 1);
    }

    @Test
    public void afterAnAadhaarPayTheNextCustomerIsAskedForConsent() {
        NPAdharpay pay = aadhaarPay();
        // The count expected after exactly one payment: the current size plus one.
        int paid = AepsActions.data().txns.size() + 1;
        for (int customer = 0; customer < 2; customer++) {
            type(pay, R.id.npet_uid, "456789012345");
            type(pay, R.id.npet_mobile, "9822222222");
            pay.findViewById(R.id.npaepsaddmoney_btn).performClick();
            AepsHub.pickBank(pay.findViewById(R.id.bankList), "City Co-operative Bank");
            type(pay, R.id.npet_walletamount, "100");
            select(pay, R.id.npserviceOption, 3);
            // Only the first customer ticks both consents and pays; the second fills every field
            // but not the consents.
            if (customer == 0) {
                pay.findViewById(R.id.chkAgentConsent).performClick();
                pay.findViewById(R.id.chkCustomerConsent).performClick();
                pay.findViewById(R.id.buttonConfirm).performClick();
                AepsHub.capture(pay);
                AepsHub.yes("Please Confirm Transaction");
                AepsHub.shown("Aadhaar Pay of Rs. 100.00 successful");
                // Declining the receipt closes the dialog without printing.
                ShadowDialog.getLatestDialog().findViewById(R.id.btDialogNo).performClick();
                AepsHub.settle();
            }
        }
        pay.findViewById(R.id.buttonConfirm).performClick();
        // The consents do not carry over from the last payment, so Confirm asks again and sends
        // nothing.
        AepsHub.shown("Please Accept Agent Consent.");
        assertEquals(paid, AepsActions.data().txns.size());
    }

    @Test
    public void anAmountChangedAfterTheCaptureAsksForANewCapture() {
        NPAeps aeps = aeps();
        type(aeps, R.id.npet_uid, "345678901234");
        type(aeps, R.id.npet_mobile, "9811111111");
        aeps.findViewById(R.id.npaepsaddmoney_btn).performClick();
        AepsHub.pickBank(aeps.findViewById(R.id.bankList), "Union Trust Bank");
        select(aeps, R.id.npserviceOption, 2);
        type(aeps, R.id.npet_walletamount, "6000");
        aeps.findViewById(R.id.btnGenerateOtp).performClick();
        AepsHub.yes("OTP sent to the customer's registered mobile number");
        type(aeps, R.id.etOtp, last(backend.store().outbox).text.substring(4, 10));
        aeps.findViewById(R.id.buttoncustcap).performClick();
        AepsHub.capture(aeps);
        AepsHub.yes("Customer Finger Print Data Access Successfully.");
        // The amount is changed after the capture that was taken for 6000.
        type(aeps, R.id.npet_walletamount, "7000");
        aeps.findViewById(R.id.chkAgentConsent).performClick();
        aeps.findViewById(R.id.chkCustomerConsent).performClick();

        aeps.findViewById(R.id.buttonConfirm).performClick();
        // Confirm refuses the old capture and asks for a new one.
        AepsHub.shown("Invalid Captured Data, Please Try Again");
    }

    @Test
    public void aSecondSettlementIsAlsoQuotedItsChargeFirst() {
        NPHomePage home = AepsHub.open();
        AepsHub.tap(tiles(home), "Settlement");
        NPAepsFundsettlemnt settle = AepsHub.follow(home, NPAepsFundsettlemnt.class);
        Spinner bank = settle.findViewById(R.id.sp_npbanklist);
        until(() -> bank.getAdapter() != null);
        // Position 1 is the seeded bank account.
        select(settle, R.id.sp_npbanklist, 1);
        for (String amount : new String[]{"1000", "500"}) {
            type(settle, R.id.edt_npsettamt, amount);
            type(settle, R.id.edt_npaccountno, "001122334455");
            select(settle, R.id.sp_nppaymentmode, 1);
            settle.findViewById(R.id.btn_fundnpsettsumbit).performClick();
            // Each settlement is confirmed in its own dialog, the second as well as the first.
            AepsHub.yes(" Transaction Confirmation\nTransaction Mode : IMPS\nBank Name : Union Trust Bank");
            // The amount field empties after each settlement, so waiting on it ensures the first
            // is done before the second starts.
            until(() -> ((TextView) settle.findViewById(R.id.edt_npsettamt)).getText().length() == 0);
        }
        // The newest settlement is the second one, for 500.
        assertEquals(500, last(AepsActions.data().settlements).amount, 0.001);
    }
}
