package com.beldetor;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** What the money screens' tests share: a logged-in member, dialogs and lists as a user sees them. */
final class MoneyTestSupport {
    private MoneyTestSupport() {
    }

    /** Logs in from the launcher as the member, then opens the screen the way its tile does. */
    static <T extends Activity> T openAs(String userId, String password, Class<T> screen) throws InterruptedException {
        HubTestSupport.device(RuntimeEnvironment.getApplication());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(userId);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btn).performClick();
        HubTestSupport.waitFor(() -> Shadows.shadowOf(login).getNextStartedActivity() != null);
        T activity = Robolectric.buildActivity(screen).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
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
        HubTestSupport.waitFor(() -> (seen[0] = message()) != null && seen[0].contains(part));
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
}
