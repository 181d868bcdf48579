package com.torvavan.utils;

/**
 * Request ids the recharge screens hand to RechargeApiClient (each distinct, so one callback can
 * tell its replies apart), the reply texts compared with, and the codes of the SDK step.
 */
public class AppConstants {
    public static final int REQUEST_APP_SDK = 1;
    public static final int REQUEST_KCODE_STATUS = 2;
    public static final int GET_OPERATOR_LIST = 3;
    public static final int REQ_CIRCLE_LIST = 4;
    public static final int REQ_FIND_OPERATOR = 5;
    public static final int PROCESS_RECHARGE = 6;
    public static final int REQUEST_BROWSE_PLANS = 7;
    public static final int TOP10_ACTION_ID = 8;
    public static final int RAISE_COMPLAIN_ACTION_ID = 9;

    public static final String SUCCESS_STATUS = "success";
    public static final String KCODE_ACTIVE = "ACTIVE";
    public static final String KCODE_BLOCKED = "BLOCKED";

    /** Set by RechargeActivity from the SDK reply; every later request carries them. */
    public static String authCode;
    public static String kCode;
}
