package com.beldetor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.function.BooleanSupplier;

import backend.Store;

/** What the money screens' tests share: a logged-in member, dialogs and lists as a user sees them. */
final class MoneyTestSupport {
    private MoneyTestSupport() {
    }

    /**
     * A top-up of today from the distributor (1001) to the retailer (1002) already on the server:
     * status "0" a pending request, "1" given.
     */
    static Store.Topup topup(Store store, String orderId, String status, double amount, String payMode, String remarks) {
        Store.Topup t = new Store.Topup();
        t.orderId = orderId;
        t.memberId = "1002";
        t.byId = "1001";
        t.payMode = payMode;
        t.remarks = remarks;
        t.date = Store.now();
        t.status = status;
        t.amount = amount;
        if ("1".equals(status)) {
            t.topupAmount = amount;
            t.topupDate = Store.now();
        }
        store.topups.add(t);
        return t;
    }

    /** Logs in from the launcher as the member, then opens the screen the way its tile does. */
    static <T extends Activity> T openAs(String userId, String password, Class<T> screen) throws InterruptedException {
        HubTestSupport.device(RuntimeEnvironment.getApplication());
        HubTestSupport.login(userId, password);
        T activity = Robolectric.buildActivity(screen).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds: replies come from the network threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting");
    }

    /** The message of the platform alert showing last (BasePage.showAlert), or null. */
    static String alertMessage() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert == null || !alert.isShowing() ? null : String.valueOf(Shadows.shadowOf(alert).getMessage());
    }

    /** The showing dialog built last (androidx or platform), or null. */
    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Clicks a button of the showing dialog (DialogInterface.BUTTON_POSITIVE ...). */
    static void press(int which) {
        Dialog d = dialog();
        View button = d instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) d).getButton(which)
                : ((android.app.AlertDialog) d).getButton(which);
        button.performClick();
        idle();
    }

    /** The message of the showing dialog, androidx or platform. */
    static String message() {
        Dialog d = dialog();
        if (d == null) {
            return null;
        }
        TextView text = d.findViewById(android.R.id.message);
        return text == null ? null : text.getText().toString();
    }

    /** Waits until a dialog with this text in its message shows, and gives its message. */
    static String awaitMessage(String part) throws InterruptedException {
        String[] seen = new String[1];
        waitFor(() -> (seen[0] = message()) != null && seen[0].contains(part));
        return seen[0];
    }

    /** Taps row `position` of a list the way a finger does. */
    static void tapRow(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        idle();
    }

    static void confirm() {
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** An app on the device whose activity takes the intents this filter matches. */
    static void install(ComponentName app, IntentFilter filter) {
        ShadowPackageManager pm = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(app);
        pm.addIntentFilterForActivity(app, filter);
    }
}
