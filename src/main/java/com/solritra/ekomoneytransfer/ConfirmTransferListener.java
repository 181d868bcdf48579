/*
 * Connects the confirmation dialog's Yes button to EKOsenddetail.sendTransaction, replaying the
 * amount and mode that ChargeResponseListener captured.
 */
package com.solritra.ekomoneytransfer;

/**
 * "Yes" action of the charge-confirmation dialog: starts the transfer.
 */
class ConfirmTransferListener implements com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure {

    private final ChargeResponseListener parent;

    ConfirmTransferListener(final ChargeResponseListener parent) {
        this.parent = parent;
    }

    @Override
    public void exec() {
        parent.detailActivity.sendTransaction(parent.amount, parent.transferMode);
    }
}
