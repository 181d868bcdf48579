package com.solritra.payumoneytransfer.adapter;

import android.content.Context;

import com.solritra.nppmoneytransfer.adapter.RecipientAdapter;

/**
 * The recipient list of the PayU channel: deletes go to its PYU_ actions.
 */
public class BeneficiaryAdapter extends RecipientAdapter {

    public BeneficiaryAdapter(Context context) {
        super(context);
        actionPrefix = "PYU_";
    }
}
