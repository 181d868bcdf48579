/*
 * Adds a money-transfer recipient: the user picks a bank from a locally cached list (fetched from
 * the server when the cache is empty or on request), fills account, IFSC, name and mobile, may
 * verify the account, then submits. Each AndroidNetworking call posts a SOAP envelope to
 * DMRService.asmx, cuts the JSON between the first "{" and last "}" of the reply, and treats
 * MRRESP.STCODE 0 as success. A submit either completes at once or stores the returned RNO in
 * referenceNo and opens an OTP dialog whose submit and resend actions send that reference back.
 * Parsed beneficiaries go back to the caller in the result intent.
 */
package com.solritra.payumoneytransfer;

import com.solritra.ekomoneytransfer.EkoSenderPrefs;
import com.solritra.ekomoneytransfer.EKOBasePage;
import com.TelbeVik.StringResourceIds;
import com.TelbeVik.BusModuleDrawables;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.refactor.kmpautotextview.KMPAutoComplTextView;

import com.norvalia.AsyncLib.BalanceRequest;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.ResultCallback2;
import com.norvalia.MrRequestBuilder;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.solritra.nppmoneytransfer.Beans.BankInfo;
import com.solritra.nppmoneytransfer.Beans.Beneficiary;
import com.solritra.nppmoneytransfer.DBHelper.NppDbHelper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity whose state lives in the fields below and changes only inside the listeners set up in
 * onCreate and the callbacks of their requests; showErrorDialog, showSuccessDialog and the
 * showBalance hook come from the inherited page classes.
 */
public class PayUAddRecipient extends EKOBasePage {

    private String logTag = PayUAddRecipient.class.getSimpleName();
    private KMPAutoComplTextView bankAutoComplete;
    /**
     * Id of the bank last picked from the popup; 0 means none has been picked, and both the verify
     * and the add button refuse to send while it is 0.
     */
    private int bankId;
    private EditText accountNumberInput;
    private EditText ifscInput;
    private EditText recipientNameInput;
    private EditText recipientMobileInput;
    private Button verifyButton;
    private Button submitButton;
    private TextView verifyChargeText;
    /**
     * banks and bankNames are filled together and in the same order, from the cached table in
     * onCreate or from the server in loadBankList; bankNames feeds the auto-complete, and banks
     * maps a picked name back to its id, master IFSC and verify flag.
     */
    private ArrayList<BankInfo> banks;
    private ArrayList<String> bankNames;
    /**
     * This instance is used only for buildSoapEnvelope; the progress, network-check and
     * balance-update helpers are all called statically on BasePage.
     */
    private BasePage basePage;
    /**
     * Beneficiaries parsed from the last successful add or OTP reply; each such reply replaces the
     * whole list, and its size decides whether leaving with back returns RESULT_OK or
     * RESULT_CANCELED.
     */
    private ArrayList<Beneficiary> beneficiaries;
    /**
     * Holds RNO from the add reply when an OTP is needed, or "0" when it is not; the OTP submit
     * and the resend requests both send it, so it must be set before the OTP dialog is shown.
     */
    private String referenceNo;
    /**
     * Inflated once in onCreate and reused as the custom view of every OTP dialog built after a
     * submit, so its buttons and input keep their listeners across dialogs.
     */
    private View otpView;
    /**
     * Null until a submit reply asks for an OTP; the cancel and OTP-submit buttons dismiss it,
     * which is reachable only because those buttons sit inside this dialog.
     */
    private BottomDialog otpDialog;
    private EditText otpInput;
    /**
     * Disabled after a successful resend and never enabled again in this class, so only one
     * successful resend can happen while the screen is open.
     */
    private TextView resendOtpText;
    private TextView updateBankText;
    /**
     * Shared preferences wrapper that supplies the sender mobile sent in the OTP, resend, verify
     * and add requests, and the verify charge shown in the label.
     */
    EkoSenderPrefs payUPrefs;

    @Override
    public void onBackPressed() {

        // The list is non-empty only after a successful add or OTP reply whose STMSG held at least
        // one beneficiary; otherwise RESULT_CANCELED tells the caller nothing came back.
        if (beneficiaries.size() > 0) {
            Intent intent = new Intent();
            // ArrayList is Serializable, so this resolves to the Serializable overload of
            // putExtra; the caller reads the list back under the key "Beneficiary".
            intent.putExtra("Beneficiary", beneficiaries);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }

        // setResult has already run above, which must happen before the activity finishes for the
        // caller to receive that result.
        finish();
        super.onBackPressed();
    }

    /**
     * Binds the views, loads the bank list from the local table or the server, prepares the
     * reusable OTP view, and sets the listeners for bank pick, OTP cancel, OTP submit, resend,
     * bank refresh, verify and add. The only request started here directly is the bank list, and
     * only when the table is empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payu_addrecepients);
        bankAutoComplete = (KMPAutoComplTextView) findViewById(R.id.autoCompleteBank);
        bankAutoComplete.requestFocus();
        accountNumberInput = (EditText) findViewById(R.id.acno);
        ifscInput = (EditText) findViewById(R.id.ifsc);
        recipientNameInput = (EditText) findViewById(R.id.rec_name);
        recipientMobileInput = (EditText) findViewById(R.id.rec_mobno);
        verifyButton = (Button) findViewById(R.id.btnVerify);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        verifyChargeText = (TextView) findViewById(R.id.txt_verifycharge);
        updateBankText = (TextView) findViewById(R.id.updateBank);
        // The lists must exist before the cache read below, which appends to them row by row.
        banks = new ArrayList<>();
        basePage = new BasePage();
        beneficiaries = new ArrayList<>();
        bankNames = new ArrayList<>();

        payUPrefs = new EkoSenderPrefs(PayUAddRecipient.this);
        // With no stored charge the default "" is used, so the label ends in "Rs. " followed by
        // nothing.
        verifyChargeText.setText("A/c Verify Charge Rs. " + payUPrefs.readString(EkoSenderPrefs.VERIFY_CHARGE_KEY, ""));

        NppDbHelper bankDbHelper = new NppDbHelper(PayUAddRecipient.this);
        // Prefills the recipient mobile with the stored sender mobile; the user can overwrite it,
        // and the add check later requires exactly ten characters.
        recipientMobileInput.setText(payUPrefs.readString(EkoSenderPrefs.SENDER_MOB_KEY, ""));

        try {

            // The column names must match the cached bank table that loadBankList writes through
            // insertBankList.
            String[] columns = {
                    "BankID",
                    "BankName",
                    "IFSCStatus",
                    "ACC_VER"
            };
            // No selection arguments, so every cached row is read; ordering by BankID makes the
            // popup follow id order, e.g. ids 3, 7 and 12 appear as 3, 7, 12 regardless of name.
            Cursor c = bankDbHelper.query(DatabaseHelper.payuBankTable, columns, null,
                    null, "BankID ASC");

            // A cache with rows is used as is; only an empty table triggers the asynchronous
            // server load, which fills the lists and the popup later from its callback.
            if (c != null && c.getCount() > 0) {
                if (c.moveToFirst()) {
                    do {
                        BankInfo bankBean = new BankInfo();
                        // Column indexes are looked up by name for every row, so these names must
                        // equal the projection above.
                        bankBean.setBankId(c.getInt(c.getColumnIndex("BankID")));
                        bankBean.setBankName(c.getString(c.getColumnIndex("BankName")));
                        bankBean.setMasterIfsc(c.getString(c.getColumnIndex("IFSCStatus")));
                        bankBean.setAccVerify(c.getInt(c.getColumnIndex("ACC_VER")));
                        banks.add(bankBean);
                        bankNames.add(c.getString(c.getColumnIndex("BankName")));
                    } while (c.moveToNext());
                }
                // setDatas runs once after the loop so the popup receives the complete list at
                // once.
                bankAutoComplete.setDatas(bankNames);
            } else {
                // no cached banks, fetch them from the server
                loadBankList();
            }
            // Reached on both branches; the helper itself is closed in finally even when reading a
            // row throws.
            c.close();
        } catch (Exception e) {
            // A read failure skips setDatas, so the popup stays empty while banks may hold some
            // rows; the update-bank link can then reload the list from the server.
            e.printStackTrace();
        } finally {
            bankDbHelper.close();
        }
        // Picking a name from the popup is the only place bankId is set, IFSC is prefilled and the
        // verify button is enabled or disabled.
        bankAutoComplete.setOnPopupItemClickListener(new KMPAutoComplTextView.OnPopupItemClickListener() {
            @Override
            public void onPopupItemClick(CharSequence itemAtPosition, int position) {

                if (banks.size() > 0) {
                    for (int i = 0; i < banks.size(); i++) {
                        // Compares the picked text with every bank name and never breaks, so if
                        // two banks share a name the later one in the list decides bankId and
                        // IFSC.
                        if (banks.get(i).getBankName().equals(itemAtPosition)) {
                            bankId = banks.get(i).getBankId();
                            // Prefills IFSC with the bank's master IFSC; the field stays editable
                            // and whatever it holds at click time is what gets sent.
                            ifscInput.setText(banks.get(i).getMasterIfsc());
                            // A verify flag of 0 disables account verification for that bank; any
                            // other value, e.g. 1, enables the button.
                            if (banks.get(i).getAccVerify() == 0) {
                                verifyButton.setEnabled(false);
                            } else {
                                verifyButton.setEnabled(true);
                            }
                        }
                    }
                }
            }
        });

        try {
            LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent because the view is attached later as the custom view of a
            // BottomDialog.
            otpView = layoutInflater.inflate(R.layout.payu_otp_custom_layout, null);
            Button cancelBtn = (Button) otpView.findViewById(R.id.bottomDialog_cancel);
            final Button submitBtn = (Button) otpView.findViewById(R.id.bottomDialog_submit);
            otpInput = (EditText) otpView.findViewById(R.id.benOTP);
            resendOtpText = (TextView) otpView.findViewById(R.id.resendOTPTxt);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears the typed OTP before dismissing so the next dialog does not start
                    // with a stale value.
                    otpInput.setText("");
                    otpDialog.dismiss();
                }
            });
            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final String otp = otpInput.getText().toString();
                    // An empty OTP is rejected locally, and no request is sent.
                    if (otp.isEmpty() || otp.equals("")) {
                        showErrorDialog(PayUAddRecipient.this, "Kindly Enter OTP");
                    } else {
                        BasePage.showProgress(PayUAddRecipient.this);
                        // Sends the sender mobile, the referenceNo stored from the add reply and
                        // the typed OTP under the request code NSABOTP.
                        String reqData = MrRequestBuilder.buildCustomerOtpRequest("NSABOTP", payUPrefs.readString(EkoSenderPrefs.SENDER_MOB_KEY, ""), referenceNo, otp);
                        // The second argument names the SOAP operation, and the same string is
                        // reused below as the request tag.
                        String requestString = basePage.buildSoapEnvelope(reqData, "PYU_SubmitABOTP");

                        // Posts the envelope bytes to DMRService.asmx under the configured base
                        // URL, with the SOAP 1.2 content type.
                        ANRequest.PostRequestBuilder request = AndroidNetworking.post(ApiConfig.getBaseUrl() + "DMRService.asmx");
                        request.setContentType("application/soap+xml");

                        request.addByteBody(requestString.getBytes());
                        request.setTag("PYU_SubmitABOTP");
                        request.setPriority(Priority.HIGH);
                        request.build().getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(final String response) {
                                Log.d(logTag, response);
                                // An empty body skips parsing, dismisses the progress and shows
                                // the common error.
                                if (!response.isEmpty()) {
                                    try {
                                        // Progress is dismissed before any parsing, so an
                                        // exception thrown later still leaves the screen usable.
                                        BasePage.dismissProgress();
                                        JSONObject mrResp;
                                        // Keeps the text from the first "{" to the last "}"
                                        // inclusive, e.g. <r>{"MRRESP":{"STCODE":0}}</r> yields
                                        // {"MRRESP":{"STCODE":0}}; a reply with no braces makes
                                        // substring throw, which falls into the catch below.
                                        JSONObject jsonRespObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                        Log.d(logTag, "" + jsonRespObject);
                                        mrResp = jsonRespObject.getJSONObject("MRRESP");
                                        // STCODE 0 takes the success branch; any other code shows
                                        // STMSG as the error text.
                                        if (mrResp.getInt("STCODE") == 0) {
                                            // The list is replaced, not appended to, with the
                                            // beneficiaries returned in this reply.
                                            beneficiaries.clear();
                                            // STMSG arrives as an array when several beneficiaries
                                            // come back and as a single object when one does; any
                                            // other type leaves the list empty.
                                            if (mrResp.get("STMSG") instanceof JSONArray) {
                                                JSONArray beneficiaryDetailArray = mrResp.getJSONArray("STMSG");
                                                for (int k = 0; k < beneficiaryDetailArray.length(); k++) {
                                                    JSONObject beneficiaryDetailObject = beneficiaryDetailArray.getJSONObject(k);
                                                    Beneficiary beneficiaryBean = new Beneficiary();
                                                    beneficiaryBean.setRecipientNo(beneficiaryDetailObject.getString("RNO"));
                                                    beneficiaryBean.setRecipientId(beneficiaryDetailObject.getString("RID"));
                                                    beneficiaryBean.setRecipientName(beneficiaryDetailObject.getString("RNM"));
                                                    beneficiaryBean.setRecipientMobile(beneficiaryDetailObject.getString("RMNO"));
                                                    beneficiaryBean.setBankName(beneficiaryDetailObject.getString("RBNM"));
                                                    beneficiaryBean.setIfsc(beneficiaryDetailObject.getString("RIFSC"));
                                                    beneficiaryBean.setAccountNo(beneficiaryDetailObject.getString("RACNO"));
                                                    // ASTATUS is read as an int; a missing key or
                                                    // non-numeric value throws, leaving the list partly
                                                    // filled and showing the common error.
                                                    beneficiaryBean.setAccountStatus(beneficiaryDetailObject.getInt("ASTATUS"));
                                                    beneficiaries.add(beneficiaryBean);
                                                }
                                            } else {
                                                if (mrResp.get("STMSG") instanceof JSONObject) {
                                                    JSONObject beneficiaryDetailObject = mrResp.getJSONObject("STMSG");
                                                    Beneficiary beneficiaryBean = new Beneficiary();
                                                    beneficiaryBean.setRecipientNo(beneficiaryDetailObject.getString("RNO"));
                                                    beneficiaryBean.setRecipientId(beneficiaryDetailObject.getString("RID"));
                                                    beneficiaryBean.setRecipientName(beneficiaryDetailObject.getString("RNM"));
                                                    beneficiaryBean.setRecipientMobile(beneficiaryDetailObject.getString("RMNO"));
                                                    beneficiaryBean.setBankName(beneficiaryDetailObject.getString("RBNM"));
                                                    beneficiaryBean.setIfsc(beneficiaryDetailObject.getString("RIFSC"));
                                                    beneficiaryBean.setAccountNo(beneficiaryDetailObject.getString("RACNO"));
                                                    beneficiaryBean.setAccountStatus(beneficiaryDetailObject.getInt("ASTATUS"));
                                                    beneficiaries.add(beneficiaryBean);
                                                }
                                            }
                                            // Clears the whole form, OTP included, so the screen
                                            // is empty behind the success dialog.
                                            bankAutoComplete.setText("");
                                            accountNumberInput.setText("");
                                            ifscInput.setText("");
                                            recipientMobileInput.setText("");
                                            recipientNameInput.setText("");
                                            otpInput.setText("");
                                            // otpDialog is non-null here because this button can
                                            // only be pressed inside it.
                                            otpDialog.dismiss();
                                            // The dialog is not cancelable, so pressing OK is the
                                            // only way out, and that returns the list to the
                                            // caller.
                                            com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog dialog = new com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog(PayUAddRecipient.this);
                                            dialog.setTitle(ApiConfig.getAppName())
                                                    .setMessage("Beneficiary added successfully")
                                                    .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                                    .setDialogIconAndColor(BusModuleDrawables.ic_success, R.color.white)
                                                    .setCancelable(false)
                                                    .setPositiveButtonText(getString(StringResourceIds.dialog_ok_button))
                                                    .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                                                    .setPositiveButtonTextColor(R.color.white)
                                                    .setPositiveButtonClick(new com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure() {
                                                        @Override
                                                        public void exec() {
                                                            // This path returns RESULT_OK with the "Beneficiary"
                                                            // extra, as the back key does.
                                                            Intent intent = new Intent();
                                                            intent.putExtra("Beneficiary", beneficiaries);
                                                            setResult(RESULT_OK, intent);
                                                            finish();
                                                        }
                                                    })
                                                    .show();
                                        } else {
                                            // On a non-zero STCODE the OTP dialog stays open, so
                                            // the user can correct the OTP and submit again with
                                            // the same referenceNo.
                                            showErrorDialog(PayUAddRecipient.this, mrResp.getString("STMSG"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // Any parse failure, missing keys included, shows the
                                        // common error; progress was already dismissed at the top
                                        // of the try.
                                        showErrorDialog(PayUAddRecipient.this, getResources().getString(R.string.common_error));
                                    }
                                } else {
                                    BasePage.dismissProgress();
                                    showErrorDialog(PayUAddRecipient.this, getResources().getString(R.string.common_error));
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                // The networking library gives a non-zero code when the server
                                // answered, so the body is logged as well; with a zero code only
                                // the detail is logged.
                                if (anError.getErrorCode() != 0) {
                                    Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                                    Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                                    Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                                }
                                // Each failure path dismisses the progress before showing the
                                // common error.
                                BasePage.dismissProgress();
                                showErrorDialog(PayUAddRecipient.this, getResources().getString(R.string.common_error));
                            }
                        });
                    }
                }
            });

            // Asks the server to send the OTP again for the current referenceNo; no OTP is known
            // yet, so an empty string goes in its place.
            resendOtpText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BasePage.showProgress(PayUAddRecipient.this);
                    String reqData = MrRequestBuilder.buildCustomerOtpRequest("NROTP", payUPrefs.readString(EkoSenderPrefs.SENDER_MOB_KEY, ""), referenceNo, "");
                    String requestString = basePage.buildSoapEnvelope(reqData, "PYU_ResendROTP");

                    ANRequest.PostRequestBuilder request = AndroidNetworking.post(ApiConfig.getBaseUrl() + "DMRService.asmx");
                    request.setContentType("application/soap+xml");

                    request.addByteBody(requestString.getBytes());
                    request.setTag("PYU_ResendROTP");
                    request.setPriority(Priority.HIGH);
                    request.build().getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(final String response) {
                            Log.d(logTag, response);
                            if (!response.isEmpty()) {
                                try {
                                    BasePage.dismissProgress();
                                    JSONObject mrResp;
                                    JSONObject jsonRespObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    Log.d(logTag, "" + jsonRespObject);
                                    mrResp = jsonRespObject.getJSONObject("MRRESP");
                                    // Only a successful resend disables the link; for any reply
                                    // that parses, STMSG is shown as a toast whether it succeeded
                                    // or not.
                                    if (mrResp.getInt("STCODE") == 0) {
                                        resendOtpText.setEnabled(false);
                                    }
                                    Toast.makeText(PayUAddRecipient.this, mrResp.getString("STMSG"), Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showErrorDialog(PayUAddRecipient.this, getResources().getString(R.string.common_error));
                                }
                            } else {
                                BasePage.dismissProgress();
                                showErrorDialog(PayUAddRecipient.this, getResources().getString(R.string.common_error));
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
                            showErrorDialog(PayUAddRecipient.this, getResources().getString(R.string.common_error));
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Covers the inflation and listener setup; if it fails, the OTP view may be missing
            // when a later submit reply asks for an OTP.
            e.printStackTrace();
            showErrorDialog(PayUAddRecipient.this, getResources().getString(R.string.common_error));
        }
        // Reloads the bank list from the server on demand, replacing the cached table even when it
        // already has rows.
        updateBankText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadBankList();
            }
        });
        // Verifies the account with the server before adding; the recipient name is not required
        // here because a successful reply supplies it.
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final String accountNoStr = accountNumberInput.getText().toString();
                final String ifscStr = ifscInput.getText().toString();
                final String recepientName = recipientNameInput.getText().toString();
                final String mobile = recipientMobileInput.getText().toString();

                // An empty bank field is rejected first, with focus moved back to it.
                if (bankAutoComplete.getText().toString().isEmpty()) {
                    showErrorDialog(PayUAddRecipient.this, getResources().getString(StringResourceIds.plsselectbank));
                    bankAutoComplete.requestFocus();
                    return;
                }

                // A bank name typed without picking from the popup leaves bankId at 0 or at an
                // earlier pick, so the text check above is not enough on its own.
                if (bankId == 0 || !isSelectedBankName(banks, bankId, bankAutoComplete.getText().toString())) {
                    showErrorDialog(PayUAddRecipient.this, getResources().getString(StringResourceIds.plsselectbank));
                    bankAutoComplete.requestFocus();
                    return;
                }

                // The account number only has to be non-empty; no length or digit check is made.
                if (accountNoStr.length() <= 0) {
                    showErrorDialog(PayUAddRecipient.this, "Please Enter Account No");
                    accountNumberInput.requestFocus();
                    return;
                }

                // Length 0 or 1 passes because the ten-character rule applies only above one; e.g.
                // a five-character mobile fails, while a ten-character one or an empty field
                // passes.
                if (mobile.length() > 1 && mobile.length() != 10) {
                    showErrorDialog(PayUAddRecipient.this, "Please Enter Beneficiary Mobile No");
                    recipientMobileInput.requestFocus();
                    return;
                }

                // IFSC only has to be non-empty; its format is not checked here.
                if (ifscStr.length() <= 0) {
                    showErrorDialog(PayUAddRecipient.this, "Please Enter IFSC Code");
                    ifscInput.requestFocus();
                    return;
                }
                try {
                    // When offline, nothing is sent and no message is shown.
                    if (BasePage.isNetworkConnected(PayUAddRecipient.this)) {

                        BasePage.showProgress(PayUAddRecipient.this);
                        // Sends sender mobile, recipient name, bankId, account number, IFSC and
                        // mobile under the request code NVB.
                        String reqData = MrRequestBuilder.buildBankAccountUpdateRequest("NVB", payUPrefs.readString(EkoSenderPrefs.SENDER_MOB_KEY, ""), recepientName, bankId, accountNoStr, ifscStr, mobile);
                        String requestString = basePage.buildSoapEnvelope(reqData, "PYU_VerifyBeneficiary");

                        // account verification can take long, so use extended timeouts
                        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
                        // Three minutes each for connect, read and write; the other requests in
                        // this class set no client and so run with the library's default one.
                        builder.connectTimeout(3, TimeUnit.MINUTES);
                        builder.readTimeout(3, TimeUnit.MINUTES);
                        builder.writeTimeout(3, TimeUnit.MINUTES);

                        OkHttpClient client = builder.build();
                        ANRequest.PostRequestBuilder request = AndroidNetworking.post(ApiConfig.getBaseUrl() + "DMRService.asmx");
                        request.setContentType("application/soap+xml");

                        request.addByteBody(requestString.getBytes());
                        request.setTag("PYU_VerifyBeneficiary");
                        // Only this request is given the client with the long timeouts.
                        request.setOkHttpClient(client);
                        request.setPriority(Priority.HIGH);
                        request.build().getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(final String response) {
                                Log.d(logTag, response);
                                if (!response.isEmpty()) {
                                    try {
                                        BasePage.dismissProgress();
                                        JSONObject mrResp;
                                        JSONObject jsonRespObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                        Log.d(logTag, "" + jsonRespObject);
                                        mrResp = jsonRespObject.getJSONObject("MRRESP");
                                        // On success STMSG is shown, the balance is reloaded
                                        // because verification carries the charge shown on screen,
                                        // and the name field takes RNM from the reply.
                                        if (mrResp.getInt("STCODE") == 0) {
                                            showSuccessDialog(PayUAddRecipient.this, mrResp.getString("STMSG"));
                                            showBalance();
                                            // Overwrites any name the user typed with the name the
                                            // server returned for the account.
                                            recipientNameInput.setText(mrResp.getString("RNM"));
                                        } else {
                                            showErrorDialog(PayUAddRecipient.this, mrResp.getString("STMSG"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        BasePage.dismissProgress();
                                        showErrorDialog(PayUAddRecipient.this, getResources().getString(R.string.common_error));
                                    }
                                } else {
                                    BasePage.dismissProgress();
                                    showErrorDialog(PayUAddRecipient.this, getResources().getString(R.string.common_error));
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
                                showErrorDialog(PayUAddRecipient.this, getResources().getString(R.string.common_error));
                            }
                        });
                    }
                } catch (Exception e) {
                    // Failures while building the request are only logged; the user sees no
                    // message for them.
                    e.printStackTrace();
                }
            }
        });

        // Adds the beneficiary; unlike verify, it requires a name and a mobile of exactly ten
        // characters.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final String accountNoStr = accountNumberInput.getText().toString();
                final String ifscStr = ifscInput.getText().toString();
                final String recepientName = recipientNameInput.getText().toString();
                final String mobile = recipientMobileInput.getText().toString();

                if (bankAutoComplete.getText().toString().isEmpty()) {
                    showErrorDialog(PayUAddRecipient.this, getResources().getString(StringResourceIds.plsselectbank));
                    bankAutoComplete.requestFocus();
                    return;
                }

                // Both conditions must hold: a picked bank id, and isSelectedBankName returning
                // true for the banks list, that id and the text now shown.
                if (bankId == 0 || !isSelectedBankName(banks, bankId, bankAutoComplete.getText().toString())) {
                    showErrorDialog(PayUAddRecipient.this, getResources().getString(StringResourceIds.plsselectbank));
                    bankAutoComplete.requestFocus();
                    return;
                }

                if (accountNoStr.length() <= 0) {
                    showErrorDialog(PayUAddRecipient.this, "Please Enter Account No");
                    accountNumberInput.requestFocus();
                    return;
                }

                if (recepientName.length() <= 0) {
                    showErrorDialog(PayUAddRecipient.this, "Please Enter Recepient Name");
                    recipientNameInput.requestFocus();
                    return;
                }

                // Here an empty mobile fails too, since only a length of exactly ten passes.
                if (mobile.length() != 10) {
                    showErrorDialog(PayUAddRecipient.this, "Please Enter Recepient Mobile No");
                    recipientMobileInput.requestFocus();
                    return;
                }

                if (ifscStr.length() <= 0) {
                    showErrorDialog(PayUAddRecipient.this, "Please Enter IFSC Code");
                    ifscInput.requestFocus();
                    return;
                }
                try {
                    if (BasePage.isNetworkConnected(PayUAddRecipient.this)) {

                        BasePage.showProgress(PayUAddRecipient.this);
                        // Sends sender mobile, recipient name, mobile, account number, IFSC and
                        // bankId under the request code NAB; the argument order differs from the
                        // verify builder, so keep it when editing.
                        String reqData = MrRequestBuilder.buildBeneficiaryEditRequest("NAB", payUPrefs.readString(EkoSenderPrefs.SENDER_MOB_KEY, ""), recepientName, mobile, accountNoStr, ifscStr, bankId);
                        String requestString = basePage.buildSoapEnvelope(reqData, "PYU_AddBeneficiary");

                        ANRequest.PostRequestBuilder request = AndroidNetworking.post(ApiConfig.getBaseUrl() + "DMRService.asmx");
                        request.setContentType("application/soap+xml");

                        request.addByteBody(requestString.getBytes());
                        request.setTag("PYU_AddBeneficiary");
                        request.setPriority(Priority.HIGH);
                        request.build().getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(final String response) {
                                if (!response.isEmpty()) {
                                    try {
                                        BasePage.dismissProgress();
                                        JSONObject mrResp;
                                        JSONObject jsonRespObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                        mrResp = jsonRespObject.getJSONObject("MRRESP");
                                        if (mrResp.getInt("STCODE") == 0) {
                                            // Three outcomes: OTPREQ 1 opens the OTP dialog;
                                            // OTPREQ with another value, or no OTPREQ at all,
                                            // completes the add at once with identical handling.
                                            if (mrResp.has("OTPREQ")) {
                                                if (mrResp.getInt("OTPREQ") == 1) {
                                                    // beneficiary needs OTP confirmation before it is added
                                                    referenceNo = mrResp.getString("RNO");
                                                    // Prefills the OTP when the reply carries one;
                                                    // otherwise the field is cleared so an earlier value
                                                    // is not sent again.
                                                    otpInput.setText(mrResp.has("OTP") ? mrResp.getString("OTP") : "");
                                                    // A new dialog is built on each such reply around
                                                    // the same otpView; it is not cancelable, so its
                                                    // cancel button is the way out.
                                                    otpDialog = new BottomDialog.Builder(PayUAddRecipient.this).setTitle("Add Beneficiary OTP")
                                                            .setIcon(ApiConfig.getAppIcon())
                                                            .setCancelable(false)
                                                            .setCustomView(otpView)
                                                            .build();
                                                    otpDialog.show();
                                                } else {
                                                    // No OTP step follows, so the reference is reset to
                                                    // "0".
                                                    referenceNo = "0";
                                                    beneficiaries.clear();
                                                    // Same parsing as the OTP reply: an STMSG array or
                                                    // single object becomes a freshly cleared list.
                                                    if (mrResp.get("STMSG") instanceof JSONArray) {
                                                        JSONArray beneficiaryDetailArray = mrResp.getJSONArray("STMSG");
                                                        for (int k = 0; k < beneficiaryDetailArray.length(); k++) {
                                                            JSONObject beneficiaryDetailObject = beneficiaryDetailArray.getJSONObject(k);
                                                            Beneficiary beneficiaryBean = new Beneficiary();
                                                            beneficiaryBean.setRecipientNo(beneficiaryDetailObject.getString("RNO"));
                                                            beneficiaryBean.setRecipientId(beneficiaryDetailObject.getString("RID"));
                                                            beneficiaryBean.setRecipientName(beneficiaryDetailObject.getString("RNM"));
                                                            beneficiaryBean.setRecipientMobile(beneficiaryDetailObject.getString("RMNO"));
                                                            beneficiaryBean.setBankName(beneficiaryDetailObject.getString("RBNM"));
                                                            beneficiaryBean.setIfsc(beneficiaryDetailObject.getString("RIFSC"));
                                                            beneficiaryBean.setAccountNo(beneficiaryDetailObject.getString("RACNO"));
                                                            beneficiaryBean.setAccountStatus(beneficiaryDetailObject.getInt("ASTATUS"));
                                                            beneficiaries.add(beneficiaryBean);
                                                        }
                                                    } else {
                                                        if (mrResp.get("STMSG") instanceof JSONObject) {
                                                            JSONObject beneficiaryDetailObject = mrResp.getJSONObject("STMSG");
                                                            Beneficiary beneficiaryBean = new Beneficiary();
                                                            beneficiaryBean.setRecipientNo(beneficiaryDetailObject.getString("RNO"));
                                                            beneficiaryBean.setRecipientId(beneficiaryDetailObject.getString("RID"));
                                                            beneficiaryBean.setRecipientName(beneficiaryDetailObject.getString("RNM"));
                                                            beneficiaryBean.setRecipientMobile(beneficiaryDetailObject.getString("RMNO"));
                                                            beneficiaryBean.setBankName(beneficiaryDetailObject.getString("RBNM"));
                                                            beneficiaryBean.setIfsc(beneficiaryDetailObject.getString("RIFSC"));
                                                            beneficiaryBean.setAccountNo(beneficiaryDetailObject.getString("RACNO"));
                                                            beneficiaryBean.setAccountStatus(beneficiaryDetailObject.getInt("ASTATUS"));
                                                            beneficiaries.add(beneficiaryBean);
                                                        }
                                                    }
                                                    bankAutoComplete.setText("");
                                                    accountNumberInput.setText("");
                                                    ifscInput.setText("");
                                                    recipientMobileInput.setText("");
                                                    recipientNameInput.setText("");
                                                    otpInput.setText("");
                                                    com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog dialog = new com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog(PayUAddRecipient.this);
                                                    dialog.setTitle(ApiConfig.getAppName())
                                                            .setMessage("Beneficiary added successfully")
                                                            .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                                            .setDialogIconAndColor(BusModuleDrawables.ic_success, R.color.white)
                                                            .setCancelable(false)
                                                            .setPositiveButtonText(getString(StringResourceIds.dialog_ok_button))
                                                            .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                                                            .setPositiveButtonTextColor(R.color.white)
                                                            .setPositiveButtonClick(new com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure() {
                                                                @Override
                                                                public void exec() {
                                                                    // This path sets RESULT_OK with no intent, so no
                                                                    // Beneficiary extra reaches the caller even though
                                                                    // the list was just filled.
                                                                    setResult(RESULT_OK);
                                                                    finish();
                                                                }
                                                            })
                                                            .show();
                                                }
                                            } else {
                                                // No OTPREQ in the reply: handled exactly like an
                                                // OTPREQ other than 1.
                                                referenceNo = "0";
                                                beneficiaries.clear();
                                                if (mrResp.get("STMSG") instanceof JSONArray) {
                                                    JSONArray beneficiaryDetailArray = mrResp.getJSONArray("STMSG");
                                                    for (int k = 0; k < beneficiaryDetailArray.length(); k++) {
                                                        JSONObject beneficiaryDetailObject = beneficiaryDetailArray.getJSONObject(k);
                                                        Beneficiary beneficiaryBean = new Beneficiary();
                                                        beneficiaryBean.setRecipientNo(beneficiaryDetailObject.getString("RNO"));
                                                        beneficiaryBean.setRecipientId(beneficiaryDetailObject.getString("RID"));
                                                        beneficiaryBean.setRecipientName(beneficiaryDetailObject.getString("RNM"));
                                                        beneficiaryBean.setRecipientMobile(beneficiaryDetailObject.getString("RMNO"));
                                                        beneficiaryBean.setBankName(beneficiaryDetailObject.getString("RBNM"));
                                                        beneficiaryBean.setIfsc(beneficiaryDetailObject.getString("RIFSC"));
                                                        beneficiaryBean.setAccountNo(beneficiaryDetailObject.getString("RACNO"));
                                                        beneficiaryBean.setAccountStatus(beneficiaryDetailObject.getInt("ASTATUS"));
                                                        beneficiaries.add(beneficiaryBean);
                                                    }
                                                } else {
                                                    if (mrResp.get("STMSG") instanceof JSONObject) {
                                                        JSONObject beneficiaryDetailObject = mrResp.getJSONObject("STMSG");
                                                        Beneficiary beneficiaryBean = new Beneficiary();
                                                        beneficiaryBean.setRecipientNo(beneficiaryDetailObject.getString("RNO"));
                                                        beneficiaryBean.setRecipientId(beneficiaryDetailObject.getString("RID"));
                                                        beneficiaryBean.setRecipientName(beneficiaryDetailObject.getString("RNM"));
                                                        beneficiaryBean.setRecipientMobile(beneficiaryDetailObject.getString("RMNO"));
                                                        beneficiaryBean.setBankName(beneficiaryDetailObject.getString("RBNM"));
                                                        beneficiaryBean.setIfsc(beneficiaryDetailObject.getString("RIFSC"));
                                                        beneficiaryBean.setAccountNo(beneficiaryDetailObject.getString("RACNO"));
                                                        beneficiaryBean.setAccountStatus(beneficiaryDetailObject.getInt("ASTATUS"));
                                                        beneficiaries.add(beneficiaryBean);
                                                    }
                                                }
                                                bankAutoComplete.setText("");
                                                accountNumberInput.setText("");
                                                ifscInput.setText("");
                                                recipientMobileInput.setText("");
                                                recipientNameInput.setText("");
                                                otpInput.setText("");
                                                com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog dialog = new com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog(PayUAddRecipient.this);
                                                dialog.setTitle(ApiConfig.getAppName())
                                                        .setMessage("Beneficiary added successfully")
                                                        .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                                        .setDialogIconAndColor(BusModuleDrawables.ic_success, R.color.white)
                                                        .setCancelable(false)
                                                        .setPositiveButtonText(getString(StringResourceIds.dialog_ok_button))
                                                        .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                                                        .setPositiveButtonTextColor(R.color.white)
                                                        .setPositiveButtonClick(new com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure() {
                                                            @Override
                                                            public void exec() {
                                                                // As on the path above, the result carries no intent
                                                                // and no Beneficiary extra.
                                                                setResult(RESULT_OK);
                                                                finish();
                                                            }
                                                        })
                                                        .show();
                                            }
                                        } else {
                                            // A non-zero STCODE leaves the form filled so the user
                                            // can change it and submit again.
                                            showErrorDialog(PayUAddRecipient.this, mrResp.getString("STMSG"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        showErrorDialog(PayUAddRecipient.this, getResources().getString(R.string.common_error));
                                    }
                                } else {
                                    BasePage.dismissProgress();
                                    showErrorDialog(PayUAddRecipient.this, getResources().getString(R.string.common_error));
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
                                showErrorDialog(PayUAddRecipient.this, getResources().getString(R.string.common_error));
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the bank list from the server and, on success, replaces the in-memory lists, the
     * cached table and the popup data, in that order. It is called from onCreate when the cache is
     * empty and from the update-bank link. Each exit path closes the helper opened here, the
     * offline one included.
     */
    private void loadBankList() {
        // Opened before the network check so every branch below, including the offline one, can
        // close it.
        final NppDbHelper bankDbHelper = new NppDbHelper(PayUAddRecipient.this);
        if (BasePage.isNetworkConnected(PayUAddRecipient.this)) {
            BasePage.showProgress(PayUAddRecipient.this);
            // The request carries only the code NGBL and no sender data.
            String reqData = MrRequestBuilder.buildPlainTypeRequest("NGBL");
            String requestString = basePage.buildSoapEnvelope(reqData, "PYU_GetBankList");

            ANRequest.PostRequestBuilder request = AndroidNetworking.post(ApiConfig.getBaseUrl() + "DMRService.asmx");
            request.setContentType("application/soap+xml");

            request.addByteBody(requestString.getBytes());
            request.setTag("PYU_GetBankList");
            request.setPriority(Priority.HIGH);
            request.build().getAsString(new StringRequestListener() {
                @Override
                public void onResponse(final String response) {
                    if (!response.isEmpty()) {
                        try {
                            BasePage.dismissProgress();
                            JSONObject mrResp;
                            // the JSON payload is embedded in the SOAP envelope
                            JSONObject jsonRespObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                            Log.d(logTag, "" + jsonRespObject);
                            mrResp = jsonRespObject.getJSONObject("MRRESP");
                            // The lists are cleared only on success, so a failed refresh keeps the
                            // banks already loaded.
                            if (mrResp.getInt("STCODE") == 0) {
                                bankNames.clear();
                                banks.clear();
                                // One bank arrives as an object and several as an array; any other
                                // type leaves both lists empty, and the table is then cleared with
                                // nothing inserted.
                                if (mrResp.get("STMSG") instanceof JSONArray) {
                                    JSONArray bankDetailArray = mrResp.getJSONArray("STMSG");
                                    for (int k = 0; k < bankDetailArray.length(); k++) {
                                        JSONObject bankDetailObject = bankDetailArray.getJSONObject(k);
                                        BankInfo bankBean = new BankInfo();
                                        // The server keys BANKID, BANKNAME, MASTERIFSC and
                                        // ACCVERIFY differ from the column names read in onCreate;
                                        // BankInfo carries the values between them.
                                        bankBean.setBankId(bankDetailObject.getInt("BANKID"));
                                        bankBean.setBankName(bankDetailObject.getString("BANKNAME"));
                                        bankBean.setMasterIfsc(bankDetailObject.getString("MASTERIFSC"));
                                        bankBean.setAccVerify(bankDetailObject.getInt("ACCVERIFY"));
                                        banks.add(bankBean);
                                        bankNames.add(bankDetailObject.getString("BANKNAME"));
                                    }
                                } else {
                                    if (mrResp.get("STMSG") instanceof JSONObject) {
                                        JSONObject bankDetailObject = mrResp.getJSONObject("STMSG");
                                        BankInfo bankBean = new BankInfo();
                                        bankBean.setBankId(bankDetailObject.getInt("BANKID"));
                                        bankBean.setBankName(bankDetailObject.getString("BANKNAME"));
                                        bankBean.setMasterIfsc(bankDetailObject.getString("MASTERIFSC"));
                                        bankBean.setAccVerify(bankDetailObject.getInt("ACCVERIFY"));
                                        banks.add(bankBean);
                                        bankNames.add(bankDetailObject.getString("BANKNAME"));
                                    }
                                }
                                // Clearing before inserting keeps the table equal to the new list
                                // instead of adding the new rows to the old ones.
                                bankDbHelper.clearTable(DatabaseHelper.payuBankTable);
                                bankDbHelper.insertBankList(DatabaseHelper.payuBankTable, banks);
                                // The popup is updated last; if the table write throws, the popup
                                // keeps its old names while banks already holds the new list.
                                bankAutoComplete.setDatas(bankNames);
                            } else {
                                // A non-zero STCODE shows STMSG and leaves the lists, table and
                                // popup unchanged.
                                showErrorDialog(PayUAddRecipient.this, mrResp.getString("STMSG"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showErrorDialog(PayUAddRecipient.this, getResources().getString(R.string.common_error));
                        } finally {
                            // Runs after success, after a server error code and after a parse
                            // failure, so the helper is closed once on each of them.
                            bankDbHelper.close();
                        }
                    } else {
                        // An empty body changes nothing, closes the helper and shows the common
                        // error.
                        BasePage.dismissProgress();
                        bankDbHelper.close();
                        showErrorDialog(PayUAddRecipient.this, getResources().getString(R.string.common_error));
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
                    // A network error also closes the helper before showing the common error.
                    bankDbHelper.close();
                    showErrorDialog(PayUAddRecipient.this, getResources().getString(R.string.common_error));
                }
            });
        } else {
            // Offline: only the helper is closed; no request, progress or message follows.
            bankDbHelper.close();
        }
    }

    /**
     * Overrides the inherited hook and is called after a successful verification. It starts a
     * BalanceRequest only when online and, when that reports back, calls
     * BasePage.sendBalanceUpdate; any exception is only logged.
     */
    @Override
    protected void showBalance() {
        try {
            if (BasePage.isNetworkConnected(PayUAddRecipient.this)) {
                // The constructor arguments are passed as they stand, and the callback ignores the
                // result text it receives.
                new BalanceRequest(PayUAddRecipient.this, new ResultCallback2() {
                    @Override
                    public void onResult(String result) {
                        BasePage.sendBalanceUpdate(PayUAddRecipient.this);
                    }
                }, "", 0.0,
                        0, "", "", "BALANCE", "DISCOUNT", "TRUE").execute("GetBalance");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
