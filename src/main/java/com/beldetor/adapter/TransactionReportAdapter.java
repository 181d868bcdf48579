/*
 * Shows a read-only list of TransactionBean rows, one card per item, inflated from the layout id
 * given to the constructor. onCreateViewHolder looks up eight TextViews once per card and
 * onBindViewHolder fills them from the item's getters, the last view taking getExtra.
 */
package com.beldetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.TransactionBean;
import com.beldetor.R;

import java.util.List;

public class TransactionReportAdapter extends RecyclerView.Adapter<TransactionReportAdapter.TransactionHolder> {

    private int layoutId;
    /**
     * The list is held by reference; changes made to it elsewhere show only after the adapter is
     * notified.
     */
    private List<TransactionBean> items ;

    public TransactionReportAdapter(Context ctx,List<TransactionBean> items, int layoutId) {
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public TransactionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(this.layoutId, parent, false);
        return new TransactionHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(TransactionHolder holder, int position) {
        TransactionBean item = items.get(holder.getAdapterPosition());

        // Views and getters pair as in TopupListAdapter: item code into date, name into amount,
        // date into paymentMode, status into transactionDate, reference into transactionAmount and
        // info into transactedBy.
        holder.date.setText(item.getItemCode());
        holder.amount.setText(item.getItemName());
        holder.paymentMode.setText(item.getItemDate());
        holder.transactionDate.setText(item.getItemStatus());
        holder.transactionAmount.setText(item.getItemRef());
        holder.transactedBy.setText(item.getItemInfo());
        holder.wallet.setText(item.getWalletValue());
        holder.status.setText(item.getExtra());
    }


    static class TransactionHolder extends RecyclerView.ViewHolder {
        TextView date;
        TextView amount;
        TextView paymentMode;
        TextView transactionDate;
        TextView transactionAmount;
        TextView transactedBy;
        TextView wallet;
        TextView status;

        /**
         * Any layout passed in must contain all eight ids, R.id.tstatus included, or the matching
         * field is null and binding fails at setText.
         */
        TransactionHolder(View itemView) {
            super(itemView);

                date = (TextView) itemView.findViewById(R.id.o_date);
                amount = (TextView) itemView.findViewById(R.id.o_amount);
                paymentMode = (TextView) itemView.findViewById(R.id.pmode);
                transactionDate = (TextView) itemView.findViewById(R.id.tdate);
                transactionAmount = (TextView) itemView
                        .findViewById(R.id.tamount);
                transactedBy = (TextView) itemView.findViewById(R.id.tby);
                wallet = (TextView) itemView
                        .findViewById(R.id.twallet);
                status = (TextView) itemView.findViewById(R.id.tstatus);
        }
    }

}
