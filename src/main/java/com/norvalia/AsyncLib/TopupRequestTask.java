/*
 * Fetches the list of top-up transfers from the SOAP endpoint and hands the parsed entries to a
 * TopupListener. The constructor stores twelve JSON key names. start() records the request type,
 * shows a progress indicator and calls sendTopupRequest(), which wraps the query in a SOAP
 * envelope and queues a Volley POST. The response callback pulls the JSON out of the SOAP text,
 * turns each STMSG record into a TopupSummary holding one TopupDetail, dismisses the progress
 * indicator and calls onTopupList. Key names, request text and the result list live in static
 * fields shared by every instance, so the callback re-applies this instance's keys before it reads
 * anything.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.MrRequestBuilder;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.BeansLib.TopupDetail;
import com.norvalia.BeansLib.TopupSummary;
import com.norvalia.InterfaceLib.TopupListener;

import java.util.ArrayList;
import com.TelbeVik.BusModuleDrawables;
import com.TelbeVik.StringResourceIds;

public class TopupRequestTask {

    public Context context;
    /**
     * Receives the parsed list through onTopupList; failures go to an alert instead and never
     * reach the listener.
     */
    public TopupListener listener;


    /**
     * jsonResponse holds the whole JSON cut out of the SOAP text, and mrResponse holds its MRRESP
     * object, which carries STCODE and STMSG.
     */
    org.json.JSONObject jsonResponse, mrResponse;
    Object stmsgValue;

    /**
     * requestType is set by start() and read by sendTopupRequest(), so start() must run first;
     * every instance shares these statics.
     */
    public static String responseBody = "", requestBody, requestType, requestToken;

    /**
     * A new list is assigned when a request is sent and again when each response arrives. A list
     * already handed to the listener is not changed when a later call replaces this reference.
     */
    public static ArrayList<TopupSummary> topupList;

    /**
     * Static, so the constructor overwrites the key names for all instances. Each instance puts
     * its own key names back before parsing its response.
     */
    public static String operatorKeyName, amountKeyName, referenceKeyName, numberKeyName, dateKeyName,
            fieldKeyB, fieldKeyC, fieldKeyD, fieldKeyE, fieldKeyF,
            operatorValue, amountValue, referenceValue, numberValue, dateValue,
            fieldValueB, fieldValueC, fieldValueD, fieldValueE, fieldValueF,
            statusKeyName, remarksKeyName,
            statusValue, remarksValue;

    BasePage basePage;
    /**
     * Indices 0 to 11 follow the order of the constructor parameters, and applyKeyNames() relies
     * on that order when it copies them into the statics.
     */
    private final String[] keyNames;
    TopupSummary summaryBean;
    TopupDetail detailBean;
    ArrayList<TopupDetail> detailList;

    public TopupRequestTask(Context context, TopupListener listener, String operatorKey, String amountKey, String referenceKey, String numberKey, String dateKey,
                            String KeyB, String KeyC, String KeyD, String KeyE, String KeyF, String remarksKey, String statusKey) {

        this.context = context;
        this.listener = listener;
        // This instance keeps its own copy so it can restore its keys after another instance's
        // constructor has overwritten the shared statics.
        this.keyNames = new String[]{operatorKey, amountKey, referenceKey, numberKey, dateKey,
                KeyB, KeyC, KeyD, KeyE, KeyF, remarksKey, statusKey};
        applyKeyNames();
    }

    /**
     * Relies on start() having set requestType and basePage; basePage is read only in the error
     * callback.
     */
    protected void sendTopupRequest() {

        topupList = new ArrayList<TopupSummary>();
        // The query is built first and then wrapped with requestType into the SOAP envelope stored
        // in the static requestBody.
        requestToken = MrRequestBuilder.buildTransferListQuery();
        requestBody = BasePage.buildSoapEnvelope(requestToken, requestType);
        // Volley calls getBody() later, so the envelope is captured here; a second send before
        // then would otherwise replace the static requestBody that this request posts.
        final String bodyToSend = requestBody;

        try {

            String baseUrl = ApiConfig.getBaseUrl();
            // Plain concatenation adds no separator, so the configured base URL must already end
            // with one.
            String requestUrl = baseUrl + "service.asmx";


            com.android.volley.Request<String> strReq = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.POST, requestUrl, new com.android.volley.Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    Log.d("541", response);
                    // Other requests queued under the same tag are left to finish.

                    responseBody = response;
                    // Another instance may have been constructed since this request was sent, so
                    // this instance's keys are copied back before any record is read.
                    applyKeyNames();
                    // Starting from an empty list keeps entries from earlier responses out of this
                    // result.
                    topupList = new ArrayList<TopupSummary>();

                    // An empty body dismisses the progress indicator and shows an alert.
                    if (response == null || response.isEmpty()) {
                        BasePage.dismissProgress();
                        BasePage.showAlert(context, "541  " + context.getResources().getString(StringResourceIds.error_occured), BusModuleDrawables.error);
                        return;
                    }

                    // For a body like <r>{"MRRESP":{...}}</r>, the substring runs from the first
                    // '{' through the last '}'. A body with no '{' makes indexOf return -1, so
                    // substring throws and the generic catch shows the alert.
                    try {

                        // The JSON payload is embedded in the SOAP response
                        jsonResponse = new org.json.JSONObject(responseBody.substring(responseBody.indexOf("{"), responseBody.lastIndexOf("}") + 1));
                        Log.d("jsonObject  group2", "" + jsonResponse);
                        mrResponse = jsonResponse.getJSONObject("MRRESP");

                        String statusCode = mrResponse.getString("STCODE");
                        // The status code is recorded before STMSG is parsed, so it stays set even
                        // when a record then fails to parse.
                        StatusHandler.setStatusCode(statusCode);

                        stmsgValue = mrResponse.get("STMSG");
                        // STMSG can be an array of records, a single record object, or some other
                        // value that is treated as a status message.
                        if (stmsgValue instanceof org.json.JSONArray) {
                            org.json.JSONArray jsonStmArray = mrResponse.getJSONArray("STMSG");
                            for (int i = 0; i < jsonStmArray.length(); i++) {
                                org.json.JSONObject innerObj = jsonStmArray.getJSONObject(i);

                                // Each record gets its own one-element detail list, so three array
                                // entries give three summaries with one detail each.
                                detailList = new ArrayList<TopupDetail>();
                                // getString throws JSONException when a key is absent. That aborts
                                // the whole response, and entries already built are never
                                // delivered because the listener is not reached.
                                operatorValue = innerObj.getString(operatorKeyName);
                                amountValue = innerObj.getString(amountKeyName);
                                referenceValue = innerObj.getString(referenceKeyName);
                                numberValue = innerObj.getString(numberKeyName);
                                dateValue = innerObj.getString(dateKeyName);
                                fieldValueB = innerObj.getString(fieldKeyB);
                                fieldValueC = innerObj.getString(fieldKeyC);
                                fieldValueD = innerObj.getString(fieldKeyD);
                                fieldValueE = innerObj.getString(fieldKeyE);
                                fieldValueF = innerObj.getString(fieldKeyF);
                                statusValue = innerObj.getString(statusKeyName);
                                remarksValue = innerObj.getString(remarksKeyName);
                                summaryBean = new TopupSummary();
                                detailBean = new TopupDetail();
                                detailBean.setOperatorValue(amountValue);
                                detailBean.setNumberValue(referenceValue);
                                detailBean.setDateValue(numberValue);
                                detailBean.setFieldKeyA(dateValue);
                                detailBean.setFieldValueB(fieldValueB);
                                detailBean.setFieldValueC(fieldValueC);
                                detailBean.setFieldValueD(fieldValueD);
                                detailBean.setFieldValueE(fieldValueE);
                                detailBean.setFieldValueF(fieldValueF);
                                detailBean.setFieldValueF(fieldValueF);
                                detailBean.setFieldValueF(fieldValueF);
                                detailBean.setStatusValue(statusValue);
                                detailBean.setRemarksValue(remarksValue);
                                // getInt throws unless FILE is a number or a numeric string.
                                detailBean.setFile(innerObj.getInt("FILE"));
                                detailBean.setRefNo(innerObj.getString("REFNO"));
                                detailList.add(detailBean);
                                summaryBean.setReferenceValue(operatorValue);
                                summaryBean.setNumberValue(referenceValue);
                                summaryBean.setDetailList(detailList);
                                topupList.add(summaryBean);
                            }

                        } else if (stmsgValue instanceof org.json.JSONObject) {

                            // A single record is read only when STCODE is "0"; any other code
                            // leaves topupList empty, but the listener is still called.
                            if (statusCode.equals("0")) {
                                org.json.JSONObject innerObj = mrResponse.getJSONObject("STMSG");

                                detailList = new ArrayList<TopupDetail>();
                                operatorValue = innerObj.getString(operatorKeyName);
                                amountValue = innerObj.getString(amountKeyName);
                                referenceValue = innerObj.getString(referenceKeyName);
                                numberValue = innerObj.getString(numberKeyName);
                                dateValue = innerObj.getString(dateKeyName);
                                fieldValueB = innerObj.getString(fieldKeyB);
                                fieldValueC = innerObj.getString(fieldKeyC);
                                fieldValueD = innerObj.getString(fieldKeyD);
                                fieldValueE = innerObj.getString(fieldKeyE);
                                fieldValueF = innerObj.getString(fieldKeyF);
                                statusValue = innerObj.getString(statusKeyName);
                                remarksValue = innerObj.getString(remarksKeyName);
                                summaryBean = new TopupSummary();
                                detailBean = new TopupDetail();
                                detailBean.setOperatorValue(amountValue);
                                detailBean.setNumberValue(referenceValue);
                                detailBean.setDateValue(numberValue);
                                detailBean.setFieldKeyA(dateValue);
                                detailBean.setFieldValueB(fieldValueB);
                                detailBean.setFieldValueC(fieldValueC);
                                detailBean.setFieldValueD(fieldValueD);
                                detailBean.setFieldValueE(fieldValueE);
                                detailBean.setFieldValueF(fieldValueF);
                                detailBean.setFieldValueF(fieldValueF);
                                detailBean.setFieldValueF(fieldValueF);
                                detailBean.setStatusValue(statusValue);
                                detailBean.setRemarksValue(remarksValue);
                                detailBean.setFile(innerObj.getInt("FILE"));
                                detailBean.setRefNo(innerObj.getString("REFNO"));
                                detailList.add(detailBean);
                                summaryBean.setReferenceValue(operatorValue);
                                summaryBean.setNumberValue(referenceValue);
                                summaryBean.setDetailList(detailList);
                                topupList.add(summaryBean);
                            }

                        } else {
                            // A non-record STMSG is stored through StatusHandler, and the listener
                            // then receives an empty list.
                            String stmsg = mrResponse.getString("STMSG");
                            StatusHandler.setStatusMessage(stmsg);
                        }

                        BasePage.dismissProgress();
                        // This is reached from all three STMSG branches, so an empty list means
                        // callers should check the recorded status code and message.
                        listener.onTopupList(topupList);


                    } catch (org.json.JSONException e) {
                        e.printStackTrace();
                        // Only JSON errors are sent to Crashlytics; other exceptions, such as the
                        // failed substring, only show the alert.
                        com.crashlytics.android.Crashlytics.logException(e);

                        BasePage.dismissProgress();
                        String msg = "541  " + context.getResources().getString(StringResourceIds.error_occured);
                        BasePage.showAlert(context, msg, BusModuleDrawables.error);
                    }

                    catch (Exception e) {
                        e.printStackTrace();
                        BasePage.dismissProgress();
                        String msg = "541  " + context.getResources().getString(StringResourceIds.error_occured);
                        BasePage.showAlert(context, msg, BusModuleDrawables.error);
                    }
                }
            },
                    new com.android.volley.Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(com.android.volley.VolleyError error) {
                            com.android.volley.VolleyLog.e("541", "Error: " + error.getMessage());
                            com.crashlytics.android.Crashlytics.logException(error);
                            BasePage.dismissProgress();
                            // basePage is assigned in start(), so this callback depends on the
                            // request having been started through start().
                            String message = basePage.getErrorMessage(context, "541", error);
                            BasePage.showAlert(context, message, BusModuleDrawables.error);

                        }
                    }) {

                @Override
                public byte[] getBody() throws com.android.volley.AuthFailureError {
                    // String.getBytes() uses the platform default charset, which is UTF-8 on
                    // Android.
                    return bodyToSend.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }

            };

            int socketTimeout = AppConstants.REQUEST_TIMEOUT;
            // One retry is allowed. Volley adds timeout × multiplier before retrying, so with a
            // multiplier of 1.0 the retry waits twice the first timeout.
            com.android.volley.DefaultRetryPolicy policy = new com.android.volley.DefaultRetryPolicy(socketTimeout, 1, 1.0f);
            strReq.setRetryPolicy(policy);

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(strReq, "TopupRequest_Req");

        } catch (Exception e) {
            // An exception while building or queueing is only printed: no callback runs, no alert
            // is shown, and the progress indicator shown by start() stays up.
            e.printStackTrace();

        }
    }

    /**
     * The order matters: requestType and basePage must be set before sendTopupRequest() reads
     * them.
     */
    public void start(String reqType) {
        requestType = reqType;
        basePage = new BasePage();
        BasePage.showProgress(context);
        sendTopupRequest();
    }

    /**
     * Copies this instance's keys into the shared statics; note that index 10 is remarks and index
     * 11 is status.
     */
    private void applyKeyNames() {
        operatorKeyName = keyNames[0];
        amountKeyName = keyNames[1];
        referenceKeyName = keyNames[2];
        numberKeyName = keyNames[3];
        dateKeyName = keyNames[4];
        fieldKeyB = keyNames[5];
        fieldKeyC = keyNames[6];
        fieldKeyD = keyNames[7];
        fieldKeyE = keyNames[8];
        fieldKeyF = keyNames[9];
        remarksKeyName = keyNames[10];
        statusKeyName = keyNames[11];
    }

}
