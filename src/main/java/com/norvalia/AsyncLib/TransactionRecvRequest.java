/*
 * Fetches received transactions for a date range, status and extra parameter and delivers them to
 * a ResultCallback. The constructor keeps request values and JSON field names in instance fields.
 * start sets the action, resets the shared received list, shows progress and calls sendRequest,
 * which builds the SOAP envelope and queues a POST through Volley. The listener extracts the JSON
 * from the SOAP text and, on status "0", maps STMSG entries to TransactionBeans, storing the
 * amount as item info and an optional REMARKS value. Other outcomes either store the message
 * through StatusHandler or show an alert after dismissing progress.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.BeansLib.TransactionBean;
import com.norvalia.InterfaceLib.ResultCallback;
import com.norvalia.R;
import com.norvalia.MrRequestBuilder;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

public class TransactionRecvRequest {
    /**
     * Static, so it is shared by every instance and replaced by each start call. The callback
     * receives this same list object.
     */
    public static ArrayList<TransactionBean> receivedList;
    private TransactionBean currentItem;
    org.json.JSONObject responseObject;
    org.json.JSONObject responseJson;
    Object msgObject;
    BasePage basePage;
    private String fromDate, toDate, requestParam;
    private String itemCodeKey, itemNameKey, itemDateKey, itemStatusKey, itemRefKey, extraKey;
    /**
     * status is sent in the request body. The item status read back from each entry comes from
     * itemStatusKey instead.
     */
    private int status;
    /**
     * These scratch values are static even though the keys are per instance, so every parse by any
     * instance overwrites them.
     */
    private static String itemCode, itemName, itemDate, itemStatus, itemRef;
    private String itemAmount, itemAmountKey;
    private static String walletValue;
    /**
     * A fixed wallet field name, the same for every entry and every instance.
     */
    private static String walletKey = "WTN";
    /**
     * soapBody is an instance field that getBody reads directly. Each attempt of this request
     * therefore sends the envelope from this instance's latest sendRequest.
     */
    private String soapBody, response = "";
    private Context context;
    ResultCallback callback;
    private String extraParam;

    /**
     * The key arguments name JSON fields in each STMSG entry. status and getExtraKeyParam go into the
     * request body, while getExtraKey names a field read back from each entry.
     */
    public TransactionRecvRequest(Context context, ResultCallback callback, String fromDate, String toDate, int status, String tCodeKey, String tNameKey, String sDateKey, String sStatusKey, String sRefKey, String sAmtKey, String getExtraKey, String getExtraKeyParam) {

        this.context = context;

        this.fromDate = fromDate;
        this.toDate = toDate;
        itemCodeKey = tCodeKey;
        itemNameKey = tNameKey;
        itemDateKey = sDateKey;
        itemStatusKey = sStatusKey;
        itemRefKey = sRefKey;

        itemAmountKey = sAmtKey;
        extraKey = getExtraKey;

        this.callback = callback;
        this.status = status;
        extraParam = getExtraKeyParam;
    }

    protected void sendRequest() {
        // fromDate, toDate, status and extraParam form the query, and requestParam, set by start,
        // wraps it in the envelope. start must run first, or requestParam is still null here.
        soapBody = BasePage.buildSoapEnvelope(MrRequestBuilder.buildTopupReceiveListQuery(fromDate, toDate, status, extraParam), requestParam);

        try {
            String TIMESTATEMENT_URL = ApiConfig.getBaseUrl() + "service.asmx";
            Request<String> postreq = new StringRequest(Request.Method.POST, TIMESTATEMENT_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String srcresponse) {
                    Log.d("441", srcresponse);

                    // Pending requests under the same tag are cancelled, so after repeated start
                    // calls only the first response to arrive is handled.
                    AppController.getInstance().getRequestQueue().cancelAll("TRecv_Req");
                    response = srcresponse;

                    if (response != null && !response.isEmpty()) {
                        try {
                            // The JSON payload is embedded in the SOAP response
                            responseJson = new org.json.JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + responseJson);
                            responseObject = responseJson.getJSONObject("MRRESP");

                            String StatusCode = responseObject.getString("STCODE");
                            // The code is stored before other fields are read, so it stays set
                            // even if the parse fails afterwards.
                            StatusHandler.setStatusCode(StatusCode);

                            msgObject = responseObject.get("STMSG");

                            // The STMSG shape is checked before the code. An array or object with
                            // status "0" yields items, while a non-zero code or any other shape
                            // stores STMSG as the message.
                            if (msgObject instanceof org.json.JSONArray) {

                                if (StatusCode.equals("0")) {

                                    org.json.JSONArray jsonArray = responseObject.getJSONArray("STMSG");

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        org.json.JSONObject jsonChildObject = jsonArray.getJSONObject(i);
                                        itemCode = jsonChildObject.getString(itemCodeKey);
                                        itemName = jsonChildObject.getString(itemNameKey);
                                        itemDate = jsonChildObject.getString(itemDateKey);
                                        itemStatus = jsonChildObject.getString(itemStatusKey);
                                        itemRef = jsonChildObject.getString(itemRefKey);
                                        // The amount field is required in every entry and ends up
                                        // in item info.
                                        itemAmount = jsonChildObject.getString(itemAmountKey);
                                        walletValue = jsonChildObject.getString(walletKey);

                                        currentItem = new TransactionBean();
                                        currentItem.setItemCode(itemCode);
                                        currentItem.setItemName(itemName);
                                        currentItem.setItemDate(itemDate);
                                        currentItem.setItemStatus(itemStatus);
                                        currentItem.setItemRef(itemRef);
                                        currentItem.setItemInfo(itemAmount);
                                        currentItem.setWalletValue(walletValue);
                                        // extraKey must exist in every entry or the parse stops
                                        // with JSONException. REMARKS is optional and skipped when
                                        // absent, so the bean keeps whatever default it has.
                                        currentItem.setExtra(jsonChildObject.getString(extraKey));

                                        if (jsonChildObject.has("REMARKS")) {
                                            currentItem.setRemarks(jsonChildObject.getString("REMARKS"));
                                        }
                                        // Items added before a failing entry remain in
                                        // receivedList, but the callback is skipped once an
                                        // exception occurs.
                                        receivedList.add(currentItem);
                                    }
                                } else {
                                    StatusHandler.setStatusMessage(responseObject.getString("STMSG"));
                                }
                            } else if (msgObject instanceof org.json.JSONObject) {
                                if (StatusCode.equals("0")) {

                                    // A single STMSG object becomes one item, with the same
                                    // required and optional fields as an array element.
                                    org.json.JSONObject jsonChildObject = responseObject.getJSONObject("STMSG");

                                    itemCode = jsonChildObject.getString(itemCodeKey);
                                    itemName = jsonChildObject.getString(itemNameKey);
                                    itemDate = jsonChildObject.getString(itemDateKey);
                                    itemStatus = jsonChildObject.getString(itemStatusKey);
                                    itemRef = jsonChildObject.getString(itemRefKey);
                                    itemAmount = jsonChildObject.getString(itemAmountKey);
                                    walletValue = jsonChildObject.getString(walletKey);

                                    currentItem = new TransactionBean();
                                    currentItem.setItemCode(itemCode);
                                    currentItem.setItemName(itemName);
                                    currentItem.setItemDate(itemDate);
                                    currentItem.setItemStatus(itemStatus);
                                    currentItem.setItemRef(itemRef);
                                    currentItem.setItemInfo(itemAmount);
                                    currentItem.setWalletValue(walletValue);
                                    currentItem.setExtra(jsonChildObject.getString(extraKey));

                                    if (jsonChildObject.has("REMARKS")) {
                                        currentItem.setRemarks(jsonChildObject.getString("REMARKS"));
                                    }

                                    receivedList.add(currentItem);
                                } else {
                                    StatusHandler.setStatusMessage(responseObject.getString("STMSG"));
                                }

                            } else {
                                // Reached for any STMSG that is neither an array nor an object,
                                // whatever the status code.
                                StatusHandler.setStatusMessage(responseObject.getString("STMSG"));
                            }

                            // Progress from start is dismissed before delivery. receivedList is
                            // empty if the code was not "0".
                            BasePage.dismissProgress();
                            callback.onResult(receivedList);

                        } catch (org.json.JSONException jsonException) {
                            jsonException.printStackTrace();
                            Crashlytics.logException(jsonException);
                            BasePage.dismissProgress();
                            BasePage.showAlert(context, "441  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.dismissProgress();
                            BasePage.showAlert(context, "441  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    } else {
                        // An empty or null body shows the alert without logging to Crashlytics.
                        BasePage.dismissProgress();
                        BasePage.showAlert(context, "441  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Volley delivers network failures and error HTTP statuses here once the
                    // single retry is used up.
                    com.android.volley.VolleyLog.e("441", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.dismissProgress();

                    // getErrorMessage is called on the BasePage instance made in start, and builds
                    // the text with the 441 tag.
                    String errorMessage = basePage.getErrorMessage(context, "441", error);
                    BasePage.showAlert(context, errorMessage, R.drawable.error);
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    return soapBody.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }


            };

            // Adding request to volley request queue

            postreq.setRetryPolicy(new DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT,
                    1,
                    1.0f));
            // Sent at most twice, each attempt with AppConstants.REQUEST_TIMEOUT, since the backoff
            // multiplier is 1.0.
            AppController.getInstance().addToRequestQueue(postreq, "TRecv_Req");

        } catch (Exception ae) {
            ae.printStackTrace();
        }

    }

    /**
     * Sets the action used by sendRequest, replaces the shared receivedList with a new empty one
     * so earlier items are not delivered again, and shows progress that the listener paths
     * dismiss.
     */
    public void start(String action) {
        requestParam = action;

        basePage = new BasePage();
        receivedList = new ArrayList<TransactionBean>();
        receivedList.clear();

        BasePage.showProgress(context);
        sendRequest();
    }

}
