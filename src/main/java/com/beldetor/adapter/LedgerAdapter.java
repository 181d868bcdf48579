/*
 * Shows ledger entries in a recycler view. Rows are inflated from the layout passed in, each
 * LedgerHolder finds its five text views once, and binding copies the entry's date, particulars,
 * credit, debit and balance texts unchanged.
 */
package com.beldetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.LedgerItem;
import com.beldetor.R;

import java.util.ArrayList;

/**
 * Ledger rows: date, particulars, credit, debit and the balance after the entry.
 */
public class LedgerAdapter extends RecyclerView.Adapter<LedgerAdapter.LedgerHolder> {
    private final ArrayList<LedgerItem> entries;
    private final int layoutRes;

    /**
     * The list comes first and the context second, the reverse of ReportRowAdapter's order; only
     * the list and layout are stored.
     */
    public LedgerAdapter(ArrayList<LedgerItem> entries, Context context, int layoutRes) {
        this.entries = entries;
        this.layoutRes = layoutRes;
    }

    @Override
    public LedgerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LedgerHolder(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(LedgerHolder holder, int position) {
        // Values are shown exactly as LedgerItem returns them, with no number formatting or sign
        // handling here.
        LedgerItem entry = entries.get(position);
        holder.dateText.setText(entry.getDate());
        holder.particularsText.setText(entry.getParticulars());
        holder.creditText.setText(entry.getCredit());
        holder.debitText.setText(entry.getDebit());
        holder.balanceText.setText(entry.getBalance());
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    /**
     * The layout passed in must contain all five ledger ids, or binding that field throws.
     */
    static class LedgerHolder extends RecyclerView.ViewHolder {
        TextView dateText, particularsText, creditText, debitText, balanceText;

        LedgerHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.ledger_date);
            particularsText = itemView.findViewById(R.id.ledger_particulars);
            creditText = itemView.findViewById(R.id.ledger_credit);
            debitText = itemView.findViewById(R.id.ledger_debit);
            balanceText = itemView.findViewById(R.id.ledger_balance);
        }
    }
}
