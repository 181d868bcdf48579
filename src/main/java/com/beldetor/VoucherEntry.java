/*
 * Records a voucher for a member. onCreate binds the inputs, fills the wallet spinner from
 * wallet_types, sets the date to today and lets a picker change it. Submit needs a member code, an
 * amount above zero and a network connection. It then runs CommonRequest with MemberVoucherEntry,
 * sending the field texts and the wallet's spinner position plus one. On status "0" the four text
 * inputs are cleared and the server's message shown as success; otherwise the message is shown as
 * an error.
 */
package com.beldetor;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.AsyncLib.CommonRequest;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.InterfaceLib.ResultCallback2;

import java.util.Calendar;

/**
 * Records a payment received from a member of the downline (MemberVoucherEntry, MVE): member code,
 * reference, amount, voucher date, remarks and wallet.
 */
public class VoucherEntry extends BaseActivity {
    EditText memberCodeInput, refNoInput, amountInput, remarksInput;
    TextView dateView;
    Spinner walletSpinner;

    @Override
    public void onBackPressed() {
        finish();
        Intent intent = new Intent(this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voucher_entry);
        memberCodeInput = findViewById(R.id.member_code);
        refNoInput = findViewById(R.id.ref_no);
        amountInput = findViewById(R.id.amount);
        remarksInput = findViewById(R.id.remarks);
        dateView = findViewById(R.id.voucher_date);
        walletSpinner = findViewById(R.id.wallet_spinner);
        walletSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                getResources().getStringArray(R.array.wallet_types)));
        // Captured once when the screen is created and final so the click listener can read it, so
        // the picker always opens on that day, not on the date picked last.
        final Calendar calendar = Calendar.getInstance();
        // Calendar months count from 0, hence +1; the text has no leading zeros, in day/month/year
        // order.
        dateView.setText(calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR));
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(VoucherEntry.this, (picker, year, month, day) -> dateView.setText(day + "/" + (month + 1) + "/" + year),
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        Button submitButton = findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (memberCodeInput.getText().toString().trim().isEmpty()) {
                    showAlert(VoucherEntry.this, getString(R.string.plsentermembercode), R.drawable.error);
                } else if (amountInput.getText().toString().trim().isEmpty() || parseAmount(amountInput.getText().toString()) <= 0) {
                    showAlert(VoucherEntry.this, getString(R.string.plsenteramnt), R.drawable.error);
                } else if (!isNetworkConnected(VoucherEntry.this)) {
                    showAlert(VoucherEntry.this, getString(R.string.checkinternet), R.drawable.error);
                } else {
                    // The request sends each field's raw text, not the trimmed value checked
                    // above, so surrounding spaces reach the server.
                    new CommonRequest(VoucherEntry.this, new ResultCallback2() {
                        @Override
                        public void onResult(String result) {
                            // The outcome is read from StatusHandler, not from the result string.
                            if (StatusHandler.getStatusCode().equals("0")) {
                                // Date and wallet keep their values; only the four text inputs are
                                // emptied.
                                memberCodeInput.setText("");
                                refNoInput.setText("");
                                amountInput.setText("");
                                remarksInput.setText("");
                                showAlert(VoucherEntry.this, StatusHandler.getStatusMessage(), R.drawable.success);
                            } else {
                                showAlert(VoucherEntry.this, StatusHandler.getStatusMessage(), R.drawable.error);
                            }
                        }
                    }, memberCodeInput.getText().toString(), refNoInput.getText().toString(), amountInput.getText().toString(),
                            dateView.getText().toString(), remarksInput.getText().toString(),
                            String.valueOf(walletSpinner.getSelectedItemPosition() + 1), "", "").execute("MemberVoucherEntry");
                }
            }
        });
    }
}
