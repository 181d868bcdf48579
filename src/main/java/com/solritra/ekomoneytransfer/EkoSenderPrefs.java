/*
 * Stores one sender's details in a private SharedPreferences file and reads single values back by
 * key. saveSenderDetails writes nine values in one batch. readInt and readString return the
 * caller's default for a key that was never saved, and EKOsenddetail relies on this, for example
 * by reading missing IMPS and NEFT flags as 0.
 */
package com.solritra.ekomoneytransfer;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvalia.BeansLib.ApiConfig;

public class EkoSenderPrefs {

    /**
     * Every key is prefixed with the app name from ApiConfig, which is evaluated once when the
     * class initializes. SEND_TOKEN_KEY also serves as the preferences file name.
     */
    private static final String SEND_TOKEN_KEY = ApiConfig.getAppName() + "_isSendToken";
    private static final String SENDER_NO_KEY = ApiConfig.getAppName() + "_Sender_No_KEY";
    public static final String SENDER_MOB_KEY = ApiConfig.getAppName() + "_Sender_Mob_No_KEY";
    public static final String SENDER_NAME_KEY = ApiConfig.getAppName() + "_Sender_Name_KEY";
    public static final String SENDER_LIMIT_KEY = ApiConfig.getAppName() + "_Sender_Limit_KEY";
    public static final String VERIFY_CHARGE_KEY = ApiConfig.getAppName() + "_Verify_Charge_KEY";
    public static final String IMPS_STATUS_KEY = ApiConfig.getAppName() + "_IMPS_Status_KEY";
    public static final String NEFT_STATUS_KEY = ApiConfig.getAppName() + "_NEFT_Status_KEY";
    public static final String LOCATION_ENABLE_KEY = ApiConfig.getAppName() + "_LOCATION_Enable_KEY";
    public static final String LOGID_ENABLE_KEY = ApiConfig.getAppName() + "_Logid_Enable_KEY";


    private final SharedPreferences preferences;
    /**
     * The editor is held as a field but recreated on every save, so each call starts from a fresh
     * editor.
     */
    private SharedPreferences.Editor editor;

    public EkoSenderPrefs(Context context) {
        preferences = context.getSharedPreferences(SEND_TOKEN_KEY, Context.MODE_PRIVATE);
    }

    public int readInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public String readString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }


    public void saveSenderDetails(int senderNo, String senderMobNO, String name, String walletLimit,
                                  String verifyCharge, int imps_status, int neft_status,
                                  int location_enable, String logid_enable) {

        editor = preferences.edit();
        editor.putInt(SENDER_NO_KEY, senderNo);
        editor.putString(SENDER_MOB_KEY, senderMobNO);
        editor.putString(SENDER_NAME_KEY, name);
        editor.putString(SENDER_LIMIT_KEY, walletLimit);
        editor.putString(VERIFY_CHARGE_KEY, verifyCharge);
        editor.putInt(IMPS_STATUS_KEY, imps_status);
        editor.putInt(NEFT_STATUS_KEY, neft_status);
        editor.putInt(LOCATION_ENABLE_KEY, location_enable);
        editor.putString(LOGID_ENABLE_KEY, logid_enable);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after saving already sees the new values.
        editor.apply();

    }


}
