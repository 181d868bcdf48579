/*
 * Android screen that enrolls a money-transfer sender and then confirms the enrollment with an
 * OTP. onCreate fills the form, preselects the user's state and wires three network actions:
 * enroll from the register button, and submit or resend the OTP from a separately inflated OTP
 * view. Each action wraps a request string from MrRequestBuilder in a SOAP envelope from basePage
 * and POSTs it to Service.asmx. It then cuts the JSON object out of the reply and branches on
 * MRRESP.STCODE, where 0 means success. senderMobile is shared by all three calls, and the
 * activity reports back to its caller through setResult before finishing.
 */
package com.solritra.ekomoneytransfer;

import com.TelbeVik.StringResourceIds;
import com.TelbeVik.BusModuleDrawables;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalia.AdapterLib.StateSpinnerAdapter;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.StateBean;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.MrRequestBuilder;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.prinefen.MTBeans.BeneficiaryBean;

import org.json.JSONObject;

import java.util.ArrayList;

public class EKORegistration extends EKOBasePage {
    /**
     * Tag used by every Log.d call in the network callbacks below.
     */
    private String logTag = EKORegistration.class.getSimpleName();
    /**
     * Starts as the "mobno" intent extra and is overwritten from the mobile field when register is
     * pressed, so the OTP submit and resend requests use the number as last edited, not
     * necessarily the one passed in.
     */
    String senderMobile="";
    private EditText senderMobileInput,senderFirstNameInput,senderLastNameInput,senderAddress1Input,senderAddress2Input,senderAddress3Input,senderPincodeInput,senderCityInput,otpInput;
    private TextView resendOtpText;
    Button registerButton,cancelButton;
    /**
     * Inflated in onCreate from the OTP layout; its submit, cancel and resend controls are bound
     * there and share otpInput and resendOtpText with the callbacks.
     */
    private View otpView=null;
    /**
     * Dismissed by the OTP cancel and submit paths; this class dereferences it without a null
     * check, so it must be assigned before any of those paths runs.
     */
    private BottomDialog bottomDialog;
    private Spinner stateSpinner;
    private ArrayList<StateBean> stateList;
    private int statusFlag;
    private BasePage basePage;
    /**
     * Returned to the caller as the "Beneficiary" extra on back press; it is created empty in
     * onCreate.
     */
    private ArrayList<BeneficiaryBean> beneficiaryList;
    @Override
    public void onBackPressed() {
        // The caller gets RESULT_OK with the list only when the list holds at least one entry; an
        // empty list yields RESULT_CANCELED with no data.
        if(beneficiaryList.size()>0) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("Beneficiary", beneficiaryList);
            setResult(Activity.RESULT_OK, returnIntent);
        }
        else
            setResult(Activity.RESULT_CANCELED);
        // The result must be set before finish so the caller receives it; super.onBackPressed runs
        // after finish on the same, already finishing, activity.
        finish();
        super.onBackPressed();
    }
   @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, otherwise every lookup returns
        // null.
        setContentView(R.layout.eko_registration_custom_layout);
        senderMobile=getIntent().getStringExtra("mobno");
        stateList=new ArrayList<StateBean>();
        basePage=new BasePage();
        senderMobileInput=(EditText) findViewById(R.id.SenderMob);
        senderFirstNameInput=(EditText) findViewById(R.id.SenderFName);
        senderLastNameInput=(EditText) findViewById(R.id.SenderLName);
        senderAddress1Input=(EditText) findViewById(R.id.SenderAddr1);
        senderAddress2Input=(EditText) findViewById(R.id.SenderAddr2);
        senderAddress3Input=(EditText) findViewById(R.id.SenderAddr3);
        senderPincodeInput=(EditText) findViewById(R.id.SenderPincode);
        senderCityInput=(EditText) findViewById(R.id.SenderCity);
        stateSpinner = findViewById(R.id.senderState);
        registerButton=(Button)findViewById(R.id.bottomDialog_register);
        cancelButton=(Button)findViewById(R.id.bottomDialog_cancel);
        beneficiaryList = new ArrayList<>();
        // Replaces the empty list created a few lines above with the states read from the local
        // state table, which then back the spinner.
        stateList=basePage.getStateList(this, DatabaseHelper.stateInfoTable);
        StateSpinnerAdapter comboAdapter = new StateSpinnerAdapter(
                this, R.layout.listview_raw, stateList);
        comboAdapter.notifyDataSetChanged();
        stateSpinner.setAdapter (comboAdapter);
        boolean flag= false;
        // preselect the user's own state and show its name in address line 3
        for (int i=0;i<stateList.size();i++)
        {
            if(stateList.get(i).getStateId()== StatusHandler.getStateId())
            {
                senderAddress3Input.setText(stateList.get(i).getStateName());
                stateSpinner.setSelection(i);
                flag=true;
            }
            if(flag)
            {
                break;

            }
        }
        // Shows the mobile number from the intent; the user may change it before registering.
        senderMobileInput.setText(senderMobile);
        // The OTP view is built here but not shown; its listeners only act once the view is
        // displayed elsewhere in a dialog.
        try {

            LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            otpView = li.inflate(R.layout.eko_otp_custom_layout, null);
            // This local cancelButton shadows the field of the same name inside this try block;
            // the listener attached after the block goes to the registration form's cancel button.
            Button cancelButton = otpView.findViewById(R.id.bottomDialog_cancel);
            Button submitButton = otpView.findViewById(R.id.bottomDialog_submit);
            otpInput = otpView.findViewById(R.id.benOTP);
            resendOtpText=otpView.findViewById(R.id.resendOTPTxt);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the field means a reopened OTP dialog starts empty.
                    otpInput.setText("");
                    bottomDialog.dismiss();
                }
            });

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String otp=otpInput.getText().toString();
                    String senderFName=senderFirstNameInput.getText().toString();
                    String senderLName=senderLastNameInput.getText().toString();
                    // An empty OTP stops here with an error and sends no request.
                    if(otp.isEmpty() || otp.equals(""))
                    {
                        showErrorDialog(EKORegistration.this,"Kindly Enter OTP");
                    }
                    else {
                        BasePage.showProgress(EKORegistration.this);
                        // First and last names are concatenated directly, with no separator, to
                        // form the name passed with the OTP.
                        String ekoOtpRequest=MrRequestBuilder.buildEscrowOtpRequest(otp,senderMobile,senderFName+senderLName);
                        String soapRequest=basePage.buildSoapEnvelope(ekoOtpRequest,"EKO_SubmitCOTP");
                        // POSTs the SOAP envelope as raw bytes with content type
                        // application/soap+xml; the tag names the remote operation and lets the
                        // request be identified in the networking library.
                        ANRequest.PostRequestBuilder anRequest = AndroidNetworking.post(ApiConfig.getBaseUrl() + "Service.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(soapRequest.getBytes())
                                .setTag("EKO_SubmitCOTP")
                                .setPriority(Priority.HIGH);
                        anRequest.build().getAsString(new StringRequestListener() {
                            @Override
                            public void onError(ANError anError) {
                                // An error code of 0 means there was no HTTP response (for example
                                // a connection failure), so only the detail is logged; otherwise
                                // the code and body are logged as well.
                                if (anError.getErrorCode() != 0) {
                                    Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                                    Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                                    Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                                }
                                // Progress is dismissed on every exit path of the request, here
                                // and in each onResponse branch, so the indicator never stays up
                                // after the call ends.
                                BasePage.dismissProgress();
                                showErrorDialog(EKORegistration.this, getResources().getString(R.string.common_error));
                            }

                            @Override
                            public void onResponse(String response) {
                                Log.d(logTag, response);
                                // Only a non-empty body is parsed. An empty body dismisses the
                                // progress indicator and shows the common error.
                                if(!response.isEmpty()){
                                    try {
                                        // Progress is dismissed before parsing, so a parse failure
                                        // caught below still leaves the indicator closed.
                                        BasePage.dismissProgress();
                                        // the JSON payload is wrapped in the SOAP response
                                        response = response.substring(response.indexOf("{"), response.lastIndexOf("}")+1);
                                        JSONObject jsonObject = new JSONObject(response);
                                        Log.d(logTag, "" + jsonObject);
                                        JSONObject mRespObject = jsonObject.getJSONObject("MRRESP");
                                        // STCODE 0 is success: the OTP field is cleared, the
                                        // dialog closed, and a non-cancelable success dialog shows
                                        // STMSG.
                                        if (mRespObject.getInt("STCODE") == 0) {
                                            otpInput.setText("");
                                            bottomDialog.dismiss();
                                            new AwesomeSuccessDialog(EKORegistration.this)
                                                    .setTitle(ApiConfig.getAppName())
                                                    .setMessage(mRespObject.getString("STMSG"))
                                                    .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                                    .setDialogIconAndColor(BusModuleDrawables.ic_success, R.color.white)
                                                    .setCancelable(false)
                                                    .setPositiveButtonText(getString(StringResourceIds.dialog_ok_button))
                                                    .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                                                    .setPositiveButtonTextColor(R.color.white)
                                                    .setPositiveButtonClick(new Closure() {
                                                @Override
                                                public void exec() {
                                                    // Only pressing OK on the success dialog ends the
                                                    // screen with RESULT_OK, so the user reads the
                                                    // message first.
                                                    setResult(Activity.RESULT_OK);
                                                    finish();
                                                }
                                            })
                                                    .show();
                                        } else
                                        {
                                            // For a non-zero STCODE the server's STMSG is shown,
                                            // and the activity then sets RESULT_OK and finishes
                                            // straight away.
                                            bottomDialog.dismiss();
                                            showErrorDialog(EKORegistration.this,mRespObject.getString("STMSG"));
                                            setResult(Activity.RESULT_OK);
                                            finish();
                                        }
                                    } catch (Exception e) {
                                        // Covers a missing MRRESP, STCODE or STMSG key, malformed
                                        // JSON and the substring failure above; all show the
                                        // common error.
                                        e.printStackTrace();
                                        showErrorDialog(EKORegistration.this, getResources().getString(R.string.common_error));
                                    }
                                } else {
                                    BasePage.dismissProgress();
                                    showErrorDialog(EKORegistration.this, getResources().getString(R.string.common_error));
                                }
                            }
                        });
                    }
                }
            });
            // Asks the server to send a fresh OTP to senderMobile through the ERCOTP customer
            // request.
            resendOtpText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BasePage.showProgress(EKORegistration.this);
                    String ekoCustomerRequest = MrRequestBuilder.buildCustomerRequest("ERCOTP", senderMobile);
                    String soapRequest = basePage.buildSoapEnvelope(ekoCustomerRequest, "EKO_ResendCOTP");
                    ANRequest.PostRequestBuilder anRequest = AndroidNetworking.post(ApiConfig.getBaseUrl() + "Service.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(soapRequest.getBytes())
                            .setTag("EKO_ResendCOTP")
                            .setPriority(Priority.HIGH);
                    anRequest.build().getAsString(new StringRequestListener() {
                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                                Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                                Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            BasePage.dismissProgress();
                            showErrorDialog(EKORegistration.this, getResources().getString(R.string.common_error));
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.d(logTag, response);
                            if(!response.isEmpty()){
                                try {
                                    BasePage.dismissProgress();
                                    // the JSON payload is wrapped in the SOAP response
                                    response = response.substring(response.indexOf("{"), response.lastIndexOf("}")+1);
                                    JSONObject jsonObject = new JSONObject(response);
                                    Log.d(logTag, "" + jsonObject);
                                    JSONObject mRespObject = jsonObject.getJSONObject("MRRESP");
                                    if (mRespObject.getInt("STCODE") == 0) {
                                        // After one successful resend the link is disabled for the
                                        // life of this activity, so a further resend needs the
                                        // screen to be reopened.
                                        resendOtpText.setEnabled(false);
                                    }
                                    // The server message is toasted whatever the STCODE, so the
                                    // user sees both success and failure text.
                                    Toast.makeText(EKORegistration.this, mRespObject.getString("STMSG"), Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showErrorDialog(EKORegistration.this, getResources().getString(R.string.common_error));
                                }
                            } else {
                                BasePage.dismissProgress();
                                showErrorDialog(EKORegistration.this, getResources().getString(R.string.common_error));
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            showErrorDialog(EKORegistration.this, getResources().getString(R.string.common_error));
        }
        // Clears the form and opens EKOMTSend with a slide transition; this activity is not
        // finished, so it stays on the back stack.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                senderMobileInput.setText("");
                senderFirstNameInput.setText("");
                senderLastNameInput.setText("");
                senderAddress1Input.setText("");
                senderAddress2Input.setText("");
                senderAddress3Input.setText("");
                senderPincodeInput.setText("");
                senderCityInput.setText("");
                // Resets the state spinner to its first entry rather than back to the user's
                // preselected state.
                stateSpinner.setSelection(0);
                Intent intent = new Intent(EKORegistration.this, EKOMTSend.class);
                startActivity(intent);
                overridePendingTransition(AnimResources.pull_in_left, AnimResources.push_out_right);
                statusFlag=0;
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are read when the button is pressed, so edits made after onCreate are
                // what get sent.
                String senderFName=senderFirstNameInput.getText().toString();
                String senderLName=senderLastNameInput.getText().toString();
                // The three address lines go to the request builder in this fixed order.
                String[] senderAddress=new String[3];
                senderAddress[0]=senderAddress1Input.getText().toString();
                senderAddress[1]=senderAddress2Input.getText().toString();
                senderAddress[2]=senderAddress3Input.getText().toString();
                String senderPincode=senderPincodeInput.getText().toString();
                String senderCity=senderCityInput.getText().toString();
                senderMobile=senderMobileInput.getText().toString();
                // The checks run in order: mobile present, mobile exactly 10 characters, first
                // name, last name; the first one to fail shows its message, focuses its field and
                // sends nothing. Address, pincode and city are not checked.
                if(senderMobile.isEmpty())
                {
                    showErrorDialog(EKORegistration.this,"Kindly Provide Sender Mobile No.");
                    senderMobileInput.requestFocus();
                }
                else if(senderMobile.length()!=10  )
                {
                    showErrorDialog(EKORegistration.this,"Kindly Provide 10 Digit Sender Mobile No.");
                    senderMobileInput.requestFocus();
                }
                else if(senderFName.isEmpty())
                {
                    showErrorDialog(EKORegistration.this,"Kindly Provide Sender Name");
                    senderFirstNameInput.requestFocus();
                }
                else if(senderLName.isEmpty())
                {
                    showErrorDialog(EKORegistration.this,"Kindly Provide Sender Name");
                    senderLastNameInput.requestFocus();
                }
                else {
                    String merchantId="";
                    try {
                        // With no network connection nothing is sent and no message is shown.
                        if(BasePage.isNetworkConnected(EKORegistration.this)) {
                            BasePage.showProgress(EKORegistration.this);
                            // ECENR enrollment carries mobile, both names, the three address
                            // lines, pincode, city and merchantId, in the argument order the
                            // builder expects.
                            String ekoCustomerRequest = MrRequestBuilder.buildCustomerKycRequest("ECENR", senderMobile, senderFName, senderLName, senderAddress[0], senderAddress[1], senderAddress[2], senderPincode, senderCity,merchantId);
                            // The second argument names the SOAP operation, and it matches the
                            // request tag below.
                            String soapRequest = basePage.buildSoapEnvelope(ekoCustomerRequest, "EKO_CustomerEnroll");
                            ANRequest.PostRequestBuilder anRequest = AndroidNetworking.post(ApiConfig.getBaseUrl() + "Service.asmx")
                                    .setContentType("application/soap+xml")
                                    .addByteBody(soapRequest.getBytes())
                                    .setTag("EKO_CustomerEnroll")
                                    .setPriority(Priority.HIGH);
                            anRequest.build().getAsString(new StringRequestListener() {
                                @Override
                                public void onError(ANError anError) {
                                    if (anError.getErrorCode() != 0) {
                                        Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                                        Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                                        Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                                    } else {
                                        Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                                    }
                                    BasePage.dismissProgress();
                                    showErrorDialog(EKORegistration.this, getResources().getString(R.string.common_error));
                                }

                                @Override
                                public void onResponse(String response) {
                                    Log.d(logTag, response);
                                    // Same unwrapping and STCODE handling as the OTP submit, but a
                                    // failure only shows STMSG and leaves the screen open so the
                                    // user can correct the form and retry.
                                    if(!response.isEmpty()){
                                        try {
                                            BasePage.dismissProgress();
                                            // the JSON payload is wrapped in the SOAP response
                                            response = response.substring(response.indexOf("{"), response.lastIndexOf("}")+1);
                                            JSONObject jsonObject = new JSONObject(response);
                                            Log.d(logTag, "" + jsonObject);
                                            JSONObject mRespObject = jsonObject.getJSONObject("MRRESP");
                                            if (mRespObject.getInt("STCODE") == 0) {
                                                // On success the non-cancelable dialog ends the
                                                // screen with RESULT_OK only when its OK button is
                                                // pressed.
                                                new AwesomeSuccessDialog(EKORegistration.this)
                                                        .setTitle(ApiConfig.getAppName())
                                                        .setMessage(mRespObject.getString("STMSG"))
                                                        .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                                        .setDialogIconAndColor(BusModuleDrawables.ic_success, R.color.white)
                                                        .setCancelable(false)
                                                        .setPositiveButtonText(getString(StringResourceIds.dialog_ok_button))
                                                        .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                                                        .setPositiveButtonTextColor(R.color.white)
                                                        .setPositiveButtonClick(new Closure() {
                                                            @Override
                                                            public void exec() {
                                                                setResult(Activity.RESULT_OK);
                                                                finish();

                                                            }

                                                        })
                                                        .show();
                                            } else
                                                showErrorDialog(EKORegistration.this, mRespObject.getString("STMSG"));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            showErrorDialog(EKORegistration.this, getResources().getString(R.string.common_error));
                                        }
                                    } else {
                                        BasePage.dismissProgress();
                                        showErrorDialog(EKORegistration.this, getResources().getString(R.string.common_error));
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Only exceptions thrown while building or sending the request land here;
                        // they are printed and the user gets no dialog.
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
