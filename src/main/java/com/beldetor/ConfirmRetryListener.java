/*
 * Handles the yes button of the settlement confirmation dialog by sending the confirming request
 * with the amount and account number that the response listener captured.
 */
package com.beldetor;

import com.nornenix.awesomedialoglibrary.interfaces.OnDialogClickListener;

class ConfirmRetryListener implements OnDialogClickListener {
    final SettlementResponseListener responseListener;

    ConfirmRetryListener(SettlementResponseListener listener) {
        this.responseListener = listener;
    }

    @Override
    public void onClick() {
        this.responseListener.settlement.onConfirm(this.responseListener.amount, this.responseListener.accountNo);
    }
}
