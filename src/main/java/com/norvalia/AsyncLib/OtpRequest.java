/*
 * Sends a fixed GNOTL request wrapped in a SOAP envelope and turns the reply into a list of
 * ImageItem entries for an OtpListener. execute stores the key passed to the envelope and the
 * BasePage used for error text, then sendOtpRequest posts under the tag "OTP_Req". The MRRESP
 * STMSG value decides the outcome: an array gives one item per element, an object gives a single
 * item, and anything else is shown as an alert with no callback.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.ImageItem;
import com.norvalia.InterfaceLib.OtpListener;
import com.norvalia.MrRequestBuilder;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import com.TelbeVik.BusModuleDrawables;
import com.TelbeVik.StringResourceIds;

public class OtpRequest {
    Context context;
    BasePage basePage;
    /**
     * These four fields are static, so the latest call's key, envelope, reply and built message
     * are shared by all instances.
     */
    static String soapBody;
    static String otpKey;
    static String responseText;
    /**
     * Holds the unwrapped request message, not a status code.
     */
    static String requestCode;
    OtpListener listener;

    public OtpRequest(Context context, OtpListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Must be reached through execute, which sets otpKey for the envelope and basePage for the
     * error listener.
     */
    protected void sendOtpRequest() {


        // The message itself carries no caller input; only otpKey, passed as the envelope's second
        // argument, varies between calls.
        String requestMessage = MrRequestBuilder.buildBasicActionRequest("GNOTL");
        requestCode=requestMessage;
        soapBody = BasePage.buildSoapEnvelope(requestMessage, otpKey);
        // Final copy for the anonymous request to capture, so this request keeps its own body even
        // if soapBody is rewritten.
        final String bodyToSend = soapBody;

        try {
            String endpoint = ApiConfig.getBaseUrl() + "service.asmx";

            StringRequest postRequest = new StringRequest(
                    Request.Method.POST, endpoint,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            Log.d("611", response);
                            // Cancels other queued requests with this tag, so earlier calls still
                            // pending no longer deliver.
                            AppController.getInstance().getRequestQueue().cancelAll("OTP_Req");

                            responseText = response;
                            // A null or empty reply falls through with no callback, no alert and
                            // no change to any progress dialog.
                            if (response != null && !response.isEmpty()) {
                                try {

                                    // the JSON payload is wrapped inside the SOAP response
                                    String outXML = responseText.substring(responseText.indexOf("{"), responseText.lastIndexOf("}") + 1);

                                    // The substring above spans the first '{' to the last '}'.
                                    // With no brace, substring throws and control reaches the 611
                                    // alert.
                                    JSONObject jsonObject = new JSONObject(outXML);
                                    Log.d("jsonObject asynctask2", jsonObject + "");

                                    JSONObject mrresp = jsonObject.getJSONObject("MRRESP");

                                    // The value is discarded, but the call still throws
                                    // JSONException when STCODE is missing, which sends control to
                                    // the error alert.
                                    mrresp.getString("STCODE");

                                    Object obj_st = mrresp.get("STMSG");
                                    // A plain STMSG, such as a text message, becomes the alert
                                    // text itself, and handling ends without a callback.
                                    if (!(obj_st instanceof JSONArray) && !(obj_st instanceof JSONObject)) {
                                        BasePage.dismissProgress();
                                        BasePage.showAlert(context, mrresp.getString("STMSG"),
                                                BusModuleDrawables.error);
                                        return;
                                    }
                                    ArrayList<ImageItem> obList = new ArrayList<ImageItem>();

                                    if (obj_st instanceof JSONArray) {
                                        JSONArray jsonMainArr = mrresp.getJSONArray("STMSG");
                                        for (int index = 0; index < jsonMainArr.length(); index++) {
                                            ImageItem imglst;
                                            JSONObject getMenuObject = jsonMainArr.getJSONObject(index);

                                            imglst = new ImageItem();
                                            // TEXT is required on every entry. IMAGE and IMGLINK
                                            // are set only when present and are left unset
                                            // otherwise.
                                            imglst.setText(getMenuObject.getString("TEXT"));

                                            if(getMenuObject.has("IMAGE")){
                                                imglst.setImage(getMenuObject.getString("IMAGE"));
                                            }
                                            if(getMenuObject.has("IMGLINK")) {
                                                imglst.setImageLink(getMenuObject.getString("IMGLINK"));
                                            }
                                            obList.add(imglst);

                                        }
                                    } else {

                                            // A single-object STMSG becomes a one-element list, so
                                            // the listener gets a list for both shapes.
                                            JSONObject getMenuObject = mrresp.getJSONObject("STMSG");
                                        ImageItem  imglst = new ImageItem();

                                            imglst.setText(getMenuObject.getString("TEXT"));

                                            if(getMenuObject.has("IMAGE")){
                                                imglst.setImage(getMenuObject.getString("IMAGE"));
                                            }
                                            if(getMenuObject.has("IMGLINK")) {
                                                imglst.setImageLink(getMenuObject.getString("IMGLINK"));
                                            }
                                        obList.add(imglst);

                                    }

                                    // Unlike the error paths, success does not call
                                    // dismissProgress; execute shows no progress dialog for this
                                    // class.
                                    listener.onResult(obList);
                                } catch (JSONException jsonException) {
                                    jsonException.printStackTrace();
                                    Crashlytics.logException(jsonException);
                                    BasePage.dismissProgress();
                                    BasePage.showAlert(context,"611  " +
                                            context.getResources().getString(StringResourceIds.error_occured),
                                            BusModuleDrawables.error);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    Crashlytics.logException(ex);
                                    BasePage.dismissProgress();
                                    BasePage.showAlert(context,"611  " +
                                            context.getResources().getString(StringResourceIds.error_occured),
                                            BusModuleDrawables.error);
                                }

                            }
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network and HTTP failures are logged to Crashlytics, and the alert
                            // text comes from BasePage.getErrorMessage with code 611.
                            VolleyLog.e("611", "Error: " + error.getMessage());
                            Crashlytics.logException(error);

                            BasePage.dismissProgress();
                            BasePage.showAlert(context,basePage.getErrorMessage(context,"611", error),
                                    BusModuleDrawables.error);
                        }
                    }
                ) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Sends the envelope captured at build time, encoded with the platform default
                    // charset.
                    return bodyToSend.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };
            // One retry, whose timeout Volley doubles because the backoff multiplier is 1.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT,
                    1, 1f));
            AppController.getInstance().addToRequestQueue(postRequest, "OTP_Req");
        } catch (Exception e) {
            // Build or queue failures are printed and sent to Crashlytics; nothing is shown to the
            // user.
            e.printStackTrace();
            Crashlytics.logException(e);
        }


    }

    /**
     * Unlike the other request classes here, no progress dialog is shown before sending.
     */
    public void execute(String key) {
        otpKey = key;
        basePage = new BasePage();

        sendOtpRequest();
    }
}
