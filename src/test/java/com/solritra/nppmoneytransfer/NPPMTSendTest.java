/*
 * Drives the NPP sender screen under Robolectric. captureResult hands a fingerprint capture result
 * to the live activity the way the capture app would. dialogShows searches the view tree of every
 * shown dialog for an exact text. The tests check two things: a refused or non-XML capture leaves
 * pidData empty and shows its reason in a dialog, and the registration sheet, held in a private
 * field, refuses a short mobile number.
 */
package com.solritra.nppmoneytransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norvalia.BeansLib.ApiConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The NPP sender screen's own rules: a biometric capture the RD service refused or that is not
 * a PID block is dropped, and the sender registration form's checks.
 */
@RunWith(RobolectricTestRunner.class)
public class NPPMTSendTest {

    /**
     * Built fresh before each test, so one test's pidData and dialogs do not carry into the next.
     */
    private NPPMTSend screen;

    @Before
    public void setUp() {
        // These are set before the activity is built, so they are in place when its create, start
        // and resume run inside setup().
        ApiConfig.setAppName("beldetor");
        ApiConfig.setDatabaseVersion(22);
        screen = Robolectric.buildActivity(NPPMTSend.class).setup().get();
    }

    private void captureResult(String pidXml) throws Exception {
        Intent data = new Intent().putExtra("PID_DATA", pidXml);
        // onActivityResult is protected on Activity, so it is reached by reflection. invoke still
        // dispatches to NPPMTSend's override. Passing the screen's own fingerCaptureRequestCode
        // makes the screen take the result as a fingerprint capture.
        Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(screen, screen.fingerCaptureRequestCode, Activity.RESULT_OK, data);
        // Runs the work posted to the main looper, such as showing the result dialog, before the
        // test checks for it.
        ShadowLooper.idleMainLooper();
    }

    /** True when a shown dialog has a text view reading exactly text. */
    private static boolean dialogShows(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A dialog that was dismissed stays in the shown list, so isShowing filters it out.
            if (dialog.isShowing() && hasText(dialog.getWindow().getDecorView(), text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasText(View view, String text) {
        // A depth-first search where only an exact match of the whole text counts, so a partial
        // message is not found.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void failedOrUnreadableCaptureIsDroppedWithTheReason() throws Exception {
        captureResult("<PidData><Resp errCode=\"730\" errInfo=\"Capture timed out\"/></PidData>");
        // The refused capture is dropped: pidData stays empty and the errInfo text is shown
        // exactly as the RD service sent it.
        assertEquals("", screen.pidData);
        assertTrue(dialogShows("Capture timed out"));

        captureResult("not a pid block");
        // Input that is not XML at all also leaves pidData empty, and the dialog shows the parse
        // failure message.
        assertEquals("", screen.pidData);
        assertTrue(dialogShows("Failed to parse XML Data"));
    }

    @Test
    public void registrationRefusesAMobileNumberThatIsNotTenDigits() throws Exception {
        // the registration sheet the screen builds once and opens when the server knows no sender
        Field sheet = NPPMTSend.class.getDeclaredField("registrationView");
        // The field is private, so reflection reads it directly after setup.
        sheet.setAccessible(true);
        View form = (View) sheet.get(screen);
        ((EditText) form.findViewById(R.id.SenderMob)).setText("98765");
        ((EditText) form.findViewById(R.id.SenderFName)).setText("Asha");
        ((EditText) form.findViewById(R.id.SenderLName)).setText("Rao");

        // 98765 has five digits, so the register click should fail the form's length check. Idling
        // the looper lets the warning dialog appear.
        form.findViewById(R.id.bottomDialog_register).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(dialogShows("Kindly Provide 10 Digit Sender Mobile No."));
    }
}
