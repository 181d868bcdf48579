package com.beldetor;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.a;

class ConfirmRetryListener implements a {
    final SettlementResponseListener responseListener;

    ConfirmRetryListener(SettlementResponseListener listener) {
        this.responseListener = listener;
    }

    @Override
    public void a() {
        // Sends the confirm request with the amount and account from the quote that opened this
        // dialog.
        this.responseListener.settlement.onConfirm(this.responseListener.amount, this.responseListener.accountNo);
    }
}
