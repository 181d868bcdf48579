package com.beldetor;

import android.app.AlertDialog;
import android.content.Context;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.InterfaceLib.ResultCallback2;
import com.beldetor.Interfaces.ProgressListener;

/**
 * The outcome comes from StatusHandler, not the json argument. STCODE "0" shows an OK dialog and sends
 * a balance update; anything else reports progress 0 and shows an error alert. context must
 * implement ProgressListener.
 */
class BalanceResultHandler implements ResultCallback2 {
    final AlertDialog.Builder builder;
    final Context context;

    BalanceResultHandler(BaseActivity baseActivity, AlertDialog.Builder builder, Context context) {
        this.builder = builder;
        this.context = context;
    }

    @Override
    public void onResult(String json) {
        if(StatusHandler.getStatusCode().equals("0")) {
            builder.setTitle(R.string.app_name);
            builder.setMessage(StatusHandler.getStatusMessage());
            builder.setPositiveButton("OK",new OkClickListener(this));
            BasePage.sendBalanceUpdate(context);
            builder.show();
        } else {
            ((ProgressListener) context).onProgress(0);
            BasePage.showAlert(context, StatusHandler.getStatusMessage(), R.drawable.error);
        }
    }
}
