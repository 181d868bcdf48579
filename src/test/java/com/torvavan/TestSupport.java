package com.torvavan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Test helpers: no network (so no request leaves and replies are handed in), reply framing, dialogs. */
public final class TestSupport {
    private TestSupport() {
    }

    public static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** The service's reply shape: {"<Method>Result": "<JSON array text>"}. */
    public static String reply(String method, String arrayJson) throws Exception {
        return new JSONObject().put(method + "Result", arrayJson).toString();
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
