/*
 * Runs a form screen where the user asks for a wallet top-up, choosing a payment mode, an amount,
 * a recipient (parent or admin) and, for some modes, a bank account or UPI ID and a receipt image.
 * Payment modes come from a local table or from a list loader, and picking a mode shows or hides
 * the bank and upload sections and fetches a matching bank list with a SOAP POST. On submit the
 * form is checked, a wallet is settled and onProgress asks for confirmation before
 * submitTopupRequest posts the request. For the UPI transfer entry, a successful reply with an
 * order ID opens a UPI app chooser, and that app's result reaches onActivityResult, which reports
 * it through sendUpdateRequest. The receipt data, selected wallet, requestId, payeeId and bank
 * list live in fields shared by these steps.
 */
package com.beldetor;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.MrRequestBuilder;
import com.norvalia.AsyncLib.ListLoader;
import com.norvalia.BeansLib.BankAccountBean;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.ListLoadListener;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.beldetor.Beans.MenuItem2;
import com.beldetor.CrashingReport.CrashReporter;
import com.beldetor.Interfaces.ProgressListener;
import com.beldetor.adapter.CodeNameAdapter;
import com.beldetor.adapter.IconListAdapter;
import com.beldetor.adapter.SearchableArrayAdapter;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own ProgressListener, so the wallet step can reach onProgress, which opens the
 * confirmation dialog.
 */
public class TopupRequest extends BaseActivity implements ProgressListener {
    /**
     * Scratch values for the cursor loop in onCreate; after the loop they hold the last row read.
     */
    int paymentModeId;
    /**
     * Names shown in the payment spinner, in spinner order, so a position indexes this list
     * directly. The loader callback replaces the whole list.
     */
    ArrayList<String> paymentModeNames;
    Spinner paymentSpinner;
    /**
     * Static, so every instance of this screen shares it; onDestroy clears it only while this
     * screen's spinner still uses it.
     */
    static SearchableArrayAdapter paymentModeAdapter;
    String paymentModeName;
    EditText amountField,smsPinField;
    /**
     * Parsed from the amount field on submit; if the field is empty the old value stays, but the
     * empty-field check runs first.
     */
    int amountValue;
    EditText remarksField,refNoField;
    LinearLayout uploadLayout;
    /**
     * Account number or UPI ID sent as ACNO. Submit resets it to "" so a hidden bank section sends
     * an empty value.
     */
    String accountNo = "";
    /**
     * Bank ID sent as BID, reset to 0 on each submit and set only when the bank spinner is
     * visible.
     */
    int bankId = 0;
    Button submitButton;
    /**
     * walletType and requestTo are labels for the confirmation message; requestTo is "Admin" or
     * "Parent" to match requestType.
     */
    String walletType,requestTo = "Admin";
    Spinner bankSpinner;
    /**
     * Backs the bank spinner; submit and the UPI step use the spinner position as the index into
     * this list.
     */
    ArrayList<BankAccountBean> bankAccounts;
    boolean bankSectionVisible;
    TextView bankLabel;
    /**
     * Static like the payment adapter and cleared on destroy under the same rule.
     */
    static CodeNameAdapter bankAccountAdapter;
    DatabaseHelper dbHelper;
    Cursor paymentModeCursor = null;
    /**
     * Receipt name without extension, base64 image data and extension, sent as FN, FI and FT. Each
     * mode change and each successful reset sets all three to "".
     */
    static String receiptFileName,receiptBase64,receiptFileExtension;
    /**
     * Request code that tells the gallery result apart from the UPI app result in
     * onActivityResult.
     */
    int pickImageRequestCode = 236;
    /**
     * Payment mode ID looked up from the selected name on submit and sent as PAYMODE.
     */
    int payModeCode = 1;
    /**
     * "1" when the parent radio is checked, "2" otherwise; sent as OT.
     */
    String requestType = "2";
    RadioButton parentRadio,adminRadio;
    ImageView receiptImage;
    /**
     * Request code for the UPI app launch; onActivityResult checks it only after the image code
     * has failed to match.
     */
    int upiPaymentRequestCode = 0;
    /**
     * payeeId is the UPI ID of the chosen account; requestId is the OID from a successful top-up
     * reply, used as the UPI transaction reference and as OID in the update request.
     */
    String payeeId,requestId;
    ArrayList<MenuItem2> upiApps;
    IconListAdapter upiAppAdapter;
    /**
     * Short code of the UPI app launched from the chooser, sent as App in the update request.
     */
    private String upiAppCode = "";
    /**
     * Spinner position of the "UPI Transfer" entry. It starts at 8 and is replaced when that name
     * is found in the loaded list.
     */
    private int upiTransferIndex = 8;

    // Stores the picked image's base name and extension
    public void setReceiptFileInfo(final Context mContext, Uri uri){
        // getFileName comes from the base class. The checks run in the order jpg, png, jpeg, so a
        // later match overwrites an earlier one. For example "receipt.jpg" (11 chars) keeps the
        // first 7, "receipt". A name with no match leaves the fields as they were.
        String fileName = getFileName(uri, this);
        // Uses contains, not endsWith, so "jpg_scan.png" matches both this and the png check; the
        // png branch runs second and wins, giving base "jpg_scan" and extension "png".
        if ( fileName.contains("jpg") ){
            String nameWithEx = getFileName(uri, this);
            String baseName = nameWithEx.substring(0, fileName.length() - 4);
            receiptFileName = fileName.substring(0, fileName.length() - 4 );
            receiptFileExtension = "jpg";
        }
        if ( fileName.contains("png") ){
            String nameWithEx = getFileName(uri, this);
            String baseName = nameWithEx.substring(0, fileName.length() - 4);
            receiptFileName = fileName.substring(0, fileName.length() - 4 );
            receiptFileExtension = "png";
        }
        // "jpeg" is one char longer, so five chars are cut: "a.jpeg" becomes "a". "a.jpeg" has no
        // "jpg" substring, so only this branch matches it.
        if ( fileName.contains("jpeg") ){
            String nameWithEx = getFileName(uri, this);
            String baseName = nameWithEx.substring(0, fileName.length() - 5);
            receiptFileName = fileName.substring(0, fileName.length() - 5 );
            receiptFileExtension = "jpeg";
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Three cases: an image pick, a UPI app result, or any other code, which shows a toast.
        super.onActivityResult(requestCode, resultCode, data);
        // An image pick is decoded, stored as base64, named, and previewed in the receipt view.
        if(requestCode == pickImageRequestCode){
            if (resultCode == RESULT_OK) {
                // With RESULT_OK the gallery result carries the picked content URI in its data.
                Uri imageUri = data.getData();
                InputStream inputStream = null;
                Bitmap bitmap = null;
                try {
                    // If the URI cannot be opened, the stack trace is printed and the stream stays
                    // null before decoding.
                    inputStream = getContentResolver().openInputStream(imageUri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // The stream is closed right after decoding, since the bitmap no longer needs it.
                bitmap = BitmapFactory.decodeStream(inputStream);
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Always JPEG at quality 40, even when the recorded extension is png, so the
                // upload stays small.
                receiptBase64 = BasePage.bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG, 40);
                setReceiptFileInfo(this, imageUri);
                // Picasso reads the URI again for display, cropping it to fill the receipt view
                // with no fade.
                RequestCreator requestCreator = Picasso.get().load(imageUri);
                requestCreator.noFade();
                requestCreator.centerCrop();
                requestCreator.fit();
                requestCreator.into(receiptImage);
            }
        } else if (requestCode == upiPaymentRequestCode){
            // Every outcome calls sendUpdateRequest with the result code as status: RESULT_OK (-1)
            // for success, RESULT_CANCELED (0) for a cancel. Only the remarks text differs.
            if (RESULT_OK == resultCode){
                if (data != null){
                    String upiResponse = data.getStringExtra("response");
                    sendUpdateRequest(resultCode, upiResponse);
                } else {
                    sendUpdateRequest(resultCode, "Empty Data");
                }
            } else {
                // No data gives "Cancel Transaction"; data without a "response" extra gives
                // "unknown"; otherwise the app's response text is sent.
                String upiResponse = "Cancel Transaction";
                if (data != null){
                    if (data.hasExtra("response")){
                        upiResponse = data.getStringExtra("response");
                    } else {
                        upiResponse = "unknown";
                    }
                }
                sendUpdateRequest(resultCode, upiResponse);
            }
        } else {
            // Shown for any request code that matches neither the image pick nor the UPI launch.
            Toast.makeText(TopupRequest.this,"Error Occer",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initPage and the findViewById calls that follow.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topup_request);

        // Installs CrashReporter only when it is not already the default handler, so reopening the
        // screen does not wrap it again.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(this));
        }

        initPage();
        getResources().getString(R.string.topuprequest);
        ImageView imageViewBack = findViewById(R.id.back_img);
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Shared with the base class; 1 is the regular wallet, and the confirmation step reads it.
        selectedWallet = 1;
        // Opened here and used only to read the payment mode table in onCreate.
        dbHelper = new DatabaseHelper(this);
        paymentModeNames = new ArrayList<String>();
        bankAccounts = new ArrayList<BankAccountBean>();

        paymentSpinner = findViewById(R.id.paymentOption);
        bankSpinner = findViewById(R.id.bankOption);
        amountField = findViewById(R.id.amount);
        remarksField = findViewById(R.id.remarks);
        submitButton = findViewById(R.id.buttonSubmit);
        bankLabel = findViewById(R.id.txtbankOption);
        parentRadio = findViewById(R.id.rd_parent);
        adminRadio = findViewById(R.id.rd_admin);
        uploadLayout = findViewById(R.id.upload_layout);
        smsPinField = findViewById(R.id.et_smspin);
        LinearLayout radioGrop = findViewById(R.id.radioGroup);
        receiptImage = findViewById(R.id.receipt_image);
        refNoField = findViewById(R.id.RefNo);

        // Masks the PIN as it is typed.
        smsPinField.setTransformationMethod(new BasePage.PasswordMask());
        // Payment modes come from the local table when it has rows. Each name maps to its ID in
        // BasePage.paymentModeIds, which is created fresh here, not merged.
        paymentModeCursor = dbHelper.selectAll(DatabaseHelper.paymentModeTable);
        // The PIN field shows only when SMS PIN is enabled; submit checks the same flag before
        // validating it.
        boolean smsPinEnabled = StatusHandler.isSmsPinEnabled();
        if (smsPinEnabled){
            smsPinField.setVisibility(View.VISIBLE);
        } else {
            smsPinField.setVisibility(View.GONE);
        }
        // With rows present, names and the name-to-ID map are filled at once. With no rows or a
        // null cursor, loadPaymentModes fills the spinner later.
        if (paymentModeCursor != null && paymentModeCursor.getCount() > 0) {
            BasePage.paymentModeIds = new HashMap<String, Integer>();
            paymentModeCursor.moveToFirst();
            do {
                paymentModeId = paymentModeCursor.getInt(paymentModeCursor.getColumnIndex("ID"));
                paymentModeName = paymentModeCursor.getString(paymentModeCursor.getColumnIndex("PaymentMode"));
                paymentModeNames.add(paymentModeName);
                BasePage.paymentModeIds.put(paymentModeName, paymentModeId);
            } while (paymentModeCursor.moveToNext());
        } else {
            // Asynchronous: paymentModeNames is still empty when the adapter below is built, and
            // the loader callback replaces both.
            loadPaymentModes();
        }
        // The cursor is closed on both paths once its rows are copied.
        if (paymentModeCursor != null) {
            paymentModeCursor.close();
        }

        // The order of paymentModeNames sets the spinner positions that the listener compares with
        // upiTransferIndex and with the fixed positions.
        paymentModeAdapter = new SearchableArrayAdapter(TopupRequest.this, R.layout.listview_raw, R.id.desc, paymentModeNames);
        paymentSpinner.setAdapter(paymentModeAdapter);

        // The bank section stays hidden until a mode selection shows it.
        bankLabel.setVisibility(View.GONE);
        bankSpinner.setVisibility(View.GONE);

        // Selects "UPI Transfer" as the default mode and records its position. If it appears twice
        // the last one wins; if it is absent the index stays 8.
        for (int i=0; i<paymentModeNames.size(); i++){
            if (paymentModeNames.get(i).equals("UPI Transfer")){
                paymentSpinner.setSelection(i);
                upiTransferIndex = i;
            }
        }

        // Prefills the reference field with the user's mobile number; the success resets put it
        // back.
        refNoField.setText(StatusHandler.getMobileNo());

        // Opens a chooser for any image; the pick returns to onActivityResult under
        // pickImageRequestCode.
        receiptImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), pickImageRequestCode);
            }
        });



        // Branches are tried in order: the UPI index, position 7, any position above 1, then
        // positions 0 and 1. Every branch clears the receipt fields, so an image picked under one
        // mode is never sent with another.
        paymentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // With UPI at index 3, position 3 lands here and position 5 falls through to the
                // bank-and-upload branch.
                if (position == upiTransferIndex) {
                    bankSectionVisible = true;
                    bankLabel.setVisibility(View.VISIBLE);
                    bankSpinner.setVisibility(View.VISIBLE);
                    uploadLayout.setVisibility(View.GONE);
                    // When getCwt returns "1", filter type 13 is used whatever radio is checked.
                    // Otherwise it is 13 for admin and 14 for parent.
                    if (StatusHandler.getCwt().equals("1")){
                        fetchBankList(13);
                    } else {
                        if (adminRadio.isChecked()) {
                            fetchBankList(13);
                        } else {
                            fetchBankList(14);
                        }
                    }
                    receiptFileName = receiptBase64 = receiptFileExtension = "";
                } else if (position == 7) {
                    // Position 7 hides the bank and upload sections and empties the bank list. If
                    // UPI sits at 7, the branch above catches it first.
                    bankSectionVisible = false;
                    bankLabel.setVisibility(View.GONE);
                    bankSpinner.setVisibility(View.GONE);
                    uploadLayout.setVisibility(View.GONE);
                    receiptFileName = receiptBase64 = receiptFileExtension = "";
                    bankAccounts.clear();
                } else if (position > 1){
                    // Other modes above position 1 show both the bank spinner and the receipt
                    // upload, fetching filter type 3 for admin or 2 for parent.
                    bankSectionVisible = true;
                    bankLabel.setVisibility(View.VISIBLE);
                    bankSpinner.setVisibility(View.VISIBLE);
                    uploadLayout.setVisibility(View.VISIBLE);
                    if (adminRadio.isChecked()) {
                        fetchBankList(3);
                    } else {
                        fetchBankList(2);
                    }
                    receiptFileName = receiptBase64 = receiptFileExtension = "";
                } else {
                    // Positions 0 and 1 hide everything and clear the bank list, so submit sends
                    // bank ID 0 and an empty account.
                    bankSectionVisible = false;
                    bankLabel.setVisibility(View.GONE);
                    bankSpinner.setVisibility(View.GONE);
                    uploadLayout.setVisibility(View.GONE);
                    receiptFileName = receiptBase64 = receiptFileExtension = "";
                    bankAccounts.clear();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Any change of the parent radio, checked or unchecked, resets the payment spinner to the
        // UPI entry.
        parentRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                paymentSpinner.setAdapter(paymentModeAdapter);
                paymentSpinner.setSelection(upiTransferIndex);
            }
        });

        // Checks run in a fixed order and stop at the first failure: mode, empty amount, amount
        // not above zero, no recipient radio, PIN, then bank.
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // get values and selected indexes
                if (amountField.getText().toString().length() != 0)
                    amountValue = Integer.parseInt(amountField.getText().toString());
                // Position 0 counts as "no mode chosen", so the first spinner entry cannot be
                // submitted.
                if (paymentSpinner.getSelectedItemPosition() <= 0) {
                    BasePage.showAlert(TopupRequest.this, getResources().getString(R.string.plsselectpaymethod),R.drawable.error);
                    paymentSpinner.requestFocus();
                } else if (amountField.getText().toString().length() == 0) {
                    BasePage.showAlert(TopupRequest.this, getResources().getString(R.string.plsenteramnt),R.drawable.error);
                    amountField.requestFocus();
                } else if (amountValue <= 0) {
                    // Catches amounts like "0" or "-5" after parsing.
                    BasePage.showAlert(TopupRequest.this, getResources().getString(R.string.plsentercrectamnt),R.drawable.error);
                    amountField.requestFocus();
                }
                else if (!(adminRadio.isChecked() || parentRadio.isChecked())){
                    BasePage.showAlert(TopupRequest.this, "Please Select Request Person",R.drawable.error);
                }
                else {
                    // validateMpin belongs to the base class; when it fails, the text it leaves in
                    // BasePage.lastErrorMessage is shown.
                    if (StatusHandler.isSmsPinEnabled()){
                        String smsPin = smsPinField.getText().toString();
                        if (!validateMpin(TopupRequest.this, smsPin)){
                            BasePage.showAlert(TopupRequest.this, BasePage.lastErrorMessage,R.drawable.error);
                            smsPinField.requestFocus();
                            return;
                        }
                    }
                    // Reset before each submit so values from an earlier submit are not resent
                    // when the bank section is hidden.
                    bankId = 0;
                    accountNo = "";
                    // Visibility of the bank spinner, set by the mode listener, decides whether a
                    // bank choice is required.
                    if (bankSpinner.getVisibility() == View.VISIBLE) {
                        // Position 0 counts as nothing chosen; the message names a UPI ID or a
                        // bank depending on the mode.
                        if (bankSpinner.getSelectedItemPosition() <= 0) {
                            if (paymentSpinner.getSelectedItemPosition() == upiTransferIndex ) {
                                BasePage.showAlert(TopupRequest.this, "Please Select UPI ID",R.drawable.error);
                            } else {
                                BasePage.showAlert(TopupRequest.this, "Please Select Bank",R.drawable.error);
                            }
                            bankSpinner.requestFocus();
                            return;
                        }
                        // The spinner position indexes bankAccounts directly, so both must come
                        // from the same fetch. The bank ID string is parsed to int for BID.
                        BankAccountBean objBankAccount = bankAccounts.get(bankSpinner.getSelectedItemPosition());
                        bankId = Integer.parseInt(objBankAccount.getBankId());
                        // For UPI transfer the UPI ID is sent as the account number and also kept
                        // in payeeId.
                        if (paymentSpinner.getSelectedItemPosition() == upiTransferIndex){
                            payeeId = objBankAccount.getUpi();
                            accountNo = payeeId;
                        } else {
                            accountNo = objBankAccount.getAccountNumber();
                        }
                    }
                    // Recipient sets both the request code sent as OT and the label in the
                    // confirmation.
                    if (parentRadio.isChecked()){
                        requestType = "1";
                        requestTo = "Parent";
                    } else {
                        requestType = "2";
                        requestTo = "Admin";
                    }
                    // Looks up the ID by the displayed name, so the map must hold every name shown
                    // in the spinner.
                    String str = paymentSpinner.getSelectedItem().toString();
                    payModeCode = BasePage.paymentModeIds.get(str).intValue();

                    try {
                        // Wallet type 2 offers a choice between two wallets through the base class
                        // dialog. Any other type fixes wallet 1 and goes straight to the
                        // confirmation.
                        int walletMode = StatusHandler.getWalletType();
                        if (walletMode == 2) {
                            CharSequence[] values = {"Regular Wallet", "DMR Wallet"};
                            showWalletSelection(TopupRequest.this, values);
                        } else {
                            selectedWallet = 1;
                            onProgress(1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Loads payment modes through ListLoader with the "GetPaymentMode" action and "ID"/"NAME"
     * columns. The callback rebuilds the adapter and finds the UPI index the same way onCreate
     * does.
     */
    void loadPaymentModes() {
        try {
            new ListLoader(this, new ListLoadListener() {
                @Override
                public void onListLoaded(ArrayList<String> options) {
                    paymentModeNames = options;
                    paymentModeAdapter = new SearchableArrayAdapter(TopupRequest.this, R.layout.listview_raw, R.id.desc, paymentModeNames);
                    paymentSpinner.setAdapter(paymentModeAdapter);
                    for (int i=0; i<paymentModeNames.size(); i++){
                        if (paymentModeNames.get(i).equals("UPI Transfer")){
                            paymentSpinner.setSelection(i);
                            upiTransferIndex = i;
                        }
                    }
                }
            }, "ID", "NAME", true).execute("GetPaymentMode");

        } catch (Exception ex) {
            ex.printStackTrace();
            // If starting the load throws, the trace is printed and a new CrashReporter is set as
            // the default handler.
            Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(TopupRequest.this));
        }
    }

    /**
     * Requests the bank list for one filter type and, on success, replaces bankAccounts and the
     * bank spinner adapter. The caller passes 2, 3, 13 or 14 depending on the mode and recipient.
     */
    private void fetchBankList(final int filterType) {

        try {

            // Shown before the request; each path in the response and error handlers dismisses it.
            BasePage.showProgress(this);
            // The typed request body is wrapped in a SOAP envelope for the "GetBankList" action.
            final String xml = BasePage.buildSoapEnvelope(MrRequestBuilder.buildTypedRequest("GBL",filterType), "GetBankList");
            String surl = "https://www.rechargeportal.example/mRechargeWSA/service.asmx";

            // Sent with Volley; the handlers below run on the main thread, so they can touch views
            // directly.
            final StringRequest postReq = new StringRequest(Request.Method.POST,surl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("TopupRequest", response.toString());
                    try {

                        // Takes the text from the first "{" to the last "}", so a reply like
                        // "<r>{"MRRESP":{...}}</r>" yields the inner JSON. With no brace,
                        // substring throws and the generic catch shows the alert.
                        String res = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                        JSONObject jsonObject = new JSONObject(res);
                        Log.d("jsonObject", "" + jsonObject);
                        JSONObject jObjectres = jsonObject.getJSONObject("MRRESP");
                        // The status code is stored in the shared StatusHandler, and "0" means
                        // success.
                        StatusHandler.setStatusCode(jObjectres.getString("STCODE"));

                        if (StatusHandler.getStatusCode().equals("0")) {
                            bankAccounts.clear();
                            BankAccountBean objBankAccount;
                            // A new list is set up, so the adapter built below holds only this
                            // response's accounts.
                            bankAccounts = new ArrayList<BankAccountBean>();
                            // STMSG is read by type: an array means several accounts, an object
                            // means one account, and anything else is stored as a status message.
                            Object ob = jObjectres.get("STMSG");
                            JSONArray array;
                            if (ob instanceof JSONArray) {
                                array = jObjectres.getJSONArray("STMSG");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject1 = array.getJSONObject(i);
                                    objBankAccount = new BankAccountBean();
                                    objBankAccount.setBankId(jsonObject1.getString("BANKID"));
                                    objBankAccount.setBankName(jsonObject1.getString("BANKNAME"));
                                    objBankAccount.setAccountNumber(jsonObject1.getString("ACNO"));
                                    // UPIID is optional; accounts without it keep whatever default
                                    // the bean has for the UPI ID.
                                    if (jsonObject1.has("UPIID"))
                                        objBankAccount.setUpi(jsonObject1.getString("UPIID"));
                                    bankAccounts.add(objBankAccount);
                                }
                            } else if (ob instanceof JSONObject) {
                                JSONObject jsonObject1 = jObjectres.getJSONObject("STMSG");
                                objBankAccount = new BankAccountBean();
                                objBankAccount.setBankId(jsonObject1.getString("BANKID"));
                                objBankAccount.setBankName(jsonObject1.getString("BANKNAME"));
                                objBankAccount.setAccountNumber(jsonObject1.getString("ACNO"));
                                if (jsonObject1.has("UPIID"))
                                    objBankAccount.setUpi(jsonObject1.getString("UPIID"));
                                bankAccounts.add(objBankAccount);
                            } else {
                                StatusHandler.setStatusMessage(jObjectres.getString("STMSG"));
                            }

                            if (bankAccounts != null) {

                                // The adapter is rebuilt on each fetch rather than updated in
                                // place.
                                bankAccountAdapter = new CodeNameAdapter(TopupRequest.this, R.layout.listview_raw, bankAccounts);
                                bankSpinner.setAdapter(bankAccountAdapter);
                                // Selects position 1 when there are at least two entries. Submit
                                // treats position 0 as no choice, so with a single entry the user
                                // must pick it.
                                if (bankAccounts.size() > 1) {
                                    bankSpinner.setSelection(1);
                                }

                            }

                            BasePage.dismissProgress();
                        } else {
                            // A non-zero status shows the server's STMSG as an error.
                            StatusHandler.setStatusMessage(jObjectres.getString("STMSG"));
                            BasePage.dismissProgress();
                            BasePage.showAlert(TopupRequest.this, StatusHandler.getStatusMessage(), R.drawable.error);
                        }
                    } catch (JSONException e) {
                        BasePage.dismissProgress();
                        e.printStackTrace();
                        BasePage.showAlert(TopupRequest.this, "TopupRequest  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                    } catch (Exception e) {
                        BasePage.dismissProgress();
                        e.printStackTrace();
                        BasePage.showAlert(TopupRequest.this, "TopupRequest  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP failures are logged, then getErrorMessage from the base
                    // class turns them into alert text.
                    VolleyLog.d("TopupRequest", "Error: " + error.getMessage());

                    BasePage.dismissProgress();
                    BasePage.showAlert(TopupRequest.this, getErrorMessage(TopupRequest.this, "TopupRequest", error), R.drawable.error);


                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // The SOAP XML is sent as the raw body, encoded with the platform default
                    // charset.
                    return xml.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    // Content type for SOAP 1.2 envelopes.
                    return "application/soap+xml";
                }
            };

            // Times out after BasePage.requestTimeoutMs with one retry and a backoff multiplier of
            // 1.0, so the retry uses the same timeout.
            postReq.setRetryPolicy(new DefaultRetryPolicy(BasePage.requestTimeoutMs,
                    1,
                    1.0f));

            // Cancels any bank-list request still pending under the same tag, so only the
            // latest radio or mode change fills the bank spinner.
            AppController.getInstance().getRequestQueue()
                    .cancelAll("BankList_Req");
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(postReq, "BankList_Req");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a sliding dialog that lists UPI apps. Tapping one launches the payment in that app
     * with the saved payeeId, the amount and the remarks.
     */
    private void showUpiAppDialog() {
        // DialogSlideAnim is the style that gives the dialog its slide animation.
        final Dialog upiAppDialog = new Dialog(this, R.style.DialogSlideAnim);
        upiApps = new ArrayList<>();
        // Must be called before setContentView, or the window keeps its title area.
        upiAppDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        upiAppDialog.setContentView(R.layout.upi_app_list);
        upiAppDialog.setCancelable(true);
        ListView listView = upiAppDialog.findViewById(R.id.product_listview);
        listView.setDividerHeight(1);
        // Each entry carries a display title and an icon name; the title is what the click handler
        // matches on.
        MenuItem2 objBean = new MenuItem2(0, "");
        objBean.setTitle("Paytm");
        objBean.setIcon("paytm");
        upiApps.add(objBean);
        objBean = new MenuItem2(0, "");
        objBean.setTitle("Google Pay");
        objBean.setIcon("googlepay");
        upiApps.add(objBean);
        upiAppAdapter = new IconListAdapter(TopupRequest.this, R.layout.listview_item_row, upiApps);
        listView.setAdapter(upiAppAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The title maps to an index in the first switch and the index to a launch in the
                // second. A title with no case leaves -1, so nothing launches, but the dialog
                // still closes.
                MenuItem2 objBean = upiAppAdapter.getItem(position);
                String selectedUpiApp = objBean.getTitle();
                int upiApp = -1;
                switch (selectedUpiApp){
                    case "Paytm":
                        upiApp = 0;
                        break;
                    case "Google Pay":
                        upiApp = 1;
                        break;
                    case "Bhim":
                        upiApp = 2;
                        break;
                    case "Phone Pe":
                        upiApp = 3;
                        break;

                }
                switch (upiApp){
                    case 0: //Paytm
                        // upiAppCode is set before launching so that sendUpdateRequest, which runs
                        // after the app returns, reports which app was used.
                        upiAppCode = "PT";
                        launchUpiIntent(payeeId, StatusHandler.getParentFirm(),
                                null, requestId, remarksField.getText().toString(),
                                amountField.getText().toString(), "net.one97.paytm");
                        break;
                    case 1: // Google Pay
                        // This entry passes a null order ID, so launchUpiIntent builds the URI
                        // variant with "url" and without "tr".
                        upiAppCode = "GP";
                        launchUpiIntent(payeeId, StatusHandler.getParentFirm(),
                                null, null, remarksField.getText().toString(),
                                amountField.getText().toString(), "com.google.android.apps.nbu.paisa.user");
                        break;
                    case 2: // Bhim
                        // Passes the fixed merchant code string as the third argument along with
                        // the order ID.
                        launchUpiIntent(payeeId, StatusHandler.getParentFirm(),
                                "0000", requestId, remarksField.getText().toString(),
                                amountField.getText().toString(), "in.org.npci.upiapp");
                        break;
                    case 3: // Phone Pe
                        launchUpiIntent(payeeId, StatusHandler.getParentFirm(),
                                null, requestId, remarksField.getText().toString(),
                                amountField.getText().toString(), "com.phonepe.app");
                        break;
                }
                // Closed right after the launch attempt, whether or not the app was found.
                upiAppDialog.dismiss();
            }
        });
        listView.setTextFilterEnabled(true);
        upiAppDialog.show();
    }

    private void launchUpiIntent(String payeeVA, String payeeName, String merchantCode, String orderID, String orderDetail, String totalCost, String upiApp){

        final Uri uri;
        // A null order ID selects the variant that adds a "url" parameter and leaves out "tr".
        if (orderID == null){
            uri = Uri.parse("upi://pay").buildUpon()
                    .appendQueryParameter("pa", payeeVA)
                    .appendQueryParameter("pn", payeeName)
                    .appendQueryParameter("tn", orderDetail)
                    .appendQueryParameter("am", totalCost)
                    .appendQueryParameter("mode", "04")
                    .appendQueryParameter("url", "https://www.rechargeportal.example/")
                    .appendQueryParameter("cu", "INR")
                    .build();
        } else {
            // With an order ID, the server's OID goes in as the transaction reference "tr".
            uri = Uri.parse("upi://pay").buildUpon()
                    .appendQueryParameter("pa", payeeVA)
                    .appendQueryParameter("pn", payeeName)
                    .appendQueryParameter("tr", orderID)
                    .appendQueryParameter("tn", orderDetail)
                    .appendQueryParameter("am", totalCost)
                    .appendQueryParameter("mode", "04")
                    .appendQueryParameter("cu", "INR")
                    .build();
        }

        final Intent upiPayIntent = new Intent(Intent.ACTION_VIEW);

        upiPayIntent.setData(uri);
        // Restricting the intent to one package keeps the system chooser from appearing.
        upiPayIntent.setPackage(upiApp);

        // resolveActivity returns null when that package is missing or cannot handle upi links;
        // the user then gets a toast and nothing starts.
        if (null != upiPayIntent.resolveActivity(getPackageManager())) {
            // The app's result returns to onActivityResult under upiPaymentRequestCode.
            startActivityForResult(upiPayIntent, upiPaymentRequestCode);
        } else {
            Toast.makeText(TopupRequest.this, "No Upi App Found", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the TPR request with the form values and receipt data. On success it either opens the
     * UPI app chooser or shows the server message and resets the form, depending on the selected
     * mode.
     */
    private void submitTopupRequest(Context context, int selectedWallet) throws Exception {

        String refNo = "";
        if (refNoField.getText().length() > 0)
            refNo = refNoField.getText().toString();

        // Checks connectivity first; when offline only an alert is shown and nothing is posted.
        if (BasePage.isNetworkConnected(context)) {

            // Built by string concatenation. Amount, remarks and file name go through xmlText, so
            // remarks "A<B" arrive as "A&lt;B". The other values go in as they are, including the
            // base64 image in FI.
            String request = "<MRREQ><REQTYPE>TPR</REQTYPE><MOBILENO>" + StatusHandler.getMobileNo() +"</MOBILENO>" +
                    "<SMSPWD>" + StatusHandler.getSmsPwd() +"</SMSPWD>" +
                    "<PAYMODE>" + payModeCode + "</PAYMODE>" +
                    "<AMOUNT>" + xmlText(amountField.getText().toString().trim()) + "</AMOUNT>" +
                    "<BID>" + bankId + "</BID>" +
                    "<REM>" + xmlText(remarksField.getText().toString().trim()) + "</REM>" +
                    "<WT>" +  + selectedWallet + "</WT>"+
                    "<OT>" + requestType + "</OT>" +
                    "<ACNO>" + accountNo +"</ACNO>"+
                    "<FN>"+xmlText(receiptFileName)+"</FN>"+
                    "<FI>"+receiptBase64+"</FI>"+
                    "<FT>"+receiptFileExtension+"</FT>"+
                    "</MRREQ>";

            try {

                // The progress dialog is dismissed in the response and error callbacks.
                BasePage.showProgress(this);

                // Wrapped in a SOAP envelope for the "TopupRequest" action.
                String outputString = BasePage.buildSoapEnvelope(request, "TopupRequest");
                String url = "https://www.rechargeportal.example/mRechargeWSA/Service.asmx";

                // Posted through AndroidNetworking with the same SOAP content type as the bank
                // request, tagged "TopupRequest", at high priority.
                AndroidNetworking.post(url)
                        .addByteBody(outputString.getBytes())
                        .setContentType("application/soap+xml")
                        .setTag("TopupRequest")
                        .setPriority(Priority.HIGH)
                        .build().getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {


                                JSONObject jsonObject = null;

                                try {

                                    // Pulls the JSON out of the SOAP reply as in fetchBankList. If
                                    // parsing fails, an alert is shown and jsonObject stays null,
                                    // so nothing below runs.
                                    String res = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    jsonObject = new JSONObject(res);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.dismissProgress();
                                    BasePage.showAlert(TopupRequest.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                                if (null != jsonObject) {
                                    try {
                                        JSONObject jObjectres = jsonObject.getJSONObject("MRRESP");
                                        // Read as an int here, unlike the string comparison in
                                        // fetchBankList; 0 means accepted.
                                        int statusCode = jObjectres.getInt("STCODE");
                                        if (statusCode == 0) {
                                            // Kept for the UPI launch and for the OID in the later
                                            // update request.
                                            requestId = jObjectres.getString("OID");
                                            // payeeId is read again from the current bank
                                            // selection. The chooser opens only when both the UPI
                                            // ID and the order ID are non-empty, otherwise nothing
                                            // more happens.
                                            if (paymentSpinner.getSelectedItemPosition() == upiTransferIndex){
                                                payeeId = bankAccounts.get(bankSpinner.getSelectedItemPosition()).getUpi();
                                                if (!payeeId.equals("") && !requestId.equals("")){
                                                    showUpiAppDialog();
                                                }
                                            } else {
                                                // Non-UPI modes finish here; OK puts the form back
                                                // to its starting state.
                                                AlertDialog.Builder builder1 = new AlertDialog.Builder(TopupRequest.this);
                                                builder1.setTitle(R.string.app_name);
                                                builder1.setMessage(jObjectres.getString("STMSG"));
                                                builder1.setPositiveButton("OK",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                // Resetting the adapter and selecting the UPI entry
                                                                // puts the spinner back on the default mode, as on
                                                                // first load.
                                                                paymentSpinner.setAdapter(paymentModeAdapter);
                                                                paymentSpinner.setSelection(upiTransferIndex);
                                                                amountField.setText("");
                                                                remarksField.setText("");
                                                                adminRadio.setChecked(true);
                                                                bankLabel.setVisibility(View.VISIBLE);
                                                                bankSpinner.setVisibility(View.GONE);
                                                                BaseActivity.selectedWallet = 1;
                                                                amountField.requestFocus();
                                                                bankSectionVisible = false;
                                                                receiptFileName = "";
                                                                refNoField.setText(StatusHandler.getMobileNo());
                                                                receiptFileName = receiptBase64 = receiptFileExtension = "";
                                                                uploadLayout.setVisibility(View.GONE);
                                                                // The two-argument getDrawable exists only from API
                                                                // 21, so older devices use the one-argument form.
                                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                                                    receiptImage.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                                                } else {
                                                                    receiptImage.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                                                }
                                                                dialog.dismiss();
                                                            }
                                                        }
                                                );
                                                builder1.show();
                                            }
                                            BasePage.dismissProgress();
                                        } else {
                                            // A non-zero status shows the server's STMSG as an
                                            // error.
                                            BasePage.dismissProgress();
                                            BasePage.showAlert(TopupRequest.this, jObjectres.getString("STMSG"), R.drawable.error);
                                        }
                                        BasePage.dismissProgress();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        BasePage.dismissProgress();
                                    }
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                // handle error
                                BasePage.showAlert(TopupRequest.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                // Any transport or parse failure from the library shows the
                                // generic error text.
                                BasePage.dismissProgress();
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // No connection: alert only.
            BasePage.showAlert(this, getResources().getString(R.string.checkinternet), R.drawable.error);
        }

    }

    @Override
    protected void onPause() {
        // Dismisses the progress dialog when the screen is paused.
        super.onPause();
        BasePage.dismissProgress();
    }

    @Override
    protected void onDestroy() {
        // The parent's teardown runs first, then the static adapters are released.
        super.onDestroy();
        // Drops the shared adapters when they belong to this screen.
        if (paymentSpinner != null && paymentSpinner.getAdapter() == paymentModeAdapter) {
            paymentModeAdapter = null;
        }
        if (bankSpinner != null && bankSpinner.getAdapter() == bankAccountAdapter) {
            bankAccountAdapter = null;
        }
    }

    @Override
    public void onBackPressed() {

        // Closes this screen and returns to HomePage instead of the previous one. CLEAR_TOP reuses
        // an existing HomePage in the stack, and the "backpage" extra tells it where the user came
        // from.
        finish();
        final Intent intent = new Intent(TopupRequest.this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        // Slides the home page in from the left while this screen leaves to the right.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);

    }
    /**
     * ProgressListener callback with nothing to do on this screen.
     */
    @Override
    public void onFinish() {

    }

    /**
     * Shows the confirmation dialog for the wallet in selectedWallet; flag is not read. Confirm
     * calls submitTopupRequest.
     */
    @Override
    public void onProgress(int flag) {
        try {

            // The balance string holds the regular balance before "|" and the second wallet's
            // balance after it.
            String balString = StatusHandler.getBalance();

            // For "150.00|20.00", wallet 2 shows "20.00". Without "|", indexOf gives -1, +1 is 0,
            // and the whole string is shown.
            if (selectedWallet == 2) {
                walletType = getResources().getString(R.string.dmr_bal);
                balString = balString.substring(balString.indexOf("|") + 1);
            } else {
                // The regular wallet takes the part before "|", "150.00" in the example above, or
                // the whole string when there is no "|".
                walletType = "Regular";
                if (balString.contains("|"))
                    balString = balString.substring(0, balString.indexOf("|"));
            }

            // Repeats the amount, wallet, recipient and balance so the user can check them before
            // sending.
            String message = "Are you sure you want to send topup request? \nTopup Amount : " + amountField.getText().toString() + "\nWallet Type : " + walletType + "\nRequest To : " + requestTo + "\nCurrent Bal : " + balString;

            AlertDialog.Builder builder1 = new AlertDialog.Builder(this);

            builder1.setIcon(R.drawable.confirmation);
            builder1.setTitle(R.string.app_name);
            builder1.setMessage(message);
            // Confirm dismisses the dialog and submits with the wallet chosen now; exceptions from
            // the submit are only printed.
            builder1.setPositiveButton(
                    "Confirm",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            try {
                                submitTopupRequest(TopupRequest.this, selectedWallet);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

            builder1.setNegativeButton(
                    "Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

            // Not cancelable, so the user must tap Confirm or Cancel.
            builder1.setCancelable(false);

            builder1.create().show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Escapes markup characters so user text cannot break the XML request. For example, "A&B"
     * becomes "A&amp;B". String.valueOf turns null into the text "null".
     */
    private static String xmlText(String value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Reports the UPI app's outcome for the order in requestId. status is the activity result code
     * and remarks the app's response text.
     */
    private void sendUpdateRequest(int status, String remarks){
        try {
            // Offline: only an alert, and the outcome is not reported.
            if (!BasePage.isNetworkConnected(this)) {
                BasePage.showAlert(this, getResources().getString(R.string.checkinternet), R.drawable.error);
            } else {
                BasePage.showProgress(this);
                // OID is the top-up order ID and App the code of the launched app; only the
                // remarks are escaped.
                String xml = "<MRREQ><REQTYPE>UTR</REQTYPE><MOBILENO>" + StatusHandler.getMobileNo() +"</MOBILENO>" +
                        "<SMSPWD>" + StatusHandler.getSmsPwd() +"</SMSPWD>" +
                        "<OID>" + requestId +"</OID>" +
                        "<ST>"+ status  + "</ST>" +
                        "<REM>"+ xmlText(remarks)  + "</REM>" +
                        "<App>"+ upiAppCode + "</App>" +
                        "</MRREQ>";

                // Wrapped in a SOAP envelope for the "UpdateTopupRequest" action.
                String outputString = BasePage.buildSoapEnvelope(xml, "UpdateTopupRequest");
                String url = "https://www.rechargeportal.example/mRechargeWSA/Service.asmx";

                // Posted the same way as the top-up request, with its own tag.
                AndroidNetworking.post(url)
                        .addByteBody(outputString.getBytes())
                        .setContentType("application/soap+xml")
                        .setTag("UpdateTopupRequest")
                        .setPriority(Priority.HIGH)
                        .build().getAsString(new StringRequestListener()
                {
                    @Override
                    public void onResponse(String response) {

                        // An empty response body only closes the progress dialog.
                        if(!response.isEmpty()) {
                            JSONObject jsonObject = null;
                            try {

                                // A parse failure is only printed; jsonObject stays null and the
                                // block below just closes the progress dialog.
                                String res = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                jsonObject = new JSONObject(res);
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                            try {
                                if (jsonObject != null) {
                                    JSONObject jObjectres = jsonObject.getJSONObject("MRRESP");
                                    int statusCode = jObjectres.getInt("STCODE");
                                    // A zero status shows the server message, and OK resets the
                                    // form to its starting state.
                                    if(statusCode == 0) {
                                        AlertDialog.Builder builder1 = new AlertDialog.Builder(TopupRequest.this);
                                        builder1.setTitle(R.string.app_name);
                                        builder1.setMessage(jObjectres.getString("STMSG"));
                                        builder1.setPositiveButton("OK",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // Same reset as after a non-UPI top-up, returning
                                                        // the payment spinner to the UPI entry and the
                                                        // recipient to admin.
                                                        amountField.setText("");
                                                        remarksField.setText("");
                                                        bankLabel.setVisibility(View.VISIBLE);
                                                        bankSpinner.setVisibility(View.GONE);
                                                        selectedWallet = 1;
                                                        amountField.requestFocus();
                                                        bankSectionVisible = false;
                                                        receiptFileName = "";
                                                        receiptFileName = receiptBase64 = receiptFileExtension = "";
                                                        refNoField.setText(StatusHandler.getMobileNo());
                                                        adminRadio.setChecked(true);
                                                        paymentSpinner.setAdapter(paymentModeAdapter);
                                                        paymentSpinner.setSelection(upiTransferIndex);
                                                        uploadLayout.setVisibility(View.GONE);
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                                            receiptImage.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                                        } else {
                                                            receiptImage.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                                        }
                                                        dialog.dismiss();
                                                    }
                                                }
                                        );
                                        builder1.show();
                                    }
                                    else {
                                        // A non-zero status shows STMSG as an error.
                                        BasePage.showAlert(TopupRequest.this, jObjectres.getString("STMSG"), R.drawable.error);
                                    }
                                }
                                // Runs after both status branches, and also when parsing failed.
                                BasePage.dismissProgress();

                            } catch (Exception ex) {
                                ex.printStackTrace();
                                BasePage.dismissProgress();
                            }
                        } else {
                            BasePage.dismissProgress();
                        }
                    }

                    // Network failures only close the progress dialog; no message is shown.
                    @Override
                    public void onError(ANError error) {
                        // handle error
                        BasePage.dismissProgress();

                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
