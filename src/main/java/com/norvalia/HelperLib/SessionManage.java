package com.norvalia.HelperLib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the app keeps across launches in its shared preferences: the last login reply and login
 * state, the push token and whether the server has it mapped to this device.
 */
public class SessionManage {
    public static final String PREF_KEY_LOGIN_STATE = "PREF_KEY_LOGIN_STATE";
    private static final String PREF_NAME = "SessionManage";
    private static final String PREF_KEY_DEVICE_TOKEN = "PREF_KEY_DEVICE_TOKEN";
    private static final String PREF_KEY_DEVICE_REGISTERED = "PREF_KEY_DEVICE_REGISTERED";

    private final SharedPreferences preferences;

    public SessionManage(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setStringPref(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getPreference(String key) {
        return preferences.getString(key, "");
    }

    public String getDeviceToken() {
        return preferences.getString(PREF_KEY_DEVICE_TOKEN, "");
    }

    public boolean hasDeviceToken() {
        return !getDeviceToken().isEmpty();
    }

    public void setDeviceToken(String token) {
        preferences.edit().putString(PREF_KEY_DEVICE_TOKEN, token).apply();
    }

    public void setDeviceRegistered(boolean registered) {
        preferences.edit().putBoolean(PREF_KEY_DEVICE_REGISTERED, registered).apply();
    }
}
