/*
 * Writes a message to the Android log at debug level.
 */
package com.torvavan.utils;

import android.util.Log;

public class AppLogger {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
