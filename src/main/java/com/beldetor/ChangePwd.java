/*
 * Changes the login password. The submit handler checks in order that the old password is given,
 * the new one is given, the confirmation matches and a network is present, and shows the message
 * for the first check that fails. Only when all pass does it send both values in a ChangePassword
 * request. On status code "0" it stores the new password in StatusHandler before the success
 * alert, and dismissing that alert closes the screen with RESULT_OK.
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
 * Changes the login password (ChangePassword, CHPAS): the old one, the new one twice. On success
 * the session sends the new password from then on and the screen closes with RESULT_OK.
 */
public class ChangePwd extends BaseActivity {
    EditText oldPasswordInput, newPasswordInput, confirmPasswordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changepwd);
        oldPasswordInput = findViewById(R.id.oldpwd);
        newPasswordInput = findViewById(R.id.newpwd);
        confirmPasswordInput = findViewById(R.id.confirmpwd);
        Button submitButton = findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read once per tap. The values are final, so the callback stores
                // exactly the password that was sent, even if the field is edited while the
                // request runs.
                final String oldPassword = oldPasswordInput.getText().toString();
                final String newPassword = newPasswordInput.getText().toString();
                if (oldPassword.isEmpty()) {
                    showAlert(ChangePwd.this, getString(R.string.plsenteroldpwd), R.drawable.error);
                } else if (newPassword.isEmpty()) {
                    showAlert(ChangePwd.this, getString(R.string.plsenternewpwd), R.drawable.error);
                } else if (!newPassword.equals(confirmPasswordInput.getText().toString())) {
                    showAlert(ChangePwd.this, getString(R.string.pwdnotmatch), R.drawable.error);
                } else if (!isNetworkConnected(ChangePwd.this)) {
                    showAlert(ChangePwd.this, getString(R.string.checkinternet), R.drawable.error);
                } else {
                    new CommonRequest(ChangePwd.this, new ResultCallback2() {
                        @Override
                        public void onResult(String result) {
                            // The result string is not used; success is judged only by
                            // StatusHandler's status code.
                            if (StatusHandler.getStatusCode().equals("0")) {
                                // This is set before the alert is shown, so the new password is
                                // stored whether or not the dialog is ever dismissed.
                                StatusHandler.setPassword(newPassword);
                                showAlertWithCallback(ChangePwd.this, StatusHandler.getStatusMessage(), R.drawable.success, () -> {
                                    setResult(RESULT_OK);
                                    finish();
                                });
                            } else {
                                showAlert(ChangePwd.this, StatusHandler.getStatusMessage(), R.drawable.error);
                            }
                        }
                    }, oldPassword, newPassword).execute("ChangePassword");
                }
            }
        });
    }
}
