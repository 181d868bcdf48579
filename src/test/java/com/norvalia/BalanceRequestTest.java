/*
 * Runs a GetBalance request through BalanceRequest against the backend rule's store. It checks
 * both the code the callback reports and the balance left in StatusHandler.
 */
package com.norvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.norvalia.AsyncLib.BalanceRequest;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.InterfaceLib.ResultCallback2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendRule;

/** The wallet balance as the toolbar's wallet icon asks for it. */
@RunWith(RobolectricTestRunner.class)
public class BalanceRequestTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void balanceRequestBringsTheServersBalanceIntoTheSession() throws Exception {
        ApiConfig.setBaseUrl("https://www.rechargeportal.example/mRechargeWSA/");
        StatusHandler.setMobileNo("9000000001");
        StatusHandler.setSmsPwd("1234");
        // A known starting balance, so the asserted value can only come from the server's answer.
        StatusHandler.setBalance("0.00|0.00");
        backend.store().memberByMobile("9000000001").balance = 4321.5;
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        final String[] result = new String[1];
        new BalanceRequest(activity, new ResultCallback2() {
            @Override
            public void onResult(String code) {
                result[0] = code;
            }
        }, "", 0.0, 0, "", "", "BALANCE", "DISCOUNT", "TRUE").execute("GetBalance");
        // Polls for at most 200 × 50 ms, about 10 s. Idling the main looper lets the callback
        // posted there run, and the sleep gives the task's background work time.
        for (int i = 0; i < 200 && result[0] == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }

        assertNotNull("no answer from BalanceRequest", result[0]);
        assertEquals("0", result[0]);
        // The member's 4321.5 comes back with two decimals as the part before the '|'.
        assertEquals("4321.50|1000.00", StatusHandler.getBalance());
    }
}
