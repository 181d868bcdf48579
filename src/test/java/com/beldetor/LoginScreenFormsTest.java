/*
 * Tests for the two other screens reachable from LoginActivity: forgotten password and public
 * sign-up. open taps a view on the login screen and checks that the started intent targets the
 * expected class. It then builds that activity from the intent; type fills an EditText. Each test
 * steps through a local validation failure, then a request, and finally checks the server's alert
 * and the store's outbox or members.
 */
package com.beldetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import backend.BackendRule;
import backend.Store;

/** The login screen's other ways in: forgotten password (FORPAS) and the public sign-up (MSUP). */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenFormsTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private LoginActivity login;

    @Before
    public void setUp() {
        HubTestSupport.device(RuntimeEnvironment.getApplication());
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Expects the tap to start an activity straight away; with none, next is null and the class
     * check throws.
     */
    private <T extends android.app.Activity> T open(int viewId, Class<T> screen) {
        login.findViewById(viewId).performClick();
        Intent next = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void forgottenPasswordIsSentToTheRegisteredMobile() throws Exception {
        ForgetPwd forgot = open(R.id.forgot_password, ForgetPwd.class);
        // The login screen finishes as the forgot-password screen opens.
        assertTrue(login.isFinishing());

        // Nine digits are refused locally with plsenterdigitmobno.
        type(forgot, R.id.mobileno, "900000000");
        forgot.findViewById(R.id.btn_forgot).performClick();
        assertEquals(forgot.getString(R.string.plsenterdigitmobno), HubTestSupport.alertMessage());

        type(forgot, R.id.mobileno, "9000000001");
        type(forgot, R.id.smspin, "9999");
        forgot.findViewById(R.id.btn_forgot).performClick();
        HubTestSupport.waitFor(() -> "Mobile number and SMS pin do not match".equals(HubTestSupport.alertMessage()));
        // A wrong SMS pin queues no SMS.
        assertEquals(0, backend.store().outbox.size());

        type(forgot, R.id.smspin, "1234");
        forgot.findViewById(R.id.btn_forgot).performClick();
        HubTestSupport.waitFor(() -> "Your password has been sent to your registered mobile number".equals(HubTestSupport.alertMessage()));
        Store.Sms sms = backend.store().outbox.get(0);
        assertEquals("9000000001", sms.mobile);
        // The SMS goes to the registered mobile and carries the current password.
        assertEquals("Your password is Retail123", sms.text);
    }

    @Test
    public void newRetailerSignsUpWithTheBundledStates() throws Exception {
        MemberRegistration signUp = open(R.id.signup, MemberRegistration.class);
        type(signUp, R.id.firm, "Meera Mobiles");
        type(signUp, R.id.fname, "Meera");
        type(signUp, R.id.lname, "Joshi");
        type(signUp, R.id.mobile, "9000000077");
        type(signUp, R.id.city, "Jaipur");
        type(signUp, R.id.pincode, "302001");
        type(signUp, R.id.edt_address, "Shop 4");
        signUp.findViewById(R.id.btnSubmit).performClick();
        // "Shop 4" is refused by plsenteradres, while the longer address typed next passes.
        assertEquals(signUp.getString(R.string.plsenteradres), HubTestSupport.alertMessage());

        type(signUp, R.id.edt_address, "Shop 4, Johari Bazaar Main Road");
        signUp.findViewById(R.id.btnSubmit).performClick();
        HubTestSupport.waitFor(() -> "Registration successful. Your login details are sent to 9000000077".equals(HubTestSupport.alertMessage()));

        Store.Member member = backend.store().memberByMobile("9000000077");
        assertNotNull(member);
        // The new member gets memberType 3, the same type as the seeded retailers RT1002 and
        // RT1003.
        assertEquals(3, member.memberType);
        assertEquals("Meera Mobiles", member.firm);
        // no states stored on the device yet: the bundled list, preselected at its third state
        assertEquals(3, member.stateId);
        // The welcome SMS names the firm and uses the mobile number as the user id.
        assertTrue(backend.store().outbox.get(0).text.startsWith("Welcome Meera Mobiles. User id 9000000077"));
    }
}
