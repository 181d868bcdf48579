/*
 * Runs the sender side of a money-transfer screen: a typed sender mobile number is sent in a login
 * request, and the reply either shows the sender and their recipients or leads into registration,
 * OTP verification or eKYC with fingerprint or face capture. Every server call wraps an MRREQ XML
 * string with BasePage.buildSoapEnvelope, posts it to DMRService.asmx, cuts the JSON between the
 * first "{" and the last "}" of the reply and branches on MRRESP.STCODE. Picking a recipient opens
 * the send dialog, which fetches a charge and OTP reference, then a confirmation dialog whose OK
 * posts the transfer. Fields such as otpState, otpRequestType, otpReference, pidData,
 * fingerPackage and selectedRecipient carry state between these asynchronous steps. The charge and
 * transfer requests first need latitude, longitude and accuracy in StatusHandler.
 */
package com.solritra.nppmoneytransfer;

import com.TelbeVik.StringResourceIds;
import com.TelbeVik.BusModuleDrawables;
import com.TelbeVik.ViewIds;
import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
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
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.solritra.ekomoneytransfer.EkoSenderPrefs;
import com.solritra.nppmoneytransfer.Beans.Beneficiary;
import com.solritra.nppmoneytransfer.Interface.TransactionListener;
import com.solritra.nppmoneytransfer.adapter.RecipientAdapter;
import com.solritra.nppmoneytransfer.utils.XmlParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Its TransactionListener methods (recipient selected, deleted, added) are entry points called
 * from outside this class, and RecipientAdapter is constructed with this activity;
 * PermissionListener lets the PermissionHelper built in requestLocationUpdates call back into
 * onPermissionsGranted.
 */
public class NPPMTSend extends LocationActivity implements TransactionListener,
        com.caltenex.permissionmadeeasy.intefaces.PermissionListener {
    private LoadingButton submitButton;
    private EditText senderMobileInput;
    private LinearLayout senderInputLayout;
    private LinearLayout senderDetailLayout;
    private CoordinatorLayout recipientCoordinator;
    ImageView notificationImage;
    ImageView walletImage;
    ImageView logoutImage;
    ImageView complainImage;
    private FloatingActionButton addRecipientButton;
    private TextView senderNameText;
    private TextView senderMobileText;
    private TextView senderLimitText;
    private TextView notFoundText;
    private EditText otpInput;
    private TextView resendOtpText;
    private TextView resendDbOtpText;
    private RadioButton impsRadio;
    private RadioButton neftRadio;
    private ArrayList<Beneficiary> recipientList;
    /**
     * The submit button acts on 0 by calling loginCustomer and on 2 by verifying the OTP in
     * otpInput. A successful login sets 1; login status 3 sets 2; failures in the eKYC, login and
     * OTP-generation callbacks set it back to 0.
     */
    private int otpState = 0;
    private String logTag = NPPMTSend.class.getSimpleName();
    /**
     * Stays true until a login succeeds; while true, onCreateOptionsMenu hides every menu item.
     * loginCustomer clears it and calls invalidateOptionsMenu so the menu is rebuilt with its
     * items visible.
     */
    private boolean noCustomerSelected = true;
    private EditText sendAmountInput;
    private EditText smsPinInput;
    private TextView recipientNameText;
    private TextView recipientAccountText;
    /**
     * Written by onRecipientDeleted and read by the OTP dialog's submit and resend handlers
     * whenever otpRequestType is not 1, so it must be set before the delete-OTP dialog is used.
     */
    private String deleteRecipientNumber;
    private EditText beneficiaryOtpInput;
    /**
     * Selects what the shared OTP dialog does: 1 after a customer enrollment that needs OTP, 2
     * after a recipient delete that needs OTP, 0 otherwise. The submit and resend handlers test
     * only for 1; any other value takes the beneficiary-delete requests.
     */
    private int otpRequestType = 0;
    private NPPBasePage nppBasePage;
    private ArrayList<StateBean> stateList;
    private BasePage basePageHelper;
    private EkoSenderPrefs preferenceHelper;
    /**
     * Bound by showRegistrationDialog to views of registrationView; they keep their text between
     * showings because the same view is reused.
     */
    private EditText registerMobileInput, senderFirstNameInput,senderLastNameInput, senderAddress1Input,
            senderAddress2Input, senderAddress3Input, senderPincodeInput, senderCityInput;
    private Spinner senderStateSpinner;
    /**
     * Each is inflated once, in onCreate or showRegistrationDialog, and passed as the custom view
     * of a new BottomDialog every time that dialog is shown, so typed values and listeners survive
     * between showings.
     */
    private View sendDetailView, registrationView, deleteOtpView;
    private com.github.javiersantos.bottomdialogs.BottomDialog deleteOtpDialog;
    private com.github.javiersantos.bottomdialogs.BottomDialog registrationDialog;
    private com.github.javiersantos.bottomdialogs.BottomDialog sendMoneyDialog;
    private com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility locationUtility;
    private com.caltenex.permissionmadeeasy.helper.PermissionHelper permissionHelper;
    /**
     * The same code is used for ActivityCompat.requestPermissions and for the PermissionHelper
     * builder; onRequestPermissionsResult only reacts when it matches.
     */
    private int permissionRequestCode = 5000;
    /**
     * Starts as fine plus coarse location in onCreate; fetchLastLocation replaces it with fine
     * only before asking for live updates.
     */
    String[] requiredPermissions;
    String senderMobileNo;
    /**
     * Static, so the value is shared by every instance of this activity; the submit handler writes
     * the typed number here and requestOtp reads it.
     */
    static String customerNumber;
    /**
     * Package name of the RD service app chosen in a device spinner, looked up from the
     * RDservicePackage array at the same index as the chosen RDserviceType label. Stays "" until a
     * device other than position 0 is chosen; both the INFO and CAPTURE intents are limited to it.
     */
    String fingerPackage = "";
    /**
     * Request codes that onActivityResult uses to tell the RD service info reply from the
     * fingerprint capture reply.
     */
    int fingerInfoRequestCode = 7006;
    int fingerCaptureRequestCode = 7000;
    /**
     * Holds the capture result: raw PID XML straight after capture, then the Base64 of its UTF-8
     * bytes once XmlParser reports error code "0". It is reset to "" when a KYC option or device
     * changes, when a capture starts and at the start of every successful activity result, so an
     * old capture is never sent with new settings.
     */
    String pidData = "";
    /**
     * Set to the STMSG of a successful charge reply and shown as the Charge line of the
     * confirmation text; cleared when the charge request fails.
     */
    String chargeMessage = "";
    /**
     * Set by the charge reply and replaced by each successful requestOtp reply; sendTransaction
     * sends whichever value was stored last as OTPREF.
     */
    String otpReference = "";
    Dialog kycDialog;
    /**
     * Maps each kyctypeoption label to the kyctypeid entry at the same index, so the KYC submit
     * can turn the chosen label into an id.
     */
    HashMap<String, String> kycTypeIdMap;
    Spinner kycStatusSpinner;
    Spinner serviceOptionSpinner;
    Button kycSubmitButton;
    EditText aadhaarInput;
    TextView customerNumberText;
    RecyclerView recipientRecyclerView;
    private RecipientAdapter recipientAdapter;
    /**
     * Maps each RDserviceType label to the RDservicePackage entry at the same index for the KYC
     * dialog's device spinner.
     */
    HashMap<String, String> serviceTypePackageMap;
    /**
     * Rebound by showKycDialog and by showTransactionConfirm to the views of whichever of those
     * dialogs was opened last; the capture handlers update the tick images through these fields.
     */
    LinearLayout fingerCaptureLayout,faceCaptureLayout;
    ImageView fingerDoneImage,faceDoneImage;
    TextView serviceLabelText;
    Dialog transactionDialog ;
    /**
     * Parsed from kycTypeIdMap by the KYC submit button and read by showKycConfirm when it sends
     * the eKYC request.
     */
    int kycTypeId;
    int faceCaptureRequestCode = 100;
    /**
     * Set from recipientList in onRecipientSelected and cleared by the send dialog's cancel
     * button; the charge request and the transfer both read its recipient number.
     */
    private Beneficiary selectedRecipient;

    /**
     * Sends the captured eKYC for a customer and, on STCODE 0, opens the registration dialog with
     * the customer number already filled in, so a passed eKYC leads straight into enrollment.
     * Reached only through showKycConfirm after the KYC dialog has checked the option, the Aadhaar
     * input and pidData.
     */
    private void sendCustomerEkyc(final String adrno, final String cusno, int kycypeId) {
        // The customer number, Aadhaar number and PID pass through xmlText so characters such as &
        // or < cannot break the XML; the KYC type is an int and the location strings come from
        // StatusHandler and go in as they are.
        String smsXML = "<MRREQ><REQTYPE>NCEKYC</REQTYPE><MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD><CUSTOMERNO>" + xmlText(cusno) + "</CUSTOMERNO><ADRNO>" + xmlText(adrno) + "</ADRNO><PID>" + xmlText(pidData) + "</PID><KYCTYP>" + kycypeId + "</KYCTYP><LT>" + StatusHandler.getLatitude() + "</LT><LG>" + StatusHandler.getLongitude() + "</LG><GAC>" + StatusHandler.getAccuracy() + "</GAC></MRREQ>";
        String envelopeRequest = BasePage.buildSoapEnvelope(smsXML, "NPP_CustomerEKYC");
        // The progress dialog opened here is closed as the first step of both onResponse and
        // onError.
        BasePage.showProgress(NPPMTSend.this);
        AndroidNetworking.post(ApiConfig.getBaseUrl() + "DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(envelopeRequest.getBytes())
                .setTag("NPP_CustomerEKYC")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        BasePage.dismissProgress();
                        String responseString;
                        // An empty reply shows nothing at all; the progress dialog is already
                        // closed above.
                        if (!response.isEmpty()) {
                            try {
                                // The SOAP reply wraps a JSON text, so the part from the first "{"
                                // to the last "}" inclusive is parsed; for
                                // "<r>{\"MRRESP\":{\"STCODE\":0}}</r>" that is
                                // {"MRRESP":{"STCODE":0}}. With no brace both indexes are -1,
                                // substring(-1, 0) throws, and the catch shows the common error.
                                int first = response.indexOf("{");
                                int last = response.lastIndexOf("}");
                                responseString = response.substring(first, last + 1);
                                JSONObject payloadJson = new JSONObject(responseString);
                                Log.d(logTag, "" + payloadJson);
                                JSONObject payloadObj = payloadJson.getJSONObject("MRRESP");
                                int statusCode = payloadObj.getInt("STCODE");
                                if (statusCode == 0) {
                                    View view = NPPMTSend.this.getCurrentFocus();
                                    if (view != null) {
                                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                    }
                                    // registerMobileInput belongs to registrationView, so filling
                                    // it before building the dialog shows the number once the
                                    // dialog opens.
                                    registerMobileInput.setText(cusno);
                                    com.github.javiersantos.bottomdialogs.BottomDialog.Builder builder = new com.github.javiersantos.bottomdialogs.BottomDialog.Builder(NPPMTSend.this);
                                    builder.setTitle(getResources().getString(R.string.ntd_registration));
                                    builder.setIcon(ApiConfig.getAppIcon());
                                    builder.setCancelable(false);
                                    builder.setCustomView(registrationView);
                                    registrationDialog = builder.build();
                                    registrationDialog.show();
                                } else {
                                    nppBasePage.showErrorDialog(NPPMTSend.this, payloadObj.getString("STMSG"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                nppBasePage.showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                                // Resetting to 0 makes the next submit start over with a login.
                                otpState = 0;
                            }
                        }
                    }
                    @Override
                    public void onError(ANError error) {
                        BasePage.dismissProgress();
                        // A non-zero AndroidNetworking error code means the server answered with
                        // an error status and a body worth logging; with zero only the error
                        // detail is available.
                        if (error.getErrorCode() != 0) {
                            Log.d(logTag, "onError errorCode : " + error.getErrorCode());
                            Log.d(logTag, "onError errorBody : " + error.getErrorBody());
                            Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                        }
                        nppBasePage.showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                        otpState = 0;
                    }
                });
    }
    /**
     * Logs a customer in with an NCSL request and updates the screen from the reply; no progress
     * dialog is used, the submit button's loading state shows progress instead. Recipients from
     * the reply are appended to recipientList, which is not cleared here, so callers that reload
     * the list (onActivityResult) clear it first.
     */
    private void loginCustomer(final String cusno) {
        String smsXML = MrRequestBuilder.buildLocationUpdateRequest("NCSL", cusno, StatusHandler.getLatitude(), StatusHandler.getLongitude(), StatusHandler.getAccuracy());
        String envelopeRequest = BasePage.buildSoapEnvelope(smsXML, "NPP_CustomerLogin");
        AndroidNetworking.post(ApiConfig.getBaseUrl() + "DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(envelopeRequest.getBytes())
                .setTag("NPP_CustomerLogin")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        String responseString;
                        // With an empty reply the else branch fails the button and shows the
                        // common error.
                        if (!response.isEmpty()) {
                            try {
                                int first = response.indexOf("{");
                                int last = response.lastIndexOf("}");
                                responseString = response.substring(first, last + 1);
                                JSONObject payloadJson = new JSONObject(responseString);
                                Log.d(logTag, "" + payloadJson);
                                JSONObject payloadObj = payloadJson.getJSONObject("MRRESP");
                                int statusCode = payloadObj.getInt("STCODE");
                                // 0: logged in, 2: not registered, 3: OTP verification pending, 4: eKYC required
                                if (statusCode == 0) {

                                    // The success animation is reset after 2000 ms so the button
                                    // can be used again.
                                    submitButton.loadingSuccessful();
                                    submitButton.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            submitButton.reset();
                                        }
                                    }, 2000L);
                                    // From here the submit button's otpState branches no longer
                                    // call loginCustomer or the verify request.
                                    otpState = 1;
                                    View view = NPPMTSend.this.getCurrentFocus();
                                    if (view != null) {
                                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                    }
                                    // Every key read from STMSG must be present; a missing CNO,
                                    // LIMIT or similar throws into the catch, which fails the
                                    // button and shows the common error.
                                    JSONObject stmsgObject = payloadObj.getJSONObject("STMSG");
                                    // saveSenderDetails keeps the logged-in customer. Transfers,
                                    // charges and recipient selection read SENDER_MOB_KEY,
                                    // IMPS_STATUS_KEY and NEFT_STATUS_KEY back from EkoSenderPrefs.
                                    preferenceHelper.saveSenderDetails(stmsgObject.getInt("CNO"),
                                            stmsgObject.getString("CMNO"),
                                            stmsgObject.getString("CNM"),
                                            stmsgObject.getString("LIMIT"),
                                            stmsgObject.getString("RVC"),
                                            stmsgObject.getInt("IMPS"),
                                            stmsgObject.getInt("NEFT"),
                                            stmsgObject.getInt("LOCATION"), "");
                                    // The header shows CNM, CMNO and LIMIT; LIMIT is later
                                    // replaced by the value in each successful transfer reply.
                                    senderNameText.setText(stmsgObject.getString("CNM"));
                                    senderMobileText.setText(stmsgObject.getString("CMNO"));
                                    senderLimitText.setText(stmsgObject.getString("LIMIT"));
                                    // RECP comes as an array when there are several recipients and
                                    // as a single object when there is one; both shapes are turned
                                    // into Beneficiary objects with the same keys. When RECP is
                                    // absent, the recycler and the not-found text are left as they
                                    // are.
                                    if (stmsgObject.has("RECP")) {
                                        Object recipients = stmsgObject.get("RECP");
                                        if (recipients instanceof JSONArray) {
                                            JSONArray beneArray = stmsgObject.getJSONArray("RECP");
                                            for (int s = 0; s < beneArray.length(); s++) {
                                                JSONObject beneficiary = beneArray.getJSONObject(s);
                                                Beneficiary beneficiaryObj = new Beneficiary();
                                                beneficiaryObj.setRecipientNo(beneficiary.getString("RNO"));
                                                beneficiaryObj.setRecipientId(beneficiary.getString("RID"));
                                                beneficiaryObj.setRecipientName(beneficiary.getString("RNM"));
                                                beneficiaryObj.setRecipientMobile(beneficiary.getString("RMNO"));
                                                beneficiaryObj.setBankName(beneficiary.getString("RBNM"));
                                                beneficiaryObj.setIfsc(beneficiary.getString("RIFSC"));
                                                beneficiaryObj.setAccountNo(beneficiary.getString("RACNO"));
                                                beneficiaryObj.setAccountStatus(beneficiary.getInt("ASTATUS"));
                                                recipientList.add(beneficiaryObj);
                                            }

                                        } else if (recipients instanceof JSONObject) {
                                            JSONObject beneficiary = stmsgObject.getJSONObject("RECP");
                                            Beneficiary beneficiaryObj = new Beneficiary();
                                            beneficiaryObj.setRecipientNo(beneficiary.getString("RNO"));
                                            beneficiaryObj.setRecipientId(beneficiary.getString("RID"));
                                            beneficiaryObj.setRecipientName(beneficiary.getString("RNM"));
                                            beneficiaryObj.setRecipientMobile(beneficiary.getString("RMNO"));
                                            beneficiaryObj.setBankName(beneficiary.getString("RBNM"));
                                            beneficiaryObj.setIfsc(beneficiary.getString("RIFSC"));
                                            beneficiaryObj.setAccountNo(beneficiary.getString("RACNO"));
                                            beneficiaryObj.setAccountStatus(beneficiary.getInt("ASTATUS"));
                                            recipientList.add(beneficiaryObj);

                                        }
                                        // At least one recipient builds the recycler and adapter;
                                        // an empty list shows the not-found text and hides the
                                        // recipient area.
                                        if (recipientList != null && recipientList.size() > 0) {
                                            setupRecyclerView();
                                        } else {
                                            notFoundText.setVisibility(View.VISIBLE);
                                            recipientCoordinator.setVisibility(View.GONE);
                                        }
                                    }

                                    // Marking a customer as selected and rebuilding the menu makes
                                    // the add-beneficiary item visible; the number input is then
                                    // replaced by the sender detail panel.
                                    noCustomerSelected = false;
                                    NPPMTSend.this.invalidateOptionsMenu();
                                    senderInputLayout.setVisibility(View.GONE);
                                    senderDetailLayout.setVisibility(View.VISIBLE);
                                } else if (statusCode == 2) {
                                    submitButton.loadingFailed();
                                    com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog alert = new com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog(NPPMTSend.this);
                                    alert.setTitle(ApiConfig.getAppName());
                                    alert.setMessage(payloadObj.getString("STMSG"));
                                    alert.setColoredCircle(R.color.dialogErrorBackgroundColor);
                                    alert.setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white);
                                    alert.setCancelable(true);
                                    alert.setButtonText(getString(R.string.dialog_ok_button));
                                    alert.setButtonBackgroundColor(R.color.dialogErrorBackgroundColor);
                                    alert.setButtonText(getString(R.string.dialog_ok_button));
                                    // The closure runs when the error dialog's button is pressed;
                                    // registrationView must already have been inflated by
                                    // showRegistrationDialog in onCreate.
                                    alert.setErrorButtonClick(new com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure() {
                                        @Override
                                        public void exec() {
                                            registerMobileInput.setText(cusno);
                                            com.github.javiersantos.bottomdialogs.BottomDialog.Builder builder = new com.github.javiersantos.bottomdialogs.BottomDialog.Builder(NPPMTSend.this);
                                            builder.setTitle(getResources().getString(R.string.ntd_registration));
                                            builder.setIcon(ApiConfig.getAppIcon());
                                            builder.setCancelable(false);
                                            builder.setCustomView(registrationView);
                                            registrationDialog = builder.build();
                                            registrationDialog.show();
                                        }
                                    });
                                    alert.show();
                                } else if (statusCode == 3) {
                                    otpInput.setVisibility(View.VISIBLE);
                                    resendOtpText.setVisibility(View.VISIBLE);
                                    otpState = 2;
                                    nppBasePage.showErrorDialog(NPPMTSend.this, payloadObj.getString("STMSG"));
                                    // The resend uses the text in senderMobileInput, which on a
                                    // first login is the same number the submit handler passed as
                                    // cusno.
                                    String resendXML = MrRequestBuilder.buildLocationUpdateRequest("NRCOTP", senderMobileInput.getText().toString(), StatusHandler.getLatitude(), StatusHandler.getLongitude(), StatusHandler.getAccuracy());
                                    resendOtp(BasePage.buildSoapEnvelope(resendXML, "NTD_ResendCOTP"), "NTD_ResendCOTP");
                                    submitButton.loadingFailed();
                                } else if (statusCode == 4) {
                                    submitButton.cancelLoading();
                                    showKycDialog(cusno);
                                } else {
                                    submitButton.loadingFailed();
                                    nppBasePage.showErrorDialog(NPPMTSend.this, payloadObj.getString("STMSG"));
                                    senderInputLayout.setVisibility(View.VISIBLE);
                                    senderDetailLayout.setVisibility(View.GONE);
                                }

                            } catch (Exception e) {
                                // Parse failures and missing keys land here; otpState returns to 0
                                // so the next submit logs in again.
                                submitButton.loadingFailed();
                                e.printStackTrace();
                                nppBasePage.showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                                otpState = 0;
                            }
                        } else {
                            // An empty reply fails the button but leaves otpState unchanged.
                            submitButton.loadingFailed();
                            nppBasePage.showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        if (error.getErrorCode() != 0) {
                            Log.d(logTag, "onError errorCode : " + error.getErrorCode());
                            Log.d(logTag, "onError errorBody : " + error.getErrorBody());
                            Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                        }
                        submitButton.loadingFailed();
                        nppBasePage.showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                        otpState = 0;
                    }
                });
    }
    /**
     * Posts the final transfer from the confirmation dialog's OK button: sender number from
     * SENDER_MOB_KEY, the selected recipient, amount, mode (1 IMPS, 2 NEFT), location, the PID,
     * otpReference from the charge or OTP reply, the typed OTP and the KYC type value. On STCODE 0
     * it closes both dialogs, stores the new balance figures and resets the send form; on any
     * other code the confirmation dialog stays open.
     */
    private void sendTransaction(String amount,int mode,String otpvalue,String kycValue,String pid){
        try{
            // Only when latitude, longitude and accuracy are all empty does it fetch a location
            // and return without sending; the user has to press OK again. When at least one value
            // is present the request goes ahead.
            if(StatusHandler.getLongitude().isEmpty() && StatusHandler.getLatitude().isEmpty() && StatusHandler.getAccuracy().isEmpty()){
                fetchLastLocation();
                return;
            }else {
                BasePage.showProgress(this);
            }
            // selectedRecipient must be set; if it is null the call throws here and the outer
            // catch closes the progress dialog and shows the common error.
            String smsXML = "<MRREQ><REQTYPE>NTR</REQTYPE><MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD><CM>" + xmlText(preferenceHelper.readString(EkoSenderPrefs.SENDER_MOB_KEY, "")) + "</CM><RNO>" + xmlText(selectedRecipient.getRecipientNo()) + "</RNO><AMT>" + xmlText(amount) + "</AMT><MODE>" + mode + "</MODE><LG>" + StatusHandler.getLongitude() + "</LG><LT>" + StatusHandler.getLatitude() + "</LT><GAC>" + StatusHandler.getAccuracy() + "</GAC><PID>"+xmlText(pid)+"</PID><OTPREF>"+xmlText(otpReference)+"</OTPREF><OTP>"+xmlText(otpvalue)+"</OTP><KYCTYPE>"+xmlText(kycValue)+"</KYCTYPE></MRREQ>";
            String envelopeRequest = BasePage.buildSoapEnvelope(smsXML, "NPP_TransactionRequest");
            // A separate OkHttpClient with 3-minute connect, read and write timeouts is passed to
            // this request only, so the transfer waits longer than the other calls can be told to.
            OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
            builder.connectTimeout(3L, TimeUnit.MINUTES);
            builder.readTimeout(3L, TimeUnit.MINUTES);
            builder.writeTimeout(3L, TimeUnit.MINUTES);
            OkHttpClient client = builder.build();
            AndroidNetworking.post(ApiConfig.getBaseUrl() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(envelopeRequest.getBytes())
                    .setTag("NSDL_TransactionRequest")
                    .setPriority(Priority.HIGH)
                    .setOkHttpClient(client)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            String responseString;
                            if (!response.isEmpty()) {
                                try {
                                    int first = response.indexOf("{");
                                    int last = response.lastIndexOf("}");
                                    responseString = response.substring(first, last + 1);
                                    JSONObject payloadJson = new JSONObject(responseString);
                                    Log.d(logTag, "" + payloadJson);
                                    JSONObject payloadObj = payloadJson.getJSONObject("MRRESP");
                                    int statusCode = payloadObj.getInt("STCODE");
                                    String statusMessage = payloadObj.getString("STMSG");
                                    // Progress is closed after parsing; a parse failure reaches
                                    // the catch, which closes it there instead.
                                    BasePage.dismissProgress();
                                    // On success the reply must carry BALANCE, DISCOUNT, OS and
                                    // LIMIT; since the success dialog is shown first, a missing
                                    // key still shows the common error afterwards.
                                    if (statusCode == 0) {
                                        sendMoneyDialog.dismiss();
                                        nppBasePage.showSuccessDialog(NPPMTSend.this, statusMessage);
                                        StatusHandler.setBalance(payloadObj.getString("BALANCE"));
                                        StatusHandler.setDiscount(payloadObj.getString("DISCOUNT"));
                                        StatusHandler.setOs(payloadObj.getString("OS"));
                                        senderLimitText.setText(payloadObj.getString("LIMIT"));
                                        // The shared send view is reused for the next recipient,
                                        // so its summary, amount and pin are cleared and IMPS is
                                        // checked again.
                                        recipientNameText.setText("");
                                        recipientAccountText.setText("");
                                        impsRadio.setChecked(true);
                                        sendAmountInput.setText("");
                                        smsPinInput.setText("");
                                        BasePage.sendBalanceUpdate(NPPMTSend.this);
                                        // The confirmation dialog is closed only on success; on an
                                        // error it stays open so another OTP or capture can be
                                        // tried.
                                        if(transactionDialog!=null && transactionDialog.isShowing()){
                                            transactionDialog.dismiss();
                                        }
                                    } else {
                                        // Progress is already closed above, so the error dialog is
                                        // the only feedback for a rejected transfer.
                                        nppBasePage.showErrorDialog(NPPMTSend.this, statusMessage);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.dismissProgress();
                                    nppBasePage.showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                                }
                            } else {
                                BasePage.dismissProgress();
                                nppBasePage.showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                            }

                        }

                        @Override
                        public void onError(ANError error) {
                            if (error.getErrorCode() != 0) {
                                Log.d(logTag, "onError errorCode : " + error.getErrorCode());
                                Log.d(logTag, "onError errorBody : " + error.getErrorBody());
                                Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                            } else {
                                Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                            }
                            BasePage.dismissProgress();
                            nppBasePage.showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
            BasePage.dismissProgress();
            nppBasePage.showErrorDialog(this, getResources().getString(R.string.common_error));
        }
    }
    private void requestOtp(){
        // customerNumber is the value last typed on submit, not the saved SENDER_MOB_KEY.
        String smsXML = "<MRREQ><REQTYPE>NGO</REQTYPE><MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD><CUSTOMERNO>" + xmlText(customerNumber) + "</CUSTOMERNO><LT>" + StatusHandler.getLatitude() + "</LT><LG>" + StatusHandler.getLongitude() + "</LG><GAC>" + StatusHandler.getAccuracy() + "</GAC></MRREQ>";
        // The GenerateOTP reply's OTPREF replaces the one from the charge reply, so the next
        // transfer sends the newest reference.
        String envelopeRequest = BasePage.buildSoapEnvelope(smsXML, "NPP_GenerateOTP");
        BasePage.showProgress(NPPMTSend.this);
        AndroidNetworking.post(ApiConfig.getBaseUrl() + "DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(envelopeRequest.getBytes())
                .setTag("NPP_GenerateOTP")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        BasePage.dismissProgress();
                        String responseString;
                        if (!response.isEmpty()) {
                            try {
                                int first = response.indexOf("{");
                                int last = response.lastIndexOf("}");
                                responseString = response.substring(first, last + 1);
                                JSONObject payloadJson = new JSONObject(responseString);
                                Log.d(logTag, "" + payloadJson);
                                JSONObject payloadObj = payloadJson.getJSONObject("MRRESP");
                                int statusCode = payloadObj.getInt("STCODE");
                                if (statusCode == 0) {
                                    // A missing OTPREF throws into the catch, leaving the previous
                                    // reference in place and otpState at 0.
                                    otpReference = payloadObj.getString("OTPREF");
                                    nppBasePage.showSuccessDialog(NPPMTSend.this, payloadObj.getString("STMSG"));
                                }else  {
                                    nppBasePage.showErrorDialog(NPPMTSend.this, payloadObj.getString("STMSG"));
                                }  }
                            catch (Exception e) {
                                e.printStackTrace();
                                nppBasePage.showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                                otpState = 0;
                            }
                        }
                    }
                    @Override
                    public void onError(ANError error) {
                        BasePage.dismissProgress();
                        if (error.getErrorCode() != 0) {
                            Log.d(logTag, "onError errorCode : " + error.getErrorCode());
                            Log.d(logTag, "onError errorBody : " + error.getErrorBody());
                            Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                        }
                        nppBasePage.showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                        otpState = 0;
                    }
                });
    }
     /**
      * Builds the transfer confirmation dialog after a successful charge reply: the charge text,
      * an OTP input, a KYC-type spinner, a device spinner and finger capture. It rebinds the
      * shared capture fields to this dialog, so capture results update its tick images. OK calls
      * sendTransaction with the typed OTP, the id mapped from the chosen KYC label and the current
      * pidData.
      */
     private void showTransactionConfirm(String message ,String amount,int mode) {
        try {
            transactionDialog = new Dialog(this);
            transactionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            transactionDialog.setContentView(R.layout.npp_trnconf_dialog);
            Button btn_ok = (Button) transactionDialog.findViewById(R.id.btn_ok);
            Button btn_cancel = (Button) transactionDialog.findViewById(R.id.btn_cancel);
            final EditText edit_otp = (EditText) transactionDialog.findViewById(R.id.edit_otp);
            TextView txt_msg = (TextView) transactionDialog.findViewById(R.id.txt_msg);
            TextView txt_resendOTP = (TextView) transactionDialog.findViewById(R.id.txt_resendotp);
            fingerDoneImage = (ImageView) transactionDialog.findViewById(R.id.iv_done_finger);
            faceDoneImage = (ImageView) transactionDialog.findViewById(R.id.iv_done_face);
            serviceLabelText = (TextView) transactionDialog.findViewById(R.id.tv_txt_service);
            faceCaptureLayout = (LinearLayout) transactionDialog.findViewById(R.id.ll_capture_face);
            fingerCaptureLayout = (LinearLayout) transactionDialog.findViewById(R.id.ll_capture_finger);
            // Local spinners hide the fields of the same name; the listeners below read these
            // locals, while showKycDialog's listeners read the fields.
            Spinner kycStatusSpinner = (Spinner) transactionDialog.findViewById(R.id.kyc_status);
            Spinner serviceOptionSpinner = (Spinner) transactionDialog.findViewById(R.id.npp_serviceOption);
            txt_msg.setText(message);
            // Labels and ids pair by index, so kyctypeoption and kyctypeid, like RDserviceType and
            // RDservicePackage below, must keep the same length and order.
            HashMap<String, String> spinnerMap = new HashMap<String, String>();
            final String[] kycOptions = getResources().getStringArray(R.array.kyctypeoption);
            final String[] kycOptionsID = getResources().getStringArray(R.array.kyctypeid);
            List<String> kycspinnerList = new ArrayList<>(Arrays.asList(kycOptions));
            for (int i = 0; i < kycOptions.length; i++) {
                spinnerMap.put(kycOptions[i], kycOptionsID[i]);
            }
            // Items use the listview_raw layout with the text placed in its desc view, unlike the
            // KYC dialog which uses the platform dropdown item.
            ArrayAdapter kycspinnerAdapter = new ArrayAdapter(this,R.layout.listview_raw, R.id.desc, kycspinnerList);
            kycStatusSpinner.setAdapter(kycspinnerAdapter);
            HashMap<String, String> serviceMap = new HashMap<String, String>();
            final String[] servicearr = getResources().getStringArray(R.array.RDserviceType);
            final String[] servicepackage = getResources().getStringArray(R.array.RDservicePackage);
            List<String> serviceList = new ArrayList<>(Arrays.asList(servicearr));
            for (int i = 0; i < servicearr.length; i++) {
                serviceMap.put(servicearr[i], servicepackage[i]);
            }
             ArrayAdapter  serviceAdapter = new ArrayAdapter(this,R.layout.listview_raw, R.id.desc, serviceList);
            serviceOptionSpinner.setAdapter(serviceAdapter);
            // Every change of KYC type clears pidData and the tick images so a capture made for
            // another type is not sent.
            kycStatusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    pidData = "";
                    fingerDoneImage.setVisibility(View.GONE);
                    faceDoneImage.setVisibility(View.GONE);
                    serviceLabelText.setVisibility(View.GONE);
                    serviceOptionSpinner.setVisibility(View.GONE);
                    // Position 2 shows finger capture with the device spinner; position 3 leaves
                    // both capture layouts as they were; any other position hides both.
                    if (position == 2) {
                        fingerCaptureLayout.setVisibility(View.VISIBLE);
                        serviceLabelText.setVisibility(View.VISIBLE);
                        serviceOptionSpinner.setVisibility(View.VISIBLE);
                        faceCaptureLayout.setVisibility(View.GONE);
                    } else if (position != 3) {
                        fingerCaptureLayout.setVisibility(View.GONE);
                        faceCaptureLayout.setVisibility(View.GONE);
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {}
            });
            // The RD service's INFO intent is sent first; its reply goes through onActivityResult
            // to handleDeviceInfo, which then starts the real capture with
            // fingerCaptureRequestCode.
            fingerCaptureLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (faceDoneImage != null) {
                        faceDoneImage.setVisibility(View.GONE);
                    }
                    if (fingerDoneImage != null) {
                        fingerDoneImage.setVisibility(View.GONE);
                    }

                    pidData = "";
                    // An OTP must be typed before capture starts; pidData has already been
                    // cleared, so an earlier capture is gone either way.
                    if (edit_otp.getText().toString().trim().isEmpty()) {
                        BasePage.showAlert(NPPMTSend.this, "Please enter OTP", R.drawable.error);
                        return;
                    }
                    // The chooser limits the INFO intent to fingerPackage; any exception while
                    // starting it is only logged.
                    try {
                        Intent intent = new Intent("in.gov.uidai.rdservice.fp.INFO");
                        intent.setPackage(fingerPackage);

                        String title = "Select app for fingerprint capture";
                        Intent chooser = Intent.createChooser(intent, title);
                        startActivityForResult(chooser, fingerInfoRequestCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });


            // Position 0 is taken as no device chosen and leaves fingerPackage as it was.
            serviceOptionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                   if (position > 0) {
                       String device = serviceOptionSpinner.getSelectedItem().toString();
                       fingerPackage = serviceMap.get(device);

                       // The chosen package is also stored in this activity's private preferences
                       // under the selectedservies string key.
                       SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
                       if (preferences != null) {
                           SharedPreferences.Editor editor = preferences.edit();
                           editor.putString(getString(R.string.selectedservies), fingerPackage);
                           editor.apply();
                       }

                   }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // pidData may still be "" if no capture was made; it is then sent as an empty PID and
            // the server decides.
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id comes from spinnerMap built above from the same arrays as the
                    // spinner's labels.
                    String kyc = kycStatusSpinner.getSelectedItem().toString();
                   String kycvalue = spinnerMap.get(kyc);
                    sendTransaction(amount, mode,edit_otp.getText().toString().trim(), kycvalue, pidData);
                }
            });
            // A resend replaces otpReference through requestOtp, which uses the static
            // customerNumber.
            txt_resendOTP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestOtp();
                }
            });
            // Cancel only closes this dialog; otpReference, chargeMessage and pidData keep their
            // values until the next charge or capture.
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                 transactionDialog.dismiss();
                }
            });

            // The dialog cannot be closed with back or an outside touch; it closes through cancel
            // or a successful transfer.
            btn_cancel.setVisibility(View.VISIBLE);
            transactionDialog.setCancelable(false);
            transactionDialog.show();
        } catch (ClassCastException e) {
            // Only a ClassCastException from the view casts is caught here; any other exception
            // reaches the caller, the charge reply handler, whose catch shows the common error.
            e.printStackTrace();
            BasePage.showAlert(NPPMTSend.this, getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }
    /**
     * Asks the server for the charge on this amount and mode, storing chargeMessage and
     * otpReference, and on STCODE 0 opens the confirmation dialog with a summary of recipient,
     * amount, mode and charge. Called from the send dialog's button after its amount, pin and
     * service checks.
     */
    private void fetchTransactionCharge(final String amount, final int mode) {
        // An eKYC dialog still open is closed first so the confirmation dialog does not stack on
        // it.
        if(kycDialog!=null && kycDialog.isShowing()){
            kycDialog.dismiss();
        }
        try {
            // Here any one empty location value is enough to fetch a location and return; the user
            // taps send again once StatusHandler holds all three.
            if(StatusHandler.getLongitude().isEmpty() || StatusHandler.getLatitude().isEmpty() || StatusHandler.getAccuracy().isEmpty()){
                fetchLastLocation();
                return;
            }else {
                BasePage.showProgress(this);
            }
            // MrRequestBuilder builds the NGTC request from the saved sender number and the
            // selected recipient's number, with longitude before latitude in its arguments.
            String transactionCharge = MrRequestBuilder.buildPaymentModeRequest("NGTC",amount,mode,preferenceHelper.readString(EkoSenderPrefs.SENDER_MOB_KEY, ""),selectedRecipient.getRecipientNo(),StatusHandler.getLongitude(),StatusHandler.getLatitude(),StatusHandler.getAccuracy());
            String chargeEnvelope = BasePage.buildSoapEnvelope(transactionCharge,"NPP_GetTransactionCharge");
            AndroidNetworking.post(ApiConfig.getBaseUrl() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(chargeEnvelope.getBytes())
                    .setTag("NPP_GetTransactionCharge")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            String responseString;
                            if (!response.isEmpty()) {
                                try {
                                    int first = response.indexOf("{");
                                    int last = response.lastIndexOf("}");
                                    responseString = response.substring(first, last + 1);
                                    JSONObject payloadJson = new JSONObject(responseString);
                                    Log.d(logTag, "" + payloadJson);
                                    JSONObject payloadObj = payloadJson.getJSONObject("MRRESP");
                                    int statusCode = payloadObj.getInt("STCODE");
                                    // Progress is closed only after the reply has parsed; earlier
                                    // failures are handled in the catch.
                                    BasePage.dismissProgress();
                                    if (statusCode == 0) {
                                        String modeName = "";
                                        // Mode 1 is labelled IMPS and every other value NEFT; the
                                        // send button only passes 1 or 2.
                                        if(mode == 1){
                                            modeName = "IMPS";
                                        }else {
                                            modeName = "NEFT";
                                        }
                                        // A missing OTPREF throws into the catch, which shows the
                                        // common error and keeps the confirmation dialog from
                                        // opening.
                                        chargeMessage = payloadObj.getString("STMSG");
                                        otpReference = payloadObj.getString("OTPREF");
                                        // The summary is plain text with newlines, for example
                                        // "Amount : 500\nTrnMode : IMPS\nCharge : " followed by
                                        // the server's STMSG.
                                        String message = "Recpient Name : "+selectedRecipient.getRecipientName()+"\nBank Name : "+selectedRecipient.getBankName()+"\nA/c no : "+selectedRecipient.getAccountNo()+"\nMobile No : "+selectedRecipient.getRecipientMobile()+"\nAmount : "+amount+"\nTrnMode : "+modeName+"\nCharge : "+chargeMessage;
                                        showTransactionConfirm(message,amount,mode);
                                    }else{
                                        nppBasePage.showErrorDialog(NPPMTSend.this, payloadObj.getString("STMSG"));
                                        chargeMessage = "";
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                  BasePage.dismissProgress();
                                    nppBasePage.showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                                }
                            } else {
                                BasePage.dismissProgress();
                                nppBasePage.showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                            }
                        }
                        @Override
                        public void onError(ANError error) {
                            if (error.getErrorCode() != 0) {
                                Log.d(logTag, "onError errorCode : " + error.getErrorCode());
                                Log.d(logTag, "onError errorBody : " + error.getErrorBody());
                                Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                            } else {
                                Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                            }
                            BasePage.dismissProgress();
                            nppBasePage.showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception e) {
            // Exceptions thrown before the request is queued, such as a null selectedRecipient,
            // end here with the progress closed and no message shown.
            BasePage.dismissProgress();
            e.printStackTrace();
        }
    }
    /**
     * Builds and shows the eKYC dialog when login returns status 4: customer number, Aadhaar
     * input, KYC-type spinner, device spinner and finger or face capture. Its submit checks the
     * option, Aadhaar and pidData, stores kycTypeId and goes through showKycConfirm to
     * sendCustomerEkyc.
     */
    private void showKycDialog(String cusno) {
        pidData = "";
        // A new dialog is built on every call and the shared capture fields are rebound to it, so
        // results from onActivityResult update this dialog.
        kycDialog = new Dialog(this, R.style.DialogSlideAnim);
        kycDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        kycDialog.setContentView(R.layout.npp_kyc_dialog_layout);
        kycDialog.setCancelable(true);
        // Filled with the number login was called with and read back by showKycConfirm as the
        // customer number.
        customerNumberText =(TextView)  kycDialog.findViewById(R.id.edt_cus_no);
        aadhaarInput = (EditText) kycDialog.findViewById(R.id.edt_aadhaarcard_no);
        fingerCaptureLayout = (LinearLayout) kycDialog.findViewById(R.id.ll_capture_finger);
        faceCaptureLayout = (LinearLayout) kycDialog.findViewById(R.id.ll_capture_face);
        fingerDoneImage = (ImageView) kycDialog.findViewById(R.id.iv_done_finger);
        faceDoneImage = (ImageView) kycDialog.findViewById(R.id.iv_done_face);
        serviceLabelText = (TextView) kycDialog.findViewById(R.id.tv_txt_service);
        kycSubmitButton = (Button) kycDialog.findViewById(R.id.submitBtn);
        kycStatusSpinner = (Spinner) kycDialog.findViewById(R.id.kyc_status);
        serviceOptionSpinner = (Spinner) kycDialog.findViewById(R.id.npp_serviceOption);
        // Rebuilt on every call from the same resource arrays as the spinner labels.
        kycTypeIdMap = new HashMap<String, String>();
        customerNumberText.setText(cusno);
        final String[] kycOptions = getResources().getStringArray(R.array.kyctypeoption);
        final String[] kycOptionsID = getResources().getStringArray(R.array.kyctypeid);
        List<String> spinnerList = new ArrayList<>(Arrays.asList(kycOptions));
        for(int i=0;i<kycOptions.length;i++){
            kycTypeIdMap.put(kycOptions[i],kycOptionsID[i]);
        }
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,spinnerList);
        kycStatusSpinner.setAdapter(spinnerAdapter);
        // Starts on index 2, the option whose listener branch shows the fingerprint capture and
        // device spinner.
        kycStatusSpinner.setSelection(2);
        // Each change clears pidData and both tick images, then shows only the capture layout that
        // suits the chosen option.
        kycStatusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                pidData = "";
                fingerDoneImage.setVisibility(View.GONE);
                faceDoneImage.setVisibility(View.GONE);
                serviceLabelText.setVisibility(View.GONE);
                serviceOptionSpinner.setVisibility(View.GONE);
                // Position 2 shows finger capture and the device spinner, 3 shows face capture,
                // any other position hides both.
                if (position == 2) {
                    fingerCaptureLayout.setVisibility(View.VISIBLE);
                    serviceLabelText.setVisibility(View.VISIBLE);
                    serviceOptionSpinner.setVisibility(View.VISIBLE);
                    faceCaptureLayout.setVisibility(View.GONE);
                }else if(position == 3){
                    fingerCaptureLayout.setVisibility(View.GONE);
                    faceCaptureLayout.setVisibility(View.VISIBLE);
                }else {
                    fingerCaptureLayout.setVisibility(View.GONE);
                    faceCaptureLayout.setVisibility(View.GONE);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        serviceTypePackageMap = new HashMap<String, String>();
        final String[] servicestr = getResources().getStringArray(R.array.RDserviceType);
        final String[] servicepackagestr = getResources().getStringArray(R.array.RDservicePackage);
        List<String> serlist = new ArrayList<>(Arrays.asList(servicestr));
        for(int i=0;i<servicestr.length;i++){
            serviceTypePackageMap.put(servicestr[i],servicepackagestr[i]);
        }
        ArrayAdapter<String> serviceAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,serlist);
        serviceOptionSpinner.setAdapter(serviceAdapter);
        // Choosing a device also clears pidData and the ticks, since a capture from another device
        // must be redone.
        serviceOptionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (faceDoneImage != null) {
                    faceDoneImage.setVisibility(View.GONE);
                }
                if (fingerDoneImage != null) {
                    fingerDoneImage.setVisibility(View.GONE);
                }
                pidData = "";
                // Position 0 is the placeholder; it clears the capture but leaves fingerPackage
                // unchanged.
                if (position > 0) {
                    String device = serviceOptionSpinner.getSelectedItem().toString();
                    fingerPackage = serviceTypePackageMap.get(device);
                    SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
                    if (preferences != null) {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString(getString(R.string.selectedservies), fingerPackage);
                        editor.apply();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Face capture sends a CAPTURE intent to a fixed package with options from
        // buildPidOptions; the reply comes back through onActivityResult to handleFaceCapture
        // under faceCaptureRequestCode.
        faceCaptureLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                fingerDoneImage.setVisibility(View.GONE);
                faceDoneImage.setVisibility(View.GONE);
                pidData = "";
                Intent intent = new Intent("in.gov.uidai.rdservice.face.CAPTURE");
                intent.setPackage("in.gov.uidai.facerd");
                // generateRequestId gives an eight-digit number, passed along as the transaction
                // id argument.
                intent.putExtra("request", buildPidOptions(generateRequestId(), "P"));
                Intent chooser = Intent.createChooser(intent, "Select app for fingerprint capture");
                startActivityForResult(chooser, faceCaptureRequestCode);
            }
        });
        // Finger capture first sends the INFO intent; handleDeviceInfo then starts the CAPTURE
        // intent once the service reports ready.
        fingerCaptureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The device placeholder at position 0 blocks capture, so fingerPackage has been
                // set from a real choice first.
                if (serviceOptionSpinner.getSelectedItemPosition() == 0) {
                    nppBasePage.showErrorDialog(NPPMTSend.this, "Please Select Device Type");
                    serviceOptionSpinner.requestFocus();
                    return;
                }

                if (faceDoneImage != null) {
                    faceDoneImage.setVisibility(View.GONE);
                }
                if (fingerDoneImage != null) {
                    fingerDoneImage.setVisibility(View.GONE);
                }

                pidData = "";

                // Any exception while starting the chooser is only logged and no message is shown.
                try {
                    Intent intent = new Intent("in.gov.uidai.rdservice.fp.INFO");
                    intent.setPackage(fingerPackage);
                    String title = "Select app for fingerprint capture";
                    Intent chooser = Intent.createChooser(intent, title);
                    startActivityForResult(chooser, fingerInfoRequestCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        // Checks run in order and stop at the first failure: a KYC option other than position 0, a
        // non-empty Aadhaar number, then a non-empty pidData, which is only set after a capture
        // that parsed with error code "0".
        kycSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (kycStatusSpinner.getSelectedItemPosition() == 0) {
                    BasePage.showAlert(NPPMTSend.this, "Please Select Valid KYC Option", R.drawable.error);
                    kycStatusSpinner.requestFocus();
                    return;
                }
                if (aadhaarInput.getText().toString().trim().isEmpty()) {
                    BasePage.showAlert(NPPMTSend.this, "Please enter aadhaar no.", R.drawable.error);
                    return;
                }

                if (pidData.isEmpty()) {
                    BasePage.showAlert(NPPMTSend.this, "Invalid Captured Data, Please Try Again", R.drawable.error);
                    return;
                }
                String kyc = kycStatusSpinner.getSelectedItem().toString();
                // kyctypeid entries must be whole numbers; a non-numeric id would throw from
                // parseInt inside this click handler.
                kycTypeId = Integer.parseInt(kycTypeIdMap.get(kyc));
                // The message and icon arguments are passed through; showKycConfirm goes straight
                // to sendCustomerEkyc.
                showKycConfirm(NPPMTSend.this, "", R.drawable.confirmation);
            }
        });

        kycDialog.show();

    }
    /**
     * Inflates registrationView once from onCreate, binds its inputs, fills them from
     * StatusHandler and wires register and cancel; it does not show a dialog, which the eKYC
     * success path and login status 2 do. Register validates every field, sends NCENR and then
     * either opens the OTP dialog or logs the new customer in.
     */
    private void showRegistrationDialog(){
        try {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent and later given to each new registration BottomDialog as its
            // custom view.
            registrationView = layoutInflater.inflate(R.layout.npp_registration_custom_layout, null);
            Button cancelButton = (Button) registrationView.findViewById(R.id.bottomDialog_cancel);
            Button registrationButton = (Button) registrationView.findViewById(R.id.bottomDialog_register);
            registerMobileInput = (EditText) registrationView.findViewById(R.id.SenderMob);
            senderFirstNameInput = (EditText) registrationView.findViewById(R.id.SenderFName);
            senderLastNameInput = (EditText) registrationView.findViewById(R.id.SenderLName);
            senderAddress1Input = (EditText) registrationView.findViewById(R.id.SenderAddr1);
            senderAddress2Input = (EditText) registrationView.findViewById(R.id.SenderAddr2);
            senderAddress3Input = (EditText) registrationView.findViewById(R.id.SenderAddr3);
            senderPincodeInput = (EditText) registrationView.findViewById(R.id.SenderPincode);
            senderCityInput = (EditText) registrationView.findViewById(R.id.SenderCity);
            senderStateSpinner = (Spinner) registrationView.findViewById(R.id.senderState);
            // stateList must already be loaded from the database; onCreate fills it before calling
            // this method.
            ArrayAdapter<StateBean> stateAdapter = new StateSpinnerAdapter(NPPMTSend.this, R.layout.listview_raw, stateList);
            stateAdapter.notifyDataSetChanged();
            senderStateSpinner.setAdapter(stateAdapter);
            // Looks for the first state whose id equals StatusHandler.getStateId, selects it and
            // writes its name into the third address input; for a match at index 2 the spinner
            // selects 2. With no match the spinner keeps its default and the address stays empty.
            boolean isStateFound = false;
            for (int i = 0; i < stateList.size(); i++) {
                if (stateList.get(i).getStateId() == StatusHandler.getStateId()) {
                    senderAddress3Input.setText(stateList.get(i).getStateName());
                    senderStateSpinner.setSelection(i);
                    isStateFound = true;
                }
                if(isStateFound){
                    break;
                }
            }
            // The first two address inputs and the city input are all prefilled with
            // StatusHandler.getAddress(), and the pincode with StatusHandler.getPincode().
            senderAddress1Input.setText(StatusHandler.getAddress());
            senderAddress2Input.setText(StatusHandler.getAddress());
            senderCityInput.setText(StatusHandler.getAddress());
            senderPincodeInput.setText(StatusHandler.getPincode());
            registrationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Kept in a field so the success dialog's OK button can put it into the main
                    // input and log in with it.
                    senderMobileNo = registerMobileInput.getText().toString();
                    String fName = senderFirstNameInput.getText().toString();
                    String lName = senderLastNameInput.getText().toString();
                    String addr1 = senderAddress1Input.getText().toString();
                    String addr2 = senderAddress2Input.getText().toString();
                    String addr3 = senderAddress3Input.getText().toString();
                    String pinCode = senderPincodeInput.getText().toString();
                    String city = senderCityInput.getText().toString();
                    String stateName;
                    // Validation stops at the first failing field, shows its message and moves
                    // focus there.
                    if (senderMobileNo.isEmpty()) {
                        nppBasePage.showErrorDialog(NPPMTSend.this, "Kindly Provide Sender Mobile No.");
                        registerMobileInput.requestFocus();
                    } else if (senderMobileNo.length() != 10) {
                        nppBasePage.showErrorDialog(NPPMTSend.this, "Kindly Provide 10 Digit Sender Mobile No.");
                        registerMobileInput.requestFocus();
                    } else if (fName.isEmpty()) {
                        nppBasePage.showErrorDialog(NPPMTSend.this, "Kindly Provide Sender Name");
                        senderFirstNameInput.requestFocus();
                    } else if (lName.isEmpty()) {
                        nppBasePage.showErrorDialog(NPPMTSend.this, "Kindly Provide Sender Name");
                        senderLastNameInput.requestFocus();
                    }else if (addr1.isEmpty()) {
                        nppBasePage.showErrorDialog(NPPMTSend.this, "Kindly Provide Sender Address");
                        senderAddress1Input.requestFocus();
                    } else if (addr2.isEmpty()) {
                        nppBasePage.showErrorDialog(NPPMTSend.this, "Kindly Provide Sender Address");
                        senderAddress2Input.requestFocus();
                    } else if (addr3.isEmpty()) {
                        nppBasePage.showErrorDialog(NPPMTSend.this, "Kindly Provide Sender Address");
                        senderAddress3Input.requestFocus();
                    } else if (pinCode.isEmpty()) {
                        nppBasePage.showErrorDialog(NPPMTSend.this, "Kindly Provide Sender Pincode");
                        senderPincodeInput.requestFocus();
                    } else if (city.isEmpty()) {
                        nppBasePage.showErrorDialog(NPPMTSend.this, "Kindly Provide Sender City");
                        senderCityInput.requestFocus();
                    } else if (senderStateSpinner.getSelectedItemPosition() < 0) {
                        nppBasePage.showErrorDialog(NPPMTSend.this, "Kindly Select Sender State");
                        senderStateSpinner.requestFocus();
                    } else {
                        // The adapter was built from stateList, so the spinner position indexes
                        // the same state.
                        stateName = stateList.get(senderStateSpinner.getSelectedItemPosition()).getStateName();
                        // The chosen state's name and the three typed address fields go into the
                        // NCENR request with the current location.
                        String enrollmentXML = MrRequestBuilder.buildCustomerUpdateWithLocationRequest("NCENR", senderMobileNo, fName, lName, addr1, addr2, addr3, pinCode, city, stateName, StatusHandler.getLatitude(), StatusHandler.getLongitude(), StatusHandler.getAccuracy());
                        String envelopeRequest = BasePage.buildSoapEnvelope(enrollmentXML, "NPP_CustomerEnroll");
                        BasePage.showProgress(NPPMTSend.this);
                        AndroidNetworking.post(ApiConfig.getBaseUrl() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(envelopeRequest.getBytes())
                                .setTag("NPP_CustomerEnroll")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        String responseString;
                                        Log.d(logTag, response);
                                        if (!response.isEmpty()) {
                                            try {
                                                int first = response.indexOf("{");
                                                int last = response.lastIndexOf("}");
                                                responseString = response.substring(first, last + 1);
                                                JSONObject payloadJson = new JSONObject(responseString);
                                                Log.d(logTag, "" + payloadJson);
                                                JSONObject payloadObj = payloadJson.getJSONObject("MRRESP");
                                                int statusCode = payloadObj.getInt("STCODE");
                                                // Progress is closed after the reply has parsed;
                                                // parse errors close it in the catch.
                                                BasePage.dismissProgress();
                                                if (statusCode == 0) {
                                                    // A missing OTPREQ throws into the catch before the
                                                    // registration dialog is closed, so the user can try
                                                    // again.
                                                    int otpRequired = payloadObj.getInt("OTPREQ");
                                                    otpRequestType = 1;
                                                    registerMobileInput.setText("");
                                                    // The registration dialog closes on success even
                                                    // though the OTP step may still follow.
                                                    registrationDialog.dismiss();
                                                    // OTPREQ 1 opens the shared OTP view; with
                                                    // otpRequestType 1 its submit sends an NVC
                                                    // verification.
                                                    if (otpRequired == 1) {
                                                        otpRequestType = 1;
                                                        com.github.javiersantos.bottomdialogs.BottomDialog.Builder builder = new com.github.javiersantos.bottomdialogs.BottomDialog.Builder(NPPMTSend.this);
                                                        builder.setTitle("Add Customer OTP");
                                                        builder.setIcon(ApiConfig.getAppIcon());
                                                        builder.setCancelable(false);
                                                        builder.setCustomView(deleteOtpView);
                                                        deleteOtpDialog = builder.build();
                                                        deleteOtpDialog.show();
                                                    } else {

                                                        // Without OTP the customer can log in at once, which
                                                        // the success dialog's button does.
                                                        otpRequestType = 0;
                                                        com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog successDialog = new com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog(NPPMTSend.this);
                                                        successDialog.setTitle(ApiConfig.getAppName());
                                                        successDialog.setMessage(payloadObj.getString("STMSG"));
                                                        successDialog.setColoredCircle(R.color.dialogSuccessBackgroundColor);
                                                        successDialog.setDialogIconAndColor(R.drawable.ic_success, R.color.white);
                                                        successDialog.setCancelable(false);
                                                        successDialog.setPositiveButtonText(getString(R.string.dialog_ok_button));
                                                        successDialog.setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
                                                        successDialog.setPositiveButtonTextColor(R.color.white);
                                                        successDialog.setPositiveButtonClick(new com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure() {
                                                            @Override
                                                            public void exec() {
                                                                // The registered number is copied into the main
                                                                // input before login, so later steps that read
                                                                // senderMobileInput use it.
                                                                submitButton.startLoading();
                                                                senderMobileInput.setText(senderMobileNo);
                                                                loginCustomer(senderMobileNo);
                                                            }
                                                        });
                                                        successDialog.show();
                                                    }
                                                } else {
                                                    nppBasePage.showErrorDialog(NPPMTSend.this, payloadObj.getString("STMSG"));
                                                }
                                            } catch (Exception e) {
                                                BasePage.dismissProgress();
                                                nppBasePage.showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                                                e.printStackTrace();
                                            }
                                        } else {
                                            BasePage.dismissProgress();
                                            nppBasePage.showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                                        }
                                    }

                                    @Override
                                    public void onError(ANError error) {
                                        BasePage.dismissProgress();
                                        if (error.getErrorCode() != 0) {
                                            Log.d(logTag, "onError errorCode : " + error.getErrorCode());
                                            Log.d(logTag, "onError errorBody : " + error.getErrorBody());
                                            Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                                        } else {
                                            Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                                        }
                                        nppBasePage.showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                                    }
                                });
                    }
                }
            });
            // Clears every input, resets the state spinner to its first entry and closes the
            // dialog; otpRequestType goes back to 0.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    registerMobileInput.setText("");
                    senderFirstNameInput.setText("");
                    senderLastNameInput.setText("");
                    senderAddress1Input.setText("");
                    senderAddress2Input.setText("");
                    senderAddress3Input.setText("");
                    senderPincodeInput.setText("");
                    senderCityInput.setText("");
                    senderStateSpinner.setSelection(0);
                    registrationDialog.dismiss();
                    otpRequestType = 0;
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Posts an already built OTP resend envelope under the given tag and shows the server's STMSG
     * as a toast. On STCODE 0 it disables the OTP dialog's resend text (when bound) and enables
     * the main one. Called after login status 3, from the main resend text and from the OTP
     * dialog's resend text.
     */
    private void resendOtp(String smsRequest, String requestName){
        try{
            AndroidNetworking.post(ApiConfig.getBaseUrl() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(smsRequest.getBytes())
                    .setTag(requestName)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            String responseString;
                            if (!response.isEmpty()) {
                                try {
                                    BasePage.dismissProgress();
                                    // Same brace-to-brace extraction as the other calls; a reply
                                    // with no braces throws and shows the common error.
                                    responseString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject payloadJson = new JSONObject(responseString);
                                    JSONObject payloadObj = payloadJson.getJSONObject("MRRESP");
                                    if (payloadObj.getInt("STCODE") == 0) {
                                        if(resendDbOtpText!=null){
                                            resendDbOtpText.setEnabled(false);
                                        }
                                        resendOtpText.setEnabled(true);
                                    }
                                    String otp = "";
                                    if (payloadObj.has("OTP")) {
                                        otp = payloadObj.getString("OTP");
                                    }
                                    // Whatever the status, otpInput on the main screen gets the
                                    // returned OTP, or "" when the reply has no OTP key, even when
                                    // the resend came from the OTP dialog.
                                    otpInput.setText(otp);
                                    Toast.makeText(NPPMTSend.this,payloadObj.getString("STMSG"),Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.dismissProgress();
                                    nppBasePage.showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                                }
                            } else {
                                BasePage.dismissProgress();
                                nppBasePage.showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            if (error.getErrorCode() != 0) {
                                Log.d(logTag, "onError errorCode : " + error.getErrorCode());
                                Log.d(logTag, "onError errorBody : " + error.getErrorBody());
                                Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                            } else {
                                Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                            }
                            BasePage.dismissProgress();
                            nppBasePage.showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
            BasePage.dismissProgress();
            nppBasePage.showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
        }
    }
    /**
     * Escapes &, <, > and quote characters so typed values cannot break the MRREQ XML; "A&B"
     * becomes "A&amp;B". A null input stays null, and string concatenation then writes the four
     * letters "null" into the element.
     */
    private static String xmlText(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }
    /**
     * nextInt(90000000) gives 0 to 89999999, and adding 10000000 gives 10000000 to 99999999, so
     * the id always has eight digits. A new Random seeded from System.nanoTime is made on each
     * call.
     */
    public static String generateRequestId() {
        Random r = new Random(System.nanoTime());
        return Integer.toString(r.nextInt(90000000) + 10000000);
    }
    /**
     * Hashes the input's bytes in the platform default charset, which is UTF-8 on Android, and
     * returns the hash as Base64 on one line without a trailing newline.
     */
    private String sha256Base64(String input) throws NoSuchAlgorithmException {
        // MessageDigest.getInstance throws NoSuchAlgorithmException when no provider offers the
        // requested name; getSignature turns that into a RuntimeException.
        MessageDigest digest = MessageDigest.getInstance("SHA256");
        byte[] hash = digest.digest(input.getBytes());
        return Base64.encodeToString(hash, Base64.NO_WRAP);
    }
    /**
     * Builds the recipient list view from recipientList after a login that returned recipients: a
     * new RecipientAdapter with this activity as its context, its items set, selection reset, then
     * the not-found text hidden and the recipient area shown.
     */
    private void setupRecyclerView(){
        recipientRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_recycler_view);
        // Columns follow the width in dp: 1200 or more gives a 3-column grid, 800 or more gives 2
        // columns, narrower screens a single list. A 1080-pixel screen at density 2.625 is 411 dp,
        // so it gets the list.
        if (getScreenWidthDp() >= 1200) {
            GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
            recipientRecyclerView.setLayoutManager(layoutManager);
        } else if (getScreenWidthDp() >= 800) {
            GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
            recipientRecyclerView.setLayoutManager(layoutManager);
        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recipientRecyclerView.setLayoutManager(layoutManager);
        }
        recipientAdapter = new RecipientAdapter(this);
        recipientRecyclerView.setAdapter(recipientAdapter);
        recipientAdapter.setItems(recipientList);
        recipientAdapter.resetSelection();
        recipientAdapter.refreshView();
        notFoundText.setVisibility(View.GONE);
        recipientCoordinator.setVisibility(View.VISIBLE);
    }
    /**
     * Routes activity results by request code. On RESULT_OK pidData is cleared before any branch,
     * so a new result never sits beside an older capture. On any other result only the finger info
     * and finger capture codes show an alert; a cancelled face capture or add-recipient returns
     * silently.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            pidData = "";
            if (requestCode == AppConstants.REQUEST_ADD_RECIPIENT) {
                // loginCustomer appends recipients, so the list is cleared first and reloaded with
                // the one just added.
                recipientList.clear();
                loginCustomer(senderMobileInput.getText().toString());
            } else if (requestCode == fingerInfoRequestCode) {
                if (data != null) {
                    handleDeviceInfo(data);
                }
            } else if (requestCode == fingerCaptureRequestCode) {
                if (data != null) {
                    handleFingerCapture(data);
                }
            } else if (requestCode == faceCaptureRequestCode && data != null) {
                handleFaceCapture(data);
            }
        } else if (requestCode == fingerInfoRequestCode) {
            BasePage.showAlert(NPPMTSend.this, "Service Discovery Failed! , please try again", R.drawable.error);
        } else if (requestCode == fingerCaptureRequestCode) {
            BasePage.showAlert(NPPMTSend.this, "Fingerprint capture failed! , please try again", R.drawable.error);
        }
    }
    /**
     * Validates the fingerprint capture returned by the RD service and stores it for sending.
     * XmlParser.parse gives the pair of error code and error text from the PID XML, or null when
     * it cannot parse it. Only error code "0" keeps the data, Base64-encoded, and shows the finger
     * tick; any other code or a null result clears pidData and shows an alert.
     */
    private void handleFingerCapture(Intent data) {
        Bundle result = data.getExtras();
        if (result != null) {
            // The capture app returns the PID XML in the PID_DATA extra; a missing extra reads as
            // "".
            pidData = result.getString("PID_DATA", "");

            if (pidData.isEmpty()) {
                BasePage.showAlert(NPPMTSend.this, "Empty data capture , please try again", R.drawable.error);
                return;
            }
            Pair<String, String> xmlError = XmlParser.parse(pidData);

            if (xmlError != null) {
                String errCode = xmlError.first;
                String errInfo = xmlError.second;

                // Any code other than "0", including a null code, clears both ticks and pidData
                // and shows the device's error text.
                if (!"0".equals(errCode)) {
                    if (faceDoneImage != null) {
                        faceDoneImage.setVisibility(View.GONE);
                    }
                    if (fingerDoneImage != null) {
                        fingerDoneImage.setVisibility(View.GONE);
                    }
                    pidData = "";
                    BasePage.showAlert(NPPMTSend.this, errInfo, R.drawable.error);
                    return;
                }
                // A missing position only starts a location fetch; the capture is still kept.
                if (StatusHandler.getLatitude().equals("") || StatusHandler.getLongitude().equals("")) {
                    fetchLastLocation();
                }
                byte[] byte_pidData = null;

                try {
                    // UTF-8 support is required of every Java platform, so this catch is not
                    // expected to run.
                    byte_pidData = pidData.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // NO_WRAP keeps the Base64 text on one line so it can be placed as-is in the PID
                // element of the XML request.
                pidData = Base64.encodeToString(byte_pidData, Base64.NO_WRAP);
                if (!pidData.isEmpty() && fingerDoneImage != null) {
                    fingerDoneImage.setVisibility(View.VISIBLE);
                }
            }else {
                // A null parse result is treated as bad data: both ticks are hidden and the
                // capture is dropped.
                if (faceDoneImage != null) {
                    faceDoneImage.setVisibility(View.GONE);
                }
                if (fingerDoneImage != null) {
                    fingerDoneImage.setVisibility(View.GONE);
                }
                pidData = "";
                BasePage.showAlert(NPPMTSend.this, "Failed to parse XML Data", R.drawable.error);
            }
        }
    }

    // Reads the RD service info and, if the device is ready, starts the fingerprint capture
    private void handleDeviceInfo(Intent data) {
        // The INFO reply carries DEVICE_INFO and RD_SERVICE_INFO as XML strings in its extras;
        // both are logged before use.
        Bundle result = data.getExtras();
        if (result != null) {
            String additionalInfo = "";
            Log.i("", "onRDServiceInfoResponse: Device Info: " + "\nDevice = " + result.getString("DEVICE_INFO", "")
                            + "\nRDService = " + result.getString("RD_SERVICE_INFO", "")
            );
            String rdServiceInfo = result.getString("RD_SERVICE_INFO", "");
            // A service info that contains NOTREADY stops here with an alert and no capture.
            if (rdServiceInfo != null && rdServiceInfo.contains("NOTREADY")) {
                BasePage.showAlert(NPPMTSend.this, "YOUR DEVICE IS NOT CONNECTED.or Other error Display", R.drawable.error);
            } else {
                // An empty RD_SERVICE_INFO also stops with an alert instead of starting capture.
                String rdService = result.getString("RD_SERVICE_INFO", "");
                if (rdService != null && !rdService.isEmpty()) {

                    try {
                        // The CAPTURE intent goes to the same fingerPackage the INFO intent used,
                        // with its reply coming back under fingerCaptureRequestCode.
                        Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                        intent.setPackage(fingerPackage);
                        getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        try {
                            String deviceInfo = result.getString("DEVICE_INFO", "");
                            // Copies the text between <additional_info> and </additional_info> in
                            // DEVICE_INFO into CustOpts; for "<additional_info><Param
                            // name=\"a\"/></additional_info>" that is <Param name="a"/>. Errors
                            // while cutting it are only logged and the capture still starts.
                            if (deviceInfo.contains("<additional_info>")) {
                                additionalInfo = deviceInfo.substring(deviceInfo.indexOf("<additional_info>") + "<additional_info>".length());
                                additionalInfo = additionalInfo.substring(0, additionalInfo.indexOf("</additional_info>"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The capture options are fixed apart from CustOpts, which carries the
                        // text extracted above.
                        String pidOptions = "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" wadh=\"18f4CEiXeXcfGXvgWA/blxD+w2pw7hfQPY45JMytkPw=\" posh=\"UNKNOWN\" env=\"P\" /><CustOpts>" + additionalInfo + "</CustOpts></PidOptions>";
                        try {
                            intent.putExtra("PID_OPTIONS", pidOptions);
                            intent.setPackage(fingerPackage);
                            startActivityForResult(intent, fingerCaptureRequestCode);
                        } catch (ActivityNotFoundException e) {
                            // ActivityNotFoundException here means no app in fingerPackage handles
                            // the CAPTURE action.
                            e.printStackTrace();
                            BasePage.showAlert(NPPMTSend.this, "Device not found", R.drawable.error);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    BasePage.showAlert(NPPMTSend.this, "Other error Display", R.drawable.error);
                }
            }
        }
    }
    /**
     * Validates a face capture the same way as a fingerprint: the PID XML comes in the response
     * extra, XmlParser must report code "0", and the data is then stored as Base64 with the face
     * tick shown. A non-zero code or a failed parse clears pidData and shows an alert; no tick is
     * hidden here.
     */
    private void handleFaceCapture(Intent data) {
            Bundle result = data.getExtras();
            if (result != null) {
                pidData = "";
                // A missing response extra reads as "" and is rejected as an empty capture.
                pidData = result.getString("response", "");
                if (pidData.isEmpty()) {
                    BasePage.showAlert(NPPMTSend.this, "Empty data capture , please try again", R.drawable.error);

                    return;
                }
                // A null pair means the reply could not be parsed and leads to the parse-failure
                // alert below.
                Pair<String, String> xmlError = XmlParser.parse(pidData);
                if (xmlError != null) {
                    String errCode = xmlError.first;
                    String errInfo = xmlError.second;

                    if (!"0".equals(errCode)) {
                        pidData = "";
                        BasePage.showAlert(NPPMTSend.this, errInfo, R.drawable.error);
                        return;
                    }
                    // Missing latitude or longitude starts a location fetch, but the capture is
                    // kept regardless.
                    if (StatusHandler.getLatitude().isEmpty() || StatusHandler.getLongitude().isEmpty()) {
                        fetchLastLocation();
                    }
                    byte[] byte_pidData = null;

                    try {
                        byte_pidData = pidData.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    pidData = Base64.encodeToString(byte_pidData, Base64.NO_WRAP);
                    // faceDoneImage is bound by showKycDialog, the only place that starts face
                    // capture.
                    faceDoneImage.setVisibility(View.VISIBLE);

                }
                else {
                    pidData = "";
                    BasePage.showAlert(NPPMTSend.this, "Failed to parse XML Data", R.drawable.error);

                }
            }
        }
    /**
     * Binds the main views, creates the helpers and the shared recipient list, checks location,
     * loads states and wires the toolbar, submit and resend controls. It then inflates the send
     * view, the registration view and the OTP view once each; later dialogs reuse these views. The
     * order matters: requiredPermissions before checkPermissions and stateList before
     * showRegistrationDialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.npp_mt_sendmoney);
        submitButton = (LoadingButton) findViewById(R.id.btnSubmit);
        senderMobileInput = (EditText) findViewById(R.id.senderMob);
        senderInputLayout = (LinearLayout) findViewById(R.id.senderInputLayout);
        senderDetailLayout = (LinearLayout) findViewById(R.id.senderDetailLayout);
        recipientCoordinator = (CoordinatorLayout) findViewById(R.id.swipe_refresh_layout_recycler_view);
        notificationImage = (ImageView) findViewById(ViewIds.notification_img);
        walletImage = (ImageView) findViewById(ViewIds.img_wallet);
        logoutImage = (ImageView) findViewById(ViewIds.logout_img);
        complainImage = (ImageView) findViewById(ViewIds.complain_img);
        LinearLayout lnr_toolbar = (LinearLayout) findViewById(ViewIds.toolbar);
        addRecipientButton = (FloatingActionButton) findViewById(R.id.add_button);
        senderNameText = (TextView) findViewById(R.id.sender_name);
        senderMobileText = (TextView) findViewById(R.id.sender_mobile);
        senderLimitText = (TextView) findViewById(R.id.sender_limit);
        notFoundText = (TextView) findViewById(R.id.nofound);
        otpInput = (EditText) findViewById(R.id.senderOTP);
        resendOtpText = (TextView) findViewById(R.id.resendOTPTxt);
        // basePageHelper is used for its instance helpers such as getStateList and
        // buildSoapEnvelope.
        basePageHelper = new BasePage();
        preferenceHelper = new EkoSenderPrefs(this);
        recipientList = new ArrayList<>();
        nppBasePage = new NPPBasePage();
        stateList = new ArrayList<>();
        // Set before checkPermissions, which passes it to hasPermissions and requestPermissions.
        requiredPermissions = new String[]{ACCESS_FINE_LOCATION,ACCESS_COARSE_LOCATION};
        checkPermissions();
        // Replaces the empty list with states from the database table; showRegistrationDialog
        // builds its adapter from this list.
        stateList = basePageHelper.getStateList(NPPMTSend.this, DatabaseHelper.stateInfoTable);
        // NPPAddRecipient is started for a result so a RESULT_OK reply reloads the recipients
        // through onActivityResult.
        addRecipientButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(NPPMTSend.this, NPPAddRecipient.class);
                startActivityForResult(i, AppConstants.REQUEST_ADD_RECIPIENT);
            }
        });
        walletImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchBalance();
            }
        });
        notificationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // new Intent(String) sets an action, so the notification screen must declare an
                // action of the app's package name plus .NotificationList.
                Intent intent = new Intent(getPackageName() + ".NotificationList");
                startActivity(intent);
                overridePendingTransition(AnimationResources.pull_in_right, AnimationResources.push_out_left);
            }
        });
        logoutImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A confirmation dialog guards logout; yes starts the login screen by its action
                // name and does not finish this activity.
                AlertDialog.Builder builder = new AlertDialog.Builder(NPPMTSend.this);
                builder.setTitle(StringResourceIds.app_name);
                builder.setMessage("Are you sure want to logout?");
                builder.setPositiveButton("yES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getPackageName() + ".LoginActivity");
                        startActivity(intent);
                        overridePendingTransition(AnimationResources.pull_in_left, AnimationResources.push_out_right);
                    }
                });
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
        complainImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (BasePage.isNetworkConnected(NPPMTSend.this)) {
                        // LastRechargeRequest is given the column names it should read and runs
                        // under the GetLastRecharge name; the callback checks StatusHandler's
                        // status code instead of the passed list.
                        new LastRechargeRequest(NPPMTSend.this, new LastRechargeListener() {
                            @Override
                            public void onResult(ArrayList<LastRechargeItem> last_arr) {
                                if (StatusHandler.getStatusCode().equals("0")) {
                                    Intent intent = new Intent(getPackageName() + ".LastRecharge");
                                    intent.putExtra("backpage", "hompage");
                                    startActivity(intent);
                                    overridePendingTransition(AnimationResources.pull_in_left, AnimationResources.push_out_right);
                                } else {
                                    BasePage.showAlert(NPPMTSend.this, StatusHandler.getStatusMessage(), BusModuleDrawables.error);
                                }
                            }
                        }, "TRNNO", "SERNAME", "CUSTNO", "AMT", "STATUS", "TRNDATE", "OPRID", "STATUSMSG", "SERID", "SERTYPE").execute("GetLastRecharge");
                    } else {
                        BasePage.showAlert(NPPMTSend.this, getResources().getString(StringResourceIds.checkinternet), BusModuleDrawables.error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Submit reads the number into the static customerNumber, rejects an empty value, and
        // otherwise acts on otpState.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customerNumber = senderMobileInput.getText().toString();
                if (customerNumber.isEmpty() || customerNumber.equals("")) {
                    nppBasePage.showErrorDialog(NPPMTSend.this, "Kindly Provide Sender Mobile No.");
                }else {
                    submitButton.startLoading();
                    // 0 logs in; 2 verifies the OTP in otpInput; 1, set after a successful login,
                    // matches neither branch.
                    if(otpState== 0){
                        loginCustomer(customerNumber);
                    } else if (otpState == 2) {
                        if(otpInput.getText().toString().isEmpty()){
                            nppBasePage.showErrorDialog(NPPMTSend.this, "Kindly Provide OTP");
                            submitButton.loadingFailed();
                            return;
                        }
                        // NVC carries the typed mobile number and OTP with the current location.
                        String smsxml =MrRequestBuilder.buildOtpLocationRequest("NVC",senderMobileInput.getText().toString(),otpInput.getText().toString(),StatusHandler.getLatitude(),StatusHandler.getLongitude(),StatusHandler.getAccuracy());
                        String envelopeRequest = basePageHelper.buildSoapEnvelope(smsxml, "NPP_VerifyCustomer");
                        AndroidNetworking.post(ApiConfig.getBaseUrl() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(envelopeRequest.getBytes())
                                .setTag("NPP_VerifyCustomer")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        String responseString;
                                        Log.d(logTag, response);
                                        if (!response.isEmpty()) {
                                            try {
                                                // The button's success animation and 2-second reset
                                                // run before STCODE is read, so they also run for a
                                                // rejected OTP.
                                                BasePage.dismissProgress();
                                                submitButton.loadingSuccessful();
                                                submitButton.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        submitButton.reset();
                                                    }
                                                }, 2000L);
                                                int first = response.indexOf("{");
                                                int last = response.lastIndexOf("}");
                                                responseString = response.substring(first, last + 1);
                                                JSONObject payloadObj = new JSONObject(responseString).getJSONObject("MRRESP");
                                                int statusCode = payloadObj.getInt("STCODE");
                                                if (statusCode == 0) {
                                                    nppBasePage.showSuccessDialog(NPPMTSend.this, payloadObj.getString("STMSG"));
                                                    otpInput.setVisibility(View.GONE);
                                                    resendOtpText.setVisibility(View.GONE);
                                                    // After verification a new login loads the sender
                                                    // details; its success sets otpState to 1.
                                                    loginCustomer(senderMobileInput.getText().toString());

                                                } else {
                                                    nppBasePage.showErrorDialog(NPPMTSend.this, payloadObj.getString("STMSG"));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                nppBasePage.showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                                                BasePage.dismissProgress();
                                            }
                                        } else {
                                            submitButton.loadingFailed();
                                            nppBasePage.showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                                        }
                                    }

                                    @Override
                                    public void onError(ANError error) {
                                        if (error.getErrorCode() != 0) {
                                            Log.d(logTag, "onError errorCode : " + error.getErrorCode());
                                            Log.d(logTag, "onError errorBody : " + error.getErrorBody());
                                            Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                                        } else {
                                            Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                                        }
                                        BasePage.dismissProgress();
                                        submitButton.loadingFailed();
                                        nppBasePage.showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                                    }
                                });

                    }

                }
            }
        });
        // Requests a fresh customer OTP for the number currently in the input; the reply fills
        // otpInput.
        resendOtpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String smsxml = MrRequestBuilder.buildLocationUpdateRequest("NRCOTP",senderMobileInput.getText().toString(),StatusHandler.getLatitude(),StatusHandler.getLongitude(),StatusHandler.getAccuracy());
                String envelopeRequest = basePageHelper.buildSoapEnvelope(smsxml, "NTD_ResendCOTP");
                resendOtp(envelopeRequest,"NTD_ResendCOTP");

            }
        });
        // Inflates the send view once; onRecipientSelected wraps it in a new BottomDialog each
        // time a recipient is picked.
        try {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            sendDetailView = layoutInflater.inflate(R.layout.npp_send_detail_custom_view, null);
            Button cancelButton = (Button) sendDetailView.findViewById(R.id.bottomDialog_cancel);
            Button sendMoneyButton = (Button) sendDetailView.findViewById(R.id.bottomDialog_send);
            sendAmountInput = (EditText) sendDetailView.findViewById(R.id.send_amount);
            smsPinInput = (EditText) sendDetailView.findViewById(R.id.smsPin);
            neftRadio = (RadioButton) sendDetailView.findViewById(R.id.radioNEFT);
            impsRadio = (RadioButton) sendDetailView.findViewById(R.id.radioIMPS);
            recipientNameText = (TextView) sendDetailView.findViewById(R.id.summary_recepient_name);
            recipientAccountText = (TextView) sendDetailView.findViewById(R.id.summary_recepient_acno);
            sendMoneyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both flags are written at login by saveSenderDetails; with both at 0 neither
                    // mode is offered and sending is refused.
                    if (preferenceHelper.readInt(EkoSenderPrefs.NEFT_STATUS_KEY, 0) == 0 && preferenceHelper.readInt(EkoSenderPrefs.IMPS_STATUS_KEY, 0) == 0) {
                        nppBasePage.showErrorDialog(NPPMTSend.this, "Temporary Services Not Available");
                        return;
                    }
                    String sendAmount = sendAmountInput.getText().toString();
                    String smsPin = smsPinInput.getText().toString();
                    // Checks run in order: a non-empty amount, then the typed pin against
                    // StatusHandler.getSmsPwd() exactly, with no trimming.
                    if (sendAmount.length() <= 0) {
                        nppBasePage.showErrorDialog(NPPMTSend.this, "Kindly Enter Amount");
                    } else if (!smsPin.equals(StatusHandler.getSmsPwd())) {
                        nppBasePage.showErrorDialog(NPPMTSend.this, "Kindly Check SMS Pin");
                    } else {
                        // 1 = IMPS, 2 = NEFT
                        fetchTransactionCharge(sendAmount,impsRadio.isChecked()?1:2);
                    }
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel drops the recipient and clears the shared view so the next selection
                    // starts clean.
                    selectedRecipient = null;
                    sendAmountInput.setText("");
                    smsPinInput.setText("");
                    recipientNameText.setText("");
                    recipientAccountText.setText("");
                    impsRadio.setChecked(true);
                    sendMoneyDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            nppBasePage.showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
        }
        // Only inflates and wires the registration view; showing the dialog happens later on eKYC
        // success or login status 2.
        showRegistrationDialog();
        try {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The OTP view is shared by new-customer verification and recipient deletion;
            // otpRequestType decides which requests its buttons send.
            deleteOtpView = layoutInflater.inflate(R.layout.npp_db_otp_custom_layout, null);
            Button cancelButton = (Button) deleteOtpView.findViewById(R.id.bottomDialog_cancel);
            // This local Button hides the activity's submitButton field inside this block only.
            Button submitButton = (Button) deleteOtpView.findViewById(R.id.bottomDialog_submit);
            beneficiaryOtpInput = (EditText) deleteOtpView.findViewById(R.id.benOTP);
            resendDbOtpText = (TextView) deleteOtpView.findViewById(R.id.resendDBOTPTxt);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    beneficiaryOtpInput.setText("");
                    // A successful resend disables the OTP dialog's resend text; cancel enables it
                    // again for the next use.
                    resendDbOtpText.setEnabled(true);
                    deleteOtpDialog.dismiss();

                }
            });
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty OTP shows an error and sends nothing.
                    String otpStr = beneficiaryOtpInput.getText().toString();
                    if (otpStr.isEmpty() || otpStr.equals("")) {
                        nppBasePage.showErrorDialog(NPPMTSend.this, "Kindly Enter OTP");
                    } else {
                        BasePage.showProgress(NPPMTSend.this);
                        String otpXML;
                        String requestName;
                        // otpRequestType 1: new customer verification, otherwise beneficiary deletion
                        if (otpRequestType == 1) {
                            // The verification uses the number in senderMobileInput, which the
                            // enrollment success path does not fill in.
                            otpXML = MrRequestBuilder.buildOtpLocationRequest("NVC",senderMobileInput.getText().toString(),otpStr,StatusHandler.getLatitude(),StatusHandler.getLongitude(),StatusHandler.getAccuracy());
                            requestName = "NPP_VerifyCustomer";
                        } else {
                            // Deletion confirmation uses the saved sender number, the recipient
                            // stored by onRecipientDeleted and the typed OTP.
                            otpXML = MrRequestBuilder.buildCustomerOtpRequest("NSDBOTP", preferenceHelper.readString(EkoSenderPrefs.SENDER_MOB_KEY, ""), deleteRecipientNumber, otpStr);
                            requestName = "NPP_SubmitDBOTP";
                        }
                        String envelopeRequest = basePageHelper.buildSoapEnvelope(otpXML, requestName);
                        AndroidNetworking.post(ApiConfig.getBaseUrl() + "DMRService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(envelopeRequest.getBytes())
                                .setTag(requestName)
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        String responseString;
                                        Log.d(logTag, response);
                                        if (!response.isEmpty()) {
                                            try {
                                                BasePage.dismissProgress();
                                                int first = response.indexOf("{");
                                                int last = response.lastIndexOf("}");
                                                responseString = response.substring(first, last + 1);
                                                JSONObject payloadJson = new JSONObject(responseString);
                                                Log.d(logTag, "" + payloadJson);
                                                JSONObject payloadObj = payloadJson.getJSONObject("MRRESP");
                                                int statusCode = payloadObj.getInt("STCODE");
                                                // Any other status leaves the dialog open with the
                                                // server message so the OTP can be typed again.
                                                if (statusCode == 0) {
                                                    deleteOtpDialog.dismiss();
                                                    // After verification a new login loads the sender,
                                                    // which also sets otpState to 1.
                                                    if (otpRequestType == 1) {
                                                        nppBasePage.showSuccessDialog(NPPMTSend.this, payloadObj.getString("STMSG"));
                                                        loginCustomer(senderMobileInput.getText().toString());
                                                    } else {
                                                        // The deletion reply sends the remaining recipients
                                                        // in STMSG, so the list is cleared and rebuilt from
                                                        // it.
                                                        recipientList.clear();
                                                        // STMSG may be an array, one object, or something
                                                        // else such as a string; anything but an array or an
                                                        // object with RNO leaves the list empty.
                                                        Object recipients = payloadObj.get("STMSG");
                                                        if (recipients instanceof JSONArray) {
                                                            JSONArray beneArray = payloadObj.getJSONArray("STMSG");
                                                            for (int s = 0; s < beneArray.length(); s++) {
                                                                JSONObject beneficiary = beneArray.getJSONObject(s);
                                                                Beneficiary beneficiaryObj = new Beneficiary();
                                                                beneficiaryObj.setRecipientNo(beneficiary.getString("RNO"));
                                                                beneficiaryObj.setRecipientId(beneficiary.getString("RID"));
                                                                beneficiaryObj.setRecipientName(beneficiary.getString("RNM"));
                                                                beneficiaryObj.setRecipientMobile(beneficiary.getString("RMNO"));
                                                                beneficiaryObj.setBankName(beneficiary.getString("RBNM"));
                                                                beneficiaryObj.setIfsc(beneficiary.getString("RIFSC"));
                                                                beneficiaryObj.setAccountNo(beneficiary.getString("RACNO"));
                                                                beneficiaryObj.setAccountStatus(beneficiary.getInt("ASTATUS"));
                                                                recipientList.add(beneficiaryObj);
                                                            }

                                                        } else if (recipients instanceof JSONObject) {
                                                            JSONObject beneficiary = payloadObj.getJSONObject("STMSG");
                                                            // An object without RNO counts as no recipients, so
                                                            // the not-found text is shown below.
                                                            if (beneficiary.has("RNO")) {
                                                                Beneficiary beneficiaryObj = new Beneficiary();
                                                                beneficiaryObj.setRecipientNo(beneficiary.getString("RNO"));
                                                                beneficiaryObj.setRecipientId(beneficiary.getString("RID"));
                                                                beneficiaryObj.setRecipientName(beneficiary.getString("RNM"));
                                                                beneficiaryObj.setRecipientMobile(beneficiary.getString("RMNO"));
                                                                beneficiaryObj.setBankName(beneficiary.getString("RBNM"));
                                                                beneficiaryObj.setIfsc(beneficiary.getString("RIFSC"));
                                                                beneficiaryObj.setAccountNo(beneficiary.getString("RACNO"));
                                                                beneficiaryObj.setAccountStatus(beneficiary.getInt("ASTATUS"));
                                                                recipientList.add(beneficiaryObj);
                                                            }
                                                        }
                                                        beneficiaryOtpInput.setText("");
                                                        nppBasePage.showSuccessDialog(NPPMTSend.this, "Beneficiary Deleted Successfully");

                                                        // recipientAdapter must already exist, which it does
                                                        // once setupRecyclerView has run after a login with
                                                        // at least one recipient; otherwise the catch shows
                                                        // the common error.
                                                        if (recipientList != null && recipientList.size() > 0) {
                                                            recipientAdapter.clearItems();
                                                            recipientAdapter.setItems(recipientList);
                                                            recipientAdapter.notifyDataSetChanged();
                                                        } else {
                                                            notFoundText.setVisibility(View.VISIBLE);
                                                            recipientCoordinator.setVisibility(View.GONE);
                                                        }
                                                    }
                                                } else {
                                                    nppBasePage.showErrorDialog(NPPMTSend.this, payloadObj.getString("STMSG"));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                nppBasePage.showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                                                BasePage.dismissProgress();
                                            }
                                        } else {
                                            BasePage.dismissProgress();
                                            nppBasePage.showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                                        }
                                    }

                                    @Override
                                    public void onError(ANError error) {
                                        if (error.getErrorCode() != 0) {
                                            Log.d(logTag, "onError errorCode : " + error.getErrorCode());
                                            Log.d(logTag, "onError errorBody : " + error.getErrorBody());
                                            Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                                        } else {
                                            Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                                        }
                                        BasePage.dismissProgress();
                                        nppBasePage.showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
                                    }
                                });
                    }
                }
            });
            // Shows progress, which resendOtp closes, and sends the resend matching
            // otpRequestType: NRCOTP with the typed number for 1, otherwise NRDBOTP for the stored
            // recipient.
            resendDbOtpText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String resendXML;
                    String requestName;
                    BasePage.showProgress(NPPMTSend.this);
                    if (otpRequestType == 1) {
                        resendXML = MrRequestBuilder.buildLocationUpdateRequest("NRCOTP",senderMobileInput.getText().toString(),StatusHandler.getLatitude(),StatusHandler.getLongitude(),StatusHandler.getAccuracy());
                        requestName = "NPP_ResendCOTP";
                    } else {
                        resendXML = MrRequestBuilder.buildCustomerQueryRequest("NRDBOTP", preferenceHelper.readString(EkoSenderPrefs.SENDER_MOB_KEY, ""), deleteRecipientNumber);
                        requestName = "NPP_ResendDBOTP";
                    }
                    String envelopeRequest = basePageHelper.buildSoapEnvelope(resendXML, requestName);
                    resendOtp(envelopeRequest, requestName);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.dismissProgress();
            nppBasePage.showErrorDialog(NPPMTSend.this, getResources().getString(R.string.common_error));
        }
    }
    /**
     * Builds the menu from npp_add_menu and hides every item while no customer is logged in.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.npp_add_menu, menu);
        // loginCustomer calls invalidateOptionsMenu after clearing the flag, so this runs again
        // with the items visible.
        if (noCustomerSelected) {
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setVisible(false);
            }
        }
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the add-beneficiary item has an action; every item reports the event as handled.
        int id = item.getItemId();
        if (id == R.id.action_add_beneficiary) {
            Intent i = new Intent(this, NPPAddRecipient.class);
            startActivityForResult(i, AppConstants.REQUEST_ADD_RECIPIENT);
        }
        return true;
    }
    /**
     * Refreshes the wallet balance when the network is up and shows it; nothing is shown when
     * offline.
     */
    protected void fetchBalance() {
        try {
            if (BasePage.isNetworkConnected(this)) {
                new BalanceRequest(this, new ResultCallback2() {
                    @Override
                    public void onResult(String result) {
                        // The callback ignores its result string and shows the balance
                        // BalanceRequest left in StatusHandler.
                        BasePage.showAlert(NPPMTSend.this, "Your current balance is  " + StatusHandler.getBalance(), BusModuleDrawables.success);
                        BasePage.sendBalanceUpdate(NPPMTSend.this);
                    }
                }, "", 0.0, 0, "", "", "BALANCE", "DISCOUNT", "TRUE").execute("GetBalance");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Handles a recipient delete reported through TransactionListener. With otpRequired 1 it
     * prefills the OTP and opens the shared OTP dialog in delete mode; otherwise it replaces
     * recipientList with beneList. Any exception is caught and dropped without a message.
     */
    @Override
    public void onRecipientDeleted(String recipientNo, int otpRequired, String otp, ArrayList<Beneficiary> beneList) {
        try {
            // Stored so the OTP dialog's submit and resend can name the recipient.
            deleteRecipientNumber = recipientNo;
            // otpRequestType 2 makes the OTP dialog's handlers take the non-1 delete branch.
            if (otpRequired == 1) {
                otpRequestType = 2;
                beneficiaryOtpInput.setText(otp);
                com.github.javiersantos.bottomdialogs.BottomDialog.Builder builder = new com.github.javiersantos.bottomdialogs.BottomDialog.Builder(this);
                builder.setTitle("Delete Beneficiary OTP");
                builder.setIcon(ApiConfig.getAppIcon());
                builder.setCancelable(false);
                builder.setCustomView(deleteOtpView);
                deleteOtpDialog = builder.build();
                deleteOtpDialog.show();
            } else {
                // No OTP needed, so the delete is already done and only the list is refreshed.
                otpRequestType = 0;
                nppBasePage.showSuccessDialog(NPPMTSend.this, "Beneficiary Deleted Successfully");
                if (beneList != null && beneList.size() > 0) {
                    recipientList.clear();
                    recipientList.addAll(beneList);
                    recipientAdapter.clearItems();
                    recipientAdapter.setItems(recipientList);
                } else {
                    notFoundText.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
        }
    }
    /**
     * Handles a recipient add reported through TransactionListener by replacing recipientList with
     * beneList; recipientAdapter must already exist.
     */
    @Override
    public void onRecipientAdded(ArrayList<Beneficiary> beneList) {
        nppBasePage.showSuccessDialog(NPPMTSend.this, "Beneficiary Added Successfully");
        if (beneList != null && beneList.size() > 0) {
            recipientList.clear();
            recipientList.addAll(beneList);
            recipientAdapter.clearItems();
            recipientAdapter.setItems(recipientList);
        } else {
            notFoundText.setVisibility(View.VISIBLE);
            recipientCoordinator.setVisibility(View.GONE);
        }
    }
    /**
     * Opens the send dialog for the recipient at position, first matching the mode radios to the
     * IMPS and NEFT flags saved at login.
     */
    @Override
    public void onRecipientSelected(int position) {
        // With both services off the radios are unchecked and the dialog does not open.
        if (preferenceHelper.readInt(EkoSenderPrefs.NEFT_STATUS_KEY, 0) == 0 && preferenceHelper.readInt(EkoSenderPrefs.IMPS_STATUS_KEY, 0) == 0) {
            impsRadio.setChecked(false);
            neftRadio.setChecked(false);
            nppBasePage.showErrorDialog(NPPMTSend.this, "Temporary Services Not Available");
            return;
        }
        // A disabled mode's radio is hidden so it cannot be chosen.
        if (preferenceHelper.readInt(EkoSenderPrefs.IMPS_STATUS_KEY, 0) == 0) {
            impsRadio.setVisibility(View.GONE);
        } else {
            impsRadio.setVisibility(View.VISIBLE);
        }

        if (preferenceHelper.readInt(EkoSenderPrefs.NEFT_STATUS_KEY, 0) == 0) {
            neftRadio.setVisibility(View.GONE);
        } else {
            neftRadio.setVisibility(View.VISIBLE);
        }

        // NEFT off checks IMPS, IMPS off checks NEFT, both on defaults to IMPS. With IMPS 0 and
        // NEFT 1 the IMPS radio is hidden and NEFT is checked.
        if (preferenceHelper.readInt(EkoSenderPrefs.NEFT_STATUS_KEY, 0) == 0) {
            impsRadio.setChecked(true);
        } else if (preferenceHelper.readInt(EkoSenderPrefs.IMPS_STATUS_KEY, 0) == 0) {
            neftRadio.setChecked(true);
        } else {
            impsRadio.setChecked(true);
        }

        // position indexes recipientList, which the adapter was given, so both must hold the same
        // items.
        selectedRecipient = recipientList.get(position);
        recipientNameText.setText(selectedRecipient.getRecipientName() + " - " + selectedRecipient.getRecipientMobile());
        recipientAccountText.setText(selectedRecipient.getBankName() + " - " + selectedRecipient.getAccountNo());
        com.github.javiersantos.bottomdialogs.BottomDialog.Builder builder = new com.github.javiersantos.bottomdialogs.BottomDialog.Builder(NPPMTSend.this);
        builder.setTitle(getResources().getString(R.string.ntd_send_money));
        builder.setIcon(ApiConfig.getAppIcon());
        builder.setCancelable(false);
        // sendDetailView comes from onCreate and keeps its amount and pin text between dialogs
        // until they are cleared.
        builder.setCustomView(sendDetailView);
        sendMoneyDialog = builder.build();
        sendMoneyDialog.show();
    }
    /**
     * Converts the screen width from pixels to dp for the column choice in setupRecyclerView.
     */
    int getScreenWidthDp(){
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        // The cast drops any fraction: 1080 pixels at density 2.625 is 411.4, returned as 411.
        return (int)(displayMetrics.widthPixels / displayMetrics.density);
    }
    /**
     * Without the given permissions it builds a PermissionHelper for location, whose grant comes
     * back to onPermissionsGranted. With them it asks locationUtility for live updates and keeps
     * the first fix. locationUtility must exist; fetchLastLocation creates it before calling here.
     */
    private void requestLocationUpdates(String[] permissionsRequired) {

        // PermissionHelper reports its result to this activity through the PermissionListener
        // interface.
        if(!BasePage.hasPermissions(this,permissionsRequired)) {
            com.caltenex.permissionmadeeasy.helper.PermissionHelper.RationaleStep permissionBuilder = com.caltenex.permissionmadeeasy.helper.PermissionHelper.builder()
                    .setActivity(this)
                    .setRequestCode(permissionRequestCode)
                    .setListener(NPPMTSend.this)
                    .setPermissions(com.caltenex.permissionmadeeasy.enums.PermissionType.LOCATION);
            permissionBuilder.setRationale("Permissions are required for app to work properly");
            permissionHelper = permissionBuilder.build();

            permissionHelper.checkAndRequest();
        }else {
            // checkDeviceSettings is asked to check the device's location settings before updates
            // start.
            if(locationUtility.permissionIsGranted()){
                locationUtility.checkDeviceSettings(1);
                locationUtility.getCurrentLocationUpdates(new com.dmgdesignuk.locationutils.easylocationutility.LocationRequestCallback() {
                    @Override
                    public void onLocationResult(Location location) {
                        StatusHandler.setLatitude(String.valueOf(location.getLatitude()));
                        StatusHandler.setLongitude(String.valueOf(location.getLongitude()));
                        StatusHandler.setAccuracy(String.valueOf(location.getAccuracy()));
                        // Updates stop after the first fix, so StatusHandler holds a single
                        // reading; failures are ignored.
                        locationUtility.stopLocationUpdates();
                    }

                    @Override
                    public void onFailedRequest(String message) {}
                });

            }
        }

    }
    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> givenPermissions) {

        // Only a full grant requests updates; a partial grant leaves location unset.
        if (requiredPermissions.length == givenPermissions.size()) {
            requestLocationUpdates(requiredPermissions);
        }
    }
    /**
     * Only acts when any of latitude, longitude or accuracy is empty: without permissions it asks
     * for them, whose result comes back in onRequestPermissionsResult, and with them it reads the
     * last known location.
     */
    public void checkPermissions(){
        if(StatusHandler.getLongitude().isEmpty() || StatusHandler.getLatitude().isEmpty() || StatusHandler.getAccuracy().isEmpty()){
            if(!BasePage.hasPermissions(this,requiredPermissions)){
                ActivityCompat.requestPermissions(this,requiredPermissions,permissionRequestCode);
            }else{
                fetchLastLocation();
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // fetchLastLocation runs whatever the user chose; it checks the permissions itself and
        // does nothing without them.
        if(requestCode == permissionRequestCode){
            fetchLastLocation();
        }
    }
    /**
     * Sends the eKYC request with the KYC dialog's Aadhaar and customer number and the kycTypeId
     * set by its submit button; only a ClassCastException is caught here.
     */
    public void showKycConfirm(Context mContext,String msg,int color)
    {
        try{
            sendCustomerEkyc(aadhaarInput.getText().toString(),customerNumberText.getText().toString(),kycTypeId);
        }catch(ClassCastException e)
        {
            e.printStackTrace();
            BasePage.showAlert(mContext,mContext.getResources().getString(R.string.error_occured),R.drawable.error);
        }
    }
    /**
     * Builds the face capture options: getSignature hashes a constant string each call, and that
     * hash is passed with txn, the purpose "auth" and env to buildFaceOptionsXml.
     */
    public String buildPidOptions(String txn, String env) {
        String signature = getSignature();
        String pidOptionsXml = buildFaceOptionsXml(
                txn,
                "auth",
                signature,
                env
        );

        return pidOptionsXml;
    }
    // Face RD capture options; the returned XML is fixed and does not use the arguments
    private String buildFaceOptionsXml(
            String txnId,
            String purpose,
            String wadhHash,
            String env
    ) {
        return "<PidOptions ver=\"1.0\" env=\"P\"><Opts fCount=\"\" fType=\"\" iCount=\"\" iType=\"\" pCount=\"\" pType=\"\"\n" +
                "format=\"\" pidVer=\"2.0\" timeout=\"\" otp=\"\"\n" +
                "wadh=\"mtDVz0PM/HvMAWSkCkjcxW+KhNWk2nfbUhfZwLl2faw=\" posh=\"\" /><CustOpts><Param\n" +
                "name=\"txnId\" value=\"76435891\"/><Param name=\"purpose\" value=\"auth\"/><Param name=\"language\"\n" +
                "value=\"en\"/></CustOpts></PidOptions>";

    }
    /**
     * Wraps the checked NoSuchAlgorithmException in a RuntimeException so callers need no handler;
     * the input string is always the same.
     */
    public String getSignature() {
        try {
            String data = "1000PYNNN";
            return sha256Base64(data);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
    /*Get Last Known Location*/
    @SuppressLint("MissingPermission")
    void fetchLastLocation() {
        // Needs both fine and coarse location permission; without both it does nothing.
        if (ContextCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setCostAllowed(false);
            // Coarse accuracy and no cost are asked for, and passing false for enabledOnly lets a
            // disabled provider be returned.
            String provider = locationManager.getBestProvider(criteria, false);
            // The last known fix may be null, for example when the provider has no stored
            // position.
            Location location = locationManager.getLastKnownLocation(provider);
            // Values are stored as strings so the isEmpty checks before the charge and transfer
            // requests see them as present.
            if (location != null) {
                StatusHandler.setLongitude(location.getLongitude()+"");
                StatusHandler.setLatitude(location.getLatitude()+"");
                StatusHandler.setAccuracy(location.getAccuracy()+"");
            } else {
                // With no stored fix, a location utility is created for live updates through
                // requestLocationUpdates.
                locationUtility = new com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility(this);
                // From here on only fine location is required, which is the count
                // onPermissionsGranted compares against.
                requiredPermissions = new String[]{ACCESS_FINE_LOCATION};
                requestLocationUpdates(requiredPermissions);
            }
        }
    }
}
