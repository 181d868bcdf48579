/*
 * Lets the user enter an amount for a recipient received through intent extras, and sends it in
 * two server round trips. Pressing send checks the service status, the amount and an optional SMS
 * PIN. fetchTransactionCharge then posts a charge request, and ChargeResponseListener shows the
 * reply for confirmation; only a Yes there calls sendTransaction, which posts the actual
 * transaction. Sender details come from EkoSenderPrefs. Both requests are SOAP bodies posted to
 * Service.asmx, and both replies are read as an MRRESP object holding STCODE and STMSG.
 */
package com.solritra.ekomoneytransfer;

import com.TelbeVik.StringResourceIds;
import com.TelbeVik.BusModuleDrawables;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.MrRequestBuilder;
import com.norvalia.location.LocationActivity;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.prinefen.MTBeans.BeneficiaryBean;
import com.solritra.ekomoneytransfer.Interface.EKOBeneficiaryCallback;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class EKOsenddetail extends LocationActivity implements EKOBeneficiaryCallback {

    private TextView recipientBankName;
    private TextView recipientName;
    private TextView recipientAccountNo;
    private EditText amount;
    private EditText edSmsPin;
    RadioButton radioIMPS;
    Button btnSend;
    AppCompatCheckBox mSchedule;
    private EkoSenderPrefs eko_prefs;
    /**
     * callEKOAPI, mName, mBname, mAcno, mMobileno, mCharge and TAG are package-private because
     * ChargeResponseListener reads them to build its summary and error dialogs.
     */
    EKOBasePage callEKOAPI;
    private BasePage basePage;
    /**
     * These start as empty strings, but onCreate overwrites them with getStringExtra, which
     * returns null for an absent extra. mRid identifies the recipient in both server requests.
     */
    String mName = "";
    String mBname = "";
    String mAcno = "";
    String mRid = "";
    String mMobileno = "";
    String mCheck = "";
    String TAG = EKOsenddetail.class.getSimpleName();
    /**
     * ChargeResponseListener sets this from the charge reply for the confirmation summary, and
     * clears it to empty when the server rejects the charge.
     */
    String mCharge = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eko_send_detail_custom_view);
        Intent i = getIntent();

        mAcno = i.getStringExtra("RAcno");
        mRid = i.getStringExtra("Rid");
        mBname = i.getStringExtra("Rbname");
        mName = i.getStringExtra("Rname");
        mMobileno = i.getStringExtra("Rmobno");
        mCheck = i.getStringExtra("check");
        eko_prefs = new EkoSenderPrefs(this);
        callEKOAPI = new EKOBasePage();
        basePage = new BasePage();


        amount = findViewById(R.id.send_amount);
        edSmsPin = findViewById(R.id.smsPin);
        RadioButton radioNEFT = findViewById(R.id.radioNEFT);
        radioIMPS = findViewById(R.id.radioIMPS);
        btnSend = findViewById(R.id.bottomDialog_send);
        mSchedule = findViewById(R.id.impsSchedule);

        // The PIN field is shown only while SMS PIN checking is on. This matches the send handler,
        // which ignores the PIN text when checking is off.
        if (StatusHandler.isSmsPinEnabled()) {
            edSmsPin.setVisibility(View.VISIBLE);
        } else {
            edSmsPin.setVisibility(View.GONE);
        }

        recipientName = findViewById(R.id.summary_recepient_name);
        recipientAccountNo = findViewById(R.id.summary_recepient_acno);
        recipientBankName = findViewById(R.id.bank_summary);

        // Only the exact string "1" shows the schedule box. Its checked state is later sent as 1
        // or 0 in the transaction request.
        if (mCheck.equals("1")) {
            mSchedule.setVisibility(View.VISIBLE);
        } else {
            mSchedule.setVisibility(View.GONE);
        }


        recipientBankName.setText(mBname);
        recipientAccountNo.setText(mAcno);
        recipientName.setText(mName);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both status flags default to 0, so the user is stopped here before any request
                // when no sender details have been saved or when IMPS and NEFT are both off. If
                // either flag is non-zero, the flow continues whichever radio button is selected.
                if (eko_prefs.readInt(EkoSenderPrefs.NEFT_STATUS_KEY, 0) == 0
                        && eko_prefs.readInt(EkoSenderPrefs.IMPS_STATUS_KEY, 0) == 0) {
                    callEKOAPI.showErrorDialog(EKOsenddetail.this, "Temporary Services Not Available");
                } else {
                    String mamount = amount.getText().toString();
                    String smsPin = edSmsPin.getText().toString();
                    // Only an empty field is rejected here. Any other text, for example "0", is
                    // sent as typed in the charge request.
                    if (mamount.length() > 0) {

                        // With PIN checking off, the typed PIN is ignored. With it on, the text
                        // must equal the stored SMS password exactly.
                        if (!StatusHandler.isSmsPinEnabled() || smsPin.equals(StatusHandler.getSmsPwd())) {
                            int tmode;
                            // IMPS maps to mode 2 and anything else to mode 1. This number travels
                            // in both requests and selects the label shown in the confirmation
                            // summary.
                            if (radioIMPS.isChecked())
                                tmode = 2;
                            else
                                tmode = 1;

                            fetchTransactionCharge(mamount, tmode);


                        } else {
                            callEKOAPI.showErrorDialog(EKOsenddetail.this, "Kindly Check SMS Pin");
                        }
                    } else {
                        callEKOAPI.showErrorDialog(EKOsenddetail.this, "Kindly Enter Amount");
                    }
                }
            }
        });
    }

    @Override
    public void onDeleteResponse(String recipientId, int otpMode, String otp, ArrayList<BeneficiaryBean> beneficiaries) {

    }

    /**
     * Called from ConfirmTransferListener after the user accepts the charge, with the same amount
     * and mode. It rechecks location and then posts the transaction.
     */
    final void sendTransaction(String amount, int tmode) {
        try {

            // When location is required, the longitude, latitude and accuracy must all be
            // non-empty. Otherwise the dialog appears before any progress indicator or request has
            // started, so there is nothing to dismiss.
            if (eko_prefs.readInt(EkoSenderPrefs.LOCATION_ENABLE_KEY, 0) == 1) {
                if (StatusHandler.getLongitude().isEmpty() ||
                        StatusHandler.getLatitude().isEmpty() ||
                        StatusHandler.getAccuracy().isEmpty()) {
                    callEKOAPI.showErrorDialog(EKOsenddetail.this, "Location detail not found");
                    return;
                }
            }

            BasePage.showProgress(EKOsenddetail.this);

            // MrRequestBuilder combines the sender mobile and log id saved in preferences (empty
            // when unset), the recipient id, the amount, the mode as a string, the location values
            // and the schedule flag as 1 or 0.
            String mr = MrRequestBuilder.buildRechargeRequest("ETR", eko_prefs.readString(EkoSenderPrefs.SENDER_MOB_KEY, ""), mRid, amount, String.valueOf(tmode),
                    eko_prefs.readString(EkoSenderPrefs.LOGID_ENABLE_KEY, ""), StatusHandler.getLongitude(), StatusHandler.getLatitude(),
                    StatusHandler.getAccuracy(), mSchedule.isChecked() ? 1 : 0);

            String soapMessage = BasePage.buildSoapEnvelope(mr, "EKO_TransactionRequest");

            // all three client timeouts are set to three minutes
            OkHttpClient.Builder b = new OkHttpClient().newBuilder();
            b.connectTimeout(3, TimeUnit.MINUTES);
            b.readTimeout(3, TimeUnit.MINUTES);
            b.writeTimeout(3, TimeUnit.MINUTES);

            // Only the transaction request uses this long-timeout client. The charge request keeps
            // whatever client the networking library uses by default.
            OkHttpClient okHttpClient = b.build();

            // Both requests post to the same Service.asmx endpoint. The SOAP action name is passed
            // to buildSoapEnvelope and repeated as the request tag.
            ANRequest.PostRequestBuilder request = AndroidNetworking.post(ApiConfig.getBaseUrl() + "Service.asmx");

            request.setContentType("application/soap+xml");
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            request.addByteBody(soapMessage.getBytes());
            request.setTag("EKO_TransactionRequest");
            request.setPriority(Priority.HIGH);
            request.setOkHttpClient(okHttpClient);

            request.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError anError) {
                    if (anError.getErrorCode() != 0) {

                        Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                        Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                    } else {

                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                    }
                    BasePage.dismissProgress();

                    callEKOAPI.showErrorDialog(EKOsenddetail.this, getResources().getString(
                            R.string.common_error));
                }

                @Override
                public void onResponse(String response) {
                    // An empty body dismisses the progress dialog and shows the common error.
                    if (!response.isEmpty()) {
                        try {

                            // This uses the same brace slicing as the charge reply: text outside
                            // the outermost braces is dropped, and a reply without braces fails in
                            // substring or parsing and ends in the catch below.
                            String jsonstring = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            JSONObject jObject = new JSONObject(jsonstring);
                            Log.d(TAG, "" + jObject);
                            JSONObject objMR = jObject.getJSONObject("MRRESP");

                            int responseCode = objMR.getInt("STCODE");

                            BasePage.dismissProgress();

                            if (responseCode == 0) {

                                // Balance figures are updated only when the reply includes
                                // BALANCE. When it does, DISCOUNT and OS must also be present, or
                                // getString throws and the user sees common_error even though
                                // STCODE was 0.
                                if (objMR.has("BALANCE")) {
                                    StatusHandler.setBalance(objMR.getString("BALANCE"));
                                    StatusHandler.setDiscount(objMR.getString("DISCOUNT"));
                                    StatusHandler.setOs(objMR.getString("OS"));
                                }


                                // On success the form is cleared and IMPS is reselected. mRid and
                                // the other recipient fields keep their values, so sending again
                                // from this screen targets the same recipient.
                                recipientName.setText("");
                                recipientBankName.setText("");
                                recipientAccountNo.setText("");
                                radioIMPS.setChecked(true);
                                EKOsenddetail.this.amount.setText("");
                                edSmsPin.setText("");

                                BasePage.sendBalanceUpdate(EKOsenddetail.this);

                                String dialogTitle = ApiConfig.getAppName();
                                com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog awesomeDialog;

                                awesomeDialog = new com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog(EKOsenddetail.this);
                                String statusMessage = objMR.getString("STMSG");
                                // Yes opens EKOMTSend without finishing this activity. No and
                                // cancelling leave the cleared form on screen.
                                awesomeDialog.setTitle(dialogTitle)
                                        .setMessage(statusMessage)
                                        .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                        .setDialogIconAndColor(BusModuleDrawables.ic_dialog_info, R.color.white)
                                        .setCancelable(true)
                                        .setPositiveButtonText(getString(StringResourceIds.dialog_yes_button))
                                        .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                                        .setPositiveButtonTextColor(R.color.white)
                                        .setNegativeButtonText(getString(StringResourceIds.dialog_no_button))
                                        .setNegativeButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                                        .setNegativeButtonTextColor(R.color.white)
                                        .setPositiveButtonClick(new com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure() {
                                            @Override
                                            public void exec() {

                                                Intent intent = new Intent(EKOsenddetail.this, EKOMTSend.class);
                                                startActivity(intent);
                                            }
                                        })
                                        .setNegativeButtonClick(new com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure() {
                                            @Override
                                            public void exec() {
                                            }
                                        })
                                        .show();
                            } else {
                                // A non-zero STCODE shows the server's STMSG. Progress was already
                                // dismissed above, and the form keeps its input.
                                String statusMessage = objMR.getString("STMSG");
                                callEKOAPI.showErrorDialog(EKOsenddetail.this, statusMessage);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.dismissProgress();
                            callEKOAPI.showErrorDialog(EKOsenddetail.this, getResources().getString(
                                    R.string.common_error));
                        }
                    } else {
                        BasePage.dismissProgress();
                        callEKOAPI.showErrorDialog(EKOsenddetail.this, getResources().getString(
                                R.string.common_error));
                    }
                }
            });
        } catch (Exception e) {
            // This catch only covers failures while building or queuing the request. Network and
            // parsing errors arrive later through the listener instead.
            e.printStackTrace();
            BasePage.dismissProgress();
            callEKOAPI.showErrorDialog(EKOsenddetail.this, getResources().getString(
                    R.string.common_error));
        }

    }

    /**
     * First of the two round trips: it posts EKO_GetTransactionCharge with action code EGTC, and
     * ChargeResponseListener then dismisses progress and decides whether to offer the transfer.
     */
    private void fetchTransactionCharge(final String amount, final int tmode) {
        try {
            BasePage.showProgress(EKOsenddetail.this);

            // Three positions are passed as empty strings. Unlike the transaction request, the
            // mode goes in as an int, and no location or schedule data is sent.
            String mr = MrRequestBuilder.buildTransactionLogRequest("EGTC", amount, tmode,
                    eko_prefs.readString(EkoSenderPrefs.SENDER_MOB_KEY, ""), mRid, "",
                    "", "", eko_prefs.readString(EkoSenderPrefs.LOGID_ENABLE_KEY, ""));


            String soapMessage = BasePage.buildSoapEnvelope(mr, "EKO_GetTransactionCharge");


            ANRequest.PostRequestBuilder request = AndroidNetworking.post(ApiConfig.getBaseUrl() + "Service.asmx");

            request.setContentType("application/soap+xml");
            request.addByteBody(soapMessage.getBytes());
            request.setTag("EKO_GetTransactionCharge");
            request.setPriority(Priority.HIGH);
            request.build().getAsString(new ChargeResponseListener(EKOsenddetail.this, tmode, amount));
        } catch (Exception e) {
            // Progress is dismissed and the stack trace is printed, but this path shows the user
            // no dialog.
            BasePage.dismissProgress();
            e.printStackTrace();
        }

    }


}
