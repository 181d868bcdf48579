/*
 * Runs a money-transfer screen that talks to a SOAP service at DMRService.asmx. The flow starts
 * with a sender lookup by mobile number. Depending on the reply, it then shows the sender's
 * beneficiaries, asks for the sender OTP, or opens a registration sheet. A tap on a beneficiary
 * opens a send sheet; that sheet first fetches the transaction charge and only calls the transfer
 * after the user confirms it. Every request is a SOAP envelope posted through AndroidNetworking.
 * Every reply is cut down to the JSON between its first '{' and last '}', and MRRESP.STCODE 0
 * means success. The fields submitState, otpMode, pendingRecipientNo, selectedBeneficiary and
 * beneficiaryList carry state between these asynchronous callbacks. The three bottom-sheet views
 * are inflated once in onCreate and reused.
 */
package com.solritra.payumoneytransfer;

import com.solritra.ekomoneytransfer.EkoSenderPrefs;
import com.solritra.ekomoneytransfer.EKOBasePage;
import com.TelbeVik.StringResourceIds;
import com.TelbeVik.BusModuleDrawables;
import com.TelbeVik.ViewIds;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AdapterLib.StateSpinnerAdapter;
import com.norvalia.AnimationResources;
import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.BalanceRequest;
import com.norvalia.AsyncLib.LastRechargeRequest;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.LastRechargeItem;
import com.norvalia.BeansLib.StateBean;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.LastRechargeListener;
import com.norvalia.InterfaceLib.ResultCallback2;
import com.norvalia.MrRequestBuilder;
import com.norvalia.location.LocationActivity;
import com.solritra.nppmoneytransfer.Beans.Beneficiary;
import com.solritra.nppmoneytransfer.Interface.TransactionListener;
import com.solritra.payumoneytransfer.adapter.BeneficiaryAdapter;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Receives beneficiary events through TransactionListener (selected, added, deleted) and reacts by
 * opening the send sheet, the OTP sheet or by refreshing the list.
 */
public class PayUMTSend extends LocationActivity implements TransactionListener {
    /**
     * The loading animation tracks the lookup and OTP-verify requests: startLoading on click, then
     * loadingSuccessful or loadingFailed, then reset 2000 ms after success so the button can be
     * used again.
     */
    LoadingButton submitButton;
    EditText senderMobile;
    /**
     * Only one of these two layouts is visible at a time: the input layout until a lookup returns
     * STCODE 0, then the detail layout with name, mobile and limit.
     */
    private LinearLayout senderInputLayout, senderDetailLayout;
    private TextView senderNameView, senderMobileView, senderLimitView, noDataView;
    private EditText senderOtp;
    private TextView resendOtpView, resendDbOtpView;
    BasePage commonPage;
    /**
     * Holds the sender details saved after a successful lookup, including the mobile number
     * (SENDER_MOB_KEY) and the IMPS, NEFT and location flags. Later requests read these values
     * rather than the text field.
     */
    private EkoSenderPrefs sessionPrefs;
    /**
     * Backing list for the beneficiary adapter. loginCustomer appends to it without clearing it
     * first, so onActivityResult clears it before running the lookup again.
     */
    private ArrayList<Beneficiary> beneficiaryList;
    /**
     * Set by onRecipientSelected and read by fetchTransactionCharge and transferMoney. The send
     * sheet's cancel button sets it back to null.
     */
    private Beneficiary selectedBeneficiary;
    private CoordinatorLayout recyclerContainer;
    private BeneficiaryAdapter beneficiaryAdapter;
    /**
     * Helper used here only to show success and error dialogs.
     */
    EKOBasePage payUPage;
    /**
     * A new BottomDialog is built around the same sendDialogView on every beneficiary selection;
     * this field keeps the latest one so that transferMoney and the cancel button can dismiss it.
     */
    private com.github.javiersantos.bottomdialogs.BottomDialog sendDialog;
    private View sendDialogView;

    /**
     * Built when the lookup returns STCODE 2, and dismissed by the register and cancel handlers.
     */
    com.github.javiersantos.bottomdialogs.BottomDialog registrationDialog;
    private View registrationView;
    /**
     * States read from the local database table; the spinner position indexes straight into this
     * list when the registration request is built.
     */
    ArrayList<StateBean> stateList;
    Spinner stateSpinner;
    EditText registerMobile, registerFirstName, registerLastName, addressLine1,
            addressLine2, addressLine3, pincode, city;

    /**
     * One OTP sheet, built around otpView, serves both new-customer verification and beneficiary
     * deletion; otpMode decides which request its submit and resend buttons send.
     */
    com.github.javiersantos.bottomdialogs.BottomDialog otpDialog;
    View otpView;

    /**
     * Fields of the send sheet. transferMoney clears them after a successful transfer, and the
     * cancel button clears them as well.
     */
    private EditText sendAmount, smsPin;
    private FloatingActionButton addButton;
    ImageView notificationImage, complainImage;
    ImageView walletImage;
    ImageView logoutImage;
    /**
     * The checked radio decides the transfer type passed on: 1 when IMPS is checked, otherwise 2.
     */
    private RadioButton neftRadio, impsRadio;
    private TextView summaryNameView, summaryAccountView;
    /**
     * OTP field inside otpView. sendOtpRequest can prefill it when the reply for the
     * PYU_ResendDBOTP tag carries an OTP.
     */
    private EditText benOtp;
    /**
     * Number of the recipient whose deletion is waiting for an OTP. onRecipientDeleted sets it,
     * and the OTP sheet's submit and resend requests read it.
     */
    private String pendingRecipientNo;
    /**
     * Decides what the submit button does: 0 sends the sender lookup, 2 verifies the sender OTP. A
     * lookup with STCODE 0 sets it to 1; any other value only starts the loading animation. Lookup
     * failures set it back to 0.
     */
    private int submitState = 0;
    /**
     * Request code used when launching PayUAddRecipient; onActivityResult matches on it.
     */
    public static int addRecipientRequestCode = AppConstants.REQUEST_ADD_RECIPIENT;
    private boolean isLoading;
    String logTag = PayUMTSend.class.getSimpleName();
    /**
     * The STMSG text of the last charge reply, shown as the charge in the confirm dialog; it is
     * cleared when the charge request fails.
     */
    String lastCharge = "";
    /**
     * Only the value 1 is ever tested. Anything else, including 2, makes the OTP sheet act on
     * pendingRecipientNo for deletion.
     */
    int otpMode = 0; // 0 = no otp, 1 = add customer, 2 = delete beneficiary

    /**
     * Looks up a sender by mobile number and branches on STCODE: 0 shows the sender details and
     * beneficiaries, 2 offers registration, 3 asks for the sender OTP, and any other code shows
     * the server message.
     */
    final void loginCustomer(String mobileNumber) {
        // Wraps the request built with the literal "NCSL" in a SOAP envelope whose method name
        // matches the tag set below.
        String requestXML = MrRequestBuilder.buildCustomerRequest("NCSL", mobileNumber);
        String customerLoginXML = BasePage.buildSoapEnvelope(requestXML, "PYU_CustomerLogin");
        // Captured as a final copy so the error dialog's closure can prefill the registration
        // mobile field after this method returns.
        final String currentMobile = mobileNumber;
        // Every call in this class posts to the same endpoint: ApiConfig's base URL plus
        // DMRService.asmx.
        ANRequest.PostRequestBuilder builder = AndroidNetworking.post(ApiConfig.getBaseUrl() + "DMRService.asmx");
        builder.setContentType("application/soap+xml");
        builder.setPriority(Priority.HIGH);
        // getBytes() with no argument encodes the XML in the platform's default charset.
        builder.addByteBody(customerLoginXML.getBytes());
        // The tag names the request inside AndroidNetworking, so it can be cancelled by that name.
        builder.setTag("PYU_CustomerLogin");
        builder.build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String onlineResponse) {
                // An empty body counts as a failure. Unlike the catch branch, this path leaves
                // submitState unchanged.
                if (!onlineResponse.isEmpty()) {
                    try {
                        // Extracts the JSON carried inside the SOAP text, from the first '{'
                        // through the last '}'. For example, "<r>{"MRRESP":{"STCODE":0}}</r>"
                        // becomes {"MRRESP":{"STCODE":0}}. If the reply has no '{', indexOf
                        // returns -1, substring throws, and the catch below shows the common
                        // error.
                        onlineResponse = onlineResponse.substring(onlineResponse.indexOf("{"), onlineResponse.lastIndexOf("}") + 1);
                        JSONObject rootObj = new JSONObject(onlineResponse);
                        Log.d(logTag, rootObj + "");

                        JSONObject mrRespObj = rootObj.getJSONObject("MRRESP");
                        // getInt throws if STCODE is missing or not numeric, which also ends in
                        // the catch branch.
                        int mrResponseCode = mrRespObj.getInt("STCODE");

                        if (mrResponseCode == 0) {
                            submitButton.loadingSuccessful();
                            // Puts the button back to its idle state two seconds after the success
                            // animation.
                            submitButton.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    submitButton.reset();

                                }
                            }, 2000);
                            // Any later press of submit no longer starts a lookup or an OTP check.
                            submitState = 1;

                            // Hides the soft keyboard from whichever view has focus, because the
                            // input layout is about to be hidden.
                            View view = PayUMTSend.this.getCurrentFocus();
                            if (view != null) {
                                InputMethodManager imm = (InputMethodManager) PayUMTSend.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }
                            // On success, STMSG is an object holding the sender fields; on the
                            // other codes it is read as a plain message string.
                            JSONObject stmsgObj = mrRespObj.getJSONObject("STMSG");
                            int senderNo = stmsgObj.getInt("CNO");
                            String senderMobile = stmsgObj.getString("CMNO");
                            String senderName = stmsgObj.getString("CNM");
                            String senderLimit = stmsgObj.getString("LIMIT");
                            String verifyCharge = stmsgObj.getString("RVC");

                            // The IMPS, NEFT and LOCATION flags are stored in the preferences.
                            // onRecipientSelected and the send button read them to choose which
                            // radios to show, and transferMoney reads the location flag to require
                            // coordinates.
                            int impsEnabled = stmsgObj.getInt("IMPS");
                            int neftEnabled = stmsgObj.getInt("NEFT");
                            int locationRequired = stmsgObj.getInt("LOCATION");
                            // Persists the sender so later requests (charge, transfer, beneficiary
                            // OTP) read the mobile number from SENDER_MOB_KEY; the last argument
                            // is passed as an empty string.
                            sessionPrefs.saveSenderDetails(senderNo, senderMobile, senderName, senderLimit, verifyCharge, impsEnabled, neftEnabled, locationRequired, "");
                            senderNameView.setText(senderName);
                            senderMobileView.setText(senderMobile);
                            senderLimitView.setText(senderLimit);
                            // RECP arrives as an array when there are several recipients and as a
                            // single object when there is one; both map the same keys onto a
                            // Beneficiary. When RECP is absent, the list and the views are left as
                            // they were.
                            if (stmsgObj.has("RECP")) {
                                Object recipObj = stmsgObj.get("RECP");
                                if (recipObj instanceof JSONArray) {
                                    JSONArray recipArray = stmsgObj.getJSONArray("RECP");
                                    for (int rc = 0; rc < recipArray.length(); rc++) {

                                        JSONObject jo = recipArray.getJSONObject(rc);

                                        Beneficiary benBean = new Beneficiary();
                                        benBean.setRecipientNo(jo.getString("RNO"));
                                        benBean.setRecipientId(jo.getString("RID"));
                                        benBean.setRecipientName(jo.getString("RNM"));
                                        benBean.setRecipientMobile(jo.getString("RMNO"));
                                        benBean.setBankName(jo.getString("RBNM"));
                                        benBean.setIfsc(jo.getString("RIFSC"));
                                        benBean.setAccountNo(jo.getString("RACNO"));
                                        benBean.setAccountStatus(jo.getInt("ASTATUS"));

                                        beneficiaryList.add(benBean);
                                    }
                                } else if (recipObj instanceof JSONObject) {
                                    JSONObject jo = stmsgObj.getJSONObject("RECP");
                                    Beneficiary benBean = new Beneficiary();
                                    benBean.setRecipientNo(jo.getString("RNO"));
                                    benBean.setRecipientId(jo.getString("RID"));
                                    benBean.setRecipientName(jo.getString("RNM"));
                                    benBean.setRecipientMobile(jo.getString("RMNO"));
                                    benBean.setBankName(jo.getString("RBNM"));
                                    benBean.setIfsc(jo.getString("RIFSC"));
                                    benBean.setAccountNo(jo.getString("RACNO"));
                                    benBean.setAccountStatus(jo.getInt("ASTATUS"));

                                    beneficiaryList.add(benBean);
                                }
                                // Shows the recycler with a fresh adapter when at least one
                                // beneficiary exists, and otherwise shows the no-data text.
                                if (beneficiaryList != null && beneficiaryList.size() > 0) {
                                    if (noDataView.getVisibility() == View.VISIBLE)
                                        noDataView.setVisibility(View.GONE);

                                    if (recyclerContainer.getVisibility() == View.GONE)
                                        recyclerContainer.setVisibility(View.VISIBLE);

                                    showBeneficiaries();
                                } else {
                                    noDataView.setVisibility(View.VISIBLE);
                                    recyclerContainer.setVisibility(View.GONE);
                                }

                            }
                            // invalidateOptionsMenu makes Android rebuild the options menu now
                            // that loading has finished.
                            isLoading = false;
                            invalidateOptionsMenu();
                            // The screen switches to the detail layout only on STCODE 0; the other
                            // branches leave the input layout in place.
                            senderInputLayout.setVisibility(View.GONE);
                            senderDetailLayout.setVisibility(View.VISIBLE);

                        } else if (mrResponseCode == 2) {
                            // Code 2 shows the server message in an error dialog. Its button opens
                            // the registration sheet with the looked-up mobile number already
                            // filled in.
                            submitButton.loadingFailed();
                            final com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog dialogBuilder = new com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog(PayUMTSend.this);
                            dialogBuilder.setTitle(ApiConfig.getAppName());
                            dialogBuilder.setMessage(mrRespObj.getString("STMSG"));
                            dialogBuilder.setColoredCircle(R.color.dialogErrorBackgroundColor);
                            dialogBuilder.setDialogIconAndColor(BusModuleDrawables.ic_dialog_error, R.color.white);
                            dialogBuilder.setCancelable(true);
                            dialogBuilder.setButtonText(getString(StringResourceIds.dialog_ok_button));
                            dialogBuilder.setButtonBackgroundColor(R.color.dialogErrorBackgroundColor);
                            dialogBuilder.setButtonText(getString(StringResourceIds.dialog_ok_button));
                            dialogBuilder.setErrorButtonClick(new com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure() {
                                @Override
                                public void exec() {
                                    registerMobile.setText(currentMobile);
                                    // A new non-cancelable BottomDialog is built each time around
                                    // the single registrationView, so the fields keep any earlier
                                    // text until the cancel button clears them.
                                    com.github.javiersantos.bottomdialogs.BottomDialog.Builder bdBuilder = new com.github.javiersantos.bottomdialogs.BottomDialog.Builder(PayUMTSend.this);
                                    bdBuilder.setTitle(getResources().getString(R.string.ntd_registration));
                                    bdBuilder.setIcon(ApiConfig.getAppIcon());
                                    bdBuilder.setCancelable(false);
                                    bdBuilder.setCustomView(registrationView);

                                    registrationDialog = bdBuilder.build();
                                    registrationDialog.show();

                                }
                            });
                            dialogBuilder.show();

                        } else if (mrResponseCode == 3) {
                            // Code 3 reveals the OTP field and resend link and sets submitState to
                            // 2, so the next submit press verifies the OTP instead of repeating
                            // the lookup.
                            senderOtp.setVisibility(View.VISIBLE);
                            resendOtpView.setVisibility(View.VISIBLE);
                            submitState = 2;
                            // After the message is shown, the sender OTP is requested at once
                            // through sendOtpRequest, which may prefill senderOtp from the reply.
                            payUPage.showErrorDialog(PayUMTSend.this, mrRespObj.getString("STMSG"));
                            // Auto send OTP
                            sendOtpRequest(BasePage.buildSoapEnvelope(MrRequestBuilder.buildCustomerRequest("NRCOTP", senderMobile.getText().toString()),
                                    "PYU_ResendCOTP"), "PYU_ResendCOTP"
                            );
                            submitButton.loadingFailed();

                        } else {
                            // For any other code, the server message is shown and the input layout
                            // is kept on screen so the user can change the number.
                            submitButton.loadingFailed();
                            payUPage.showErrorDialog(PayUMTSend.this, mrRespObj.getString("STMSG"));
                            senderInputLayout.setVisibility(View.VISIBLE);
                            senderDetailLayout.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        // Any parse error or missing key lands here; submitState drops back to 0,
                        // so the next press runs the lookup from the start.
                        submitButton.loadingFailed();
                        e.printStackTrace();
                        payUPage.showErrorDialog(PayUMTSend.this, getResources().getString(R.string.common_error));
                        submitState = 0;
                    }
                } else {
                    submitButton.loadingFailed();
                    payUPage.showErrorDialog(PayUMTSend.this, getResources().getString(R.string.common_error));
                }
            }

            @Override
            public void onError(ANError anError) {
                // AndroidNetworking gives a non-zero error code when a response came back with an
                // HTTP error, so the body is logged as well; a code of 0 has only the detail to
                // log.
                if (anError.getErrorCode() != 0) {
                    Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                    Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                    Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                } else {
                    Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                }
                submitButton.loadingFailed();
                payUPage.showErrorDialog(PayUMTSend.this, getResources().getString(R.string.common_error));
                // A network failure also resets the flow to the lookup step.
                submitState = 0;
            }
        });
    }

    /**
     * Sends the transfer for selectedBeneficiary. The type is 1 for IMPS and 2 for NEFT. It is
     * reached only from the Yes button of the charge confirmation dialog.
     */
    final void transferMoney(String amount, int type) {
        try {
            // When the saved LOCATION flag is 1, longitude, latitude and accuracy from
            // StatusHandler must all be non-empty. Otherwise the method stops before showing
            // progress or sending anything.
            if (sessionPrefs.readInt(EkoSenderPrefs.LOCATION_ENABLE_KEY, 0) == 1) {
                // Location required
                if (StatusHandler.getLongitude().isEmpty() ||
                        StatusHandler.getLatitude().isEmpty() ||
                        StatusHandler.getAccuracy().isEmpty()) {
                    payUPage.showErrorDialog(PayUMTSend.this, "Location detail not found");
                    return;
                }
            }
            // Every exit path below (success, error code, parse failure, network error, exception)
            // calls dismissProgress.
            BasePage.showProgress(this);

            // Uses the same builder as the charge request but with "NTR" and the real location
            // values; the sender mobile comes from preferences rather than the text field.
            String requestXML = MrRequestBuilder.buildPaymentModeRequest("NTR",
                    amount,
                    type,
                    sessionPrefs.readString(EkoSenderPrefs.SENDER_MOB_KEY, ""),
                    selectedBeneficiary.getRecipientNo(),
                    StatusHandler.getLongitude(), StatusHandler.getLatitude(), StatusHandler.getAccuracy());

            String transferXML = BasePage.buildSoapEnvelope(requestXML, "PYU_TransactionRequest");
            // A separate OkHttpClient with 3-minute connect, read and write timeouts is attached
            // to this request only; the other calls use AndroidNetworking's default client.
            OkHttpClient.Builder b = new OkHttpClient().newBuilder();
            b.connectTimeout(3L, TimeUnit.MINUTES).readTimeout(3L, TimeUnit.MINUTES).writeTimeout(3L, TimeUnit.MINUTES);
            OkHttpClient client = b.build();


            ANRequest.PostRequestBuilder builder = AndroidNetworking.post(ApiConfig.getBaseUrl() + "DMRService.asmx");
            builder.setContentType("application/soap+xml");
            builder.setPriority(Priority.HIGH);
            builder.addByteBody(transferXML.getBytes());
            builder.setTag("PYU_TransactionRequest");
            builder.setOkHttpClient(client);
            builder.build().getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String onlineResponse) {
                    if (!onlineResponse.isEmpty()) {
                        try {
                            onlineResponse = onlineResponse.substring(onlineResponse.indexOf("{"), onlineResponse.lastIndexOf("}") + 1);
                            JSONObject rootObj = new JSONObject(onlineResponse);
                            Log.d(logTag, rootObj + "");

                            JSONObject mrRespObj = rootObj.getJSONObject("MRRESP");
                            int mrResponseCode = mrRespObj.getInt("STCODE");
                            // The progress indicator is dismissed once STCODE has been read,
                            // before the branch, so both outcomes close it.
                            BasePage.dismissProgress();
                            if (mrResponseCode == 0) {
                                // On success the send sheet closes, and the balance, discount, OS
                                // and limit from the reply update StatusHandler and the header.
                                sendDialog.dismiss();
                                payUPage.showSuccessDialog(PayUMTSend.this, mrRespObj.getString("STMSG"));
                                StatusHandler.setBalance(mrRespObj.getString("BALANCE"));
                                StatusHandler.setDiscount(mrRespObj.getString("DISCOUNT"));
                                StatusHandler.setOs(mrRespObj.getString("OS"));
                                senderLimitView.setText(mrRespObj.getString("LIMIT"));

                                //Reset
                                summaryNameView.setText("");
                                summaryAccountView.setText("");
                                // Resets the form to its defaults, IMPS included, so the next
                                // selection starts from a blank sheet.
                                impsRadio.setChecked(true);
                                sendAmount.setText("");
                                smsPin.setText("");
                                // Notifies other screens that the balance changed, through
                                // BasePage's helper.
                                BasePage.sendBalanceUpdate(PayUMTSend.this);

                            } else {
                                // When STCODE is not 0, the send sheet stays open with the amount
                                // and PIN still filled in, so the user can retry.
                                payUPage.showErrorDialog(PayUMTSend.this, mrRespObj.getString("STMSG"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.dismissProgress();
                            payUPage.showErrorDialog(PayUMTSend.this, getResources().getString(R.string.common_error));
                        }
                    } else {
                        BasePage.dismissProgress();
                        payUPage.showErrorDialog(PayUMTSend.this, getResources().getString(R.string.common_error));
                    }
                }

                @Override
                public void onError(ANError anError) {
                    if (anError.getErrorCode() != 0) {
                        Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                        Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                        Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                    } else {
                        Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                    }
                    BasePage.dismissProgress();
                    payUPage.showErrorDialog(PayUMTSend.this, getResources().getString(R.string.common_error));
                }
            });

        } catch (Exception e) {
            // Catches synchronous failures before the request is queued, for example when
            // selectedBeneficiary is null.
            e.printStackTrace();
            BasePage.dismissProgress();
            payUPage.showErrorDialog(this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Asks the service for the charge of a transfer and shows a confirm dialog listing recipient,
     * bank, account, mobile, amount, mode and charge; Yes passes the same amount and type on to
     * transferMoney.
     */
    private void fetchTransactionCharge(final String amount, final int type) {
        try {
            BasePage.showProgress(this);

            // The charge request carries empty strings for the three location values, so the
            // location check applies only at transfer time.
            String requestXML = MrRequestBuilder.buildPaymentModeRequest("NGTC",
                    amount,
                    type,
                    sessionPrefs.readString(EkoSenderPrefs.SENDER_MOB_KEY, ""),
                    selectedBeneficiary.getRecipientNo(),
                    "", "", "");

            String chargeXML = BasePage.buildSoapEnvelope(requestXML, "PYU_GetTransactionCharge");
            final ANRequest.PostRequestBuilder chargeBuilder = AndroidNetworking.post(ApiConfig.getBaseUrl() + "DMRService.asmx");
            chargeBuilder.setContentType("application/soap+xml");
            chargeBuilder.setPriority(Priority.HIGH);
            chargeBuilder.addByteBody(chargeXML.getBytes());
            chargeBuilder.setTag("PYU_GetTransactionCharge");
            chargeBuilder.build().getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String onlineResponse) {
                    if (!onlineResponse.isEmpty()) {
                        try {
                            onlineResponse = onlineResponse.substring(onlineResponse.indexOf("{"), onlineResponse.lastIndexOf("}") + 1);
                            JSONObject rootObj = new JSONObject(onlineResponse);
                            Log.d(logTag, rootObj + "");

                            JSONObject mrRespObj = rootObj.getJSONObject("MRRESP");

                            int mrResponseCode = mrRespObj.getInt("STCODE");
                            // Progress is dismissed before the confirm dialog opens, and
                            // transferMoney shows its own progress again.
                            BasePage.dismissProgress();
                            if (mrResponseCode == 0) {
                                // Any type other than 1 is labelled NEFT; for example, the send
                                // button passes 2 whenever the IMPS radio is unchecked.
                                String typeString = type == 1 ? "IMPS" : "NEFT";
                                // The charge text is whatever STMSG holds on success, shown as is
                                // in the dialog.
                                lastCharge = mrRespObj.getString("STMSG");
                                // Example message for amount "500" and type 1: "...Amount :
                                // 500\nTrnMode : IMPS\nCharge : " followed by the STMSG text.
                                String dlgMsg = "Recpient Name : " + selectedBeneficiary.getRecipientName() + "\nBank Name : " +
                                        selectedBeneficiary.getBankName() + "\nA/c no : " + selectedBeneficiary.getAccountNo() +
                                        "\nMobile No : " + selectedBeneficiary.getRecipientMobile() + "\nAmount : " + amount +
                                        "\nTrnMode : " + typeString + "\nCharge : " + lastCharge;
                                new com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog(PayUMTSend.this)
                                        .setTitle(ApiConfig.getAppName())
                                        .setMessage(dlgMsg)
                                        .setColoredCircle(R.color.dialogInfoBackgroundColor)
                                        .setDialogIconAndColor(BusModuleDrawables.ic_dialog_info, R.color.white)
                                        .setCancelable(true)
                                        .setPositiveButtonText(getString(StringResourceIds.dialog_yes_button))
                                        .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                        .setPositiveButtonTextColor(R.color.white)
                                        .setNegativeButtonText(getString(StringResourceIds.dialog_no_button))
                                        .setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                        .setNegativeButtonTextColor(R.color.white)
                                        .setPositiveButtonClick(new com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure() {
                                            @Override
                                            public void exec() {
                                                // The closure captures the final parameters, so the
                                                // transfer uses exactly the amount and type that
                                                // were priced.
                                                transferMoney(amount, type);
                                            }
                                        })
                                        .setNegativeButtonClick(new com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure() {
                                            @Override
                                            public void exec() {

                                            }
                                        })
                                        .show();

                            } else {
                                // On failure the server message is shown and the stored charge is
                                // cleared.
                                payUPage.showErrorDialog(PayUMTSend.this, mrRespObj.getString("STMSG"));
                                lastCharge = "";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.dismissProgress();
                            payUPage.showErrorDialog(PayUMTSend.this, getResources().getString(R.string.common_error));
                        }
                    } else {
                        BasePage.dismissProgress();
                        payUPage.showErrorDialog(PayUMTSend.this, getResources().getString(R.string.common_error));
                    }
                }

                @Override
                public void onError(ANError anError) {
                    if (anError.getErrorCode() != 0) {
                        Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                        Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                        Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                    } else {
                        Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                    }
                    BasePage.dismissProgress();
                    payUPage.showErrorDialog(PayUMTSend.this, getResources().getString(R.string.common_error));
                }
            });
        } catch (Exception e) {
            // A synchronous failure here only closes the progress indicator; no dialog is shown.
            BasePage.dismissProgress();
            e.printStackTrace();
        }


    }

    /**
     * Posts an already-enveloped OTP request and reports the reply as a toast. The tag names the
     * request and also chooses which field receives any OTP in the reply.
     */
    private void sendOtpRequest(String sendOtpXML, String tag) {
        try {
            ANRequest.PostRequestBuilder builder = AndroidNetworking.post(ApiConfig.getBaseUrl() + "DMRService.asmx");
            builder.setContentType("application/soap+xml");
            builder.setPriority(Priority.HIGH);
            builder.addByteBody(sendOtpXML.getBytes());
            // Callers pass PYU_ResendCOTP for the sender OTP and PYU_ResendDBOTP for the
            // beneficiary-deletion OTP.
            builder.setTag(tag);
            builder.build().getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String onlineResponse) {
                    if (!onlineResponse.isEmpty()) {
                        try {
                            // Progress is dismissed as soon as a non-empty reply arrives, which
                            // closes the indicator shown by the OTP sheet's resend handler.
                            BasePage.dismissProgress();
                            onlineResponse = onlineResponse.substring(onlineResponse.indexOf("{"), onlineResponse.lastIndexOf("}") + 1);
                            JSONObject rootObj = new JSONObject(onlineResponse);

                            JSONObject mrRespObj = rootObj.getJSONObject("MRRESP");

                            int mrResponseCode = mrRespObj.getInt("STCODE");
                            // On STCODE 0 the resend link in the OTP sheet is disabled and the
                            // sender resend link is enabled. The sheet's cancel button enables the
                            // disabled link again.
                            if (mrResponseCode == 0) {
                                // The null check covers a failed inflation of otpView, since the
                                // automatic sender-OTP call from loginCustomer can still arrive in
                                // that case.
                                if (resendDbOtpView != null) {
                                    resendDbOtpView.setEnabled(false);
                                }
                                // When OTP is present, it is copied into benOtp for the
                                // PYU_ResendDBOTP tag and into senderOtp for every other tag; a
                                // reply without OTP clears that field.
                                resendOtpView.setEnabled(true);
                            }
                            ("PYU_ResendDBOTP".equals(tag) ? benOtp : senderOtp).setText(mrRespObj.has("OTP") ? mrRespObj.getString("OTP") : "");

                            // The STMSG text is shown as a toast whatever the STCODE.
                            Toast.makeText(PayUMTSend.this, mrRespObj.getString("STMSG"), Toast.LENGTH_LONG).show();


                        } catch (Exception e) {
                            // A reply with no '{', or without MRRESP, STCODE or STMSG, ends here
                            // with the common error.
                            e.printStackTrace();
                            BasePage.dismissProgress();
                            payUPage.showErrorDialog(PayUMTSend.this, getResources().getString(R.string.common_error));
                        }
                    } else {
                        BasePage.dismissProgress();
                        payUPage.showErrorDialog(PayUMTSend.this, getResources().getString(R.string.common_error));
                    }
                }

                @Override
                public void onError(ANError anError) {
                    if (anError.getErrorCode() != 0) {
                        Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                        Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                        Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                    } else {
                        Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                    }
                    BasePage.dismissProgress();
                    payUPage.showErrorDialog(PayUMTSend.this, getResources().getString(R.string.common_error));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.dismissProgress();
            payUPage.showErrorDialog(this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Attaches a new BeneficiaryAdapter over beneficiaryList to the recycler. Each call replaces
     * the previous adapter, with its selection reset.
     */
    private void showBeneficiaries() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view_recycler_view);
        // Picks the layout from the screen width in dp: 1200 or more gives a 3-column grid, 800 to
        // 1199 gives 2 columns, and below 800 a single vertical list.
        if (getScreenWidthDp() >= 1200) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
            recyclerView.setLayoutManager(gridLayoutManager);
        } else if (getScreenWidthDp() >= 800) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
            recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
        }

        beneficiaryAdapter = new BeneficiaryAdapter(this);
        recyclerView.setAdapter(beneficiaryAdapter);
        // The adapter receives the same list object this activity edits, and refreshView then
        // redraws it.
        beneficiaryAdapter.setItems(beneficiaryList);
        beneficiaryAdapter.resetSelection();
        beneficiaryAdapter.refreshView();
    }

    /**
     * Converts the screen width from pixels to dp by dividing by density and truncating. For
     * example, 1080 px at density 2.625 gives 411.43, which becomes 411 dp and selects the
     * single-column list.
     */
    int getScreenWidthDp() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = (int) (displayMetrics.widthPixels / displayMetrics.density);

        return width;
    }

    /**
     * Starts the GetBalance request and, when it returns, shows the balance held by StatusHandler
     * and broadcasts a balance update. With no network it does nothing.
     */
    protected void fetchBalance() {
        try {
            if (BasePage.isNetworkConnected(this)) {

                new BalanceRequest(PayUMTSend.this, new ResultCallback2() {
                    @Override
                    public void onResult(String result) {
                        // The callback's result string is not used; the alert reads
                        // StatusHandler.getBalance() instead.
                        BasePage.showAlert(PayUMTSend.this, "Your current balance is " + " " + StatusHandler.getBalance(), BusModuleDrawables.success);
                        BasePage.sendBalanceUpdate(PayUMTSend.this);
                    }
                }, "", 0, 0, "", "", "BALANCE", "DISCOUNT", "TRUE").execute("GetBalance");


            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a deletion reported by the adapter. An otpMode argument of 1 means the server needs
     * an OTP: the recipient is remembered and the OTP sheet opens. Any other value means the
     * deletion is complete, and the list is replaced with beneList.
     */
    @Override
    public void onRecipientDeleted(String recpNo, int otpMode, String otp, ArrayList<Beneficiary> beneList) {
        try {

            // Stored before the branch so that the OTP sheet's submit and resend handlers know
            // which recipient to act on.
            pendingRecipientNo = recpNo;
            if (otpMode == 1) {
                // The parameter shadows the field, so this.otpMode is needed. Setting the field to
                // 2 (anything but 1) sends the sheet's submit to PYU_SubmitDBOTP rather than
                // customer verification.
                this.otpMode = 2;
                // Prefills the OTP field with the value the caller received; it may be empty.
                benOtp.setText(otp);
                com.github.javiersantos.bottomdialogs.BottomDialog.Builder bottomDialogBuilder = new com.github.javiersantos.bottomdialogs.BottomDialog.Builder(this);
                bottomDialogBuilder.setTitle("Delete Beneficiary OTP");
                bottomDialogBuilder.setIcon(ApiConfig.getAppIcon());
                // Non-cancelable, so only the sheet's cancel or a successful submit dismisses it.
                bottomDialogBuilder.setCancelable(false);
                bottomDialogBuilder.setCustomView(otpView);

                otpDialog = bottomDialogBuilder.build();
                otpDialog.show();

            } else {
                // The deletion needs no OTP here, so the field goes back to 0.
                this.otpMode = 0;

                payUPage.showSuccessDialog(PayUMTSend.this, "Beneficiary Deleted Successfully");

                // A non-empty beneList replaces the contents of beneficiaryList in place, which
                // keeps the adapter and this activity on the same list object; an empty or null
                // one only swaps the views to the no-data state.
                if (beneList != null && beneList.size() > 0) {
                    beneficiaryList.clear();
                    beneficiaryList.addAll(beneList);

                    beneficiaryAdapter.clearItems();
                    beneficiaryAdapter.setItems(beneficiaryList);
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                    recyclerContainer.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * Shows a success dialog and replaces the list with beneList; an empty or null beneList
     * switches to the no-data view.
     */
    @Override
    public void onRecipientAdded(ArrayList<Beneficiary> beneList) {
        payUPage.showSuccessDialog(PayUMTSend.this, "Beneficiary Added Successfully");

        if (beneList != null && beneList.size() > 0) {
            beneficiaryList.clear();
            beneficiaryList.addAll(beneList);

            beneficiaryAdapter.clearItems();
            beneficiaryAdapter.setItems(beneficiaryList);
        } else {
            noDataView.setVisibility(View.VISIBLE);
            recyclerContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Checks the IMPS and NEFT flags saved at lookup, shows only the enabled radios, preselects
     * one, stores the tapped beneficiary and opens the send sheet.
     */
    @Override
    public void onRecipientSelected(int pos) {
        // When both flags are 0, both radios are unchecked and an error is shown; the method
        // returns before storing a selection or opening the sheet.
        if (sessionPrefs.readInt(EkoSenderPrefs.NEFT_STATUS_KEY, 0) == 0 &&
                sessionPrefs.readInt(EkoSenderPrefs.IMPS_STATUS_KEY, 0) == 0) {
            impsRadio.setChecked(false);
            neftRadio.setChecked(false);
            payUPage.showErrorDialog(PayUMTSend.this, "Temporary Services Not Available");
            return;
        } else {
            // A flag value of 0 hides that mode's radio, so only enabled modes can be chosen.
            if (sessionPrefs.readInt(EkoSenderPrefs.IMPS_STATUS_KEY, 0) == 0) {
                impsRadio.setVisibility(View.GONE);
            } else {
                impsRadio.setVisibility(View.VISIBLE);
            }

            if (sessionPrefs.readInt(EkoSenderPrefs.NEFT_STATUS_KEY, 0) == 0) {
                neftRadio.setVisibility(View.GONE);
            } else {
                neftRadio.setVisibility(View.VISIBLE);
            }


            // Default choice: IMPS when NEFT is off, NEFT when IMPS is off, and IMPS when both are
            // on.
            if (sessionPrefs.readInt(EkoSenderPrefs.NEFT_STATUS_KEY, 0) == 0) {
                impsRadio.setChecked(true);
            } else if (sessionPrefs.readInt(EkoSenderPrefs.IMPS_STATUS_KEY, 0) == 0) {
                neftRadio.setChecked(true);
            } else {
                impsRadio.setChecked(true);
            }

        }
        // pos indexes beneficiaryList directly, so it must match the order the adapter shows.
        selectedBeneficiary = beneficiaryList.get(pos);

        // Fills the summary lines as "name - mobile" and "bank - account" for the user to check
        // before sending.
        summaryNameView.setText(selectedBeneficiary.getRecipientName() + " - " + selectedBeneficiary.getRecipientMobile());

        summaryAccountView.setText(selectedBeneficiary.getBankName() + " - " + selectedBeneficiary.getAccountNo());


        //--------------Send Dialog-----------------//
        com.github.javiersantos.bottomdialogs.BottomDialog.Builder bottomDialogBuilder = new com.github.javiersantos.bottomdialogs.BottomDialog.Builder(this);
        bottomDialogBuilder.setTitle(getResources().getString(R.string.ntd_send_money));
        bottomDialogBuilder.setIcon(ApiConfig.getAppIcon());
        // Non-cancelable, so the sheet closes through its cancel button or after a successful
        // transfer.
        bottomDialogBuilder.setCancelable(false);
        bottomDialogBuilder.setCustomView(sendDialogView);
        sendDialog = bottomDialogBuilder.build();
        sendDialog.show();

    }

    /**
     * When PayUAddRecipient returns RESULT_OK, clears the list and repeats the lookup for the
     * mobile in the input field, which rebuilds the beneficiaries from the server reply.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == addRecipientRequestCode) {
            if (resultCode == RESULT_OK) {
                // Clearing first is needed because loginCustomer only appends to the list.
                beneficiaryList.clear();
                loginCustomer(senderMobile.getText().toString());
            }
        }
    }

    /**
     * Binds the screen views, creates the helpers, loads the states and wires every button. It
     * also inflates the send, registration and OTP sheet views once, each inside its own try
     * block, so a failure in one does not stop the others.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All the findViewById calls for the main screen depend on this layout being set first.
        setContentView(R.layout.payu_mt_sendmoney);

        submitButton = (LoadingButton) findViewById(R.id.btnSubmit);
        senderMobile = (EditText) findViewById(R.id.senderMob);
        senderInputLayout = (LinearLayout) findViewById(R.id.senderInputLayout);
        senderDetailLayout = (LinearLayout) findViewById(R.id.senderDetailLayout);
        recyclerContainer = (CoordinatorLayout) findViewById(R.id.swipe_refresh_layout_recycler_view);
        senderNameView = (TextView) findViewById(R.id.sender_name);
        senderMobileView = (TextView) findViewById(R.id.sender_mobile);
        senderLimitView = (TextView) findViewById(R.id.sender_limit);
        noDataView = (TextView) findViewById(R.id.nofound);
        senderOtp = (EditText) findViewById(R.id.senderOTP);
        addButton = (FloatingActionButton) findViewById(R.id.add_button);
        resendOtpView = (TextView) findViewById(R.id.resendOTPTxt);

        // Toolbar views are looked up through ViewIds rather than this module's R class.
        notificationImage = (ImageView) findViewById(ViewIds.notification_img);
        walletImage = (ImageView) findViewById(ViewIds.img_wallet);
        logoutImage = (ImageView) findViewById(ViewIds.logout_img);
        complainImage = (ImageView) findViewById(ViewIds.complain_img);
        LinearLayout toolbar = (LinearLayout) findViewById(ViewIds.toolbar);

        // BasePage is used here for its getStateList and buildSoapEnvelope methods.
        commonPage = new BasePage();
        // The preferences must exist before any lookup reply arrives, because loginCustomer saves
        // into them.
        sessionPrefs = new EkoSenderPrefs(this);

        beneficiaryList = new ArrayList<Beneficiary>();
        payUPage = new EKOBasePage();

        stateList = new ArrayList<StateBean>();
        // The empty list created on the line above is replaced by the one returned from the state
        // table.
        stateList = commonPage.getStateList(PayUMTSend.this, DatabaseHelper.stateInfoTable);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add button launches PayUAddRecipient for a result, so a successful add
                // triggers onActivityResult and reloads the beneficiaries.
                Intent in = new Intent(PayUMTSend.this, PayUAddRecipient.class);
                startActivityForResult(in, addRecipientRequestCode);
            }
        });

        //**********************Toolbar Buttons Click ****************************//

        walletImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchBalance();
            }
        });

        notificationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Implicit intents with the action package name plus ".NotificationList" (and
                // below ".LoginActivity" and ".LastRecharge") let this module open host-app
                // screens it does not reference directly.
                Intent celIntent = new Intent(getPackageName() + ".NotificationList");
                startActivity(celIntent);
                overridePendingTransition(AnimationResources.pull_in_right, AnimationResources.push_out_left);
            }
        });

        logoutImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The logout confirmation's Yes starts the login screen through its action; No
                // only dismisses the dialog.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PayUMTSend.this);

                // set title
                alertDialogBuilder.setTitle(StringResourceIds.app_name);

                // set dialog message
                alertDialogBuilder
                        .setMessage("Are you sure want to logout?")
                        .setPositiveButton("yES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                Intent in = new Intent(getPackageName() + ".LoginActivity");
                                PayUMTSend.this.startActivity(in);
                                overridePendingTransition(AnimationResources.pull_in_left, AnimationResources.push_out_right);
                            }
                        })
                        .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                ;

                //create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();

                // show alert
                alertDialog.show();

            }
        });

        complainImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The last-transactions screen opens only when there is a network connection
                    // and StatusHandler's status code is "0" after GetLastRecharge returns;
                    // otherwise its status message is shown.
                    if (BasePage.isNetworkConnected(PayUMTSend.this)) {
                        new LastRechargeRequest(PayUMTSend.this, new LastRechargeListener() {
                            @Override
                            public void onResult(ArrayList<LastRechargeItem> data) {
                                if (StatusHandler.getStatusCode().equals("0")) {

                                    Intent in = new Intent(getPackageName() + ".LastRecharge");
                                    // Passes the extra "backpage" with the value "hompage" to the
                                    // opened screen.
                                    in.putExtra("backpage", "hompage");
                                    PayUMTSend.this.startActivity(in);
                                    overridePendingTransition(AnimationResources.pull_in_left, AnimationResources.push_out_right);

                                } else {
                                    BasePage.showAlert(PayUMTSend.this, StatusHandler.getStatusMessage(), BusModuleDrawables.error);
                                }
                            }
                        }, "TRNNO", "SERNAME", "CUSTNO", "AMT", "STATUS", "TRNDATE", "OPRID", "STATUSMSG", "SERID", "SERTYPE").execute("GetLastRecharge");
                    } else {

                        BasePage.showAlert(PayUMTSend.this, PayUMTSend.this.getResources().getString(StringResourceIds.checkinternet), BusModuleDrawables.error);
                    }


                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Submit either starts the lookup (submitState 0) or verifies the sender OTP (submitState
        // 2); an empty mobile field stops both before any animation starts.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String mobile = senderMobile.getText().toString();
                // The two checks test the same condition.
                if (mobile.isEmpty() || mobile.equals("")) {
                    payUPage.showErrorDialog(PayUMTSend.this, "Kindly Provide Sender Mobile No.");
                    return;
                } else {
                    // The loading animation starts before the state branch, so the OTP-missing
                    // branch below must call loadingFailed itself.
                    submitButton.startLoading();

                    if (submitState == 0) {
                        loginCustomer(mobile);
                    } else if (submitState == 2) {
                        // Check Sender OTP
                        if (senderOtp.getText().toString().length() == 0) {
                            payUPage.showErrorDialog(PayUMTSend.this, "Kindly Provide OTP");
                            submitButton.loadingFailed();
                            return;
                        }
                        // Builds the verification request from the literal "NVC", the mobile field
                        // and the typed OTP.
                        String requestXML = MrRequestBuilder.buildCustomerOtpCheckRequest("NVC",
                                senderMobile.getText().toString(),
                                senderOtp.getText().toString()
                        );


                        final String verifyCustomerXML = commonPage.buildSoapEnvelope(requestXML, "PYU_VerifyCustomer");
                        ANRequest.PostRequestBuilder builder = AndroidNetworking.post(ApiConfig.getBaseUrl() + "DMRService.asmx");
                        builder.setContentType("application/soap+xml");
                        builder.setPriority(Priority.HIGH);
                        builder.addByteBody(verifyCustomerXML.getBytes());
                        builder.setTag("PYU_VerifyCustomer");
                        builder.build().getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String onlineResponse) {
                                Log.d(logTag, onlineResponse);
                                if (!onlineResponse.isEmpty()) {
                                    try {
                                        // On a non-empty reply the button shows success before
                                        // STCODE is read, so a rejected OTP still plays the
                                        // success animation and the error dialog follows.
                                        BasePage.dismissProgress();
                                        submitButton.loadingSuccessful();
                                        submitButton.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                submitButton.reset();

                                            }
                                        }, 2000);
                                        JSONObject rootObj = new JSONObject(onlineResponse.substring(onlineResponse.indexOf("{"), onlineResponse.lastIndexOf("}") + 1));
                                        JSONObject mrRespObj = rootObj.getJSONObject("MRRESP");

                                        int mrResponseCode = mrRespObj.getInt("STCODE");
                                        // After a successful verify, the OTP field and resend link
                                        // are hidden and the lookup runs again, which sets
                                        // submitState from its own result.
                                        if (mrResponseCode == 0) {

                                            payUPage.showSuccessDialog(PayUMTSend.this, mrRespObj.getString("STMSG"));

                                            senderOtp.setVisibility(View.GONE);
                                            resendOtpView.setVisibility(View.GONE);
                                            loginCustomer(senderMobile.getText().toString());
                                        } else {
                                            // A rejected OTP leaves submitState at 2, so the user
                                            // can correct it and press submit again.
                                            payUPage.showErrorDialog(PayUMTSend.this, mrRespObj.getString("STMSG"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        payUPage.showErrorDialog(PayUMTSend.this, getResources().getString(R.string.common_error));
                                        BasePage.dismissProgress();
                                    }
                                } else {
                                    submitButton.loadingFailed();
                                    payUPage.showErrorDialog(PayUMTSend.this, getResources().getString(R.string.common_error));
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                if (anError.getErrorCode() != 0) {
                                    Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                                    Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                                    Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                                }
                                BasePage.dismissProgress();
                                // A network error resets the button but keeps submitState at 2.
                                submitButton.loadingFailed();
                                payUPage.showErrorDialog(PayUMTSend.this, getResources().getString(R.string.common_error));

                            }
                        });
                    }
                }
            }
        });

        resendOtpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests the sender OTP again for the mobile in the input field under the tag
                // PYU_ResendCOTP.
                sendOtpRequest(
                        BasePage.buildSoapEnvelope(MrRequestBuilder.buildCustomerRequest("NRCOTP", senderMobile.getText().toString()),
                                "PYU_ResendCOTP"), "PYU_ResendCOTP");
            }
        });


        //============================ Send Money Dialog===============//
        try {
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated once with no parent; every later send sheet reuses this view and its
            // fields, so their contents persist between selections until cleared.
            sendDialogView = inflater.inflate(R.layout.payu_send_detail_custom_view, null);
            Button cancelSendButton = sendDialogView.findViewById(R.id.bottomDialog_cancel);
            Button sendButton = sendDialogView.findViewById(R.id.bottomDialog_send);
            sendAmount = (EditText) sendDialogView.findViewById(R.id.send_amount);
            smsPin = (EditText) sendDialogView.findViewById(R.id.smsPin);
            neftRadio = (RadioButton) sendDialogView.findViewById(R.id.radioNEFT);
            impsRadio = (RadioButton) sendDialogView.findViewById(R.id.radioIMPS);
            summaryNameView = (TextView) sendDialogView.findViewById(R.id.summary_recepient_name);
            summaryAccountView = (TextView) sendDialogView.findViewById(R.id.summary_recepient_acno);

            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This repeats the both-disabled check from onRecipientSelected using the
                    // saved flags.
                    if (sessionPrefs.readInt(EkoSenderPrefs.NEFT_STATUS_KEY, 0) == 0 &&
                            sessionPrefs.readInt(EkoSenderPrefs.IMPS_STATUS_KEY, 0) == 0) {
                        payUPage.showErrorDialog(PayUMTSend.this, "Temporary Services Not Available");
                        return;
                    }


                    String amount = sendAmount.getText().toString();
                    String smsPinS = smsPin.getText().toString();
                    // Only emptiness is checked here; the format of the amount is left to the
                    // service.
                    if (amount.length() <= 0) {
                        payUPage.showErrorDialog(PayUMTSend.this, "Kindly Enter Amount");
                        return;
                    } else if (!smsPinS.equals(StatusHandler.getSmsPwd())) {
                        // The typed PIN must equal StatusHandler.getSmsPwd() exactly, with no
                        // trimming.
                        payUPage.showErrorDialog(PayUMTSend.this, "Kindly Check SMS Pin");
                        return;
                    }

                    // An unchecked IMPS radio gives type 2, including when both radios are
                    // unchecked.
                    int type = (impsRadio.isChecked() ? 1 : 2);

                    // Fetch Charge
                    fetchTransactionCharge(amount, type);

                }
            });

            cancelSendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel drops the selection and resets the form, so a later transfer cannot
                    // reuse the previous beneficiary.
                    selectedBeneficiary = null;
                    sendAmount.setText("");
                    smsPin.setText("");
                    summaryNameView.setText("");
                    summaryAccountView.setText("");
                    impsRadio.setChecked(true);
                    sendDialog.dismiss();
                }
            });

        } catch (Exception e) {
            // If the send sheet fails to inflate, the error is shown at creation time, and the
            // fields inflated from it stay null.
            e.printStackTrace();
            payUPage.showErrorDialog(this, getResources().getString(R.string.common_error));
        }

        //============================ Registration Dialog===============//
        try {
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The registration view is also inflated once and reused each time the code-2 branch
            // of loginCustomer opens the sheet.
            registrationView = inflater.inflate(R.layout.payu_registration_custom_layout, null);
            Button cancelRegisterButton = registrationView.findViewById(R.id.bottomDialog_cancel);
            Button doRegisterButton = registrationView.findViewById(R.id.bottomDialog_register);

            registerMobile = (EditText) registrationView.findViewById(R.id.SenderMob);
            registerFirstName = (EditText) registrationView.findViewById(R.id.SenderFName);
            registerLastName = (EditText) registrationView.findViewById(R.id.SenderLName);
            addressLine1 = (EditText) registrationView.findViewById(R.id.SenderAddr1);
            addressLine2 = (EditText) registrationView.findViewById(R.id.SenderAddr2);
            addressLine3 = (EditText) registrationView.findViewById(R.id.SenderAddr3);
            pincode = (EditText) registrationView.findViewById(R.id.SenderPincode);
            city = (EditText) registrationView.findViewById(R.id.SenderCity);
            stateSpinner = (Spinner) registrationView.findViewById(R.id.senderState);
            // The adapter is built over the same stateList, so spinner positions and list indexes
            // match.
            StateSpinnerAdapter stateAdapter = new StateSpinnerAdapter(PayUMTSend.this, R.layout.listview_raw, stateList);
            stateAdapter.notifyDataSetChanged();
            stateSpinner.setAdapter(stateAdapter);

            boolean isSelected = false;
            // Preselects the first state whose id equals StatusHandler.getStateId() and copies its
            // name into the third address line; the loop stops at the first match.
            for (int i = 0; i < stateList.size(); i++) {
                if (stateList.get(i).getStateId() == StatusHandler.getStateId()) {
                    addressLine3.setText(stateList.get(i).getStateName());
                    stateSpinner.setSelection(i);
                    isSelected = true;
                }
                if (isSelected) break;
            }
            addressLine1.setText(StatusHandler.getAddress());
            addressLine2.setText(StatusHandler.getAddress());
            city.setText(StatusHandler.getAddress());
            pincode.setText(StatusHandler.getPincode());

            // Validates the fields in screen order and stops at the first failure, putting focus
            // on that field. It then sends the enrolment request with the state name taken from
            // stateList at the spinner position.
            doRegisterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String mobile = registerMobile.getText().toString();
                    String firstName = registerFirstName.getText().toString();
                    String lastName = registerLastName.getText().toString();
                    String address1 = addressLine1.getText().toString();
                    String address2 = addressLine2.getText().toString();
                    String address3 = addressLine3.getText().toString();
                    String pin = pincode.getText().toString();
                    String cityS = city.getText().toString();

                    if (mobile.isEmpty()) {
                        payUPage.showErrorDialog(PayUMTSend.this, "Kindly Provide Sender Mobile No.");
                        registerMobile.requestFocus();
                        return;
                    }
                    // The mobile must be exactly 10 characters. For example, "98765" is rejected,
                    // and so is any 11-character entry.
                    if (mobile.length() != 10) {
                        payUPage.showErrorDialog(PayUMTSend.this, "Kindly Provide 10 Digit Sender Mobile No.");
                        registerMobile.requestFocus();
                        return;
                    }
                    if (firstName.isEmpty()) {
                        payUPage.showErrorDialog(PayUMTSend.this, "Kindly Provide Sender Name");
                        registerFirstName.requestFocus();
                        return;
                    }
                    if (lastName.isEmpty()) {
                        payUPage.showErrorDialog(PayUMTSend.this, "Kindly Provide Sender Name");
                        registerLastName.requestFocus();
                        return;
                    }
                    if (address1.isEmpty()) {
                        payUPage.showErrorDialog(PayUMTSend.this, "Kindly Provide Sender Address");
                        addressLine1.requestFocus();
                        return;
                    }
                    if (address2.isEmpty()) {
                        payUPage.showErrorDialog(PayUMTSend.this, "Kindly Provide Sender Address");
                        addressLine2.requestFocus();
                        return;
                    }
                    if (address3.isEmpty()) {
                        payUPage.showErrorDialog(PayUMTSend.this, "Kindly Provide Sender Address");
                        addressLine3.requestFocus();
                        return;
                    }
                    if (pin.isEmpty()) {
                        payUPage.showErrorDialog(PayUMTSend.this, "Kindly Provide Sender Pincode");
                        pincode.requestFocus();
                        return;
                    }
                    if (cityS.isEmpty()) {
                        payUPage.showErrorDialog(PayUMTSend.this, "Kindly Provide Sender City");
                        city.requestFocus();
                        return;
                    }
                    // The spinner position is below 0 only when nothing is selected, for example
                    // when stateList is empty.
                    if (stateSpinner.getSelectedItemPosition() < 0) {
                        payUPage.showErrorDialog(PayUMTSend.this, "Kindly Select Sender State");
                        stateSpinner.requestFocus();
                        return;
                    }

                    // Builds the enrolment request from the literal "NCENR", the typed fields and
                    // the name of the selected state.
                    String requestXML = MrRequestBuilder.buildCustomerDetailRequest("NCENR",
                            mobile, firstName, lastName, address1, address2, address3,
                            pin, cityS, stateList.get(stateSpinner.getSelectedItemPosition())
                                    .getStateName()
                    );
                    final String enrollXML = commonPage.buildSoapEnvelope(requestXML, "PYU_CustomerEnroll");
                    // Every reply path dismisses this progress indicator before showing a dialog.
                    BasePage.showProgress(PayUMTSend.this);
                    ANRequest.PostRequestBuilder builder = AndroidNetworking.post(ApiConfig.getBaseUrl() + "DMRService.asmx");
                    builder.setContentType("application/soap+xml");
                    builder.setPriority(Priority.HIGH);
                    builder.addByteBody(enrollXML.getBytes());
                    builder.setTag("PYU_CustomerEnroll");
                    builder.build().getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String onlineResponse) {
                            Log.d(logTag, onlineResponse);
                            if (!onlineResponse.isEmpty()) {
                                try {
                                    onlineResponse = onlineResponse.substring(onlineResponse.indexOf("{"), onlineResponse.lastIndexOf("}") + 1);
                                    JSONObject rootObj = new JSONObject(onlineResponse);
                                    Log.d(logTag, rootObj + "");

                                    JSONObject mrRespObj = rootObj.getJSONObject("MRRESP");
                                    int stCode = mrRespObj.getInt("STCODE");
                                    // Progress is dismissed once STCODE has been parsed, so both
                                    // outcomes below start with it closed.
                                    BasePage.dismissProgress();
                                    // On success, an OTPREQ field in the reply decides between the
                                    // OTP sheet and a plain success dialog.
                                    if (stCode == 0) {

                                        // Check OTP Flag
                                        if (mrRespObj.has("OTPREQ")) {
                                            int OTPREQ = mrRespObj.getInt("OTPREQ");
                                            // Whenever OTPREQ is present, the registration sheet
                                            // closes and its mobile field is cleared; its other
                                            // fields are left as typed.
                                            otpMode = 1;
                                            registerMobile.setText("");
                                            registrationDialog.dismiss();

                                            // OTPREQ 1 copies the mobile into the main input
                                            // field, which the OTP sheet's verify request reads,
                                            // and opens the sheet in customer mode.
                                            if (OTPREQ == 1) {
                                                // Open OTP dialog
                                                otpMode = 1;
                                                senderMobile.setText(mobile);
                                                com.github.javiersantos.bottomdialogs.BottomDialog.Builder dbBuilder = new com.github.javiersantos.bottomdialogs.BottomDialog.Builder(PayUMTSend.this);
                                                dbBuilder.setTitle("Add Customer OTP");
                                                dbBuilder.setIcon(ApiConfig.getAppIcon());
                                                dbBuilder.setCancelable(false);
                                                dbBuilder.setCustomView(otpView);

                                                otpDialog = dbBuilder.build();
                                                otpDialog.show();
                                            } else {
                                                // Any other OTPREQ value, or no OTPREQ at all, shows
                                                // the server message; its OK button starts the
                                                // lookup for the newly registered mobile.
                                                otpMode = 0;
                                                com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog dialogBuilder = new com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog(PayUMTSend.this);
                                                dialogBuilder.setTitle(ApiConfig.getAppName());
                                                dialogBuilder.setMessage(mrRespObj.getString("STMSG"));
                                                dialogBuilder.setColoredCircle(R.color.dialogSuccessBackgroundColor);
                                                dialogBuilder.setDialogIconAndColor(BusModuleDrawables.ic_success, R.color.white);
                                                dialogBuilder.setCancelable(false);
                                                dialogBuilder.setPositiveButtonText(getString(StringResourceIds.dialog_ok_button));
                                                dialogBuilder.setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
                                                dialogBuilder.setPositiveButtonTextColor(R.color.white);
                                                dialogBuilder.setPositiveButtonClick(new com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure() {
                                                    @Override
                                                    public void exec() {
                                                        // The lookup is started from the dialog button, so
                                                        // the button animation is started here rather than
                                                        // by a submit click.
                                                        submitButton.startLoading();
                                                        senderMobile.setText(mobile);
                                                        loginCustomer(mobile);
                                                    }
                                                });
                                                dialogBuilder.show();


                                            }
                                        } else {
                                            otpMode = 0;
                                            com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog dialogBuilder = new com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog(PayUMTSend.this);
                                            dialogBuilder.setTitle(ApiConfig.getAppName());
                                            dialogBuilder.setMessage(mrRespObj.getString("STMSG"));
                                            dialogBuilder.setColoredCircle(R.color.dialogSuccessBackgroundColor);
                                            dialogBuilder.setDialogIconAndColor(BusModuleDrawables.ic_success, R.color.white);
                                            dialogBuilder.setCancelable(false);
                                            dialogBuilder.setPositiveButtonText(getString(StringResourceIds.dialog_ok_button));
                                            dialogBuilder.setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
                                            dialogBuilder.setPositiveButtonTextColor(R.color.white);
                                            dialogBuilder.setPositiveButtonClick(new com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure() {
                                                @Override
                                                public void exec() {
                                                    submitButton.startLoading();
                                                    senderMobile.setText(mobile);
                                                    loginCustomer(mobile);
                                                }
                                            });
                                            dialogBuilder.show();
                                        }

                                    } else {
                                        // A failed enrolment shows the server message and keeps
                                        // the registration sheet open for changes.
                                        payUPage.showErrorDialog(PayUMTSend.this, mrRespObj.getString("STMSG"));
                                    }
                                } catch (Exception e) {
                                    BasePage.dismissProgress();
                                    payUPage.showErrorDialog(PayUMTSend.this, getResources().getString(R.string.common_error));
                                    e.printStackTrace();
                                }
                            } else {
                                BasePage.dismissProgress();
                                payUPage.showErrorDialog(PayUMTSend.this, getResources().getString(R.string.common_error));
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // Progress is dismissed before logging, so it closes even if logging
                            // fails.
                            BasePage.dismissProgress();
                            if (anError.getErrorCode() != 0) {
                                Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                                Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                                Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            payUPage.showErrorDialog(PayUMTSend.this, getResources().getString(R.string.common_error));
                        }
                    });

                }
            });

            cancelRegisterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    registerMobile.setText("");
                    registerFirstName.setText("");
                    registerLastName.setText("");
                    addressLine1.setText("");
                    addressLine2.setText("");
                    addressLine3.setText("");
                    pincode.setText("");
                    city.setText("");
                    // Resets the spinner to the first state and sets otpMode back to 0 along with
                    // the cleared fields.
                    stateSpinner.setSelection(0);
                    registrationDialog.dismiss();
                    otpMode = 0;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        // OTP Dialog
        try {
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The OTP sheet view serves both customer verification and beneficiary deletion;
            // otpMode, set by whoever opens the sheet, picks the request.
            otpView = inflater.inflate(R.layout.payu_db_otp_custom_layout, null);
            Button cancelOTPRegisterButton = otpView.findViewById(R.id.bottomDialog_cancel);
            Button doRegisterOTPButton = otpView.findViewById(R.id.bottomDialog_submit);
            benOtp = (EditText) otpView.findViewById(R.id.benOTP);
            resendDbOtpView = (TextView) otpView.findViewById(R.id.resendDBOTPTxt);

            cancelOTPRegisterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    benOtp.setText("");
                    // Enables the deletion-OTP resend link again, which a successful resend had
                    // disabled.
                    resendDbOtpView.setEnabled(true);
                    otpDialog.dismiss();
                }
            });

            // Sends the typed OTP: otpMode 1 verifies the customer whose mobile is in the main
            // input field; any other value confirms deletion of pendingRecipientNo for the sender
            // saved in preferences.
            doRegisterOTPButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String otp = benOtp.getText().toString();
                    if (otp.isEmpty() || otp.equals("")) {
                        payUPage.showErrorDialog(PayUMTSend.this, "Kindly Enter OTP");
                        return;
                    }
                    String senderXML = "";
                    String tag = "";
                    // Shown before the request is built; every reply path dismisses it.
                    BasePage.showProgress(PayUMTSend.this);
                    if (otpMode == 1) {
                        senderXML = MrRequestBuilder.buildCustomerOtpCheckRequest("NVC",
                                senderMobile.getText().toString(),
                                otp
                        );
                        tag = "PYU_VerifyCustomer";
                    } else {
                        // The deletion request uses the literal "NSDBOTP", the saved sender
                        // mobile, the pending recipient number and the OTP.
                        senderXML = MrRequestBuilder.buildCustomerOtpRequest("NSDBOTP",
                                sessionPrefs.readString(EkoSenderPrefs.SENDER_MOB_KEY, ""),
                                pendingRecipientNo,
                                otp
                        );
                        tag = "PYU_SubmitDBOTP";
                    }
                    // The same variable holds the envelope for both modes, even though its name
                    // refers to deletion.
                    final String deleteBenXML = commonPage.buildSoapEnvelope(senderXML, tag);
                    ANRequest.PostRequestBuilder builder = AndroidNetworking.post(ApiConfig.getBaseUrl() + "DMRService.asmx");
                    builder.setContentType("application/soap+xml");
                    builder.setPriority(Priority.HIGH);
                    builder.addByteBody(deleteBenXML.getBytes());
                    builder.setTag(tag);
                    builder.build().getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String onlineResponse) {
                            Log.d(logTag, onlineResponse);
                            if (!onlineResponse.isEmpty()) {
                                try {
                                    BasePage.dismissProgress();
                                    JSONObject rootObj = new JSONObject(onlineResponse.substring(onlineResponse.indexOf("{"), onlineResponse.lastIndexOf("}") + 1));
                                    Log.d(logTag, rootObj + "");
                                    JSONObject mrRespObj = rootObj.getJSONObject("MRRESP");
                                    int stCode = mrRespObj.getInt("STCODE");

                                    // On STCODE 0 the OTP sheet closes. Customer mode then runs
                                    // the lookup again, and deletion mode rebuilds the list from
                                    // the reply.
                                    if (stCode == 0) {
                                        otpDialog.dismiss();

                                        if (otpMode == 1) {
                                            payUPage.showSuccessDialog(PayUMTSend.this, mrRespObj.getString("STMSG"));
                                            loginCustomer(senderMobile.getText().toString());
                                        } else {
                                            // The list is cleared first, so the reply fully
                                            // replaces it.
                                            beneficiaryList.clear();
                                            JSONObject jo;
                                            // STMSG holds the remaining beneficiaries, as an array
                                            // for several or as an object for one. An object
                                            // without RNO, or any other type, leaves the list
                                            // empty.
                                            Object beneficiaryObj = mrRespObj.get("STMSG");
                                            if (beneficiaryObj instanceof JSONArray) {
                                                JSONArray beneficiaryArray = mrRespObj.getJSONArray("STMSG");

                                                for (int rc = 0; rc < beneficiaryArray.length(); rc++) {
                                                    jo = beneficiaryArray.getJSONObject(rc);

                                                    Beneficiary benBean = new Beneficiary();
                                                    benBean.setRecipientNo(jo.getString("RNO"));
                                                    benBean.setRecipientId(jo.getString("RID"));
                                                    benBean.setRecipientName(jo.getString("RNM"));
                                                    benBean.setRecipientMobile(jo.getString("RMNO"));
                                                    benBean.setBankName(jo.getString("RBNM"));
                                                    benBean.setIfsc(jo.getString("RIFSC"));
                                                    benBean.setAccountNo(jo.getString("RACNO"));
                                                    benBean.setAccountStatus(jo.getInt("ASTATUS"));

                                                    beneficiaryList.add(benBean);
                                                }
                                            } else if (beneficiaryObj instanceof JSONObject) {
                                                jo = mrRespObj.getJSONObject("STMSG");
                                                if (jo.has("RNO")) {

                                                    Beneficiary benBean = new Beneficiary();
                                                    benBean.setRecipientNo(jo.getString("RNO"));
                                                    benBean.setRecipientId(jo.getString("RID"));
                                                    benBean.setRecipientName(jo.getString("RNM"));
                                                    benBean.setRecipientMobile(jo.getString("RMNO"));
                                                    benBean.setBankName(jo.getString("RBNM"));
                                                    benBean.setIfsc(jo.getString("RIFSC"));
                                                    benBean.setAccountNo(jo.getString("RACNO"));
                                                    benBean.setAccountStatus(jo.getInt("ASTATUS"));

                                                    beneficiaryList.add(benBean);
                                                }
                                            }
                                            // The OTP field is cleared only in deletion mode.
                                            benOtp.setText("");
                                            payUPage.showSuccessDialog(PayUMTSend.this, "Beneficiary Deleted Successfully");

                                            // A non-empty list refills the adapter, and
                                            // notifyDataSetChanged redraws it; an empty list
                                            // switches to the no-data view.
                                            if (beneficiaryList != null && beneficiaryList.size() > 0) {
                                                beneficiaryAdapter.clearItems();
                                                beneficiaryAdapter.setItems(beneficiaryList);
                                                beneficiaryAdapter.notifyDataSetChanged();
                                            } else {
                                                noDataView.setVisibility(View.VISIBLE);
                                                recyclerContainer.setVisibility(View.GONE);
                                            }
                                        }
                                    } else {
                                        // A rejected OTP keeps the sheet open with the typed OTP
                                        // still in place.
                                        payUPage.showErrorDialog(PayUMTSend.this, mrRespObj.getString("STMSG"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    payUPage.showErrorDialog(PayUMTSend.this, getResources().getString(R.string.common_error));
                                    BasePage.dismissProgress();
                                }
                            } else {
                                BasePage.dismissProgress();
                                payUPage.showErrorDialog(PayUMTSend.this, getResources().getString(R.string.common_error));
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                                Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                                Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            BasePage.dismissProgress();
                            payUPage.showErrorDialog(PayUMTSend.this, getResources().getString(R.string.common_error));
                        }
                    });
                }
            });

            // Requests a new OTP for the current mode: the sender OTP for a new customer (otpMode
            // 1), otherwise the deletion OTP for pendingRecipientNo.
            resendDbOtpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Resend OTP for Add Customer or Delete Beneficiary
                    String otpXML = "", tag = "";
                    // Shows progress here; sendOtpRequest dismisses it when a reply or an error
                    // arrives.
                    BasePage.showProgress(PayUMTSend.this);
                    if (otpMode == 1) {
                        otpXML = MrRequestBuilder.buildCustomerRequest("NRCOTP",
                                senderMobile.getText().toString());
                        tag = "PYU_ResendCOTP";

                    } else {
                        // The deletion resend uses the literal "NRDBOTP" with the saved sender
                        // mobile and the pending recipient number.
                        otpXML = MrRequestBuilder.buildCustomerQueryRequest(
                                "NRDBOTP",
                                sessionPrefs.readString(EkoSenderPrefs.SENDER_MOB_KEY, ""),
                                pendingRecipientNo
                        );
                        tag = "PYU_ResendDBOTP";
                    }

                    // The envelope's method name and the tag passed on are the same string, and
                    // that string also decides which field sendOtpRequest fills.
                    otpXML = BasePage.buildSoapEnvelope(otpXML, tag);
                    sendOtpRequest(otpXML, tag);
                }
            });


        } catch (Exception e) {
            // A failure while inflating the OTP sheet leaves otpView null, so a later showing of
            // the sheet has no view to place in it.
            e.printStackTrace();
            BasePage.dismissProgress();
            payUPage.showErrorDialog(this, getResources().getString(R.string.common_error));
        }

    }
}
