/*
 * Receives the text reply to the charge request that EKOsenddetail posts, turns a successful reply
 * into a confirmation dialog, and hands a Yes answer to ConfirmTransferListener, which calls back
 * into the same activity. It reads and writes state held on that activity: it sets mCharge and
 * shows the recipient fields that came from the activity's intent extras. Every failure path
 * dismisses the shared progress indicator and shows an error dialog, whether the cause is a
 * transport error, an empty body, unparseable JSON or a non-zero status.
 */
package com.solritra.ekomoneytransfer;

import com.TelbeVik.StringResourceIds;
import com.TelbeVik.BusModuleDrawables;
import android.util.Log;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ApiConfig;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONObject;

/**
 * Handles the EKO_GetTransactionCharge response and shows the transfer
 * summary for the user to confirm.
 */
class ChargeResponseListener implements StringRequestListener {

    /**
     * These fields are package-private so that ConfirmTransferListener can read them back when the
     * user confirms. amount is the text exactly as typed, and transferMode is 2 for IMPS and 1
     * otherwise, as chosen in the send button handler.
     */
    final EKOsenddetail detailActivity;
    final int transferMode;
    final String amount;

    ChargeResponseListener(final EKOsenddetail detailActivity,
                           final int transferMode,
                           final String amount) {
        this.detailActivity = detailActivity;
        this.transferMode = transferMode;
        this.amount = amount;
    }

    @Override
    public void onError(ANError anError) {
        // Both branches end with the generic common_error text rather than the server body. A
        // non-zero code additionally logs the code and the body.
        if (anError.getErrorCode() != 0) {
            Log.d(detailActivity.TAG, "onError errorCode : " + anError.getErrorCode());
            Log.d(detailActivity.TAG, "onError errorBody : " + anError.getErrorBody());
            Log.d(detailActivity.TAG, "onError errorDetail : " + anError.getErrorDetail());
        } else {
            Log.d(detailActivity.TAG, "onError errorDetail : " + anError.getErrorDetail());
        }
        BasePage.dismissProgress();
        detailActivity.callEKOAPI.showErrorDialog(detailActivity,
                detailActivity.getResources().getString(R.string.common_error));
    }

    @Override
    public void onResponse(String response) {
        // An empty body is reported as a common error.
        if (response.isEmpty()) {
            BasePage.dismissProgress();
            detailActivity.callEKOAPI.showErrorDialog(detailActivity,
                    detailActivity.getResources().getString(R.string.common_error));
            return;
        }

        try {
            // Keeps only the text from the first "{" to the last "}", which drops anything around
            // the object. If either brace is missing, substring or the JSONObject constructor
            // throws and the catch below shows common_error.
            String jsonstring = response.substring(
                    response.indexOf("{"), response.lastIndexOf("}") + 1);
            JSONObject jObject = new JSONObject(jsonstring);
            Log.d(detailActivity.TAG, "" + jObject);
            JSONObject objMR = jObject.getJSONObject("MRRESP");

            // getJSONObject and getInt throw when MRRESP or STCODE is absent. Because progress is
            // dismissed only after the status parses, the catch has to dismiss it as well.
            int responseCode = objMR.getInt("STCODE");
            BasePage.dismissProgress();

            if (responseCode == 0) {
                // Mode 2 is labelled IMPS; any other value, including 1, is labelled NEFT.
                String txnMode = (transferMode == 2) ? "IMPS" : "NEFT";
                // STMSG holds the charge on success and the error text on failure. The charge is
                // stored on the activity and is reset to empty when the server rejects the
                // request.
                detailActivity.mCharge = objMR.getString("STMSG");
                String summary = "Recpient Name : " + detailActivity.mName
                        + "\nBank Name : " + detailActivity.mBname
                        + "\nA/c no : " + detailActivity.mAcno
                        + "\nMobile No : " + detailActivity.mMobileno
                        + "\nAmount : " + amount
                        + "\nTrnMode : " + txnMode
                        + "\nCharge : " + detailActivity.mCharge;
                com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog awesomeDialog =
                        new com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog(detailActivity);
                // Yes starts the real transfer through ConfirmTransferListener. No and cancelling
                // both close the dialog without sending any request.
                awesomeDialog.setTitle(ApiConfig.getAppName())
                        .setMessage(summary)
                        .setColoredCircle(R.color.dialogInfoBackgroundColor)
                        .setDialogIconAndColor(BusModuleDrawables.ic_dialog_info, R.color.white)
                        .setCancelable(true)
                        .setPositiveButtonText(detailActivity.getString(StringResourceIds.dialog_yes_button))
                        .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                        .setPositiveButtonTextColor(R.color.white)
                        .setNegativeButtonText(detailActivity.getString(StringResourceIds.dialog_no_button))
                        .setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                        .setNegativeButtonTextColor(R.color.white)
                        .setPositiveButtonClick(new ConfirmTransferListener(this))
                        .setNegativeButtonClick(new com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure() {
                            @Override
                            public void exec() {
                            }
                        })
                        .show();
            } else {
                String message = objMR.getString("STMSG");
                detailActivity.callEKOAPI.showErrorDialog(detailActivity, message);
                detailActivity.mCharge = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.dismissProgress();
            detailActivity.callEKOAPI.showErrorDialog(detailActivity,
                    detailActivity.getResources().getString(R.string.common_error));
        }
    }
}
