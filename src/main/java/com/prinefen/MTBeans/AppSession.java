/*
 * Holds process-wide session values in static fields with plain getters and setters, and no
 * instance state. Strings start empty, retryCount starts at 0, and separator starts at
 * AppConstants.defaultSeparator. The request tasks read getMobile, and one submit type also reads
 * getSenderName, when building requests, so these must be set before those tasks run.
 */
package com.prinefen.MTBeans;

import com.norvalia.AppConstants;

public class AppSession {

    /**
     * Every field is static, so a setter changes the value for every reader in the process.
     */
    static String imei = "";
    static String deviceId = "";
    static String apiToken = "";
    static String senderName = "";
    static String mobile = "";
    static String email = "";
    static String agentId = "";
    static String password = "";
    static String sessionKey = "";
    static String userType = "";
    static String appVersion = "";
    static String baseUrl = "";
    static String companyName = "";
    /**
     * A static int with no initializer, so it reads 0 until setRetryCount is called.
     */
    static int retryCount;
    /**
     * Taken from AppConstants when the class loads; setSeparator replaces it for all later
     * readers.
     */
    static char separator = AppConstants.defaultSeparator;

    /**
     * Used as the sender number in every request the two tasks build, and it returns "" until
     * setMobile is called.
     */
    public static String getMobile() {
        return mobile;
    }

    public static char getSeparator() {
        return separator;
    }

    public static String getEmail() {
        return email;
    }

    public static String getAgentId() {
        return agentId;
    }

    public static String getPassword() {
        return password;
    }

    public static String getApiToken() {
        return apiToken;
    }

    public static void setDeviceId(String devId) {
        deviceId = devId;
    }

    public static void setImei(String imeiCode) {
        imei = imeiCode;
    }

    public static void setRetryCount(int count) {
        retryCount = count;
    }

    public static String getUserType() {
        return userType;
    }

    /**
     * Read for the submit-OTP request alongside getMobile.
     */
    public static String getSenderName() {
        return senderName;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static String getBaseUrl() { return baseUrl; }

    public static String getSessionKey() { return sessionKey; }

    public static String getDeviceId() {
        return deviceId;
    }

    public static String getImei() {
        return imei;
    }

    public static int getRetryCount() {
        return retryCount;
    }

    public static String getCompanyName() {
        return companyName;
    }
    public static void setCompanyName(String company) {
        companyName = company;
    }

    /**
     * Stored as given, with no trimming or checks, so a null passed here is what later request
     * builders receive.
     */
    public static void setMobile(String mobileStr) {
        mobile = mobileStr;
    }

    public static void setSeparator(char seprator) {
        separator = seprator;
    }

    public static void setEmail(String emailStr) {
        email = emailStr;
    }

    public static void setAgentId(String idStr) {
        agentId = idStr;
    }

    public static void setPassword(String tranPwd) {
        password = tranPwd;
    }

    public static void setApiToken(String tkn) {
        apiToken = tkn;
    }

    public static void setUserType(String type) {
        userType = type;
    }

    public static void setSenderName(String name) {
        senderName = name;
    }

    public static void setAppVersion(String version) {
        appVersion = version;
    }

    public static void setBaseUrl(String url) { baseUrl = url; }

    public static void setSessionKey(String key) { sessionKey = key; }
}
