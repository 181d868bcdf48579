package com.beldetor;

import android.content.res.Resources;
import android.view.View;
import android.view.WindowInsets;

/**
 * Screen measures for layouts that follow the soft keyboard.
 */
public class DisplayUtils {
    /** The status bar's height in pixels, as the system resources give it. */
    public static int statusBarHeight = statusBarHeight();

    private static int statusBarHeight() {
        int id = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? Resources.getSystem().getDimensionPixelSize(id) : 0;
    }

    /** The bottom inset (navigation bar) of the window the view is attached to, 0 when unknown. */
    public static int getViewInset(View view) {
        WindowInsets insets = view == null ? null : view.getRootWindowInsets();
        return insets == null ? 0 : insets.getStableInsetBottom();
    }
}
