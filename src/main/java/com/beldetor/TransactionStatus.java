/*
 * Looks up one transaction's status by its number and/or customer number over SOAP and shows the
 * reply. The button requires at least one of the two fields and a network connection. fetchStatus
 * then shows progress, clears the old result, builds a GetTransactionStatus envelope from both
 * fields (either may be empty) and posts it to service.asmx. The reply is read from MRRESP: a
 * non-zero STCODE shows STMSG as an error, an object STMSG is printed one key per line, and any
 * other STMSG is shown as text.
 */
package com.beldetor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.MrRequestBuilder;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Looks up one transaction by its number and customer number (TRNST) and shows what the server
 * answers: its fields one per line, or its message.
 */
public class TransactionStatus extends BaseActivity {
    EditText trnNoInput, customerNoInput;
    TextView resultView;

    @Override
    public void onBackPressed() {
        finish();
        Intent intent = new Intent(this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "report");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_status);
        trnNoInput = findViewById(R.id.trn_no);
        customerNoInput = findViewById(R.id.customer_no);
        resultView = findViewById(R.id.trn_status_result);
        Button searchButton = findViewById(R.id.btnSubmit);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refused only when both fields are blank, so either number alone is enough.
                if (trnNoInput.getText().toString().trim().isEmpty() && customerNoInput.getText().toString().trim().isEmpty()) {
                    showAlert(TransactionStatus.this, getString(R.string.plsentertrnno), R.drawable.error);
                } else if (!isNetworkConnected(TransactionStatus.this)) {
                    showAlert(TransactionStatus.this, getString(R.string.checkinternet), R.drawable.error);
                } else {
                    fetchStatus();
                }
            }
        });
    }

    private void fetchStatus() {
        // Both callbacks dismiss this first, so no reply leaves the progress indicator showing.
        showProgress(this);
        // Cleared first so a failed lookup does not leave the previous transaction's details on
        // screen.
        resultView.setText("");
        String envelope = buildSoapEnvelope(MrRequestBuilder.buildTransactionStatusByTrnNoRequest(trnNoInput.getText().toString(),
                customerNoInput.getText().toString()), "GetTransactionStatus");
        // The SOAP envelope's bytes are the body, and the tag names the request so it can be told
        // apart or cancelled by tag.
        AndroidNetworking.post(ApiConfig.getBaseUrl() + "service.asmx").setContentType("application/soap+xml")
                .addByteBody(envelope.getBytes()).setTag("GetTransactionStatus").setPriority(Priority.HIGH).build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        dismissProgress();
                        try {
                            // A reply that does not parse, or lacks MRRESP, STCODE or STMSG,
                            // throws here and ends in the generic error alert below.
                            JSONObject mrResp = toJsonObject(response).getJSONObject("MRRESP");
                            if (!mrResp.getString("STCODE").equals("0")) {
                                showAlert(TransactionStatus.this, mrResp.getString("STMSG"), R.drawable.error);
                            } else if (mrResp.get("STMSG") instanceof JSONObject) {
                                JSONObject details = mrResp.getJSONObject("STMSG");
                                StringBuilder text = new StringBuilder();
                                // Each key gives a line "key : value", so {"A":"1","B":"2"}
                                // becomes "A : 1", then "B : 2"; trim drops the final newline.
                                for (Iterator<String> keys = details.keys(); keys.hasNext(); ) {
                                    String key = keys.next();
                                    text.append(key).append(" : ").append(details.getString(key)).append("\n");
                                }
                                resultView.setText(text.toString().trim());
                            } else {
                                resultView.setText(mrResp.getString("STMSG"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showAlert(TransactionStatus.this, getString(R.string.error_occured), R.drawable.error);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        dismissProgress();
                        // Network or HTTP failures show a common error, leaving the result view as
                        // cleared above.
                        showAlert(TransactionStatus.this, getString(R.string.common_error), R.drawable.error);
                    }
                });
    }
}
