/*
 * A dialog fragment that lists recent recharges. onCreateView binds the list to whatever
 * LastRechargeRequest.lastRechargeList holds, so opening sends no request. onActivityCreated then
 * wires refresh and cancel, relying on the buttons found in onCreateView. Refresh sends
 * GetLastRecharge and, on status "0", replaces the adapter with one over the shared list. Any
 * other status leaves the list as it was and shows the server message.
 */
package com.norvalia;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.norvalia.AdapterLib.RechargeReportAdapter;
import com.norvalia.AsyncLib.LastRechargeRequest;
import com.norvalia.BeansLib.LastRechargeItem;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.InterfaceLib.LastRechargeListener;

import java.util.ArrayList;
import com.TelbeVik.BusModuleDrawables;
import com.TelbeVik.StringResourceIds;
import com.TelbeVik.ViewIds;

/**
 * Lists recent recharges from the static LastRechargeRequest.lastRechargeList list and lets the user
 * refresh it.
 */
public class TransactionReportDialog extends DialogFragment {

    /**
     * Set in onCreateView; the adapter is replaced on each successful refresh rather than updated
     * in place.
     */
    ListView listView;
    RechargeReportAdapter adapter;
    Button cancelButton, refreshButton;

    /**
     * Sends a request only when a network is connected; the list changes only inside the listener,
     * after the reply arrives.
     */
    public void loadLastRecharges() {
        try {
            if (BasePage.isNetworkConnected(getActivity())) {
                // The request is handed ten column names, from TRNNO through SERTYPE, along with
                // the listener.
                LastRechargeRequest lReq = new LastRechargeRequest(getActivity(), new LastRechargeListener() {

                    @Override
                    public void onResult(ArrayList<LastRechargeItem> lastRecharges) {


                        if (StatusHandler.getStatusCode().equals("0")) {
                            // Reads the static lastRechargeList rather than the callback
                            // argument, so the request must fill that list before onResult runs.
                            adapter = new RechargeReportAdapter(getActivity(), R.layout.trnreport_custom_row, LastRechargeRequest.lastRechargeList);
                            // Rebinding the list makes it show the contents of lastRechargeList as
                            // they are after the reply.
                            listView.setAdapter(adapter);
                        } else {
                            // On a non-zero status the old rows stay on screen and only the
                            // message is shown.
                            Toast.makeText(getActivity(), StatusHandler.getStatusMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, "TRNNO", "SERNAME", "CUSTNO", "AMT", "STATUS", "TRNDATE", "OPRID", "STATUSMSG", "SERID", "SERTYPE");
                lReq.execute("GetLastRecharge");
            } else {
                // Without a network nothing is sent and an error alert is shown.
                BasePage.showAlert(getActivity(), getResources().getString(StringResourceIds.checkinternet), BusModuleDrawables.error);
            }

        } catch (Exception ex) {
            // Exceptions while building or starting the request are only printed; the dialog stays
            // open.
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both buttons must already have been found in onCreateView, which runs before this
        // method.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadLastRecharges();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the underlying Dialog object directly.
                TransactionReportDialog.this.getDialog().dismiss();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.lastrecharge_report, null, false);
        listView = (ListView) v.findViewById(ViewIds.listLastRecharge);
        // Opening the dialog sends no request. It shows whatever lastRechargeList already holds until
        // refresh is pressed.
        adapter = new RechargeReportAdapter(getActivity(),
                R.layout.trnreport_custom_row, LastRechargeRequest.lastRechargeList);
        // Binding now means the dialog opens showing the cached list, which may be empty, without
        // a network call.
        listView.setAdapter(adapter);
        this.getDialog().setTitle("Recharges");
        // The buttons are looked up here but only get their click listeners in onActivityCreated.
        cancelButton = (Button) v.findViewById(ViewIds.btnCancel);
        refreshButton = (Button) v.findViewById(ViewIds.btnReferesh);
        return v;
    }

}
