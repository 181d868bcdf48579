/*
 * Runs a DTH recharge form with a plan picker. onCreateView registers apiCallback on a
 * RechargeApiClient, binds the views and asks for the operator list, whose reply fills
 * operatorList. Picking an operator in the dialog sets operatorName and operatorCode. Browse Plans
 * hands operatorName, a fixed circle name and the entered number to RechargeBrowsePlansActivity,
 * and onActivityResult copies the amount it returns into the amount field. The recharge button
 * checks the fields, submits with operatorCode and resets the form once the reply is parsed.
 */
package com.torvavan.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvavan.R;
import com.torvavan.RechargeBrowsePlansActivity;
import com.torvavan.apicall.RechargeApiClient;
import com.torvavan.gson.resp.OperatorListResponse;
import com.torvavan.gson.resp.RechargeResponse;
import com.torvavan.utils.ActivityUtils;
import com.torvavan.utils.AppConstants;
import com.torvavan.utils.AppLogger;
import com.torvavan.utils.DialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps browsePlansButton as a field because bindViews attaches browsePlansClickListener to it.
 */
public class DthRechargeFragment extends Fragment {

    View fragmentView;
    private EditText dthNumberInput,operatorInput,amountInput;
    private TextView dthNumberError,operatorError,amountError;
    private TextView rechargeButton;
    TextView browsePlansButton;
    private ScrollView scrollView;

    RechargeApiClient apiClient;
    DialogHelper alertHelper;

    /**
     * Each input gets its own instance, and the id of the view it was built with decides which
     * input and error label go to ActivityUtils.clearError. The typed text is never examined, so
     * clearFields blanking an input also hides that input's error.
     */
    private class ErrorClearWatcher implements TextWatcher {
        private View watchedView;

        private ErrorClearWatcher(View watchedView) {
            this.watchedView = watchedView;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String input = editable.toString();
            int viewId = watchedView.getId();

            if (viewId == R.id.etDTHNo) {
                ActivityUtils.clearError(dthNumberInput, dthNumberError);
            } else if (viewId == R.id.etOperator) {
                ActivityUtils.clearError(operatorInput, operatorError);
            } else if (viewId == R.id.etAmount) {
                ActivityUtils.clearError(amountInput, amountError);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
    }

    public DthRechargeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        fragmentView = inflater.inflate(R.layout.fragment_dth_recharge, container, false);
        // Built ahead of the try block so that its catch can always report through it.
        alertHelper = new DialogHelper(getActivity());

        try {
            // Initialize API client
            apiClient = new RechargeApiClient(getActivity());
            // The listener must be in place before getOperatorList below, or that reply would not
            // reach handleOperatorList.
            apiClient.setListener(apiCallback);

            // Bind views
            bindViews(fragmentView);

            // Load operator list
            apiClient.getOperatorList(AppConstants.GET_OPERATOR_LIST,"1");
        } catch (Exception e) {
            e.printStackTrace();
            alertHelper.showError("" + e.getMessage());
        }

        return fragmentView;
    }

    /**
     * Depth-first walk that empties every EditText under parent at any depth and then hides all
     * three error labels. operatorName, operatorCode and selectedOperatorIndex keep their values,
     * so Browse Plans and the dialog still see the last operator.
     */
    private void clearFields(ViewGroup parent) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = parent.getChildAt(i);

            if (view instanceof EditText) {
                ((EditText) view).setText("");
            }

            // Only groups with children are descended into; an EditText is handled only by the
            // check above.
            if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
                clearFields((ViewGroup) view);
            }
        }
        dthNumberError.setVisibility(View.GONE);
        operatorError.setVisibility(View.GONE);
        amountError.setVisibility(View.GONE);
    }

    /**
     * Handle operator list response
     */
    private void handleOperatorList(String response) {
        try {
            // The reply is an object whose GetOperatorListResult member is read as text and then
            // parsed by Gson into a list of OperatorListResponse.
            org.json.JSONObject jObject = new org.json.JSONObject(response.toString());
            response = jObject.getString("GetOperatorListResult");
            AppLogger.log("onSuccess GetOperatorList DTH resp:", "-" + response.toString());

            Gson gson = new Gson();
            java.lang.reflect.Type type = new TypeToken<List<OperatorListResponse>>() {}.getType();
            // Assigned to the shared field; before this the operator click listener finds it null
            // and opens nothing.
            operatorList = gson.fromJson(response, type);

            // Only the first element counts: its status chooses whether statusMessage is shown,
            // and its operators feed the dialog. An empty array throws at get(0), and the catch
            // shows the error.
            OperatorListResponse objApiResponse = operatorList.get(0);
            if (!objApiResponse.status.equalsIgnoreCase(AppConstants.SUCCESS_STATUS)) {
                alertHelper.showMessage("" + operatorList.get(0).statusMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            alertHelper.showError("" + e.getMessage());
        }
    }

    private void bindViews(View view) {
        try {
            // The status bar helper runs only on API 26 (Android 8.0) and above.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
                ActivityUtils.setLightStatusBar(getActivity());

            // These ids must exist in fragment_dth_recharge; a missing one gives a null field, and
            // the listener calls below then throw into the catch.
            scrollView = (ScrollView) view.findViewById(R.id.scrollView);
            dthNumberInput = (EditText) view.findViewById(R.id.etDTHNo);
            View seperator1 = view.findViewById(R.id.sepDTHNo);
            dthNumberError = (TextView) view.findViewById(R.id.tvErrDTHNo);

            operatorInput = (EditText) view.findViewById(R.id.etOperator);
            View seperator2 = view.findViewById(R.id.sepOperator);
            operatorError = (TextView) view.findViewById(R.id.tvErrOperator);
            amountInput = (EditText) view.findViewById(R.id.etAmount);
            View seperator3 = view.findViewById(R.id.sepAmount);
            amountError = (TextView) view.findViewById(R.id.tvErrAmount);

            rechargeButton = (TextView) view.findViewById(R.id.tvRecharge);
            browsePlansButton = (TextView) view.findViewById(R.id.tvBrowsePlans);

            // A separate watcher per input, each built with the input it watches.
            dthNumberInput.addTextChangedListener(new ErrorClearWatcher(dthNumberInput));
            operatorInput.addTextChangedListener(new ErrorClearWatcher(operatorInput));
            amountInput.addTextChangedListener(new ErrorClearWatcher(amountInput));

            // Set click listeners
            operatorInput.setOnClickListener(operatorClickListener);
            // Browse Plans checks the number and operator before opening the plans screen; the
            // recharge button does the full check and sends the request.
            browsePlansButton.setOnClickListener(browsePlansClickListener);
            rechargeButton.setOnClickListener(rechargeClickListener);
        } catch (Exception e) {
            e.printStackTrace();
            alertHelper.showError("" + e.getMessage());
        }
    }

    View.OnClickListener rechargeClickListener = new View.OnClickListener() {
        // Validation stops at the first empty field, showing its error and scrolling to it. Unlike
        // a length-checked number, any non-empty DTH number passes, so "12" goes through. The
        // request is sent only when all three fields are filled.
        @Override
        public void onClick(View v) {
            try {
                String number = "", operator = "", amount = "";

                if (ActivityUtils.isEmpty(dthNumberInput.getText().toString())) {
                    dthNumberError.setVisibility(View.VISIBLE);
                    ActivityUtils.scrollToView(scrollView, dthNumberInput);
                } else if (ActivityUtils.isEmpty(operatorInput.getText().toString())) {
                    operatorError.setVisibility(View.VISIBLE);
                    ActivityUtils.scrollToView(scrollView, operatorInput);
                } else if (ActivityUtils.isEmpty(amountInput.getText().toString())) {
                    amountError.setVisibility(View.VISIBLE);
                    ActivityUtils.scrollToView(scrollView, amountInput);
                } else {
                    // The operator sent is operatorCode from the dialog, not the operator text,
                    // and the circle is the fixed "Gujarat"; the same circle is sent to the plans
                    // screen.
                    amount = amountInput.getText().toString();
                    operator = operatorCode;
                    number = dthNumberInput.getText().toString();

                    // Process recharge
                    apiClient.processRecharge(AppConstants.PROCESS_RECHARGE, "1", amount, "Gujarat", operator, number);
                }
            } catch (Exception e) {
                e.printStackTrace();
                alertHelper.showError("" + e.getMessage());
            }
        }
    };

    /**
     * Handle recharge response
     */
    private void handleRechargeResponse(String response) {
        try {
            org.json.JSONObject jObject = new org.json.JSONObject(response.toString());
            response = jObject.getString("Process_RechargeResult");
            AppLogger.log("onSuccess processToRecharge resp:", "-" + response.toString());

            Gson gson = new Gson();
            java.lang.reflect.Type type = new TypeToken<List<RechargeResponse>>() {}.getType();
            List<RechargeResponse> responseList = gson.fromJson(response, type);

            // Reads only the first result. A SUCCESS_STATUS match, ignoring case, gives a short
            // toast; any other status opens a message dialog.
            RechargeResponse objApiResponse = responseList.get(0);
            if (objApiResponse.status.equalsIgnoreCase(AppConstants.SUCCESS_STATUS)) {
                Toast.makeText(getActivity(), "" + objApiResponse.statusMessage, Toast.LENGTH_SHORT).show();
            } else {
                alertHelper.showMessage("" + objApiResponse.statusMessage);
            }

            // The form resets after both success and rejection; if parsing throws first, the
            // inputs keep their values.
            ViewGroup formLayout = (ViewGroup) fragmentView.findViewById(R.id.rootView);
            clearFields(formLayout);
        } catch (Exception e) {
            e.printStackTrace();
            alertHelper.showError("" + e.getMessage());
        }
    }

    /**
     * API Response callback handler
     */
    public RechargeApiClient.ResponseCallback apiCallback = new RechargeApiClient.ResponseCallback() {
        // Routes replies by the requestType given when the call was made; types other than the two
        // constants fall through with no effect.
        @Override
        public void onSuccess(int requestType, int statusCode, String response) {
            if (requestType == AppConstants.GET_OPERATOR_LIST) {
                handleOperatorList(response);
            } else if (requestType == AppConstants.PROCESS_RECHARGE) {
                handleRechargeResponse(response);
            }
        }

        // A failed call changes nothing on screen and leaves the inputs as they were.
        @Override
        public void onFailure(int requestType, int statusCode, String response) {
        }
    };

    /**
     * Browse Plans button click listener
     */
    View.OnClickListener browsePlansClickListener = new View.OnClickListener() {
        // Needs only the number and the operator, checked in that order with the same error and
        // scroll handling as the recharge button; the amount may be empty because the plans screen
        // supplies it.
        @Override
        public void onClick(View v) {
            try {
                if (ActivityUtils.isEmpty(dthNumberInput.getText().toString())) {
                    dthNumberError.setVisibility(View.VISIBLE);
                    ActivityUtils.scrollToView(scrollView, dthNumberInput);
                } else if (ActivityUtils.isEmpty(operatorInput.getText().toString())) {
                    operatorError.setVisibility(View.VISIBLE);
                    ActivityUtils.scrollToView(scrollView, operatorInput);
                } else {
                    Intent intent = new Intent(getActivity(), RechargeBrowsePlansActivity.class);
                    intent.putExtra("type", 1);
                    // operatorName is the display name chosen in the dialog, not operatorCode.
                    intent.putExtra("operatorName", operatorName);
                    intent.putExtra("circleName", "Gujarat");
                    intent.putExtra("mobileNo", dthNumberInput.getText().toString().trim());
                    // Request code 1 is what onActivityResult matches to accept the returned
                    // amount.
                    startActivityForResult(intent, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                alertHelper.showError("" + e.getMessage());
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.log("call DTHFrgnt","onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Both RESULT_OK and request code 1 are required; a cancelled plans screen leaves the
        // amount untouched.
        if(resultCode == Activity.RESULT_OK && requestCode == 1) {
            String amount = data.getStringExtra("amount");
            AppLogger.log("call getting","amount:"+amount);
            // Setting the amount also fires the amount watcher, hiding any amount error.
            amountInput.setText(""+amount);
        }
    }
    // Variables for selected values
    String operatorName = "", operatorId = "",operatorCode ="";
    /**
     * -1 until an operator is picked; as the dialog's checked item it shows the list with no item
     * checked.
     */
    int selectedOperatorIndex = -1;

    /**
     * Set by handleOperatorList; only element 0 is read anywhere in the fragment.
     */
    List<OperatorListResponse> operatorList;

    /**
     * Operator input click listener
     */
    View.OnClickListener operatorClickListener = new View.OnClickListener() {
        // Takes focus off the number field and opens the dialog only when the list has arrived and
        // its first entry has at least one operator.
        @Override
        public void onClick(View v) {
            try {
                dthNumberInput.clearFocus();
                if (operatorList != null && operatorList.get(0).operators.size() > 0) {
                    showOperatorDialog("Select Operator", operatorInput, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                alertHelper.showError("" + e.getMessage());
            }
        }
    };



    /**
     * Set text to EditText
     */
    private void setTextValue(EditText input, String value) {
        // Concatenation with "" shows a null value as the text "null" rather than throwing.
        input.setText("" + value);
    }

    /**
     * Only type 1 fills operatorNames; any other type leaves it null, so toArray throws and the
     * catch reports it.
     */
    private void showOperatorDialog(String title, final EditText input, final int type) {
        try {
            AppLogger.log("showListViewDialog", "type-" + type);
            ActivityUtils.hideKeyboard(rechargeButton, getActivity());

            int checkId = 0;
            List<String> operatorNames = null;

            switch (type) {
                case 1:
                    operatorNames = new ArrayList<>();
                    // The previous selection is checked when the dialog reopens; -1 means none.
                    checkId = selectedOperatorIndex;
                    for (int i = 0; i < operatorList.get(0).operators.size(); i++) {
                        operatorNames.add(operatorList.get(0).operators.get(i).operatorName);
                    }
                default:
                    break;
            }

            // The array keeps the order of operators, so a dialog position is also a valid index
            // into operators.
            final CharSequence[] items = operatorNames.toArray(new String[operatorNames.size()]);

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), R.style.MaterialThemeDialog);
            View view = getActivity().getLayoutInflater().inflate(R.layout.view_title_dialog, null);
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvTitle.setText("" + title);
            alertDialog.setCustomTitle(view);

            alertDialog.setSingleChoiceItems(items, checkId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // One tap both picks and dismisses; no confirm step follows.
                    dialog.dismiss();
                    String selectedValue = items[id].toString();
                    AppLogger.log("selected", "-" + selectedValue);

                    switch (type) {
                        case 1:
                            // operatorName, operatorId and operatorCode all come from the same
                            // position; operatorCode (from operatorSearch) is sent with the
                            // recharge, operatorName goes to the plans screen, operatorId is only
                            // logged.
                            selectedOperatorIndex = id;
                            operatorName = selectedValue;
                            operatorId = operatorList.get(0).operators.get(id).operatorId;
                            operatorCode = operatorList.get(0).operators.get(id).operatorSearch;
                            AppLogger.log("-", "Operator-" + operatorName + " Id- " + operatorId);
                            break;
                    }
                    // Filling the operator field triggers its watcher, which hides the operator
                    // error.
                    setTextValue(input, selectedValue);
                }
            });

            AlertDialog alert = alertDialog.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
            alertHelper.showError("" + e.getMessage());
        }
    }
}
