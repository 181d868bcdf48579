/*
 * Builds a recharge form from an operator spinner, a number field and an amount field, then sends
 * the request through postWalletRequest. serviceType, titleRes and numberHintRes are
 * package-private and not final, so a subclass can override them to reuse this layout and flow for
 * another service type. onCreate loads the operators for that type and fills the spinner. The
 * submit handler validates in a fixed order before calling recharge with the chosen operator's
 * getSmsCode value.
 */
package com.beldetor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.BeansLib.OperatorItem;
import com.norvalia.MrRequestBuilder;

import java.util.ArrayList;

/**
 * Mobile recharge (Recharge, PPB): operator (from the service list kept on the device), mobile
 * number and amount. The server's answer is shown and the wallet balance refreshed.
 */
public class Prepaid extends BaseActivity {
    Spinner operatorSpinner;
    EditText numberInput, amountInput;
    ArrayList<OperatorItem> operators;

    /** The service type of the operators offered (1 prepaid mobile). */
    String serviceType() {
        return "1";
    }

    /** The title and the customer-number hint. */
    int titleRes() {
        // Shown in the page title, so overriding it changes the title only.
        return R.string.lbl_prepaid;
    }

    int numberHintRes() {
        return R.string.mobileno;
    }

    @Override
    public void onBackPressed() {
        // Finishes, then returns to the hub with CLEAR_TOP and backpage "home".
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
        setContentView(R.layout.recharge);
        ((TextView) findViewById(R.id.txt_pagetitle)).setText(titleRes());
        operatorSpinner = findViewById(R.id.operator_spinner);
        numberInput = findViewById(R.id.customer_no);
        numberInput.setHint(numberHintRes());
        amountInput = findViewById(R.id.amount);
        // The two empty strings are passed as the remaining filters of getOperatorList.
        operators = getOperatorList(this, serviceType(), "", "");
        ArrayList<String> names = new ArrayList<>();
        // Names are added in list order, so spinner position n maps to operators.get(n).
        for (OperatorItem operator : operators) {
            names.add(operator.getServiceName());
        }
        operatorSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
        Button submitButton = findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 is treated as no operator chosen, so the first list entry is never
                // sent.
                if (operatorSpinner.getSelectedItemPosition() < 1) {
                    showAlert(Prepaid.this, getString(R.string.lbl_operator), R.drawable.error);
                } else if (numberInput.getText().toString().trim().isEmpty()) {
                    showAlert(Prepaid.this, getString(R.string.plsentermobileno), R.drawable.error);
                } else if (amountInput.getText().toString().trim().isEmpty() || Double.parseDouble(amountInput.getText().toString()) <= 0) {
                    showAlert(Prepaid.this, getString(R.string.plsenteramnt), R.drawable.error);
                } else if (!isNetworkConnected(Prepaid.this)) {
                    showAlert(Prepaid.this, getString(R.string.checkinternet), R.drawable.error);
                } else {
                    // Checks run in order, and only the first failing one is reported.
                    recharge(operators.get(operatorSpinner.getSelectedItemPosition()).getSmsCode());
                }
            }
        });
    }

    private void recharge(String operatorCode) {
        // The Runnable passed in clears the number and amount fields when postWalletRequest runs
        // it.
        postWalletRequest(MrRequestBuilder.buildPrepaidPaymentRequest(numberInput.getText().toString(),
                Double.parseDouble(amountInput.getText().toString()), operatorCode), "Recharge", new Runnable() {
            @Override
            public void run() {
                numberInput.setText("");
                amountInput.setText("");
            }
        });
    }
}
