/*
 * Keeps a list of order-detail lines that starts with a single "Service Name" / "Wallet Topup"
 * line and shows each as key over value in the platform's two-line list item. getOrderDetails
 * returns the same list the adapter draws, so lines added through it appear after the adapter is
 * notified.
 */
package com.beldetor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.payu.base.models.OrderDetails;

import java.util.ArrayList;

/**
 * The order lines shown for review before the wallet top-up checkout, and handed to the checkout.
 */
public class CartAdapter extends RecyclerView.Adapter<CartAdapter.LineHolder> {
    /**
     * Filled only by the constructor in this class and never emptied here, so the adapter always
     * has at least one row.
     */
    private final ArrayList<OrderDetails> orderDetails = new ArrayList<>();

    public CartAdapter() {
        orderDetails.add(new OrderDetails("Service Name", "Wallet Topup"));
    }

    public ArrayList<OrderDetails> getOrderDetails() {
        return orderDetails;
    }

    @Override
    public LineHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // simple_list_item_2 provides the text1 and text2 views that LineHolder looks up.
        return new LineHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(LineHolder holder, int position) {
        holder.key.setText(orderDetails.get(position).getKey());
        holder.value.setText(orderDetails.get(position).getValue());
    }

    @Override
    public int getItemCount() {
        return orderDetails.size();
    }

    static class LineHolder extends RecyclerView.ViewHolder {
        final TextView key, value;

        LineHolder(View itemView) {
            super(itemView);
            key = itemView.findViewById(android.R.id.text1);
            value = itemView.findViewById(android.R.id.text2);
        }
    }
}
