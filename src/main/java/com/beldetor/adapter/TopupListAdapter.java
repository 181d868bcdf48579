/*
 * Lists top-up transactions in cards and lets the user request a reversal of one. allItems keeps
 * the full list while filteredItems holds what is shown; both start as the same list, getFilter's
 * Filter replaces filteredItems with a matching subset, and onBindViewHolder and getItemCount read
 * only filteredItems. Each card's reverse button hands the order id, the remarks typed in that
 * card and the position to the TopupReverseListener, which carries out the reversal.
 */
package com.beldetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.TransactionBean;
import com.norvalia.InterfaceLib.TopupReverseListener;
import com.beldetor.R;

import java.util.ArrayList;
import java.util.List;

public class TopupListAdapter extends RecyclerView.Adapter<TopupListAdapter.TopupHolder> implements Filterable {

    private List<TransactionBean> allItems;          // Original unfiltered data
    private List<TransactionBean> filteredItems;     // Filtered data
    /**
     * Set once in the constructor and called on every reverse-button click.
     */
    private final TopupReverseListener listener;

    // Constructor
    public TopupListAdapter(List<TransactionBean> allItems, Context context, TopupReverseListener listener) {
        this.allItems = allItems;
        this.filteredItems = allItems;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(TopupHolder holder, int position) {
        TransactionBean item = filteredItems.get(position);

        // The item code goes into the view held as date, the status into transactionDate and the
        // reference into transactionAmount; change getter and holder together when moving a field.
        holder.date.setText(item.getItemCode());
        holder.amount.setText(item.getItemName());
        holder.paymentMode.setText(item.getItemDate());
        holder.transactionDate.setText(item.getItemStatus());
        holder.transactionAmount.setText(item.getItemRef());
        holder.transactedBy.setText(item.getItemInfo());
        holder.wallet.setText(item.getWalletValue());


        // Position, item and remarks are read at click time through getAdapterPosition, so after
        // filtering the listener acts on the item now in that card, with the text typed in this
        // card's EditText.
        holder.reverseButton.setOnClickListener(v ->
                listener.reverseTopup(filteredItems.get(holder.getAdapterPosition()).getOrderId(), holder.remarksInput.getText().toString(), holder.getAdapterPosition())
        );
    }


    @Override
    public TopupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_item_topuplist, parent, false);
        return new TopupHolder(view);
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    // 🔍 Implement filtering logic
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Filter runs performFiltering off the UI thread and publishResults on it, so only
                // publishResults touches filteredItems.
                String query = constraint.toString();
                List<TransactionBean> result;
                // An empty query restores the full list by reference, not a copy.
                if (query.isEmpty()) {
                    result = allItems;
                } else {
                    List<TransactionBean> filteredList = new ArrayList<>();
                    for (TransactionBean item : allItems) {
                        // Status and reference are compared case-insensitively, while the name
                        // uses the raw constraint, so query "suc" matches status "SUCCESS" but
                        // "cash" does not match a name "Cash".
                        if (item.getItemStatus().toLowerCase().contains(query.toLowerCase()) ||
                                item.getItemRef().toLowerCase().contains(query.toLowerCase()) ||
                                item.getItemName().contains(constraint)) {
                            filteredList.add(item);
                        }
                    }
                    result = filteredList;
                }

                FilterResults results = new FilterResults();
                results.values = result;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Swapping the list and then calling notifyDataSetChanged redraws every card from
                // the new filteredItems.
                filteredItems = (ArrayList<TransactionBean>) results.values;
                notifyDataSetChanged();  // Refresh the adapter
            }
        };
    }

    // ViewHolder class
    class TopupHolder extends RecyclerView.ViewHolder {

        private TextView date, amount, paymentMode, transactionDate, transactionAmount, transactedBy, wallet;
        private Button reverseButton;
        private EditText remarksInput;

        /**
         * The card layout must provide all nine ids looked up here.
         */
        TopupHolder(View itemView) {
            super(itemView);

            date = itemView.findViewById(R.id.o_date);
            amount = itemView.findViewById(R.id.o_amount);
            paymentMode = itemView.findViewById(R.id.pmode);
            transactionDate = itemView.findViewById(R.id.tdate);
            transactionAmount = itemView.findViewById(R.id.tamount);
            transactedBy = itemView.findViewById(R.id.tby);
            wallet = itemView.findViewById(R.id.twallet);
            reverseButton = itemView.findViewById(R.id.btnReverse);
            remarksInput = itemView.findViewById(R.id.edtRemarks);

        }
    }
}
