// Stand-in for the Fino SDK's helpers (com.finopaytech.finosdk), which no registry serves.
package com.finopaytech.finosdk.helpers;

import android.app.AlertDialog;
import android.content.Context;

public final class Utils {
    private Utils() {
    }

    /** Drops the line breaks Base64 output carries. */
    public static String replaceNewLine(String text) {
        return text == null ? null : text.replace("\r", "").replace("\n", "");
    }

    public static void showOneBtnDialog(Context context, String title, String message, boolean cancelable) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setCancelable(cancelable).setPositiveButton(android.R.string.ok, null).show();
    }
}
