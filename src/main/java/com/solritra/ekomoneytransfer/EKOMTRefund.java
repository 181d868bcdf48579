/*
 * Refund screen for a failed transfer. The resend link sends an OTP request for the entered
 * transaction id, and submit sends the transaction id with the OTP in a refund request. Both
 * buttons check their fields first and show an error dialog instead of sending when a needed field
 * is empty. The refund's result comes back as a status code, while the text shown in the success
 * or error dialog is read from StatusHandler.
 */
package com.solritra.ekomoneytransfer;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.norvalia.AsyncLib.CommonRequest;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.InterfaceLib.ResultCallback2;
import com.prinefen.MTAsync.OtpRequestTask;

/**
 * Refund of a failed transfer: the transaction id and the OTP the sender received; the OTP can be
 * sent again.
 */
public class EKOMTRefund extends EKOBasePage {

    private EditText transactionIdInput, otpInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eko_mt_refund);
        transactionIdInput = findViewById(R.id.refund_tid);
        otpInput = findViewById(R.id.senderOTP);
        findViewById(R.id.resendOTPTxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the transaction id is needed to resend, so the OTP field may still be empty
                // here.
                if (transactionIdInput.getText().toString().isEmpty()) {
                    showErrorDialog(EKOMTRefund.this, "Kindly Provide Transaction Id");
                    return;
                }
                new OtpRequestTask(EKOMTRefund.this, new ResultCallback2() {
                    @Override
                    public void onResult(String message) {
                        // The returned string is shown as a toast whatever it says; no status is
                        // checked on this path.
                        Toast.makeText(EKOMTRefund.this, message, Toast.LENGTH_LONG).show();
                    }
                }, transactionIdInput.getText().toString()).execute("EKO_ResendRefundOTP");
            }
        });
        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are checked in order, so with both empty only the transaction id
                // error shows.
                if (transactionIdInput.getText().toString().isEmpty()) {
                    showErrorDialog(EKOMTRefund.this, "Kindly Provide Transaction Id");
                } else if (otpInput.getText().toString().isEmpty()) {
                    showErrorDialog(EKOMTRefund.this, "Kindly Provide OTP");
                } else {
                    new CommonRequest(EKOMTRefund.this, new ResultCallback2() {
                        @Override
                        public void onResult(String statusCode) {
                            // Only "0" counts as success. Any other code, null included, goes to
                            // the error dialog.
                            if ("0".equals(statusCode)) {
                                showSuccessDialog(EKOMTRefund.this, StatusHandler.getStatusMessage());
                            } else {
                                showErrorDialog(EKOMTRefund.this, StatusHandler.getStatusMessage());
                            }
                        }
                    }, transactionIdInput.getText().toString(), otpInput.getText().toString()).execute("EKO_TransactionRefund");
                }
            }
        });
    }
}
