/*
 * Cancels whichever dialog was clicked; the sheet passed to the constructor is not kept.
 */
package com.beldetor.upiCollectDialog;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
    DialogCancelListener(UpiCollectSheet dialog){
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
