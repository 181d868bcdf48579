/*
 * Handles the server reply to the first transfer request (WTR) sent by
 * WalletTransfer.requestTransfer. On success it builds a non-cancelable confirmation dialog on
 * that screen showing the discount fields. Its CONFIRM button gets this listener through
 * ConfirmClickListener, so the same amount goes into the confirm request. Any failure, whether
 * network, empty reply, bad JSON or a nonzero status, ends in an alert. The dialog builder and
 * message are stored on the screen and overwritten on every successful reply.
 */
package com.beldetor;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.norvalia.BasePage;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONObject;

class TransferResponseListener implements StringRequestListener {
    final WalletTransfer walletTransfer;
    /**
     * The amount from the form as a double; it is shown in the dialog and sent on confirm through
     * String.valueOf, so 250 becomes "250.0".
     */
    final double amount;

    TransferResponseListener(WalletTransfer walletTransfer, double amount) {
        this.walletTransfer = walletTransfer;
        this.amount = amount;
    }

    @Override
    public void onError(ANError anError) {
        // Both branches end in the same generic alert; the split only changes what is logged.
        if (anError.getErrorCode() != 0) {
            android.util.Log.d("WalletLog", "onError errorCode : " + anError.getErrorCode());
            android.util.Log.d("WalletLog", "onError errorBody : " + anError.getErrorBody());
            android.util.Log.d("WalletLog", "onError errorDetail : " + anError.getErrorDetail());
        } else {
            android.util.Log.d("WalletLog", "onError errorDetail : " + anError.getErrorDetail());
        }
        BasePage.dismissProgress();
        BasePage.showAlert(walletTransfer, walletTransfer.getResources().getString(R.string.common_error), R.drawable.error);
    }

    @Override
    public void onResponse(String response) {
        // Dismissed before parsing so the progress indicator closes on every path, including empty
        // or malformed replies.
        BasePage.dismissProgress();
        if (!response.isEmpty()) {
            try {
                // Only the text from the first { to the last } is parsed, dropping anything around
                // it; with no braces indexOf gives -1, substring throws and the catch shows the
                // generic error.
                JSONObject responseJson = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                JSONObject jObj = responseJson.getJSONObject("MRRESP");
                int transferStatus = jObj.getInt("STCODE");
                android.util.Log.d("WalletLog", jObj.toString());
                // STCODE 0 is the only success value; on success STMSG is an object holding DPER
                // and DRS, otherwise it is read as a plain error text.
                if (transferStatus == 0) {
                    jObj = jObj.getJSONObject("STMSG");
                    // The confirmMessage field carries the dialog message. Both the Amount and Transfer
                    // Amount lines show the requested amount.
                    walletTransfer.confirmMessage = "Amount : " + String.valueOf(amount) + "\n"
                            + "Disc(%) : " + jObj.getString("DPER") + "\n"
                            + "Disc(Rs) : " + jObj.getString("DRS") + "\n"
                            + "Transfer Amount : " + String.valueOf(amount) + "\n";

                    walletTransfer.confirmDialogBuilder = new AlertDialog.Builder(walletTransfer);
                    walletTransfer.confirmDialogBuilder.setTitle(R.string.app_name);
                    walletTransfer.confirmDialogBuilder.setIcon(R.drawable.confirmation);
                    walletTransfer.confirmDialogBuilder.setMessage(walletTransfer.confirmMessage);
                    walletTransfer.confirmDialogBuilder.setPositiveButton("CONFIRM", new ConfirmClickListener(this));
                    walletTransfer.confirmDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        // on click listener for CANCEL button, dismiss the confirmation dialog box
                        @Override
                        public void onClick(final DialogInterface dialog, final int btnId) {
                            dialog.dismiss();
                        }
                    });
                    // Not cancelable, so the dialog closes only through CONFIRM or CANCEL.
                    walletTransfer.confirmDialogBuilder.setCancelable(false);
                    walletTransfer.confirmDialogBuilder.show();
                } else
                    BasePage.showAlert(walletTransfer, jObj.getString("STMSG"), R.drawable.error);
            } catch (Exception e) {
                e.printStackTrace();
                BasePage.showAlert(walletTransfer, walletTransfer.getResources().getString(R.string.common_error), R.drawable.error);
            }
        } else {
            BasePage.showAlert(walletTransfer, walletTransfer.getResources().getString(R.string.common_error), R.drawable.error);
        }
    }
}
