/*
 * Dismisses the success dialog set up by BalanceResultHandler, then calls onFinish on that
 * handler's context, which must implement ProgressListener.
 */
package com.beldetor;

import android.content.DialogInterface;

import com.beldetor.Interfaces.ProgressListener;

class OkClickListener implements DialogInterface.OnClickListener {
    final BalanceResultHandler handler;

    OkClickListener(BalanceResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ((ProgressListener) handler.context).onFinish();
    }
}
