/*
 * Collects the OTP, posts it to the server in a SOAP envelope, and acts on the status block of the
 * reply. The click handler checks for empty input and then calls verifyOtp. verifyOtp shows
 * progress and sends the request. Its listener dismisses progress first and stores the status code
 * and message in the shared StatusHandler. Only for code "0" does it record the device and move on
 * to the hub.
 */
package com.beldetor;

import android.app.DialogFragment;
import android.content.Intent;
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
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.MrRequestBuilder;

import org.json.JSONObject;

/**
 * Shown after a login the server answered with OTP 1: the member types the OTP sent by SMS, the
 * server checks it (VerifyOTP), and the device is remembered in OTPStatus so the next login of
 * this user asks for no OTP. Then the hub opens.
 */
public class LoginOtpDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_otp_dialog, container, false);
        // Declared final so the anonymous click listener can read it.
        final EditText otpInput = view.findViewById(R.id.otp);
        Button verifyButton = view.findViewById(R.id.btnVerify);
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as empty. No request is sent and the dialog stays
                // open.
                if (otpInput.getText().toString().trim().isEmpty()) {
                    BasePage.showAlert(getActivity(), getString(R.string.plsenterotp), R.drawable.error);
                    return;
                }
                verifyOtp(otpInput.getText().toString());
            }
        });
        return view;
    }

    private void verifyOtp(String otp) {
        BasePage.showProgress(getActivity());
        String envelope = BasePage.buildSoapEnvelope(MrRequestBuilder.buildVerifyOtpRequest(otp), "VerifyOTP");
        // The envelope goes as raw bytes to service.asmx under the VerifyOTP tag, which identifies
        // this request within the networking library.
        AndroidNetworking.post(ApiConfig.getBaseUrl() + "service.asmx").setContentType("application/soap+xml")
                .addByteBody(envelope.getBytes()).setTag("VerifyOTP").setPriority(Priority.HIGH).build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        BasePage.dismissProgress();
                        try {
                            // A missing MRRESP, STCODE or STMSG throws here and lands in the catch
                            // below, which shows a generic alert.
                            JSONObject mrResp = BasePage.toJsonObject(response).getJSONObject("MRRESP");
                            StatusHandler.setStatusCode(mrResp.getString("STCODE"));
                            StatusHandler.setStatusMessage(mrResp.getString("STMSG"));
                            if (StatusHandler.getStatusCode().equals("0")) {
                                // Written before the dialog is dismissed, while getActivity still
                                // supplies the context for the database helper. The value "1" is
                                // stored under the logged-in user's name.
                                new DatabaseHelper(getActivity()).insertOtpStatus(DatabaseHelper.otpStatusTable, StatusHandler.getUserName(), "1");
                                dismiss();
                                Intent intent = new Intent(getActivity(), HomePage.class);
                                intent.putExtra("backpage", "home");
                                startActivity(intent);
                            } else {
                                // Any non-zero code keeps the dialog open with the server's
                                // message, so the member can type the OTP again.
                                BasePage.showAlert(getActivity(), StatusHandler.getStatusMessage(), R.drawable.error);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.showAlert(getActivity(), getString(R.string.error_occured), R.drawable.error);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        BasePage.dismissProgress();
                        // Network or HTTP failures end here. Progress was shown, so it is
                        // dismissed first, as on the success path.
                        BasePage.showAlert(getActivity(), getString(R.string.common_error), R.drawable.error);
                    }
                });
    }
}
