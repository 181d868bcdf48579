/*
 * Collects a new member's signup details, checks them on the device and posts them to the
 * MemberSignup service through Volley. onCreate fills the state spinner from the local database
 * through a StateSpinnerAdapter. When the database has no states, it uses bundled string arrays
 * with a searchable adapter and a name-to-id map instead. callsubmit later takes the state id from
 * whichever source filled the spinner. The submit button runs an ordered chain of field checks and
 * calls callsubmit only if every check passes. A zero status code shows the server message and, on
 * OK, resets the form and returns to LoginActivity; any other outcome shows an alert.
 */
package com.beldetor;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norvalia.AdapterLib.StateSpinnerAdapter;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.MrRequestBuilder;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.BeansLib.StateBean;
import com.norvalia.HelperLib.DatabaseHelper;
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
import com.beldetor.adapter.SearchableArrayAdapter;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class MemberRegistration extends LocationActivity {

    /**
     * Static reference to this activity's member-type label. It keeps the view, and with it the
     * activity, reachable until onDestroy clears it.
     */
    public static TextView memberTypeText;
    EditText firstNameField, lastNameField, mobileField, emailField, firmField, refMobileField, cityField,pincodeField, addressField;
    Button submitButton;

    /**
     * Copied from the fields on each submit click and read by callsubmit when building the
     * request. pincode starts null but is always assigned before callsubmit runs.
     */
    String pincode, firstName = "", lastName= "", mobile= "", email= "", firm= "", city= "",refMobile= "",address= "";
    /**
     * Created with new rather than started by the system. It is used only for getStateList,
     * showProgress and dismissProgress, with this activity passed wherever a context is needed.
     */
    BaseActivity baseActivity;
    /**
     * Holds the database states after onCreate. Its size decides the state source in callsubmit:
     * empty means stateIdMap is used instead.
     */
    ArrayList<StateBean> stateList;
    Spinner stateSpinner;
    StateSpinnerAdapter stateAdapter;
    /**
     * Created only on the fallback path, so it stays null whenever database states exist.
     */
    HashMap<String,String> stateIdMap;
    /**
     * Binds stateList to the spinner and preselects the second entry. Any exception is printed and
     * the spinner is left unchanged.
     */
    public void populateStates() {
        try {
            if(stateList!=null){
                stateAdapter = new StateSpinnerAdapter(MemberRegistration.this, R.layout.listview_raw, stateList);
                stateAdapter.notifyDataSetChanged();
                stateSpinner.setAdapter(stateAdapter);
                stateSpinner.setSelection(1);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    protected void onDestroy() {
        // Clears the static field only while it still points at this activity's view, so a newer
        // instance that has already stored its own label keeps it.
        if (memberTypeText != null && memberTypeText.getContext() == this) {
            memberTypeText = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back always leaves for LoginActivity, finishing this screen first.
        finish();
        Intent intent =new Intent(MemberRegistration.this, LoginActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberregistration);

        memberTypeText = (TextView) findViewById(R.id.enquiry_mtype);
        firstNameField = (EditText) findViewById(R.id.fname);
        lastNameField = (EditText) findViewById(R.id.lname);
        firmField = (EditText) findViewById(R.id.firm);
        emailField = (EditText) findViewById(R.id.email);
        mobileField = (EditText) findViewById(R.id.mobile);
        refMobileField = (EditText) findViewById(R.id.ref_mobile);
        cityField = (EditText) findViewById(R.id.city);
        stateSpinner = (Spinner) findViewById(R.id.sState);
        EditText pancardField = (EditText) findViewById(R.id.pancard);

        submitButton = (Button) findViewById(R.id.btnSubmit);
        pincodeField=(EditText)findViewById(R.id.pincode);
        addressField=(EditText)findViewById(R.id.edt_address);

        baseActivity=new BaseActivity();
        stateList = new ArrayList<StateBean>();
     // getStateList's result replaces the empty list created just above, and a size above zero
     // selects the database path.
     if (((stateList = baseActivity.getStateList(MemberRegistration.this, DatabaseHelper.stateInfoTable)).size()>0)) {
            populateStates();
        } else {
            // No stored states: fall back to the bundled state names and ids
            stateIdMap = new HashMap<>();

            // The two arrays are parallel: states[i] is paired with stateid[i], so stateid needs
            // at least as many entries as states.
            String states[] = this.getResources().getStringArray(R.array.stateOption);
            String stateid[]= this.getResources().getStringArray(R.array.stateID);
            // This local list shadows the field. The field stateList therefore stays empty, and
            // that is what sends callsubmit to the map lookup.
            ArrayList<String> stateList = new ArrayList<String>(Arrays.asList(states));
            SearchableArrayAdapter adapter=new SearchableArrayAdapter(this,R.layout.listview_raw,R.id.desc,stateList);
            stateSpinner.setAdapter(adapter);
            // Preselects the third bundled name.
            stateSpinner.setSelection(2);

            for (int i=0;i<states.length;i++){
                stateIdMap.put(states[i], stateid[i]);

            }

        }

        memberTypeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens MemberTypeDialog through the platform fragment manager each time the label
                // is tapped.
                android.app.FragmentManager fm = getFragmentManager();
                MemberTypeDialog alertDialogFragment = new MemberTypeDialog();
                alertDialogFragment.show(fm, "dialog");
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {

                // Values are captured before validation so callsubmit sends exactly the text that
                // was checked.
                firstName = firstNameField.getText().toString();
                lastName = lastNameField.getText().toString();
                firm = firmField.getText().toString();
                email = emailField.getText().toString();
                mobile = mobileField.getText().toString();
                refMobile = refMobileField.getText().toString();
                city = cityField.getText().toString();
                pincode=pincodeField.getText().toString();
                address=addressField.getText().toString();

                // Checks run in order and stop at the first failure, which shows an alert and
                // focuses that field. For example, an empty firm and an empty mobile report only
                // the firm. Firm, first name, last name, a 10-character mobile, city and pincode
                // are required. Lengths count raw text, so a field holding two spaces is not
                // empty.
                if (firmField.getText().toString().length() == 0) {
                    BasePage.showAlert(MemberRegistration.this, getResources().getString(R.string.plsenterfirm), R.drawable.error);
                    firmField.requestFocus();
                }else if (firstNameField.getText().toString().length() == 0) {
                    BasePage.showAlert(MemberRegistration.this, getResources().getString(R.string.plsenterfname), R.drawable.error);
                    firstNameField.requestFocus();
                }else if (lastNameField.getText().toString().length() == 0) {
                    BasePage.showAlert(MemberRegistration.this, getResources().getString(R.string.plsenterlname), R.drawable.error);
                    lastNameField.requestFocus();   
                }
                else if (mobileField.getText().toString().length() == 0) {
                    BasePage.showAlert(MemberRegistration.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                    mobileField.requestFocus();
                }else if (mobileField.getText().toString().length() != 10) {

                    BasePage.showAlert(MemberRegistration.this, getResources().getString(R.string.mobilelength), R.drawable.error);
                    mobileField.requestFocus();
                }else if (cityField.getText().toString().length() == 0) {
                    BasePage.showAlert(MemberRegistration.this, getResources().getString(R.string.plsentergroup), R.drawable.error);
                    cityField.requestFocus();
                } else if (pincodeField.getText().toString().length() == 0) {
                    BasePage.showAlert(MemberRegistration.this,"Please Enter pincode" , R.drawable.error);
                    pincodeField.requestFocus();
                }else if (refMobileField.getText().toString().length() > 0 &&
                        refMobileField.getText().toString().length() != 10 ) {
                    BasePage.showAlert(MemberRegistration.this, getResources().getString(R.string.mobilelength), R.drawable.error);
                    refMobileField.requestFocus();
                }else if (addressField.getText().toString().length() < 20 && addressField.getText().toString().length() != 0 ) {
                    BasePage.showAlert(MemberRegistration.this, getResources().getString(R.string.plsenteradres), R.drawable.error);
                    addressField.requestFocus();
                }else if (emailField.getText().toString().length() > 0) {
                    Boolean result = BasePage.isValidEmail(email);
                    Log.d("reesult", result.toString());
                    if (result == false) {
                        BasePage.showAlert(MemberRegistration.this, getResources().getString(R.string.plsenteremailformat), R.drawable.error);
                        emailField.requestFocus();
                    }
                    else if(stateSpinner.getSelectedItemPosition()<0){
                        stateSpinner.requestFocus();
                        BasePage.showAlert(MemberRegistration.this, "Please Select State", R.drawable.error);
                    }
                    else{
                        callsubmit();
                    }
                } else if(stateSpinner.getSelectedItemPosition()<0){
                    stateSpinner.requestFocus();
                    BasePage.showAlert(MemberRegistration.this, "Please Select State", R.drawable.error);
                }else{
                    callsubmit();
                }


            }
        });


}

    /**
     * Resolves the state id, shows progress and queues a POST whose single form parameter,
     * sRequest, holds the text MrRequestBuilder builds from the captured fields.
     */
    private void callsubmit() {
        final int stateId;
        // An empty stateList means the bundled arrays fill the spinner, so the selected name is
        // looked up in stateIdMap and a missing or empty id becomes 0. With database states, the
        // spinner position indexes stateList directly, because the adapter was built from that
        // same list.
        if(stateList.size()==0){
            String statename=stateSpinner.getSelectedItem().toString();
            String getstateid = stateIdMap.get(statename);
            if (getstateid != null && !getstateid.equals(""))
                stateId = Integer.parseInt(getstateid);
            else {
                stateId = 0;
            }
        }else {
            stateId = stateList.get(stateSpinner.getSelectedItemPosition()).getStateId();
        }
        try {

            baseActivity.showProgress(MemberRegistration.this);


            // The full URL is the ApiConfig base URL followed by the MemberSignup path.
            String url = ApiConfig.getBaseUrl() + "service.asmx/MemberSignup";

            final String request =MrRequestBuilder.buildFirmRegistrationRequest("MSUP", "3", firm, firstName, lastName, city, mobile, email, refMobile,stateId,pincode,address);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            Log.d("MemberRegistration", response);
                            // Cancels any other requests still queued under the Enquiry_Req tag,
                            // the tag this request was added with.
                            AppController.getInstance().getRequestQueue().cancelAll("Enquiry_Req");

                            try {
                                // The text from the first "{" to the last "}" is parsed, so
                                // anything wrapped around the JSON is ignored. A reply with no
                                // braces makes substring throw, and the catch below handles it.
                                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                Log.d("jsonObject",""+jsonObject);

                                JSONObject jobj = jsonObject.getJSONObject("MRRESP");
                                // The latest status message and code are kept in StatusHandler,
                                // and the branch below reads the code back from there.
                                StatusHandler.setStatusMessage(jobj.getString("STMSG"));
                                StatusHandler.setStatusCode(jobj.getString("STCODE"));
                                // The code is compared as the string "0". Only pressing OK in the
                                // dialog resets the form and leaves the screen.
                                if (StatusHandler.getStatusCode().equals("0")) {
                                    baseActivity.dismissProgress();
                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MemberRegistration.this);
                                    alertDialogBuilder.setTitle(R.string.app_name);
                                    alertDialogBuilder.setMessage(jobj.getString("STMSG"))
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        DialogInterface dialog, int id) {

                                                    // The inputs are emptied and the spinner moved to
                                                    // its first entry before this screen finishes and
                                                    // LoginActivity starts.
                                                    emailField.setText("");
                                                    firmField.setText("");
                                                    firstNameField.setText("");
                                                    lastNameField.setText("");
                                                    mobileField.setText("");
                                                    refMobileField.setText("");
                                                    pincodeField.setText("");
                                                    cityField.setText("");
                                                    firmField.requestFocus();

                                                    stateSpinner.setSelection(0);
                                                    finish();
                                                    Intent intent =new Intent(MemberRegistration.this, LoginActivity.class);
                                                    startActivity(intent);
                                                    overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);

                                                    dialog.dismiss();
                                                }
                                            });
                                    // AlertDialog is cancelable by default, so dismissing it with
                                    // back leaves the form filled and the screen open.
                                    alertDialogBuilder.show();
                                } else {
                                    baseActivity.dismissProgress();
                                    BasePage.showAlert(MemberRegistration.this, StatusHandler.getStatusMessage(), R.drawable.error);

                                }
                            } catch (Exception ex) {
                                // Missing keys or a malformed reply close the progress dialog, are
                                // reported to Crashlytics and show a generic alert.
                                baseActivity.dismissProgress();
                                ex.printStackTrace();
                                Crashlytics.logException(ex);
                                BasePage.showAlert(MemberRegistration.this, "MemberRegistration  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                            }

                        }
                    },

                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            VolleyLog.e("MemberRegistration", "Error: " + error.getMessage());
                            Crashlytics.logException(error);
                            baseActivity.dismissProgress();
                            // NoConnectionError extends NetworkError in Volley, so it must be
                            // tested before NetworkError, or a lost connection would show the
                            // generic network message.
                            if (error instanceof TimeoutError) {
                                BasePage.showAlert(MemberRegistration.this, "MemberRegistration  " + getResources().getString(R.string.timeout) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                            } else if (error instanceof NoConnectionError) {
                                BasePage.showAlert(MemberRegistration.this, "MemberRegistration  " + getResources().getString(R.string.checkinternet), R.drawable.error);
                            } else if (error instanceof AuthFailureError) {
                                BasePage.showAlert(MemberRegistration.this, "MemberRegistration  " + getResources().getString(R.string.networkAuth) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                            } else if (error instanceof ServerError) {
                                BasePage.showAlert(MemberRegistration.this, "MemberRegistration  " + getResources().getString(R.string.serverError) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                            } else if (error instanceof NetworkError) {
                                BasePage.showAlert(MemberRegistration.this, "MemberRegistration  " + getResources().getString(R.string.networkError) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                            } else {
                                BasePage.showAlert(MemberRegistration.this, "MemberRegistration  " + getResources().getString(R.string.error_occured) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                            }

                        }

                    }) {

                // Volley form-encodes these parameters as the POST body.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("sRequest", request);
                    return params;
                }

            };
            // On each retry Volley adds the current timeout times the multiplier, so with one
            // retry and 1.0 the second attempt waits twice as long. For example, 20000 ms first
            // and then 40000 ms.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    BasePage.requestTimeoutMs,
                    1,
                    1.0f));

            // Queued under Enquiry_Req, the same tag the success callback cancels.
            AppController.getInstance().addToRequestQueue(stringRequest, "Enquiry_Req");
        } catch (
                Exception e) {
            // A failure while building or queuing the request is only printed, and the progress
            // dialog shown above stays open.
            e.printStackTrace();
        }
    }
}
