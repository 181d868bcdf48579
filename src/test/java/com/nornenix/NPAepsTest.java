/*
 * Drives the NPAeps screen under Robolectric, with a fresh activity for each test. The amount test
 * feeds the transaction-type listener and the amount field, then checks which panel shows. The
 * capture test follows a click through the chooser intent it starts to the results handed back for
 * it.
 */
package com.nornenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.nornenix.BeansLib.SessionInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** NPAeps' own rules: cash withdrawal above 5000 needs an OTP, and a face capture counts only with status "0". */
@RunWith(RobolectricTestRunner.class)
public class NPAepsTest {
    private NPAeps aeps;

    @Before
    public void open() {
        // Set before setup(), so the value is already in SessionInfo while the activity is
        // created.
        SessionInfo.setThemeColor("#ef6534");
        aeps = Robolectric.buildActivity(NPAeps.class, new Intent()).setup().get();
        // Runs anything the creation posted to the main thread before a test touches the views.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void amountAboveFiveThousandAsksForOtp() {
        Spinner type = aeps.findViewById(R.id.sp_trntype);
        type.getOnItemSelectedListener().onItemSelected(type, null, 0, 0); // the user picks cash withdrawal
        EditText amount = aeps.findViewById(R.id.npet_walletamount);
        // 6000 is above the limit, so the OTP panel shows and the capture panel hides. 5000 swaps
        // them back, so only amounts strictly above 5000 ask for an OTP.
        amount.setText("6000");
        assertEquals(View.VISIBLE, aeps.findViewById(R.id.llOTPView).getVisibility());
        assertEquals(View.GONE, aeps.findViewById(R.id.llCaptureView).getVisibility());
        amount.setText("5000");
        assertEquals(View.GONE, aeps.findViewById(R.id.llOTPView).getVisibility());
        assertEquals(View.VISIBLE, aeps.findViewById(R.id.llCaptureView).getVisibility());
    }

    @Test
    public void faceCaptureIsKeptOnlyWithStatusZero() {
        ((Spinner) aeps.findViewById(R.id.sp_np_kyc_type)).setSelection(1);
        // Spinner delivers a selection through the main looper, so this lets it take effect before
        // the capture button is clicked.
        ShadowLooper.idleMainLooper();
        aeps.findViewById(R.id.buttoncustcap).performClick();
        Intent chooser = shadowOf(aeps).getNextStartedActivityForResult().intent;
        Intent capture = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("in.gov.uidai.rdservice.face.CAPTURE", capture.getAction());

        // Both results are delivered for the same chooser intent. errCode 730 leaves the capture
        // data empty, while errCode 0 stores the response XML-escaped.
        shadowOf(aeps).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra("response", "<PidData><Resp errCode=\"730\" errInfo=\"Capture timed out\"/></PidData>"));
        assertEquals("", aeps.getCaptureData());

        shadowOf(aeps).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra("response", "<PidData><Resp errCode=\"0\" errInfo=\"Success\"/></PidData>"));
        assertTrue(aeps.getCaptureData().startsWith("&lt;PidData&gt;"));
        assertFalse(aeps.getCaptureData().contains("<"));
    }
}
