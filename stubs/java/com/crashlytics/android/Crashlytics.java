// Stand-in for Crashlytics 2.x (Fabric), which no registry here serves: exceptions the app
// reports are written to the log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logException", throwable);
    }
}
