// Stand-in for Fabric (io.fabric.sdk.android), which no registry here serves: keeps the kits the
// app starts, such as the Crashlytics stand-in.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Object[] kits = new Object[0];

    public static void with(Context context, Object... startedKits) {
        kits = startedKits;
    }
}
