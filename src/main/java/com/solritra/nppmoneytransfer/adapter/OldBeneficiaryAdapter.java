/*
 * Shows beneficiary search results in a RecyclerView, using a row layout the caller supplies. That
 * layout must contain ben_name, ben_bank, ben_acno and ben_ifsc. A tap on a row calls the listener
 * with the row's bank, account, name and IFSC, plus the sender mobile read from EkoSenderPrefs at
 * the time of the tap.
 */
package com.solritra.nppmoneytransfer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solritra.ekomoneytransfer.EkoSenderPrefs;
import com.solritra.nppmoneytransfer.Beans.OldBeneficiary;
import com.solritra.nppmoneytransfer.Interface.BeneficiarySelectListener;
import com.solritra.nppmoneytransfer.R;

import java.util.ArrayList;

/**
 * Beneficiaries found by account number; a tap hands the row to the listener.
 */
public class OldBeneficiaryAdapter extends RecyclerView.Adapter<OldBeneficiaryAdapter.Holder> {

    private final Context context;
    /**
     * The caller's list is used directly, so changes to it appear only after the adapter is
     * notified.
     */
    private final ArrayList<OldBeneficiary> items;
    /**
     * The layout resource inflated for every row.
     */
    private final int layout;
    private final BeneficiarySelectListener listener;

    public OldBeneficiaryAdapter(Context context, ArrayList<OldBeneficiary> items, int layout, BeneficiarySelectListener listener) {
        this.context = context;
        this.items = items;
        this.layout = layout;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The bean is final so that this row's click listener captures it; a recycled holder gets
        // a new listener on its next bind.
        final OldBeneficiary item = items.get(position);
        holder.name.setText(item.getBeneficiaryName());
        holder.bank.setText(item.getBankName());
        holder.account.setText(item.getAccountNo());
        holder.ifsc.setText(item.getIfsc());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sender mobile is read on every tap, so it follows the current sender; an
                // empty string is passed if none is stored.
                listener.onBeneficiarySelected(item.getBankName(),
                        new EkoSenderPrefs(context).readString(EkoSenderPrefs.SENDER_MOB_KEY, ""),
                        item.getAccountNo(), item.getBeneficiaryName(), item.getIfsc());
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        /**
         * The views are looked up once per holder and reused on every bind.
         */
        final TextView name, bank, account, ifsc;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.ben_name);
            bank = itemView.findViewById(R.id.ben_bank);
            account = itemView.findViewById(R.id.ben_acno);
            ifsc = itemView.findViewById(R.id.ben_ifsc);
        }
    }
}
