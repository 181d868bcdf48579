package com.beldetor;

import android.app.Dialog;
import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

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
        // the recharge tiles are built once a process; each test is a new login
        com.norvalia.AppConstants.menuItems = null;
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

    /**
     * Logs in from the launcher as a member would (user id, password, login) and gives the
     * intent the login screen starts the hub with.
     */
    static android.content.Intent login(String userId, String password) throws InterruptedException {
        LoginActivity login = org.robolectric.Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((android.widget.EditText) login.findViewById(R.id.username)).setText(userId);
        ((android.widget.EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btn).performClick();
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(login);
        android.content.Intent[] next = new android.content.Intent[1];
        waitFor(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Waits until the hub has stored the service and state lists it loads on start, so that no
     * late reply of theirs lands on the screen a test opens next.
     */
    static void settle(Context context) throws InterruptedException {
        com.norvalia.HelperLib.DatabaseHelper db = new com.norvalia.HelperLib.DatabaseHelper(context);
        waitFor(() -> org.robolectric.shadows.ShadowToast.showedToast("561State Updated Successfully")
                && db.selectAll(com.norvalia.HelperLib.DatabaseHelper.operatorListTable).getCount() > 0);
    }

    /** The started activity's class name (null when nothing was started). */
    static String started(android.app.Activity activity) {
        android.content.Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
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

    /** The message of the dialog showing last (an alert of either kind), or null. */
    static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        android.widget.TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** The app's last request to its server's services (the home screen's banner images come in when they will). */
    static backend.Call lastServiceCall() {
        synchronized (backend.Backend.class) {
            java.util.List<backend.Call> calls = backend.Backend.store().calls;
            for (int i = calls.size() - 1; i >= 0; i--) {
                if (calls.get(i).asmx) {
                    return calls.get(i);
                }
            }
        }
        throw new AssertionError("no service call");
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
