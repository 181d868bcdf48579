/*
 * Builds and shows an AlertDialog in one call through a single shared instance; the caller
 * supplies the texts, the icon and the positive action.
 */
package com.caltenex.permissionmadeeasy.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Shows the rationale dialog for PermissionHelper.
 */
public class AlertDialogHelper {
    private static final AlertDialogHelper instance = new AlertDialogHelper();

    public static AlertDialogHelper getInstance() {
        return instance;
    }

    public void showAlertDialog(Context context, String title, int iconRes, String message, String positiveText,
                                DialogInterface.OnClickListener positiveListener, String negativeText,
                                boolean cancelable) {
        // cancelable decides whether Back or a tap outside closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setIcon(iconRes)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setCancelable(cancelable);
        // The negative button appears only when its text is given; with no listener it just closes
        // the dialog.
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, null);
        }
        builder.show();
    }
}
