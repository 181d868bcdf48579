/*
 * Builds one of many server requests chosen by a task-type string, wraps it in a SOAP envelope,
 * posts it with Volley and reports the reply's status code to a callback. A constructor stores the
 * inputs in static fields. execute then records the task type, shows a progress dialog and calls
 * sendRequest, which picks a MrRequestBuilder method by that type and queues the POST under the
 * tag "TaskCmn_Req". On a reply, the JSON inside the SOAP text is parsed, the MRRESP status code
 * and message go into StatusHandler, and the code is passed to the listener. Failures instead
 * dismiss the progress dialog and show an error alert.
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
import com.norvalia.MrRequestBuilder;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import org.json.JSONObject;
import com.TelbeVik.BusModuleDrawables;
import com.TelbeVik.StringResourceIds;

public class CommonRequest {
    /**
     * These fields are static, so assigning them through this in a constructor overwrites the
     * value for every instance. A field that the chosen constructor does not set keeps whatever an
     * earlier instance stored.
     */
    public static String userId, password;
    public static String requestBody, encryptedBody;
    public static String statusMessage;
    public static String responseText;
    public static String statusCode;
    public static String requestType;
    public static String registrationFieldA;
    public static String registrationFieldB;
    public static String fieldM;
    public static String fieldN;
    public static String fieldP;
    public static String fieldQ;
    public static String fieldR;
    public static String fieldS;
    public static String fieldT;
    public static String fieldU;
    public static String fieldW;
    public static String fieldX;
    public static String fieldY;
    public static String fieldZ;
    public static String fieldJ;
    public static String fieldL;
    public static String fieldK;
    BasePage basePage;
    ResultCallback2 listener;
    private Context context;

    /**
     * Sets userId and password, which cases such as ChangePassword, DeleteVoucherEntry and the
     * booking, cancel and EKO cases pass to the builders.
     */
    public CommonRequest(Context context, ResultCallback2 listener, String userId, String pwd) {
        this.context = context;
        this.userId = userId;
        this.password = pwd;
        this.listener = listener;
    }

    /**
     * Sets fieldN, fieldQ, fieldP, fieldR, fieldS, fieldT, fieldU and fieldW, the inputs read by
     * cases such as OfflineBillPay, EditMyProfile, ECOM_ProductBuy and GC_DOTransaction.
     */
    public CommonRequest(Context context, ResultCallback2 listener, String fieldN, String fieldQ, String fieldP,
                         String fieldR, String fieldS, String fieldT, String fieldU, String fieldW) {

        this.context = context;
        this.listener = listener;

        this.fieldN = fieldN;
        this.fieldQ = fieldQ;
        this.fieldP = fieldP;
        this.fieldR = fieldR;
        this.fieldS = fieldS;
        this.fieldT = fieldT;
        this.fieldU = fieldU;
        this.fieldW = fieldW;
    }

    /**
     * Sets fourteen static fields. DA_TransactionRequest reads all of them, MemberRegistration
     * leaves out fieldL and fieldS, and TopupRequest leaves out fieldK, fieldR and fieldS.
     */
    public CommonRequest(Context context, ResultCallback2 listener, String fieldX, String fieldY, String fieldZ, String registrationFieldA, String registrationFieldB, String fieldM, String fieldN, String fieldP, String fieldQ, String fieldJ, String fieldL, String fieldK, String fieldR, String fieldS) {
        this.context = context;
        this.listener = listener;
        this.fieldX = fieldX;
        this.fieldY = fieldY;
        this.fieldZ = fieldZ;
        this.registrationFieldA = registrationFieldA;
        this.registrationFieldB = registrationFieldB;
        this.fieldM = fieldM;
        this.fieldN = fieldN;
        this.fieldP = fieldP;
        this.fieldQ = fieldQ;
        this.fieldJ = fieldJ;
        this.fieldL = fieldL;
        this.fieldK = fieldK;
        this.fieldR = fieldR;
        this.fieldS = fieldS;
    }

    /**
     * Must be reached through execute. requestType has to be set, because a switch on a null
     * String throws NullPointerException, and basePage must exist for the error listener.
     */
    protected void sendRequest() {

        // A type that matches no case leaves requestBody holding the static value from the
        // previous call, and that older body is what gets wrapped and sent.
        switch (requestType) {
            case "ChangePassword":
                requestBody = MrRequestBuilder.buildChangePasswordRequest(userId, password);
                break;
            case "ChangeSMSPin":
                requestBody = MrRequestBuilder.buildChangePinRequest(userId, password);
                break;
            case "ChangeMobileNo":
                requestBody = MrRequestBuilder.buildChangeMobileRequest(userId, password);
                break;
            case "ComplaintRegister":
                requestBody = MrRequestBuilder.buildComplaintRequest(userId, password);
                break;
            case "OfflineBillPay":
                // Seven of the eight fields from the ten-argument constructor are used here;
                // fieldW is not passed.
                requestBody = MrRequestBuilder.buildOnlineBillPaymentRequest(fieldN, fieldQ, fieldP, fieldR, fieldS, fieldT, fieldU);
                break;
            case "TopupRequestAction":
                requestBody = MrRequestBuilder.buildTransactionRequest(fieldN, fieldQ, fieldP, fieldR, fieldS);
                break;
            case "MemberVoucherEntry":
                requestBody = MrRequestBuilder.buildMoneyTransferRequest(fieldN, fieldQ, fieldP, fieldR, fieldS, fieldT);
                break;
            case "DeleteVoucherEntry":
                requestBody = MrRequestBuilder.buildDeleteVoucherRequest(userId);
                break;
            case "PGTransactionFail":
                requestBody = MrRequestBuilder.buildPgStatusUpdateRequest(userId, password);
                break;
            case "EditMyProfile":
                requestBody = MrRequestBuilder.buildEditProfileRequest(fieldN, fieldQ, fieldP, fieldR, fieldS, fieldT, fieldU, fieldW);
                break;
            case "MemberRegistration":
                requestBody = MrRequestBuilder.buildMemberRegistrationRequest(fieldX, fieldY, fieldZ, registrationFieldA, registrationFieldB, fieldM, fieldN, fieldP, fieldQ, fieldJ, fieldK, fieldR);
                break;
            case "TopupRequest":
                requestBody = MrRequestBuilder.buildPaymentTransferRequest(fieldX, fieldY, fieldZ, registrationFieldA, registrationFieldB, fieldM, fieldN, fieldP, fieldQ, fieldJ, fieldL);
                break;
            case "HRTC_ConfirmBook":
                requestBody = MrRequestBuilder.buildBookingRequest("HCBK", userId);
                break;
            case "HRTC_SeatBlockTimeOut":
            case "TY_SeatBlockTimeOut":
                // One builder releases a hold for both (REQTYPE HSBTO); the action tells them apart.
                requestBody = MrRequestBuilder.buildSeatBlockTimeoutRequest(userId, password);
                break;
            case "HRTC_TicketStatus":
                requestBody = MrRequestBuilder.buildBookingDetailRequest("HCBK", userId);
                break;
            case "TY_TicketStatus":
                requestBody = MrRequestBuilder.buildBookingDetailRequest("TYCBK", userId);
                break;
            case "HRTC_TicketCancel":
                requestBody = MrRequestBuilder.buildBookingCustomerRequest("HTCL", userId, password);
                break;
            case "TY_TicketCancel":
                requestBody = MrRequestBuilder.buildBookingCustomerRequest("TYTCL", userId, password);
                break;
            case "DA_TransactionRequest":
                requestBody = MrRequestBuilder.buildDthActivationRequest(fieldX, fieldY, fieldZ, registrationFieldA, registrationFieldB, fieldM, fieldN, fieldP, fieldQ, fieldJ, fieldL, fieldK, fieldR, fieldS);
                break;
            case "EKO_TransactionRefund":
                requestBody = MrRequestBuilder.buildTidOtpRequest("ETREF", userId, password);
                break;
            case "EKO_TransactionInquiry":
                requestBody = MrRequestBuilder.buildTransactionStatusRequest("ETINQ", userId);
                break;
            case "EKO_RecipientHVTEnroll":
                requestBody = MrRequestBuilder.buildCustomerRefRequest("ERHVTE", userId, password);
                break;
            case "ECOM_ProductBuy":
                requestBody = MrRequestBuilder.buildEcpPurchaseRequest(fieldN, fieldQ, fieldP, fieldR, fieldS, fieldT, fieldU, fieldW);
                break;
            // These two cases need no constructor input; only the fixed action code differs
            // between them.
            case "GetClickToCallCounter":
                requestBody = MrRequestBuilder.buildActionRequest("GCTCC");
                break;
            case "ClickToCallRequest":
                requestBody = MrRequestBuilder.buildActionRequest("CTCR");
                break;
            case "UB_BillPayment":
                requestBody = MrRequestBuilder.buildDataSubmitRequest("UBBP", fieldN, fieldQ, fieldP, fieldR, fieldS);
                break;
            case "GC_DOTransaction":
                requestBody = MrRequestBuilder.buildCustomerTransactionRequest(fieldN, fieldQ, fieldP, fieldR, fieldS, fieldT, fieldU, fieldW);
                break;
            case "TY_ConfirmBook":
                requestBody = MrRequestBuilder.buildBookingRequest("TYCBK", userId);
                break;
        }


        // Both the built body and the task type are handed to the envelope builder, and the result
        // is also kept in the static encryptedBody.
        encryptedBody = BasePage.buildSoapEnvelope(requestBody, requestType);
        // A final local is needed for the anonymous request below to capture. It also fixes this
        // request's body, so a later call that rewrites the static encryptedBody does not change
        // what this request sends.
        final String bodyToSend = encryptedBody;

        try {

            // service.asmx is appended to the configured base URL directly, with no separator
            // added.
            String endpoint = ApiConfig.getBaseUrl() + "service.asmx";

            StringRequest postRequest = new StringRequest(
                    Request.Method.POST, endpoint,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            Log.d("821", response);
                            // Cancels any other queued requests that carry the same tag, so
                            // replies to earlier calls of this class that are still pending are
                            // dropped once this one answers.
                            AppController.getInstance().getRequestQueue().cancelAll("TaskCmn_Req");
                            responseText = response;
                            // A null or empty reply gets no callback; the progress dialog is
                            // dismissed and an error alert is shown.
                            if (response != null && !response.isEmpty()) {
                                try {
                                    // the JSON payload is wrapped inside the SOAP response
                                    String outXML = responseText.substring(responseText.indexOf("{"), responseText.lastIndexOf("}") + 1);

                                    // The substring above runs from the first '{' to the last '}'
                                    // inclusive; for example, <r>{"MRRESP":{}}</r> gives
                                    // {"MRRESP":{}}. If the reply has no brace, indexOf returns
                                    // -1, substring throws, and the catch below shows the error
                                    // alert.
                                    JSONObject jsonObject = new JSONObject(outXML);
                                    Log.d("jsonObject asynctask2", jsonObject + "");

                                    // MRRESP, STCODE and STMSG must all be present. A missing one
                                    // throws JSONException, which skips the callback and ends in
                                    // the error alert.
                                    JSONObject serviceObject = jsonObject.getJSONObject("MRRESP");
                                    statusCode = serviceObject.getString("STCODE");
                                    statusMessage = serviceObject.getString("STMSG");
                                    // StatusHandler is updated before the callback, so the
                                    // listener can read the message as well as the code it
                                    // receives.
                                    StatusHandler.setStatusMessage(statusMessage);
                                    StatusHandler.setStatusCode(statusCode);

                                    // The progress dialog is closed first, so it is already gone
                                    // when the listener runs.
                                    BasePage.dismissProgress();
                                    listener.onResult(statusCode);

                                } catch (Exception ex) {
                                    ex.printStackTrace();

                                    ex.printStackTrace();
                                    BasePage.dismissProgress();
                                    BasePage.showAlert(context,"821  " +
                                            context.getResources().getString(StringResourceIds.error_occured),
                                            BusModuleDrawables.error);
                                }
                            } else {
                                BasePage.dismissProgress();
                                BasePage.showAlert(context,"821  " +
                                        context.getResources().getString(StringResourceIds.error_occured),
                                        BusModuleDrawables.error);
                            }


                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network and HTTP failures come here. The error is logged to
                            // Crashlytics, and the alert text comes from BasePage.getErrorMessage
                            // with code 821, which needs the basePage created by execute.
                            VolleyLog.e("821", "Error: " + error.getMessage());
                            Crashlytics.logException(error);
                            BasePage.dismissProgress();
                            BasePage.showAlert(context,basePage.getErrorMessage(context,"821", error),
                                    BusModuleDrawables.error);
                        }
                    }
            ) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Sends the envelope fixed when the request was built, encoded with the
                    // platform default charset (UTF-8 on Android).
                    return bodyToSend.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    // Declares the body as SOAP 1.2 XML content.
                    return "application/soap+xml";
                }
            };

            // Allows one retry. With a backoff multiplier of 1, Volley grows the timeout by its
            // own size, so a 30000 ms timeout would become 60000 ms for the retry.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT,
                    1, 1f));
            // Queued under the same tag that onResponse cancels, so a later call of this class can
            // drop this request while it is still pending.
            AppController.getInstance().addToRequestQueue(postRequest, "TaskCmn_Req");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the task type, creates the BasePage used for error text, shows the progress dialog
     * and sends. Every later outcome except a thrown build error dismisses that dialog.
     */
    public void execute(String taskType) {
        requestType = taskType;
        basePage = new BasePage();
        BasePage.showProgress(context);
        sendRequest();
    }

}
