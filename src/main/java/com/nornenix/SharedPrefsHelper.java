package com.nornenix;

import android.content.Context;

/**
 * Singleton for int values in the MyAppPref preferences file, opened in private mode. apply
 * writes asynchronously.
 */
public final class SharedPrefsHelper {
   public static final SharedPrefsHelper INSTANCE = new SharedPrefsHelper();
   private static final String KEY = "rdDevicePosition";

   private SharedPrefsHelper() {
   }

   /** The RD device position last picked on the AEPS screens, 0 (none) by default. */
   public static int getRdDevicePosition(Context context) {
      return context.getSharedPreferences("MyAppPref", Context.MODE_PRIVATE).getInt(KEY, 0);
   }

   public static void putRdDevicePosition(Context context, int value) {
      context.getSharedPreferences("MyAppPref", Context.MODE_PRIVATE).edit().putInt(KEY, value).apply();
   }

}
