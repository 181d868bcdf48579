/*
 * Sends an MDI request holding the stored mobile number, SMS password and a device id, and passes
 * the returned status code to a callback. execute records the tag used for the envelope,
 * optionally shows a progress dialog and calls sendTokenRequest, which builds the XML, wraps it
 * and posts it under the tag "Token_Req". On a reply, STCODE and STMSG from MRRESP are stored in
 * StatusHandler, and the code read back from there goes to the listener.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.InterfaceLib.ResultCallback2;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import org.json.JSONException;
import org.json.JSONObject;
import com.TelbeVik.BusModuleDrawables;
import com.TelbeVik.StringResourceIds;

public class TokenRequest {

    Context context;
    BasePage basePage;
    String responseText = "";
    String requestXml;
    String requestTag;
    String encryptedXml;
    String deviceId;
    ResultCallback2 listener;
    JSONObject mrResp;
    JSONObject rootJson;
    String statusCode;


    public TokenRequest(Context context, ResultCallback2 listener, String id) {
        this.context = context;
        this.listener = listener;
        this.deviceId = id;
    }

    /**
     * Static, so the XML can be built without an instance. The mobile number and SMS password from
     * StatusHandler are trimmed, while the device id is inserted as given.
     */
    public static String buildRequestXml(String deviceId) {
        return "<MRREQ>" +
                "<REQTYPE>" + "MDI" + "</REQTYPE>" +
                "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>" +
                "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>" +
                "<DEVID>" + deviceId + "</DEVID>" +
                "</MRREQ>";
    }

    /**
     * requestTag and basePage must be set by execute before this runs.
     */
    protected void sendTokenRequest() {

        requestXml = buildRequestXml(deviceId);
        // The envelope is kept in an instance field that getBody reads only when Volley sends, so
        // a second call on the same instance before then would replace the body.
        encryptedXml = BasePage.buildSoapEnvelope(requestXml, requestTag);
        try {

            String endpoint = ApiConfig.getBaseUrl() + "service.asmx";
            StringRequest postRequest = new StringRequest(
                    Request.Method.POST, endpoint,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            Log.d("701", response);
                            // Cancels other queued requests with this tag, so earlier token
                            // requests still pending no longer deliver.
                            AppController.getInstance().getRequestQueue().cancelAll("Token_Req");

                            responseText = response;
                            if (response != null && !response.isEmpty()) {

                                try {

                                    // the JSON payload is wrapped inside the SOAP response
                                    String outXML = responseText.substring(responseText.indexOf("{"), responseText.lastIndexOf("}") + 1);

                                    // The substring above spans the first '{' to the last '}'.
                                    // With no brace it throws and the 701 alert is shown.
                                    rootJson = new JSONObject(outXML);
                                    Log.d("jsonObject  group2", rootJson + "");

                                    mrResp = rootJson.getJSONObject("MRRESP");

                                    // STCODE and STMSG are both required. The code is stored first
                                    // and later passed on by reading it back from StatusHandler.
                                    statusCode = mrResp.getString("STCODE");
                                    StatusHandler.setStatusCode(statusCode);
                                    String stMessage = mrResp.getString("STMSG");
                                    StatusHandler.setStatusMessage(stMessage);
                                    // Success does not dismiss the progress dialog, even when
                                    // execute showed one.
                                    listener.onResult(StatusHandler.getStatusCode());

                                } catch (JSONException jsonException) {
                                    // JSON errors are logged to Crashlytics, while other
                                    // exceptions below are only printed; both end in the 701
                                    // alert.
                                    jsonException.printStackTrace();
                                    Crashlytics.logException(jsonException);
                                    BasePage.dismissProgress();
                                    BasePage.showAlert(context,"701  " +
                                            context.getResources().getString(StringResourceIds.error_occured),
                                            BusModuleDrawables.error);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    BasePage.dismissProgress();
                                    BasePage.showAlert(context,"701  " +
                                            context.getResources().getString(StringResourceIds.error_occured),
                                            BusModuleDrawables.error);
                                }
                            } else {
                                BasePage.dismissProgress();
                                BasePage.showAlert(context,"701  " +
                                        context.getResources().getString(StringResourceIds.error_occured),
                                        BusModuleDrawables.error);
                            }
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Unlike the handlers in the other request classes here, this network
                            // error is not sent to Crashlytics.
                            VolleyLog.e("701", "Error: " + error.getMessage());
                            BasePage.dismissProgress();
                            BasePage.showAlert(context,basePage.getErrorMessage(context,"701", error),
                                    BusModuleDrawables.error);
                        }
                    }
            ) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Reads encryptedXml when Volley builds the request body and encodes it with
                    // the platform default charset.
                    return encryptedXml.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };
            // Allows one retry, and Volley doubles the timeout for it because the multiplier is 1.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT,
                    1, 1f));

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(postRequest, "Token_Req");
        } catch (Exception e) {
            // Build or queue failures are only printed, and a progress dialog shown by execute
            // stays up.
            e.printStackTrace();
        }

    }


    /**
     * When flag is false, the request is sent with no progress dialog, though the error paths
     * still call dismissProgress.
     */
    public void execute(String tag, boolean flag) {
        this.requestTag = tag;
        basePage = new BasePage();
        if (flag)
            BasePage.showProgress(context);
        sendTokenRequest();
    }
}
