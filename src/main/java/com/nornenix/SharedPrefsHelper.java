package com.nornenix;

import android.content.Context;

/**
 * Singleton for int values in the MyAppPref preferences file, opened in private mode (0). apply
 * writes asynchronously.
 */
public final class SharedPrefsHelper {
   public static final SharedPrefsHelper INSTANCE = new SharedPrefsHelper();

   private SharedPrefsHelper() {
   }

   public final int getInt2(Context context, String key, int defaultValue) {
      return context.getSharedPreferences("MyAppPref", 0).getInt(key, defaultValue);
   }

   public final void putInt2(Context context, String key, int value) {
      context.getSharedPreferences("MyAppPref", 0).edit().putInt(key, value).apply();
   }

}
