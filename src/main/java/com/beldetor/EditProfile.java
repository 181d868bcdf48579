/*
 * Lets the signed-in user edit profile details and save them to the server. onCreate fills the
 * form from the static values held by StatusHandler, builds the state spinner from a database
 * table and selects the saved state, then wires the back, KYC and save actions. Saving checks the
 * required fields and sends every value through CommonRequest with the action name EditMyProfile.
 * On a zero status code the new values are written back into StatusHandler before returning to
 * HomePage, so later readers of StatusHandler see the edit. The profile image shown is the bundled
 * not-available drawable.
 */
package com.beldetor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.AdapterLib.StateSpinnerAdapter;
import com.norvalia.AsyncLib.CommonRequest;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.BeansLib.StateBean;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.ResultCallback2;
import com.beldetor.CrashingReport.CrashReporter;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class EditProfile extends BaseActivity {
    private EditText firstNameInput, lastNameInput, pincodeInput,
            addressInput, aadharInput, panInput;
    private TextView firmView, kycUpdateView;
    private Spinner stateSpinner;
    /**
     * Working copies of the profile values. They are filled from StatusHandler in onCreate and
     * overwritten from the inputs on each save, so the success callback writes back exactly what
     * was sent.
     */
    private String firmName, firstName, lastName, address, aadharNumber, panNumber, pincode;

    ImageView profilePic;
    /**
     * States backing the spinner. Spinner positions index straight into this list when saving, so
     * it must stay the same list that was given to the adapter.
     */
    ArrayList<StateBean> stateList;
    StateSpinnerAdapter stateAdapter;



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        // Finishes this screen and reopens HomePage with backpage set to profile. CLEAR_TOP brings
        // an existing HomePage forward and drops the activities above it instead of stacking a new
        // one. The save path passes home and sets no flag.
        finish();
        Intent i = new Intent(EditProfile.this, HomePage.class);
        i.putExtra("backpage", "profile");
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editprofile);
        initPage();
        getResources().getString(R.string.editprofile);


        ImageView mImgBack = findViewById(R.id.back_img);
        mImgBack.setOnClickListener(new View.OnClickListener()
                                    {
                                        public void onClick(View v)
                                        {
                                            // The back icon takes the same exit route as the
                                            // system back key.
                                            onBackPressed();
                                        }
                                    }
        );

        profilePic = (ImageView) findViewById(R.id.profile_pic);
        firmView = (TextView) findViewById(R.id.editpro_firm);
        firstNameInput = (EditText) findViewById(R.id.editpro_fname);
        lastNameInput = (EditText) findViewById(R.id.editpro_lname);
        addressInput = (EditText) findViewById(R.id.editpro_address1);
        panInput = (EditText) findViewById(R.id.pancard);
        aadharInput = (EditText) findViewById(R.id.aadharno);
        pincodeInput = (EditText) findViewById(R.id.pincode);
        stateSpinner = (Spinner) findViewById(R.id.sState);
        Button editpro_btn = (Button) findViewById(R.id.btn_editpro);
        kycUpdateView = (TextView) findViewById(R.id.kycupdate);

        firmName = StatusHandler.getFirmName();
        firstName = StatusHandler.getFirstName();
        lastName = StatusHandler.getLastName();
        address = StatusHandler.getAddress();
        aadharNumber = StatusHandler.getAadharNo();
        panNumber = StatusHandler.getPanNo();
        pincode = StatusHandler.getPincode();

        firmView.setText(firmName);
        firstNameInput.setText(firstName);
        lastNameInput.setText(lastName);
        addressInput.setText(address);
        aadharInput.setText(aadharNumber);
        panInput.setText(panNumber);
        pincodeInput.setText(pincode);


        stateList = new ArrayList<StateBean>();
        stateList = getStateList(EditProfile.this, DatabaseHelper.stateInfoTable);
        populateStates();

        // Finds the first state whose id equals the saved state id and selects its position. A
        // match at index 3 breaks out and selects position 3. If no entry matches, stateIndex
        // stays 0 and the first state is selected.
        boolean isStateEqual = false;
        int stateIndex = 0;
        for (int istate = 0; istate < stateList.size(); istate++) {

            if (stateList.get(istate).getStateId() == StatusHandler.getStateId())
            {
                isStateEqual = true;
                stateIndex = istate;
            }

            if (isStateEqual)
                break;
        }

        stateSpinner.setSelection(stateIndex);

        // Opens the KYC upload screen on top of this one without finishing it, so pressing back
        // returns here.
        kycUpdateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent newIntent = new Intent(EditProfile.this, New_KYCUpload.class);
                startActivity(newIntent);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });

        editpro_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The firm is read from a TextView that is only displayed here. It is sent as
                // shown and is never written back to StatusHandler.
                firmName = firmView.getText().toString();
                firstName = firstNameInput.getText().toString();
                lastName = lastNameInput.getText().toString();
                address = addressInput.getText().toString();
                aadharNumber = aadharInput.getText().toString();
                panNumber = panInput.getText().toString();
                pincode = pincodeInput.getText().toString();


                // Only first name, last name and address are required, checked in that order, with
                // focus moved to the first empty one. Aadhaar, PAN and pincode are sent as typed,
                // even when empty.
                if (firstName.length() == 0) {
                    BasePage.showAlert(EditProfile.this, getResources().getString(R.string.plsenterfname), R.drawable.error);
                    firstNameInput.requestFocus();
                    return;
                } else if (lastName.length() == 0) {
                    BasePage.showAlert(EditProfile.this, getResources().getString(R.string.plsenterlname), R.drawable.error);
                    lastNameInput.requestFocus();
                    return;
                } else if (address.length() == 0) {
                    BasePage.showAlert(EditProfile.this, getResources().getString(R.string.plsenteradres), R.drawable.error);
                    addressInput.requestFocus();
                    return;
                }
                else
                {

                    // The spinner's adapter wraps stateList, so the selected position maps to the
                    // same index in the list. stateId is final so the callback below can use it.
                    int pos_state = stateSpinner.getSelectedItemPosition();
                    final int stateId = stateList.get(pos_state).getStateId();

                    try {
                        // When offline, no request is made and only an alert is shown.
                        if (BasePage.isNetworkConnected(EditProfile.this)) {
                            // Values after the callback are passed in this order: firm, first
                            // name, last name, address, Aadhaar, PAN, pincode, then the state id
                            // as a string. execute receives the action name EditMyProfile.
                            new CommonRequest(EditProfile.this, new ResultCallback2() {
                                @Override
                                public void onResult(String result) {
                                    // The outcome is read from StatusHandler's status code, not
                                    // from result. "0" means success; any other code shows the
                                    // stored status message as an error.
                                    if (StatusHandler.getStatusCode().equals("0")) {

                                        AlertDialog.Builder builder = new AlertDialog.Builder(EditProfile.this);
                                        builder.setTitle(R.string.app_name);
                                        builder.setMessage(StatusHandler.getStatusMessage());
                                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // OK finishes this screen and opens HomePage with
                                                // backpage set to home.
                                                finish();
                                                Intent i = new Intent(EditProfile.this, HomePage.class);
                                                i.putExtra("backpage", "home");
                                                startActivity(i);
                                                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                            }
                                        });

                                        // These writes happen before the dialog is shown, so
                                        // StatusHandler holds the new values whether or not the
                                        // user taps OK. The firm name is not written back.
                                        StatusHandler.setFirstName(firstName);
                                        StatusHandler.setLastName(lastName);
                                        StatusHandler.setAddress(address);
                                        StatusHandler.setAadharNo(aadharNumber);
                                        StatusHandler.setPanNo(panNumber);
                                        StatusHandler.setStateId(stateId);
                                        StatusHandler.setState(stateList);
                                        StatusHandler.setPincode(pincode);

                                        AlertDialog dialog = builder.create();
                                        dialog.show();
                                    } else {
                                        BasePage.showAlert(EditProfile.this, StatusHandler.getStatusMessage(), R.drawable.error);
                                    }
                                }
                            }, firmName , firstName, lastName, address, aadharNumber, panNumber, pincode, "" + stateId).execute("EditMyProfile");
                        } else {
                            BasePage.showAlert(EditProfile.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        }

                    } catch (Exception e) {
                        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(EditProfile.this));
                    }


                }

            }
        });


        // Loads the bundled not-available drawable into the profile image, skipping the memory and
        // network caches and resizing the bitmap to fit the view. The same drawable also serves as
        // the placeholder.
        RequestCreator creator = Picasso.get().load(R.drawable.profileimagenotavailable);
        creator.memoryPolicy(MemoryPolicy.NO_CACHE);
        creator.networkPolicy(NetworkPolicy.NO_CACHE);
        creator.fit();
        creator.placeholder(R.drawable.profileimagenotavailable);
        creator.into(profilePic);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the progress indicator BasePage shows for requests, so it does not stay up
        // while this screen is paused.
        BasePage.dismissProgress();
    }

    /**
     * Binds stateList to the spinner through StateSpinnerAdapter, using the listview_raw row
     * layout. A null list leaves the spinner without an adapter, and any exception is printed
     * rather than thrown.
     */
    public void populateStates() {
        try {
            if (stateList != null) {
                stateAdapter = new StateSpinnerAdapter(EditProfile.this, R.layout.listview_raw, stateList);
                stateAdapter.notifyDataSetChanged();
                stateSpinner.setAdapter(stateAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
