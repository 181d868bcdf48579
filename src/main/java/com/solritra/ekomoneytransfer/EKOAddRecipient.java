/*
 * Lets a sender register a new bank-account recipient. It fills a searchable bank picker from a
 * local table, or from the server when that table is empty or the user asks for a refresh. It can
 * check the account against the server and then submits the recipient. Each server call wraps a
 * MrRequestBuilder request string in a SOAP envelope, posts it to Service.asmx, and reads the JSON
 * cut out of the reply, where MRRESP.STCODE of 0 means success. The bank lists, selectedBankId and
 * the sender mobile number in EkoSenderPrefs are shared by all the listeners. On back, any
 * beneficiaries taken from a success reply go back to the caller.
 */
package com.solritra.ekomoneytransfer;

import com.TelbeVik.StringResourceIds;
import com.TelbeVik.BusModuleDrawables;
import android.app.Activity;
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

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.MrRequestBuilder;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.solritra.nppmoneytransfer.Beans.BankInfo;
import com.prinefen.MTBeans.BeneficiaryBean;
import com.solritra.nppmoneytransfer.DBHelper.NppDbHelper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen state is kept in fields so that the anonymous listeners built in onCreate can still read
 * and update it after onCreate has returned.
 */
public class EKOAddRecipient extends EKOBasePage {

    /**
     * The bottom dialog closed by the OTP cancel handler and after a successful OTP submission.
     */
    private com.github.javiersantos.bottomdialogs.BottomDialog otpDialog;
    /**
     * Autocomplete bank field. Its suggestions come from bankNames, and picking one sets
     * selectedBankId, the IFSC field and the Verify button state through the popup listener.
     */
    private KMPAutoComplTextView bankInput;

    /**
     * Cursor from onCreate's local bank query, kept as a field. After onCreate closes it,
     * loadBankList only checks it for null to decide whether to clear the table.
     */
    Cursor bankCursor;
    private EditText accountNumberInput, ifscInput, recipientNameInput, mobileInput, otpInput;

    /**
     * Tag for every Log.d call in this screen, taken from the class's simple name.
     */
    private String logTag = EKOAddRecipient.class.getSimpleName();

    /**
     * Bank id from the last popup pick. The int default 0 means nothing has been picked, and both
     * Verify and Submit refuse to send while it is 0.
     */
    private int selectedBankId;
    /**
     * The sender's stored values: this screen reads the sender mobile number, sent with every
     * request, and the verify charge shown at the top.
     */
    EkoSenderPrefs preferences;

    private Button submitButton;

    /**
     * Reference sent with the OTP submit and resend requests. This file sets it only in the
     * add-recipient success path, to "0".
     */
    private String otpReference;

    /**
     * Beneficiaries parsed from the last successful add or OTP reply. Each success clears it
     * first, and onBackPressed returns it when it is not empty.
     */
    private ArrayList<BeneficiaryBean> beneficiaries;

    /**
     * Kept parallel with bankNames: rows are appended to both at once and both are cleared
     * together, so entry i in bankNames is the name of bankList.get(i).
     */
    private ArrayList<BankInfo> bankList;
    /**
     * The bank names alone, handed to bankInput.setDatas as the popup suggestions.
     */
    private ArrayList<String> bankNames;

    /**
     * BasePage instance used here only to build SOAP envelopes; progress and network checks go
     * through BasePage's static methods.
     */
    private BasePage basePage;

    /**
     * Inflated OTP panel that holds the OTP field, the resend text and the cancel and submit
     * buttons.
     */
    private View otpView;
    /**
     * verifyButton is typed as TextView but bound to btnVerify, and the bank popup enables or
     * disables it from the bank's verification flag.
     */
    private TextView resendOtpText, verifyButton, verifyChargeText, updateBankText;

    /**
     * Binds the views, loads the banks, wires the OTP panel, and attaches the Verify, Submit and
     * refresh handlers. The only server call it can start itself is the bank fetch when the local
     * table is empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.eko_addrecepients);

        bankInput = findViewById(R.id.autoCompleteBank);
        // Focus starts on the bank field, since a bank pick decides the IFSC value and whether
        // Verify is allowed.
        bankInput.requestFocus();
        accountNumberInput = findViewById(R.id.acno);
        ifscInput = findViewById(R.id.ifsc);
        recipientNameInput = findViewById(R.id.rec_name);
        mobileInput = findViewById(R.id.rec_mobno);
        verifyButton = findViewById(R.id.btnVerify);
        submitButton = findViewById(R.id.btnSubmit);
        verifyChargeText = findViewById(R.id.txt_verifycharge);
        updateBankText = findViewById(R.id.updateBank);
        TextView txtSearch = findViewById(R.id.btnSearch);

        // The lists are created before the database read because the cursor loop and the listeners
        // append to them.
        bankList = new ArrayList<>();
        basePage = new BasePage();
        beneficiaries = new ArrayList<>();
        bankNames = new ArrayList<>();

        preferences = new EkoSenderPrefs(this);

        // Shows the stored verify charge. With no stored value it shows the label with an empty
        // amount.
        verifyChargeText.setText("A/c Verify Charge Rs. " + preferences.readString(EkoSenderPrefs.VERIFY_CHARGE_KEY, ""));

        // Opened for this synchronous read only and closed in the finally below.
        NppDbHelper dbBank = new NppDbHelper(this);

        // Prefills the recipient mobile with the sender's own stored number; the user can
        // overwrite it before sending.
        mobileInput.setText(preferences.readString(EkoSenderPrefs.SENDER_MOB_KEY, ""));

        // These column names must match the ekoBankTable schema written by insertBankList. The name
        // lookups below throw if a column is missing.
        String[] colsBank = {"BankID", "BankName", "IFSCStatus", "ACC_VER"};

        // Any exception while reading the table is printed and swallowed, and the bank lists keep
        // whatever rows were added before it.
        try {
            // Rows come back in ascending BankID order, so the popup lists banks in id order, not
            // alphabetically.
            bankCursor = dbBank.query(DatabaseHelper.ekoBankTable, colsBank, null, null, "BankID ASC");

            // A table with rows is used as is; an empty table or a null cursor sends the screen to
            // the server for the list instead.
            if (bankCursor != null && bankCursor.getCount() > 0) {
                if (bankCursor.moveToFirst()) {
                    do {
                        BankInfo bean = new BankInfo();

                        // Each column maps to a BankInfo field: IFSCStatus is stored as the master
                        // IFSC and ACC_VER as the account-verification flag.
                        bean.setBankId(bankCursor.getInt(bankCursor.getColumnIndex("BankID")));
                        bean.setBankName(bankCursor.getString(bankCursor.getColumnIndex("BankName")));
                        bean.setMasterIfsc(bankCursor.getString(bankCursor.getColumnIndex("IFSCStatus")));
                        bean.setAccVerify(bankCursor.getInt(bankCursor.getColumnIndex("ACC_VER")));

                        bankList.add(bean);
                        // The name is read again from the cursor so that bankNames stays aligned
                        // with the bean just added to bankList.
                        bankNames.add(bankCursor.getString(bankCursor.getColumnIndex("BankName")));
                    } while (bankCursor.moveToNext());
                }

                // Binds the suggestions only after the loop, once the whole list is loaded.
                bankInput.setDatas(bankNames);
            } else {

                // Returns at once; the popup is filled later, when the server reply arrives in
                // loadBankList.
                loadBankList();
            }

            // The cursor is closed once its rows are copied; later code does not read from it.
            bankCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This NppDbHelper is closed here. loadBankList opens its own instance because its
            // response arrives after onCreate has returned.
            dbBank.close();
        }

        // Finds the picked bank in bankList by its name. The loop does not stop at the first
        // match, so if two banks share a name the later one wins.
        bankInput.setOnPopupItemClickListener(new KMPAutoComplTextView.OnPopupItemClickListener() {
            @Override
            public void onPopupItemClick(CharSequence text, int pos) {

                // With an empty bankList a pick changes nothing, and selectedBankId keeps its
                // previous value.
                if (bankList.size() > 0) {

                    for (int i = 0; i < bankList.size(); i++) {

                        if (bankList.get(i).getBankName().equals(text)) {
                            selectedBankId = bankList.get(i).getBankId();

                            // Puts the bank's master IFSC in the field as a default; the user can
                            // still edit it before verifying or submitting.
                            ifscInput.setText(bankList.get(i).getMasterIfsc());

                            // A verification flag of 0 disables Verify and any other value enables
                            // it; for example a bank stored with ACC_VER 1 turns Verify on.
                            if (bankList.get(i).getAccVerify() == 0) {
                                verifyButton.setEnabled(false);
                            } else {
                                verifyButton.setEnabled(true);
                            }
                        }
                    }
                }
            }
        });

        // If building the OTP panel fails, the common error dialog is shown and the rest of
        // onCreate still runs.
        try {
            //init dialog
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflated with no parent, so its views exist apart from the activity layout; the
            // handlers below attach to these views.
            otpView = inflater.inflate(R.layout.eko_otp_custom_layout, null);

            Button btnOTPCancel = otpView.findViewById(R.id.bottomDialog_cancel);
            Button btnOTPSubmit = otpView.findViewById(R.id.bottomDialog_submit);

            otpInput = otpView.findViewById(R.id.benOTP);

            resendOtpText = otpView.findViewById(R.id.resendOTPTxt);

            // Cancel clears the typed OTP, so a later open does not show the old code.
            btnOTPCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    otpInput.setText("");

                    otpDialog.dismiss();
                }
            });

            // Sends the typed OTP for the pending recipient. On success it rebuilds beneficiaries
            // from the reply and ends the screen through the success dialog.
            btnOTPSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String strOTP = otpInput.getText().toString();

                    // Both tests check for an empty OTP; a blank field stops here with an error
                    // and nothing is sent.
                    if (strOTP.isEmpty() || strOTP.equals("")) {
                        showErrorDialog(EKOAddRecipient.this, "Kindly Enter OTP");
                    } else {

                        BasePage.showProgress(EKOAddRecipient.this);

                        // The request carries a type code, the sender mobile, otpReference and the
                        // typed OTP.
                        String mrRequest = MrRequestBuilder.buildCustomerOtpRequest("EAROTP", preferences.readString(EkoSenderPrefs.SENDER_MOB_KEY, ""), otpReference, strOTP);

                        // The second argument names the service method inside the envelope; the
                        // same name is used as the request tag.
                        String mrService = basePage.buildSoapEnvelope(mrRequest, "EKO_SubmitAROTP");

                        // Every call in this screen posts to Service.asmx under the configured
                        // base URL with a SOAP 1.2 content type and the envelope as raw bytes.
                        ANRequest.PostRequestBuilder request = AndroidNetworking.post(ApiConfig.getBaseUrl() + "Service.asmx");
                        request.setContentType("application/soap+xml");
                        request.addByteBody(mrService.getBytes());
                        // The tag labels the request inside AndroidNetworking, which can, for
                        // example, cancel requests by tag.
                        request.setTag("EKO_SubmitAROTP");
                        request.setPriority(Priority.HIGH);

                        request.build().getAsString(new StringRequestListener() {
                            @Override
                            public void onError(ANError anError) {
                                // A nonzero error code means the server answered with an error
                                // status, so its body is logged as well; with code 0 no response
                                // arrived and only the detail is logged.
                                if (anError.getErrorCode() != 0) {
                                    Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                                    Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                                    Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                                }

                                // Every failure path closes the progress indicator before showing
                                // an error, so the screen is not left blocked.
                                BasePage.dismissProgress();
                                showErrorDialog(EKOAddRecipient.this, getResources().getString(R.string.common_error));

                            }

                            @Override
                            public void onResponse(String response) {
                                Log.d(logTag, response);
                                // An empty body is treated like a network failure and shows the
                                // common error.
                                if (!response.isEmpty()) {

                                    try {
                                        // Progress is closed before parsing, so a parse failure
                                        // caught below still leaves no spinner.
                                        BasePage.dismissProgress();

                                        // Keeps only the text from the first '{' to the last '}',
                                        // which removes the SOAP wrapper. For example,
                                        // <r>{"MRRESP":{"STCODE":0}}</r> becomes
                                        // {"MRRESP":{"STCODE":0}}. A reply with no braces makes
                                        // substring throw, and the catch shows the common error.
                                        JSONObject json = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));

                                        Log.d(logTag, "" + json);

                                        // A reply without MRRESP makes getJSONObject throw and
                                        // ends in the common error dialog.
                                        JSONObject jsonObject = json.getJSONObject("MRRESP");

                                        // Only STCODE 0 counts as success; any other code shows
                                        // the server's STMSG text.
                                        if (jsonObject.getInt("STCODE") == 0) {
                                            // Cleared first so the list holds only this reply's
                                            // beneficiaries.
                                            beneficiaries.clear();

                                            // STMSG holds either a list of beneficiaries or a single one
                                            Object checkSTMSGType = jsonObject.get("STMSG");

                                            // An array gives one bean per element, an object gives
                                            // one bean, and any other STMSG type leaves the list
                                            // empty while still going on to the success dialog.
                                            if (checkSTMSGType instanceof JSONArray) {
                                                JSONArray stmsgArray = jsonObject.getJSONArray("STMSG");

                                                for (int i = 0; i < stmsgArray.length(); i++) {
                                                    JSONObject jsonBen = stmsgArray.getJSONObject(i);

                                                    BeneficiaryBean beneficiary = new BeneficiaryBean();
                                                    // Each key is read with getString or getInt, which
                                                    // throw when the key is missing, so one incomplete
                                                    // entry cancels the whole parse and shows the common
                                                    // error.
                                                    beneficiary.setRecipientNo(jsonBen.getString("RNO"));
                                                    beneficiary.setRecipientId(jsonBen.getString("RID"));
                                                    beneficiary.setRecipientName(jsonBen.getString("RNM"));
                                                    beneficiary.setMobileNumber(jsonBen.getString("RMNO"));
                                                    beneficiary.setBankName(jsonBen.getString("RBNM"));
                                                    beneficiary.setBankId(jsonBen.getString("RBID"));
                                                    beneficiary.setIfscCode(jsonBen.getString("RIFSC"));
                                                    beneficiary.setAccountNumber(jsonBen.getString("RACNO"));
                                                    // OVS is stored as the overseas flag and IIS as the
                                                    // priority; getInt throws if either is not numeric.
                                                    beneficiary.setOverseasFlag(jsonBen.getInt("OVS"));
                                                    beneficiary.setPriority(jsonBen.getInt("IIS"));

                                                    beneficiaries.add(beneficiary);
                                                }
                                            } else if (checkSTMSGType instanceof JSONObject) {
                                                JSONObject jsonBen = jsonObject.getJSONObject("STMSG");

                                                BeneficiaryBean beneficiary = new BeneficiaryBean();
                                                beneficiary.setRecipientNo(jsonBen.getString("RNO"));
                                                beneficiary.setRecipientId(jsonBen.getString("RID"));
                                                beneficiary.setRecipientName(jsonBen.getString("RNM"));
                                                beneficiary.setMobileNumber(jsonBen.getString("RMNO"));
                                                beneficiary.setBankName(jsonBen.getString("RBNM"));
                                                beneficiary.setBankId(jsonBen.getString("RBID"));
                                                beneficiary.setIfscCode(jsonBen.getString("RIFSC"));
                                                beneficiary.setAccountNumber(jsonBen.getString("RACNO"));
                                                beneficiary.setOverseasFlag(jsonBen.getInt("OVS"));
                                                beneficiary.setPriority(jsonBen.getInt("IIS"));

                                                beneficiaries.add(beneficiary);
                                            }

                                            // The form is cleared on success so that it comes back
                                            // empty if the screen is shown again.
                                            bankInput.setText("");
                                            accountNumberInput.setText("");
                                            ifscInput.setText("");
                                            mobileInput.setText("");
                                            recipientNameInput.setText("");
                                            otpInput.setText("");

                                            // The OTP dialog is closed before the success dialog
                                            // opens over the screen.
                                            otpDialog.dismiss();

                                            // Not cancelable, so OK is the only way out, and it
                                            // finishes the screen.
                                            new com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog(EKOAddRecipient.this)
                                                    .setTitle(ApiConfig.getAppName())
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
                                                            // This path sets RESULT_OK without an intent; only
                                                            // onBackPressed puts the beneficiary list into the
                                                            // result.
                                                            setResult(Activity.RESULT_OK);
                                                            finish();
                                                        }
                                                    })
                                                    .show();
                                        } else {
                                            // When STCODE is not 0, STMSG is read as a plain
                                            // string and shown as the error text.
                                            showErrorDialog(EKOAddRecipient.this, jsonObject.getString("STMSG"));
                                        }

                                    } catch (Exception e) {
                                        // Any parse or key failure lands here; progress was
                                        // already closed at the top of the try.
                                        e.printStackTrace();
                                        showErrorDialog(EKOAddRecipient.this, getResources().getString(R.string.common_error));
                                    }
                                } else {
                                    BasePage.dismissProgress();
                                    showErrorDialog(EKOAddRecipient.this, getResources().getString(R.string.common_error));
                                }
                            }
                        });
                    }
                }
            });

            // Asks the server to send the OTP again for the same pending recipient.
            resendOtpText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    BasePage.showProgress(EKOAddRecipient.this);

                    // Unlike the submit request, this one sends only the sender mobile and
                    // otpReference, with no OTP.
                    String mrRequest = MrRequestBuilder.buildCustomerRefRequest("ERAROTP", preferences.readString(EkoSenderPrefs.SENDER_MOB_KEY, ""), otpReference);

                    String mrService = basePage.buildSoapEnvelope(mrRequest, "EKO_ResendAROTP");

                    ANRequest.PostRequestBuilder request = AndroidNetworking.post(ApiConfig.getBaseUrl() + "Service.asmx");
                    request.setContentType("application/soap+xml");
                    request.addByteBody(mrService.getBytes());
                    request.setTag("EKO_ResendAROTP");
                    request.setPriority(Priority.HIGH);

                    request.build().getAsString(new StringRequestListener() {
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
                            showErrorDialog(EKOAddRecipient.this, getResources().getString(R.string.common_error));

                        }

                        @Override
                        public void onResponse(String response) {
                            Log.d(logTag, response);
                            if (!response.isEmpty()) {

                                try {
                                    BasePage.dismissProgress();

                                    JSONObject json = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));

                                    Log.d(logTag, "" + json);

                                    JSONObject jsonObject = json.getJSONObject("MRRESP");

                                    // A successful resend disables the resend text, and nothing in
                                    // this file enables it again.
                                    if (jsonObject.getInt("STCODE") == 0) {

                                        resendOtpText.setEnabled(false);
                                    }

                                    // The server's STMSG appears as a toast whatever the status
                                    // code, so the user sees both success and refusal messages.
                                    Toast.makeText(EKOAddRecipient.this, jsonObject.getString("STMSG"), Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showErrorDialog(EKOAddRecipient.this, getResources().getString(R.string.common_error));
                                }
                            } else {
                                BasePage.dismissProgress();
                                showErrorDialog(EKOAddRecipient.this, getResources().getString(R.string.common_error));
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            showErrorDialog(EKOAddRecipient.this, getResources().getString(R.string.common_error));
        }

        // Lets the user replace the local bank list with a fresh copy from the server at any time.
        updateBankText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadBankList();
            }
        });

        // Checks the entered account with the server before submitting. On success it fills the
        // recipient name, and the IFSC if the server sends one, from the reply.
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String strAccountNo = accountNumberInput.getText().toString();
                String strIFSC = ifscInput.getText().toString();
                String strReName = recipientNameInput.getText().toString();
                String strReMobile = mobileInput.getText().toString();

                // The checks run in order; the first one that fails shows its message, focuses its
                // field and stops the click.
                if (bankInput.getText().toString().isEmpty()) {
                    showErrorDialog(EKOAddRecipient.this, getResources().getString(StringResourceIds.plsselectbank));
                    bankInput.requestFocus();
                } else if (selectedBankId == 0 || !isSelectedBankName(bankList, selectedBankId, bankInput.getText().toString())) {
                    showErrorDialog(EKOAddRecipient.this, getResources().getString(StringResourceIds.plsselectbank));
                    bankInput.requestFocus();
                } else if (strAccountNo.length() <= 0) {
                    showErrorDialog(EKOAddRecipient.this, "Please Enter Account No");
                    accountNumberInput.requestFocus();
                } else if (strReMobile.length() > 1 && strReMobile.length() != 10) {
                    showErrorDialog(EKOAddRecipient.this, "Please Enter Recepient Mobile No");
                    mobileInput.requestFocus();
                } else if (strIFSC.length() <= 0) {
                    showErrorDialog(EKOAddRecipient.this, "Please Enter IFSC Code");
                    ifscInput.requestFocus();
                } else {

                    try {
                        // When isNetworkConnected returns false, the click does nothing and shows
                        // no message.
                        if (BasePage.isNetworkConnected(EKOAddRecipient.this)) {
                            BasePage.showProgress(EKOAddRecipient.this);

                            // The recipient name may still be empty here, because a successful
                            // verification fills it from the reply.
                            String mrRequest = MrRequestBuilder.buildBankAccountRequest("EVR", preferences.readString(EkoSenderPrefs.SENDER_MOB_KEY, ""), strReName, selectedBankId, strAccountNo, strIFSC, strReMobile);
                            String mrService = basePage.buildSoapEnvelope(mrRequest, "EKO_VerifyRecipient");

                            // account verification can take long, so allow generous timeouts
                            OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
                            builder.connectTimeout(3L, TimeUnit.MINUTES);
                            builder.readTimeout(3L, TimeUnit.MINUTES);
                            builder.writeTimeout(3L, TimeUnit.MINUTES);
                            OkHttpClient okClient = builder.build();

                            ANRequest.PostRequestBuilder request = AndroidNetworking.post(ApiConfig.getBaseUrl() + "Service.asmx");
                            request.setContentType("application/soap+xml");
                            request.addByteBody(mrService.getBytes());
                            request.setTag("EKO_VerifyRecipient");
                            // Without this call the request would use the library's shared default
                            // client and its shorter timeouts.
                            request.setOkHttpClient(okClient);
                            request.setPriority(Priority.HIGH);

                            request.build().getAsString(new StringRequestListener() {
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
                                    showErrorDialog(EKOAddRecipient.this, getResources().getString(R.string.common_error));

                                }

                                @Override
                                public void onResponse(String response) {
                                    Log.d(logTag, response);
                                    if (!response.isEmpty()) {

                                        try {
                                            BasePage.dismissProgress();

                                            JSONObject json = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));

                                            Log.d(logTag, "" + json);

                                            JSONObject jsonObject = json.getJSONObject("MRRESP");

                                            // On success the server's message appears as a success
                                            // dialog and RNM replaces whatever name the user
                                            // typed.
                                            if (jsonObject.getInt("STCODE") == 0) {
                                                showSuccessDialog(EKOAddRecipient.this, jsonObject.getString("STMSG"));
                                                recipientNameInput.setText(jsonObject.getString("RNM"));
                                                // The IFSC is replaced only when the reply has a
                                                // non-empty IFSC key; otherwise the bank's master
                                                // IFSC or the user's entry stays.
                                                if (jsonObject.has("IFSC") && !jsonObject.getString("IFSC").equals("")) {
                                                    ifscInput.setText(jsonObject.getString("IFSC"));
                                                }
                                            } else {

                                                // A non-zero STCODE shows STMSG as the error and
                                                // leaves every field as the user entered it.
                                                showErrorDialog(EKOAddRecipient.this, jsonObject.getString("STMSG"));
                                            }

                                        } catch (Exception e) {
                                            // Parse failures show the common error;
                                            // dismissProgress was already called at the top of the
                                            // try.
                                            e.printStackTrace();
                                            BasePage.dismissProgress();
                                            showErrorDialog(EKOAddRecipient.this, getResources().getString(R.string.common_error));
                                        }
                                    } else {
                                        BasePage.dismissProgress();
                                        showErrorDialog(EKOAddRecipient.this, getResources().getString(R.string.common_error));
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Failures while building or sending the request are only printed, so the
                        // user sees nothing and progress may already be showing.
                        e.printStackTrace();
                    }
                }
            }
        });

        // Registers the recipient. Its checks are stricter than Verify: a name is required and the
        // mobile must be exactly 10 characters.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strAccountNo = accountNumberInput.getText().toString();
                String strIFSC = ifscInput.getText().toString();
                String strReName = recipientNameInput.getText().toString();
                String strReMobile = mobileInput.getText().toString();

                if (bankInput.getText().toString().isEmpty()) {
                    showErrorDialog(EKOAddRecipient.this, getResources().getString(StringResourceIds.plsselectbank));
                    bankInput.requestFocus();
                } else if (selectedBankId == 0 || !isSelectedBankName(bankList, selectedBankId, bankInput.getText().toString())) {
                    showErrorDialog(EKOAddRecipient.this, getResources().getString(StringResourceIds.plsselectbank));
                    bankInput.requestFocus();
                } else if (strAccountNo.length() <= 0) {
                    showErrorDialog(EKOAddRecipient.this, "Please Enter Account No");
                    accountNumberInput.requestFocus();
                } else if (strReName.length() <= 0) {
                    // A name is required here; the user can type it or fill it through a
                    // successful Verify.
                    showErrorDialog(EKOAddRecipient.this, "Please Enter Recepient Name");
                    recipientNameInput.requestFocus();
                } else if (strReMobile.length() != 10) {
                    showErrorDialog(EKOAddRecipient.this, "Please Enter Recepient Mobile No");
                    mobileInput.requestFocus();
                } else if (strIFSC.length() <= 0) {
                    showErrorDialog(EKOAddRecipient.this, "Please Enter IFSC Code");
                    ifscInput.requestFocus();
                } else {

                    try {
                        if (BasePage.isNetworkConnected(EKOAddRecipient.this)) {
                            BasePage.showProgress(EKOAddRecipient.this);

                            // The request carries the sender mobile, the bank id, the account,
                            // IFSC, name and mobile in that order, followed by a trailing 0.
                            String mrRequest = MrRequestBuilder.buildBeneficiaryRegistrationRequest("EAR", preferences.readString(EkoSenderPrefs.SENDER_MOB_KEY, ""), selectedBankId, strAccountNo, strIFSC, strReName, strReMobile, 0);

                            String mrService = basePage.buildSoapEnvelope(mrRequest, "EKO_AddRecipient");

                            ANRequest.PostRequestBuilder request = AndroidNetworking.post(ApiConfig.getBaseUrl() + "Service.asmx");
                            request.setContentType("application/soap+xml");
                            request.addByteBody(mrService.getBytes());
                            request.setTag("EKO_AddRecipient");
                            request.setPriority(Priority.HIGH);

                            request.build().getAsString(new StringRequestListener() {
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
                                    showErrorDialog(EKOAddRecipient.this, getResources().getString(R.string.common_error));

                                }

                                @Override
                                public void onResponse(String response) {
                                    Log.d(logTag, response);
                                    if (!response.isEmpty()) {

                                        try {
                                            BasePage.dismissProgress();

                                            // The same first-'{' to last-'}' cut as the other
                                            // calls; a reply with no braces throws and shows the
                                            // common error.
                                            JSONObject json = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));

                                            Log.d(logTag, "" + json);

                                            JSONObject jsonObject = json.getJSONObject("MRRESP");

                                            if (jsonObject.getInt("STCODE") == 0) {
                                                // Set on success so that a later OTP submit or
                                                // resend sends "0" as its reference.
                                                otpReference = "0";
                                                // The beneficiary parsing below matches the OTP
                                                // submit path: an array gives many beans, an object
                                                // gives one, and any missing key aborts the whole
                                                // parse.
                                                beneficiaries.clear();

                                                Object checkSTMSGType = jsonObject.get("STMSG");

                                                if (checkSTMSGType instanceof JSONArray) {
                                                    JSONArray stmsgArray = jsonObject.getJSONArray("STMSG");

                                                    for (int i = 0; i < stmsgArray.length(); i++) {
                                                        JSONObject jsonBen = stmsgArray.getJSONObject(i);

                                                        BeneficiaryBean beneficiary = new BeneficiaryBean();
                                                        beneficiary.setRecipientNo(jsonBen.getString("RNO"));
                                                        beneficiary.setRecipientId(jsonBen.getString("RID"));
                                                        beneficiary.setRecipientName(jsonBen.getString("RNM"));
                                                        beneficiary.setMobileNumber(jsonBen.getString("RMNO"));
                                                        beneficiary.setBankName(jsonBen.getString("RBNM"));
                                                        beneficiary.setBankId(jsonBen.getString("RBID"));
                                                        beneficiary.setIfscCode(jsonBen.getString("RIFSC"));
                                                        beneficiary.setAccountNumber(jsonBen.getString("RACNO"));
                                                        beneficiary.setOverseasFlag(jsonBen.getInt("OVS"));
                                                        beneficiary.setPriority(jsonBen.getInt("IIS"));

                                                        beneficiaries.add(beneficiary);
                                                    }
                                                } else if (checkSTMSGType instanceof JSONObject) {
                                                    JSONObject jsonBen = jsonObject.getJSONObject("STMSG");

                                                    BeneficiaryBean beneficiary = new BeneficiaryBean();
                                                    beneficiary.setRecipientNo(jsonBen.getString("RNO"));
                                                    beneficiary.setRecipientId(jsonBen.getString("RID"));
                                                    beneficiary.setRecipientName(jsonBen.getString("RNM"));
                                                    beneficiary.setMobileNumber(jsonBen.getString("RMNO"));
                                                    beneficiary.setBankName(jsonBen.getString("RBNM"));
                                                    beneficiary.setBankId(jsonBen.getString("RBID"));
                                                    beneficiary.setIfscCode(jsonBen.getString("RIFSC"));
                                                    beneficiary.setAccountNumber(jsonBen.getString("RACNO"));
                                                    beneficiary.setOverseasFlag(jsonBen.getInt("OVS"));
                                                    beneficiary.setPriority(jsonBen.getInt("IIS"));

                                                    beneficiaries.add(beneficiary);
                                                }

                                                // The form, the OTP field included, is cleared
                                                // before the success dialog opens.
                                                bankInput.setText("");
                                                accountNumberInput.setText("");
                                                ifscInput.setText("");
                                                mobileInput.setText("");
                                                recipientNameInput.setText("");
                                                otpInput.setText("");

                                                // OK in this dialog sets RESULT_OK and finishes the
                                                // screen without returning the parsed beneficiaries.
                                                new com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog(EKOAddRecipient.this)
                                                        .setTitle(ApiConfig.getAppName())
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
                                                                setResult(Activity.RESULT_OK);
                                                                finish();
                                                            }
                                                        })
                                                        .show();
                                            } else {

                                                // A non-zero STCODE shows the server's STMSG text,
                                                // and the form keeps the user's entries for another
                                                // try.
                                                showErrorDialog(EKOAddRecipient.this, jsonObject.getString("STMSG"));
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            // Reached on a missing key or an unexpected reply
                                            // shape, after progress has already been closed.
                                            showErrorDialog(EKOAddRecipient.this, getResources().getString(R.string.common_error));
                                        }
                                    } else {
                                        BasePage.dismissProgress();
                                        showErrorDialog(EKOAddRecipient.this, getResources().getString(R.string.common_error));
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Fetches the bank list from the server, replaces both in-memory lists and the local table,
     * and rebinds the popup. The NppDbHelper opened here is closed in the finally of the success
     * response.
     */
    private void loadBankList() {

        // Opened before the network check and closed in the success callback's finally once the
        // reply has been handled.
        NppDbHelper dbBank = new NppDbHelper(EKOAddRecipient.this);

        // With no connection nothing is sent and no message is shown, so the picker keeps its
        // current list.
        if (BasePage.isNetworkConnected(EKOAddRecipient.this)) {

            BasePage.showProgress(EKOAddRecipient.this);

            // The bank-list request carries only a type code, with no sender data.
            String mrRequest = MrRequestBuilder.buildPlainTypeRequest("EGBL");

            String mrService = basePage.buildSoapEnvelope(mrRequest, "EKO_GetBankList");

            ANRequest.PostRequestBuilder request = AndroidNetworking.post(ApiConfig.getBaseUrl() + "Service.asmx");
            request.setContentType("application/soap+xml");
            request.addByteBody(mrService.getBytes());
            request.setTag("EKO_GetBankList");
            request.setPriority(Priority.HIGH);

            request.build().getAsString(new StringRequestListener() {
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
                    showErrorDialog(EKOAddRecipient.this, getResources().getString(R.string.common_error));

                }

                @Override
                public void onResponse(String response) {
                    // An empty body skips the try and its finally and shows the common error.
                    if (!response.isEmpty()) {

                        try {
                            BasePage.dismissProgress();

                            // Same extraction as the other calls: the JSON between the first '{'
                            // and the last '}' of the SOAP reply.
                            JSONObject json = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));

                            Log.d(logTag, "" + json);

                            JSONObject jsonObject = json.getJSONObject("MRRESP");

                            int stCode = jsonObject.getInt("STCODE");

                            // Both lists change only on success, so a failed refresh leaves the
                            // current banks in the picker.
                            if (stCode == 0) {

                                // Both lists are cleared together to keep their entries paired by
                                // index.
                                bankNames.clear();
                                bankList.clear();

                                // STMSG holds either a list of banks or a single bank
                                Object checkSTMSGType = jsonObject.get("STMSG");

                                // An array gives one bank per element and an object gives one
                                // bank; any other STMSG type empties the picker.
                                if (checkSTMSGType instanceof JSONArray) {
                                    JSONArray stmsgArray = jsonObject.getJSONArray("STMSG");

                                    for (int i = 0; i < stmsgArray.length(); i++) {
                                        JSONObject jsonBank = stmsgArray.getJSONObject(i);

                                        BankInfo bean = new BankInfo();

                                        // The server keys BKID, BKNM, MIFSC and VERIFICATION fill
                                        // the same BankInfo fields that onCreate reads from the
                                        // BankID, BankName, IFSCStatus and ACC_VER columns.
                                        bean.setBankId(jsonBank.getInt("BKID"));
                                        bean.setBankName(jsonBank.getString("BKNM"));
                                        bean.setMasterIfsc(jsonBank.getString("MIFSC"));
                                        bean.setAccVerify(jsonBank.getInt("VERIFICATION"));

                                        bankList.add(bean);
                                        bankNames.add(jsonBank.getString("BKNM"));
                                    }
                                } else if (checkSTMSGType instanceof JSONObject) {
                                    JSONObject jsonBank = jsonObject.getJSONObject("STMSG");

                                    BankInfo bean = new BankInfo();

                                    bean.setBankId(jsonBank.getInt("BKID"));
                                    bean.setBankName(jsonBank.getString("BKNM"));
                                    bean.setMasterIfsc(jsonBank.getString("MIFSC"));
                                    bean.setAccVerify(jsonBank.getInt("VERIFICATION"));

                                    bankList.add(bean);
                                    bankNames.add(jsonBank.getString("BKNM"));
                                }

                                // The table is cleared only when onCreate's query returned a
                                // cursor; the fresh list is written to it after that.
                                if (bankCursor != null) {
                                    dbBank.clearTable(DatabaseHelper.ekoBankTable);
                                }

                                //add bank list
                                dbBank.insertBankList(DatabaseHelper.ekoBankTable, bankList);

                                // Rebinding the popup makes the new names searchable at once,
                                // without reopening the screen.
                                bankInput.setDatas(bankNames);
                            } else {

                                // On a non-zero status the server's STMSG text is shown as the
                                // error.
                                String stMsg = jsonObject.getString("STMSG");
                                showErrorDialog(EKOAddRecipient.this, stMsg);
                            }
                        } catch (Exception e) {
                            // A missing key or an unexpected reply here stops the refresh partway;
                            // the lists may already have been cleared or partly refilled.
                            e.printStackTrace();
                            showErrorDialog(EKOAddRecipient.this, getResources().getString(R.string.common_error));
                        } finally {
                            // Closes the helper after both a handled reply and a parse failure, so
                            // the connection opened in this method ends here.
                            dbBank.close();
                        }
                    } else {
                        BasePage.dismissProgress();
                        showErrorDialog(EKOAddRecipient.this, getResources().getString(R.string.common_error));
                    }

                }
            });
        }
    }

    /**
     * Sends the beneficiaries from the last success back to the calling screen, or reports a
     * cancel when there are none.
     */
    @Override
    public void onBackPressed() {

        // A non-empty list is returned under the "Beneficiary" extra with RESULT_OK; an empty list
        // gives RESULT_CANCELED with no data.
        if (beneficiaries.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra("Beneficiary", beneficiaries);
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }

        // The result must be set before finish, because the result is delivered to the caller when
        // the activity finishes.
        finish();
        super.onBackPressed();
    }
}
