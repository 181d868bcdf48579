/*
 * Runs a data card recharge form. onCreateView builds a RechargeApiClient, registers apiCallback
 * on it, binds the inputs and then requests the operator list, so the callback is in place before
 * any reply can arrive. Replies come back through apiCallback.onSuccess, which routes them by
 * request type to handleOperatorList or handleRechargeResponse. The parsed operatorList is shared
 * state: tapping the operator field opens a single-choice dialog built from its first entry, and
 * the chosen item's operatorSearch value is kept in operatorCode. The recharge button checks the
 * fields in order, sends the number, amount and operatorCode, and the parsed reply resets the
 * form.
 */
package com.torvavan.fragment;

import android.content.DialogInterface;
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
 * Holds the form views, the API client and the operator selection state; the view fields stay null
 * until bindViews runs from onCreateView.
 */
public class DataCardRechargeFragment extends Fragment {
    View fragmentView;
    private ScrollView scrollView;
    EditText dataCardNumberInput, operatorInput, amountInput;
    TextView dataCardNumberError, operatorError, amountError;
    TextView rechargeButton;

    RechargeApiClient apiClient;
    DialogHelper alertHelper;

    /**
     * One instance is attached to each input, and the id of the view it was built with picks which
     * input and error pair to pass to ActivityUtils.clearError. The text itself is never
     * inspected, so any edit triggers it, including the blanking done by clearFields.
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

            if (viewId == R.id.etDataCardNo) {
                ActivityUtils.clearError(dataCardNumberInput, dataCardNumberError);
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

    public DataCardRechargeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        fragmentView = inflater.inflate(R.layout.fragment_datacard_recharge, container, false);
        // Created before the try block so that the catch below can report any failure through it.
        alertHelper = new DialogHelper(getActivity());

        // An exception from the client, the view binding or the request is shown in an error
        // dialog, and the inflated view is still returned so the fragment has a layout.
        try {
            // Initialize API client
            apiClient = new RechargeApiClient(getActivity());
            // Set before the operator list request below is sent, so that reply reaches
            // apiCallback.
            apiClient.setListener(apiCallback);

            // Bind views
            bindViews(fragmentView);

            // Load operator list
            apiClient.getOperatorList(AppConstants.GET_OPERATOR_LIST,"2");
        } catch (Exception e) {
            e.printStackTrace();
            alertHelper.showError("" + e.getMessage());
        }

        return fragmentView;
    }

    /**
     * Walks the view tree depth first and blanks every EditText at any depth, then hides the three
     * error labels. Operator selection state (operatorCode, selectedOperatorIndex) is left as it
     * was, so the dialog reopens with the earlier choice checked.
     */
    private void clearFields(ViewGroup parent) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = parent.getChildAt(i);

            if (view instanceof EditText) {
                ((EditText) view).setText("");
            }

            // Recurses only into groups that have children; EditText is not a ViewGroup, so it is
            // handled only by the check above.
            if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
                clearFields((ViewGroup) view);
            }
        }
        dataCardNumberError.setVisibility(View.GONE);
        operatorError.setVisibility(View.GONE);
        amountError.setVisibility(View.GONE);
    }

    /**
     * Handle operator list response
     */
    private void handleOperatorList(String response) {
        try {
            // Unwraps the GetOperatorListResult member, which getString returns as text; Gson then
            // parses that text as a list of OperatorListResponse.
            org.json.JSONObject jObject = new org.json.JSONObject(response.toString());
            response = jObject.getString("GetOperatorListResult");
            AppLogger.log("onSuccess GetOperatorList DataCard resp:", "-" + response.toString());

            Gson gson = new Gson();
            java.lang.reflect.Type type = new TypeToken<List<OperatorListResponse>>() {}.getType();
            // Until this assignment operatorList is null and a tap on the operator field does
            // nothing.
            operatorList = gson.fromJson(response, type);

            // Only element 0 is read: its status decides whether statusMessage is shown, and its
            // operators list feeds the selection dialog. An empty array makes get(0) throw, which
            // the catch shows as an error.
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
            // The light status bar is requested only on Android 8.0 (API 26) and later.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
                ActivityUtils.setLightStatusBar(getActivity());

            // Each id must exist in fragment_datacard_recharge; a missing one leaves a null field,
            // and the listener calls below then throw into the catch.
            scrollView = (ScrollView) view.findViewById(R.id.scrollView);
            dataCardNumberInput = (EditText) view.findViewById(R.id.etDataCardNo);
            View seperator1 = view.findViewById(R.id.sepDataCardNo);
            dataCardNumberError = (TextView) view.findViewById(R.id.tvErrDataCardNo);

            operatorInput = (EditText) view.findViewById(R.id.etOperator);
            View seperator2 = view.findViewById(R.id.sepOperator);
            operatorError = (TextView) view.findViewById(R.id.tvErrOperator);
            amountInput = (EditText) view.findViewById(R.id.etAmount);
            View seperator3 = view.findViewById(R.id.sepAmount);
            amountError = (TextView) view.findViewById(R.id.tvErrAmount);

            rechargeButton = (TextView) view.findViewById(R.id.tvRecharge);
            TextView browsePlansButton = (TextView) view.findViewById(R.id.tvBrowsePlans);

            // Each watcher is built with its own input so it can tell which error label to hide.
            dataCardNumberInput.addTextChangedListener(new ErrorClearWatcher(dataCardNumberInput));
            operatorInput.addTextChangedListener(new ErrorClearWatcher(operatorInput));
            amountInput.addTextChangedListener(new ErrorClearWatcher(amountInput));

            // Set click listeners
            operatorInput.setOnClickListener(operatorClickListener);
            rechargeButton.setOnClickListener(rechargeClickListener);
        } catch (Exception e) {
            e.printStackTrace();
            alertHelper.showError("" + e.getMessage());
        }
    }

    /**
     * Recharge button click listener
     */
    View.OnClickListener rechargeClickListener = new View.OnClickListener() {
        // Checks stop at the first failing field, showing only that field's error and scrolling to
        // it. For example, an empty number together with an empty amount shows just the number
        // error. The request goes out only when all checks pass.
        @Override
        public void onClick(View v) {
            try {
                String number = "", operator = "", amount = "";

                if (ActivityUtils.isEmpty(dataCardNumberInput.getText().toString())) {
                    dataCardNumberError.setVisibility(View.VISIBLE);
                    ActivityUtils.scrollToView(scrollView, dataCardNumberInput);
                } else if (dataCardNumberInput.getText().toString().length() != 10) {
                    dataCardNumberError.setVisibility(View.VISIBLE);
                    ActivityUtils.scrollToView(scrollView, dataCardNumberInput);
                } else if (ActivityUtils.isEmpty(operatorInput.getText().toString())) {
                    operatorError.setVisibility(View.VISIBLE);
                    ActivityUtils.scrollToView(scrollView, operatorInput);
                } else if (ActivityUtils.isEmpty(amountInput.getText().toString())) {
                    amountError.setVisibility(View.VISIBLE);
                    ActivityUtils.scrollToView(scrollView, amountInput);
                } else {
                    // The operator sent is operatorCode, set when a dialog item is picked, not the
                    // visible operator text; the circle argument is sent as an empty string.
                    amount = amountInput.getText().toString();
                    operator = operatorCode;
                    number = dataCardNumberInput.getText().toString();

                    // Process recharge
                    apiClient.processRecharge(AppConstants.PROCESS_RECHARGE, "4", amount, "", operator, number);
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

            // Only the first result entry is read. A status equal to SUCCESS_STATUS, ignoring
            // case, gives a short toast; any other status gives a message dialog.
            RechargeResponse objApiResponse = responseList.get(0);
            if (objApiResponse.status.equalsIgnoreCase(AppConstants.SUCCESS_STATUS)) {
                Toast.makeText(getActivity(), "" + objApiResponse.statusMessage, Toast.LENGTH_SHORT).show();
            } else {
                alertHelper.showMessage("" + objApiResponse.statusMessage);
            }

            // Runs after either status, so the inputs are emptied on a rejected recharge too; an
            // exception while parsing skips this and leaves the inputs filled.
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
        // Dispatches on the request type the caller passed to apiClient, so the constants used in
        // onCreateView and the recharge click must match these branches; other types are ignored.
        @Override
        public void onSuccess(int requestType, int statusCode, String response) {
            if (requestType == AppConstants.GET_OPERATOR_LIST) {
                handleOperatorList(response);
            } else if (requestType == AppConstants.PROCESS_RECHARGE) {
                handleRechargeResponse(response);
            }
        }

        // A failed reply leaves the form and its contents unchanged, with nothing shown.
        @Override
        public void onFailure(int requestType, int statusCode, String response) {
        }
    };

    // Variables for selected values
    String operatorName = "", operatorId = "",operatorCode ="";
    /**
     * -1 means no operator chosen yet; passed as the checked item to setSingleChoiceItems, -1
     * shows the list with nothing checked.
     */
    int selectedOperatorIndex = -1;

    /**
     * Null until handleOperatorList parses a reply; only element 0 is ever read.
     */
    List<OperatorListResponse> operatorList;

    /**
     * Operator input click listener
     */
    View.OnClickListener operatorClickListener = new View.OnClickListener() {
        // Takes focus off the number field, and opens the dialog only once the operator list has
        // arrived with at least one operator.
        @Override
        public void onClick(View v) {
            try {
                dataCardNumberInput.clearFocus();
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
        // Concatenating with "" turns a null value into the text "null" instead of throwing.
        input.setText("" + value);
    }

    /**
     * Type 1 is the only value that builds a list; with any other type operatorNames stays null,
     * toArray throws, and the catch shows an error.
     */
    private void showOperatorDialog(String title, final EditText input, final int type) {
        try {
            AppLogger.log("showListViewDailog", "type-" + type);
            ActivityUtils.hideKeyboard(rechargeButton, getActivity());

            int checkId = 0;
            List<String> operatorNames = null;

            switch (type) {
                case 1:
                    operatorNames = new ArrayList<>();
                    // Preselects the last chosen position, so reopening the dialog shows the
                    // previous choice checked.
                    checkId = selectedOperatorIndex;
                    for (int i = 0; i < operatorList.get(0).operators.size(); i++) {
                        operatorNames.add(operatorList.get(0).operators.get(i).operatorName);
                    }
                default:
                    break;
            }

            // Item positions match the positions in operators, which lets the click handler index
            // operators with the same id.
            final CharSequence[] items = operatorNames.toArray(new String[operatorNames.size()]);

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), R.style.MaterialThemeDialog);
            View view = getActivity().getLayoutInflater().inflate(R.layout.view_title_dialog, null);
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvTitle.setText("" + title);
            alertDialog.setCustomTitle(view);

            alertDialog.setSingleChoiceItems(items, checkId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // A single tap both selects and closes the dialog; there is no confirm button.
                    dialog.dismiss();
                    String selectedValue = items[id].toString();
                    AppLogger.log("selected", "-" + selectedValue);

                    switch (type) {
                        case 1:
                            // All selection fields are set from the same position. operatorCode
                            // takes the operatorSearch value, which the recharge request sends,
                            // while operatorId is only logged.
                            selectedOperatorIndex = id;
                            operatorName = selectedValue;
                            operatorId = operatorList.get(0).operators.get(id).operatorId;
                            operatorCode = operatorList.get(0).operators.get(id).operatorSearch;
                            AppLogger.log("-", "Operator-" + operatorName + " Id- " + operatorId);
                           
                            break;
                    }
                    // Writing the name into the field also fires its ErrorClearWatcher, hiding any
                    // operator error.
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
