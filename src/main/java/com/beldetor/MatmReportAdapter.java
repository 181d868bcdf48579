/*
 * Binds a list of StringHolder rows into a RecyclerView, one inflated layout per row.
 * onCreateViewHolder inflates the given layout, and RowHolder looks up its twelve TextViews once.
 * onBindViewHolder then copies getText1 through getText12, in that order, into those views for the
 * row at the requested position.
 */
package com.beldetor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Rows of the micro-ATM report (MATMReport fills StringHolder: 1 TRNNO, 2 TRNDATE, 3 RRN, 4 MCN,
 * 5 MABBAL, 6 AMT, 7 DP, 8 DR, 9 STATUSTEXT, 10 STATUSMSG, 11 MODE, 12 MIN).
 */
public class MatmReportAdapter extends RecyclerView.Adapter<MatmReportAdapter.RowHolder> {
    /**
     * Held by reference, so changes to it show only after the owner notifies the adapter.
     */
    private final ArrayList<StringHolder> rows;
    private final int layoutId;

    public MatmReportAdapter(Context context, ArrayList<StringHolder> rows, int layoutId) {
        this.rows = rows;
        this.layoutId = layoutId;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        StringHolder row = rows.get(position);
        // Field n of the holder goes to the nth view: text1 to the transaction number, through
        // text12 to the terminal view.
        holder.trnNo.setText(row.getText1());
        holder.date.setText(row.getText2());
        holder.rrn.setText(row.getText3());
        holder.card.setText(row.getText4());
        holder.balance.setText(row.getText5());
        holder.amount.setText(row.getText6());
        holder.discountPercent.setText(row.getText7());
        holder.discount.setText(row.getText8());
        holder.status.setText(row.getText9());
        holder.message.setText(row.getText10());
        holder.mode.setText(row.getText11());
        holder.terminal.setText(row.getText12());
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        /**
         * Final because they are set once in the constructor and reused each time the row is
         * rebound.
         */
        final TextView trnNo, date, rrn, card, balance, amount, discountPercent, discount, status, message, mode, terminal;

        RowHolder(View itemView) {
            super(itemView);
            // The layout must have all twelve matm_ ids. A missing one leaves its field null, and
            // its setText call throws on bind.
            trnNo = itemView.findViewById(R.id.matm_trnno);
            date = itemView.findViewById(R.id.matm_date);
            rrn = itemView.findViewById(R.id.matm_rrn);
            card = itemView.findViewById(R.id.matm_card);
            balance = itemView.findViewById(R.id.matm_balance);
            amount = itemView.findViewById(R.id.matm_amount);
            discountPercent = itemView.findViewById(R.id.matm_dp);
            discount = itemView.findViewById(R.id.matm_dr);
            status = itemView.findViewById(R.id.matm_status);
            message = itemView.findViewById(R.id.matm_statusmsg);
            mode = itemView.findViewById(R.id.matm_mode);
            terminal = itemView.findViewById(R.id.matm_min);
        }
    }
}
