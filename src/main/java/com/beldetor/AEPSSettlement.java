/*
 * Runs a two-step settlement of the available amount, either to the wallet or to a chosen bank
 * account. onCreate fills the form from the stored balance, requests the bank list for the spinner
 * and checks the input on submit. onSubmit posts a first SOAP request, and
 * SettlementResponseListener turns its reply into a yes/no dialog whose yes button calls
 * onConfirm, which posts the confirming request. Settlement type, bankid and remarks are read from
 * the screen again at confirm time, so changes made while the dialog is open go into the second
 * request. A successful confirmation resets the form and refreshes the balance.
 */
package com.beldetor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.norvalia.AppController;
import com.norvalia.AsyncLib.BalanceRequest;
import com.norvalia.BeansLib.BankBean;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.InterfaceLib.ResultCallback2;
import com.norvalia.MrRequestBuilder;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.nornenix.awesomedialoglibrary.InfoDialog;
import com.nornenix.awesomedialoglibrary.interfaces.OnDialogClickListener;
import com.crashlytics.android.Crashlytics;
import com.beldetor.CrashingReport.CrashReporter;
import com.beldetor.adapter.ItemNameAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Screen state is shared with SettlementResponseListener, which reads rbWallet, bankSpinner and
 * bankList directly, so those three stay package-visible.
 */
public class AEPSSettlement extends BaseActivity {

    private EditText avBalView;
    private EditText samtText;
    private EditText remkText;
    private EditText accountNoInput;
    RadioButton rbWallet;
    Spinner bankSpinner;
    private LinearLayout optDR;
    private Button buttonSubmit;
    ImageView backImg;
    /**
     * Sent as BID. It is set only when a spinner entry past position 0 is picked, and stays 0
     * until then.
     */
    private int bankid = 0;

    /**
     * Filled by loadBankList. Spinner positions index straight into this list, so its order must
     * match the adapter's.
     */
    ArrayList<BankBean> bankList;

    /**
     * Sends the first request, whose reply only fills the confirmation dialog. Without a network
     * it just shows an alert and sends nothing.
     */
    private void onSubmit(final double amount, final String strac) {
        try {
            if (!isNetworkConnected(AEPSSettlement.this)) {
                showAlert(AEPSSettlement.this, getResources().getString(R.string.checkinternet), R.drawable.error);
            } else {

                // STYPE is 1 when the wallet radio is checked and 2 otherwise. SAMOUNT is the
                // double's Java text, so an amount of 500 goes out as 500.0. The account number is
                // HTML-encoded so characters such as < or & cannot break the MRREQ markup.
                String strData = "<MRREQ><REQTYPE>ASR</REQTYPE><MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>" +
                        "<STYPE>" + (rbWallet.isChecked() ? 1 : 2) + "</STYPE><SAMOUNT>" + amount + "</SAMOUNT><BID>" + bankid + "</BID>" +
                        "<ACNO>" + TextUtils.htmlEncode(strac) + "</ACNO>" +
                        "</MRREQ>";
                String requestBody = buildSoapEnvelope(strData, "AEPSSettlementRequest");

                showProgress(AEPSSettlement.this);
                ANRequest.PostRequestBuilder jsObjRequest = AndroidNetworking.post("https://www.portal.example/mRechargeWSA/OtherService.asmx");
                jsObjRequest.setContentType("application/soap+xml");
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                jsObjRequest.addByteBody(requestBody.getBytes());
                jsObjRequest.setTag("AEPSSettlementRequest");
                jsObjRequest.setPriority(Priority.HIGH);
                // the response is shown in a confirmation dialog before the settlement is confirmed
                jsObjRequest.build().getAsString(new SettlementResponseListener(AEPSSettlement.this, amount, strac));
            }
        } catch (Exception e) {
            // Exceptions while building the request are only printed, and the user sees no alert
            // in that case.
            e.printStackTrace();
        }
    }

    /**
     * Sends the confirming request with the amount and account number carried over from onSubmit.
     * It is package-visible so ConfirmRetryListener can call it from the dialog's yes button.
     */
    final void onConfirm(double amount,String strac) {
        try {
            if (!isNetworkConnected(AEPSSettlement.this)) {
                showAlert(AEPSSettlement.this, getResources().getString(R.string.checkinternet), R.drawable.error);
            } else {
                // Carries the same fields as the first request plus REMARKS, which is read from
                // the remarks box at this moment; STYPE and BID also come from the current screen
                // state.
                String strData = "<MRREQ><REQTYPE>ASCR</REQTYPE><MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>" +
                        "<STYPE>" + (rbWallet.isChecked() ? 1 : 2) + "</STYPE><SAMOUNT>" + amount + "</SAMOUNT>" +
                        "<BID>" + bankid + "</BID>" +
                        "<ACNO>" + TextUtils.htmlEncode(strac) + "</ACNO>" +
                        "<REMARKS>" + TextUtils.htmlEncode(remkText.getText().toString()) + "</REMARKS>" +
                        "</MRREQ>";
                String requestBody = buildSoapEnvelope(strData, "AEPSSettlementConfirmRequest");

                showProgress(AEPSSettlement.this);
                ANRequest.PostRequestBuilder jsObjRequest = AndroidNetworking.post("https://www.portal.example/mRechargeWSA/OtherService.asmx");
                jsObjRequest.setContentType("application/soap+xml");
                jsObjRequest.addByteBody(requestBody.getBytes());
                jsObjRequest.setTag("AEPSSettlementConfirmRequest");
                jsObjRequest.setPriority(Priority.HIGH);
                jsObjRequest.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        // handle error
                        if (anError.getErrorCode() != 0) {
                            Log.d("Tester", "onError errorCode : " + anError.getErrorCode());
                            Log.d("Tester", "onError errorBody : " + anError.getErrorBody());
                        Log.d("Tester", "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            Log.d("Tester", "onError errorDetail : " + anError.getErrorDetail());
                        }
                        // In both branches the progress is dismissed and the generic common_error
                        // alert is shown.
                        dismissProgress();
                        showAlert(AEPSSettlement.this,getResources().getString(R.string.common_error),R.drawable.error);
                    }

                    @Override
                    public void onResponse(String response) {
                        // An empty body is reported as an error.
                        if (!response.isEmpty()) {
                            try {
                                // the JSON payload is embedded in the SOAP response
                                String sRequest = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject mainjsnobject = new JSONObject(sRequest);
                                JSONObject obj = mainjsnobject.getJSONObject("MRRESP");

                                // STCODE 0 means success; any other code shows STMSG as the error
                                // text.
                                int status = obj.getInt("STCODE");
                                dismissProgress();

                                Log.d("Tester", obj.toString());

                                if (status == 0) {
                                    showAlert(AEPSSettlement.this,obj.getString("STMSG"),R.drawable.success);

                                    // Checking the wallet radio fires its listener, which hides
                                    // the bank layout and resets the spinner. When wallet was
                                    // already checked the listener does not fire, so the
                                    // setSelection(0) below still resets the spinner. Both amount
                                    // fields get the new BAL, so the next settlement defaults to
                                    // the full remaining amount.
                                    rbWallet.setChecked(true);
                                    avBalView.setText(obj.getString("BAL"));
                                    samtText.setText(obj.getString("BAL"));
                                    bankSpinner.setSelection(0);
                                    accountNoInput.setText("");
                                    remkText.setText("");

                                    // Refreshes the stored balance after a successful settlement.
                                    fetchBalance();

                                } else {
                                    showAlert(AEPSSettlement.this,obj.getString("STMSG"),R.drawable.error);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                dismissProgress();
                                showAlert(AEPSSettlement.this,getResources().getString(R.string.common_error),R.drawable.error);
                            }
                        } else {
                            dismissProgress();
                            showAlert(AEPSSettlement.this,getResources().getString(R.string.common_error),R.drawable.error);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks BalanceRequest for the current balance and calls sendBalanceUpdate once a result string
     * comes back; the result itself is not inspected here.
     */
    private void fetchBalance() {
        try {
            new BalanceRequest(AEPSSettlement.this, new ResultCallback2() {
                @Override
                public void onResult(String result) {
                    sendBalanceUpdate(AEPSSettlement.this);
                }
            }, "", 0.00, 0, "", "", "BALANCE", "DISCOUNT", "FALSE").execute("GetBalance");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requests the bank list for the given id through Volley and appends each returned bank to
     * whatever bankList already holds, then sets a fresh spinner adapter over it.
     */
    private void loadBankList(int bId) {
        try {
            // Used as the log tag and passed to getErrorMessage on failure.
            final String metaValue = "AEPSSettlement";

            showProgress(AEPSSettlement.this);

            String strData = MrRequestBuilder.buildTypedRequest("GBL", bId);
            final String requestBody = buildSoapEnvelope(strData, "GetBankList");

            // Unlike the settlement calls, this goes through AppController's Volley queue, and the
            // SOAP body is supplied by overriding getBody and getBodyContentType.
            StringRequest strReq = new StringRequest(Method.POST, "https://www.portal.example/mRechargeWSA/service.asmx", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d(metaValue, response);

                    // Once this request has answered, any other request still queued under the
                    // same tag is cancelled.
                    AppController.getInstance().getRequestQueue().cancelAll("BankList_Req");
                    try {

                        // Takes the text from the first { to the last }, so for a body like
                        // <x>{"MRRESP":{...}}</x> it gets the whole JSON object. With no brace
                        // both indexes give -1 and 0, the substring throws, and the generic catch
                        // below shows the alert.
                        String sRequest = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                        JSONObject jsonObject = new JSONObject(sRequest);
                        Log.d("jsonObject", "" + jsonObject);
                        JSONObject mainObject = jsonObject.getJSONObject("MRRESP");

                        // The status is stored in the shared StatusHandler before it is tested.
                        StatusHandler.setStatusCode(mainObject.getString("STCODE"));

                        if (StatusHandler.getStatusCode().equals("0")) {
                            // STMSG is an array for several banks and an object for a single one
                            Object objnodeC = mainObject.get("STMSG");
                            if (objnodeC instanceof JSONArray) {
                                JSONArray jsonArray = mainObject.getJSONArray("STMSG");
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject childJSONObject = jsonArray.getJSONObject(i);
                                    // Each bank keeps its id, name and account number; the id is
                                    // later parsed as an int when the bank is picked.
                                    BankBean select = new BankBean();
                                    select.setBankId(childJSONObject.getString("BANKID"));
                                    select.setBankName(childJSONObject.getString("BANKNAME"));
                                    select.setAccountNo(childJSONObject.getString("ACNO"));
                                    bankList.add(select);
                                }
                            } else if (objnodeC instanceof JSONObject) {
                                JSONObject childJSONObject = mainObject.getJSONObject("STMSG");
                                BankBean select = new BankBean();
                                select.setBankId(childJSONObject.getString("BANKID"));
                                select.setBankName(childJSONObject.getString("BANKNAME"));
                                select.setAccountNo(childJSONObject.getString("ACNO"));
                                bankList.add(select);

                            } else {
                                // Any other STMSG type is only stored as the status message, and
                                // the spinner still gets an adapter over the current list.
                                StatusHandler.setStatusMessage(mainObject.getString("STMSG"));
                            }

                            if (bankList != null) {
                                // Position 0 of this adapter is the entry the submit checks treat
                                // as no bank chosen.
                                ItemNameAdapter selectAdapter = new ItemNameAdapter(AEPSSettlement.this, R.layout.listview_raw, bankList);
                                bankSpinner.setAdapter(selectAdapter);
                            }
                            dismissProgress();
                        } else {
                            StatusHandler.setStatusMessage(mainObject.getString("STMSG"));
                            dismissProgress();
                            showAlert(AEPSSettlement.this, StatusHandler.getStatusMessage(), R.drawable.error);
                        }
                    } catch (JSONException e) {
                        // JSON errors are also logged to Crashlytics; other exceptions get the
                        // same alert without that.
                        dismissProgress();
                        e.printStackTrace();
                        showAlert(AEPSSettlement.this, "AEPSSettlement  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                        Crashlytics.logException(e);
                    } catch (Exception ex) {
                        dismissProgress();
                        ex.printStackTrace();
                        showAlert(AEPSSettlement.this, "AEPSSettlement  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(metaValue, "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    dismissProgress();
                    showAlert(AEPSSettlement.this, getErrorMessage(AEPSSettlement.this, metaValue, error), R.drawable.error);
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    return requestBody.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            // Each attempt waits requestTimeoutMs, with one retry and a backoff multiplier of 1,
            // so the retry waits the same timeout.
            strReq.setRetryPolicy(new DefaultRetryPolicy(requestTimeoutMs, 1, 1f));

            // This tag is what the response handler passes to cancelAll.
            AppController.getInstance().addToRequestQueue(strReq, "BankList_Req");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a cancelable yes/no InfoDialog with the given message and runs the given listener for
     * each button; SettlementResponseListener passes null for the no button.
     */
    public void showConfirmDialog(Context context, String title, String message, OnDialogClickListener positiveClickListener, OnDialogClickListener negativeClickListener) {
        final boolean cancelable = true;

        InfoDialog cDialog = (InfoDialog) new InfoDialog(context)
                .setTitle(R.string.app_name)
                .setTitle(title)
                .setMessage(message)
                .setCircleColor(R.color.dialogInfoBackgroundColor)
                .setIcon(R.drawable.ic_dialog_info, R.color.white)
                .setCancelable(cancelable)
                .setYesText(getString(R.string.dialog_yes_button))
                .setYesButtonBackground(R.color.dialogInfoBackgroundColor)
                .setYesTextColor(R.color.white)
                .setNoText(getString(R.string.dialog_no_button))
                .setNoButtonBackground(R.color.dialogInfoBackgroundColor)
                .setNoTextColor(R.color.white)
                .setYesClickListener(positiveClickListener)
                .setNoClickListener(negativeClickListener);
        cDialog.show();
    }


    /**
     * Always starts HomePage with CLEAR_TOP and backpage set to home, then finishes this screen
     * with a slide transition.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(AEPSSettlement.this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    /**
     * Binds the views, fills both amount fields from the stored balance, wires the radio, spinner
     * and submit handlers, and starts the bank list request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aeps_settlement);
        // CrashReporter is installed only if it is not already the default handler, so recreating
        // the activity does not stack another one.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(this));
        }

        initPage();

        backImg = (ImageView) findViewById(R.id.back_img);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        avBalView = (EditText) findViewById(R.id.avamount);
        samtText = (EditText) findViewById(R.id.samount);
        remkText = (EditText) findViewById(R.id.remarks);
        accountNoInput = (EditText) findViewById(R.id.acno);
        rbWallet = (RadioButton) findViewById(R.id.rd_wallet);

        bankSpinner = (Spinner) findViewById(R.id.bankOption);
        optDR = (LinearLayout) findViewById(R.id.bankLayout);
        buttonSubmit = (Button) findViewById(R.id.buttonSubmit);
        // The bank section starts hidden and is shown only by the radio listener when wallet is
        // unchecked.
        optDR.setVisibility(View.GONE);

        // The list must exist before loadBankList runs, because its response appends to it.
        bankList = new ArrayList<>();

        // Keeps the text after the first |, so a stored balance of A|250.00 gives 250.00. With no
        // |, indexOf returns -1, the start becomes 0 and the whole string is kept.
        avBalView.setText(StatusHandler.getBalance().substring(StatusHandler.getBalance().indexOf("|")+1));
        // The available amount is display-only, while the settlement amount starts at the full
        // balance and can be edited.
        avBalView.setEnabled(false);
        samtText.setText(StatusHandler.getBalance().substring(StatusHandler.getBalance().indexOf("|")+1));


        rbWallet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking wallet shows the bank picker; checking it again hides the picker and
                // resets the spinner to position 0.
                if (!isChecked) {
                    optDR.setVisibility(View.VISIBLE);
                } else {
                    optDR.setVisibility(View.GONE);
                    bankSpinner.setSelection(0);
                }
            }
        });

        bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Position 0 is ignored here. A real pick parses the bank id into bankid, fills
                // the account number from that bank and locks the field.
                if (position > 0) {
                    BankBean bank = bankList.get(position);
                    bankid = Integer.parseInt(bank.getBankId());
                    accountNoInput.setText(bank.getAccountNo());
                    accountNoInput.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The bank list is requested once for each creation of the activity.
        loadBankList(11);

        // Checks run in order and stop at the first failure with an alert and focus: available
        // amount present, settlement amount present and numeric, at least 1, not above the
        // available amount, and, for bank settlement, a bank and an account number.
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String sAvAMount = avBalView.getText().toString();
                String sAMT = samtText.getText().toString();
                String sACNO = accountNoInput.getText().toString();
                String sRemarks = remkText.getText().toString();

                if (sAvAMount.isEmpty()) {
                    showAlert(AEPSSettlement.this,"Current Available Amount Not Found",R.drawable.error);
                    avBalView.requestFocus();
                    return;
                }

                if (sAMT.isEmpty()) {
                    showAlert(AEPSSettlement.this,"Please Enter Settlement Amount",R.drawable.error);
                    samtText.requestFocus();
                    return;
                }

                double lAMT;
                double lAVAMT;
                try {
                    // Both values are parsed as doubles, so text like 12a fails here and shows the
                    // invalid-amount alert.
                    lAMT = Double.parseDouble(sAMT);
                    lAVAMT = Double.parseDouble(sAvAMount);
                } catch (NumberFormatException e) {
                    showAlert(AEPSSettlement.this,"Please Enter Valid Settlement Amount",R.drawable.error);
                    samtText.requestFocus();
                    return;
                }

                // A value such as 0.5 parses but is rejected here.
                if (lAMT < 1) {
                    showAlert(AEPSSettlement.this,"Please Enter Valid Settlement Amount",R.drawable.error);
                    samtText.requestFocus();
                    return;
                }

                // With 100 available, a request of 150 stops here, while exactly 100 passes.
                if (lAVAMT < lAMT) {
                    showAlert(AEPSSettlement.this,"Insufficient Available Amount for Settlement",R.drawable.error);
                    samtText.requestFocus();
                    return;
                }

                // Position 0 counts as no bank chosen only when wallet is unchecked.
                if (!rbWallet.isChecked() && bankSpinner.getSelectedItemPosition() == 0) {
                    showAlert(AEPSSettlement.this,"Please Select Bank",R.drawable.error);
                    bankSpinner.requestFocus();
                    return;
                }

                if (!rbWallet.isChecked() && bankSpinner.getSelectedItemPosition() == 0) {
                    showAlert(AEPSSettlement.this,"Please Select Bank",R.drawable.error);
                    bankSpinner.requestFocus();
                    return;
                }

                if (!rbWallet.isChecked() && sACNO.isEmpty()) {
                    showAlert(AEPSSettlement.this,"Please Enter Account No",R.drawable.error);
                    bankSpinner.requestFocus();
                    return;
                }

                // Remarks are not sent yet; onConfirm reads them from the field when the dialog is
                // accepted.
                onSubmit(lAMT,sACNO);
            }
        });
    }

}
