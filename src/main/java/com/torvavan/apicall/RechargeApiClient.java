/*
 * Sends a set of recharge-service requests for one Activity and reports their results. Each public
 * request method checks connectivity, replaces the shared progress dialog, builds a payload and
 * hands it to one of three private senders: postJson, postForm or postSecure. Their Retrofit
 * callbacks close the dialog and then route the outcome to notifySuccess or notifyFailure, which
 * forward it to the registered ResponseCallback. A failure also shows an error alert whose
 * positive button finishes the activity. Call setListener before issuing requests, because results
 * that arrive while no listener is set are dropped.
 */
package com.torvavan.apicall;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.torvavan.utils.ActivityUtils;
import com.torvavan.utils.ApiUrls;
import com.torvavan.utils.AppConstants;
import com.torvavan.utils.AppLogger;
import com.torvavan.utils.DialogHelper;
import com.torvavan.webservice.ApiServiceBuilder;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * All instance state is tied to the Activity passed in, so an instance serves that screen only and
 * every dialog it shows belongs to that activity.
 */
public class RechargeApiClient {

    /**
     * Holds the one progress dialog shared by all requests. Each request dismisses any dialog
     * still showing before it shows a new one, and every callback path dismisses it again.
     */
    private ProgressDialog progressDialog;
    private DialogHelper alertHelper;
    private Activity activity;
    /**
     * May be null; notifySuccess and notifyFailure check it, so results that arrive before
     * setListener is called are silently dropped.
     */
    private ResponseCallback listener;

    /**
     * Attached to every error alert from notifyFailure, so confirming any request failure closes
     * the whole activity; other buttons leave it open.
     */
    DialogInterface.OnClickListener errorClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                activity.finish();
            }
        }
    };

    /**
     * The alert helper is built once here and reused for error and no-internet dialogs on the same
     * activity.
     */
    public RechargeApiClient(Activity activity) {
        this.activity = activity;
        alertHelper = new DialogHelper(activity);
    }

    /**
     * Sends the parameters as form fields, which the authenticateAppSdk flow uses. Callbacks
     * mirror postJson: the dialog is hidden first, then exactly one notify call is made per
     * response.
     */
    private void postForm(String url, final int requestId, Map<String, String> postDataParams) {
        ApiServiceBuilder apiServiceBuilder = new ApiServiceBuilder(activity);
        // A new service builder is created per request, so nothing about the HTTP client is cached
        // on this object.
        Call<JsonObject> call = apiServiceBuilder.getClient().getApiService().postSdkRequest(url, postDataParams);
        call.enqueue(new Callback<JsonObject>() {
            // Retrofit delivers these callbacks on the main thread on Android, so dismissing the
            // dialog and showing alerts here runs on the UI thread.
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    hideProgress();
                    if (response.isSuccessful()) {
                        // The body is the parsed JsonObject re-serialized by Gson, not the raw
                        // response text.
                        String result = response.body().toString();
                        if (ActivityUtils.isNotEmpty(result)) {
                            notifySuccess(requestId, 0, "" + result);
                        } else {
                            String errMsg = "";
                            try {
                                errMsg = response.errorBody().string() + "";
                                AppLogger.log("call", "Empty content");
                                notifyFailure(requestId, 0, "" + errMsg, null);
                            } catch (Exception ex) {
                                AppLogger.log("call", "Empty content Exception");
                                notifyFailure(requestId, 0, ex.getMessage(), null);
                                ex.printStackTrace();
                            }
                        }
                    } else {
                        String errMsg = "";
                        try {
                            // If reading the error body throws, the exception message is reported
                            // as the failure.
                            errMsg = response.errorBody().string() + "";
                            notifyFailure(requestId, 0, "" + errMsg, null);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            notifyFailure(requestId, 0, ex.getMessage(), null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The outer catch covers anything the inner branches did not, such as a null
                    // body, so every response still ends in a notify call.
                    notifyFailure(requestId, 0, e.getMessage(), null);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network-level failures pass the throwable along; with a null message,
                // notifyFailure falls back to its default text.
                hideProgress();
                AppLogger.log("call", "onFailure");

                notifyFailure(requestId, 0, t.getMessage(), t);
            }
        });
    }

    /**
     * Posts the outer JSON object as a flat string-to-string map. Every caller wraps its real
     * payload as a JSON string under the single key requestData, which keeps every value a string
     * so the conversion to HashMap<String, String> can succeed.
     */
    private void postJson(String url, final int requestId, final JSONObject postDataParams) {
        Gson g = new Gson();
        Type stringStringMap = new TypeToken<HashMap<String, String>>() {
        }.getType();
        // For example {"requestData":"{\"MobileNo\":\"9876543210\"}"} becomes a one-entry map
        // whose value is the inner JSON text.
        Map<String, String> map = g.fromJson(postDataParams.toString(), stringStringMap);
        ApiServiceBuilder apiServiceBuilder = new ApiServiceBuilder(activity);
        Call<JsonObject> call = apiServiceBuilder.getClient().getApiService().postRequest(url, map);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    hideProgress();
                    if (response.isSuccessful()) {
                        // Success handling matches postForm: a non-empty body is forwarded, and an
                        // empty one is routed to notifyFailure.
                        String result = response.body().toString();
                        if (ActivityUtils.isNotEmpty(result)) {
                            notifySuccess(requestId, 0, "" + result);
                        } else
                        {
                            String errMsg = "";
                            try {
                                errMsg = response.errorBody().string() + "";
                                AppLogger.log("call", "Empty content");
                                notifyFailure(requestId, 0, "" + errMsg, null);
                            } catch (Exception ex) {

                                AppLogger.log("call", "Empty content Exception");

                                notifyFailure(requestId, 0, ex.getMessage(), null);
                                ex.printStackTrace();
                            }
                        }
                    } else {
                        String errMsg = "";
                        try {
                            errMsg = response.errorBody().string() + "";
                            notifyFailure(requestId, 0, "" + errMsg, null);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            notifyFailure(requestId, 0, ex.getMessage(), null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyFailure(requestId, 0, e.getMessage(), null);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                hideProgress();
                AppLogger.log("call", "onFailure");
                notifyFailure(requestId, 0, t.getMessage(), t);
            }
        });
    }

    /**
     * Unlike the other senders, this one reads the body as raw text through ResponseBody, so the
     * listener gets exactly what the server returned, apart from ampersand decoding.
     */
    private void postSecure(String url, final int requestId, String kCode, String numbers, String operators) {
        ApiServiceBuilder apiServiceBuilder = new ApiServiceBuilder(activity);
        Call<ResponseBody> call = apiServiceBuilder.getClient().getApiService().postSecureRequest(url, kCode, numbers, operators);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only a successful, non-empty body reaches the listener as a success. Any other
                // response, a network failure or an exception closes the dialog and is reported
                // through notifyFailure.
                try {
                    hideProgress();
                    if (response.isSuccessful()) {
                        // string() consumes the body stream, so it is read once and kept in
                        // result.
                        String result = response.body().string();
                        if (ActivityUtils.isNotEmpty(result)) {
                            notifySuccess(requestId, 0, "" + result);
                        } else {
                            // A null message makes notifyFailure show its default text.
                            notifyFailure(requestId, 0, null, null);
                        }
                    } else {
                        notifyFailure(requestId, 0, response.errorBody().string() + "", null);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    notifyFailure(requestId, 0, e.getMessage(), null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideProgress();
                AppLogger.log("call", "onFailure");
                notifyFailure(requestId, 0, t.getMessage(), t);
            }
        });
    }

    // The server sends ampersands as a bare "u0026" sequence
    private String decodeAmpersand(String str) {
        // String.replace swaps every literal occurrence, so "Tom u0026 Jerry" becomes "Tom &
        // Jerry"; a preceding backslash, if present, is not removed.
        return str.replace("u0026", "&");
    }

    /**
     * Safe to call when no dialog was ever shown; it is used both before showing a new dialog and
     * at the start of every callback.
     */
    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Reports a failure twice: an "Error" alert on screen and, if a listener is set, an onFailure
     * call with the same message.
     */
    private void notifyFailure(int requestId, int errorCode, String msg, Throwable throwable) {
        String message;
        // Null or empty messages, for example from postSecure's empty-body branch, become "Network
        // Failure!".
        if (ActivityUtils.isEmpty(msg)) {
            message = "Network Failure!";
        } else {
            message = msg;
        }
        // Both branches currently show the same alert, so passing a throwable changes nothing in
        // what the user sees.
        if (throwable != null) {
            alertHelper.showAlert("Error", "" + message, errorClickListener);
        } else {
            alertHelper.showAlert("Error", "" + message, errorClickListener);
        }
        // The listener receives the substituted message, never null.
        if (listener != null)
            listener.onFailure(requestId, errorCode, message);
    }

    /**
     * The errorCode argument is passed through unchanged; every caller in this class passes 0.
     */
    private void notifySuccess(int requestId, int errorCode, String msg) {

        AppLogger.log("sendSuccess type", "--" + requestId);
        // The listener receives the body with "u0026" sequences decoded, not the raw string.
        if (listener != null)
            listener.onSuccess(requestId, errorCode, decodeAmpersand(msg));
    }

    /**
     * The phone number and secret key go to postSecure as its numbers and operators arguments,
     * together with AppConstants.kCode. Exceptions here are only printed, so the listener hears
     * nothing in that case.
     */
    public void fetchData(final int requestId, String phoneNumber, String api_secretkey) {
        try {
            if (ActivityUtils.isNetworkAvailable(activity)) {
                hideProgress();
                // Shown as indeterminate and not cancelable, so the user cannot dismiss it; only
                // hideProgress or dismissProgress close it.
                progressDialog = ProgressDialog.show(activity, "", "Loading...", true, false);

                postSecure(ApiUrls.fetchDataUrl, requestId, AppConstants.kCode, phoneNumber, api_secretkey);
            } else {
                // Without a network connection, no request is sent and the listener is never
                // called; the user only sees the no-internet dialog.
                hideProgress();
                alertHelper.showNoInternetDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends AuthCode, KCode and the mobile number to the operator lookup endpoint. A JSONException
     * from put lands in the catch, which only prints it.
     */
    public void findOperatorByMobile(final int requestId, final String mobileNumber) {
        try {
            if (ActivityUtils.isNetworkAvailable(activity)) {

                // Does the same as hideProgress, so an older request's dialog is replaced rather
                // than stacked.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                progressDialog = ProgressDialog.show(activity, "", "Loading...", true, false);
                JSONObject data = new JSONObject();
                data.put("AuthCode", AppConstants.authCode);
                data.put("KCode", AppConstants.kCode);
                data.put("MobileNo", mobileNumber);

                JSONObject objFinal = new JSONObject();
                // The inner object is stored as a string, not as a nested object, because postJson
                // converts the outer object into a string-to-string map.
                objFinal.put("requestData", data.toString());


                AppLogger.log("findOperatorByMobileNo", "send req:" + data.toString());
                AppLogger.log("url", "findOperatorByMobileNo:" + ApiUrls.findOperatorUrl);

                // The result arrives asynchronously through the listener with this requestId; the
                // method itself returns immediately.
                postJson(ApiUrls.findOperatorUrl, requestId, objFinal);
            } else {
                alertHelper.showNoInternetDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests the operator list for the given type. A null operatorType leaves the OperatorType
     * key out, because JSONObject.put with a null value removes the key.
     */
    public void getOperatorList(final int requestId, String operatorType) {

        try {
            if (ActivityUtils.isNetworkAvailable(activity)) {

                hideProgress();
                progressDialog = ProgressDialog.show(activity, "", "Loading...", true, false);
                JSONObject data = new JSONObject();
                data.put("OperatorType", operatorType);
                data.put("AuthCode", AppConstants.authCode);
                data.put("KCode", AppConstants.kCode);

                JSONObject objFinal = new JSONObject();
                objFinal.put("requestData", data.toString());
                AppLogger.log("GetOperatorList", "send req:" + data.toString());
                AppLogger.log("url", "GetOperatorList:" + ApiUrls.operatorListUrl);
                postJson(ApiUrls.operatorListUrl, requestId, objFinal);
            } else {
                alertHelper.showNoInternetDialog();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Authenticates through postForm with three form fields, not through the requestData wrapper.
     */
    public void authenticateAppSdk(final int requestId, String secretKey, String uID, String checkSum) {
        try {
            if (ActivityUtils.isNetworkAvailable(activity)) {
                hideProgress();
                progressDialog = ProgressDialog.show(activity, "", "Loading...", true, false);

                Map<String, String> postParam = new HashMap<>();
                // Appending "" turns a null argument into the text "null" instead of omitting the
                // field.
                postParam.put("SecretKey", secretKey + "");
                postParam.put("UID", uID + "");
                postParam.put("Checksum", checkSum + "");

                AppLogger.log("url", "App SDK:" + ApiUrls.appSdkUrl);
                // Only the key names are logged, not the key, UID or checksum values.
                AppLogger.log("appSDK", "send req:" + postParam.keySet());

                postForm(ApiUrls.appSdkUrl, requestId, postParam);
            } else {
                alertHelper.showNoInternetDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the plan query from the chosen operator, circle, number and plan types, and sends it
     * through postJson.
     */
    public void browsePlans(final int requestId, String selectedOperator, String selectedCircle, String mobileNumber, String selectedBrowsePlansType, String selectedBrowseByPlanType) {
        try {
            if (ActivityUtils.isNetworkAvailable(activity)) {
                hideProgress();
                progressDialog = ProgressDialog.show(activity, "", "Loading...", true, false);
                JSONObject data = new JSONObject();

                data.put("AuthCode", AppConstants.authCode);
                data.put("KCode", AppConstants.kCode);
                data.put("OperatorName", selectedOperator + "");
                data.put("CircleName", selectedCircle + "");
                data.put("MobileNo", mobileNumber + "");
                // This is the only field here without + "", so a null plan type is left out of the
                // payload, while a null in any other argument is sent as "null".
                data.put("PlanType", selectedBrowseByPlanType);
                data.put("BrowseCategoryCode", selectedBrowsePlansType + "");

                JSONObject objFinal = new JSONObject();
                objFinal.put("requestData", data.toString());
                AppLogger.log("browse plan", "send req:" + data.toString());
                AppLogger.log("url", "browse plans:" + ApiUrls.browsePlansUrl);
                postJson(ApiUrls.browsePlansUrl, requestId, objFinal);
            } else {
                alertHelper.showNoInternetDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same payload shape as getOperatorList (OperatorType, AuthCode, KCode), but posted to the
     * circle endpoint.
     */
    public void getCircleList(final int requestId, String operatorType) {
        try {
            if (ActivityUtils.isNetworkAvailable(activity)) {

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                progressDialog = ProgressDialog.show(activity, "", "Loading...", true, false);
                JSONObject data = new JSONObject();
                data.put("OperatorType", operatorType);
                data.put("AuthCode", AppConstants.authCode);
                data.put("KCode", AppConstants.kCode);

                JSONObject objFinal = new JSONObject();
                objFinal.put("requestData", data.toString());

                AppLogger.log("getCircle", "send req:" + data.toString());
                AppLogger.log("url", "getCircle:" + ApiUrls.circleUrl);

                postJson(ApiUrls.circleUrl, requestId, objFinal);
            } else {
                alertHelper.showNoInternetDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the mobile number with the auth codes to fetch recent transactions; the response text
     * is passed to the listener after ampersand decoding.
     */
    public void getTop10Transactions(final int requestId, String mobileNumber) {
        try {
            if (ActivityUtils.isNetworkAvailable(activity)) {

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = ProgressDialog.show(activity, "", "Loading...", true, false);
                JSONObject data = new JSONObject();

                data.put("AuthCode", AppConstants.authCode);
                data.put("KCode", AppConstants.kCode);
                data.put("MobileNo", mobileNumber + "");

                JSONObject objFinal = new JSONObject();
                objFinal.put("requestData", data.toString());
                AppLogger.log("Top10Transactions", "send req:" + data.toString());
                AppLogger.log("url", "Top10Transactions:" + ApiUrls.top10TransactionsUrl);


                postJson(ApiUrls.top10TransactionsUrl, requestId, objFinal);
            } else {
                alertHelper.showNoInternetDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public counterpart of hideProgress, so a caller can close the shared dialog itself, for
     * example when leaving the screen.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Submits a recharge. The amount is sent as the string the caller supplies, with no parsing or
     * range check here.
     */
    public void processRecharge(final int requestId, String selectedOperatorType, String payableAmount, String circleCode, String walletType, String mobileNumber) {

        try {
            if (ActivityUtils.isNetworkAvailable(activity)) {


                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }


                progressDialog = ProgressDialog.show(activity, "", "Loading...", true, false);
                JSONObject data = new JSONObject();

                data.put("OperatorType", selectedOperatorType);
                data.put("Amount", payableAmount);
                data.put("CircleCode", circleCode);
                // The walletType argument is sent under the OperatorDetails key.
                data.put("OperatorDetails", walletType);
                data.put("Number", mobileNumber);
                data.put("AuthCode", AppConstants.authCode);
                data.put("KCode", AppConstants.kCode);

                JSONObject objFinal = new JSONObject();
                objFinal.put("requestData", data.toString());

                AppLogger.log("processToRecharge", "send req:" + data.toString());
                AppLogger.log("url", "processToRecharge:" + ApiUrls.processToRechargeUrl);

                postJson(ApiUrls.processToRechargeUrl, requestId, objFinal);
            } else {
                alertHelper.showNoInternetDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Files a complaint against a recharge, identified by rechargeId and sent as RechargeDetailId.
     */
    public void raiseComplaint(final int requestId, String rechargeId, String complainRemark) {
        try {
            if (ActivityUtils.isNetworkAvailable(activity)) {


                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }


                progressDialog = ProgressDialog.show(activity, "", "Loading...", true, false);
                JSONObject data = new JSONObject();
                data.put("AuthCode", AppConstants.authCode);
                data.put("KCode", AppConstants.kCode);
                // Null arguments are sent as the text "null" because of the appended empty string.
                data.put("RechargeDetailId", rechargeId + "");
                data.put("ComplainRemark", complainRemark + "");

                JSONObject objFinal = new JSONObject();
                objFinal.put("requestData", data.toString());

                AppLogger.log("url", "raiseComplain:" + ApiUrls.raiseComplainUrl);
                AppLogger.log("raiseComplain", "send req:" + data.toString());
                postJson(ApiUrls.raiseComplainUrl, requestId, objFinal);
            } else {
                alertHelper.showNoInternetDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces any earlier listener; passing null stops all callbacks while the alerts still
     * appear.
     */
    public void setListener(ResponseCallback listener) {
        this.listener = listener;
    }

    /**
     * Receives every outcome, tagged with the requestId the caller passed, so one listener can
     * tell the requests apart. The responseCode is 0 in every call this class makes.
     */
    public interface ResponseCallback {
        /**
         * jsonString is the response text after "u0026" has been replaced with "&".
         */
        void onSuccess(int requestId, int responseCode, String jsonString);

        void onFailure(int requestId, int responseCode, String errorMessage);
    }

}
