package com.beldetor;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

class ConfirmRetryListener implements Closure {
    final SettlementResponseListener responseListener;

    ConfirmRetryListener(SettlementResponseListener listener) {
        this.responseListener = listener;
    }

    @Override
    public void exec() {
        // Sends the confirm request with the amount and account from the quote that opened this
        // dialog.
        this.responseListener.settlement.onConfirm(this.responseListener.amount, this.responseListener.accountNo);
    }
}
