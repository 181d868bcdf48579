/*
 * Builds and shows AlertDialogs on the activity given at construction, each with a single OK
 * button. showAlert and the two-argument showMessage do the building; showError and
 * showNoInternetDialog fix the title and message and pass no listener. The one-argument
 * showMessage also passes no listener, so its OK only dismisses the dialog.
 */
package com.torvavan.utils;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * The alerts of the recharge screens; each has one OK button, whose click goes to the listener
 * given (if any).
 */
public class DialogHelper {
    private final Activity activity;

    public DialogHelper(Activity activity) {
        this.activity = activity;
    }

    public void showAlert(String title, String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }

    public void showError(String message) {
        showAlert("Error", message, null);
    }

    public void showMessage(String message) {
        showMessage(message, null);
    }

    /**
     * Same as showAlert but sets no title.
     */
    public void showMessage(String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }

    public void showNoInternetDialog() {
        showAlert("No Internet", "Please check your internet connection and try again.", null);
    }
}
