/*
 * Opens the EKO send-detail screen directly, with a sender saved to preferences and recipient
 * extras, then checks two refusals of the send button: a wrong SMS PIN and a sender with neither
 * transfer mode enabled. Each test fills in amount and PIN, clicks, drains the main looper, and
 * searches every showing dialog's view tree for an exact message.
 */
package com.solritra.ekomoneytransfer;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;


import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.StatusHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The EKO send screen checks the sender's channels and the retailer's SMS PIN before it asks the
 * server for the charge.
 */
@RunWith(RobolectricTestRunner.class)
public class EKOsenddetailTest {

    /**
     * Turns the PIN check on and sets the expected PIN to 1234 before each test, so 1234 passes
     * and any other value fails.
     */
    @Before
    public void setUp() {
        ApiConfig.setAppName("beldetor");
        StatusHandler.setSmsPinEnabled(true);
        StatusHandler.setSmsPwd("1234");
    }

    private EKOsenddetail openFor(int imps, int neft) {
        // The sender is saved before the activity starts so the screen can read it on creation;
        // the imps and neft flags go in as the sixth and seventh arguments.
        new EkoSenderPrefs(RuntimeEnvironment.getApplication()).saveSenderDetails(7, "9876543210", "Asha Rao",
                "25000", "5", imps, neft, 0, "L1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EKOsenddetail.class)
                .putExtra("Rname", "Kiran").putExtra("Rid", "R1").putExtra("RAcno", "001122")
                .putExtra("Rbname", "City Bank").putExtra("Rmobno", "9123456780").putExtra("check", "0");
        // setup() drives the activity through create, start and resume, so its views exist for
        // findViewById.
        return Robolectric.buildActivity(EKOsenddetail.class, intent).setup().get();
    }

    private static void send(EKOsenddetail screen, String amount, String pin) {
        ((EditText) screen.findViewById(R.id.send_amount)).setText(amount);
        ((EditText) screen.findViewById(R.id.smsPin)).setText(pin);
        screen.findViewById(R.id.bottomDialog_send).performClick();
        // Click handlers may post work; idling the main looper lets any resulting dialog show
        // before the check.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Only dialogs still showing count, so one shown earlier and already dismissed does not match.
     */
    private static boolean dialogShows(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && hasText(dialog.getWindow().getDecorView(), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Searches the view tree depth-first; a TextView matches only on its whole text, so text that
     * merely contains the string does not count.
     */
    private static boolean hasText(View view, String text) {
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
    public void aWrongSmsPinStopsTheTransferBeforeTheChargeLookup() {
        EKOsenddetail screen = openFor(1, 1);

        // 9999 differs from the configured 1234.
        send(screen, "500", "9999");

        assertTrue(dialogShows("Kindly Check SMS Pin"));
    }

    @Test
    public void noTransferWhenTheSenderHasNeitherImpsNorNeft() {
        // Both flags are 0 and the PIN is correct, so the mode check alone is what stops the send.
        EKOsenddetail screen = openFor(0, 0);

        send(screen, "500", "1234");

        assertTrue(dialogShows("Temporary Services Not Available"));
    }
}
