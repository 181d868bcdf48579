/*
 * Binds ReportItem objects to rows of a RecyclerView. onCreateViewHolder inflates the given layout
 * into a RowHolder, which finds seven TextViews once. onBindViewHolder fills them from the item at
 * each position, joining some fields into one line.
 */
package com.beldetor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.ReportItem;

import java.util.List;

/**
 * Rows of the DTH activation report: date and serial number, request id, service and offer,
 * customer mobile, amount, discount and status.
 */
public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.RowHolder> {
    private final List<ReportItem> items;
    private final int layoutRes;

    public ReportAdapter(Context context, List<ReportItem> items, int layoutRes) {
        this.items = items;
        this.layoutRes = layoutRes;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        ReportItem item = items.get(position);
        // The date, two spaces and "#" come before the serial number, so a serial of 12 shows as
        // the date followed by "  #12".
        holder.dateText.setText(item.getTransactionDate() + "  #" + item.getSrNo());
        holder.reqIdText.setText(item.getReqId());
        // Service and operator names are joined by " - "; a null part shows as "null".
        holder.serviceText.setText(item.getServiceName() + " - " + item.getOperatorName());
        holder.mobileText.setText(item.getCustomerMobile());
        holder.amountText.setText(item.getAmount());
        // The rtdp value fills the view with id gc_discount.
        holder.discountText.setText(item.getRtdp());
        holder.statusText.setText(item.getStatus());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per inflated row and reused on each rebind.
         */
        TextView dateText, reqIdText, serviceText, mobileText, amountText, discountText, statusText;

        RowHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.trn_date);
            reqIdText = itemView.findViewById(R.id.trn_id);
            serviceText = itemView.findViewById(R.id.service_name);
            mobileText = itemView.findViewById(R.id.cust_mobileno);
            amountText = itemView.findViewById(R.id.amount);
            discountText = itemView.findViewById(R.id.gc_discount);
            statusText = itemView.findViewById(R.id.status);
        }
    }
}
