/*
 * Screen where a member types in a bank account, picks the bank from a list loaded from a SOAP web
 * service, and submits the account. The member can also fetch accounts saved earlier and use one
 * to refill the form. onCreate binds the views, starts the bank list request and wires three
 * handlers: bank pick, saved-list link and submit. Each request wraps an MRREQ XML body holding
 * the stored mobile number and SMS password, posts it through AndroidNetworking and parses the
 * JSON cut out of the reply, where MRRESP.STCODE of 0 marks success. The fields selectedBankName,
 * bankId and autoNumber carry state between the dropdown, the saved-account dialog and submit.
 */
package com.beldetor;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.StatusHandler;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Passes itself as the AccountSelectListener when the saved-account adapter is built, so a pick in
 * that dialog comes back through onAccountSelected.
 */
public class SelfBankMaster extends BaseActivity implements AccountSelectListener {

    AutoCompleteTextView selectBank;
    TextView selfBankLink;
    EditText accountName, accountNumber, accountType, branchName, ifscCode, upiId;
    private CheckBox upiCheckBox;
    Button submitButton;
    /**
     * Empty means no bank is chosen, and submit refuses to send while it is empty. It is set only
     * from a dropdown pick or from a saved account whose bank name matches the loaded list, and
     * always together with bankId.
     */
    String selectedBankName = "";
    /**
     * Sent as BKID. It is boxed, so it stays null until a bank is picked, and a successful save
     * does not reset it.
     */
    Long bankId;
    /**
     * Rebuilt on every successful bank list response. onAccountSelected reads it to map a bank
     * name back to its id.
     */
    ArrayList<LookupItem> bankList;
    /**
     * Adapter for this activity's bank dropdown. Each successful bank list load replaces it.
     */
    FilterableListAdapter bankAdapter;
    /**
     * Recreated on each showSelfBankDialog call; onAccountSelected dismisses it.
     */
    Dialog selfBankDialog;
    /**
     * Saved accounts from the last successful GSBL response, which the dialog displays.
     */
    ArrayList<BankAccount> selfBankList;
    BankAccountAdapter selfBankAdapter;
    /**
     * Sent as AUTONO. It is "0" for a newly typed account and holds the picked saved account's
     * AUTONO after onAccountSelected. It returns to "0" after a successful save.
     */
    String autoNumber="0";
    /**
     * Back goes to HomePage rather than the previous screen. CLEAR_TOP removes activities stacked
     * above an existing HomePage, the extra "backpage" is set to "home", and finish drops this
     * screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(SelfBankMaster.this, HomePage.class);
        intent.putExtra("backpage", "home");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Views are bound before the member-type check and before loadBankList, because the visibility
     * switch and the later response handlers write to these fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.selfbankmaster);
        initPage();

        selectBank = findViewById(R.id.selectbank);
        selfBankLink = findViewById(R.id.selfbanklist);
        branchName = findViewById(R.id.branch);
        accountNumber = findViewById(R.id.acno);
        accountName = findViewById(R.id.acname);
        ifscCode = findViewById(R.id.ifsc);
        accountType = findViewById(R.id.accounttype);
        submitButton = findViewById(R.id.btnSubmit);
        upiId = findViewById(R.id.upiid);
        upiCheckBox = findViewById(R.id.upichk);

        // UPI fields are hidden for member type 3
        if(StatusHandler.getMemberType().equals("3"))
        {
            upiId.setVisibility(View.GONE);
            upiCheckBox.setVisibility(View.GONE);
        }
        else
        {
            upiId.setVisibility(View.VISIBLE);
            upiCheckBox.setVisibility(View.VISIBLE);
        }

        // Starts the asynchronous bank list request. The dropdown has no adapter until the reply
        // arrives, so it offers no rows to pick before then.
        loadBankList();

        selectBank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The LookupItem is read from the adapter that produced the clicked row, so the
                // position matches the rows the dropdown actually showed.
                if (bankAdapter.getCount() > 0) {
                    LookupItem bankObj = bankAdapter.getItem(position);
                    selectedBankName = bankObj.getName();
                    bankId = bankObj.getId();
                    // Writes the chosen name back so the text shows exactly the bank that
                    // selectedBankName and bankId now refer to.
                    selectBank.setText(selectedBankName);
                }

            }
        });

        selfBankLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadSelfBanks();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in this order and stop at the first failure, which shows an alert and
                // focuses that field. Account type and UPI id are not checked and may be sent
                // empty.
                if (selectedBankName.equals("")) {
                    BasePage.showAlert(SelfBankMaster.this, "Please Select Bank", R.drawable.error);
                    selectBank.requestFocus();
                    return;
                }
                // This unboxes bankId. The selectedBankName check above keeps it from running
                // while bankId is still null, since both fields are only ever set together.
                if (bankId==0) {
                    BasePage.showAlert(SelfBankMaster.this, "Please Select Bank", R.drawable.error);
                    selectBank.requestFocus();
                    return;
                }
                if (branchName.getText().toString().equals("")) {
                    BasePage.showAlert(SelfBankMaster.this, "Please Enter Branch Name", R.drawable.error);
                    branchName.requestFocus();
                    return;
                }
                if (accountNumber.getText().toString().equals("")) {
                    BasePage.showAlert(SelfBankMaster.this, "Please Enter Account Number", R.drawable.error);
                    accountNumber.requestFocus();
                    return;
                }
                if (accountName.getText().toString().equals("")) {
                    BasePage.showAlert(SelfBankMaster.this, "Please Enter Account Holder Name", R.drawable.error);
                    accountName.requestFocus();
                    return;
                }
                if (ifscCode.getText().toString().equals("")) {
                    BasePage.showAlert(SelfBankMaster.this, "Please Enter IFSC Code", R.drawable.error);
                    ifscCode.requestFocus();
                    return;
                }
                String upichk;
                // UA flag: "1" when the box is ticked, otherwise "0". The box is read even when it
                // is hidden for member type 3, so it then sends whatever state it last had.
                if(upiCheckBox.isChecked())
                {
                    upichk="1";
                }
                else
                {
                    upichk="0";
                }

                // The progress stays up until the response or error handler dismisses it.
                BasePage.showProgress(SelfBankMaster.this);
                // User-typed values pass through TextUtils.htmlEncode, so characters such as & and
                // < become entities and cannot break the XML. For example, "A&B Branch" is sent as
                // "A&amp;B Branch". buildSoapEnvelope wraps the body for the AddMemberSelfBank
                // operation.
                String bankxml = BasePage.buildSoapEnvelope("<MRREQ><REQTYPE>AMSB</REQTYPE>" + "<MOBILENO>" + StatusHandler.getMobileNo() + "</MOBILENO><SMSPWD>" +
                        StatusHandler.getSmsPwd() + "</SMSPWD><BKID>" + bankId + "</BKID><BRNM>" + TextUtils.htmlEncode(branchName.getText().toString()) + "</BRNM><ACNO>" +
                        TextUtils.htmlEncode(accountNumber.getText().toString()) + "</ACNO><IFSC>" + TextUtils.htmlEncode(ifscCode.getText().toString()) + "</IFSC><ACTP>" +
                        TextUtils.htmlEncode(accountType.getText().toString()) + "</ACTP><ACNM>" + TextUtils.htmlEncode(accountName.getText().toString()) + "</ACNM><UPIID>" + TextUtils.htmlEncode(upiId.getText().toString()) + "</UPIID><UA>"+upichk+"</UA><AUTONO>"+TextUtils.htmlEncode(autoNumber)+"</AUTONO></MRREQ>", "AddMemberSelfBank");
                // Same request shape as the other two calls: raw SOAP bytes, a soap+xml content
                // type, a tag equal to the operation name, high priority, and the reply read as a
                // string.
                AndroidNetworking.post("https://api.rechargeportal.example/mRechargeWSA/OtherService.asmx")
                        .addByteBody(bankxml.getBytes())
                        .setContentType("application/soap+xml")
                        .setTag("AddMemberSelfBank")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {

                                // An empty reply body is ignored.
                                if (!response.isEmpty()) {
                                    try {

                                        // The JSON is cut from the first '{' to the last '}',
                                        // inclusive, which drops the SOAP text around it. For
                                        // example, <r>{"MRRESP":{"STCODE":0}}</r> yields
                                        // {"MRRESP":{"STCODE":0}}. With no '{' the substring call
                                        // throws, and the catch shows the generic error.
                                        JSONObject object = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                        JSONObject Jobject = object.getJSONObject("MRRESP");

                                        // getInt and getString throw when a key is missing or
                                        // cannot be converted, which also lands in the catch
                                        // block.
                                        int stcode = Jobject.getInt("STCODE");
                                        String stmsg = Jobject.getString("STMSG");

                                        // STCODE 0 means the account was saved. The text fields,
                                        // selectedBankName and autoNumber are reset, and bankId
                                        // and the checkbox keep their values for the next submit.
                                        if (stcode == 0) {
                                            Jobject.get("STMSG");
                                            BasePage.showAlert(SelfBankMaster.this, stmsg, R.drawable.success);

                                            selectBank.setText("");
                                            branchName.setText("");
                                            accountNumber.setText("");
                                            accountName.setText("");
                                            ifscCode.setText("");
                                            accountType.setText("");
                                            upiId.setText("");
                                            selectedBankName = "";
                                            autoNumber = "0";
                                        } else {
                                            // Any non-zero STCODE shows the server's STMSG. The
                                            // form is left intact so the user can correct it and
                                            // resubmit.
                                            BasePage.showAlert(SelfBankMaster.this, stmsg, R.drawable.error);
                                        }

                                        BasePage.dismissProgress();

                                    } catch (Exception e) {
                                        BasePage.dismissProgress();
                                        e.printStackTrace();
                                        BasePage.showAlert(SelfBankMaster.this, SelfBankMaster.this.getResources().getString(R.string.error_occured), R.drawable.error);
                                    }
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                // Network and HTTP failures arrive here instead of onResponse.
                                // This path only dismisses the progress and shows a generic error.
                                BasePage.dismissProgress();
                                BasePage.showAlert(SelfBankMaster.this, SelfBankMaster.this.getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        });
            }
        });

    }

    /**
     * Requests the bank list (GBL with TYPE 12) from the GetBankList operation, then rebuilds
     * bankList and bankAdapter from the reply. The outer try only covers building and sending the
     * request, because the reply is handled later in the listener.
     */
    private void loadBankList() {
        try {
            String bankxml = BasePage.buildSoapEnvelope("<MRREQ><REQTYPE>GBL</REQTYPE>" + "<MOBILENO>" + StatusHandler.getMobileNo() + "</MOBILENO><SMSPWD>" +
                    StatusHandler.getSmsPwd() + "</SMSPWD><TYPE>12</TYPE></MRREQ>", "GetBankList");
            AndroidNetworking.post("https://api.rechargeportal.example/mRechargeWSA/Service.asmx")
                    .addByteBody(bankxml.getBytes())
                    .setContentType("application/soap+xml")
                    .setTag("GetBankList")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {

                                    JSONObject object = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    JSONObject Jobject = object.getJSONObject("MRRESP");

                                    int stcode = Jobject.getInt("STCODE");
                                    String    stmsg;

                                    // On success STMSG can be an array (several banks), a single
                                    // object (one bank) or something else. A reply with one bank
                                    // arrives as an object, not as a one-element array, so the
                                    // object branch is needed to keep it.
                                    if (stcode == 0) {
                                        // A fresh list on each success, so a reload never adds to
                                        // an older list.
                                        bankList = new ArrayList<>();
                                        final Object json = Jobject.get("STMSG");
                                        if (json instanceof JSONArray) {
                                            JSONArray exarry = Jobject.getJSONArray("STMSG");
                                            for (int i = 0; i < exarry.length(); i++) {
                                                JSONObject explrObject = exarry.getJSONObject(i);
                                                LookupItem bankobj = new LookupItem();
                                                // A missing BANKID or BANKNAME throws inside the
                                                // loop and aborts the load into the catch. bankList
                                                // is then left partly filled, and the adapter from
                                                // any earlier load stays on the dropdown.
                                                bankobj.setId(explrObject.getLong("BANKID"));
                                                bankobj.setName(explrObject.getString("BANKNAME"));
                                                bankList.add(bankobj);
                                            }
                                        } else if (json instanceof JSONObject) {
                                            JSONObject explrObject = Jobject.getJSONObject("STMSG");
                                            LookupItem bankobj = new LookupItem();
                                            bankobj.setId(explrObject.getLong("BANKID"));
                                            bankobj.setName(explrObject.getString("BANKNAME"));
                                            bankList.add(bankobj);
                                        } else {
                                            // A STMSG that is neither array nor object is stored
                                            // through StatusHandler instead of being shown, and
                                            // the dropdown then gets an empty adapter.
                                            stmsg = Jobject.getString("STMSG");
                                            StatusHandler.setStatusMessage(stmsg);
                                        }

                                        if (bankList != null) {
                                            // The adapter is replaced, not updated, so onItemClick
                                            // reads from the list delivered last.
                                            bankAdapter = new FilterableListAdapter(SelfBankMaster.this, R.layout.listview_raw, bankList);
                                            selectBank.setAdapter(bankAdapter);
                                            BasePage.dismissProgress();
                                        }
                                    } else {
                                        stmsg = Jobject.getString("STMSG");
                                        BasePage.showAlert(SelfBankMaster.this, stmsg, R.drawable.error);
                                    }
                                    BasePage.dismissProgress();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.showAlert(SelfBankMaster.this, SelfBankMaster.this.getResources().getString(R.string.common_error), R.drawable.error);
                                    BasePage.dismissProgress();
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            BasePage.dismissProgress();
                            BasePage.showAlert(SelfBankMaster.this, SelfBankMaster.this.getResources().getString(R.string.common_error), R.drawable.error);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the member's saved accounts (GSBL through GetMemberSelfBank) and opens the picker
     * dialog with them. When isNetworkConnected reports no connection, nothing is sent and an
     * alert is shown instead.
     */
    private void loadSelfBanks() {
        try {

            if (BasePage.isNetworkConnected(this)) {

                BasePage.showProgress(this);
                String selfbankxml = BasePage.buildSoapEnvelope("<MRREQ><REQTYPE>GSBL</REQTYPE>" + "<MOBILENO>" + StatusHandler.getMobileNo() + "</MOBILENO><SMSPWD>" +
                        StatusHandler.getSmsPwd() + "</SMSPWD></MRREQ>", "GetMemberSelfBank");
                AndroidNetworking.post("https://api.rechargeportal.example/mRechargeWSA/OtherService.asmx")
                        .addByteBody(selfbankxml.getBytes())
                        .setContentType("application/soap+xml")
                        .setTag("GetMemberSelfBank")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                if (!response.isEmpty()) {
                                    try {


                                        JSONObject jobject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                        Log.d("jsonObject",""+jobject);
                                        JSONObject object = jobject.getJSONObject("MRRESP");

                                        // STCODE is stored in StatusHandler as a string and
                                        // compared with "0", while the other two handlers read it
                                        // as a local int.
                                        StatusHandler.setStatusCode(object.getString("STCODE"));

                                        if (StatusHandler.getStatusCode().equals("0")) {
                                            selfBankList = new ArrayList<BankAccount>();

                                            final Object json = object.get("STMSG");
                                            // Same three STMSG shapes as the bank list. Each
                                            // record maps field by field onto BankAccount, with UA
                                            // stored through setRemarks and AUTONO through setId.
                                            if (json instanceof JSONArray) {
                                                JSONArray jsonArray = object.getJSONArray("STMSG");

                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    JSONObject json_data = jsonArray.getJSONObject(i);

                                                    BankAccount selfBank = new BankAccount();
                                                    selfBank.setBankName(json_data.getString("BNM"));
                                                    selfBank.setBranchName(json_data.getString("BRNM"));
                                                    selfBank.setAccountNumber(json_data.getString("ACNO"));
                                                    selfBank.setHolderName(json_data.getString("ACNM"));
                                                    selfBank.setIfscCode(json_data.getString("IFSC"));
                                                    selfBank.setAccountType(json_data.getString("ACTY"));
                                                    selfBank.setRemarks(json_data.getString("UA"));
                                                    selfBank.setUpi(json_data.getString("UPIID"));
                                                    selfBank.setId(json_data.getString("AUTONO"));

                                                    selfBankList.add(selfBank);
                                                }
                                            } else if (json instanceof JSONObject) {
                                                JSONObject json_data = object.getJSONObject("STMSG");
                                                BankAccount selfBank = new BankAccount();
                                                selfBank.setBankName(json_data.getString("BNM"));
                                                selfBank.setBranchName(json_data.getString("BRNM"));
                                                selfBank.setHolderName(json_data.getString("ACNM"));
                                                selfBank.setAccountNumber(json_data.getString("ACNO"));
                                                selfBank.setIfscCode(json_data.getString("IFSC"));
                                                selfBank.setAccountType(json_data.getString("ACTY"));
                                                selfBank.setRemarks(json_data.getString("UA"));
                                                selfBank.setUpi(json_data.getString("UPIID"));
                                                selfBank.setId(json_data.getString("AUTONO"));

                                                selfBankList.add(selfBank);
                                            } else
                                                StatusHandler.setStatusMessage(object.getString("STMSG"));

                                            if (selfBankList != null)
                                                showSelfBankDialog();
                                        } else {
                                            String stmsg = object.getString("STMSG");
                                            BasePage.showAlert(SelfBankMaster.this, stmsg, R.drawable.error);

                                        }
                                        BasePage.dismissProgress();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        BasePage.showAlert(SelfBankMaster.this, SelfBankMaster.this.getResources().getString(R.string.common_error), R.drawable.error);
                                        BasePage.dismissProgress();
                                    }
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                BasePage.dismissProgress();
                                BasePage.showAlert(SelfBankMaster.this, SelfBankMaster.this.getResources().getString(R.string.common_error), R.drawable.error);
                            }
                        });
            } else {
                BasePage.showAlert(this, this.getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new cancellable dialog with no title on each call. It binds selfBankList through
     * BankAccountAdapter, with this activity as the selection listener, and shows it. It relies on
     * loadSelfBanks having set selfBankList just before.
     */
    private void showSelfBankDialog() {

        selfBankDialog = new Dialog(this, R.style.DialogSlideAnim);
        selfBankDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        selfBankDialog.setContentView(R.layout.selfbanklistrpt);
        selfBankDialog.setCancelable(true);

        RecyclerView selfBankRV = selfBankDialog.findViewById(R.id.rvselfbanklist);
        selfBankAdapter = new BankAccountAdapter(this, selfBankList, R.layout.selfbank_list,SelfBankMaster.this);
        // A LinearLayoutManager with default settings lays the saved accounts out as one vertical
        // list.
        selfBankRV.setLayoutManager(new LinearLayoutManager(SelfBankMaster.this));
        selfBankRV.setItemAnimator(new DefaultItemAnimator());
        selfBankRV.setAdapter(selfBankAdapter);

        selfBankDialog.show();
    }

    /**
     * Fills the form from a picked saved account. The branchName parameter shadows the field of
     * the same name, so the field is reached through this.
     */
    @Override
    public void onAccountSelected(String bankName, String branchName, String accountNumberValue, String accountHolderValue, String ifscCodeValue, String accountTypeValue, String upi, String upiflag,String autono) {


        // The dialog is dismissed first, so the user returns straight to the refilled form.
        selfBankDialog.dismiss();
        selectBank.setText(bankName);
        this.branchName.setText(branchName);
        accountNumber.setText(accountNumberValue);
        accountName.setText(accountHolderValue);
        ifscCode.setText(ifscCodeValue);
        accountType.setText(accountTypeValue);

        // Visibility is applied again here. For member type 3 the saved UPI id and flag are
        // ignored, and upiId and the checkbox keep their previous contents.
        if(StatusHandler.getMemberType().equals("3"))
        {
            upiId.setVisibility(View.GONE);
            upiCheckBox.setVisibility(View.GONE);
        }
        else
        {
            upiId.setVisibility(View.VISIBLE);
            upiCheckBox.setVisibility(View.VISIBLE);
            upiId.setText(upi);

            // Only "1" and "0" change the checkbox; any other flag leaves its current state.
            if(upiflag.equals("1"))
            {
                upiCheckBox.setChecked(true);
            }
            else if(upiflag.equals("0"))
            {
                upiCheckBox.setChecked(false);
            }
        }
        // Carrying the saved AUTONO makes the next submit send this record's number instead of
        // "0".
        autoNumber=autono;
        // bankId is found by matching the bank name returned for the saved account against the
        // loaded bank list. With no match, or no loaded list, selectedBankName is cleared so the
        // bank must be picked again. With several matches, the last one wins.
        selectedBankName = "";
        for (int i = 0; bankList != null && i < bankList.size(); i++) {

            if (bankName.equals(bankList.get(i).getName())) {
                bankId = bankList.get(i).getId();
                selectedBankName = bankName;
            }
        }

    }

    /**
     * Adds nothing beyond the superclass's pause handling.
     */
    @Override
    protected void onPause() {
        super.onPause();

    }
}
