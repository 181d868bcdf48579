/*
 * Robolectric tests of LoginActivity against BackendRule. Before each test, setUp registers the
 * device through HubTestSupport, empties the stored balance and starts a fresh login screen.
 * typeAndLogin fills both fields and taps the button, and the test then polls the looper for a
 * started activity or an alert. The cases are a good login landing on HomePage with both wallet
 * balances, a refusal from the server, local checks that send no DoLogin request, the
 * minimum-version redirect, and the OTP dialog for a member flagged for OTP login.
 */
package com.beldetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.HelperLib.DatabaseHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import backend.BackendRule;
import backend.Store;

/** Logging in from the launcher: the screen's checks, the server's answers, the OTP step. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private LoginActivity login;

    @Before
    public void setUp() {
        HubTestSupport.device(RuntimeEnvironment.getApplication());
        // setBalance is static, so without this a balance left by an earlier test in the same
        // process could show up on HomePage.
        StatusHandler.setBalance("");
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Does not wait for the reply; callers poll the returned shadow or the alert themselves.
     */
    private ShadowActivity typeAndLogin(String userId, String password) {
        ((EditText) login.findViewById(R.id.username)).setText(userId);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btn).performClick();
        return Shadows.shadowOf(login);
    }

    /**
     * Counts the "DoLogin" requests the backend recorded, to show that local validation stopped
     * before any network call.
     */
    private int loginCalls() {
        int n = 0;
        for (backend.Call c : backend.store().calls) {
            n += c.action.equals("DoLogin") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void rightPasswordOpensTheHubWithTheBalance() throws Exception {
        ShadowActivity shadow = typeAndLogin("9000000001", "Retail123");
        Intent[] next = new Intent[1];
        HubTestSupport.waitFor(() -> (next[0] = shadow.getNextStartedActivity()) != null);

        assertEquals(HomePage.class.getName(), next[0].getComponent().getClassName());
        // HomePage is opened with the "backpage" extra set to "home".
        assertEquals("home", next[0].getStringExtra("backpage"));
        HomePage home = Robolectric.buildActivity(HomePage.class, next[0]).setup().get();
        // The member's seeded balances: 5000.00 in the main wallet and 1000.00 in the DMR wallet.
        assertEquals("5000.00", ((TextView) home.findViewById(R.id.txt_mainwallet)).getText().toString());
        assertEquals("1000.00", ((TextView) home.findViewById(R.id.txt_dmrwalet)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        typeAndLogin("9000000001", "wrong");
        HubTestSupport.waitFor(() -> "Invalid user id or password".equals(HubTestSupport.alertMessage()));

        assertEquals(null, Shadows.shadowOf(login).getNextStartedActivity());
        // A refused login starts no activity and adds nothing to the store's logins.
        assertEquals(0, backend.store().logins.size());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() {
        // Each check alerts at once on the click, so no waitFor is needed; the order is empty id,
        // empty password, malformed id.
        typeAndLogin("", "Retail123");
        assertEquals(login.getString(R.string.plsenteruseid), HubTestSupport.alertMessage());

        typeAndLogin("9000000001", "");
        assertEquals(login.getString(R.string.plsenterpassword), HubTestSupport.alertMessage());

        typeAndLogin("9000 01", "Retail123");
        // "9000 01" is refused locally with uid_error.
        assertEquals(login.getString(R.string.uid_error), HubTestSupport.alertMessage());
        assertEquals(0, loginCalls());
    }

    @Test
    public void outdatedAppOpensTheStorePage() throws Exception {
        // Raising the server's required version makes the login reply treat this app as outdated.
        backend.store().minVersion = 82;
        ShadowActivity shadow = typeAndLogin("9000000001", "Retail123");
        Intent[] next = new Intent[1];
        HubTestSupport.waitFor(() -> (next[0] = shadow.getNextStartedActivity()) != null);

        assertEquals(Intent.ACTION_VIEW, next[0].getAction());
        // The redirect is a VIEW intent on the market URI for the app's own package.
        assertEquals("market://details?id=com.beldetor", next[0].getDataString());
    }

    @Test
    public void newDeviceIsAskedForTheOtpAndTheRightOneOpensTheHub() throws Exception {
        Store.Member member = backend.store().member("9000000001");
        // With otpLogin set, the server answers with an OTP step, so the OTP dialog appears and
        // HomePage does not open.
        member.otpLogin = true;
        ShadowActivity shadow = typeAndLogin("9000000001", "Retail123");
        DialogFragment[] otpDialog = new DialogFragment[1];
        HubTestSupport.waitFor(() -> (otpDialog[0] = (DialogFragment) login.getFragmentManager().findFragmentByTag("dialog")) != null);
        assertTrue(otpDialog[0] instanceof LoginOtpDialog);
        assertEquals(null, shadow.getNextStartedActivity());

        // The code is read from the last space-separated word of the newest SMS in the outbox.
        String sms = backend.store().outbox.get(backend.store().outbox.size() - 1).text;
        EditText otpInput = otpDialog[0].getView().findViewById(R.id.otp);
        // Picks a six-digit code that cannot equal member.otp, so this first attempt is certain to
        // fail.
        otpInput.setText("000000".equals(member.otp) ? "111111" : "000000");
        otpDialog[0].getView().findViewById(R.id.btnVerify).performClick();
        HubTestSupport.waitFor(() -> "Invalid OTP".equals(HubTestSupport.alertMessage()));

        // The real code from the SMS now passes and opens the hub.
        otpInput.setText(sms.substring(sms.lastIndexOf(' ') + 1));
        ((Button) otpDialog[0].getView().findViewById(R.id.btnVerify)).performClick();
        Intent[] next = new Intent[1];
        HubTestSupport.waitFor(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        assertEquals(HomePage.class.getName(), next[0].getComponent().getClassName());
        // the device is remembered: the next login of this user asks for no OTP
        assertNotNull(new DatabaseHelper(login).queryWhereEquals(DatabaseHelper.otpStatusTable, "MobileNumber", "9000000001").moveToFirst() ? "row" : null);
    }
}
