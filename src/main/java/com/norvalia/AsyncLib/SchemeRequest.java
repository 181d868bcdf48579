/*
 * Fetches a key/value list from the SOAP service and hands it to a SchemeCallback. The constructor
 * records which JSON fields hold the key and the value. start stores the action, creates a fresh
 * result list and a BasePage, then calls sendRequest, which builds the envelope and queues a POST
 * through Volley. The response listener pulls the JSON object out of the SOAP text and reads
 * MRRESP. On status "0" it turns the STMSG content into NamedListItems before calling the
 * callback, and parse failures end in an alert instead.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.NamedListItem;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.InterfaceLib.SchemeCallback;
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

public class SchemeRequest {

    /**
     * msgObject, responseObject, results and currentBean hold parse state for the latest response.
     * results is created in start and is the same list object passed to the callback.
     */
    Object msgObject;
    org.json.JSONObject responseObject;
    ArrayList<NamedListItem> results;
    NamedListItem currentBean;
    BasePage basePage;
    /**
     * These are static, so every instance shares them. requestParam is set by start, keyField and
     * valueField by the constructor, and the remaining ones are overwritten on each parse, so the
     * most recent writer wins.
     */
    public static String requestParam;
    public static String keyField, valueField;
    public static String itemValue, secondValue;
    public static String soapBody, rawRequest, response;
    private Context context;
    SchemeCallback callback;

    /**
     * Only records the field names each STMSG entry is read with; nothing is sent until start is
     * called.
     */
    public SchemeRequest(Context context, SchemeCallback callback, String getKeyData, String getValueData) {
        this.context = context;
        this.callback = callback;

        keyField = getKeyData;
        valueField = getValueData;
    }

    protected void sendRequest() {

        rawRequest = MrRequestBuilder.buildSlabListQuery();
        soapBody = BasePage.buildSoapEnvelope(rawRequest, requestParam);
        // The final copies let the anonymous classes use these values and pin them at send time. A
        // constructor call on another instance before the response arrives therefore does not
        // change which fields this response is read with.
        final String requestBody = soapBody;
        final String itemKeyField = keyField;
        final String itemValueField = valueField;

        try {
            String SCHEME_URL = ApiConfig.getBaseUrl() + "service.asmx";
            Request<String> postreq = new StringRequest(Request.Method.POST, SCHEME_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String srcresponse) {
                    Log.d("731", srcresponse);

                    // Cancels other pending requests under the same tag. If start ran more than
                    // once, those still queued will not deliver, so only the first response to
                    // arrive is handled.
                    AppController.getInstance().getRequestQueue().cancelAll("Scheme_Req");
                    response = srcresponse;

                    // A null or empty body falls through this check with no callback and no alert.
                    if (response != null && !response.isEmpty()) {
                        try {
                            // The JSON payload is embedded in the SOAP response
                            org.json.JSONObject jsonObject = new org.json.JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + jsonObject);
                            responseObject = jsonObject.getJSONObject("MRRESP");

                            String StatusCode = responseObject.getString("STCODE");
                            // The code is stored before any further field is read, so the shared
                            // status reflects this response even if parsing fails later.
                            StatusHandler.setStatusCode(StatusCode);

                            msgObject = responseObject.get("STMSG");

                            // Only "0" counts as success. If STMSG is then neither an array nor an
                            // object, nothing is added and the callback receives an empty list.
                            if (StatusCode.equals("0")) {
                                if (msgObject instanceof org.json.JSONArray) {
                                    org.json.JSONArray jsonArray = responseObject.getJSONArray("STMSG");

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        org.json.JSONObject jsonChildObject = jsonArray.getJSONObject(i);
                                        // A missing key or value field throws JSONException and
                                        // aborts the loop. Entries added before it stay in
                                        // results, but the callback is not reached.
                                        itemValue = jsonChildObject.getString(itemKeyField);
                                        secondValue = jsonChildObject.getString(itemValueField);

                                        currentBean = new NamedListItem();
                                        currentBean.setKey(itemValue);
                                        currentBean.setValue(secondValue);
                                        results.add(currentBean);

                                    }
                                } else if (msgObject instanceof org.json.JSONObject) {
                                    org.json.JSONObject jsonChildObject = responseObject.getJSONObject("STMSG");

                                    itemValue = jsonChildObject.getString(itemKeyField);
                                    secondValue = jsonChildObject.getString(itemValueField);

                                    currentBean = new NamedListItem();
                                    currentBean.setKey(itemValue);
                                    currentBean.setValue(secondValue);
                                    results.add(currentBean);

                                }
                            } else {
                                // On a non-zero code, STMSG is stored as the status message and
                                // results is passed on empty.
                                StatusHandler.setStatusMessage(responseObject.getString("STMSG"));
                            }

                            // Reached for both success and non-zero codes, so the list may be
                            // empty.
                            callback.onResult(results);

                        } catch (org.json.JSONException jsonException) {
                            jsonException.printStackTrace();
                            Crashlytics.logException(jsonException);
                            BasePage.dismissProgress();
                            BasePage.showAlert(context, "731  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.dismissProgress();
                            BasePage.showAlert(context, "731  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    com.android.volley.VolleyLog.e("731", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.dismissProgress();

                    // getErrorMessage is called on the BasePage instance created in start.
                    String errorMessage = basePage.getErrorMessage(context, "731", error);
                    BasePage.showAlert(context, errorMessage, R.drawable.error);

                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // getBytes encodes the envelope with the default charset.
                    return requestBody.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    // application/soap+xml is the SOAP 1.2 media type for the envelope.
                    return "application/soap+xml";
                }


            };

            // Adding request to volley request queue

            postreq.setRetryPolicy(new DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT,
                    1,
                    1.0f));
            // With the policy set above, the request is sent at most twice. Each attempt gets the
            // same AppConstants.REQUEST_TIMEOUT timeout, since the backoff multiplier is 1.0.
            AppController.getInstance().addToRequestQueue(postreq, "Scheme_Req");

        } catch (Exception ae) {
            ae.printStackTrace();
        }
    }

    /**
     * Must run before any response arrives. It sets requestParam, which sendRequest reads for the
     * envelope, and replaces results with a new empty list so items from an earlier run are not
     * delivered again.
     */
    public void start(String action) {
        requestParam = action;

        basePage = new BasePage();
        results = new ArrayList<NamedListItem>();
        results.clear();

        sendRequest();
    }


}
