/*
 * A mobile recharge form: the user enters a 10-digit number, picks an operator and a circle from
 * dialogs, enters an amount and chooses prepaid or postpaid. onCreateView registers apiCallback
 * and then requests the operator and circle lists; every server reply comes back through that
 * callback, which routes it by request id to one of four handle* methods. When the mobile field
 * loses focus holding 10 characters, a lookup request prefills the operator and circle. The dialog
 * and the lookup both write the shared selection fields at the end of the class, and the recharge
 * and browse-plans listeners read them. Browse plans starts an activity with request code 1, and
 * onActivityResult copies the returned amount into the amount field.
 */
package com.torvavan.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvavan.IdRes;
import com.torvavan.R;
import com.torvavan.RechargeBrowsePlansActivity;
import com.torvavan.ResourceIds;
import com.torvavan.apicall.RechargeApiClient;
import com.torvavan.gson.resp.CircleListResponse;
import com.torvavan.gson.resp.OperatorCircle;
import com.torvavan.gson.resp.OperatorListResponse;
import com.torvavan.gson.resp.RechargeResponse;
import com.torvavan.utils.ActivityUtils;
import com.torvavan.utils.AppConstants;
import com.torvavan.utils.AppLogger;
import com.torvavan.utils.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class MobileRechargeFragment extends Fragment {
    View rootView;
    DialogHelper messageHelper;
    RechargeApiClient apiClient;

    private ScrollView scrollView;
    TextView headerText;
    EditText mobileNoField;
    TextView mobileNoError;
    EditText operatorField;
    TextView operatorError;
    EditText circleField;
    TextView circleError;
    EditText amountField;
    TextView amountError;
    TextView rechargeButton;
    TextView browsePlansButton;
    RadioButton prepaidRadio;
    RadioButton postpaidRadio;

    /**
     * Each list is null until its response arrives, and only element 0 is ever read. Its operators
     * or circles list supplies the dialog entries, and the same positions are used to look up ids.
     */
    List<OperatorListResponse> operatorList;
    List<CircleListResponse> circleList;

    /**
     * Checks the fields in a fixed order (mobile, operator, circle, amount), and the first failure
     * shows its error and scrolls to it. The request sends circleId and operatorCode, which are
     * set by the dialog or by the lookup. The text in the operator and circle fields is only
     * checked for emptiness.
     */
    View.OnClickListener rechargeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // The length is taken untrimmed here, but the focus lookup trims first. So "12345
                // 678 " passes the lookup check (9 characters after trimming fails it) only if the
                // trimmed length is 10, while here all 10 raw characters count.
                if (!ActivityUtils.isEmpty(mobileNoField.getText().toString()) && mobileNoField.getText().toString().length() == 10) {
                    if (ActivityUtils.isEmpty(operatorField.getText().toString())) {
                        operatorError.setVisibility(View.VISIBLE);
                        ActivityUtils.scrollToView(scrollView, operatorField);
                    } else if (ActivityUtils.isEmpty(circleField.getText().toString())) {
                        circleError.setVisibility(View.VISIBLE);
                        ActivityUtils.scrollToView(scrollView, circleField);
                    } else if (ActivityUtils.isEmpty(amountField.getText().toString())) {
                        amountError.setVisibility(View.VISIBLE);
                        ActivityUtils.scrollToView(scrollView, amountField);
                    } else {
                        // The radio state maps to the service code: prepaid sends "0", and
                        // anything else sends "2".
                        String service = "0";
                        if (prepaidRadio.isChecked())
                            service = "0";
                        else
                            service = "2";

                        String amount = amountField.getText().toString();
                        String circle = circleId;
                        String operator = operatorCode;
                        String mobileNo = mobileNoField.getText().toString();

                        apiClient.processRecharge(AppConstants.PROCESS_RECHARGE, service, amount, circle, operator, mobileNo);
                    }
                } else {
                    mobileNoError.setVisibility(View.VISIBLE);
                    // The message resource depends on whether anything was typed. Text of the
                    // wrong length gets frgmt_error_mobileno1, and an empty field gets
                    // frgmt_error_mobileno2.
                    mobileNoError.setText(ActivityUtils.hasValue(mobileNoField.getText().toString()) ?
                            getString(ResourceIds.frgmt_error_mobileno1) : getString(ResourceIds.frgmt_error_mobileno2));
                    ActivityUtils.scrollToView(scrollView, mobileNoField);
                }
            } catch (Exception e) {
                e.printStackTrace();
                messageHelper.showError("" + e.getMessage());
            }
        }
    };
    /**
     * Unlike recharge, this listener checks the stored operatorName and circleName rather than the
     * field text, so only a dialog choice or a successful lookup lets it proceed. Request code 1
     * is the code that onActivityResult matches to read back the chosen amount.
     */
    View.OnClickListener browsePlansClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                if (!ActivityUtils.isEmpty(mobileNoField.getText().toString()) && mobileNoField.getText().toString().length() == 10) {
                    if (ActivityUtils.isEmpty(operatorName)) {
                        operatorError.setVisibility(View.VISIBLE);
                        ActivityUtils.scrollToView(scrollView, operatorField);
                    } else if (ActivityUtils.isEmpty(circleName)) {
                        circleError.setVisibility(View.VISIBLE);
                        ActivityUtils.scrollToView(scrollView, circleField);
                    } else {
                        Intent intent = new Intent(getActivity(), RechargeBrowsePlansActivity.class);
                        intent.putExtra("type", 0);
                        intent.putExtra("operatorName", operatorName);
                        intent.putExtra("circleName", circleName);
                        intent.putExtra("mobileNo", mobileNoField.getText().toString().trim());
                        startActivityForResult(intent, 1);
                    }
                } else {
                    mobileNoError.setVisibility(View.VISIBLE);
                    ActivityUtils.scrollToView(scrollView, mobileNoField);
                }
            } catch (Exception e) {
                e.printStackTrace();
                messageHelper.showError("" + e.getMessage());
            }
        }
    };
    /**
     * clearFocus runs first, so leaving a 10-character number triggers the find-operator lookup
     * before the dialog opens. A null list does nothing. An empty outer list makes get(0) throw,
     * and that exception is caught and shown as an error.
     */
    View.OnClickListener operatorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                mobileNoField.clearFocus();
                if (operatorList != null && operatorList.get(0).operators.size() > 0) {
                    showSelectionDialog(getString(ResourceIds.frgmt_alert_operator), operatorField, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                messageHelper.showError("" + e.getMessage());
            }
        }
    };
    View.OnClickListener circleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                if (circleList != null && circleList.get(0).circles.size() > 0) {
                    showSelectionDialog(getString(ResourceIds.frgmt_alert_circle), circleField, 2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                messageHelper.showError("" + e.getMessage());
            }
        }
    };

    /**
     * Dispatches purely on the request id that was passed to the matching RechargeApiClient call.
     * Ids not listed are ignored, and onFailure is empty, so a failed request leaves all fields
     * and lists unchanged.
     */
    public RechargeApiClient.ResponseCallback apiCallback = new RechargeApiClient.ResponseCallback() {
        @Override
        public void onSuccess(int requestId, int statusCode, String response) {
            if (requestId == AppConstants.GET_OPERATOR_LIST) {
                handleOperatorList(response);
            } else if (requestId == AppConstants.REQ_CIRCLE_LIST) {
                handleCircleList(response);
            } else if (requestId == AppConstants.PROCESS_RECHARGE) {
                handleRechargeResult(response);
            } else if (requestId == AppConstants.REQ_FIND_OPERATOR) {
                handleFindOperatorResult(response);
            }
        }

        @Override
        public void onFailure(int requestId, int statusCode, String response) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mobile_recharge, container, false);
        messageHelper = new DialogHelper(getActivity());
        try {
            apiClient = new RechargeApiClient(getActivity());
            // The listener must be set before the two list requests below, or their responses
            // would have no callback to reach.
            apiClient.setListener(apiCallback);

            bindViews(rootView);

            // Both lists are fetched as soon as the view exists, so the operator and circle
            // dialogs stay disabled until these replies are handled.
            apiClient.getOperatorList(AppConstants.GET_OPERATOR_LIST, "0");
            apiClient.getCircleList(AppConstants.REQ_CIRCLE_LIST, "0");
        } catch (Exception e) {
            e.printStackTrace();
            messageHelper.showError("" + e.getMessage());
        }
        return rootView;
    }

    /**
     * The reply is a JSON object whose "Find_OperatorResult" value is itself a JSON array in
     * string form, and only its first element is parsed. On success, the raw operatorCode is
     * written first as a fallback, with an empty operatorId. Then it is matched case-insensitively
     * against loaded operator names. For example, if resp.operatorCode is "ABC" and entry 3 is
     * named "abc", then operatorIndex becomes 3 and operatorCode becomes that entry's
     * operatorSearch. If the list is not loaded yet, the fallback stays and operatorIndex keeps
     * its old value.
     */
    private void handleFindOperatorResult(String response) {
        try {
            org.json.JSONArray jsonArray;
            org.json.JSONObject jsonResponse = new org.json.JSONObject(response.toString());
            String jsonResult = jsonResponse.getString("Find_OperatorResult");
            AppLogger.log("onSuccess find operator by mobile no resp:", "-" + jsonResult.toString());
            jsonArray = new org.json.JSONArray(jsonResult.toString());
            Gson gson = new Gson();
            OperatorCircle resp = gson.fromJson(jsonArray.get(0).toString(), OperatorCircle.class);

            if (resp != null && resp.status.equalsIgnoreCase(AppConstants.SUCCESS_STATUS)) {
                if (ActivityUtils.hasValue(resp.operatorCode)) {
                    // Setting the field text also fires its FieldTextWatcher, which clears any
                    // visible operator error.
                    operatorField.setText("" + resp.operatorCode);
                    operatorName = resp.operatorCode;
                    operatorId = "";
                    operatorCode = resp.operatorCode;
                }
                // Look the detected operator up in the loaded list to take its id and code
                for (int i = 0; operatorList != null && operatorList.get(0).operators != null && i < operatorList.get(0).operators.size(); i++) {
                    if (operatorList.get(0).operators.get(i).operatorName.equalsIgnoreCase(resp.operatorCode)) {
                        operatorIndex = i;
                        operatorName = resp.operatorCode;
                        operatorId = operatorList.get(0).operators.get(i).operatorId;
                        operatorCode = operatorList.get(0).operators.get(i).operatorSearch;

                        break;
                    }
                }

                // Same pattern for the circle. circleId first takes the raw circleCode, and a
                // case-insensitive name match replaces it with the list entry's circleCode and
                // sets circleIndex.
                if (ActivityUtils.hasValue(resp.circleCode)) {
                    circleField.setText("" + resp.circleCode);
                    circleName = resp.circleCode;
                    circleId = resp.circleCode;
                }
                for (int i = 0; circleList != null && circleList.get(0).circles != null && i < circleList.get(0).circles.size(); i++) {
                    if (circleList.get(0).circles.get(i).circleName.equalsIgnoreCase(resp.circleCode)) {
                        circleIndex = i;
                        circleName = resp.circleCode;
                        circleId = circleList.get(0).circles.get(i).circleCode;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            messageHelper.showError("" + e.getMessage());
        }
    }

    /**
     * The list is stored even when its status is not success; the message is shown but circleList
     * is not reset. The circle dialog can therefore still open if the returned entry has circles.
     */
    private void handleCircleList(String response) {
        try {
            org.json.JSONObject jsonResponse = new org.json.JSONObject(response.toString());
            String jsonResult = jsonResponse.getString("GetCircleListResult");
            AppLogger.log("onSuccess getCircle MobileRecharge resp:", "-" + jsonResult.toString());
            {
                Gson gson = new Gson();
                TypeToken<List<CircleListResponse>> typeResp = new TypeToken<List<CircleListResponse>>() {
                };
                circleList = gson.fromJson(jsonResult, typeResp.getType());

                if (!circleList.get(0).status.equalsIgnoreCase(AppConstants.SUCCESS_STATUS)) {
                    messageHelper.showMessage("" + circleList.get(0).statusMessage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            messageHelper.showError("" + e.getMessage());
        }
    }

    /**
     * Mirrors handleCircleList for operators, reading the "GetOperatorListResult" string. The list
     * is kept even when the status check fails and the message is shown.
     */
    private void handleOperatorList(String response) {
        try {
            org.json.JSONObject jsonResponse = new org.json.JSONObject(response.toString());
            String jsonResult = jsonResponse.getString("GetOperatorListResult");
            AppLogger.log("onSuccess GetOperatorList MobileRecharge resp:", "-" + jsonResult.toString());
            {
                Gson gson = new Gson();
                TypeToken<List<OperatorListResponse>> typeResp = new TypeToken<List<OperatorListResponse>>() {
                };
                operatorList = gson.fromJson(jsonResult, typeResp.getType());

                if (!operatorList.get(0).status.equalsIgnoreCase(AppConstants.SUCCESS_STATUS)) {
                    messageHelper.showMessage("" + operatorList.get(0).statusMessage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            messageHelper.showError("" + e.getMessage());
        }
    }

    private void bindViews(View root) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ActivityUtils.setLightStatusBar(getActivity());
            }
            scrollView = root.findViewById(IdRes.scrollView);
            RadioGroup radioGroup = root.findViewById(IdRes.radioGroup);
            postpaidRadio = root.findViewById(IdRes.rbtnPostpaid);
            prepaidRadio = root.findViewById(IdRes.rbtnPrepaid);
            headerText = root.findViewById(IdRes.tvHeaderTxt);
            mobileNoField = root.findViewById(IdRes.etMobileNo);
            View sepMobileNo = root.findViewById(IdRes.sepMobileNo);
            mobileNoError = root.findViewById(IdRes.tvErrMobileNo);
            operatorField = root.findViewById(IdRes.etOperator);
            View sepOperator = root.findViewById(IdRes.sepOperator);
            operatorError = root.findViewById(IdRes.tvErrOperator);
            circleField = root.findViewById(IdRes.etCircle);
            View sepCircle = root.findViewById(IdRes.sepCircle);
            circleError = root.findViewById(IdRes.tvErrCircle);
            amountField = root.findViewById(IdRes.etAmount);
            View sepAmount = root.findViewById(IdRes.sepAmount);
            amountError = root.findViewById(IdRes.tvErrAmount);
            rechargeButton = root.findViewById(IdRes.tvRecharge);
            browsePlansButton = root.findViewById(IdRes.tvBrowsePlans);

            // Each radio listener acts only when its own button becomes checked. The call with
            // false on the button being unchecked is ignored. Postpaid hides browse plans, so
            // plans can only be browsed in prepaid mode.
            postpaidRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        postpaidRadio.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.black_light));
                        prepaidRadio.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.txt_hint));
                        mobileNoField.setHint(getString(ResourceIds.frgmt_hint_mobileno_postpaid));
                        headerText.setText(getString(ResourceIds.frgmt_mo_recharge_title_postpaid));
                        browsePlansButton.setVisibility(View.GONE);
                    }
                }
            });
            prepaidRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        postpaidRadio.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.txt_hint));
                        prepaidRadio.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.black_light));
                        mobileNoField.setHint(getString(ResourceIds.frgmt_hint_mobileno_prepaid));
                        headerText.setText(getString(ResourceIds.frgmt_mo_recharge_title_prepaid));
                        browsePlansButton.setVisibility(View.VISIBLE);
                    }
                }
            });
            // The lookup runs every time focus leaves with exactly 10 trimmed characters. Tabbing
            // in and out repeats the request, and each reply overwrites the operator and circle
            // state.
            mobileNoField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!hasFocus) {
                        if (mobileNoField.getText().toString().trim().length() == 10) {
                            apiClient.findOperatorByMobile(AppConstants.REQ_FIND_OPERATOR, mobileNoField.getText().toString().trim());
                        }
                    }
                }
            });
            // A single watcher class serves all four fields and tells them apart by the view id it
            // was constructed with.
            mobileNoField.addTextChangedListener(new MobileRechargeFragment.FieldTextWatcher(mobileNoField));
            operatorField.addTextChangedListener(new MobileRechargeFragment.FieldTextWatcher(operatorField));
            circleField.addTextChangedListener(new MobileRechargeFragment.FieldTextWatcher(circleField));
            amountField.addTextChangedListener(new MobileRechargeFragment.FieldTextWatcher(amountField));
            operatorField.setOnClickListener(operatorClickListener);
            circleField.setOnClickListener(circleClickListener);
            browsePlansButton.setOnClickListener(browsePlansClickListener);
            rechargeButton.setOnClickListener(rechargeClickListener);
        } catch (Exception e) {
            e.printStackTrace();
            messageHelper.showError("" + e.getMessage());
        }
    }

    /**
     * Same wrapper format, read from "Process_RechargeResult". A success status shows a toast, and
     * any other status shows a message dialog. The form is cleared in both cases.
     */
    private void handleRechargeResult(String response) {
        try {
            org.json.JSONObject jsonResponse = new org.json.JSONObject(response.toString());
            String jsonResult = jsonResponse.getString("Process_RechargeResult");
            AppLogger.log("onSuccess processToRecharge resp:", "-" + jsonResult.toString());
            {
                Gson gson = new Gson();
                TypeToken<List<RechargeResponse>> typeResp = new TypeToken<List<RechargeResponse>>() {
                };
                List<RechargeResponse> dataObj = gson.fromJson(jsonResult, typeResp.getType());

                if (dataObj.get(0).status.equalsIgnoreCase(AppConstants.SUCCESS_STATUS)) {
                    Toast.makeText(getActivity(), "" + dataObj.get(0).statusMessage, Toast.LENGTH_SHORT).show();
                } else {
                    messageHelper.showMessage("" + dataObj.get(0).statusMessage);
                }
                // Only the views are reset. operatorName, circleId and the other stored selection
                // fields keep their values, and the dialogs will preselect the old indexes.
                ViewGroup rootLayout = rootView.findViewById(IdRes.rootView);
                clearFields(rootLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
            messageHelper.showError("" + e.getMessage());
        }
    }

    private void setFieldText(EditText fieldText, String text) {
        fieldText.setText("" + text);
    }

    /**
     * type 1 builds the operator dialog and type 2 the circle dialog. Any other type leaves
     * dialogList null, so toArray throws, and the exception is caught and shown. The stored index
     * preselects an entry; the initial -1 leaves nothing checked.
     */
    private void showSelectionDialog(String title, final EditText fieldText, final int type) {
        try {
            AppLogger.log("showListViewDailog", "type-" + type);
            final CharSequence[] items;
            int selectIndex = 0;
            List<String> dialogList = null;
            ActivityUtils.hideKeyboard(rechargeButton, getActivity());

            if (type == 1) {
                selectIndex = operatorIndex;

                List<String> listItem = new ArrayList<>();
                for (int i = 0; i < operatorList.get(0).operators.size(); i++) {
                    listItem.add(operatorList.get(0).operators.get(i).operatorName);
                }
                dialogList = listItem;
            } else if (type == 2) {
                selectIndex = circleIndex;

                List<String> listItem = new ArrayList<>();
                for (int i = 0; i < circleList.get(0).circles.size(); i++) {
                    listItem.add(circleList.get(0).circles.get(i).circleName);
                }
                dialogList = listItem;
            }
            // The names are copied into a final array so the click listener can map the tapped
            // position back to its text.
            items = dialogList.toArray(new String[dialogList.size()]);

            final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), R.style.MaterialThemeDialog);
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View v = inflater.inflate(R.layout.view_title_dialog, null);
            TextView tv = (TextView) v.findViewById(IdRes.tvTitle);
            tv.setText("" + title);
            builder.setCustomTitle(v);
            // A tap dismisses at once, with no confirm button. The tapped position indexes the
            // same list that built the items, so the id and code come from the entry whose name
            // was shown. The name is then written into the field.
            builder.setSingleChoiceItems(items, selectIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int indexSelected) {
                    dialogInterface.dismiss();
                    String selected = items[indexSelected].toString();
                    AppLogger.log("selected", "-" + selected);
                    if (type == 1) {
                        operatorIndex = indexSelected;
                        operatorName = selected;
                        operatorId = operatorList.get(0).operators.get(indexSelected).operatorId;
                        // operatorSearch, not operatorId, becomes operatorCode, and operatorCode
                        // is the value sent as the operator in the recharge request.
                        operatorCode = operatorList.get(0).operators.get(indexSelected).operatorSearch;
                        AppLogger.log("-", "Operator-" + operatorName + " Id- " + operatorId);
                    } else if (type == 2) {
                        circleIndex = indexSelected;
                        circleName = selected;
                        circleId = circleList.get(0).circles.get(indexSelected).circleCode;
                        AppLogger.log("-", "Circle-" + circleName + " Id- " + circleId);
                    }

                    setFieldText(fieldText, selected);
                }
            });
            final androidx.appcompat.app.AlertDialog dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            messageHelper.showError("" + e.getMessage());
        }
    }

    /**
     * Only RESULT_OK replies to request code 1, which is browse plans, are used. The "amount"
     * extra is written into the amount field, and its watcher then clears the amount error.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.log("call MobileRechargeFrgnt", "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            String amount = data.getStringExtra("amount");

            AppLogger.log("call getting", "amount:" + amount);
            amountField.setText("" + amount);
        }
    }

    /**
     * Recursively walks the view tree and empties every EditText at any depth, descending only
     * into groups that have children. Each setText("") fires that field's watcher, so the mobile
     * error text is switched to the empty-field resource before all four errors are hidden.
     */
    private void clearFields(ViewGroup layout) {
        int count = layout.getChildCount();

        for (int i = 0; i < count; i++) {
            View view = layout.getChildAt(i);
            if (view instanceof EditText) {
                ((EditText) view).setText("");
            }
            if (view instanceof ViewGroup && (((ViewGroup) view).getChildCount() > 0))
                clearFields((ViewGroup) view);
        }
        mobileNoError.setVisibility(View.GONE);
        operatorError.setVisibility(View.GONE);
        circleError.setVisibility(View.GONE);
        amountError.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Dismisses any progress indicator the API client may still be showing when the fragment
        // is destroyed.
        apiClient.dismissProgress();
        super.onDestroy();
    }

    /**
     * Only afterTextChanged does work. Any edit clears the matching field's error. For the mobile
     * field, it first updates the error text according to whether the trimmed value is empty, so
     * the text is already correct the next time the error appears.
     */
    private class FieldTextWatcher implements TextWatcher {
        private View targetView;

        private FieldTextWatcher(View view) {
            targetView = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String newValue = editable.toString().trim();
            int id = targetView.getId();
            if (id == IdRes.etMobileNo) {
                mobileNoError.setText(ActivityUtils.hasValue(newValue) ? getString(ResourceIds.frgmt_error_mobileno1) : getString(ResourceIds.frgmt_error_mobileno2));
                ActivityUtils.clearError(mobileNoField, mobileNoError);
            } else if (id == IdRes.etOperator) {
                ActivityUtils.clearError(operatorField, operatorError);
            } else if (id == IdRes.etCircle) {
                ActivityUtils.clearError(circleField, circleError);
            } else if (id == IdRes.etAmount) {
                ActivityUtils.clearError(amountField, amountError);
            }
        }
    }

    /**
     * Selection state shared by the dialog, the number lookup and both button listeners. The names
     * and ids stay empty until a choice is made, and an index of -1 means no preselected dialog
     * entry.
     */
    String operatorName = "";
    String operatorId = "";
    String operatorCode = "";
    int operatorIndex = -1;
    String circleName = "";
    String circleId = "";
    int circleIndex = -1;
}
