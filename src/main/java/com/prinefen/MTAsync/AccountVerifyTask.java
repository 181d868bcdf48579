/*
 * Sends one bank-account verification request as a SOAP POST through the shared Volley queue and
 * reports the outcome to a ResultCallback2. The constructor stores the account, recipient and
 * mobile values, and execute(mode) then shows progress and calls prepareRequest. prepareRequest
 * builds the request XML, wraps it in an envelope tagged with the mode, and hands it to
 * sendRequest, which queues it under the tag "verify_Req". The response listener pulls the JSON
 * out of the SOAP text and records STCODE in StatusHandler. On "0" it stores RNM as the selected
 * beneficiary name and passes IFSC to the callback; failures dismiss progress and show an alert
 * prefixed "711" instead.
 */
package com.prinefen.MTAsync;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.InterfaceLib.ResultCallback2;
import com.norvalia.MrRequestBuilder;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.prinefen.MTBeans.BeneficiaryBean;
import com.prinefen.MTBeans.AppSession;
import com.prinefen.R;

import org.json.JSONObject;

public class AccountVerifyTask {
    /**
     * Created only in execute, and the error listener calls it, so execute must run before any
     * error can arrive.
     */
    BasePage basePage;
    Context context;
    ResultCallback2 callback;

    /**
     * Set by execute and passed to the envelope builder, so it is empty until execute runs.
     */
    private String mode="";
    /**
     * Holds the enveloped request; getBody reads it when Volley sends, so prepareRequest must
     * finish writing it before sendRequest queues the request.
     */
    private String requestXml="";
    private String responseBody="";
    private String accountNumber = "";
    private String recipientId = "";
    private String mobileNumber = "";

    /**
     * Overwritten on each response; they hold the last parsed body and its MRRESP object.
     */
    JSONObject rootJson;
    JSONObject mrResponse;

    public AccountVerifyTask(Context ctx, ResultCallback2 callback2,String accountNo, String recipId, String mobileNo) {
        context = ctx;
        callback = callback2;
        accountNumber = accountNo;
        recipientId = recipId;
        mobileNumber = mobileNo;
    }

    private void sendRequest() throws Exception {
        try {
            final String PostUrl = ApiConfig.getBaseUrl() + "service.asmx";
            Request<String> stringReq = new StringRequest(Request.Method.POST, PostUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    Log.d("711", s);
                    String ifsc = "";
                    // Drops any other request still queued under the same tag, so an older
                    // duplicate cannot answer after this one.
                    AppController.getInstance().getRequestQueue().cancelAll("verify_Req");
                    responseBody = s;

                    if (responseBody!=null && !responseBody.isEmpty()) {
                        try {
                            // The JSON payload is embedded in the SOAP response
                            rootJson = new JSONObject(responseBody.substring(responseBody.indexOf("{"),responseBody.lastIndexOf("}")+1));
                            Log.d("jsonObject  group2",""+rootJson);

                            mrResponse = rootJson.getJSONObject("MRRESP");
                            String statusCode = mrResponse.getString("STCODE");

                            // Recorded before branching so the callback can read the code from
                            // StatusHandler.
                            StatusHandler.setStatusCode(statusCode);

                            // On a non-zero code ifsc stays empty. The callback then receives
                            // "" and the reason is in StatusHandler's message.
                            if(statusCode.equals("0")){
                                BeneficiaryBean.setSelectedName(mrResponse.getString("RNM"));
                                ifsc = mrResponse.getString("IFSC");
                            }else {
                                StatusHandler.setStatusMessage(mrResponse.getString("STMSG"));
                            }

                            // Progress is dismissed before the callback so the caller's next
                            // screen is not covered by it.
                            BasePage.dismissProgress();
                            callback.onResult(ifsc);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            BasePage.dismissProgress();
                            BasePage.showAlert(context, "711  "+context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    } else {
                        BasePage.dismissProgress();
                        BasePage.showAlert(context, "711  "+context.getResources().getString(R.string.error_occured), R.drawable.error);
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    VolleyLog.d("711", "Error: " + volleyError.getMessage());
                    // The error goes to Crashlytics, and the alert text comes from basePage using
                    // the same "711" tag.
                    Crashlytics.logException(volleyError);
                    BasePage.dismissProgress();
                    BasePage.showAlert(context, basePage.getErrorMessage(context, "711", volleyError), R.drawable.error);
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // The no-argument getBytes encodes with the platform default charset.
                    return requestXml.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }

            };

            // One retry with backoff multiplier 1: Volley adds timeout × 1 to the timeout, so a
            // timeout T becomes 2T on the second attempt.
            stringReq.setRetryPolicy(new DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT,
                    1,
                    1f));
            // The tag must match the one passed to cancelAll in the response listener.
            AppController.getInstance().addToRequestQueue(stringReq, "verify_Req");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void prepareRequest() {

        // The sender is always the session mobile from AppSession; the other three values come
        // from the constructor.
        requestXml = MrRequestBuilder.buildBankAccountVerifyRequest("EVR", AppSession.getMobile(), accountNumber,recipientId,mobileNumber);
        requestXml = BasePage.buildSoapEnvelope(requestXml,mode);
        try {
            sendRequest();
        }catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

    /**
     * Each call reuses this instance's fields, so a second call overwrites mode and requestXml
     * from the first.
     */
    public void execute(String m) {
        mode = m;
        basePage = new BasePage();
        BasePage.showProgress(context);
        prepareRequest();
    }
}
