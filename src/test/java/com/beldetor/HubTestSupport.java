package com.beldetor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** What the hub's tests share: the device's Firebase set-up, waiting for replies, the last alert. */
final class HubTestSupport {
    private HubTestSupport() {
    }

    /** The Firebase project a device gets from the app's google-services configuration. */
    static void firebase(Context context) {
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context, new FirebaseOptions.Builder()
                    .setApplicationId("1:900000000001:android:0a1b2c3d4e5f6a7b").setApiKey("AIzaSyHubTestsKeyForTheDeviceConfig0000")
                    .setProjectId("retailer-test").setGcmSenderId("900000000001").build());
        }
    }

    /**
     * A device where the user granted location and notifications and the location is known, as the
     * start screens expect.
     */
    static void device(Context context) {
        org.robolectric.Shadows.shadowOf((android.app.Application) context.getApplicationContext()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.POST_NOTIFICATIONS);
        android.location.LocationManager lm = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{android.location.LocationManager.GPS_PROVIDER, android.location.LocationManager.NETWORK_PROVIDER,
                android.location.LocationManager.PASSIVE_PROVIDER}) {
            android.location.Location fix = new android.location.Location(provider);
            fix.setLatitude(23.0225);
            fix.setLongitude(72.5714);
            fix.setAccuracy(12f);
            org.robolectric.Shadows.shadowOf(lm).setProviderEnabled(provider, true);
            org.robolectric.Shadows.shadowOf(lm).simulateLocation(fix);
        }
        firebase(context);
        // the provider the Picasso AAR declares, which starts with the app on a device
        org.robolectric.Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "com.beldetor.com.squareup.picasso");
    }

    /** Runs the main looper until the condition holds (replies come from the network threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out waiting");
    }

    /** The message of the alert showing last (BasePage.showAlert), or null. */
    static String alertMessage() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert == null || !alert.isShowing() ? null : String.valueOf(((ShadowAlertDialog) org.robolectric.shadow.api.Shadow.extract(alert)).getMessage());
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
