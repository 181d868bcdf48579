/*
 * Takes an amount, checks it, and posts it in a SOAP envelope to the server. The reply's MRRESP
 * block sets the shared status code and message, and the balance when present. The dialog then
 * dismisses itself and calls the hosting activity's onServiceResponse whatever the status code, so
 * the host decides what to show.
 */
package com.beldetor;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.InterfaceLib.ResponseCallback;
import com.norvalia.MrRequestBuilder;

import org.json.JSONObject;

/**
 * Redeems an amount from the DMR wallet into the main wallet (Redeem, RED). The server's status
 * and the new balance go to the session, and the hub (a ResponseCallback) shows the outcome.
 */
public class RedeemDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.redeem_dialog, container, false);
        final EditText amountInput = view.findViewById(R.id.amount);
        Button submitButton = view.findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amount = amountInput.getText().toString().trim();
                // parseAmount is used only for this check; the value sent is parsed again below
                // with Double.parseDouble.
                if (amount.isEmpty() || BasePage.parseAmount(amount) <= 0) {
                    BasePage.showAlert(getActivity(), getString(R.string.plsenteramnt), R.drawable.error);
                } else if (!BasePage.isNetworkConnected(getActivity())) {
                    BasePage.showAlert(getActivity(), getString(R.string.checkinternet), R.drawable.error);
                } else {
                    // Reached only after both the amount check and the connection check pass.
                    redeem(Double.parseDouble(amount));
                }
            }
        });
        return view;
    }

    private void redeem(double amount) {
        // Progress is dismissed in both the success and the error callbacks.
        BasePage.showProgress(getActivity());
        String envelope = BasePage.buildSoapEnvelope(MrRequestBuilder.buildRedeemRequest(amount), "Redeem");
        AndroidNetworking.post(ApiConfig.getBaseUrl() + "service.asmx").setContentType("application/soap+xml")
                .addByteBody(envelope.getBytes()).setTag("Redeem").setPriority(Priority.HIGH).build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        BasePage.dismissProgress();
                        try {
                            JSONObject mrResp = BasePage.toJsonObject(response).getJSONObject("MRRESP");
                            StatusHandler.setStatusCode(mrResp.getString("STCODE"));
                            StatusHandler.setStatusMessage(mrResp.getString("STMSG"));
                            // BALANCE is optional; without it the previous session balance is
                            // kept.
                            if (mrResp.has("BALANCE")) {
                                StatusHandler.setBalance(mrResp.getString("BALANCE"));
                            }
                            // The host is read before dismiss, so the call below does not depend
                            // on the fragment still being attached. An activity that is not a
                            // ResponseCallback throws here and falls to the catch below.
                            ResponseCallback host = (ResponseCallback) getActivity();
                            dismiss();
                            // Called for every status code, not just "0".
                            host.onServiceResponse();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Parse errors and a host of the wrong type both end here, with a
                            // generic message and the dialog left open.
                            BasePage.showAlert(getActivity(), getString(R.string.error_occured), R.drawable.error);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        BasePage.dismissProgress();
                        // On a network failure the dialog stays open, so the member can retry.
                        BasePage.showAlert(getActivity(), getString(R.string.common_error), R.drawable.error);
                    }
                });
    }
}
