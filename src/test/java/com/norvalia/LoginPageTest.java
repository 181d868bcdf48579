/*
 * Logs in the way the launcher does and checks outcome codes and session state for a right
 * password, a wrong one and an app version the backend refuses. login() builds the request with
 * MrRequestBuilder, sends it through LoginPage and polls the main looper until the callback gives
 * a code. Each test then reads StatusHandler and the backend's store.
 */
package com.norvalia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.MenuItem3;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.InterfaceLib.ResultCallback2;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import backend.BackendRule;

/**
 * The login call as the launcher screen makes it: the LOGIN request from MrRequestBuilder, sent
 * by LoginPage to service.asmx/DoLogin on the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPageTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private Activity activity;

    @Before
    public void setUp() {
        // the launcher screen's configuration
        ApiConfig.setDatabaseVersion(22);
        ApiConfig.setAppName("beldetor");
        ApiConfig.setBaseUrl("https://www.rechargeportal.example/mRechargeWSA/");
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Cleared so the failing logins can be shown to leave the balance empty.
        StatusHandler.setBalance("");
    }

    /** Sends the login as the launcher screen does and waits for LoginPage's callback. */
    private String login(String userId, String password) throws InterruptedException {
        String request = MrRequestBuilder.buildLoginRequest(userId, password, Build.MODEL, Build.VERSION.RELEASE, 81, 1,
                StatusHandler.getLongitude(), StatusHandler.getLatitude());
        final String[] result = new String[1];
        new LoginPage(activity).sendLoginRequest("121", "DoLogin", userId, password, request,
                StatusHandler.getLongitude(), StatusHandler.getLatitude(), new ResultCallback2() {
                    @Override
                    public void onResult(String code) {
                        result[0] = code;
                    }
                });
        // Polls for up to 200 × 50 ms, about 10 s; idling runs the callback posted to the main
        // looper.
        for (int i = 0; i < 200 && result[0] == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertNotNull("no answer from LoginPage", result[0]);
        return result[0];
    }

    @Test
    public void rightPasswordFillsTheSessionAndBuildsTheRetailerMenu() throws Exception {
        // Code 0 is success. The session then holds the server's balance, the mobile number, the
        // SMS PIN and the granted service codes, and the store has one login recorded.
        assertEquals("0", login("9000000001", "Retail123"));

        assertEquals("5000.00|1000.00", StatusHandler.getBalance());
        assertEquals("9000000001", StatusHandler.getMobileNo());
        assertEquals("1234", StatusHandler.getSmsPwd());
        assertEquals("401", StatusHandler.getServiceCodes()[0]);
        assertEquals(1, backend.store().logins.size());

        // a retailer (MEMBERTYPE 3 at RTLEVEL 3) gets the recharge tiles its rights 401-403 grant
        LoginPage.loadLookupTables();
        // Runs after loadLookupTables and fills AppConstants.menuItems, which is read below in
        // order.
        LoginPage.buildMenuList();
        ArrayList<String> names = new ArrayList<>();
        for (MenuItem3 item : AppConstants.menuItems) {
            names.add(item.getName());
        }
        // assertArrayEquals checks order too, so the tiles must come as prepaid, DTH, postpaid.
        assertArrayEquals(new String[]{activity.getString(R.string.lbl_prepaid), activity.getString(R.string.lbl_dth),
                activity.getString(R.string.lbl_postpaid)}, names.toArray());
    }

    @Test
    public void wrongPasswordGivesTheServersMessage() throws Exception {
        // Code 1 means the login failed. The server's message lands in StatusHandler, the balance
        // stays empty and no login is recorded.
        assertEquals("1", login("9000000001", "wrong"));

        assertEquals("Invalid user id or password", StatusHandler.getStatusMessage());
        assertEquals("", StatusHandler.getBalance());
        assertEquals(0, backend.store().logins.size());
    }

    @Test
    public void outdatedVersionGetsTheForcedUpdateCode() throws Exception {
        // 82 is one above the 81 that login() puts in the request. The backend answers code 2 with
        // the update message, and the balance stays empty.
        backend.store().minVersion = 82;

        assertEquals("2", login("9000000001", "Retail123"));

        assertEquals("A new version of the app is available. Please update to continue.", StatusHandler.getStatusMessage());
        assertEquals("", StatusHandler.getBalance());
    }
}
