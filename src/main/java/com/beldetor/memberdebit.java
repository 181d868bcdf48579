/*
 * Lets an agent debit a member. The submit button validates the inputs in a fixed order and shows
 * an alert for the first problem. Only a fully valid form reaches debit(), which builds the
 * request with MrRequestBuilder and posts it through postWalletRequest. Back leads to HomePage
 * rather than to the previous screen.
 */
package com.beldetor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.norvalia.MrRequestBuilder;

/**
 * Takes balance back from a member of the downline (MemberDebit, DEB): member code, amount,
 * reason and the wallet debited. The server's answer is shown and the balance refreshed.
 */
public class memberdebit extends BaseActivity {
    EditText memberCodeInput, amountInput, reasonInput;
    Spinner walletSpinner;

    @Override
    public void onBackPressed() {
        // CLEAR_TOP reuses a HomePage already in the task and removes the activities above it,
        // instead of stacking a new home screen.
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
        setContentView(R.layout.member_debit);
        memberCodeInput = findViewById(R.id.member_code);
        amountInput = findViewById(R.id.amount);
        reasonInput = findViewById(R.id.remarks);
        walletSpinner = findViewById(R.id.wallet_spinner);
        walletSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                getResources().getStringArray(R.array.wallet_types)));
        Button submitButton = findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (memberCodeInput.getText().toString().trim().isEmpty()) {
                    showAlert(memberdebit.this, getString(R.string.plsentermembercode), R.drawable.error);
                } else if (amountInput.getText().toString().trim().isEmpty() || parseAmount(amountInput.getText().toString()) <= 0) {
                    showAlert(memberdebit.this, getString(R.string.plsenteramnt), R.drawable.error);
                } else if (reasonInput.getText().toString().trim().isEmpty()) {
                    showAlert(memberdebit.this, getString(R.string.plsenterremarks), R.drawable.error);
                } else if (!isNetworkConnected(memberdebit.this)) {
                    showAlert(memberdebit.this, getString(R.string.checkinternet), R.drawable.error);
                } else {
                    debit();
                }
            }
        });
    }

    private void debit() {
        postWalletRequest(MrRequestBuilder.buildDebitRequest(memberCodeInput.getText().toString(),
                Double.parseDouble(amountInput.getText().toString()), reasonInput.getText().toString(),
                walletSpinner.getSelectedItemPosition() + 1), "MemberDebit", new Runnable() {
            // Clears the three text inputs and keeps the wallet choice; when this runs is up to
            // postWalletRequest.
            @Override
            public void run() {
                memberCodeInput.setText("");
                amountInput.setText("");
                reasonInput.setText("");
            }
        });
    }
}
