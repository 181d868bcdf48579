/*
 * Collects a mobile number, an operator and an amount, loads the operator list when the view is
 * created, and submits a recharge request through RechargeApiClient. onCreateView registers
 * apiCallback and requests the operator list. The callback routes each response by request code to
 * handleOperatorList, which stores operatorResponses, or to handleRechargeResult. Tapping the
 * operator field opens a single-choice dialog built from the first entry of operatorResponses, and
 * a pick sets the selected* fields that the recharge click reads. After a recharge response the
 * fields, error labels and selection are reset, while the text watchers pass each field to
 * ActivityUtils.clearError as it is edited.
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
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvavan.IdRes;
import com.torvavan.R;
import com.torvavan.ResourceIds;
import com.torvavan.apicall.RechargeApiClient;
import com.torvavan.gson.resp.OperatorListResponse;
import com.torvavan.gson.resp.RechargeResponse;
import com.torvavan.utils.ActivityUtils;
import com.torvavan.utils.AppConstants;
import com.torvavan.utils.AppLogger;
import com.torvavan.utils.DialogHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SpecialRechargeFragment extends Fragment {
    View rootView;
    EditText mobileNoInput;
    TextView mobileNoError;
    EditText amountInput;
    TextView amountError;
    EditText operatorInput;
    TextView operatorError;
    TextView rechargeButton;
    private ScrollView scrollView;
    /**
     * Null until handleOperatorList parses a response; only element 0 is ever read, and its
     * operators list feeds both the dialog rows and the lookups made after a pick.
     */
    List<OperatorListResponse> operatorResponses;
    DialogHelper dialogHelper;
    RechargeApiClient apiClient;
    /**
     * Empty strings mean no operator is picked. They are set together in the dialog click and
     * reset together after a recharge response. The recharge click checks only selectedOperator,
     * and sends selectedCircleCode, which holds the picked operator's operatorSearch value.
     */
    String selectedOperator = "", selectedOperatorId = "", selectedCircleCode = "";
    /**
     * -1 means nothing is picked and is passed as the checked item to setSingleChoiceItems, so no
     * row starts checked; after a pick it holds the row position, for example 2 for the third row.
     */
    int selectedOperatorIndex = -1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.log("call SpecialRechargeFrgnt", "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 leads to reading an "amount" extra, which
        // is copied into the amount field.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            String payAmount = data.getStringExtra("amount");
            AppLogger.log("call getting", "amount:" + payAmount);
            // The "" + prefix turns a null extra into the text "null" instead of throwing.
            amountInput.setText("" + payAmount);

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_special_recharge, container, false);

        // Created before the try so that the catch block can report errors through it.
        dialogHelper = new DialogHelper(getActivity());
        try {
            apiClient = new RechargeApiClient(getActivity());
            // The listener must be set before any request is sent, or responses would not reach
            // apiCallback.
            apiClient.setListener(apiCallback);

            initViews(rootView);
            // The reply arrives in apiCallback.onSuccess with GET_OPERATOR_LIST and fills
            // operatorResponses; until then, taps on the operator field do nothing.
            apiClient.getOperatorList(AppConstants.GET_OPERATOR_LIST, "3");
        } catch (Exception e) {
            e.printStackTrace();
            // On any exception its message is shown in an error dialog, and the view is still
            // returned.
            dialogHelper.showError("" + e.getMessage());
        }
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Method to initializing view components
     */
    private void initViews(View mView) {
        try {
            // The light status bar is applied only on API 26 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ActivityUtils.setLightStatusBar(getActivity());
            }

            scrollView = (ScrollView) mView.findViewById(IdRes.scrollView);
            mobileNoInput = (EditText) mView.findViewById(IdRes.etMobileNo);
            View sepMobileNo = mView.findViewById(IdRes.sepMobileNo);
            mobileNoError = (TextView) mView.findViewById(IdRes.tvErrMobileNo);

            operatorInput = (EditText) mView.findViewById(IdRes.etOperator);
            View sepOperator = mView.findViewById(IdRes.sepOperator);
            operatorError = (TextView) mView.findViewById(IdRes.tvErrOperator);

            amountInput = (EditText) mView.findViewById(IdRes.etAmount);
            View sepAmount = mView.findViewById(IdRes.sepAmount);
            amountError = (TextView) mView.findViewById(IdRes.tvErrAmount);

            rechargeButton = (TextView) mView.findViewById(IdRes.tvRecharge);
            TextView browsePlans = (TextView) mView.findViewById(IdRes.tvBrowsePlans);
            // Each watcher is given its own field, so that afterTextChanged can branch on that
            // view's id.
            mobileNoInput.addTextChangedListener(new FieldTextWatcher(mobileNoInput));
            operatorInput.addTextChangedListener(new FieldTextWatcher(operatorInput));
            amountInput.addTextChangedListener(new FieldTextWatcher(amountInput));
            operatorInput.setOnClickListener(operatorClickListener);
            rechargeButton.setOnClickListener(rechargeClickListener);
        } catch (Exception e) {
            e.printStackTrace();
            dialogHelper.showError("" + e.getMessage());
        }

    }

    /**
     * Checks run in a fixed order: mobile, then operator, then amount. Only the first failing
     * check shows its error label and scrolls to its field, and in that case nothing is sent. For
     * example, "98765" has length 5, so only the mobile error shows even when the other fields are
     * filled. This check counts characters only.
     */
    View.OnClickListener rechargeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (ActivityUtils.isBlank(mobileNoInput.getText().toString()) || mobileNoInput.getText().toString().length() != 10) {
                    mobileNoError.setVisibility(View.VISIBLE);
                    ActivityUtils.scrollToView(scrollView, mobileNoInput);
                } else if (ActivityUtils.isBlank(selectedOperator)) {
                    operatorError.setVisibility(View.VISIBLE);
                    ActivityUtils.scrollToView(scrollView, operatorInput);
                } else if (ActivityUtils.isBlank(amountInput.getText().toString())) {
                    amountError.setVisibility(View.VISIBLE);
                    ActivityUtils.scrollToView(scrollView, amountInput);
                } else {
                    String amtStr = amountInput.getText().toString();
                    String circleCodeStr = selectedCircleCode;
                    String mobileStr = mobileNoInput.getText().toString();
                    //Hiting Special recharge API
                    apiClient.processRecharge(AppConstants.PROCESS_RECHARGE, "3", amtStr, "", circleCodeStr, mobileStr);
                }
            } catch (Exception e) {
                e.printStackTrace();
                dialogHelper.showError("" + e.getMessage());
            }
        }
    };

    View.OnClickListener operatorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {

                // Clears focus from the mobile field before the dialog appears.
                mobileNoInput.clearFocus();
                // Nothing opens until the operator list has loaded and entry 0 has at least one
                // operator. An empty parsed list makes get(0) throw, and the catch shows the
                // exception message.
                if (operatorResponses != null) {
                    if (operatorResponses.get(0).operators.size() > 0) {
                        showSelectionDialog(getString(ResourceIds.frgmt_alert_operator), operatorInput, 1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                dialogHelper.showError("" + e.getMessage());
            }
        }
    };


    /**
     * Show the list view dailog
     *
     * @param title   represents title dailog
     * @param input   represents input to be updated
     * @param dialogType represents which dailog to be opened
     */

    private void showSelectionDialog(String title, final EditText input, final int dialogType) {
        try {
            AppLogger.log("showListViewDailog", "type-" + dialogType);
            ActivityUtils.hideKeyboard(rechargeButton, getActivity());


            final CharSequence[] items;
            int index = 0;
            List<String> operatorList;
            // Rows are built from operator names in list order, so a row position equals an index
            // into operators, which the click handler relies on.
            if (dialogType == 1) {
                index = selectedOperatorIndex;
                operatorList = new ArrayList<>();
                for (int i = 0; i < operatorResponses.get(0).operators.size(); i++) {
                    operatorList.add(operatorResponses.get(0).operators.get(i).operatorName);
                }

            } else {
                operatorList = null;
            }
            items = operatorList.toArray(new String[operatorList.size()]);
            // The dialog uses a custom title view that carries the given title text.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), com.torvavan.R.style.MaterialThemeDialog);
            View inflatedLayout = getActivity().getLayoutInflater().inflate(com.torvavan.R.layout.view_title_dialog, null);
            TextView tvTitle = (TextView) inflatedLayout.findViewById(com.torvavan.IdRes.tvTitle);
            tvTitle.setText("" + title);
            builder.setCustomTitle(inflatedLayout);

            // On a pick the dialog is dismissed, and the index, name, id and circle code are all
            // read from the same position in operators.
            builder.setSingleChoiceItems(items, index, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    dialog.dismiss();
                    String operatorName = items[item].toString();
                    AppLogger.log("selected", "-" + operatorName);
                    if (dialogType == 1) {
                        selectedOperatorIndex = item;
                        selectedOperator = operatorName;
                        selectedOperatorId = operatorResponses.get(0).operators.get(item).operatorId;
                        selectedCircleCode = operatorResponses.get(0).operators.get(item).operatorSearch;
                        AppLogger.log("-", "Operator-" + selectedOperator + " Id- " + selectedOperatorId);
                    }

                    // Writing the name into the field fires its FieldTextWatcher, which passes the
                    // operator field and its error label to clearError.
                    setFieldText(input, operatorName);

                }

            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            dialogHelper.showError("" + e.getMessage());
        }
    }

    /**
     * Sets the given value as the text of the field.
     *
     * @param editText
     * @param value
     */
    private void setFieldText(EditText editText, String value) {
        // The "" + prefix turns a null value into the text "null".
        editText.setText("" + value);
    }

    /**
     * The response is a JSON object. The text of its "GetOperatorListResult" value is parsed by
     * Gson as an array of OperatorListResponse. A missing key or malformed JSON throws and is
     * shown through showError.
     */
    private void handleOperatorList(String resp) {
        try {
            JSONObject jsonObject = new JSONObject(resp.toString());
            String jsonStr = jsonObject.getString("GetOperatorListResult");
            AppLogger.log("onSuccess GetOperatorList SpecialRecharge resp:", "-" + jsonStr.toString());
            Gson gson = new Gson();
            operatorResponses = gson.fromJson(jsonStr,
                    new TypeToken<List<OperatorListResponse>>() {
                    }.getType());
            // Only entry 0's status is checked, case-insensitively. A non-success status shows its
            // statusMessage, but the parsed list stays in operatorResponses.
            if (!operatorResponses.get(0).status.equalsIgnoreCase(AppConstants.SUCCESS_STATUS)) {
                dialogHelper.showMessage("" + operatorResponses.get(0).statusMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            dialogHelper.showError("" + e.getMessage());

        }
    }

    /**
     * Parses the "Process_RechargeResult" value the same way. A success status gives a short
     * Toast, and any other status gives a message dialog. In both cases the form and selection are
     * then reset, so the next recharge needs a fresh operator pick.
     */
    private void handleRechargeResult(String resp) {
        try {
            JSONObject jsonObject = new JSONObject(resp.toString());
            String jsonStr = jsonObject.getString("Process_RechargeResult");

            AppLogger.log("onSuccess processToRecharge resp:", "-" + jsonStr.toString());
            Gson gson = new Gson();
            List<RechargeResponse> rechargeResults = gson.fromJson(jsonStr,
                    new TypeToken<List<RechargeResponse>>() {
                    }.getType());
            if (rechargeResults.get(0).status.equalsIgnoreCase(AppConstants.SUCCESS_STATUS)) {
                Toast.makeText(getActivity(), "" + rechargeResults.get(0).statusMessage, Toast.LENGTH_SHORT).show();
            } else {
                dialogHelper.showMessage("" + rechargeResults.get(0).statusMessage);
            }
            // The container is looked up inside the inflated layout by IdRes.rootView; clearFields
            // walks it.
            ViewGroup container = (ViewGroup) rootView.findViewById(IdRes.rootView);
            clearFields(container);
            selectedOperator = "";
            selectedOperatorId = "";
            selectedCircleCode = "";
            // Reset to -1 so the next dialog opens with no row checked.
            selectedOperatorIndex = -1;
        } catch (Exception e) {
            e.printStackTrace();
            dialogHelper.showError("" + e.getMessage());

        }
    }

    /**
     * Common method to clear edit field
     *
     * @param container represents container
     */

    private void clearFields(ViewGroup container) {
        // Walks the view tree depth-first, emptying every EditText and descending into each
        // ViewGroup that has children. Emptying a field fires that field's watcher.
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);

            if (child instanceof EditText) {
                ((EditText) child).setText("");
            }

            // Recursive call if the child is a ViewGroup
            if (child instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) child;
                if (group.getChildCount() > 0) {
                    clearFields((ViewGroup) child);
                }
            }
        }

        //clear error messages
        mobileNoError.setVisibility(View.GONE);
        operatorError.setVisibility(View.GONE);
        amountError.setVisibility(View.GONE);
    }

    /**
     * Routes successful responses by request code. Any other code falls through with no effect.
     */
    public RechargeApiClient.ResponseCallback apiCallback = new RechargeApiClient.ResponseCallback() {
        @Override
        public void onSuccess(int requestCode, int statusCode, String responseMsg) {
            if (requestCode == AppConstants.GET_OPERATOR_LIST) {
                handleOperatorList(responseMsg);
            } else if (requestCode == AppConstants.PROCESS_RECHARGE) {
                handleRechargeResult(responseMsg);
            }
        }

        @Override
        public void onFailure(int requestCode, int statusCode, String responseMsg) {
        }
    };

    /**
     * One instance is created per field. afterTextChanged branches on the watched view's id, so a
     * view with any other id is ignored.
     */
    private class FieldTextWatcher implements TextWatcher {
        private View _view;

        private  FieldTextWatcher(View view) {
            _view = view;
        }
        public void afterTextChanged(Editable editable) {
            String text = editable.toString();
            int id = _view.getId();
            if (id == IdRes.etMobileNo) {
                // The wording is chosen from the current content, so that the label already
                // matches the field when the recharge click later shows it: "Enter valid mobile
                // number" if the text hasValue, else "Enter mobile number".
                String mobileErrorStr = ActivityUtils.hasValue(text) ? "Enter valid mobile number" : "Enter mobile number";
                mobileNoError.setText(mobileErrorStr);
                ActivityUtils.clearError(mobileNoInput, mobileNoError);
            } else if (id == IdRes.etOperator) {
                ActivityUtils.clearError(operatorInput, operatorError);
            } else if (id == IdRes.etAmount) {
                ActivityUtils.clearError(amountInput, amountError);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

}
