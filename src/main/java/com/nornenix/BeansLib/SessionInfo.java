package com.nornenix.BeansLib;

import java.util.ArrayList;

/**
 * The module's session, filled by NPHomePage from the launching intent and read by every screen
 * and request.
 */
public final class SessionInfo {
    /** Name part of the cache database "NP" + userId. */
    public static String userId = "";
    public static int databaseVersion = 1;

    private static String sessionId = "", authKey = "", dialogTitle = "", latitude = "", longitude = "",
            accuracy = "", url = "", themeColor = "", serType = "", env;
    private static boolean uat, atStatus;
    private static int minQuality;
    private static String[] menuRights = new String[0];
    private static ArrayList<CreditTransaction> transactions = new ArrayList<>();

    private SessionInfo() {
    }

    public static String getSessionId() { return sessionId; }
    public static void setSessionId(String v) { sessionId = v; }
    public static String getAuthKey() { return authKey; }
    public static void setAuthKey(String v) { authKey = v; }
    public static String getDialogTitle() { return dialogTitle; }
    public static void setDialogTitle(String v) { dialogTitle = v; }
    public static String getLatitude() { return latitude; }
    public static void setLatitude(String v) { latitude = v; }
    public static String getLongitude() { return longitude; }
    public static void setLongitude(String v) { longitude = v; }
    public static String getAccuracy() { return accuracy; }
    public static void setAccuracy(String v) { accuracy = v; }
    /** Base URL of the SOAP services, e.g. "https://host/NPWAPI/". */
    public static String getUrl() { return url; }
    public static void setUrl(String v) { url = v; }
    public static String getThemeColor() { return themeColor; }
    public static void setThemeColor(String v) { themeColor = v; }
    public static String getSerType() { return serType; }
    public static void setSerType(String v) { serType = v; }
    public static void setEnv(String v) { env = v; }
    public static void setUat(boolean v) { uat = v; }
    public static void setATStatus(boolean v) { atStatus = v; }
    public static void setMinQuality(int v) { minQuality = v; }
    public static String[] getMenuRights() { return menuRights; }
    public static void setMenuRights(String[] v) { menuRights = v; }

    /** A session is open once NPHomePage has stored a session id. */
    public static boolean isSessionOpen() {
        return sessionId != null && !sessionId.isEmpty();
    }

    /** Folder under Pictures that holds the module's images (service logos, crops). */
    public static String getImageFolder() {
        return "NP" + userId;
    }

    public static void saveTransactions(ArrayList<CreditTransaction> list) { transactions = list; }
    public static ArrayList<CreditTransaction> getTransactions() { return transactions; }
}
