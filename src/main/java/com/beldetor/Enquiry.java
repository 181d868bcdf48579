/*
 * Collects a membership enquiry from a visitor at the login stage and posts it to the
 * MembershipEnquiry web service. The membership type is chosen in a MemberTypeDialog opened from
 * the type label; the other fields are typed in. Submitting validates the form, builds the request
 * string with MrRequestBuilder and queues a Volley POST through AppController under the tag
 * Enquiry_Req. The response handler cuts the body down to its JSON object and stores the MRRESP
 * status message and code in StatusHandler. It then either thanks the user and clears the form or
 * shows the server's message, and transport errors map to type-specific alerts.
 */
package com.beldetor;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.MrRequestBuilder;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.location.LocationActivity;

import java.util.HashMap;
import java.util.Map;

public class Enquiry extends LocationActivity {
    String membershipType="";
    String firstName="",lastName="",mobile="",email="",firm="",city="",refMobile="";
    EditText firstNameInput,lastNameInput,mobileInput,emailInput,firmInput, refMobileInput,cityInput;
    /**
     * Public and static so code outside this activity can reach the label. Its text is the
     * membership type that gets submitted.
     */
    public static TextView membershipTypeView;
    Button submitButton;
    public static String referralCode="";
    /**
     * Used to show the progress indicator before sending. Each response and error path closes it
     * again through BasePage.dismissProgress.
     */
    BaseActivity activity;


    @Override
    public void onBackPressed() {
            // Back leaves the enquiry and goes to the login screen, not to whatever started this
            // activity.
            finish();
            Intent i = new Intent(Enquiry.this, LoginActivity.class);
            startActivity(i);
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enquiry);

        membershipTypeView= (TextView) findViewById(R.id.enquiry_mtype);

        firstNameInput=(EditText)findViewById(R.id.fname);
        lastNameInput=(EditText)findViewById(R.id.lname);
        firmInput=(EditText)findViewById(R.id.firm);
        emailInput=(EditText)findViewById(R.id.email);
        mobileInput=(EditText)findViewById(R.id.mobile);
        refMobileInput=(EditText)findViewById(R.id.ref_mobile);
        cityInput=(EditText)findViewById(R.id.city);

        submitButton= (Button) findViewById(R.id.btnSubmit);
        activity=new BaseActivity();

        membershipTypeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shows MemberTypeDialog through the platform FragmentManager under the tag
                // dialog.
                FragmentManager fm = getFragmentManager();
                MemberTypeDialog memberTypeDialog = new MemberTypeDialog();
                memberTypeDialog.show(fm , "dialog");
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Field values are copied before validation. The checks below re-read the inputs,
                // but the copies are what gets sent.
                firstName=firstNameInput.getText().toString();
                lastName=lastNameInput.getText().toString();
                firm=firmInput.getText().toString();
                email=emailInput.getText().toString();
                mobile=mobileInput.getText().toString();
                refMobile=refMobileInput.getText().toString();
                city=cityInput.getText().toString();

                membershipType=membershipTypeView.getText().toString();

                // Checks run in a fixed order and stop at the first failure, focusing that input.
                // The order is type, firm, first name, last name, mobile (present and exactly 10
                // characters), then city. The referral mobile comes last and may be empty, but if
                // filled it must be 10 characters. A 9-digit mobile such as 987654321 fails the
                // length check.
                if(membershipTypeView.getText().toString().length()==0){
                    BasePage.showAlert(Enquiry.this,getResources().getString(R.string.plsselectmtype), R.drawable.error);
                    membershipTypeView.requestFocus();
                    return;
                }
                else if(firmInput.getText().toString().length()==0){
                    BasePage.showAlert(Enquiry.this,getResources().getString(R.string.plsenterfirm), R.drawable.error);
                    firmInput.requestFocus();
                    return;
                }
                else if(firstNameInput.getText().toString().length()==0){
                    BasePage.showAlert(Enquiry.this, getResources().getString(R.string.plsenterfname), R.drawable.error);
                    firstNameInput.requestFocus();
                    return;
                }
                else if(lastNameInput.getText().toString().length()==0){
                    BasePage.showAlert(Enquiry.this, getResources().getString(R.string.plsenterlname), R.drawable.error);
                    lastNameInput.requestFocus();
                    return;
                }
                else if(mobileInput.getText().toString().length()==0){
                    BasePage.showAlert(Enquiry.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                    mobileInput.requestFocus();
                    return;
                }
                else if(mobileInput.getText().toString().length()!=10){
                    BasePage.showAlert(Enquiry.this, getResources().getString(R.string.mobilelength), R.drawable.error);
                    mobileInput.requestFocus();
                    return;
                }
                else if(cityInput.getText().toString().length()==0){
                    BasePage.showAlert(Enquiry.this,getResources().getString(R.string.plsentergroup), R.drawable.error);
                    cityInput.requestFocus();
                    return;
                }
                else if(refMobileInput.getText().toString().length()>0 &&
                        refMobileInput.getText().toString().length()!=10){
                    BasePage.showAlert(Enquiry.this,getResources().getString(R.string.mobilelength), R.drawable.error);
                    refMobileInput.requestFocus();
                    return;
                }

                // Email is optional. Only non-empty text goes through BasePage.isValidEmail, and a
                // false result stops the submit.
                if(emailInput.getText().toString().length()>0){
                    Boolean result=BasePage.isValidEmail(email);
                    Log.d("reesult",result.toString());
                    if(!result){
                        BasePage.showAlert(Enquiry.this, getResources().getString(R.string.plsenteremailformat), R.drawable.error);
                        emailInput.requestFocus();
                        return;
                    }
                }

                try{

                    activity.showProgress(Enquiry.this);

                    // The endpoint path is appended to the configured base URL.
                    String url = ApiConfig.getBaseUrl() + "service.asmx/MembershipEnquiry";
                    // The arguments follow buildFirmRegistrationRequest's parameter order (type,
                    // firm, first name, last name, city ...), not the order of the form. Keep them
                    // aligned if either side changes.
                    final String request = MrRequestBuilder.buildFirmRegistrationRequest("MENQ", membershipType, firm, firstName, lastName, city, mobile, email, refMobile, 0, "", "");

                    com.android.volley.toolbox.StringRequest enquiryRequest = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.POST,
                            url, new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("Enquiry", response);
                            // Once this request has answered, cancels any other queued request
                            // carrying the same tag.
                            AppController.getInstance().getRequestQueue().cancelAll("Enquiry_Req");

                            try{
                                // Keeps the text from the first { to the last } inclusive,
                                // dropping any wrapper around the JSON. For
                                // <string>{"MRRESP":{...}}</string>, only the braced part remains.
                                // With no { at all, indexOf gives -1, substring throws, and the
                                // catch below shows the generic apology.
                                String resultJson = response.substring(response.indexOf("{"), response.lastIndexOf("}")+1);
                                org.json.JSONObject obj=new org.json.JSONObject(resultJson);

                                Log.d("jsonObject",""+obj);

                                org.json.JSONObject mrRespObj = obj.getJSONObject("MRRESP");

                                // The status message and code go into the shared StatusHandler
                                // before the code is compared, so they stay readable elsewhere
                                // after this call.
                                StatusHandler.setStatusMessage(mrRespObj.getString("STMSG"));
                                StatusHandler.setStatusCode(mrRespObj.getString("STCODE"));

                                // Code "0" is success; anything else shows the server's message as
                                // an error.
                                if(StatusHandler.getStatusCode().equals("0"))
                                {
                                    BasePage.dismissProgress();
                                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(Enquiry.this);

                                    builder.setTitle(R.string.app_name);
                                    builder.setMessage("Thank you. \n We will get back to you soon");
                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int id) {

                                            // OK resets every field, puts the type label back to
                                            // its default text and focuses the firm field, ready
                                            // for another enquiry.
                                            emailInput.setText("");
                                            firmInput.setText("");
                                            firstNameInput.setText("");
                                            lastNameInput.setText("");
                                            mobileInput.setText("");
                                            refMobileInput.setText("");
                                            membershipTypeView.setText(R.string.mtype);
                                            cityInput.setText("");
                                            firmInput.requestFocus();
                                            dialog.dismiss();
                                        }
                                    });

                                    builder.show();

                                }
                                else{
                                    BasePage.dismissProgress();
                                    BasePage.showAlert(Enquiry.this, StatusHandler.getStatusMessage(), R.drawable.error);
                                }


                            } catch (Exception e) {
                                // Any parsing failure lands here, including a missing MRRESP,
                                // STMSG or STCODE key. Progress is closed, the exception is sent
                                // to Crashlytics and a generic alert is shown.
                                BasePage.dismissProgress();
                                e.printStackTrace();
                                com.crashlytics.android.Crashlytics.logException(e);
                                BasePage.showAlert(Enquiry.this, "Enquiry  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);                               }
                        }

                    }, new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(com.android.volley.VolleyError error) {
                            com.android.volley.VolleyLog.e("Enquiry", "Error: " + error.getMessage());
                            com.crashlytics.android.Crashlytics.logException(error);
                            BasePage.dismissProgress();
                            // NoConnectionError is tested before NetworkError because Volley makes
                            // it a subclass of NetworkError. This order keeps the no-internet
                            // message from being replaced by the general network one.
                            if (error instanceof com.android.volley.TimeoutError) {
                                BasePage.showAlert(Enquiry.this,"Enquiry  " + getResources().getString(R.string.timeout)+ " " + getResources().getString(R.string.tryAgain), R.drawable.error);                            } else if (error instanceof com.android.volley.NoConnectionError) {
                                BasePage.showAlert(Enquiry.this,"Enquiry  " + getResources().getString(R.string.checkinternet), R.drawable.error);                            } else if (error instanceof com.android.volley.AuthFailureError) {
                                BasePage.showAlert(Enquiry.this,"Enquiry  " + getResources().getString(R.string.networkAuth)+ " " + getResources().getString(R.string.tryAgain), R.drawable.error);                            } else if (error instanceof com.android.volley.ServerError) {
                                BasePage.showAlert(Enquiry.this,"Enquiry  " + getResources().getString(R.string.serverError)+ " " + getResources().getString(R.string.tryAgain), R.drawable.error);                            } else if (error instanceof com.android.volley.NetworkError) {
                                BasePage.showAlert(Enquiry.this,"Enquiry  " + getResources().getString(R.string.networkError)+ " " + getResources().getString(R.string.tryAgain), R.drawable.error);                            } else {
                                BasePage.showAlert(Enquiry.this,"Enquiry  " + getResources().getString(R.string.error_occured)+ " " + getResources().getString(R.string.tryAgain), R.drawable.error);                            }
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();
                            params.put("sRequest", request);
                            return params;
                        }
                    };

                    // Uses BasePage.requestTimeoutMs as the timeout, with one retry and a backoff
                    // multiplier of 1. Volley adds timeout times multiplier on retry, so a 30000
                    // ms first attempt is retried with 60000 ms.
                    enquiryRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(
                            BasePage.requestTimeoutMs,
                            1,
                            1));
                    // Tagged Enquiry_Req so the cancelAll in onResponse matches it.
                    AppController.getInstance().addToRequestQueue(enquiryRequest, "Enquiry_Req");

                }
                catch (Exception ex) {
                    // Exceptions while building or queueing the request are only printed.
                    ex.printStackTrace();
                }



            }


        });

    }



}
