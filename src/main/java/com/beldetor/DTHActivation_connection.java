/*
 * Books a new DTH connection in two steps that share the offers list. Operators come from
 * getOperatorList with service type "2", box and connection types from string arrays, and states
 * from the local state table. Each spinner position indexes straight into its list. The offers
 * button needs an operator past position 0 and loads offers for the operator, box type and
 * connection type. The submit button checks the offer and customer fields and sends the
 * activation. Status "0" shows the success alert and then leaves through onBackPressed with
 * backpage "home".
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
import com.norvalia.AsyncLib.DthOfferLoader;
import com.norvalia.BeansLib.DthOffer;
import com.norvalia.BeansLib.OperatorItem;
import com.norvalia.BeansLib.StateBean;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.OfferListener;
import com.norvalia.InterfaceLib.ResultCallback2;
import com.beldetor.adapter.ItemDescAdapter;

import java.util.ArrayList;

/**
 * Books a new DTH connection for a customer: the operator, box and connection type pick the
 * offers (DAGOL); an offer and the customer's name, address and contact are then sent as the
 * activation request (DA_TransactionRequest, DATR). Its progress is in the DTH activation report.
 */
public class DTHActivation_connection extends BaseActivity {
    /**
     * Each spinner's positions line up with its list: operators, offers and stateList are read at
     * the selected position. Their adapters must therefore be built from those lists in the same
     * order.
     */
    Spinner operatorSpinner, boxTypeSpinner, connectionTypeSpinner, offerSpinner, stateSpinner;
    EditText firstNameInput, lastNameInput, addressInput, pincodeInput, cityInput, mobileInput, emailInput;
    ArrayList<OperatorItem> operators;
    /**
     * This starts empty, so submit refuses until offers are loaded. Each load replaces the whole
     * list, which keeps it aligned with the offer spinner's adapter.
     */
    ArrayList<DthOffer> offers = new ArrayList<>();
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
        setContentView(R.layout.dth_activation);
        operatorSpinner = findViewById(R.id.operator_spinner);
        boxTypeSpinner = findViewById(R.id.boxtype_spinner);
        connectionTypeSpinner = findViewById(R.id.connectiontype_spinner);
        offerSpinner = findViewById(R.id.offer_spinner);
        stateSpinner = findViewById(R.id.sState);
        firstNameInput = findViewById(R.id.fname);
        lastNameInput = findViewById(R.id.lname);
        addressInput = findViewById(R.id.edt_address);
        pincodeInput = findViewById(R.id.pincode);
        cityInput = findViewById(R.id.city);
        mobileInput = findViewById(R.id.mobile);
        emailInput = findViewById(R.id.email);

        // The offers button rejects operator position 0, so the first entry of this list is never
        // used to load offers.
        operators = getOperatorList(this, "2", "", "");
        ArrayList<String> operatorNames = new ArrayList<>();
        for (OperatorItem operator : operators) {
            operatorNames.add(operator.getServiceName());
        }
        operatorSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, operatorNames));
        boxTypeSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.dth_box_types)));
        connectionTypeSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.dth_connection_types)));
        stateList = getStateList(this, DatabaseHelper.stateInfoTable);
        ArrayList<String> stateNames = new ArrayList<>();
        for (StateBean state : stateList) {
            stateNames.add(state.getStateName());
        }
        stateSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, stateNames));

        Button offersButton = findViewById(R.id.btn_offers);
        offersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the only place the operator choice is checked; submit needs loaded
                // offers, and loading them needs this check to pass.
                if (operatorSpinner.getSelectedItemPosition() < 1) {
                    showAlert(DTHActivation_connection.this, getString(R.string.lbl_operator), R.drawable.error);
                } else if (!isNetworkConnected(DTHActivation_connection.this)) {
                    showAlert(DTHActivation_connection.this, getString(R.string.checkinternet), R.drawable.error);
                } else {
                    loadOffers();
                }
            }
        });
        Button submitButton = findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // offers.isEmpty() is checked first, so an unloaded or empty list gets the same
                // message as choosing position 0, which is not accepted as an offer.
                if (offers.isEmpty() || offerSpinner.getSelectedItemPosition() < 1) {
                    showAlert(DTHActivation_connection.this, getString(R.string.plsselectoffer), R.drawable.error);
                } else if (firstNameInput.getText().toString().trim().isEmpty()) {
                    showAlert(DTHActivation_connection.this, getString(R.string.plsenterfname), R.drawable.error);
                } else if (addressInput.getText().toString().trim().isEmpty()) {
                    showAlert(DTHActivation_connection.this, getString(R.string.plsenteradres), R.drawable.error);
                } else if (mobileInput.getText().toString().trim().length() != 10) {
                    showAlert(DTHActivation_connection.this, getString(R.string.mobilelength), R.drawable.error);
                } else if (stateList.isEmpty()) {
                    showAlert(DTHActivation_connection.this, "Please Select State", R.drawable.error);
                } else if (!isNetworkConnected(DTHActivation_connection.this)) {
                    showAlert(DTHActivation_connection.this, getString(R.string.checkinternet), R.drawable.error);
                } else {
                    activate();
                }
            }
        });
    }

    /**
     * Box and connection type ids are the spinner positions counted from 1. The first array entry
     * is sent as "1" and the second as "2", so the order of each string array fixes its ids.
     */
    private String boxTypeId() {
        return String.valueOf(boxTypeSpinner.getSelectedItemPosition() + 1);
    }

    private String connectionTypeId() {
        return String.valueOf(connectionTypeSpinner.getSelectedItemPosition() + 1);
    }

    private void loadOffers() {
        new DthOfferLoader(this, new OfferListener() {
            @Override
            public void onOffersLoaded(ArrayList<DthOffer> loaded) {
                // Each load replaces offers and the spinner adapter together, which keeps their
                // positions aligned. An empty reply still replaces both, so submit then refuses
                // and the server's message is shown.
                offers = loaded;
                offerSpinner.setAdapter(new ItemDescAdapter(DTHActivation_connection.this, R.layout.listview_raw, offers));
                if (offers.isEmpty()) {
                    showAlert(DTHActivation_connection.this, StatusHandler.getStatusMessage(), R.drawable.error);
                }
            }
        }, operators.get(operatorSpinner.getSelectedItemPosition()).getServiceId(), boxTypeId(), connectionTypeId()).execute("DA_GetOfferList");
    }

    private void activate() {
        // Values are sent in this order: operator id, box type, connection type, offer id, an
        // empty value, "1", then first name, last name, address, pincode, city, state id, mobile
        // and email. All text fields except the checked ones go as typed, untrimmed and possibly
        // empty.
        new CommonRequest(this, new ResultCallback2() {
            @Override
            public void onResult(String result) {
                if (StatusHandler.getStatusCode().equals("0")) {
                    showAlertWithCallback(DTHActivation_connection.this, StatusHandler.getStatusMessage(), R.drawable.success, () -> onBackPressed());
                } else {
                    showAlert(DTHActivation_connection.this, StatusHandler.getStatusMessage(), R.drawable.error);
                }
            }
        }, operators.get(operatorSpinner.getSelectedItemPosition()).getServiceId(), boxTypeId(), connectionTypeId(),
                offers.get(offerSpinner.getSelectedItemPosition()).getOfferId(), "", "1",
                firstNameInput.getText().toString(), lastNameInput.getText().toString(), addressInput.getText().toString(),
                pincodeInput.getText().toString(), cityInput.getText().toString(),
                String.valueOf(stateList.get(stateSpinner.getSelectedItemPosition()).getStateId()),
                mobileInput.getText().toString(), emailInput.getText().toString()).execute("DA_TransactionRequest");
    }
}
