/*
 * Keeps session values in private static fields behind static getters and setters, so every caller
 * in the process reads and writes one shared copy. String fields start as the empty string and
 * serviceCodes as an empty array, so reads before anything is stored give "" or an empty array
 * rather than null. Ints start at 0 and booleans at false. The plain setters store what they are
 * given without checks, so passing null replaces those defaults. setState is the one method with
 * logic: it looks up the state name for the current stateId, so setStateId must run before it.
 */
package com.norvalia.BeansLib;

/**
 * The logged-in member's session for the whole process: the last server status, the credentials sent
 * in every request header, and what the login reply carried. Everything is static.
 */
public class StatusHandler {

    /**
     * The last status code and message stay until the next setter call overwrites them, so a
     * reader sees the most recent values stored, whichever request they came from.
     */
    private static String statusCode = "";
    private static String statusMessage = "";
    /**
     * userName and password start as "" and change only through their setters; nothing here clears
     * them, so they persist until set again.
     */
    private static String userName = "";
    private static String password = "";
    private static String mobileNo = "";
    private static String smsPwd = "";
    /**
     * Balance, discount and commission are text, so any arithmetic needs them parsed first; an
     * unset one is "" and fails to parse as a number.
     */
    private static String balance = "";
    private static String discount = "";
    private static String memberCode = "";
    private static String firstName = "";
    private static String lastName = "";
    private static String birthDate = "";
    private static String commission = "";
    private static String city = "";
    private static String email = "";
    private static String pattern = "";
    private static String firmName = "";
    private static String address = "";
    private static String smsTo = "";
    private static String memberType = "";
    private static String memberId = "";
    /**
     * Stored as text and returned unchanged; no method here generates it.
     */
    private static String loginLogId = "";
    /**
     * Primitive, so it reads false until setSmsPinEnabled is called, unlike the String fields,
     * which get an explicit "" start value.
     */
    private static boolean smsPinEnabled;
    private static String contactMobile = "";
    private static String contactEmail = "";
    private static String contactSite = "";
    private static String customerCareAddress1 = "";
    private static String customerCareAddress2 = "";
    private static String customerCareAddress3 = "";
    private static String customerCareCity = "";
    private static String customerCareState = "";
    /**
     * Not set directly: setState fills it by looking up stateId in a list of StateBean entries.
     */
    private static String state = "";
    private static String parentId = "";
    private static String parentFirm = "";
    private static String parentName = "";
    private static String parentMobile = "";
    private static String rtLevel = "";
    private static String cwt = "";
    private static String loginState = "";
    private static String cti = "";
    /**
     * minVersion, mobileVersion and updateUrl are stored as text; this class does no comparison
     * between them.
     */
    private static String minVersion = "";
    private static String mobileVersion = "";
    private static String updateUrl = "";
    private static String pgs = "";
    private static String os = "";
    private static String aadharNo = "";
    private static String panNo = "";
    /**
     * Reads 0 until setStateId is called. setState compares every entry's id against it, so with
     * the default 0 only a state with id 0 would match.
     */
    private static int stateId;
    private static String pincode = "";
    /**
     * walletType, chn, gle and otpStatus are ints that read 0 until their setters run; no range is
     * checked here.
     */
    private static int walletType;
    private static int chn;
    private static String ccn = "";
    /**
     * ats and ctcEnabled are primitives and read false until set.
     */
    private static boolean ats;
    private static String dos = "";
    private static boolean ctcEnabled;
    private static int gle;
    private static int otpStatus;
    /**
     * Stored as given; no method here generates or checks the device id.
     */
    private static String deviceId = "";
    /**
     * Starts as an empty array, so a loop over getServiceCodes before login runs zero times
     * instead of throwing.
     */
    private static String[] serviceCodes = new String[0];
    /**
     * Location values are kept as text, with no parsing or range check for longitude, latitude or
     * accuracy.
     */
    private static String longitude = "";
    private static String latitude = "";
    private static String accuracy = "";
    private static String extraMenuLabel = "";

    public static String getStatusCode() {
        return statusCode;
    }

    /**
     * Like every plain setter here, stores the argument as is, so a null replaces the "" start
     * value and later reads return null.
     */
    public static void setStatusCode(String statusCode) {
        StatusHandler.statusCode = statusCode;
    }

    public static String getStatusMessage() {
        return statusMessage;
    }

    public static void setStatusMessage(String statusMessage) {
        StatusHandler.statusMessage = statusMessage;
    }

    public static String getUserName() {
        return userName;
    }

    public static void setUserName(String userName) {
        StatusHandler.userName = userName;
    }

    public static String getPassword() {
        return password;
    }

    public static void setPassword(String password) {
        StatusHandler.password = password;
    }

    public static String getMobileNo() {
        return mobileNo;
    }

    public static void setMobileNo(String mobileNo) {
        StatusHandler.mobileNo = mobileNo;
    }

    public static String getSmsPwd() {
        return smsPwd;
    }

    public static void setSmsPwd(String smsPwd) {
        StatusHandler.smsPwd = smsPwd;
    }

    public static String getBalance() {
        return balance;
    }

    /**
     * The balance stays what was last stored here; nothing in this class refreshes it from the
     * server.
     */
    public static void setBalance(String balance) {
        StatusHandler.balance = balance;
    }

    public static void setDiscount(String discount) {
        StatusHandler.discount = discount;
    }

    public static void setMemberCode(String memberCode) {
        StatusHandler.memberCode = memberCode;
    }

    public static String getFirstName() {
        return firstName;
    }

    public static void setFirstName(String firstName) {
        StatusHandler.firstName = firstName;
    }

    public static String getLastName() {
        return lastName;
    }

    public static void setLastName(String lastName) {
        StatusHandler.lastName = lastName;
    }

    public static void setBirthDate(String birthDate) {
        StatusHandler.birthDate = birthDate;
    }

    public static void setCommission(String commission) {
        StatusHandler.commission = commission;
    }

    public static void setCity(String city) {
        StatusHandler.city = city;
    }

    public static String getEmail() {
        return email;
    }

    public static void setEmail(String email) {
        StatusHandler.email = email;
    }

    public static void setPattern(String pattern) {
        StatusHandler.pattern = pattern;
    }

    public static void setFirmName(String firmName) {
        StatusHandler.firmName = firmName;
    }

    public static String getFirmName() {
        return firmName;
    }

    public static String getAddress() {
        return address;
    }

    public static void setAddress(String address) {
        StatusHandler.address = address;
    }

    public static void setSmsTo(String smsTo) {
        StatusHandler.smsTo = smsTo;
    }

    public static String getMemberType() {
        return memberType;
    }

    public static void setMemberType(String memberType) {
        StatusHandler.memberType = memberType;
    }

    public static String getMemberId() {
        return memberId;
    }

    public static void setMemberId(String memberId) {
        StatusHandler.memberId = memberId;
    }

    public static String getLoginLogId() {
        return loginLogId;
    }

    public static void setLoginLogId(String loginLogId) {
        StatusHandler.loginLogId = loginLogId;
    }

    public static boolean isSmsPinEnabled() {
        return smsPinEnabled;
    }

    public static void setSmsPinEnabled(boolean smsPinEnabled) {
        StatusHandler.smsPinEnabled = smsPinEnabled;
    }

    public static void setContactMobile(String contactMobile) {
        StatusHandler.contactMobile = contactMobile;
    }

    public static void setContactEmail(String contactEmail) {
        StatusHandler.contactEmail = contactEmail;
    }

    public static void setContactSite(String contactSite) {
        StatusHandler.contactSite = contactSite;
    }

    public static void setCustomerCareAddress1(String customerCareAddress1) {
        StatusHandler.customerCareAddress1 = customerCareAddress1;
    }

    public static void setCustomerCareAddress2(String customerCareAddress2) {
        StatusHandler.customerCareAddress2 = customerCareAddress2;
    }

    public static void setCustomerCareAddress3(String customerCareAddress3) {
        StatusHandler.customerCareAddress3 = customerCareAddress3;
    }

    public static void setCustomerCareCity(String customerCareCity) {
        StatusHandler.customerCareCity = customerCareCity;
    }

    public static void setCustomerCareState(String customerCareState) {
        StatusHandler.customerCareState = customerCareState;
    }

    public static void setParentId(String parentId) {
        StatusHandler.parentId = parentId;
    }

    public static void setParentFirm(String parentFirm) {
        StatusHandler.parentFirm = parentFirm;
    }

    public static String getParentFirm() {
        return parentFirm;
    }

    public static void setParentName(String parentName) {
        StatusHandler.parentName = parentName;
    }

    public static void setParentMobile(String parentMobile) {
        StatusHandler.parentMobile = parentMobile;
    }

    public static String getRtLevel() {
        return rtLevel;
    }

    public static void setRtLevel(String rtLevel) {
        StatusHandler.rtLevel = rtLevel;
    }

    public static String getCwt() {
        return cwt;
    }

    public static void setCwt(String cwt) {
        StatusHandler.cwt = cwt;
    }

    public static String getLoginState() {
        return loginState;
    }

    /**
     * loginState is plain text; this class does not restrict which values it takes.
     */
    public static void setLoginState(String loginState) {
        StatusHandler.loginState = loginState;
    }

    public static String getCti() {
        return cti;
    }

    public static void setCti(String cti) {
        StatusHandler.cti = cti;
    }

    public static String getMinVersion() {
        return minVersion;
    }

    public static void setMinVersion(String minVersion) {
        StatusHandler.minVersion = minVersion;
    }

    public static String getMobileVersion() {
        return mobileVersion;
    }

    public static void setMobileVersion(String mobileVersion) {
        StatusHandler.mobileVersion = mobileVersion;
    }

    public static String getUpdateUrl() {
        return updateUrl;
    }

    public static void setUpdateUrl(String updateUrl) {
        StatusHandler.updateUrl = updateUrl;
    }

    public static String getPgs() {
        return pgs;
    }

    public static void setPgs(String pgs) {
        StatusHandler.pgs = pgs;
    }

    public static void setOs(String os) {
        StatusHandler.os = os;
    }

    public static void setAadharNo(String aadharNo) {
        StatusHandler.aadharNo = aadharNo;
    }

    public static void setPanNo(String panNo) {
        StatusHandler.panNo = panNo;
    }

    /**
     * Changing the id here does not update the state name; call setState afterwards to look it up
     * again.
     */
    public static void setStateId(int stateId) {
        StatusHandler.stateId = stateId;
    }

    public static int getStateId() {
        return stateId;
    }

    /** The name of the member's state: the entry of the given state list whose id is {@link #getStateId()}. */
    public static void setState(Iterable<StateBean> states) {
        // Walks the whole list without stopping at the first match, so if two entries share the
        // member's id the later one's name wins. If none matches, state keeps whatever it held
        // before, "" at first. For example, with stateId 7 and entries (3, "A"), (7, "B"), state
        // becomes "B". A null list throws NullPointerException from the for-each, and an empty
        // list changes nothing.
        for (StateBean stateBean : states) {
            // Ints compare with ==, so the match is exact on the id set by setStateId, which must
            // already be stored when this runs.
            if (stateBean.getStateId() == stateId) {
                state = stateBean.getStateName();
            }
        }
    }

    /**
     * Returns what setState last stored, or "" if no setState call has matched yet.
     */
    public static String getState() {
        return state;
    }

    public static void setPincode(String pincode) {
        StatusHandler.pincode = pincode;
    }

    public static String getPincode() {
        return pincode;
    }

    public static void setWalletType(int walletType) {
        StatusHandler.walletType = walletType;
    }

    public static void setChn(int chn) {
        StatusHandler.chn = chn;
    }

    public static void setCcn(String ccn) {
        StatusHandler.ccn = ccn;
    }

    public static void setAts(boolean ats) {
        StatusHandler.ats = ats;
    }

    public static void setDos(String dos) {
        StatusHandler.dos = dos;
    }

    public static boolean isCtcEnabled() {
        return ctcEnabled;
    }

    public static void setCtcEnabled(boolean ctcEnabled) {
        StatusHandler.ctcEnabled = ctcEnabled;
    }

    public static void setGle(int gle) {
        StatusHandler.gle = gle;
    }

    public static void setOtpStatus(int otpStatus) {
        StatusHandler.otpStatus = otpStatus;
    }

    public static void setDeviceId(String deviceId) {
        StatusHandler.deviceId = deviceId;
    }

    /**
     * Returns the stored array itself, so writing into the result changes the session's codes for
     * every later reader.
     */
    public static String[] getServiceCodes() {
        return serviceCodes;
    }

    /**
     * Stores the caller's array itself, not a copy, so later changes to that array show through
     * getServiceCodes. A null argument replaces the empty default and makes getServiceCodes return
     * null.
     */
    public static void setServiceCodes(String[] serviceCodes) {
        StatusHandler.serviceCodes = serviceCodes;
    }

    public static String getLongitude() {
        return longitude;
    }

    public static void setLongitude(String longitude) {
        StatusHandler.longitude = longitude;
    }

    public static String getLatitude() {
        return latitude;
    }

    public static void setLatitude(String latitude) {
        StatusHandler.latitude = latitude;
    }

    public static String getAccuracy() {
        return accuracy;
    }

    public static void setAccuracy(String accuracy) {
        StatusHandler.accuracy = accuracy;
    }

    public static String getExtraMenuLabel() {
        return extraMenuLabel;
    }

    /**
     * Called each time a screen sets its layout. The session lives in static fields for the whole
     * process, so there is nothing to reload.
     */
    public static void refreshSession() {
    }

    // Read by the start screens and the hub (com.beldetor).

    public static String getAadharNo() {
        return aadharNo;
    }

    public static String getCcn() {
        return ccn;
    }

    public static String getCity() {
        return city;
    }

    public static String getContactEmail() {
        return contactEmail;
    }

    public static String getContactMobile() {
        return contactMobile;
    }

    public static String getContactSite() {
        return contactSite;
    }

    public static String getCustomerCareAddress1() {
        return customerCareAddress1;
    }

    public static String getCustomerCareAddress2() {
        return customerCareAddress2;
    }

    public static String getCustomerCareAddress3() {
        return customerCareAddress3;
    }

    public static String getCustomerCareCity() {
        return customerCareCity;
    }

    public static String getCustomerCareState() {
        return customerCareState;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static String getDiscount() {
        return discount;
    }

    public static String getDos() {
        return dos;
    }

    public static String getOs() {
        return os;
    }

    public static int getOtpStatus() {
        return otpStatus;
    }

    public static String getPanNo() {
        return panNo;
    }

    public static int getWalletType() {
        return walletType;
    }
}
