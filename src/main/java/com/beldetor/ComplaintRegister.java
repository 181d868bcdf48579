/*
 * Sends a free-text complaint and then returns to the home hub. The text is trimmed first; if it
 * is empty, or there is no network, an alert stops the send. Otherwise a ComplaintRegister request
 * carries the fixed type "2" and the text. Status "0" shows the success message and, once that is
 * dismissed, runs the same navigation as the back key. Any other code shows the message as an
 * error and leaves the screen open.
 */
package com.beldetor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norvalia.AsyncLib.CommonRequest;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.InterfaceLib.ResultCallback2;

/**
 * Registers a general complaint (ComplaintRegister, CMP, complaint type 2; type 1 is the
 * per-transaction complaint of ComplaintDialog) and goes back to the support tab.
 */
public class ComplaintRegister extends BaseActivity {
    EditText detailsInput;

    @Override
    public void onBackPressed() {
        // finish comes first, then HomePage is started with FLAG_ACTIVITY_CLEAR_TOP. This brings
        // an existing HomePage in the task to the front and clears the activities above it. It
        // carries the backpage value "support".
        finish();
        Intent intent = new Intent(this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "support");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complaint_register);
        detailsInput = findViewById(R.id.complaint_details);
        Button submitButton = findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes text that is only whitespace count as empty, so it is never sent.
                String details = detailsInput.getText().toString().trim();
                if (details.isEmpty()) {
                    showAlert(ComplaintRegister.this, getString(R.string.plsentercomplaint), R.drawable.error);
                } else if (!isNetworkConnected(ComplaintRegister.this)) {
                    showAlert(ComplaintRegister.this, getString(R.string.checkinternet), R.drawable.error);
                } else {
                    new CommonRequest(ComplaintRegister.this, new ResultCallback2() {
                        @Override
                        public void onResult(String result) {
                            if (StatusHandler.getStatusCode().equals("0")) {
                                showAlertWithCallback(ComplaintRegister.this, StatusHandler.getStatusMessage(), R.drawable.success, () -> onBackPressed());
                            } else {
                                showAlert(ComplaintRegister.this, StatusHandler.getStatusMessage(), R.drawable.error);
                            }
                        }
                    }, "2", details).execute("ComplaintRegister");
                }
            }
        });
    }
}
