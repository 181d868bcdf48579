package com.beldetor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AsyncLib.MemberListTask;
import com.norvalia.AsyncLib.ServiceListTask;
import com.norvalia.BeansLib.StatusHandler;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** What the reports tests share: logging in from the launcher, the lists the hub loads, rows and dialogs. */
final class ReportsTestSupport {
    private ReportsTestSupport() {
    }

    /** Logs in on the launcher screen as a user does; the session is then the member's. */
    static void login(String userId, String password) throws InterruptedException {
        HubTestSupport.device(RuntimeEnvironment.getApplication());
        StatusHandler.setStatusCode("");
        HubTestSupport.login(userId, password);
    }

    /** The downline and the services the hub loads into the device's tables after login. */
    static void loadMembersAndServices() throws InterruptedException {
        Activity host = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        boolean[] done = new boolean[2];
        new MemberListTask(host, members -> done[0] = true, "FIRMNAME", "MEMBERNAME", "MOBILENO", "COMMISSION", "BALANCE",
                "MEMBERID", "MEMBERCODE", "DMRBAL").request("GetMemberList");
        new ServiceListTask(host, services -> done[1] = true, "SERVICEID", "SERVICENAME", "SMSCODE", "SERVICETYPE",
                "SERVICEMODE", "OPERATORID", false).request("GetServiceList");
        HubTestSupport.waitFor(() -> done[0] && done[1]);
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent());
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** The texts of a list's rows as the screen shows them (laid out first). */
    static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i)));
        }
        return rows;
    }

    /** All the texts under a view, joined by " | ". */
    static String text(View v) {
        StringBuilder b = new StringBuilder();
        collect(v, b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0) {
            b.append(b.length() > 0 ? " | " : "").append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), b);
            }
        }
    }

    /** The views of a type under a view, in layout order. */
    static <T extends View> List<T> find(View v, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(v)) {
            found.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) v).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The message of the alert dialog (BasePage.showAlert) showing last, even under a later plain dialog. */
    static String alert() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert == null || !alert.isShowing() ? null : String.valueOf(Shadows.shadowOf(alert).getMessage());
    }

    /** Clicks the button showing this text in the dialog showing last (the app's own dialog layouts). */
    static void clickButton(String text) {
        for (android.widget.Button b : find(dialog().getWindow().getDecorView(), android.widget.Button.class)) {
            if (b.getVisibility() == View.VISIBLE && text.contentEquals(b.getText())) {
                b.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no button " + text + " in " + text(dialog().getWindow().getDecorView()));
    }

    /** Presses a button of the alert dialog showing last (AlertDialog.BUTTON_POSITIVE ...). */
    static void press(int button) {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        alert.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The dialog showing last (filter forms, detail dialogs). */
    static android.app.Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }
}
