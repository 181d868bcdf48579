/*
 * Binds gift-card report items to recycler rows. onCreateViewHolder inflates the layout passed to
 * the constructor, and RowHolder looks up the eight text views once per row. onBindViewHolder then
 * fills those views from the item at that position, joining several fields into one view. The
 * constructor stores the caller's list itself, so later changes to that list show only after the
 * adapter is notified.
 */
package com.beldetor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Rows of the gift-card report: transaction, date, card, customer, quantity, amount, discount, TDS
 * and status.
 */
public class ReportRowAdapter extends RecyclerView.Adapter<ReportRowAdapter.RowHolder> {
    private final List<GiftcardReportItem> items;
    private final int layoutRes;

    /**
     * The context is not stored, because rows are inflated from the parent's context in
     * onCreateViewHolder.
     */
    public ReportRowAdapter(Context context, List<GiftcardReportItem> items, int layoutRes) {
        this.items = items;
        this.layoutRes = layoutRes;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        GiftcardReportItem item = items.get(position);
        // Both ids share one view, so an item with trnId "A" and txnId "B" shows "A / B".
        holder.trnIdText.setText(item.getTrnId() + " / " + item.getTxnId());
        holder.dateText.setText(item.getTrnDate());
        holder.serviceText.setText(item.getServiceName());
        // Name, mobile and email are joined with ", ", and any null among them prints as the text
        // "null".
        holder.customerText.setText(item.getCustomerName() + ", " + item.getCustomerMobile() + ", " + item.getEmail());
        holder.qtyText.setText(item.getQty());
        holder.amountText.setText(item.getAmount());
        // Rtdp and Rttds share one view, read as "<rtdp> / TDS <rttds>".
        holder.discountText.setText(item.getRtdp() + " / TDS " + item.getRttds());
        holder.statusText.setText(item.getStatus());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the row's views so binding does not search the layout again; a layout missing one of
     * these ids leaves that field null, and binding it then throws.
     */
    static class RowHolder extends RecyclerView.ViewHolder {
        TextView trnIdText, dateText, serviceText, customerText, qtyText, amountText, discountText, statusText;

        RowHolder(View itemView) {
            super(itemView);
            trnIdText = itemView.findViewById(R.id.trn_id);
            dateText = itemView.findViewById(R.id.trn_date);
            serviceText = itemView.findViewById(R.id.service_name);
            customerText = itemView.findViewById(R.id.cust_name);
            qtyText = itemView.findViewById(R.id.quantity);
            amountText = itemView.findViewById(R.id.amount);
            discountText = itemView.findViewById(R.id.gc_discount);
            statusText = itemView.findViewById(R.id.status);
        }
    }
}
