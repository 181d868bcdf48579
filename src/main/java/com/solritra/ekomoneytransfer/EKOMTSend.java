/*
 * Looks up a money-transfer sender by a 10-digit mobile number, then shows the sender's details
 * and recipients, or runs a customer OTP step first. Typing the tenth digit calls
 * requestSenderLogin, which posts a SOAP envelope and reads the JSON found inside the reply. A
 * success either fills the sender views or, when CST is 1, reveals the OTP widgets and asks for an
 * OTP through postSoapRequest; status 2 opens registration instead. The OTP button submits the
 * code and, on success, logs in again. The otpState field is shared by these callbacks and the
 * text watcher, and decides whether a new login may start.
 */
package com.solritra.ekomoneytransfer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.MrRequestBuilder;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.prinefen.MTBeans.BeneficiaryBean;
import com.solritra.ekomoneytransfer.Interface.EKOBeneficiaryCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class EKOMTSend extends EKOBasePage implements EKOBeneficiaryCallback {

    /**
     * Visible only while an OTP is awaited: shown at the CST 1 branch, hidden when the watcher
     * resets state 2 or when OTP submission succeeds. Its click submits the OTP rather than
     * starting a transfer.
     */
    Button sendButton;
    private BasePage basePage;

    /**
     * Static list filled by each login reply. Logins only append to it, so every re-login started
     * from onActivityResult clears it first. onCreate replaces it with a new empty list each time
     * the activity is created.
     */
    public static ArrayList<BeneficiaryBean> recipientList;

    private EditText senderMobileInput;
    private LinearLayout senderInputLayout;
    private LinearLayout senderDetailLayout;
    private LinearLayout sendMoneyLayout;
    private LinearLayout addBeneficiaryLayout;
    private TextView senderNameView;
    private TextView senderMobileView;
    private TextView senderLimitView;
    private TextView senderUsedView;
    private TextView senderCurrencyView;
    private TextView senderStatusView;
    private TextView resendButton;

    private EditText otpInput;
    private TextView resendOtpView;
    /**
     * Holds the sender fields saved on a successful login; the OTP submission reads the sender
     * name back from it.
     */
    private EkoSenderPrefs sessionStore;

    // 0 = no login requested, 1 = sender logged in, 2 = waiting for customer OTP
    private int otpState = 0;
    private String logTag = EKOMTSend.class.getSimpleName();
    /**
     * Set to "1" after a recipient is added. When the next login returns a non-empty recipient
     * list, "1" sends the user straight to EKOSendMoney. Nothing in this class sets it back to
     * "0".
     */
    private String sendAfterAddRecipient="0";

    /**
     * While true, onCreateOptionsMenu hides every inflated item. The login success path clears it
     * and calls invalidateOptionsMenu so that the menu is rebuilt with its items showing.
     */
    private boolean hideMenuItems = true;

    /**
     * Posts a customer-login request for the given number and routes on the reply's STCODE. Code 0
     * saves the sender and then either starts the OTP step (CST 1) or shows the details and
     * recipients. Code 2 opens registration. Any other code shows the server message. Every
     * outcome dismisses the progress indicator shown on the next line.
     */
    private void requestSenderLogin(final String mobileNumber) {
        BasePage.showProgress(this);
        // Builds the request body from the operation code and the mobile number, then wraps it in
        // a SOAP envelope named by the action that is also used as the request tag.
        String requestBody = MrRequestBuilder.buildCustomerRequest("ECSL", mobileNumber);
        String soapEnvelope = BasePage.buildSoapEnvelope(requestBody, "EKO_CustomerLogin");
        ANRequest.PostRequestBuilder networkRequest = AndroidNetworking.post(ApiConfig.getBaseUrl() + "service.asmx");
        networkRequest.setContentType("application/soap+xml");
        // The envelope is sent as raw bytes from String.getBytes(), which uses the platform
        // default charset.
        networkRequest.addByteBody(soapEnvelope.getBytes());
        networkRequest.setTag("EKO_CustomerLogin");
        networkRequest.setPriority(Priority.HIGH);
        networkRequest.build().getAsString(new StringRequestListener() {
            @Override
            public void onError(ANError error) {
                // A non-zero code comes with a server response, so its code and body are logged as
                // well. Otherwise only the detail is logged.
                if (error.getErrorCode() != 0) {
                    Log.d(logTag, "onError errorCode : " + error.getErrorCode());
                    Log.d(logTag, "onError errorBody : " + error.getErrorBody());
                    Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                } else {
                    Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                }
                showErrorDialog(EKOMTSend.this, getResources().getString(R.string.common_error));
                // Resetting to 0 lets the text watcher start a fresh login the next time the
                // number reaches 10 digits.
                otpState = 0;
                BasePage.dismissProgress();
            }

            @Override
            public void onResponse(String response) {
                if (!response.isEmpty()) {
                    try {
                        // The JSON payload is embedded in the SOAP response
                        String jsonString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                        JSONObject json = new JSONObject(jsonString);
                        Log.d(logTag, "" + json);
                        JSONObject mrResp = json.getJSONObject("MRRESP");
                        // 0 means the sender was found, 2 leads to registration, and any other
                        // value is treated as an error whose STMSG is a plain string.
                        int statusCode = mrResp.getInt("STCODE");
                        if (statusCode == 0) {
                            // With state 1, the text watcher starts no further login, because it
                            // only calls this method at state 0.
                            otpState = 1;
                            // Hides the soft keyboard using the focused view's window token. With
                            // nothing focused there is no keyboard to hide, so this is skipped.
                            View view = getCurrentFocus();
                            if (view != null) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }
                            JSONObject stmsg = mrResp.getJSONObject("STMSG");
                            // Saved before the CST check so that both branches have the sender
                            // stored. The OTP submission later reads the sender name saved here.
                            sessionStore.saveSenderDetails(
                                    stmsg.getInt("CNO"),
                                    stmsg.getString("CMNO"),
                                    stmsg.getString("CNM"),
                                    stmsg.getString("LIMIT"),
                                    stmsg.getString("RVC"),
                                    1,
                                    1,
                                    1,
                                    stmsg.getString("LOGID")
                            );

                            // CST 1 leads to the OTP step. The OTP widgets are shown, the CSTD
                            // text is displayed, and an OTP is requested at once. The sender
                            // details stay hidden until a later login takes the other branch.
                            int cst = stmsg.getInt("CST");
                            if (cst == 1) {
                                otpInput.setVisibility(View.VISIBLE);
                                resendOtpView.setVisibility(View.VISIBLE);
                                sendButton.setVisibility(View.VISIBLE);
                                // State 2 tells the text watcher to hide these OTP widgets and
                                // start a new login if the number is edited back to 10 digits.
                                otpState = 2;
                                showErrorDialog(EKOMTSend.this, stmsg.getString("CSTD"));
                                // Uses the same resend call as the resend link. Its reply may
                                // pre-fill otpInput with an OTP.
                                postSoapRequest(
                                        BasePage.buildSoapEnvelope(
                                                MrRequestBuilder.buildCustomerRequest("ERCOTP", senderMobileInput.getText().toString()),
                                                "EKO_ResendCOTP"
                                        ),
                                        "EKO_ResendCOTP"
                                );
                            } else {
                                // Any CST other than 1 counts as a usable sender, so its name,
                                // number, limit, used amount, currency and status text are shown.
                                senderNameView.setText(stmsg.getString("CNM"));
                                senderMobileView.setText(stmsg.getString("CMNO"));
                                senderLimitView.setText(stmsg.getString("LIMIT"));
                                senderUsedView.setText(stmsg.getString("USED"));
                                senderCurrencyView.setText(stmsg.getString("CURR"));
                                senderStatusView.setText(stmsg.getString("CSTD"));

                                // RECP may be an array of recipients or a single object, and both
                                // map the same fields into a BeneficiaryBean. Any other type adds
                                // nothing.
                                if (stmsg.has("RECP")) {
                                    Object recipientObject = stmsg.get("RECP");
                                    BeneficiaryBean beneficiary;

                                    if (recipientObject instanceof JSONArray) {
                                        JSONArray recipientArray = stmsg.getJSONArray("RECP");
                                        for (int i = 0; i < recipientArray.length(); i++) {
                                            JSONObject recipientJson = recipientArray.getJSONObject(i);
                                            beneficiary = new BeneficiaryBean();
                                            beneficiary.setRecipientNo(recipientJson.getString("RNO"));
                                            beneficiary.setRecipientId(recipientJson.getString("RID"));
                                            beneficiary.setRecipientName(recipientJson.getString("RNM"));
                                            beneficiary.setMobileNumber(recipientJson.getString("RMNO"));
                                            beneficiary.setBankName(recipientJson.getString("RBNM"));
                                            beneficiary.setBankId(recipientJson.getString("RBID"));
                                            beneficiary.setIfscCode(recipientJson.getString("RIFSC"));
                                            beneficiary.setAccountNumber(recipientJson.getString("RACNO"));
                                            // OVS and IIS are read with getInt. If either is not
                                            // numeric, the whole reply falls to the catch block,
                                            // even if some labels were already set.
                                            beneficiary.setOverseasFlag(recipientJson.getInt("OVS"));
                                            beneficiary.setPriority(recipientJson.getInt("IIS"));
                                            recipientList.add(beneficiary);
                                        }
                                    } else if (recipientObject instanceof JSONObject) {
                                        JSONObject recipientJson = stmsg.getJSONObject("RECP");
                                        beneficiary = new BeneficiaryBean();
                                        beneficiary.setRecipientNo(recipientJson.getString("RNO"));
                                        beneficiary.setRecipientId(recipientJson.getString("RID"));
                                        beneficiary.setRecipientName(recipientJson.getString("RNM"));
                                        beneficiary.setMobileNumber(recipientJson.getString("RMNO"));
                                        beneficiary.setBankName(recipientJson.getString("RBNM"));
                                        beneficiary.setBankId(recipientJson.getString("RBID"));
                                        beneficiary.setIfscCode(recipientJson.getString("RIFSC"));
                                        beneficiary.setAccountNumber(recipientJson.getString("RACNO"));
                                        beneficiary.setOverseasFlag(recipientJson.getInt("OVS"));
                                        beneficiary.setPriority(recipientJson.getInt("IIS"));
                                        recipientList.add(beneficiary);
                                    }

                                    // The toast appears when nothing was added, for example when
                                    // RECP is an empty array or neither an array nor an object.
                                    if (recipientList == null || recipientList.size() <= 0) {
                                        Toast.makeText(EKOMTSend.this, "Beneficiay List Not Found ", Toast.LENGTH_LONG).show();
                                    } else {
                                        // This is only reached after a recipient was added, so the
                                        // user goes straight to the send screen once the refreshed
                                        // list is non-empty.
                                        if(sendAfterAddRecipient.equals("1")) {
                                            Intent intent = new Intent(EKOMTSend.this, EKOSendMoney.class);
                                            startActivity(intent);
                                        }
                                    }
                                }
                                // Runs whether or not RECP was present. It reveals the menu items
                                // and swaps the number input for the details panel.
                                hideMenuItems = false;
                                invalidateOptionsMenu();
                                senderInputLayout.setVisibility(View.GONE);
                                senderDetailLayout.setVisibility(View.VISIBLE);
                            }
                        } else if (statusCode == 2) {
                            // The mobile number is passed under "mobno". onActivityResult logs in
                            // again when registration returns RESULT_OK.
                            Intent intent = new Intent(EKOMTSend.this, EKORegistration.class);
                            intent.putExtra("mobno", mobileNumber);
                            startActivityForResult(intent, AppConstants.REQUEST_SENDER_REGISTRATION);
                        } else {
                            showErrorDialog(EKOMTSend.this, mrResp.getString("STMSG"));
                            // Keeps the number input visible so the user can correct it, and hides
                            // the details panel.
                            senderInputLayout.setVisibility(View.VISIBLE);
                            senderDetailLayout.setVisibility(View.GONE);
                        }
                        BasePage.dismissProgress();
                    } catch (Exception e) {
                        e.printStackTrace();
                        showErrorDialog(EKOMTSend.this, getResources().getString(R.string.common_error));
                        otpState = 0;
                        BasePage.dismissProgress();
                    }
                } else {
                    // An empty body dismisses the progress and shows the error, but leaves
                    // otpState unchanged.
                    BasePage.dismissProgress();
                    showErrorDialog(EKOMTSend.this, getResources().getString(R.string.common_error));
                }
            }
        });
    }

    /**
     * Posts a prepared SOAP envelope, tagged with the action name, and handles an OTP-style reply.
     * This method never shows the progress indicator itself; it only dismisses it. On STCODE 0 it
     * enables the resend link. For any code it fills or clears otpInput and toasts the server's
     * STMSG.
     */
    private void postSoapRequest(String soapRequest, final String action) {
        try {
            ANRequest.PostRequestBuilder networkRequest = AndroidNetworking.post(ApiConfig.getBaseUrl() + "Service.asmx");
            networkRequest.setContentType("application/soap+xml");
            networkRequest.addByteBody(soapRequest.getBytes());
            networkRequest.setTag(action);
            networkRequest.setPriority(Priority.HIGH);
            networkRequest.build().getAsString(new StringRequestListener() {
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
                    showErrorDialog(EKOMTSend.this, getResources().getString(R.string.common_error));
                }

                @Override
                public void onResponse(String response) {
                    if (!response.isEmpty()) {
                        try {
                            BasePage.dismissProgress();
                            String jsonString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            JSONObject json = new JSONObject(jsonString);
                            JSONObject mrResp = json.getJSONObject("MRRESP");
                            int statusCode = mrResp.getInt("STCODE");
                            if (statusCode == 0) {
                                if (resendButton != null) {
                                    resendButton.setEnabled(false);
                                }
                                resendOtpView.setEnabled(true);
                            }
                            // The OTP key is optional. When it is absent, the field is cleared so
                            // the user types the code received elsewhere.
                            otpInput.setText(mrResp.has("OTP") ? mrResp.getString("OTP") : "");
                            // STMSG is toasted for success and failure alike, so the user always
                            // sees the server's wording.
                            Toast.makeText(EKOMTSend.this, mrResp.getString("STMSG"), Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.dismissProgress();
                            showErrorDialog(EKOMTSend.this, getResources().getString(R.string.common_error));
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.dismissProgress();
            showErrorDialog(this, getResources().getString(R.string.common_error));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppConstants.REQUEST_SENDER_REGISTRATION) {
            if (resultCode == RESULT_OK) {
                recipientList.clear();
                requestSenderLogin(senderMobileInput.getText().toString());
            }
        } else if (requestCode == AppConstants.REQUEST_ADD_RECIPIENT) {
            if (resultCode == RESULT_OK) {
                recipientList.clear();
                // Makes the reloaded login forward to EKOSendMoney once the refreshed recipient
                // list is non-empty.
                sendAfterAddRecipient="1";
                requestSenderLogin(senderMobileInput.getText().toString());
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent backIntent = new Intent(getPackageName() + ".HomePage");
        backIntent.putExtra("backpage", "home");
        startActivity(backIntent);
        overridePendingTransition(AnimResources.pull_in_left, AnimResources.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eko_mt_sendmoney);

        senderMobileInput = (EditText) findViewById(R.id.senderMob);
        senderInputLayout = (LinearLayout) findViewById(R.id.senderInputLayout);
        senderDetailLayout = (LinearLayout) findViewById(R.id.senderDetailLayout);
        sendButton = (Button) findViewById(R.id.button4);
        sendMoneyLayout = (LinearLayout) findViewById(R.id.llsendmoney);
        addBeneficiaryLayout = (LinearLayout) findViewById(R.id.lladdbeneficiary);
        senderNameView = (TextView) findViewById(R.id.sender_name);
        senderMobileView = (TextView) findViewById(R.id.sender_mobile);
        senderLimitView = (TextView) findViewById(R.id.sender_limit);
        senderUsedView = (TextView) findViewById(R.id.sender_used);
        senderCurrencyView = (TextView) findViewById(R.id.sender_curr);
        senderStatusView = (TextView) findViewById(R.id.sender_status);
        TextView noRecipientsView = (TextView) findViewById(R.id.nofound);
        otpInput = (EditText) findViewById(R.id.senderOTP);
        resendOtpView = (TextView) findViewById(R.id.resendOTPTxt);

        basePage = new BasePage();
        sessionStore = new EkoSenderPrefs(this);
        // Replaces the static list, so recipients from an earlier instance are dropped.
        recipientList = new ArrayList<>();

        // Opens add-recipient with the same request code as the menu action, so both paths end in
        // the same onActivityResult branch.
        addBeneficiaryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EKOMTSend.this, EKOAddRecipient.class);
                startActivityForResult(intent, AppConstants.REQUEST_ADD_RECIPIENT);
            }
        });

        // Opens the send screen directly, without checking whether any recipients were loaded.
        sendMoneyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EKOMTSend.this, EKOSendMoney.class);
                startActivity(intent);
            }
        });

        senderMobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Acts only when the length is exactly 10. Typing the tenth digit triggers it,
                // while an 11th digit, or a paste that jumps from 9 to 11 characters, does not.
                if (senderMobileInput.getText().toString().length() == 10) {
                    String mobile = senderMobileInput.getText().toString();
                    if (mobile.isEmpty() || mobile.equals("")) {
                        showErrorDialog(EKOMTSend.this, "Kindly Provide Sender Mobile No.");
                    } else {
                        // A number edited during the OTP step returns to state 0 and hides the OTP
                        // widgets. Execution then falls into the check below, so a new login
                        // starts in the same call. At state 1, nothing happens.
                        if (otpState == 2) {
                            otpState = 0;
                            otpInput.setVisibility(View.GONE);
                            resendOtpView.setVisibility(View.GONE);
                            sendButton.setVisibility(View.GONE);
                        }
                        if (otpState == 0) {
                            requestSenderLogin(mobile);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Submits the typed OTP only if the number has 10 digits and the OTP field is not empty.
        // Each failed check shows its own message.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (senderMobileInput.getText().toString().length() == 10) {
                    String mobile = senderMobileInput.getText().toString();
                    if (mobile.isEmpty() || mobile.equals("")) {
                        showErrorDialog(EKOMTSend.this, "Kindly Provide Sender Mobile No.");
                    } else {
                        if (otpInput.getText().toString().length() == 0) {
                            showErrorDialog(EKOMTSend.this, "Kindly Provide OTP");
                        } else {
                            // The sender name comes from the store filled by the last successful
                            // login. It defaults to an empty string if none was saved.
                            String otpRequest = MrRequestBuilder.buildEscrowOtpRequest(
                                    otpInput.getText().toString(),
                                    senderMobileInput.getText().toString(),
                                    sessionStore.readString(EkoSenderPrefs.SENDER_NAME_KEY, "")
                            );
                            String soapEnvelope = BasePage.buildSoapEnvelope(otpRequest, "EKO_SubmitCOTP");

                            ANRequest.PostRequestBuilder networkRequest = AndroidNetworking.post(ApiConfig.getBaseUrl() + "Service.asmx");
                            networkRequest.setContentType("application/soap+xml");
                            networkRequest.addByteBody(soapEnvelope.getBytes());
                            networkRequest.setTag("EKO_SubmitCOTP");
                            networkRequest.setPriority(Priority.HIGH);
                            networkRequest.build().getAsString(new StringRequestListener() {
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
                                    showErrorDialog(EKOMTSend.this, getResources().getString(R.string.common_error));
                                }

                                @Override
                                public void onResponse(String response) {
                                    Log.d(logTag, response);
                                    if (!response.isEmpty()) {
                                        try {
                                            BasePage.dismissProgress();
                                            String jsonString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                            JSONObject json = new JSONObject(jsonString);
                                            JSONObject mrResp = json.getJSONObject("MRRESP");
                                            // On success the OTP widgets are hidden and the login
                                            // is repeated. If the second login returns a CST other
                                            // than 1, the sender details are shown, and otpState
                                            // moves from 2 to 1.
                                            if (mrResp.getInt("STCODE") == 0) {
                                                showSuccessDialog(EKOMTSend.this, mrResp.getString("STMSG"));
                                                otpInput.setVisibility(View.GONE);
                                                resendOtpView.setVisibility(View.GONE);
                                                sendButton.setVisibility(View.GONE);
                                                requestSenderLogin(senderMobileInput.getText().toString());
                                            } else {
                                                // On failure the OTP widgets stay visible and
                                                // otpState stays 2, so the user can retry or request
                                                // a new code.
                                                showErrorDialog(EKOMTSend.this, mrResp.getString("STMSG"));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            showErrorDialog(EKOMTSend.this, getResources().getString(R.string.common_error));
                                            BasePage.dismissProgress();
                                        }
                                    }
                                }
                            });
                        }
                    }
                } else {
                    // Covers every length other than 10.
                    showErrorDialog(EKOMTSend.this, "Kindly Provide Sender Mobile No.");
                }
            }
        });

        // Requests another OTP for the current number through the shared resend call.
        resendOtpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postSoapRequest(
                        BasePage.buildSoapEnvelope(
                                MrRequestBuilder.buildCustomerRequest("ERCOTP", senderMobileInput.getText().toString()),
                                "EKO_ResendCOTP"
                        ),
                        "EKO_ResendCOTP"
                );
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.npp_add_menu, menu);
        if (hideMenuItems) {
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setVisible(false);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add_beneficiary) {
            Intent intent = new Intent(EKOMTSend.this, EKOAddRecipient.class);
            startActivityForResult(intent, AppConstants.REQUEST_ADD_RECIPIENT);
        }
        return true;
    }

    @Override
    public void onDeleteResponse(String recipientId, int otpMode, String otp, ArrayList<BeneficiaryBean> beneficiaries) {
    }
}
