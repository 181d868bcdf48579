package com.beldetor.upiCollectDialog;

import android.content.DialogInterface;

/**
 * Keeps the sheet so a positive-button click can call its dismiss().
 */
class DialogPositiveListener implements DialogInterface.OnClickListener {

    final UpiCollectSheet dialog;
    DialogPositiveListener(UpiCollectSheet dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();
    }
}
