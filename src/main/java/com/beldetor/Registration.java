/*
 * Collects the applicant's details in a form, checks a few of them in order, and sends them
 * through CommonRequest with the MemberRegistration method. onCreate binds the fields and fills
 * the state spinner from the state table kept on the device. Submit stops at the first failing
 * check; otherwise it calls register, which reads the state id at the spinner's position and
 * starts the request. The callback reads the shared status code. For "0" it shows a success alert
 * whose callback returns to the hub; for anything else it shows the server's message and leaves
 * the form filled.
 */
package com.beldetor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.norvalia.AsyncLib.CommonRequest;
import com.norvalia.BeansLib.StateBean;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.ResultCallback2;

import java.util.ArrayList;

/**
 * A distributor registers a new member under itself (MemberRegistration, MREG): firm, name,
 * mobile, e-mail, PAN, Aadhaar, state and pincode. The server sends the new member its login.
 */
public class Registration extends BaseActivity {
    EditText firmInput, firstNameInput, lastNameInput, mobileInput, emailInput, panInput, aadharInput, pincodeInput;
    Spinner stateSpinner;
    ArrayList<StateBean> stateList;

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
        setContentView(R.layout.registration);
        firmInput = findViewById(R.id.firm);
        firstNameInput = findViewById(R.id.fname);
        lastNameInput = findViewById(R.id.lname);
        mobileInput = findViewById(R.id.mobile);
        emailInput = findViewById(R.id.email);
        panInput = findViewById(R.id.pancard);
        aadharInput = findViewById(R.id.aadharno);
        pincodeInput = findViewById(R.id.pincode);
        stateSpinner = findViewById(R.id.sState);
        // Read from the local state table. If the table is empty, the spinner is empty and submit
        // is refused below.
        stateList = getStateList(this, DatabaseHelper.stateInfoTable);
        ArrayList<String> stateNames = new ArrayList<>();
        // Same order as stateList, so spinner position n is stateList.get(n).
        for (StateBean state : stateList) {
            stateNames.add(state.getStateName());
        }
        stateSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, stateNames));
        Button submitButton = findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only firm, first name, mobile length and the state list are checked here. Last
                // name, e-mail, PAN, Aadhaar and pincode go as typed.
                if (firmInput.getText().toString().trim().isEmpty()) {
                    showAlert(Registration.this, getString(R.string.plsenterfirm), R.drawable.error);
                } else if (firstNameInput.getText().toString().trim().isEmpty()) {
                    showAlert(Registration.this, getString(R.string.plsenterfname), R.drawable.error);
                } else if (mobileInput.getText().toString().trim().length() != 10) {
                    showAlert(Registration.this, getString(R.string.mobilelength), R.drawable.error);
                } else if (stateList.isEmpty()) {
                    // This check guards the stateList.get call in register, which would fail on an
                    // empty list.
                    showAlert(Registration.this, "Please Select State", R.drawable.error);
                } else if (!isNetworkConnected(Registration.this)) {
                    showAlert(Registration.this, getString(R.string.checkinternet), R.drawable.error);
                } else {
                    register();
                }
            }
        });
    }

    private void register() {
        // The state id comes from the bean at the spinner position, not from the position itself.
        String stateId = String.valueOf(stateList.get(stateSpinner.getSelectedItemPosition()).getStateId());
        // Arguments are positional. The empty strings fill slots for values this form does not
        // collect.
        new CommonRequest(this, new ResultCallback2() {
            @Override
            public void onResult(String result) {
                if (StatusHandler.getStatusCode().equals("0")) {
                    // The success alert's callback runs onBackPressed, which finishes this screen
                    // and reopens the hub.
                    showAlertWithCallback(Registration.this, StatusHandler.getStatusMessage(), R.drawable.success, () -> onBackPressed());
                } else {
                    showAlert(Registration.this, StatusHandler.getStatusMessage(), R.drawable.error);
                }
            }
        }, firstNameInput.getText().toString(), firmInput.getText().toString(), lastNameInput.getText().toString(),
                mobileInput.getText().toString(), emailInput.getText().toString(), "", "", "", panInput.getText().toString(),
                aadharInput.getText().toString(), "", stateId, pincodeInput.getText().toString(), "").execute("MemberRegistration");
    }
}
