package com.torvavan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.beldetor.Hub;
import com.google.android.material.tabs.TabLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import backend.Backend;
import backend.Call;

/**
 * Test helpers: the recharge module reached from the home screen, waiting for the backend's answers,
 * typing and picking, dialogs; and, for a test that hands a reply in, no network.
 */
public final class TestSupport {
    public static final String RETAILER = "9000000001", RETAILER_PASSWORD = "Retail123";

    private TestSupport() {
    }

    /**
     * The member logged in through the launcher taps the home screen's travel tile (bill-payment
     * grid): the hub asks MOSGetKCode and opens RechargeActivity with the SK and KC the server gives.
     */
    public static RechargeActivity fromHub(String userId, String password) throws InterruptedException {
        com.beldetor.HomePage home = Hub.home(userId, password);
        Intent started = Hub.tap(home, 0, com.beldetor.R.id.rv_billpayment, com.beldetor.R.id.item_text, com.beldetor.R.string.travelser);
        // out of sight under the screen it opened (a window left here keeps re-binding its banner
        // slider, whose image requests would reach the backend during later tests)
        home.getWindowManager().removeViewImmediate(home.getWindow().getDecorView());
        return Robolectric.buildActivity(RechargeActivity.class, started).setup().get();
    }

    /** The recharge screen from the hub with its four tabs and their lists loaded. */
    public static RechargeActivity rechargeTabs() throws InterruptedException {
        RechargeActivity a = fromHub(RETAILER, RETAILER_PASSWORD);
        answered("GetOperatorList", 4);
        answered("GetCircleList", 1);
        return a;
    }

    /** Taps the tab with this title and gives its page. */
    public static <T extends Fragment> T tab(FragmentActivity a, String title, Class<T> type) {
        TabLayout tabs = a.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (title.contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        ShadowLooper.idleMainLooper();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type + " not shown");
    }

    /** How many times the backend has answered this method (SOAP action or last path segment). */
    public static int calls(String method) {
        synchronized (Backend.class) {
            int n = 0;
            for (Call c : Backend.store().calls) {
                if (c.action.equalsIgnoreCase(method)) n++;
            }
            return n;
        }
    }

    /**
     * Lets the request threads and the main looper run until the backend has answered method
     * `times` times in all and its replies have reached the screen: no okhttp call running (a
     * running call names its thread "OkHttp <url>") and nothing left for the main looper.
     */
    public static void answered(String method, int times) {
        // bounded by a minute: the first requests of a test JVM load and instrument many classes
        long end = System.currentTimeMillis() + 60_000;
        while (calls(method) < times && System.currentTimeMillis() < end) {
            pause();
        }
        if (calls(method) < times) throw new AssertionError(method + " answered " + calls(method) + " times, not " + times);
        for (int quiet = 0; quiet < 2 && System.currentTimeMillis() < end; ) {
            pause();
            quiet = requestRunning() || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet + 1;
        }
    }

    private static boolean requestRunning() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("OkHttp http")) return true;
        }
        return false;
    }

    private static void pause() {
        ShadowLooper.idleMainLooper();
        try {
            Thread.sleep(25);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper();
    }

    public static void type(View root, int id, String text) {
        EditText field = root.findViewById(id);
        field.requestFocus();
        field.setText(text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The newest of what the backend recorded (the seed holds older rows). */
    public static <T> T last(java.util.List<T> rows) {
        return rows.get(rows.size() - 1);
    }

    /** Taps the entry with this label in the picker dialog showing last. */
    public static void pick(String label) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.contentEquals((CharSequence) list.getAdapter().getItem(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError(label + " not in the picker");
    }

    public static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** A dialog shown so far that holds the given text, or null. */
    public static Dialog dialogWithMessage(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (holds(d.getWindow().getDecorView(), message)) return d;
        }
        return null;
    }

    private static boolean holds(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (holds(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
