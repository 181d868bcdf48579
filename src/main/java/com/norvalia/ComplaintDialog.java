/*
 * A dialog fragment for filing a complaint against one recharge. It shows the transaction number
 * and mobile number and offers a fixed list of remarks in a spinner. Submit sends a CommonRequest
 * for ComplaintRegister. The two values travel in the arguments bundle, so a recreated dialog can
 * restore them. onCreateView must bind the views before onActivityCreated wires the listeners, and
 * the fragment lifecycle guarantees that order.
 */
package com.norvalia;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalia.AsyncLib.CommonRequest;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.CustomSpinners.CustomSpinner;
import com.norvalia.InterfaceLib.ResultCallback2;
import com.TelbeVik.BusModuleDrawables;
import com.TelbeVik.StringResourceIds;
import com.TelbeVik.ViewIds;

@SuppressLint("ValidFragment")
public class ComplaintDialog extends DialogFragment {

    Context context;
    Button submitButton;
    TextView trnNoView, mobileNoView;
    CustomSpinner remarkSpinner;
    String trnNo, mobileNo;
    /**
     * Holds the last real remark picked; it stays empty if none was chosen, and picking the
     * placeholder leaves it unchanged.
     */
    String selectedRemark = "";

    /**
     * Fills the fields for immediate use and also stores both values under "trnno" and "mobile",
     * the keys onActivityCreated reads back.
     */
    public ComplaintDialog(Context context, String trnno, String mobile) {
        this.context = context;
        trnNo = trnno;
        mobileNo = mobile;
        Bundle args = new Bundle();
        args.putString("trnno", trnno);
        args.putString("mobile", mobile);
        setArguments(args);
    }

    /**
     * Used by the framework when it recreates the dialog (rotation, process restore); the values
     * then come back from the arguments in onActivityCreated.
     */
    public ComplaintDialog() {
    }

    /**
     * Builds and sends a request only when a network is connected; any exception while doing so is
     * printed and the dialog stays open.
     */
    public void registerComplaint(String trnNo, String remark) {
        try {
            if (BasePage.isNetworkConnected(getActivity())) {
                // The request gets "1" and the remark with the transaction number appended, e.g.
                // "Late Recharge Success Trn No.: 12345"; the callback ignores its string and
                // reads the outcome from StatusHandler.
                CommonRequest request = new CommonRequest(getActivity(), new ResultCallback2() {
                    @Override
                    public void onResult(String s) {

                        // Only status code "0" closes the dialog; both branches show
                        // StatusHandler's message as a long toast.
                        if (StatusHandler.getStatusCode().equals("0")) {
                            // Does nothing if the dialog was already dismissed, as when the
                            // user closed it before this reply.
                            dismissAllowingStateLoss();
                            Toast.makeText(context, StatusHandler.getStatusMessage(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, StatusHandler.getStatusMessage(), Toast.LENGTH_LONG).show();
                        }

                    }
                }, "1", remark + " Trn No.: " + trnNo);
                request.execute("ComplaintRegister");
            } else {
                // Without a network nothing is sent and an error alert is shown instead.
                BasePage.showAlert(getActivity(), getResources().getString(StringResourceIds.checkinternet), BusModuleDrawables.error);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Context and both values are reloaded from the activity and arguments, since the empty
        // constructor leaves them unset after recreation.
        context = getActivity();
        trnNo = getArguments().getString("trnno");
        mobileNo = getArguments().getString("mobile");
        trnNoView.setText(trnNo);
        mobileNoView.setText(mobileNo);
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // selectedRemark is read at click time, so whatever the spinner last stored is
                // sent.
                registerComplaint(trnNo, selectedRemark);
            }
        });

        remarkSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This string must match the placeholder passed to setItems in onCreateView
                // exactly, or the placeholder would be stored as a remark.
                if (!parent.getSelectedItem().equals("--- Select Remark ---")) {
                    selectedRemark = parent.getSelectedItem().toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout is inflated without a parent; the dialog supplies the window it appears in.
        View v = inflater.inflate(R.layout.custom_complaint_dialog, null, false);
        trnNoView = (TextView) v.findViewById(ViewIds.trnno);
        mobileNoView = (TextView) v.findViewById(ViewIds.mobileno);
        submitButton = (Button) v.findViewById(ViewIds.btnSubmit);
        remarkSpinner = (CustomSpinner) v.findViewById(ViewIds.number_spinner);
        this.getDialog().setTitle("Complaint");
        // These fixed choices go verbatim into the complaint text.
        String[] arr = {"Customer Not Get Balance", "Wrong Operator Recharge", "Wrong Sub ID Recharge", "Wrong Number Recharge", "Wrong Amount Recharge", "Late Recharge Success", "Wrong Benefit Recharge",
                "Double Recharge Success"};
        // The placeholder given here is the entry the selection listener ignores.
        remarkSpinner.setItems(arr, "--- Select Remark ---");
        return v;
    }

}
