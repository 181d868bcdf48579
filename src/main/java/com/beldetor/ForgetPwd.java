/*
 * Lets a user ask for password recovery by entering a mobile number, an SMS PIN and an optional
 * email. When the button is tapped, the mobile number must be non-empty and exactly ten characters
 * long. MrRequestBuilder then turns the three values into one request string, which is posted as
 * the form field sRequest through the app-wide Volley queue under the tag ForgetPwd_Req. The reply
 * is cut down to its outermost JSON object and its MRRESP status is stored in StatusHandler. Code
 * "0" shows a dialog that finishes the screen, while any other code, a parse failure or a network
 * error shows an error alert. The progress indicator shown before the post is dismissed on each
 * reply path and whenever the screen pauses.
 */
package com.beldetor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.MrRequestBuilder;
import com.norvalia.location.LocationActivity;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Recovery screen built on LocationActivity rather than BaseActivity, so it wires its own back
 * button and crash handler here.
 */
public class ForgetPwd extends LocationActivity {

    /**
     * Bound in onCreate and read only when the button is tapped; only the mobile number is
     * validated, and the PIN and email are sent exactly as typed, even if empty.
     */
    EditText mobileField, smsPinField, emailField;
    Button forgotButton;

    @Override
    public void onBackPressed() {
        finish();
        Intent intent = new Intent(ForgetPwd.this, LoginActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgotpwd);
        // Installs CrashReporter only when the current default handler is not already one, so
        // reopening the screen does not keep replacing it with a new instance.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof com.beldetor.CrashingReport.CrashReporter)) {
            Thread.setDefaultUncaughtExceptionHandler(new com.beldetor.CrashingReport.CrashReporter(this));
        }
        ImageView imgBack = (ImageView) findViewById(R.id.back_img);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        new BaseActivity();

        forgotButton = (Button) findViewById(R.id.btn_forgot);
        mobileField = (EditText) findViewById(R.id.mobileno);
        smsPinField = (EditText) findViewById(R.id.smspin);
        emailField = (EditText) findViewById(R.id.email);

        // The PIN field is forced visible because its value is always included in the recovery
        // request.
        smsPinField.setVisibility(View.VISIBLE);

        forgotButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Read once per tap and captured as final so the same value goes into the request
                // string.
                final String email = emailField.getText().toString();

                // The checks run in order, empty first and then length: "98765" passes the first
                // and fails the second with the ten-digit message. Only the length is checked, not
                // whether the characters are digits.
                if (mobileField.getText().toString().length() == 0) {
                    BasePage.showAlert(ForgetPwd.this, getResources()
                            .getString(R.string.plsentermobileno),
                            R.drawable.error);
                    mobileField.requestFocus();
                    return;
                }
                if (mobileField.getText().toString().length() != 10) {
                    BasePage.showAlert(ForgetPwd.this, getResources().getString(R.string.plsenterdigitmobno),
                            R.drawable.error);
                    mobileField.requestFocus();
                    return;
                }

                try {

                    // From here the progress indicator is dismissed only by the response listener,
                    // the error listener or onPause.
                    BasePage.showProgress(ForgetPwd.this);
                    String revecoverySMSPIN = smsPinField.getText().toString();
                    final String request = MrRequestBuilder.buildForgotPasswordRequest(
                            mobileField.getText().toString(),
                            revecoverySMSPIN, email);

                    // The POST carries no JSON body; its only payload is the form map returned by
                    // getParams below.
                    Request<String> strReq = new StringRequest(Request.Method.POST,
                            "https://www.rechargeservice.example/mRechargeWSA/service.asmx/ForgotPassword",
                            new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            Log.d("ForgetPwd", response);
                            // Cancels any requests still queued under this tag, so replies from
                            // earlier repeated taps that have not yet arrived are discarded once
                            // one reply is handled.
                            AppController.getInstance().getRequestQueue().cancelAll("ForgetPwd_Req");

                            try {
                                // Get the JSONObject
                                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                Log.d("jsonObject", "" + jsonObject);

                                // A reply without an MRRESP object, or with STMSG or STCODE
                                // missing, throws a JSONException that is handled by the same
                                // catch.
                                JSONObject mrResp = jsonObject.getJSONObject("MRRESP");

                                // Stored in the shared StatusHandler and read back right away, so
                                // the dialog shows the values from the latest reply.
                                StatusHandler.setStatusMessage(mrResp.getString("STMSG"));
                                StatusHandler.setStatusCode(mrResp.getString("STCODE"));

                                // "0" is the only success code. Its dialog sets RESULT_OK and
                                // finishes, returning to the caller instead of going through
                                // onBackPressed.
                                if (StatusHandler.getStatusCode().equals("0")) {
                                    BasePage.dismissProgress();
                                    AlertDialog.Builder builder = new AlertDialog.Builder(ForgetPwd.this);
                                    builder.setTitle(R.string.app_name);
                                    builder.setMessage(StatusHandler.getStatusMessage());
                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            setResult(RESULT_OK);
                                            finish();
                                        }
                                    });

                                    AlertDialog alert = builder.create();
                                    alert.show();
                                } else {
                                    BasePage.dismissProgress();
                                    BasePage.showAlert(ForgetPwd.this, StatusHandler.getStatusMessage(),
                                            R.drawable.error);
                                }

                            } catch (Exception e) {
                                BasePage.dismissProgress();
                                e.printStackTrace();
                                Crashlytics.logException(e);
                                BasePage.showAlert(ForgetPwd.this, "ForgetPwd " + getResources().getString(R.string.inconvinience),
                                        R.drawable.error);
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The order of the checks matters: in Volley, NoConnectionError is a
                            // subclass of NetworkError, so it must be tested before the
                            // NetworkError branch or it would get the generic network message.
                            VolleyLog.e("ForgetPwd", "Error: " + error.getMessage());
                            Crashlytics.logException(error);
                            BasePage.dismissProgress();
                            if (error instanceof TimeoutError) {
                                BasePage.showAlert(ForgetPwd.this, "ForgetPwd  " + getResources().getString(R.string.timeout) + " " + getResources().getString(R.string.tryAgain),
                                        R.drawable.error);
                            } else if (error instanceof NoConnectionError) {
                                BasePage.showAlert(ForgetPwd.this, "ForgetPwd  " + getResources().getString(R.string.checkinternet),
                                        R.drawable.error);
                            } else if (error instanceof AuthFailureError) {
                                BasePage.showAlert(ForgetPwd.this, "ForgetPwd  " + getResources().getString(R.string.networkAuth) + " " + getResources().getString(R.string.tryAgain),
                                        R.drawable.error);
                            } else if (error instanceof ServerError) {
                                BasePage.showAlert(ForgetPwd.this, "ForgetPwd  " + getResources().getString(R.string.serverError) + " " + getResources().getString(R.string.tryAgain),
                                        R.drawable.error);
                            } else if (error instanceof NetworkError) {
                                BasePage.showAlert(ForgetPwd.this, "ForgetPwd  " + getResources().getString(R.string.networkError) + " " + getResources().getString(R.string.tryAgain),
                                        R.drawable.error);
                            } else {
                                BasePage.showAlert(ForgetPwd.this, "ForgetPwd  " + getResources().getString(R.string.error_occured) + " " + getResources().getString(R.string.tryAgain),
                                        R.drawable.error);
                            }
                        }
                    }) {

                        @Override
                        protected Map<String, String> getParams() {
                            // Returning some data
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("sRequest", request);
                            return params;
                        }

                    };
                    // Adding request to request queue
                    strReq.setRetryPolicy(new DefaultRetryPolicy(BasePage.requestTimeoutMs,
                            1,
                            1.0f));

                    // The tag must match the one passed to cancelAll in the response listener.
                    AppController.getInstance().addToRequestQueue(strReq, "ForgetPwd_Req");

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        BasePage.dismissProgress();
    }

}
