/*
 * Runs a two-step wallet transfer. Submitting the form checks the amounts and sends a WTR request
 * whose reply is handled by TransferResponseListener. That listener's confirmation dialog calls
 * submitTransfer, which sends a WTCR request with the amount and remarks. On success it stores the
 * new balance and resets the form. Both requests are SOAP posts to the same endpoint, built from
 * the mobile number and SMS password held by StatusHandler, with a progress indicator shown until
 * the reply or error arrives.
 */
package com.beldetor;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.StatusHandler;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONObject;

public class WalletTransfer extends BaseActivity {

    private EditText availableAmountField;
    private EditText transferAmountField;
    private EditText remarksField;
    private Button submitButton;
    /**
     * Written by TransferResponseListener on each successful WTR reply; it holds the dialog for
     * the pending transfer.
     */
    AlertDialog.Builder confirmDialogBuilder;

    /**
     * The second step, called from ConfirmClickListener with the amount as text, such as "250.0"
     * for 250. The remarks are read from the form at this moment, so edits made after the first
     * step are sent.
     */
    final void submitTransfer(String amount) {
        try {
            if (!isNetworkConnected(WalletTransfer.this)) {
                showAlert(WalletTransfer.this, getResources().getString(R.string.checkinternet), R.drawable.error);
            } else {
                // remarks are user input, escaped before being placed into the request XML
                String xmlRequest = BasePage.buildSoapEnvelope("<MRREQ><REQTYPE>WTCR</REQTYPE><MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD><SAMOUNT>" + amount + "</SAMOUNT><REMARKS>" + TextUtils.htmlEncode(remarksField.getText().toString()) + "</REMARKS></MRREQ>", "WalletTransferConfirmRequest");
                showProgress(WalletTransfer.this);
                // Same endpoint, content type and priority as requestTransfer; only the request
                // type, the REMARKS element and the tag differ.
                ANRequest.PostRequestBuilder request = AndroidNetworking.post("https://api.wallet-service.example/mRechargeWSA/OtherService.asmx");
                request.setContentType("application/soap+xml");
                request.addByteBody(xmlRequest.getBytes());
                request.setTag("WalletTransferConfirmRequest");
                request.setPriority(Priority.HIGH);
                request.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        dismissProgress();
                        // An empty reply only closes the progress indicator; no alert is shown.
                        if (!response.isEmpty()) {
                            try {
                                // Parses from the first { to the last }; a reply without braces
                                // throws here and reaches the generic error alert.
                                JSONObject responseJson = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                JSONObject jObj = responseJson.getJSONObject("MRRESP");
                                int transferStatus = jObj.getInt("STCODE");
                                Log.d("WalletLog", jObj.toString());
                                if (transferStatus == 0) {

                                    String TransferBalance = "0.00";
                                    showAlert(WalletTransfer.this, jObj.getString("STMSG"), R.drawable.success);
                                    // The new BALANCE is stored and passed to sendBalanceUpdate
                                    // before the form is reset.
                                    StatusHandler.setBalance(jObj.getString("BALANCE"));
                                    sendBalanceUpdate(WalletTransfer.this);
                                    // For wallet type 2 the balance is split on | and its first
                                    // part fills both amount fields, so "500|200" gives 500;
                                    // otherwise, or without a |, both show 0.00.
                                    if(StatusHandler.getWalletType()==2)
                                    {
                                        String balance = StatusHandler.getBalance();
                                        if (balance.contains("|")) {
                                            String[] BalSplit = balance.split("\\|");
                                            TransferBalance = BalSplit[0];
                                        }
                                    }
                                    availableAmountField.setText(TransferBalance);
                                    transferAmountField.setText(TransferBalance);
                                    availableAmountField.setEnabled(false);
                                    remarksField.setText("");
                                } else
                                    showAlert(WalletTransfer.this, jObj.getString("STMSG"), R.drawable.error);
                            } catch (Exception e) {
                                e.printStackTrace();
                                showAlert(WalletTransfer.this, getResources().getString(R.string.common_error), R.drawable.error);
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (anError.getErrorCode() != 0) {
                            Log.d("WalletLog", "onError errorCode : " + anError.getErrorCode());
                            Log.d("WalletLog", "onError errorBody : " + anError.getErrorBody());
                            Log.d("WalletLog", "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            Log.d("WalletLog", "onError errorDetail : " + anError.getErrorDetail());
                        }
                        dismissProgress();
                        showAlert(WalletTransfer.this, getResources().getString(R.string.common_error), R.drawable.error);
                    }
                });
            }
        } catch (Exception ex) {
            // Errors while building or queuing the request are only printed; the user sees no
            // alert.
            ex.printStackTrace();
        }
    }

    /**
     * The first step: sends the transfer amount and hands the reply to TransferResponseListener,
     * which keeps the amount for the confirm step. The double is concatenated as is, so 250 is
     * sent as 250.0.
     */
    private void requestTransfer(double transferAmount) {
        try {
            if (!isNetworkConnected(WalletTransfer.this)) {
                showAlert(WalletTransfer.this, getResources().getString(R.string.checkinternet), R.drawable.error);
            } else {
                String xmlRequest = BasePage.buildSoapEnvelope("<MRREQ><REQTYPE>WTR</REQTYPE><MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD><SAMOUNT>" + transferAmount + "</SAMOUNT></MRREQ>", "WalletTransferRequest");
                showProgress(WalletTransfer.this);
                ANRequest.PostRequestBuilder request = AndroidNetworking.post("https://api.wallet-service.example/mRechargeWSA/OtherService.asmx");
                request.setContentType("application/soap+xml");
                request.addByteBody(xmlRequest.getBytes());
                request.setTag("WalletTransferRequest");
                request.setPriority(Priority.HIGH);
                request.build().getAsString(new TransferResponseListener(this, transferAmount));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // finish runs before starting HomePage, and CLEAR_TOP removes any screens above an
        // existing HomePage instead of stacking another.
        this.finish();
        Intent startApp = new Intent(this, HomePage.class);
        startApp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startApp.putExtra("backpage", "home");
        startActivity(startApp);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_transfer);
        initPage();
        getResources().getString(R.string.txt_wallet_transfer);

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        availableAmountField = findViewById(R.id.avamount);
        transferAmountField = findViewById(R.id.samount);
        remarksField = findViewById(R.id.remarks);
        submitButton = findViewById(R.id.buttonSubmit);

        // The same split as after a transfer, so "500|200" shows 500; the fallback here is 0.0
        // rather than 0.00.
        String TransferBalance = "0.0";
        if(StatusHandler.getWalletType()==2)
        {
            String balance = StatusHandler.getBalance();
            if (balance.contains("|")) {
                String[] BalSplit = balance.split("\\|");
                TransferBalance = BalSplit[0];
            }
        }

        availableAmountField.setText(TransferBalance);
        transferAmountField.setText(TransferBalance);
        // The available field is display-only; the transfer field stays editable and starts at the
        // full available amount.
        availableAmountField.setEnabled(false);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String AMOUNT = availableAmountField.getText().toString();
                String SAMOUNT = transferAmountField.getText().toString();
                String REMARKS = remarksField.getText().toString();
                // Checks run in order: available amount present, transfer amount present, transfer
                // amount at least 1, then not above the available amount. Each failure focuses the
                // field to fix.
                if (AMOUNT.isEmpty()) {
                    showAlert(WalletTransfer.this, "Current Available Amount Not Found", R.drawable.error);
                    availableAmountField.requestFocus();
                } else if (SAMOUNT.isEmpty()) {
                    showAlert(WalletTransfer.this, "Please Enter Transfer Amount", R.drawable.error);
                    transferAmountField.requestFocus();
                } else {
                    double samount = parseAmount(SAMOUNT);
                    double amount = Double.parseDouble(AMOUNT);
                    // With 500 available, 0.5 fails this minimum and 600 fails the next check; 300
                    // passes both.
                    if (samount < 1) {
                        showAlert(WalletTransfer.this, "Please Enter Valid Transfer Amount", R.drawable.error);
                        transferAmountField.requestFocus();
                    } else if (amount < samount) {
                        showAlert(WalletTransfer.this, "Insufficient Available Amount for Settlement", R.drawable.error);
                        transferAmountField.requestFocus();
                    } else {
                        // Only an amount that passed every check reaches the server; remarks are
                        // not sent until the confirm step.
                        requestTransfer(samount);
                    }
                }
            }
        });
    }
}
