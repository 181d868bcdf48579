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
}
