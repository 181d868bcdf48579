/*
 * Requests a paged transaction report for a date range and a user over SOAP and hands the parsed
 * rows to a TransactionListener. start() records the report type, creates a fresh static group
 * list and shows progress. sendTransactionReport() then picks the report code from the type,
 * builds the envelope and queues a Volley POST. On response, the callback cancels other requests
 * under its tag, extracts the JSON from the SOAP text, builds a ReportItem and ReportGroup for
 * each STMSG record with a status-based drawable id, and passes the item list to onResult.
 * Response keys and dates are per instance, while request text, parsed values and result lists are
 * static and shared.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.MrRequestBuilder;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.ReportGroup;
import com.norvalia.BeansLib.ReportItem;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.InterfaceLib.TransactionListener;

import java.util.ArrayList;
import com.TelbeVik.BusModuleDrawables;
import com.TelbeVik.StringResourceIds;

public class TransactionReportTask {

    TransactionListener listener;
    private Context context;
    /**
     * transactionList is what the listener receives; summaryList holds the matching groups and is
     * reachable only through this static field.
     */
    public static ArrayList<ReportItem> transactionList;
    public static ArrayList<ReportGroup> summaryList;
    org.json.JSONObject responseJson, responseJsonRoot;
    /**
     * These scratch values are static, so every response overwrites them. oprKey is fixed to
     * "OPRI" and is not a constructor argument.
     */
    private static String responseBody = "";
    private static String requestXml, imageName, transactionNo, transactionDate, transactionAmount, transactionRef,
            transactionStatus, statusCode, remarks, closingBalance, oprKey = "OPRI", requestBody, reportType;
    ReportGroup summaryBean;
    private ReportItem transactionDetail;
    Object stmsgValue;
    BasePage basePage;

    /**
     * The constructor writes these fields, so each instance's dates, page and keys apply to its
     * own request and response.
     */
    private String fromDate, toDate, userCode, pageNumber, transactionNoKey, transactionDateKey, transactionAmountKey, transactionStatusKey, transactionRefKey, serviceKeyName,
            statusKeyAlt, statusKeyName, closingBalanceKey, remarksKey, operatorCode;

    /**
     * operatorCode is not set here; it is filled from each response record.
     */
    public TransactionReportTask(Context context, TransactionListener listener, String fromDate, String toDate, String userCode, String pageNumber, String transactionNoKey,
                                 String transactionDateKey, String transactionAmountKey, String transactionStatusKey, String transactionRefKey, String serviceKeyName,
                                 String statusKeyAlt, String statusKeyName, String closingBalanceKey, String remarksKey) {
        this.context = context;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.userCode = userCode;
        this.pageNumber = pageNumber;
        this.transactionNoKey = transactionNoKey;
        this.transactionDateKey = transactionDateKey;
        this.transactionAmountKey = transactionAmountKey;
        this.transactionStatusKey = transactionStatusKey;
        this.transactionRefKey = transactionRefKey;
        this.serviceKeyName = serviceKeyName;
        this.listener = listener;
        this.statusKeyAlt = statusKeyAlt;
        this.statusKeyName = statusKeyName;
        this.closingBalanceKey = closingBalanceKey;
        this.remarksKey = remarksKey;


    }


    /**
     * Relies on start() having set reportType, basePage and a fresh summaryList, all of which this
     * method and its callbacks read.
     */
    protected void sendTransactionReport() {
        // A null reportType throws NullPointerException here, outside the try, back to the caller
        // of start(). Any value other than the two cases leaves requestXml at its previous
        // value, or null on first use.
        switch (reportType) {
            case "UB_TransactionReport":
                // "UB_TransactionReport" selects the report code "UBTRNREP"; the other case below
                // selects "TRNREP". Both use this instance's dates, user code and page number.
                requestXml = MrRequestBuilder.buildReportRequest("UBTRNREP", fromDate, toDate, userCode, pageNumber);
                break;

            case "GetTransactionReport":
                requestXml = MrRequestBuilder.buildReportRequest("TRNREP", fromDate, toDate, userCode, pageNumber);
                break;

        }
        requestBody = BasePage.buildSoapEnvelope(requestXml, reportType);
        // Captured because getBody() runs later and a second report call could overwrite the
        // static requestBody before then.
        final String envelope = requestBody;
        // Captures the group list that start() just created, so the response fills this request's
        // list even if another start() has replaced the static.
        final ArrayList<ReportGroup> groups = summaryList;

        try {

            String baseUrl = ApiConfig.getBaseUrl();
            String requestUrl = baseUrl + "service.asmx";


            com.android.volley.Request<String> strReq = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.POST, requestUrl, new com.android.volley.Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    Log.d("641", response);
                    // Cancels any other pending request under the same tag, so an earlier or
                    // duplicate report request does not also deliver.
                    AppController.getInstance().getRequestQueue().cancelAll("TrnReport_Req");

                    responseBody = response;

                    // An empty body dismisses the progress indicator and shows the error alert.
                    if (responseBody == null || responseBody.isEmpty()) {
                        BasePage.dismissProgress();
                        BasePage.showAlert(context, "641  " + context.getResources().getString(StringResourceIds.error_occured), BusModuleDrawables.error);
                        return;
                    }

                    // The JSON is cut from the first '{' to the last '}' of the SOAP body. A body
                    // without '{' makes substring throw, and the generic catch shows the alert.
                    try {

                        // The JSON payload is embedded in the SOAP response
                        responseJsonRoot = new org.json.JSONObject(responseBody.substring(responseBody.indexOf("{"), responseBody.lastIndexOf("}") + 1));
                        Log.d("jsonObject  group2", "" + responseJsonRoot);
                        responseJson = responseJsonRoot.getJSONObject("MRRESP");

                        String responseCode = responseJson.getString("STCODE");
                        StatusHandler.setStatusCode(responseCode);


                        // summaryList is pointed back at the captured list, so after this response
                        // the static refers to this request's groups.
                        transactionList = new ArrayList<ReportItem>();
                        summaryList = groups;
                        stmsgValue = responseJson.get("STMSG");
                        // STMSG can be an array of records, a single record object, or another
                        // value that is stored as a status message.
                        if (stmsgValue instanceof org.json.JSONArray) {
                            org.json.JSONArray jsonStmArray = responseJson.getJSONArray("STMSG");
                            // In the array case, one transactionList is shared by every group's
                            // setItems. For example, three records give three groups, each
                            // referencing the same list of all three items.
                            for (int i = 0; i < jsonStmArray.length(); i++) {
                                org.json.JSONObject innerObj = jsonStmArray.getJSONObject(i);
                                transactionNo = innerObj.getString(transactionNoKey);
                                transactionDate = innerObj.getString(transactionDateKey);
                                transactionAmount = innerObj.getString(transactionAmountKey);
                                transactionStatus = innerObj.getString(transactionStatusKey);
                                transactionRef = innerObj.getString(transactionRefKey);
                                // The value is discarded, but getString still throws when the key
                                // is absent, so each record must contain the statusKeyAlt key.
                                innerObj.getString(statusKeyAlt);
                                // This value, not the transaction status, selects the drawable
                                // prefix below.
                                statusCode = innerObj.getString(statusKeyName);
                                closingBalance = innerObj.getString(closingBalanceKey);
                                operatorCode = innerObj.getString(oprKey);
                                remarks = innerObj.getString(remarksKey);


                                // Drawable name is a type prefix followed by the operator code
                                if (operatorCode.length() >= 1) {

                                    // For example, status "2" with operator code "AB" gives "dAB".
                                    // An empty operator code or a status other than 1 to 3 gives
                                    // "imagenotavailable".
                                    switch (statusCode) {
                                        case "1":
                                            imageName = "pr" + operatorCode;
                                            break;

                                        case "2":
                                            imageName = "d" + operatorCode;
                                            break;

                                        case "3":
                                            imageName = "po" + operatorCode;
                                            break;

                                        default:
                                            imageName = "imagenotavailable";
                                    }
                                } else {
                                    imageName = "imagenotavailable";
                                }

                                // getIdentifier returns 0 when no drawable has that name, so items
                                // for unknown operators carry resource id 0.
                                int resID = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
                                summaryBean = new ReportGroup();
                                transactionDetail = new ReportItem();
                                transactionDetail.setTransactionNo(transactionNo);
                                transactionDetail.setTransactionDate(transactionDate);
                                transactionDetail.setAmount(transactionAmount);
                                transactionDetail.setStatus(transactionStatus);
                                transactionDetail.setTransactionRef(transactionRef);
                                transactionDetail.setClosingBalance(closingBalance);
                                transactionDetail.setImageResource(resID);
                                // RTDP, RTDR, SERVICETYPE and OPRI are read under fixed keys; a
                                // missing one throws and aborts the whole response.
                                transactionDetail.setRtdp(innerObj.getString("RTDP"));
                                transactionDetail.setRtdr(innerObj.getString("RTDR"));
                                transactionDetail.setServiceType(innerObj.getString("SERVICETYPE"));
                                transactionDetail.setRemarks(remarks);
                                transactionDetail.setOperatorCode(innerObj.getString("OPRI"));
                                transactionDetail.setServiceKey(innerObj.getString(serviceKeyName));


                                transactionList.add(transactionDetail);
                                summaryBean.setTransactionRef(transactionRef);
                                summaryBean.setStatus(transactionStatus);
                                summaryBean.setAmount(transactionAmount);
                                summaryBean.setItems(transactionList);
                                // The group's service type comes from serviceKeyName, while the
                                // item's setServiceType comes from the fixed SERVICETYPE key.
                                summaryBean.setServiceType(innerObj.getString(serviceKeyName));
                                summaryList.add(summaryBean);
                            }

                        } else if (stmsgValue instanceof org.json.JSONObject) {

                            // A single record is read only when STCODE is "0"; otherwise the
                            // listener gets an empty list.
                            if (responseCode.equals("0")) {
                                org.json.JSONObject innerObj = responseJson.getJSONObject("STMSG");

                                // Here the list is recreated, so the single group references a
                                // list holding only its own item.
                                transactionList = new ArrayList<ReportItem>();
                                transactionNo = innerObj.getString(transactionNoKey);
                                transactionDate = innerObj.getString(transactionDateKey);
                                transactionAmount = innerObj.getString(transactionAmountKey);
                                transactionStatus = innerObj.getString(transactionStatusKey);
                                transactionRef = innerObj.getString(transactionRefKey);
                                innerObj.getString(statusKeyAlt);
                                statusCode = innerObj.getString(statusKeyName);
                                closingBalance = innerObj.getString(closingBalanceKey);
                                operatorCode = innerObj.getString(oprKey);
                                remarks = innerObj.getString(remarksKey);


                                if (operatorCode.length() >= 1) {

                                    switch (statusCode) {
                                        case "1":
                                            imageName = "pr" + operatorCode;
                                            break;

                                        case "2":
                                            imageName = "d" + operatorCode;
                                            break;

                                        case "3":
                                            imageName = "po" + operatorCode;
                                            break;

                                        default:
                                            imageName = "imagenotavailable";
                                    }
                                } else {
                                    imageName = "imagenotavailable";
                                }

                                int resID = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
                                summaryBean = new ReportGroup();
                                transactionDetail = new ReportItem();
                                transactionDetail.setTransactionNo(transactionNo);
                                transactionDetail.setTransactionDate(transactionDate);
                                transactionDetail.setAmount(transactionAmount);
                                transactionDetail.setStatus(transactionStatus);
                                transactionDetail.setTransactionRef(transactionRef);
                                transactionDetail.setImageResource(resID);
                                transactionDetail.setClosingBalance(closingBalance);
                                transactionDetail.setRtdp(innerObj.getString("RTDP"));
                                transactionDetail.setRtdr(innerObj.getString("RTDR"));
                                transactionDetail.setServiceType(innerObj.getString("SERVICETYPE"));
                                transactionDetail.setRemarks(remarks);
                                transactionDetail.setOperatorCode(innerObj.getString("OPRI"));
                                transactionDetail.setServiceKey(innerObj.getString(serviceKeyName));


                                transactionList.add(transactionDetail);
                                summaryBean.setTransactionRef(transactionRef);
                                summaryBean.setStatus(transactionStatus);
                                summaryBean.setAmount(transactionAmount);
                                summaryBean.setItems(transactionList);
                                summaryBean.setServiceType(innerObj.getString(serviceKeyName));
                                summaryList.add(summaryBean);
                            }

                        } else {
                            // A non-record STMSG is stored through StatusHandler, and an empty
                            // list is then delivered.
                            String stmsg = responseJson.getString("STMSG");
                            StatusHandler.setStatusMessage(stmsg);
                        }

                        BasePage.dismissProgress();
                        // Only the item list is passed on; the groups stay in the static
                        // summaryList.
                        listener.onResult(transactionList);


                    } catch (org.json.JSONException e) {
                        e.printStackTrace();
                        com.crashlytics.android.Crashlytics.logException(e);
                        BasePage.dismissProgress();
                        String msg = "641  " + context.getResources().getString(StringResourceIds.error_occured);
                        BasePage.showAlert(context, msg, BusModuleDrawables.error);
                    } catch (Exception e) {
                        e.printStackTrace();
                        BasePage.dismissProgress();
                        String msg = "641  " + context.getResources().getString(StringResourceIds.error_occured);
                        BasePage.showAlert(context, msg, BusModuleDrawables.error);
                    }
                }
            },
                    new com.android.volley.Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(com.android.volley.VolleyError error) {
                            com.android.volley.VolleyLog.e("641", "Error: " + error.getMessage());
                            com.crashlytics.android.Crashlytics.logException(error);
                            BasePage.dismissProgress();
                            // basePage is assigned in start(), which this callback depends on.
                            String message = basePage.getErrorMessage(context, "641", error);
                            BasePage.showAlert(context, message, BusModuleDrawables.error);

                        }
                    }) {
                @Override
                public byte[] getBody() throws com.android.volley.AuthFailureError {
                    // String.getBytes() uses the platform default charset, which is UTF-8 on
                    // Android.
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }

            };

            int socketTimeout = AppConstants.REQUEST_TIMEOUT;
            // One retry is allowed. With a multiplier of 1.0, Volley doubles the timeout for that
            // retry.
            com.android.volley.DefaultRetryPolicy policy = new com.android.volley.DefaultRetryPolicy(socketTimeout, 1, 1.0f);
            strReq.setRetryPolicy(policy);

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(strReq, "TrnReport_Req");

        } catch (Exception e) {
            // A failure here is only printed: no alert is shown and the progress indicator stays
            // visible.
            e.printStackTrace();

        }
    }

    /**
     * Setting reportType, basePage and the new summaryList before sending is required, because
     * sendTransactionReport() reads all three.
     */
    public void start(String strReportType) {
        reportType = strReportType;
        basePage = new BasePage();
        summaryList = new ArrayList<ReportGroup>();
        BasePage.showProgress(context);
        sendTransactionReport();
    }
}
