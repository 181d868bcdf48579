package com.torvavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torvavan.utils.ActivityUtils;
import com.torvavan.utils.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

    /** Started the way ServiceGridAdapter2.TravelBusRecharge starts it. */
    static RechargeActivity launch() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class);
        i.putExtra("secretKey", "SK-1001");
        i.putExtra("kCode", "KC-1001");
        return Robolectric.buildActivity(RechargeActivity.class, i).setup().get();
    }

    @Test
    public void opensWithCallerExtrasAndAsksForSdkKeys() {
        RechargeActivity a = launch();
        assertFalse(a.isFinishing());
        assertEquals("Recharge", ((Toolbar) a.findViewById(R.id.toolbar)).getTitle().toString());
        // the tabs wait for the SDK keys and the kcode check: the request is on its way
        assertNull(((ViewPager) a.findViewById(R.id.viewpager)).getAdapter());
        assertNotNull(TestSupport.dialogWithMessage("Loading..."));
    }

    @Test
    public void sdkReplyWithoutKcodeIsReportedAndOkCloses() {
        TestSupport.offline();
        RechargeActivity a = launch();
        a.apiCallback.onSuccess(AppConstants.REQUEST_APP_SDK, 0, "{\"AuthCode\":\"A1\",\"SaltKey\":\"S1\",\"SecretKey\":\"K1\"}");
        AlertDialog d = (AlertDialog) TestSupport.dialogWithMessage("Kcode not found!");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void kcodeStatusActiveShowsTheFourTabsBlockedDoesNot() {
        TestSupport.offline();
        RechargeActivity a = launch();
        a.apiCallback.onSuccess(AppConstants.REQUEST_APP_SDK, 0,
                "{\"AuthCode\":\"A1\",\"SaltKey\":\"S1\",\"SecretKey\":\"K1\",\"Kcode\":\"KC9\"}");
        assertEquals("A1", AppConstants.authCode);
        assertEquals("KC9", AppConstants.kCode);

        a.apiCallback.onSuccess(AppConstants.REQUEST_KCODE_STATUS, 0, "active");
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = a.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        String[] titles = {"Mobile", "DTH", "Data Card", "Special"};
        for (int i = 0; i < 4; i++) assertEquals(titles[i], tabs.getTabAt(i).getText().toString());

        RechargeActivity b = launch();
        b.apiCallback.onSuccess(AppConstants.REQUEST_KCODE_STATUS, 0, "BLOCKED");
        assertNotNull(TestSupport.dialogWithMessage(b.getString(R.string.err_kcode_block)));
        assertNull(((ViewPager) b.findViewById(R.id.viewpager)).getAdapter());
    }

    /** The SDK and kcode checksums are SHA-512 of "key|uid|salt" in lower-case hex. */
    @Test
    public void checksumIsSha512InLowerCaseHex() {
        assertEquals("ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a"
                + "2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f", ActivityUtils.sha512("abc"));
    }
}
