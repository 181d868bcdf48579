/*
 * Checks two ways RechargeActivity refuses to run: an SDK reply that has no Kcode, and a Kcode the
 * backend reports as blocked. In both cases, the alert's OK button finishes the screen.
 */
package com.torvavan;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.torvavan.utils.AppConstants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendRule;

@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void sdkReplyWithoutKcodeIsReportedAndOkCloses() {
        TestSupport.offline();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class).putExtra("secretKey", "SK-1001");
        RechargeActivity a = Robolectric.buildActivity(RechargeActivity.class, i).setup().get();
        // The SDK reply is fed straight into the screen's callback. Its JSON carries auth, salt
        // and secret keys but no Kcode.
        a.apiCallback.onSuccess(AppConstants.REQUEST_APP_SDK, 0, "{\"AuthCode\":\"A1\",\"SaltKey\":\"S1\",\"SecretKey\":\"K1\"}");
        AlertDialog d = (AlertDialog) TestSupport.dialogWithMessage("Kcode not found!");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the finish triggered by the click on the main looper before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    /**
     * The seed blocks member 1001's Kcode; the tile is on a retailer's home screen, so here the
     * retailer holds that member id: no tabs, and the alert's OK closes the screen.
     */
    @Test
    public void aBlockedKcodeShowsNoTabs() throws Exception {
        // Set before login so that the screen's Kcode check is made for member 1001.
        backend.store().memberByMobile(TestSupport.RETAILER).memberId = "1001";
        RechargeActivity a = TestSupport.fromHub(TestSupport.RETAILER, TestSupport.RETAILER_PASSWORD);
        // The status reply comes after login, and the alert shows the app's blocked-Kcode message.
        TestSupport.answered("KCodeStatus", 1);
        AlertDialog d = (AlertDialog) TestSupport.dialogWithMessage(a.getString(R.string.err_kcode_block));
        assertNotNull(d);
        // No adapter means the tabs were never set up.
        assertNull(((ViewPager) a.findViewById(R.id.viewpager)).getAdapter());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }
}
