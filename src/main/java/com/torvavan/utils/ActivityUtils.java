/*
 * Static helpers for the recharge screens: string checks, a SHA-512 hex digest, a connectivity
 * check and small view helpers. None of them keeps any state.
 */
package com.torvavan.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Text checks, the request checksum and small view helpers shared by the recharge screens.
 */
public class ActivityUtils {

    public static boolean isEmpty(String s) {
        // Only null and "" count as empty; " " is not empty here, unlike with isBlank.
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isBlank(String s) {
        // trim strips characters up to U+0020, so "  \t" counts as blank.
        return s == null || s.trim().length() == 0;
    }

    public static boolean hasValue(String s) {
        return !isBlank(s);
    }

    /** Digits only, at least one. */
    public static boolean isValidNumber(String s) {
        // matches must cover the whole string, so "12a" and "" fail; there is no length limit, and
        // "007" passes.
        return s != null && s.matches("[0-9]+");
    }

    /** SHA-512 of the UTF-8 text, as 128 lower-case hex digits. */
    public static String sha512(String s) {
        try {
            // A null input also fails inside the try and comes out wrapped in
            // IllegalStateException.
            byte[] digest = MessageDigest.getInstance("SHA-512").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The & 0xff turns a signed byte into 0 to 255, so %02x always prints two digits
                // (byte 15 gives "0f"); 64 bytes make 128 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // The exception is rethrown unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    public static boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity manager and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void hideKeyboard(View view, Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view supplies the window token; flag 0 hides the keyboard with no conditions.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void scrollToView(ScrollView scrollView, View view) {
        // getTop is measured from the view's parent, so the scroll lands on the view only when
        // that parent is the ScrollView's content child.
        scrollView.smoothScrollTo(0, view.getTop());
    }

    /** Called on each edit of the field: its error label goes away. */
    public static void clearError(EditText field, TextView errorView) {
        field.setError(null);
        // GONE removes the label's space as well as hiding it.
        errorView.setVisibility(View.GONE);
    }

    /** API 26+: white status bar with dark icons. */
    public static void setLightStatusBar(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The light-status-bar flag is ORed in so that any system UI flags already set stay on.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        activity.getWindow().setStatusBarColor(Color.WHITE);
    }
}
