/*
 * A dialog that takes an amount and opens a UPI payment app for it. onCreateView binds the amount
 * field and the submit button. onActivityCreated runs after it and attaches the click handler that
 * calls startPayment. startPayment posts a SOAP GetQRCode request, pulls the JSON out of the
 * reply, writes the amount into the returned UPI link and launches a chooser. Returning from that
 * chooser with request code 123 clears the amount field.
 */
package com.beldetor.adapter;

import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.StatusHandler;
import com.androidnetworking.common.ANRequest;
import com.beldetor.BaseActivity;
import com.beldetor.R;

public class UpiPaymentDialog extends DialogFragment {
    BaseActivity baseActivity = new BaseActivity();
    EditText amountInput;
    Button submitButton;
    /**
     * The last UPI link received, replaced on each successful response.
     */
    String upiId = "";

    private void startPayment() {
        try {
            // With no network, an alert is shown and no request or progress indicator follows.
            if (!BasePage.isNetworkConnected(getActivity())) {
                BasePage.showAlert(getActivity(), getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }
            BasePage.showProgress(getActivity());
            // The request XML carries type GQC plus the trimmed mobile number and SMS password
            // from StatusHandler, and BasePage wraps it for the GetQRCode operation.
            String soapEnvelope = BasePage.buildSoapEnvelope("<MRREQ><REQTYPE>" + "GQC" + "</REQTYPE><MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD></MRREQ>", "GetQRCode");
            ANRequest.PostRequestBuilder requestBuilder = com.androidnetworking.AndroidNetworking.post("https://www.recharge-portal.example/mRechargeWSA/OtherService.asmx");
            requestBuilder.setContentType("application/soap+xml");
            // The body is the envelope's bytes in the platform default charset.
            requestBuilder.addByteBody(soapEnvelope.getBytes());
            requestBuilder.setTag("GetQRCode");
            requestBuilder.setPriority(com.androidnetworking.common.Priority.HIGH);
            requestBuilder.build().getAsString(new com.androidnetworking.interfaces.StringRequestListener() {

                @Override
                public void onError(com.androidnetworking.error.ANError error) {
                    BasePage.dismissProgress();
                    BasePage.showAlert(getActivity(), getResources().getString(R.string.error_occured), R.drawable.error);
                }

                @Override
                public void onResponse(String str) {
                    // An empty reply dismisses the progress indicator and shows the generic error
                    // alert.
                    if (!str.isEmpty()) {
                        try {
                            // The reply wraps JSON, so the text from the first "{" to the last "}"
                            // is parsed and its MRRESP object read. If there is no "{", indexOf
                            // gives -1 and substring throws, so the catch below shows the generic
                            // error.
                            org.json.JSONObject response = new org.json.JSONObject(str.substring(str.indexOf("{"), str.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                            int statusCode = response.getInt("STCODE");
                            BasePage.dismissProgress();
                            // STCODE 0 means success; any other code shows STMSG as the error
                            // text.
                            if (statusCode == 0) {
                                org.json.JSONObject statusMessage = response.getJSONObject("STMSG");
                                upiId = statusMessage.getString("UPI");
                                if (!upiId.equals("")) {
                                    // Each "$$" in the received link becomes "&" before the link
                                    // is used.
                                    upiId = upiId.replace("$$", "&");
                                }
                                Intent intent = new Intent();
                                if (!upiId.equals("")) {
                                    // put the entered amount into the UPI link
                                    String paymentLink = upiId.replace("&am=", "&am=" + amountInput.getText().toString());
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(paymentLink));
                                    // Request code 123 ties this launch to onActivityResult. An
                                    // empty link launches nothing.
                                    startActivityForResult(Intent.createChooser(intent, "Pay with..."), 123);
                                }
                            } else {
                                BasePage.showAlert(getActivity(), response.getString("STMSG"), R.drawable.error);
                            }
                            BasePage.dismissProgress();
                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.showAlert(getActivity(), getResources().getString(R.string.error_occured), R.drawable.error);
                            BasePage.dismissProgress();
                        }
                    } else {
                        BasePage.dismissProgress();
                        BasePage.showAlert(getActivity(), getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPayment();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 123 is handled, and the amount is cleared whatever the result code is.
        if (requestCode == 123) {
            this.amountInput.setText("");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, because the DialogFragment places the view in its own dialog.
        View view = inflater.inflate(R.layout.upi_customdialoglayout, null, false);
        this.amountInput = (EditText) view.findViewById(R.id.et_amount);
        this.submitButton = (Button) view.findViewById(R.id.btnSubmit);
        new BaseActivity();
        getDialog().setTitle("UPI");
        return view;
    }
}
