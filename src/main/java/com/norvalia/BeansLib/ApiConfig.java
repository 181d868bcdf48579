package com.norvalia.BeansLib;

/**
 * The app's configuration, set once by the launcher screen: the service base URL every request
 * is built on, the app's name (also the name of its database and of its files folder) and the
 * database version.
 */
public class ApiConfig {
    private static String baseUrl = "";
    private static String appName = "";
    private static int databaseVersion = 1;
    private static String databasePath = "";
    private static String packageName = "";
    private static String appDisplayName = "";
    private static int appIcon;
    private static String appVersion = "";

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setBaseUrl(String baseUrl) {
        ApiConfig.baseUrl = baseUrl;
    }

    public static String getAppName() {
        return appName;
    }

    public static void setAppName(String appName) {
        ApiConfig.appName = appName;
    }

    public static int getDatabaseVersion() {
        return databaseVersion;
    }

    public static void setDatabaseVersion(int databaseVersion) {
        ApiConfig.databaseVersion = databaseVersion;
    }

    public static void setDatabasePath(String databasePath) {
        ApiConfig.databasePath = databasePath;
    }

    public static void setPackageName(String packageName) {
        ApiConfig.packageName = packageName;
    }

    public static String getAppDisplayName() {
        return appDisplayName;
    }

    public static void setAppDisplayName(String appDisplayName) {
        ApiConfig.appDisplayName = appDisplayName;
    }

    public static int getAppIcon() {
        return appIcon;
    }

    public static void setAppIcon(int appIcon) {
        ApiConfig.appIcon = appIcon;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static void setAppVersion(String appVersion) {
        ApiConfig.appVersion = appVersion;
    }
}
