/*
 * Handles CONFIRM in the transfer confirmation dialog: it makes the button unclickable, closes the
 * dialog and submits the amount kept in the response listener.
 */
package com.beldetor;

import android.app.AlertDialog;
import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final TransferResponseListener responseListener;

    ConfirmClickListener(TransferResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int btnId) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setClickable(false);
        dialog.dismiss();
        responseListener.walletTransfer.submitTransfer(String.valueOf(responseListener.amount));
    }
}
