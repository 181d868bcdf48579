/*
 * Fetches a top-up transaction list for a member and date range and passes it to a ResultCallback.
 * The constructor stores the member code, dates and JSON field names in static fields. start sets
 * the action, resets the shared list, shows progress and calls sendRequest, which queues a SOAP
 * POST through Volley. On status "0", each STMSG entry, whether an array element or a single
 * object, becomes a TransactionBean in topupList; otherwise STMSG is stored as the message through
 * StatusHandler. Each listener path dismisses progress, and the callback runs only when parsing
 * completes without an exception.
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

public class TopupListRequest {
    /**
     * Static and replaced by each start call, so all instances share one list. The callback
     * receives this same object, not a copy.
     */
    public static ArrayList<TransactionBean> topupList;
    public TransactionBean currentItem;
    org.json.JSONObject responseObject;
    org.json.JSONObject responseJson;
    Object msgObject;
    BasePage basePage;
    /**
     * Every field on these lines is static. A constructor call on any instance overwrites the keys
     * and request values used by all others.
     */
    public static String fromDate, toDate, requestParam;
    public static String firstKey, secondKey;
    public static String itemCodeKey, itemNameKey, itemDateKey, itemStatusKey, itemRefKey;
    public static String itemCode, itemName, itemDate, itemStatus, itemRef;
    public static String firstValue, secondValue;
    /**
     * totalAmount is set only on a successful response and start does not clear it, so after a
     * failed or non-zero reply it still holds the previous total.
     */
    public static String totalAmount, walletValue;
    /**
     * A fixed field name read from every entry, unlike the other keys, which come from the
     * constructor.
     */
    public static String walletKey = "WTN";
    public static String memberCode = "";
    /**
     * response is reassigned on each reply; soapBody and rawRequest hold the last envelope built
     * by any instance.
     */
    public static String soapBody, rawRequest, response = "";
    private Context context;
    ResultCallback callback;

    /**
     * The key arguments name JSON fields of each STMSG entry. The code and dates are stored for
     * the request body, and are read only when sendRequest runs.
     */
    public TopupListRequest(Context context, ResultCallback callback, String memberCode, String fromDate, String toDate, String getFirstKey, String getSecondKey, String tCodeKey, String tNameKey, String sDateKey, String sStatusKey, String sRefKey) {

        this.context = context;

        TopupListRequest.fromDate = fromDate;
        TopupListRequest.toDate = toDate;
        TopupListRequest.memberCode = memberCode;
        firstKey = getFirstKey;
        secondKey = getSecondKey;

        itemCodeKey = tCodeKey;
        itemNameKey = tNameKey;
        itemDateKey = sDateKey;
        itemStatusKey = sStatusKey;
        itemRefKey = sRefKey;

        this.callback = callback;
    }

    protected void sendRequest() {
        // memberCode, fromDate and toDate are read at send time, so any later constructor
        // call changes what goes out.
        rawRequest = MrRequestBuilder.buildTopupListQuery(memberCode, fromDate, toDate);
        soapBody = BasePage.buildSoapEnvelope(rawRequest, requestParam);
        // The final copy fixes the body at send time. A retry therefore sends the same envelope
        // even if another instance rebuilds the static soapBody in between.
        final String bodyToSend = soapBody;

        try {
            // The base URL is read from ApiConfig each time a request is sent.
            String TOPUP_URL = ApiConfig.getBaseUrl() + "service.asmx";
            Request<String> postreq = new StringRequest(Request.Method.POST, TOPUP_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String srcresponse) {
                    Log.d("341", srcresponse);

                    // Pending requests under the same tag are cancelled, so after repeated start
                    // calls only the first response to arrive is processed.
                    AppController.getInstance().getRequestQueue().cancelAll("TopupList_Req");
                    response = srcresponse;

                    // A null or empty body skips parsing and shows the 341 alert.
                    if (response != null && !response.isEmpty()) {
                        try {

                            // The JSON payload is embedded in the SOAP response
                            responseJson = new org.json.JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + responseJson);
                            responseObject = responseJson.getJSONObject("MRRESP");

                            String StatusCode = responseObject.getString("STCODE");
                            // The code is stored before anything else is read, so it stays set
                            // even when a later field is missing.
                            StatusHandler.setStatusCode(StatusCode);

                            msgObject = responseObject.get("STMSG");

                            // The shape of STMSG is checked first, then the code. An array or
                            // object with status "0" is parsed into items; any other shape stores
                            // STMSG as the message whatever the code is.
                            if (msgObject instanceof org.json.JSONArray) {

                                if (StatusCode.equals("0")) {
                                    // TOTALAMT is required on success. Without it, JSONException
                                    // ends the parse before any item is added.
                                    totalAmount = responseObject.getString("TOTALAMT");
                                    org.json.JSONArray jsonArray = responseObject.getJSONArray("STMSG");

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        org.json.JSONObject jsonChildObject = jsonArray.getJSONObject(i);
                                        // These are the static keys, read when the response
                                        // arrives rather than when the request was sent.
                                        itemCode = jsonChildObject.getString(itemCodeKey);
                                        itemName = jsonChildObject.getString(itemNameKey);
                                        itemDate = jsonChildObject.getString(itemDateKey);
                                        itemStatus = jsonChildObject.getString(itemStatusKey);
                                        itemRef = jsonChildObject.getString(itemRefKey);
                                        firstValue = jsonChildObject.getString(firstKey);
                                        secondValue = jsonChildObject.getString(secondKey);
                                        // Any missing field throws and aborts the loop. Items
                                        // already added stay in topupList, but the callback is not
                                        // called.
                                        walletValue = jsonChildObject.getString(walletKey);

                                        currentItem = new TransactionBean();
                                        currentItem.setItemCode(itemCode);
                                        currentItem.setItemName(itemName);
                                        currentItem.setItemDate(itemDate);
                                        currentItem.setItemStatus(itemStatus);
                                        currentItem.setItemRef(itemRef);
                                        currentItem.setFirstValue(firstValue);
                                        currentItem.setSecondValue(secondValue);
                                        currentItem.setWalletValue(walletValue);
                                        // Joins two fixed fields with "- ". For example, FIRMNAME
                                        // "Shop" and MEMBERCODE "M01" give "Shop- M01".
                                        currentItem.setItemInfo(jsonChildObject.getString("FIRMNAME") + "- " + jsonChildObject.getString("MEMBERCODE"));
                                        // getInt throws JSONException when ORDERID is missing or
                                        // cannot be read as a number, which ends the parse the
                                        // same way as a missing string field.
                                        currentItem.setOrderId(jsonChildObject.getInt("ORDERID"));
                                        topupList.add(currentItem);
                                    }
                                } else {
                                    StatusHandler.setStatusMessage(responseObject.getString("STMSG"));
                                }
                            } else if (msgObject instanceof org.json.JSONObject) {
                                // A single STMSG object follows the same field rules as one array
                                // element and adds one item.
                                if (StatusCode.equals("0")) {

                                    totalAmount = responseObject.getString("TOTALAMT");
                                    org.json.JSONObject jsonChildObject = responseObject.getJSONObject("STMSG");

                                    itemCode = jsonChildObject.getString(itemCodeKey);
                                    itemName = jsonChildObject.getString(itemNameKey);
                                    itemDate = jsonChildObject.getString(itemDateKey);
                                    itemStatus = jsonChildObject.getString(itemStatusKey);
                                    itemRef = jsonChildObject.getString(itemRefKey);
                                    firstValue = jsonChildObject.getString(firstKey);
                                    secondValue = jsonChildObject.getString(secondKey);
                                    walletValue = jsonChildObject.getString(walletKey);

                                    currentItem = new TransactionBean();
                                    currentItem.setItemCode(itemCode);
                                    currentItem.setItemName(itemName);
                                    currentItem.setItemDate(itemDate);
                                    currentItem.setItemStatus(itemStatus);
                                    currentItem.setItemRef(itemRef);
                                    currentItem.setFirstValue(firstValue);
                                    currentItem.setSecondValue(secondValue);
                                    currentItem.setWalletValue(walletValue);
                                    currentItem.setItemInfo(jsonChildObject.getString("FIRMNAME") + "- " + jsonChildObject.getString("MEMBERCODE"));
                                    currentItem.setOrderId(jsonChildObject.getInt("ORDERID"));
                                    topupList.add(currentItem);
                                } else {
                                    StatusHandler.setStatusMessage(responseObject.getString("STMSG"));
                                }

                            } else {
                                // Reached when STMSG is neither an array nor an object, for
                                // example a plain string, regardless of the status code.
                                StatusHandler.setStatusMessage(responseObject.getString("STMSG"));
                            }

                            // Progress shown in start is dismissed before delivery. The list is
                            // empty when the code was not "0".
                            BasePage.dismissProgress();
                            callback.onResult(topupList);

                        } catch (org.json.JSONException jsonException) {
                            jsonException.printStackTrace();
                            Crashlytics.logException(jsonException);
                            BasePage.dismissProgress();
                            BasePage.showAlert(context, "341  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.dismissProgress();
                            BasePage.showAlert(context, "341  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    } else {
                        // Unlike the JSON parse failure, this path logs nothing to Crashlytics.
                        BasePage.dismissProgress();
                        BasePage.showAlert(context, "341  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Volley delivers network failures and error HTTP statuses here once the retry
                    // is used up.
                    com.android.volley.VolleyLog.e("341", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.dismissProgress();

                    // getErrorMessage is called on the BasePage instance that start created, and
                    // builds the text with the 341 tag.
                    String errorMessage = basePage.getErrorMessage(context, "341", error);
                    BasePage.showAlert(context, errorMessage, R.drawable.error);

                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    return bodyToSend.getBytes();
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
            // The request is sent at most twice, each attempt with AppConstants.REQUEST_TIMEOUT, since
            // the backoff multiplier is 1.0.
            AppController.getInstance().addToRequestQueue(postreq, "TopupList_Req");

        } catch (Exception ae) {
            ae.printStackTrace();
        }
    }

    /**
     * Sets the action that sendRequest reads, swaps in a new empty topupList so earlier items are
     * not delivered again, and shows progress that the listener paths later dismiss.
     */
    public void start(String action) {
        requestParam = action;

        basePage = new BasePage();
        topupList = new ArrayList<TransactionBean>();
        topupList.clear();

        BasePage.showProgress(context);
        sendRequest();
    }

}
