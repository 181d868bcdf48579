/*
 * Sends one OTP-related SOAP request, chosen by a request-type string, and hands StatusHandler's
 * message to a ResultCallback2. execute(mode) sets requestType, starts a fresh beneficiary list,
 * shows progress and calls prepareRequest. prepareRequest picks a MrRequestBuilder call for the
 * type, wraps it in an envelope, and sendRequest queues it under "OTP_Req". The response listener
 * records STCODE and, on "0", acts by type: it stores STMSG and possibly a server OTP, or parses
 * STMSG into BeneficiaryBean objects that replace the shared static list. Four of the seven types
 * read the first entry of that shared list, so it must already be filled.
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
import com.prinefen.MTBeans.AppSession;
import com.prinefen.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class OtpRequestTask {

    /**
     * Scratch reference to the bean being built; parseBeans replaces it for each entry.
     */
    private com.prinefen.MTBeans.BeneficiaryBean currentBean;
    /**
     * Created fresh by execute so parseBeans never appends to an earlier run's list; it is then
     * published to BeneficiaryBean.
     */
    private ArrayList<com.prinefen.MTBeans.BeneficiaryBean> beanList;
    BasePage basePage;
    private Context context;
    ResultCallback2 callback;

    /**
     * Drives both the builder switch and the response branches; a switch on a null string throws
     * NullPointerException, so execute must set it first.
     */
    public String requestType;
    public String requestXml;
    /**
     * The enveloped form that getBody sends; requestXml is the unwrapped body.
     */
    public String encodedRequest;
    public String response;
    /**
     * Holds STCODE, except after a successful resend of the first branch whose response has OTP,
     * when it holds the OTP value.
     */
    public String statusCode;
    JSONObject rootJson;
    JSONObject mrResponse;
    /**
     * Kept as an Object so parseBeans can test whether STMSG arrived as an array or a single
     * object.
     */
    Object stmsgValue;

    /**
     * Input for the submit builders and the refund resend; a resend response that carries OTP
     * replaces it.
     */
    public String otp = "";

    public OtpRequestTask(Context ctx, ResultCallback2 callback2, String otpStr) {
        context = ctx;
        callback = callback2;
        otp = otpStr;
    }

    /**
     * Builds one bean per STMSG entry, in order, from fixed keys; a missing key throws
     * JSONException. If STMSG is neither an array nor an object, nothing is added, and the empty
     * list is still published.
     */
    private void parseBeans() throws JSONException {
        JSONArray beneficiaryArray;

        // STMSG holds either a list of beneficiaries or a single one
        stmsgValue = mrResponse.get("STMSG");

        if (stmsgValue instanceof JSONArray) {

            beneficiaryArray = mrResponse.getJSONArray("STMSG");

            for (int i = 0; i < beneficiaryArray.length(); i++) {
                JSONObject beneficiaryJson = beneficiaryArray.getJSONObject(i);
                currentBean = new com.prinefen.MTBeans.BeneficiaryBean();
                currentBean.setRecipientNo(beneficiaryJson.getString("RNO"));
                currentBean.setRecipientId(beneficiaryJson.getString("RID"));
                currentBean.setRecipientName(beneficiaryJson.getString("RNM"));
                currentBean.setMobileNumber(beneficiaryJson.getString("RMNO"));
                currentBean.setBankId(beneficiaryJson.getString("RBID"));
                currentBean.setBankName(beneficiaryJson.getString("RBNM"));
                currentBean.setIfscCode(beneficiaryJson.getString("RIFSC"));
                currentBean.setAccountNumber(beneficiaryJson.getString("RACNO"));
                // OVS goes through Integer.parseInt, so "1" gives 1 but "" throws
                // NumberFormatException, which the generic catch in the listener handles.
                currentBean.setOverseasFlag(Integer.parseInt(beneficiaryJson.getString("OVS")));
                // getInt accepts a JSON number or a numeric string, so 2 and "2" both give 2.
                currentBean.setPriority(beneficiaryJson.getInt("IIS"));
                beanList.add(currentBean);
            }
        } else if (stmsgValue instanceof JSONObject) {
            JSONObject beneficiaryObj = mrResponse.getJSONObject("STMSG");

            currentBean = new com.prinefen.MTBeans.BeneficiaryBean();
            currentBean.setRecipientNo(beneficiaryObj.getString("RNO"));
            currentBean.setRecipientId(beneficiaryObj.getString("RID"));
            currentBean.setRecipientName(beneficiaryObj.getString("RNM"));
            currentBean.setMobileNumber(beneficiaryObj.getString("RMNO"));
            currentBean.setBankId(beneficiaryObj.getString("RBID"));
            currentBean.setBankName(beneficiaryObj.getString("RBNM"));
            currentBean.setIfscCode(beneficiaryObj.getString("RIFSC"));
            currentBean.setAccountNumber(beneficiaryObj.getString("RACNO"));
            currentBean.setOverseasFlag(Integer.parseInt(beneficiaryObj.getString("OVS")));
            currentBean.setPriority(beneficiaryObj.getInt("IIS"));
            beanList.add(currentBean);
        }
        // Replaces the shared list, even with an empty one, and prepareRequest later reads index 0
        // of that list.
        com.prinefen.MTBeans.BeneficiaryBean.setBeneficiaries(beanList);
    }

    private void sendRequest() throws Exception {
        try {
            final String PostUrl = ApiConfig.getBaseUrl() + "service.asmx";
            Request<String> stringReq = new StringRequest(Request.Method.POST, PostUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    Log.d("611", s);
                    // Cancels anything else still queued under this tag so a duplicate cannot call
                    // back twice.
                    AppController.getInstance().getRequestQueue().cancelAll("OTP_Req");
                    response = s;

                    if (response != null && !response.isEmpty()) {
                        try {
                            // The JSON payload is embedded in the SOAP response
                            rootJson = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + rootJson);

                            mrResponse = rootJson.getJSONObject("MRRESP");
                            statusCode = mrResponse.getString("STCODE");

                            StatusHandler.setStatusCode(statusCode);

                            if (statusCode.equals("0")) {
                                // equals is case-sensitive here, so only the exact type strings
                                // reach this branch.
                                if (requestType.equals("EKO_ResendCOTP") || requestType.equals("EKO_ResendRefundOTP")) {
                                    StatusHandler.setStatusMessage(mrResponse.getString("STMSG"));
                                    if (mrResponse.has("OTP")) {
                                        otp = mrResponse.getString("OTP");
                                        // After this, the public statusCode no longer equals
                                        // StatusHandler's code.
                                        statusCode = otp;
                                    }
                                } else if (requestType.equalsIgnoreCase("EKO_ResendCOTP") || requestType.equals("EKO_ResendAROTP") || requestType.equals("EKO_ResendDROTP")) {
                                    StatusHandler.setStatusMessage(mrResponse.getString("STMSG"));
                                } else if (requestType.equalsIgnoreCase("EKO_SubmitAROTP") || requestType.equalsIgnoreCase("EKO_SubmitDROTP")) {
                                    parseBeans();
                                }

                            } else {
                                StatusHandler.setStatusMessage(mrResponse.getString("STMSG"));
                            }
                            // The callback gets the message, not the code; callers check success
                            // through StatusHandler's status code. Progress is dismissed only
                            // after the callback returns.
                            callback.onResult(StatusHandler.getStatusMessage());

                            BasePage.dismissProgress();

                        } catch (JSONException je) {
                            je.printStackTrace();
                            Crashlytics.logException(je);
                            BasePage.dismissProgress();
                            BasePage.showAlert(context, "611  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Crashlytics.logException(ex);
                            BasePage.dismissProgress();
                            BasePage.showAlert(context, "611  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    } else {
                        BasePage.dismissProgress();
                        BasePage.showAlert(context, "611  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    VolleyLog.d("611", "Error: " + volleyError.getMessage());
                    Crashlytics.logException(volleyError);
                    BasePage.dismissProgress();
                    // The alert text comes from basePage with the "611" tag, so execute must have
                    // created basePage.
                    BasePage.showAlert(context, basePage.getErrorMessage(context, "611", volleyError), R.drawable.error);
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Sends the enveloped request, encoded with the platform default charset.
                    return encodedRequest.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }

            };

            // One retry with backoff multiplier 1, so a timeout T becomes 2T on the retry.
            stringReq.setRetryPolicy(new DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT,
                    1,
                    1f));
            AppController.getInstance().addToRequestQueue(stringReq, "OTP_Req");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void prepareRequest() {

        // A type not listed leaves requestXml at its previous value, which is null for a new
        // instance, and the envelope is still built and sent.
        switch (requestType) {
            case "EKO_SubmitCOTP":
                requestXml = MrRequestBuilder.buildEscrowOtpRequest(otp, AppSession.getMobile(), AppSession.getSenderName());
                break;
            case "EKO_ResendCOTP":
                requestXml = MrRequestBuilder.buildCmRequest("ERCOTP", AppSession.getMobile());
                break;
            case "EKO_ResendRefundOTP":
                // Passes the constructor's otp string as this builder's second argument.
                requestXml = MrRequestBuilder.buildTidQuery("ERROTP", otp);
                break;
            case "EKO_SubmitAROTP":
                // get(0) throws if the shared list is empty (IndexOutOfBoundsException) or was
                // never set (NullPointerException); this happens outside the try, so the exception
                // propagates out of execute.
                requestXml = MrRequestBuilder.buildCustomerOtpVerifyRequest("EAROTP", AppSession.getMobile(), com.prinefen.MTBeans.BeneficiaryBean.getBeneficiaries().get(0).getRecipientNo(), otp);
                break;
            case "EKO_ResendAROTP":
                requestXml = MrRequestBuilder.buildCustomerRefRequest("ERAROTP", AppSession.getMobile(), com.prinefen.MTBeans.BeneficiaryBean.getBeneficiaries().get(0).getRecipientNo());
                break;
            case "EKO_SubmitDROTP":
                requestXml = MrRequestBuilder.buildCustomerOtpVerifyRequest("EDROTP", AppSession.getMobile(), com.prinefen.MTBeans.BeneficiaryBean.getBeneficiaries().get(0).getRecipientNo(), otp);
                break;
            case "EKO_ResendDROTP":
                requestXml = MrRequestBuilder.buildCustomerRefRequest("ERDROTP", AppSession.getMobile(), com.prinefen.MTBeans.BeneficiaryBean.getBeneficiaries().get(0).getRecipientNo());
                break;
        }

        // The request type doubles as the envelope's mode argument.
        encodedRequest = BasePage.buildSoapEnvelope(requestXml,requestType);
        try {
            sendRequest();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void execute(String mode) {
        requestType = mode;
        basePage = new BasePage();
        // Reset on every call so each run parses into its own list.
        beanList = new ArrayList();
        BasePage.showProgress(context);
        prepareRequest();
    }

}
