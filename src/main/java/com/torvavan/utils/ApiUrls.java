/*
 * Each recharge-service address is built by appending one call name to a shared base, so a host
 * change means editing only BASE_URL. ApiService's methods take one of these full addresses as
 * their @Url argument.
 */
package com.torvavan.utils;

/**
 * Addresses of the recharge service, one per call.
 */
public class ApiUrls {
    /**
     * Ends in a slash because Retrofit requires its base URL to end in one, and each appended name
     * then forms the last path segment.
     */
    public static final String BASE_URL = "https://www.recharge-host.example/RechargeSDK/Service.svc/";

    public static final String appSdkUrl = BASE_URL + "AppSDK";
    public static final String fetchDataUrl = BASE_URL + "KCodeStatus";
    public static final String operatorListUrl = BASE_URL + "GetOperatorList";
    public static final String circleUrl = BASE_URL + "GetCircleList";
    public static final String findOperatorUrl = BASE_URL + "Find_Operator";
    public static final String processToRechargeUrl = BASE_URL + "Process_Recharge";
    public static final String browsePlansUrl = BASE_URL + "Browse_Recharge_Plan_V2";
    public static final String top10TransactionsUrl = BASE_URL + "TOP_10_Transaction_Report";
    public static final String raiseComplainUrl = BASE_URL + "Raise_Complain_From_Top_10_Transactions";
}
