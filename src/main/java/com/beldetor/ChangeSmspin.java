/*
 * Changes the SMS PIN. The submit handler checks in order that the old PIN is given, the new PIN
 * has the configured length, the confirmation matches and a network is present, and stops at the
 * first failure with its message. When all pass it sends the old and new PIN in a ChangeSMSPin
 * request. On status code "0" it stores the new PIN in StatusHandler before the success alert, and
 * dismissing that alert closes the screen with RESULT_OK.
 */
package com.beldetor;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norvalia.AsyncLib.CommonRequest;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.InterfaceLib.ResultCallback2;

/**
 * Changes the SMS PIN (ChangeSMSPin, CHPIN): the old one, the new one twice. On success the session
 * sends the new PIN from then on and the screen closes with RESULT_OK.
 */
public class ChangeSmspin extends BaseActivity {
    EditText oldPinInput, newPinInput, confirmPinInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changesmspin);
        oldPinInput = findViewById(R.id.oldpin);
        newPinInput = findViewById(R.id.newpin);
        confirmPinInput = findViewById(R.id.confirmpin);
        Button submitButton = findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read once per tap. The values are final, so the callback stores
                // exactly the PIN that was sent, even if the field is edited during the request.
                final String oldPin = oldPinInput.getText().toString();
                final String newPin = newPinInput.getText().toString();
                if (oldPin.isEmpty()) {
                    showAlert(ChangeSmspin.this, getString(R.string.plsentersmspin), R.drawable.error);
                } else if (newPin.length() != getResources().getInteger(R.integer.smspin_length)) {
                    showAlert(ChangeSmspin.this, getString(R.string.plsdigitsmspin), R.drawable.error);
                } else if (!newPin.equals(confirmPinInput.getText().toString())) {
                    showAlert(ChangeSmspin.this, getString(R.string.pinnotmatch), R.drawable.error);
                } else if (!isNetworkConnected(ChangeSmspin.this)) {
                    showAlert(ChangeSmspin.this, getString(R.string.checkinternet), R.drawable.error);
                } else {
                    new CommonRequest(ChangeSmspin.this, new ResultCallback2() {
                        @Override
                        public void onResult(String result) {
                            // The result string is ignored; success is read from StatusHandler's
                            // status code.
                            if (StatusHandler.getStatusCode().equals("0")) {
                                // This is stored before the alert is shown, so the new PIN is kept
                                // even if the dialog is never dismissed.
                                StatusHandler.setSmsPwd(newPin);
                                showAlertWithCallback(ChangeSmspin.this, StatusHandler.getStatusMessage(), R.drawable.success, () -> {
                                    setResult(RESULT_OK);
                                    finish();
                                });
                            } else {
                                showAlert(ChangeSmspin.this, StatusHandler.getStatusMessage(), R.drawable.error);
                            }
                        }
                    }, oldPin, newPin).execute("ChangeSMSPin");
                }
            }
        });
    }
}
