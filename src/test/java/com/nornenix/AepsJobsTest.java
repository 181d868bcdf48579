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
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.AepsActions;
import backend.BackendRule;

/** The AEPS part's jobs from the hub's AEPS tile ({@link AepsHub}) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AepsJobsTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void homeShowsTheGrantedTilesAndTheNewsAndLeavingClosesTheSession() {
        NPHomePage home = AepsHub.open();
        AepsActions.Session session = AepsActions.data().sessions.get(0);
        assertEquals("1002", session.memberId);

        // rights 101,111,131,141,151,501,502,503: no wallet, mini ATM, CMS, UPI or report tile
        assertEquals("Utility, Other Utility, Credit Card, AEPS, Aadhaar Pay, KYC, My Bank, Settlement, Settings", titles(tiles(home)));
        TextView news = home.findViewById(R.id.tv_npnewslist);
        until(() -> news.getText().length() > 0);
        assertEquals("AEPS cash withdrawal now works with every bank...Settle your AEPS balance to your bank by IMPS...",
                news.getText().toString());

        home.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Do you want to exit?", shadowOf(exit).getMessage().toString());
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
        until(() -> shadowOf(home).peekNextStartedActivity() != null);
        NPAepsFAAuthentication auth = AepsHub.follow(home, NPAepsFAAuthentication.class);
        AepsHub.yes("Agent 2FA Registration is pending");
        assertEquals("234567890126", ((TextView) auth.findViewById(R.id.npet_uid)).getText().toString());
        assertEquals("9000000001", ((TextView) auth.findViewById(R.id.npet_mobile)).getText().toString());

        ((Spinner) auth.findViewById(R.id.sp_np_kyc_type)).setSelection(1);
        auth.findViewById(R.id.buttonConfirm).performClick();
        Intent face = AepsHub.capture(auth);
        assertEquals("in.gov.uidai.facerd", face.getPackage());
        assertTrue(face.getStringExtra("request").startsWith("<PidOptions ver=\"1.0\" env=\"P\">"));
        AepsHub.yes("Please Confirm Authentication \n                AadhaarNo : 234567890126");
        AepsHub.shown("Agent 2FA registration successful");
        assertEquals(2, AepsActions.data().agent("1002").tfas);
        AepsHub.yes("Agent 2FA registration successful");
        // registration goes on to the authentication (Method 11) with the same capture
        AepsHub.yes("Agent 2FA authentication successful");
        assertEquals(0, AepsActions.data().agent("1002").tfas);
        AepsHub.follow(auth, NPAeps.class);
    }
}
