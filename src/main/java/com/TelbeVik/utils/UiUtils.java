/*
 * Static view helpers with no shared state: fade a view in, give a TextView the rupee font from
 * assets, and check a name's characters.
 */
package com.TelbeVik.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

public class UiUtils {
    public static void fadeIn(View view) {
        view.setVisibility(View.VISIBLE);
        // Alpha is forced to 0 first, so the one-second fade starts from invisible even if the
        // view was already showing.
        view.setAlpha(0.0f);
        view.animate().alpha(1.0f)
                .setDuration(1000)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    public static void applyRupeeTypeface(Context mContext, TextView textView) {
        // The font is loaded from the assets folder again on every call.
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "Rupee_Foradian.ttf");
        textView.setTypeface(typeface);
    }
    /**
     * Checks one character at a time: "O'Neil" passes, "Ann2" fails at '2', and an empty string
     * returns true.
     */
    public static boolean isAlphabeticName(String name) {
        String characterFilter = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz '";
        for (int i = 0; i < name.length(); i++) {
            if (!characterFilter.contains(name.substring(i, i + 1))) {
                return false;
            }
        }
        return true;
    }


}
