/*
 * Adds a money-transfer recipient for the sender whose mobile number is kept in the sender
 * preferences. A bank picker is filled from a local bank table, or from the server when that table
 * is empty or the user asks for a refresh; picking a bank sets the bank id and default IFSC, and
 * turns account verification on or off. Submitting posts an add request; the server either returns
 * the updated beneficiary list at once or asks for an OTP, which is entered in a bottom dialog and
 * sent back with the recipient number it returned. A separate verify path generates an OTP, opens
 * a KYC dialog that can capture a fingerprint through an RD service app, and posts the result so
 * the server can fill in the account holder's name. Beneficiaries from a successful add are kept
 * in memory and handed back to the caller on back press.
 */
package com.solritra.nppmoneytransfer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.refactor.kmpautotextview.KMPAutoComplTextView;

import com.norvalia.BasePage;
import com.norvalia.MrRequestBuilder;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.HelperLib.DatabaseHelper;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.solritra.ekomoneytransfer.EkoSenderPrefs;
import com.solritra.nppmoneytransfer.Beans.BankInfo;
import com.solritra.nppmoneytransfer.Beans.Beneficiary;
import com.solritra.nppmoneytransfer.Beans.OldBeneficiary;
import com.solritra.nppmoneytransfer.DBHelper.NppDbHelper;
import com.solritra.nppmoneytransfer.Interface.BeneficiarySelectListener;
import com.solritra.nppmoneytransfer.adapter.OldBeneficiaryAdapter;
import com.solritra.nppmoneytransfer.utils.XmlParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Screen that collects recipient details, talks to the DMR SOAP service for bank lists, adds, OTP
 * steps, searches and verification, and implements BeneficiarySelectListener so the
 * old-beneficiary list can fill the form.
 */
public class NPPAddRecipient extends NPPBasePage implements BeneficiarySelectListener {
    /**
     * Tag for the debug logs written by every request callback in this screen.
     */
    private String logTag=NPPAddRecipient.class.getSimpleName();
    private EditText accountNoInput;
    private KMPAutoComplTextView bankAutoComplete;
    private EditText ifscInput;
    private EditText recipientNameInput;
    private EditText mobileInput;
    private EditText otpInput;
    private Button verifyButton;
    private Button submitButton;
    private Button oldBeneficiaryButton;
    private TextView verifyChargeText;
    private TextView updateBankText;
    EditText otpField;
    String accountNumber;
    String ifscCode;
    String recipientName;
    String mobileNumber;
    /**
     * Id of the bank chosen in the picker or matched from an old beneficiary; zero means no bank
     * is chosen, and both verify and submit refuse to go on while it is zero. It is also sent in
     * the verify request.
     */
    private int bankId;
    /**
     * Recipient number the add response gives when an OTP step is needed; the OTP submit and the
     * resend both send it. It is set to "0" when the add needs no OTP.
     */
    private String beneficiaryNumber;
    /**
     * Reset to empty whenever the KYC type changes.
     */
    private String kycSelection;
    /**
     * Bank records parsed from the local table or the server, kept in the same order as bankNames
     * so a chosen name can be matched back to its id, IFSC and verify flag.
     */
    private ArrayList<BankInfo> bankList;
    /**
     * Plain bank names fed to the autocomplete picker; rebuilt together with bankList each time.
     */
    private ArrayList<String> bankNames;
    /**
     * Beneficiaries from the last successful add, replaced on each success; onBackPressed returns
     * them to the caller when the list is not empty.
     */
    private ArrayList<Beneficiary> beneficiaries;
    /**
     * Results of the last old-beneficiary search; a new list is made for each successful search.
     */
    private ArrayList<OldBeneficiary> oldBeneficiaries;
    /**
     * OTP dialog content, inflated once in onCreate and reused as the custom view of every OTP
     * bottom dialog built after an add.
     */
    private View otpDialogView;
    /**
     * KYC dialog content, inflated anew each time showBiometricDialog runs, so its views and
     * listeners belong to the latest dialog only.
     */
    private View biometricDialogView;
    /**
     * The current OTP bottom dialog; it is assigned only when an add response asks for an OTP, and
     * the OTP dialog's buttons dismiss whichever dialog it holds at that moment.
     */
    private BottomDialog otpDialog;
    private BottomDialog biometricDialog;
    /**
     * Sender preferences that supply the sender mobile number sent with most requests and the
     * verify charge shown on screen.
     */
    EkoSenderPrefs prefs;
    /*Old Beneficiary Dialog*/
    Dialog oldBenDialog;

    TextView kycSubmitText;
    private TextView resendOtpText;
    Spinner fingerVerifierSpinner;
    Spinner kycTypeSpinner;
    /**
     * Spinner labels for the RD service apps; the entry at each position pairs with the package
     * name at the same position in servicePackages.
     */
    String[] serviceTypes;
    /**
     * Package names used to target the fingerprint intents; indexed by the RD service spinner
     * position.
     */
    String[] servicePackages;
    String[] kycTypeOptions;
    LinearLayout fingerCaptureLayout;
    LinearLayout faceCaptureLayout;
    ImageView fingerDoneIcon;
    ImageView faceDoneIcon;
    /**
     * Request code used for both the RD service info and capture activities, so onActivityResult
     * handles both answers through one check.
     */
    int fingerRequestCode=7006;
    /**
     * Base64 of the PID XML from a successful capture; empty until a capture passes parsing. It is
     * cleared when the KYC type changes and after every verify attempt, whatever the outcome.
     */
    String pidData="";
    /**
     * Reference from the last successful OTP generation; it is sent with the verify request and
     * replaced on each resend.
     */
    String otpRef="";
    /**
     * OTP typed in the KYC dialog, read and trimmed when a capture option is tapped, then sent
     * with the verify request.
     */
    String otpValue="";
    /**
     * Wires up the form, loads the bank list, builds the OTP dialog view with its cancel, submit
     * and resend handlers, and attaches the verify, submit, refresh and old-beneficiary buttons.
     * The order matters: bankList and bankNames must exist before the table is read, and prefs
     * must be set before the charge text and mobile field are filled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.npp_addrecepients);
        bankAutoComplete=(KMPAutoComplTextView)findViewById(R.id.autoCompleteBank);
        bankAutoComplete.requestFocus();
        accountNoInput=(EditText)findViewById(R.id.acno);
        ifscInput=(EditText)findViewById(R.id.ifsc);
        recipientNameInput=(EditText)findViewById(R.id.rec_name);
        mobileInput=(EditText)findViewById(R.id.rec_mobno);
        verifyButton=(Button)findViewById(R.id.btnVerify);
        submitButton=(Button)findViewById(R.id.btnSubmit);
        verifyChargeText=(TextView)findViewById(R.id.txt_verifycharge);
        updateBankText=(TextView)findViewById(R.id.updateBank);
        oldBeneficiaryButton=(Button)findViewById(R.id.btnoldbeneficiary);
        bankList=new ArrayList<>();
        new BasePage();
        beneficiaries=new ArrayList<>();
        bankNames=new ArrayList<>();
        prefs= new EkoSenderPrefs(this);
        // Shows the account verification charge stored in the sender preferences; with no stored
        // value the label ends with nothing after "Rs. ".
        verifyChargeText.setText("A/c Verify Charge Rs. "+prefs.readString(EkoSenderPrefs.VERIFY_CHARGE_KEY,""));
        // The helper is closed automatically when this block ends; all cursor reading happens
        // inside it, so nothing touches the database after close.
        try(NppDbHelper dbHelper = new NppDbHelper(this)){
            // Prefills the recipient mobile with the stored sender mobile; it is empty when none
            // is stored.
            mobileInput.setText(prefs.readString(EkoSenderPrefs.SENDER_MOB_KEY, ""));
            String[] projection = {
                    "BankID",
                    "BankName",
                    "IFSCStatus",
                    "ACC_VER"
            };

            // Rows come back by ascending BankID, so the picker lists banks in id order, not by
            // name.
            String sortOrder =
                    "BankID ASC";

            Cursor cursor = dbHelper.query(
                    DatabaseHelper.nppBankTable,   // The table to query
                    projection,             // The array of columns to return (pass null to get all)
                    null,              // The columns for the WHERE clause
                    null,          // The values for the WHERE clause
                    sortOrder               // The sort order
            );
            // An empty table means no local bank list yet, so loadBankList fetches it from the
            // server, which also stores it in this table for the next visit.
            if(cursor!=null && cursor.getCount()>0) {
                if (cursor.moveToFirst()) {
                    do {
                        BankInfo bankInfo = new BankInfo();
                        // Column indexes are looked up by name for each row; the names must match
                        // the projection above.
                        bankInfo.setBankId(cursor.getInt(cursor.getColumnIndex("BankID")));
                        bankInfo.setBankName(cursor.getString(cursor.getColumnIndex("BankName")));
                        bankInfo.setMasterIfsc(cursor.getString(cursor.getColumnIndex("IFSCStatus")));
                        // ACC_VER becomes the accVerify flag; zero later disables the verify
                        // button for that bank.
                        bankInfo.setAccVerify(cursor.getInt(cursor.getColumnIndex("ACC_VER")));
                        bankList.add(bankInfo);
                        // The name is added in the same step as its record, which keeps the two
                        // lists aligned by position.
                        bankNames.add(cursor.getString(cursor.getColumnIndex("BankName")));
                    } while (cursor.moveToNext());
                }
                bankAutoComplete.setDatas(bankNames);
            }else {
                loadBankList();
            }
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    // On a picker choice, scans bankList for a record whose name equals the chosen text and, for
    // each match, sets bankId, puts the bank's master IFSC in the IFSC field and enables verify
    // only when its verify flag is nonzero. For example, a bank stored with ACC_VER 0 leaves the
    // verify button disabled. With duplicate names, the last match wins.
    bankAutoComplete.setOnPopupItemClickListener(new KMPAutoComplTextView.OnPopupItemClickListener() {
        @Override
        public void onPopupItemClick(CharSequence text, int pos) {
            if(!bankList.isEmpty()){
                for(int k=0;k<bankList.size();k++){
                    if(bankList.get(k).getBankName().equals(text)) {
                        bankId=bankList.get(k).getBankId();
                        ifscInput.setText(bankList.get(k).getMasterIfsc());
                        verifyButton.setEnabled(bankList.get(k).getAccVerify() != 0);
                    }
                }

            }

        }
    });
        // The OTP dialog view is built here once. Its handlers read otpDialog and
        // beneficiaryNumber when clicked, and both are set later by the add response.
        try {
            LayoutInflater inflater = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            otpDialogView = inflater.inflate(R.layout.npp_otp_custom_layout, null);
            Button cancelBtn = (Button) otpDialogView.findViewById(R.id.bottomDialog_cancel);
            Button submitBtn = (Button) otpDialogView.findViewById(R.id.bottomDialog_submit);
            otpInput = (EditText) otpDialogView.findViewById(R.id.benOTP);
            resendOtpText = (TextView) otpDialogView.findViewById(R.id.resendOTPTxt);
            // Cancel clears the typed OTP so the reused view starts empty the next time the dialog
            // opens.
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    otpInput.setText("");
                    otpDialog.dismiss();
                }
            });
            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty OTP is rejected locally before any request is made.
                    String otpStr = otpInput.getText().toString();
                    if(otpStr.isEmpty()){
                        showErrorDialog(NPPAddRecipient.this,"Kindly Enter OTP");
                        return;
                    }
                    BasePage.showProgress(NPPAddRecipient.this);
                    // Builds the OTP submit request from the sender mobile, the recipient number
                    // returned by the add, and the typed OTP.
                    String mrRequest = MrRequestBuilder.buildCustomerOtpRequest("NSABOTP",prefs.readString(EkoSenderPrefs.SENDER_MOB_KEY,""),beneficiaryNumber,otpStr);
                    String finalRequest = BasePage.buildSoapEnvelope(mrRequest, "NPP_SubmitABOTP");
                    // Each request in this screen is posted to DMRService.asmx under the
                    // configured base URL as a SOAP body; the tag names the SOAP method.
                    ANRequest.PostRequestBuilder anRequest=AndroidNetworking.post(ApiConfig.getBaseUrl()+"DMRService.asmx");
                    anRequest.setContentType("application/soap+xml");
                    anRequest.addByteBody(finalRequest.getBytes());
                    anRequest.setTag("NPP_SubmitABOTP");
                    anRequest.setPriority(Priority.HIGH);
                    anRequest.build().getAsString(new StringRequestListener() {
                        @Override
                        public void onError(ANError error) {
                            // A nonzero code means the server answered with an error status and a
                            // body, so code, body and detail are logged; zero means no usable
                            // response arrived, so only the detail is logged.
                            if (error.getErrorCode() != 0) {
                                Log.d(logTag, "onError errorCode : " + error.getErrorCode());
                                Log.d(logTag, "onError errorBody : " + error.getErrorBody());
                                Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());

                            } else {
                                Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                            }
                            // The progress indicator is dismissed before the generic error dialog
                            // appears, so the two never overlap.
                            BasePage.dismissProgress();

                            showErrorDialog(NPPAddRecipient.this,getResources().getString(R.string.common_error));
                        }

                        @Override
                        public void onResponse(String responses) {
                            Log.d(logTag, responses);
                            if (!responses.isEmpty()) {
                                try {
                                    BasePage.dismissProgress();
                                    // The SOAP reply wraps a JSON text; the text from the first
                                    // "{" through the last "}" is cut out and parsed. For example,
                                    // a reply of "<r>{"MRRESP":{"STCODE":0}}</r>" yields
                                    // {"MRRESP":{"STCODE":0}}. A reply with no braces makes
                                    // substring throw, and the catch below shows the generic
                                    // error.
                                    JSONObject jsonObject = new JSONObject(responses.substring(responses.indexOf("{"), responses.lastIndexOf("}") + 1));
                                    Log.d(logTag, jsonObject + "");
                                    JSONObject mrRESPObject=jsonObject.getJSONObject("MRRESP");
                                    // STCODE 0 means success; any other code is an error, and
                                    // STMSG then carries the message shown to the user.
                                    if(mrRESPObject.getInt("STCODE")==0){
                                        // The list is cleared first so it holds only the
                                        // beneficiaries from this response.
                                        beneficiaries.clear();
                                        // STMSG is a JSON array when several beneficiaries come
                                        // back and a single object when only one does, so both
                                        // forms are read into the same fields. Any other type
                                        // leaves the list empty but still counts as success.
                                        Object temp = mrRESPObject.get("STMSG");
                                        if (temp instanceof JSONArray) {
                                            JSONArray STMSG = mrRESPObject.getJSONArray("STMSG");
                                            for (int k = 0; k < STMSG.length(); k++) {
                                                JSONObject jsonObject1 = STMSG.getJSONObject(k);
                                                Beneficiary beneficiary = new Beneficiary();
                                                beneficiary.setRecipientNo(jsonObject1.getString("RNO"));
                                                beneficiary.setRecipientId(jsonObject1.getString("RID"));
                                                beneficiary.setRecipientName(jsonObject1.getString("RNM"));
                                                beneficiary.setRecipientMobile(jsonObject1.getString("RMNO"));
                                                beneficiary.setBankName(jsonObject1.getString("RBNM"));
                                                beneficiary.setIfsc(jsonObject1.getString("RIFSC"));
                                                beneficiary.setAccountNo(jsonObject1.getString("RACNO"));
                                                // ASTATUS is read as an integer; a missing or
                                                // non-numeric value throws and falls into the
                                                // generic error path.
                                                beneficiary.setAccountStatus(jsonObject1.getInt("ASTATUS"));
                                                beneficiaries.add(beneficiary);
                                            }

                                        } else if (temp instanceof JSONObject) {
                                            JSONObject jsonObject1 = mrRESPObject.getJSONObject("STMSG");
                                            Beneficiary beneficiary = new Beneficiary();
                                            beneficiary.setRecipientNo(jsonObject1.getString("RNO"));
                                            beneficiary.setRecipientId(jsonObject1.getString("RID"));
                                            beneficiary.setRecipientName(jsonObject1.getString("RNM"));
                                            beneficiary.setRecipientMobile(jsonObject1.getString("RMNO"));
                                            beneficiary.setBankName(jsonObject1.getString("RBNM"));
                                            beneficiary.setIfsc(jsonObject1.getString("RIFSC"));
                                            beneficiary.setAccountNo(jsonObject1.getString("RACNO"));
                                            beneficiary.setAccountStatus(jsonObject1.getInt("ASTATUS"));
                                            beneficiaries.add(beneficiary);
                                        }
                                        // After success the form and OTP field are cleared and the
                                        // OTP dialog is closed before the success dialog appears.
                                        bankAutoComplete.setText("");
                                        accountNoInput.setText("");
                                        ifscInput.setText("");
                                        mobileInput.setText("");
                                        recipientNameInput.setText("");
                                        otpInput.setText("");
                                        otpDialog.dismiss();
                                        AwesomeSuccessDialog successDialog = new AwesomeSuccessDialog(NPPAddRecipient.this);
                                        successDialog.setTitle(ApiConfig.getAppName());
                                        successDialog.setMessage("Beneficiary added successfully");
                                        successDialog.setColoredCircle(R.color.dialogSuccessBackgroundColor);
                                        successDialog.setDialogIconAndColor(R.drawable.ic_success, R.color.white);
                                        // The success dialog cannot be dismissed by tapping
                                        // outside, so the user has to press OK, which ends the
                                        // screen.
                                        successDialog.setCancelable(false);
                                        successDialog.setPositiveButtonText(NPPAddRecipient.this.getString(R.string.dialog_ok_button));
                                        successDialog.setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
                                        successDialog.setPositiveButtonTextColor(R.color.white);
                                        // OK sets RESULT_OK with no extras and finishes; the
                                        // beneficiary list goes back as an extra only through
                                        // onBackPressed.
                                        successDialog.setPositiveButtonClick(new Closure() {
                                            @Override
                                            public void exec() {
                                                setResult(Activity.RESULT_OK);
                                                finish();
                                            }
                                        });
                                        successDialog.show();
                                    }else {
                                        // On a failure code the OTP dialog stays open, so the user
                                        // can correct the OTP and submit again.
                                        showErrorDialog(NPPAddRecipient.this,mrRESPObject.getString("STMSG"));
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showErrorDialog(NPPAddRecipient.this,getResources().getString(R.string.common_error));
                                }
                            } else {
                                BasePage.dismissProgress();
                                showErrorDialog(NPPAddRecipient.this,getResources().getString(R.string.common_error));
                            }
                        }
                    });
                }
            });

            // Resend asks the server for a new OTP for the same recipient number and sends an
            // empty OTP value.
            resendOtpText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BasePage.showProgress(NPPAddRecipient.this);
                    String mrRequest = MrRequestBuilder.buildCustomerOtpRequest("NROTP",prefs.readString(EkoSenderPrefs.SENDER_MOB_KEY,""),beneficiaryNumber,"");
                    String finalRequest = BasePage.buildSoapEnvelope(mrRequest, "NPP_ResendROTP");
                    ANRequest.PostRequestBuilder anRequest=AndroidNetworking.post(ApiConfig.getBaseUrl()+"DMRService.asmx");
                    anRequest.setContentType("application/soap+xml");
                    anRequest.addByteBody(finalRequest.getBytes());
                    anRequest.setTag("NPP_ResendROTP");
                    anRequest.setPriority(Priority.HIGH);
                    anRequest.build().getAsString(new StringRequestListener() {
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
                            showErrorDialog(NPPAddRecipient.this,getResources().getString(R.string.common_error));
                        }

                        @Override
                        public void onResponse(String responses) {
                            Log.d(logTag, responses);
                            if (!responses.isEmpty()) {
                                try {
                                    BasePage.dismissProgress();
                                    JSONObject jsonObject = new JSONObject(responses.substring(responses.indexOf("{"), responses.lastIndexOf("}") + 1));
                                    Log.d(logTag, jsonObject + "");
                                    JSONObject mrRESPObject=jsonObject.getJSONObject("MRRESP");
                                    if(mrRESPObject.getInt("STCODE")==0){
                                        // After a successful resend the resend link is disabled;
                                        // the server message is shown as a toast whether the
                                        // resend succeeded or not.
                                        resendOtpText.setEnabled(false);
                                    }
                                    Toast.makeText(NPPAddRecipient.this,mrRESPObject.getString("STMSG"),Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showErrorDialog(NPPAddRecipient.this,getResources().getString(R.string.common_error));
                                }
                            } else {
                                BasePage.dismissProgress();
                                showErrorDialog(NPPAddRecipient.this,getResources().getString(R.string.common_error));
                            }
                        }
                    });
                }
            });

        }catch (Exception e){
            e.printStackTrace();
            showErrorDialog(this,getResources().getString(R.string.common_error));
        }
        // Refresh fetches the bank list from the server again, replacing both the picker entries
        // and the local table.
        updateBankText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadBankList();
            }
        });
        // Verify checks the bank, account number, mobile and IFSC, then requests an OTP; on
        // success generateOtp opens the KYC dialog.
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The values go into fields rather than locals because the KYC submit sends them
                // later. They are taken at this click, so edits made after tapping verify are not
                // sent.
                accountNumber=accountNoInput.getText().toString();
                ifscCode=ifscInput.getText().toString();
                recipientName=recipientNameInput.getText().toString();
                mobileNumber=mobileInput.getText().toString();
                if(bankAutoComplete.getText().toString().isEmpty()){
                    showErrorDialog(NPPAddRecipient.this,getResources().getString(R.string.plsselectbank));
                    bankAutoComplete.requestFocus();
                    return;
                }
                // A typed bank name that was never picked leaves bankId at zero and is rejected
                // like an empty picker.
                if(bankId==0){
                    showErrorDialog(NPPAddRecipient.this,getResources().getString(R.string.plsselectbank));
                    bankAutoComplete.requestFocus();
                    return;
                }
                if(accountNumber.length()<=0){
                    showErrorDialog(NPPAddRecipient.this,"Please Enter Account No");
                    accountNoInput.requestFocus();
                    return;
                }
                // Here the mobile may be left blank, or a single character, but anything longer
                // must be exactly 10 characters. For example, "" passes, "98765" is rejected, and
                // "9876543210" passes.
                if(mobileNumber.length()>1 && mobileNumber.length()!=10){
                    showErrorDialog(NPPAddRecipient.this,"Please Enter Recepient Mobile No");
                    mobileInput.requestFocus();
                    return;
                }
                if(ifscCode.length()<=0){
                    showErrorDialog(NPPAddRecipient.this,"Please Enter IFSC Code");
                    ifscInput.requestFocus();
                    return;
                }
                generateOtp(false);
            }
        });
        oldBeneficiaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSearchDialog();
            }
        });
        // Submit repeats the bank and account checks and also requires a name and an exactly
        // 10-character mobile, before posting the add request.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String accountNo = accountNoInput.getText().toString();
                String ifsc = ifscInput.getText().toString();
                String recepientName = recipientNameInput.getText().toString();
                String mono = mobileInput.getText().toString();
                if(bankAutoComplete.getText().toString().isEmpty()){
                    showErrorDialog(NPPAddRecipient.this,getResources().getString(R.string.plsselectbank));
                    bankAutoComplete.requestFocus();
                    return;
                }
                if(bankId==0){
                    showErrorDialog(NPPAddRecipient.this,getResources().getString(R.string.plsselectbank));
                    bankAutoComplete.requestFocus();
                    return;
                }
                if(accountNo.isEmpty()){
                    showErrorDialog(NPPAddRecipient.this,"Please Enter Account No");
                    accountNoInput.requestFocus();
                    return;
                }
                if(recepientName.isEmpty()){
                    showErrorDialog(NPPAddRecipient.this,"Please Enter Recepient Name");
                    recipientNameInput.requestFocus();
                    return;
                }
                // Unlike verify, a blank mobile is rejected here because its length is not 10.
                if(mono.length()!=10){
                    showErrorDialog(NPPAddRecipient.this,"Please Enter Recepient Mobile No");
                    mobileInput.requestFocus();
                    return;
                }
                if(ifsc.isEmpty()){
                    showErrorDialog(NPPAddRecipient.this,"Please Enter IFSC Code");
                    ifscInput.requestFocus();
                    return;
                }
                try {
                    // The request is sent only when a network connection is reported; otherwise
                    // the click has no effect after validation.
                    if(BasePage.isNetworkConnected(NPPAddRecipient.this)) {
                        BasePage.showProgress(NPPAddRecipient.this);
                        // Builds the add request from the sender mobile, recipient name, mobile,
                        // account number, IFSC and the chosen bankId.
                        String mrRequest = MrRequestBuilder.buildBeneficiaryEditRequest("NAB",prefs.readString(EkoSenderPrefs.SENDER_MOB_KEY,""),recepientName,mono,accountNo,ifsc,bankId);

                        String finalRequest = BasePage.buildSoapEnvelope(mrRequest, "NPP_AddBeneficiary");
                        ANRequest.PostRequestBuilder anRequest=AndroidNetworking.post(ApiConfig.getBaseUrl()+"DMRService.asmx");
                        anRequest.setContentType("application/soap+xml");
                        anRequest.addByteBody(finalRequest.getBytes());
                        anRequest.setTag("NPP_AddBeneficiary");
                        anRequest.setPriority(Priority.HIGH);
                        anRequest.build().getAsString(new StringRequestListener() {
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
                                showErrorDialog(NPPAddRecipient.this,getResources().getString(R.string.common_error));
                            }

                            @Override
                            public void onResponse(String responses) {
                                // The response may carry the OTP, so it is not logged
                                if (!responses.isEmpty()) {
                                    try {
                                       BasePage.dismissProgress();
                                        JSONObject jsonObject = new JSONObject(responses.substring(responses.indexOf("{"), responses.lastIndexOf("}") + 1));
                                        JSONObject mrRESPObject=jsonObject.getJSONObject("MRRESP");
                                        if(mrRESPObject.getInt("STCODE")==0){

                                            // OTPREQ 1 means the server wants an OTP before the
                                            // add completes, so the OTP dialog opens; any other
                                            // value means the add is finished and the beneficiary
                                            // list is in STMSG.
                                            if(mrRESPObject.getInt("OTPREQ")==1) {
                                                // Stores the recipient number that the OTP submit
                                                // and the resend send back.
                                                beneficiaryNumber = mrRESPObject.getString("RNO");
                                                // Prefills the OTP field when the response carries
                                                // an OTP value, and clears it otherwise.
                                                otpInput.setText(mrRESPObject.has("OTP")? mrRESPObject.getString("OTP"): "");
                                                BottomDialog.Builder builder = new BottomDialog.Builder(NPPAddRecipient.this);
                                                builder.setTitle("Add Beneficiary OTP");
                                                builder.setIcon(ApiConfig.getAppIcon());
                                                builder.setCancelable(false);
                                                builder.setCustomView(otpDialogView);
                                                // A new bottom dialog is built over the same view on
                                                // each such response, and the field is replaced so
                                                // the view's cancel and submit buttons act on the
                                                // newest dialog.
                                                otpDialog = builder.build();
                                                otpDialog.show();
                                            }else {
                                                // No OTP step is pending, so the recipient number is
                                                // set to "0".
                                                beneficiaryNumber="0";
                                                beneficiaries.clear();
                                                Object temp = mrRESPObject.get("STMSG");
                                                // Same array-or-object handling as in the OTP
                                                // submit, filling the list that onBackPressed
                                                // returns.
                                                if (temp instanceof JSONArray) {
                                                    JSONArray STMSG = mrRESPObject.getJSONArray("STMSG");
                                                    for (int k = 0; k < STMSG.length(); k++) {
                                                        JSONObject jsonObject1 = STMSG.getJSONObject(k);
                                                        Beneficiary beneficiary = new Beneficiary();
                                                        beneficiary.setRecipientNo(jsonObject1.getString("RNO"));
                                                        beneficiary.setRecipientId(jsonObject1.getString("RID"));
                                                        beneficiary.setRecipientName(jsonObject1.getString("RNM"));
                                                        beneficiary.setRecipientMobile(jsonObject1.getString("RMNO"));
                                                        beneficiary.setBankName(jsonObject1.getString("RBNM"));
                                                        beneficiary.setIfsc(jsonObject1.getString("RIFSC"));
                                                        beneficiary.setAccountNo(jsonObject1.getString("RACNO"));
                                                        beneficiary.setAccountStatus(jsonObject1.getInt("ASTATUS"));
                                                        beneficiaries.add(beneficiary);
                                                    }

                                                } else if (temp instanceof JSONObject) {
                                                    JSONObject jsonObject1 = mrRESPObject.getJSONObject("STMSG");
                                                    Beneficiary beneficiary = new Beneficiary();
                                                    beneficiary.setRecipientNo(jsonObject1.getString("RNO"));
                                                    beneficiary.setRecipientId(jsonObject1.getString("RID"));
                                                    beneficiary.setRecipientName(jsonObject1.getString("RNM"));
                                                    beneficiary.setRecipientMobile(jsonObject1.getString("RMNO"));
                                                    beneficiary.setBankName(jsonObject1.getString("RBNM"));
                                                    beneficiary.setIfsc(jsonObject1.getString("RIFSC"));
                                                    beneficiary.setAccountNo(jsonObject1.getString("RACNO"));
                                                    beneficiary.setAccountStatus(jsonObject1.getInt("ASTATUS"));
                                                    beneficiaries.add(beneficiary);
                                                }
                                                bankAutoComplete.setText("");
                                                accountNoInput.setText("");
                                                ifscInput.setText("");
                                                mobileInput.setText("");
                                                recipientNameInput.setText("");
                                                otpInput.setText("");
                                                AwesomeSuccessDialog successDialog = new AwesomeSuccessDialog(NPPAddRecipient.this);
                                                successDialog.setTitle(ApiConfig.getAppName());
                                                successDialog.setMessage("Beneficiary added successfully");
                                                successDialog.setColoredCircle(R.color.dialogSuccessBackgroundColor);
                                                successDialog.setDialogIconAndColor(R.drawable.ic_success, R.color.white);
                                                successDialog.setCancelable(false);
                                                successDialog.setPositiveButtonText(NPPAddRecipient.this.getString(R.string.dialog_ok_button));
                                                successDialog.setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
                                                successDialog.setPositiveButtonTextColor(R.color.white);
                                                successDialog.setPositiveButtonClick(new Closure() {
                                                    @Override
                                                    public void exec() {
                                                        setResult(Activity.RESULT_OK);
                                                        NPPAddRecipient.this.finish();
                                                    }
                                                });
                                                successDialog.show();
                                            }
                                        }else {
                                            showErrorDialog(NPPAddRecipient.this, mrRESPObject.getString("STMSG"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        showErrorDialog(NPPAddRecipient.this,getResources().getString(R.string.common_error));
                                    }
                                } else {
                                    BasePage.dismissProgress();
                                    showErrorDialog(NPPAddRecipient.this,getResources().getString(R.string.common_error));
                                }
                            }
                        });
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Returns RESULT_OK with the beneficiaries under the "Beneficiary" extra when a successful add
     * has filled the list, and RESULT_CANCELED otherwise.
     */
    @Override
    public void onBackPressed() {
        if(!beneficiaries.isEmpty()) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("Beneficiary", beneficiaries);
            setResult(Activity.RESULT_OK, resultIntent);
        }else {
            setResult(Activity.RESULT_CANCELED);
        }
        super.onBackPressed();
    }
    /**
     * Fetches the bank list from the server. On success it replaces both in-memory lists, rewrites
     * the local bank table and updates the picker. The helper opened here is closed in the finally
     * block of the response handler, after the table is written.
     */
    private void loadBankList(){
        NppDbHelper dbHelper = new NppDbHelper(this);
        if(BasePage.isNetworkConnected(this)) {
            BasePage.showProgress(this);
            // The bank list request carries only its request type.
            String mrRequest = MrRequestBuilder.buildPlainTypeRequest("NGBL");
            String finalRequest = BasePage.buildSoapEnvelope(mrRequest, "NPP_GetBankList");
            ANRequest.PostRequestBuilder anRequest=AndroidNetworking.post(ApiConfig.getBaseUrl()+"DMRService.asmx");
            anRequest.setContentType("application/soap+xml");
            anRequest.addByteBody(finalRequest.getBytes());
            anRequest.setTag("NPP_GetBankList");
            anRequest.setPriority(Priority.HIGH);
            anRequest.build().getAsString(new StringRequestListener() {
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
                    showErrorDialog(NPPAddRecipient.this,getResources().getString(R.string.common_error));
                }

                @Override
                public void onResponse(String responses) {
                    if (!responses.isEmpty()) {
                        try {
                            BasePage.dismissProgress();
                            JSONObject jsonObject = new JSONObject(responses.substring(responses.indexOf("{"), responses.lastIndexOf("}") + 1));
                            Log.d(logTag, jsonObject + "");
                            JSONObject mrRESPObject=jsonObject.getJSONObject("MRRESP");
                            if(mrRESPObject.getInt("STCODE")==0){
                                // Both lists are cleared only after a success code, so a failed
                                // refresh keeps the banks already shown.
                                bankNames.clear();
                                bankList.clear();
                                Object temp = mrRESPObject.get("STMSG");
                                if (temp instanceof JSONArray) {
                                    JSONArray STMSG = mrRESPObject.getJSONArray("STMSG");
                                    for (int k = 0; k < STMSG.length(); k++) {
                                        JSONObject jsonObject1 = STMSG.getJSONObject(k);
                                        BankInfo bankInfo = new BankInfo();
                                        // Server field names differ from the table columns read in
                                        // onCreate; insertBankList stores them in the shape
                                        // onCreate reads back.
                                        bankInfo.setBankId(jsonObject1.getInt("BANKID"));
                                        bankInfo.setBankName(jsonObject1.getString("BANKNAME"));
                                        bankInfo.setMasterIfsc(jsonObject1.getString("MASTERIFSC"));
                                        bankInfo.setAccVerify(jsonObject1.getInt("ACCVERIFY"));
                                        bankList.add(bankInfo);
                                        bankNames.add(jsonObject1.getString("BANKNAME"));
                                    }

                                } else if (temp instanceof JSONObject) {
                                    JSONObject jsonObject1 = mrRESPObject.getJSONObject("STMSG");
                                    BankInfo bankInfo = new BankInfo();
                                    bankInfo.setBankId(jsonObject1.getInt("BANKID"));
                                    bankInfo.setBankName(jsonObject1.getString("BANKNAME"));
                                    bankInfo.setMasterIfsc(jsonObject1.getString("MASTERIFSC"));
                                    bankInfo.setAccVerify(jsonObject1.getInt("ACCVERIFY"));
                                    bankList.add(bankInfo);
                                    bankNames.add(jsonObject1.getString("BANKNAME"));
                                }
                                // The table is emptied and refilled from the parsed list, so it
                                // mirrors the server's latest list for the next time the screen
                                // opens.
                                dbHelper.clearTable(DatabaseHelper.nppBankTable);
                                dbHelper.insertBankList(DatabaseHelper.nppBankTable,bankList);
                                bankAutoComplete.setDatas(bankNames);
                            }else {
                                showErrorDialog(NPPAddRecipient.this,mrRESPObject.getString("STMSG"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            showErrorDialog(NPPAddRecipient.this,getResources().getString(R.string.common_error));
                        }finally {
                            // Runs after the parse, whether it succeeded or threw, so the helper
                            // is released in both cases.
                            dbHelper.close();
                        }
                    } else {
                        BasePage.dismissProgress();
                        showErrorDialog(NPPAddRecipient.this,getResources().getString(R.string.common_error));
                    }

                }
            });
        }
    }
    /**
     * Shows the search box for an old beneficiary by account number. It uses the same layout as
     * the results dialog, with the account field and submit button made visible here and hidden
     * there.
     */
    private void showSearchDialog(){
        final Dialog dialog = new Dialog(this, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.oldbenlist);
        dialog.setCancelable(true);
        EditText bacno=(EditText)dialog.findViewById(R.id.acno);
        Button submitButton=(Button)dialog.findViewById(R.id.btnSubmit);
        submitButton.setVisibility(View.VISIBLE);
        bacno.setVisibility(View.VISIBLE);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The dialog is closed before the search starts, and the account number is trimmed
                // of surrounding spaces.
                searchBeneficiary(bacno.getText().toString().trim());
            }
        });
        dialog.show();
    }
    /**
     * Searches earlier beneficiaries of the sender by account number and, when the server returns
     * any, lists them in a dialog.
     */
    private void searchBeneficiary(String searchKey){

        try {
            if(BasePage.isNetworkConnected(this)) {
                BasePage.showProgress(this);
                // The agent mobile and SMS password come from StatusHandler and are trimmed; the
                // sender mobile and the search key are HTML-encoded so characters such as < or &
                // in them cannot break the XML.
                String mrRequest = "<MRREQ><REQTYPE>DSB</REQTYPE><MOBILENO>"+StatusHandler.getMobileNo().trim()+"</MOBILENO><SMSPWD>"+StatusHandler.getSmsPwd().trim()+"</SMSPWD><CM>"+TextUtils.htmlEncode(prefs.readString(EkoSenderPrefs.SENDER_MOB_KEY,"").trim())+"</CM><AN>"+TextUtils.htmlEncode(searchKey)+"</AN><CTN>NPP_Beneficiary</CTN></MRREQ>";
                String finalRequest = BasePage.buildSoapEnvelope(mrRequest, "DMR_SearchBeneficiary");
                ANRequest.PostRequestBuilder anRequest=AndroidNetworking.post(ApiConfig.getBaseUrl()+"DMRService.asmx");
                anRequest.setContentType("application/soap+xml");
                anRequest.addByteBody(finalRequest.getBytes());
                anRequest.setTag("DMR_SearchBeneficiary");
                anRequest.setPriority(Priority.HIGH);
                anRequest.build().getAsString(new StringRequestListener() {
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
                        showErrorDialog(NPPAddRecipient.this,getResources().getString(R.string.common_error));
                    }

                    @Override
                    public void onResponse(String responses) {
                        Log.d(logTag, responses);
                        if (!responses.isEmpty()) {
                            try {
                                BasePage.dismissProgress();
                                JSONObject jsonObject = new JSONObject(responses.substring(responses.indexOf("{"),responses.lastIndexOf("}") + 1));
                                Log.d(logTag, jsonObject + "");
                                JSONObject mrRESPObject=jsonObject.getJSONObject("MRRESP");
                                if(mrRESPObject.getInt("STCODE")==0){
                                    oldBeneficiaries = new ArrayList<>();
                                    Object temp = mrRESPObject.get("STMSG");
                                    // As elsewhere, STMSG may hold several matches as an array or
                                    // a single match as an object.
                                    if (temp instanceof JSONArray) {
                                        JSONArray STMSG = mrRESPObject.getJSONArray("STMSG");
                                        for (int k = 0; k < STMSG.length(); k++) {
                                            JSONObject jsonObject1 = STMSG.getJSONObject(k);
                                            OldBeneficiary oldBeneficiary = new OldBeneficiary();
                                            oldBeneficiary.setBeneficiaryName(jsonObject1.getString("BN"));
                                            oldBeneficiary.setBankName(jsonObject1.getString("BKN"));
                                            oldBeneficiary.setIfsc(jsonObject1.getString("IFS"));
                                            oldBeneficiary.setAccountNo(jsonObject1.getString("ACN"));
                                            // The verify status is read as a string here, unlike
                                            // ASTATUS in the add responses.
                                            oldBeneficiary.setVerifyStatus(jsonObject1.getString("VER"));
                                            oldBeneficiary.setLtd(jsonObject1.getString("LTD"));
                                            oldBeneficiaries.add(oldBeneficiary);
                                        }

                                    } else if (temp instanceof JSONObject) {
                                        JSONObject jsonObject1 = mrRESPObject.getJSONObject("STMSG");
                                        OldBeneficiary oldBeneficiary = new OldBeneficiary();
                                        oldBeneficiary.setBeneficiaryName(jsonObject1.getString("BN"));
                                        oldBeneficiary.setBankName(jsonObject1.getString("BKN"));
                                        oldBeneficiary.setIfsc(jsonObject1.getString("IFS"));
                                        oldBeneficiary.setAccountNo(jsonObject1.getString("ACN"));
                                        oldBeneficiary.setVerifyStatus(jsonObject1.getString("VER"));
                                        oldBeneficiary.setLtd(jsonObject1.getString("LTD"));
                                        oldBeneficiaries.add(oldBeneficiary);
                                    }
                                    // The list dialog opens only when at least one match was
                                    // parsed; a success with no parsable entries shows nothing.
                                    if(!oldBeneficiaries.isEmpty()) {
                                        showOldBeneficiaries(oldBeneficiaries);
                                    }
                                }else {
                                    showErrorDialog(NPPAddRecipient.this,mrRESPObject.getString("STMSG"));
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                showErrorDialog(NPPAddRecipient.this,getResources().getString(R.string.common_error));
                            }
                        } else {
                            BasePage.dismissProgress();
                            showErrorDialog(NPPAddRecipient.this,getResources().getString(R.string.common_error));
                        }
                    }
                });
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Lists the found beneficiaries in the shared layout with the search box and submit hidden.
     * The adapter receives this screen as its selection listener, so tapping an entry calls
     * onBeneficiarySelected.
     */
    private void showOldBeneficiaries(ArrayList<OldBeneficiary> oldBeneficiaries) {
        /*Dialog*/
         oldBenDialog = new Dialog(this, R.style.DialogSlideAnim);
        oldBenDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        oldBenDialog.setContentView(R.layout.oldbenlist);
        oldBenDialog.setCancelable(true);
        RecyclerView oldBenList = (RecyclerView) oldBenDialog.findViewById(R.id.benlist_lv);
        Button submitButton=(Button)oldBenDialog.findViewById(R.id.btnSubmit);
        EditText bacno=(EditText)oldBenDialog.findViewById(R.id.acno);
        OldBeneficiaryAdapter oldBeneficiaryAdapter =new OldBeneficiaryAdapter(this,oldBeneficiaries,R.layout.oldbeneficiary_list,this);
        oldBenList.setLayoutManager(new LinearLayoutManager(this));
        oldBenList.setItemAnimator(new DefaultItemAnimator());
        oldBenList.setAdapter(oldBeneficiaryAdapter);
        submitButton.setVisibility(View.GONE);
        bacno.setVisibility(View.GONE);
        oldBenDialog.show();
    }
    /**
     * Closes the list and fills the form from the chosen beneficiary when one of the known banks
     * matches its bank name. A match means the chosen bank name contains a known bank name,
     * ignoring case; for example "State Bank Main Branch" matches a known "state bank". Every
     * match overwrites the fields, so the last match wins. With no match, or an empty bank list,
     * the form is left unchanged.
     */
    @Override
    public void onBeneficiarySelected(String bankName, String customerNumber, String accountNo, String beneficiaryName, String ifsc) {
        oldBenDialog.dismiss();
        if(!bankList.isEmpty()){
            for(int k=0;k<bankList.size();k++){
                if(bankName.toLowerCase().contains(bankList.get(k).getBankName().toLowerCase())) {
                    bankId=bankList.get(k).getBankId();
                    // The IFSC comes from the chosen beneficiary, not from the matched bank's
                    // master IFSC.
                    ifscInput.setText(ifsc);
                    accountNoInput.setText(accountNo);
                    recipientNameInput.setText(beneficiaryName);
                    bankAutoComplete.setText(bankName);

                }
            }
        }
    }


    /**
     * Builds and shows the KYC dialog: an OTP field, a spinner of RD service apps whose choice is
     * remembered, a KYC type spinner that controls which capture option is visible, capture
     * buttons, a resend link and the submit button.
     */
    public void showBiometricDialog(){
        final LayoutInflater inflater = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        biometricDialogView = inflater.inflate(R.layout.npp_biometric_dialog, null);
        // Activity-private preferences hold the index of the last chosen RD service app across
        // visits.
        SharedPreferences pref = getPreferences(Context.MODE_PRIVATE);
        serviceTypes = getResources().getStringArray(R.array.RDserviceType);
        servicePackages = getResources().getStringArray(R.array.RDservicePackage);
        getResources().getStringArray(R.array.kyctypeid);
        kycTypeOptions = getResources().getStringArray(R.array.kyctypeoption);

        TextView resendOtpView=(TextView)biometricDialogView.findViewById(R.id.tv_resend_otp);
        otpField=(EditText) biometricDialogView.findViewById( R.id.et_otp );
        fingerCaptureLayout=(LinearLayout) biometricDialogView.findViewById( R.id.ll_capture_finger );
        kycSubmitText=(TextView) biometricDialogView.findViewById( R.id.tv_kyc_submit );
        faceCaptureLayout=(LinearLayout)  biometricDialogView.findViewById( R.id.ll_capture_face);
        fingerVerifierSpinner = (Spinner) biometricDialogView.findViewById( R.id.sp_finger_verifier_type);
        kycTypeSpinner = (Spinner) biometricDialogView.findViewById( R.id.sp_kyc_type );
        fingerDoneIcon= (ImageView) biometricDialogView.findViewById( R.id.iv_done_finger );
        faceDoneIcon= (ImageView) biometricDialogView.findViewById( R.id.iv_done_face);

        ArrayAdapter<String> apiTypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, serviceTypes);
        fingerVerifierSpinner.setAdapter(apiTypeAdapter);
        // Restores the last chosen app index, with 0 when none has been saved.
        fingerVerifierSpinner.setSelection(pref.getInt(getString(R.string.selectedservies), 0));
        fingerVerifierSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                SharedPreferences.Editor editor = pref.edit();
                // Saves each new choice at once; apply writes in the background.
                editor.putInt(getString(R.string.selectedservies), i);
                editor.apply();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        ArrayAdapter<String> kycTypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, kycTypeOptions);
        kycTypeSpinner.setAdapter(kycTypeAdapter);
        // Changing the KYC type clears any captured PID data and hides both done icons, so a
        // capture taken under one type is never submitted under another. The listener also runs
        // when the spinner first lays out its initial item, which sets the layouts for that item.
        kycTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                kycSelection="";
                pidData="";
                fingerDoneIcon.setVisibility(View.GONE);
                faceDoneIcon.setVisibility(View.GONE);
                // Position 2 shows only the fingerprint capture; positions other than 2 and 3 hide
                // both capture options.
                if(i==2){
                    fingerCaptureLayout.setVisibility(View.VISIBLE);
                    faceCaptureLayout.setVisibility(View.GONE);
                }else  if(i==3){

                }else {
                    fingerCaptureLayout.setVisibility(View.GONE);
                    faceCaptureLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Face capture needs the OTP entered first, and then camera permission before the camera
        // opens.
        faceCaptureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otpValue=otpField.getText().toString().trim();
                if(otpValue.isEmpty()){
                    otpField.setError("Please Enter OTP");
                    return;
                }
                if(!hasCameraPermission()) {
                    requestCameraPermissions();
                }else {
                    launchCamera();
                }
            }
        });
        // Fingerprint capture needs the OTP entered first. It then sends the RD service info
        // request to the app chosen in the spinner; the answer comes back through onActivityResult
        // under fingerRequestCode.
        fingerCaptureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otpValue=otpField.getText().toString().trim();
                if(otpValue.isEmpty()){
                    otpField.setError("Please Enter OTP");
                    return;
                }
                try{
                    Intent ii = new Intent("in.gov.uidai.rdservice.fp.INFO");
                    // The package is chosen by spinner position, so servicePackages must list the
                    // packages in the same order as the labels in serviceTypes.
                    ii.setPackage(servicePackages[fingerVerifierSpinner.getSelectedItemPosition()]);
                    Intent chooser = Intent.createChooser(ii, "Select app for fingerprint capture");
                    startActivityForResult(chooser, fingerRequestCode);
                }catch(Exception e){
                    Toast.makeText(NPPAddRecipient.this, "Failed to find device", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });
        // Resend generates a new OTP reference without opening another KYC dialog.
        resendOtpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                generateOtp(true);
            }
        });
        // Submit sends the name, account and IFSC taken at the verify click, the current OTP
        // reference, the captured PID data and the OTP read at the last capture tap, with KYC type
        // "2".
        kycSubmitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyBeneficiary(recipientName,accountNumber,ifscCode,otpRef,pidData,otpValue,"2");
            }
        });
        BottomDialog.Builder builder = new BottomDialog.Builder(this);
        builder.setTitle("Verify");
        builder.setIcon(R.drawable.icon);
        builder.setCancelable(true);
        builder.setCustomView(biometricDialogView);
        biometricDialog = builder.build();
        // Shown only after a successful first OTP generation; a resend does not show it again.
        biometricDialog.show();
    }
    /**
     * The RD service's answers to the fingerprint request: its device info, upon which the capture
     * is asked for, then the capture, whose PID block goes to the verification as base64.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Answers with other request codes, cancelled results or no data are ignored.
        if (requestCode != fingerRequestCode || resultCode != RESULT_OK || data == null) {
            return;
        }
        String pid = data.getStringExtra("PID_DATA");
        // The info answer has no PID_DATA, so a capture is requested next from the same app with
        // fixed PID options. It uses the same request code, so its answer returns to this method
        // and, when it carries PID_DATA, moves on to parsing.
        if (pid == null) {
            Intent capture = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
            capture.setPackage(servicePackages[fingerVerifierSpinner.getSelectedItemPosition()]);
            capture.putExtra("PID_OPTIONS", "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" posh=\"UNKNOWN\" env=\"P\" /></PidOptions>");
            startActivityForResult(capture, fingerRequestCode);
            return;
        }
        Pair<String, String> resp = XmlParser.parse(pid);
        // The parser pairs a status code with a message. Anything other than "0", or a failed
        // parse, is shown as an error and leaves pidData unchanged.
        if (resp == null || !"0".equals(resp.first)) {
            BasePage.showAlert(this, resp == null ? "Failed to parse XML Data" : resp.second, R.drawable.error);
            return;
        }
        // The PID XML is encoded as UTF-8 and then as base64 without line breaks, so it fits on
        // one line inside the PID element of the verify request.
        pidData = Base64.encodeToString(pid.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        fingerDoneIcon.setVisibility(View.VISIBLE);
    }
    /**
     * Posts the KYC verification with the beneficiary details, the chosen bankId, the OTP, its
     * reference and the PID block. A dedicated client with three-minute connect, read and write
     * timeouts is used for this request only. pidData is cleared after every outcome, so each new
     * submit needs a fresh capture.
     */
    public void verifyBeneficiary(String benName,String benAcNo,String bencode,String otpRef,String pidData,String otp,String kycType){
        try {
            BasePage.showProgress(this);
            String mrRequest = "<MRREQ><REQTYPE>NVB</REQTYPE><MOBILENO>"+StatusHandler.getMobileNo().trim()+"</MOBILENO><SMSPWD>"+StatusHandler.getSmsPwd().trim()+"</SMSPWD><CM>"+TextUtils.htmlEncode(prefs.readString(EkoSenderPrefs.SENDER_MOB_KEY,"").trim())+"</CM><BN>"+TextUtils.htmlEncode(String.valueOf(benName))+"</BN><BKID>"+bankId+"</BKID><ACNO>"+TextUtils.htmlEncode(benAcNo.trim())+"</ACNO><IFSC>"+TextUtils.htmlEncode(bencode.trim())+"</IFSC><PID>"+pidData+"</PID><OTPREF>"+otpRef+"</OTPREF><OTP>"+TextUtils.htmlEncode(String.valueOf(otp))+"</OTP><KYCTYPE>"+kycType+"</KYCTYPE><LT>"+StatusHandler.getLatitude()+"</LT><LG>"+StatusHandler.getLongitude()+"</LG><GAC>"+StatusHandler.getAccuracy()+"</GAC></MRREQ>";

            String finalRequest = BasePage.buildSoapEnvelope(mrRequest, "NPP_VerifyBeneficiary");
            OkHttpClient.Builder okhttpbuild=new OkHttpClient().newBuilder();
            okhttpbuild.connectTimeout(3, TimeUnit.MINUTES);
            okhttpbuild.readTimeout(3, TimeUnit.MINUTES);
            okhttpbuild.writeTimeout(3, TimeUnit.MINUTES);
            OkHttpClient client=okhttpbuild.build();
            ANRequest.PostRequestBuilder anRequest=AndroidNetworking.post(ApiConfig.getBaseUrl()+"DMRService.asmx");
            anRequest.setContentType("application/soap+xml");
            anRequest.addByteBody(finalRequest.getBytes());
            anRequest.setTag("NPP_VerifyBeneficiary");
            anRequest.setOkHttpClient(client);
            anRequest.setPriority(Priority.HIGH);
            anRequest.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError error) {
                    // Clearing the field on the activity, not the parameter of the same name,
                    // forces a new capture before the next submit.
                    NPPAddRecipient.this.pidData="";
                    if (error.getErrorCode() != 0) {
                        Log.d(logTag, "onError errorCode : " + error.getErrorCode());
                        Log.d(logTag, "onError errorBody : " + error.getErrorBody());
                        Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());

                    } else {
                        Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                    }
                    BasePage.dismissProgress();
                    BasePage.showAlert(NPPAddRecipient.this,getResources().getString(R.string.common_error),R.drawable.error);
                }

                @Override
                public void onResponse(String responses) {
                    Log.d(logTag, responses);
                    if (!responses.isEmpty()) {
                        try {
                            BasePage.dismissProgress();
                            JSONObject jsonObject = new JSONObject(responses.substring(responses.indexOf("{"), responses.lastIndexOf("}") + 1));
                            Log.d(logTag, jsonObject + "");
                            JSONObject mrRESPObject=jsonObject.getJSONObject("MRRESP");
                            if(mrRESPObject.getInt("STCODE")==0){
                                BasePage.showAlert(NPPAddRecipient.this,mrRESPObject.getString("STMSG"),R.drawable.success);
                                // On success the name field is replaced with the account holder
                                // name the server returns in RNM.
                                recipientNameInput.setText(mrRESPObject.getString("RNM"));
                                biometricDialog.dismiss();

                            }else {
                                BasePage.showAlert(NPPAddRecipient.this,mrRESPObject.getString("STMSG"),R.drawable.error);
                            }
                            // Runs after both success and failure codes; the KYC dialog is closed
                            // in either case, so the user must tap verify again to retry.
                            NPPAddRecipient.this.pidData="";
                            if(biometricDialog!=null){
                                biometricDialog.dismiss();
                            }
                        } catch (Exception e) {
                            // A parse failure also clears the capture and shows the generic error;
                            // the dialog stays open in this path.
                            NPPAddRecipient.this.pidData="";
                            e.printStackTrace();
                            BasePage.dismissProgress();
                            BasePage.showAlert(NPPAddRecipient.this,getResources().getString(R.string.common_error),R.drawable.error);
                        }
                    } else {
                        BasePage.dismissProgress();
                        BasePage.showAlert(NPPAddRecipient.this,getResources().getString(R.string.common_error),R.drawable.error);
                    }
                }
            });
        }catch (Exception e){
            // A failure while building or sending the request clears the capture, but the progress
            // shown at the start is not dismissed here.
            this.pidData="";
            e.printStackTrace();
        }
    }





    /**
     * Asks the server to send an OTP to the sender mobile and keeps the returned OTPREF for the
     * verify request. On the first call the KYC dialog opens; on a resend only the success toast
     * appears.
     */
    public void generateOtp(boolean isResend){
        try {
            BasePage.showProgress(this);
            // The customer number is the HTML-encoded sender mobile. Location fields come from
            // StatusHandler as they stand.
            String mrRequest = "<MRREQ><REQTYPE>NGO</REQTYPE><MOBILENO>"+StatusHandler.getMobileNo().trim()+"</MOBILENO><SMSPWD>"+StatusHandler.getSmsPwd().trim()+"</SMSPWD><CUSTOMERNO>"+TextUtils.htmlEncode(prefs.readString(EkoSenderPrefs.SENDER_MOB_KEY,"").trim())+"</CUSTOMERNO><LT>"+StatusHandler.getLatitude()+"</LT><LG>"+StatusHandler.getLongitude()+"</LG><GAC>"+StatusHandler.getAccuracy()+"</GAC></MRREQ>";
            String finalRequest = BasePage.buildSoapEnvelope(mrRequest, "NPP_GenerateOTP");
            ANRequest.PostRequestBuilder anRequest=AndroidNetworking.post(ApiConfig.getBaseUrl()+"DMRService.asmx");
            anRequest.setContentType("application/soap+xml");
            anRequest.addByteBody(finalRequest.getBytes());
            anRequest.setTag("NPP_GenerateOTP");
            anRequest.setPriority(Priority.HIGH);
            anRequest.build().getAsString(new StringRequestListener() {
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
                    BasePage.showAlert(NPPAddRecipient.this,getResources().getString(R.string.common_error),R.drawable.error);
                }

                @Override
                public void onResponse(String responses) {
                    Log.d(logTag, responses);
                    if (!responses.isEmpty()) {
                        try {
                            BasePage.dismissProgress();
                            JSONObject jsonObject = new JSONObject(responses.substring(responses.indexOf("{"), responses.lastIndexOf("}") + 1));
                            JSONObject mrRESPObject=jsonObject.getJSONObject("MRRESP");
                            if(mrRESPObject.getInt("STCODE")==0){
                                otpRef=mrRESPObject.getString("OTPREF");
                                // Only a first request opens the KYC dialog, so a resend from
                                // inside that dialog does not stack a second one.
                                if(!isResend) {
                                    showBiometricDialog();
                                }
                                Toast.makeText(NPPAddRecipient.this,"OTP Send Successfully",Toast.LENGTH_SHORT).show();
                            }else {
                                // On a failure code the message is shown and otpRef keeps its
                                // previous value.
                                BasePage.showAlert(NPPAddRecipient.this,mrRESPObject.getString("STMSG"),R.drawable.error);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.showAlert(NPPAddRecipient.this,getResources().getString(R.string.common_error),R.drawable.error);
                        }
                    } else {
                        BasePage.dismissProgress();
                        BasePage.showAlert(NPPAddRecipient.this,getResources().getString(R.string.common_error),R.drawable.error);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
