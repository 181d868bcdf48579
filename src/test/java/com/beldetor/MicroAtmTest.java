/*
 * Registers the mATM package with the shadow package manager, logs in as RT1002 and taps the
 * micro-ATM tile on the home finance grid. It then checks the hand-off intent's target and extras.
 * Next it feeds a RESULT_OK result back to HomePage and checks the MATM_TransactionStatusUpdate
 * request that reports it.
 */
package com.beldetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import backend.BackendRule;
import backend.Call;

/** The home grid's micro-ATM tile with the mATM app installed: its keys go out, its result is reported back. */
@RunWith(RobolectricTestRunner.class)
public class MicroAtmTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void microAtmResultIsReportedToTheServer() throws Exception {
        PackageInfo matmApp = new PackageInfo();
        matmApp.packageName = "org.egram.microatm";
        // Registering the package makes it count as installed on the simulated device.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(matmApp);

        HomePage home = Hub.home("9000000001", "Retail123");
        Intent handOff = Hub.tap(home, 0, R.id.rv_finance, R.id.item_text, R.string.microatm);
        assertEquals("org.egram.microatm.BluetoothMacSearchActivity", handOff.getComponent().getClassName());
        assertEquals("salt-9f3a", handOff.getStringExtra("saltkey"));
        assertEquals("BC2001", handOff.getStringExtra("bcid"));
        assertEquals("9000000001", handOff.getStringExtra("userid"));
        // The generated client reference starts with "MATM" and is matched later against REFNO and
        // the alert.
        String refNo = handOff.getStringExtra("clientrefid");
        assertTrue(refNo.startsWith("MATM"));

        // receiveResult delivers the result to HomePage as if the mATM activity had returned it.
        Shadows.shadowOf(home).receiveResult(handOff, Activity.RESULT_OK,
                new Intent().putExtra("status", true).putExtra("message", "Withdrawal successful").putExtra("amount", "1500"));
        HubTestSupport.waitFor(() -> ("Transaction status updated for " + refNo).equals(HubTestSupport.alertMessage()));
        Call update = HubTestSupport.lastServiceCall();
        assertEquals("MATM_TransactionStatusUpdate", update.action);
        assertEquals(refNo, update.get("REFNO"));
        assertEquals("-1", update.get("RC"));
        // RESPARA and REQPARA are sent as JSON strings: the returned extras and the outgoing
        // hand-off keys.
        assertEquals("Withdrawal successful", new JSONObject(update.get("RESPARA")).getString("message"));
        assertEquals("BC2001", new JSONObject(update.get("REQPARA")).getString("bcid"));
    }
}
