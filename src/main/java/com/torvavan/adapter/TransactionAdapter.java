/*
 * Binds RechargeDetail records to rows of a Top10TransactionsActivity list: date, order, operator,
 * circle, number, amount, transaction and response text, plus a complaint area. setTransactions
 * copies in a new list and calls notifyDataSetChanged, and getView fills rows through a
 * TransactionViewHolder kept as each view's tag. The isComplainRaised flag chooses between two
 * things. One is a raise-complaint action, which calls the activity's openComplainDialog with the
 * row's record. The other is a status block whose comment and resolved-comment lines appear only
 * when those fields are non-empty.
 */
package com.torvavan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvavan.R;
import com.torvavan.Top10TransactionsActivity;
import com.torvavan.gson.resp.RechargeDetail;
import com.torvavan.utils.ActivityUtils;

import java.util.ArrayList;

public class TransactionAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    /**
     * Typed as Top10TransactionsActivity rather than a plain Context because the raise-complaint
     * listener calls its openComplainDialog.
     */
    private Top10TransactionsActivity activity;

    public TransactionAdapter(Top10TransactionsActivity activity) {
        this.layoutInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
    }

    /**
     * A null list leaves the current rows; otherwise the contents are replaced by a copy of the
     * caller's elements and the list is redrawn.
     */
    public void setTransactions(ArrayList<RechargeDetail> transactions) {
        if (transactions == null) {
            return;
        }

        try {
            this.transactions.clear();
            this.transactions.addAll(transactions);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        notifyDataSetChanged();
    }

    private ArrayList<RechargeDetail> transactions = new ArrayList<RechargeDetail>();

    @Override
    public RechargeDetail getItem(int position) {
        return transactions.get(position);
    }

    @Override
    public int getCount() {
        return transactions.size();
    }

    @Override
    public long getItemId(int position) {
        // IDs are list positions, so they point at a different record after setTransactions
        // replaces the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TransactionViewHolder viewHolder;
        View view;
        // Views are looked up only for a freshly inflated row; a recycled convertView must carry
        // the TransactionViewHolder tagged here, or the cast in the else branch fails.
        if (convertView == null) {
            // inflate the layout
            view = layoutInflater.inflate(R.layout.list_item_top_10_transaction, parent, false);

            viewHolder = new TransactionViewHolder();
            viewHolder.statusContainer = (LinearLayout) view.findViewById(R.id.llComplainStatusContainer);
            viewHolder.dateTimeView = (TextView) view.findViewById(R.id.tvDateTime);
            viewHolder.orderIdView = (TextView) view.findViewById(R.id.tvOrderId);
            viewHolder.operatorView = (TextView) view.findViewById(R.id.tvOperator);
            viewHolder.circleView = (TextView) view.findViewById(R.id.tvCircle);
            viewHolder.numberView = (TextView) view.findViewById(R.id.tvNumber);
            viewHolder.amountView = (TextView) view.findViewById(R.id.tvAmount);
            viewHolder.transIdView = (TextView) view.findViewById(R.id.tvTransId);
            viewHolder.respMsgView = (TextView) view.findViewById(R.id.tvRespMsg);
            viewHolder.raiseComplainView = (TextView) view.findViewById(R.id.tvRaiseComplain);
            viewHolder.complainStatusView = (TextView) view.findViewById(R.id.tvComplainStatus);
            viewHolder.complainCommentView = (TextView) view.findViewById(R.id.tvComplainComment);
            viewHolder.complainResolvedView = (TextView) view.findViewById(R.id.tvComplainResolvedComment);
            view.setTag(viewHolder);
        } else {
            viewHolder = (TransactionViewHolder) convertView.getTag();
            view = convertView;
        }

        try {
            // Concatenating with "" turns each field into a String whatever its type, and turns a
            // null field into the text "null"; circleView shows circleId exactly as stored.
            viewHolder.dateTimeView.setText((transactions.get(position).createdDateTime) + "");
            viewHolder.orderIdView.setText((transactions.get(position).orderId) + "");
            viewHolder.operatorView.setText((transactions.get(position).operatorName) + "");
            viewHolder.circleView.setText((transactions.get(position).circleId) + "");
            viewHolder.numberView.setText((transactions.get(position).number) + "");
            viewHolder.amountView.setText((transactions.get(position).amount) + "");
            viewHolder.transIdView.setText((transactions.get(position).transId) + "");
            viewHolder.respMsgView.setText((transactions.get(position).responseMessage) + "");
            // complainStatus shows a " - " placeholder whenever ActivityUtils.isNotEmpty rejects
            // it.
            viewHolder.complainStatusView.setText(ActivityUtils.isNotEmpty(transactions.get(position).complainStatus)
					? ((transactions.get(position).complainStatus)) : " - ");

            // "0" means no complaint has been raised: show the raise action and hide the status
            // block. Any other value, null included, does the reverse.
            if ("0".equalsIgnoreCase(transactions.get(position).isComplainRaised)) {
                viewHolder.raiseComplainView.setVisibility(View.VISIBLE);
                viewHolder.statusContainer.setVisibility(View.GONE);
            } else {
                viewHolder.raiseComplainView.setVisibility(View.GONE);
                viewHolder.statusContainer.setVisibility(View.VISIBLE);
            }

            // Each comment line is hidden rather than blanked when empty, and one branch or the
            // other runs on every bind, so a recycled row never keeps the previous record's
            // comment.
            if(ActivityUtils.isNotEmpty(transactions.get(position).complainComment)){
                viewHolder.complainCommentView.setVisibility(View.VISIBLE);
                viewHolder.complainCommentView.setText((transactions.get(position).complainComment) + "");
            }else{
                viewHolder.complainCommentView.setVisibility(View.GONE);
            }

            if(ActivityUtils.isNotEmpty(transactions.get(position).complainResolvedComment)){
                viewHolder.complainResolvedView.setVisibility(View.VISIBLE);
                viewHolder.complainResolvedView.setText((transactions.get(position).complainResolvedComment) + "");
            }else{
                viewHolder.complainResolvedView.setVisibility(View.GONE);
            }

            // The listener is replaced on every bind and captures the final position. It looks up
            // the record when tapped, so the dialog receives whatever record sits at that position
            // in the current list.
            viewHolder.raiseComplainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.openComplainDialog(transactions.get(position));
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        return view;
    }

    /**
     * Created once per inflated row and stored as its tag; statusContainer is the block whose
     * visibility is set opposite to raiseComplainView.
     */
    public class TransactionViewHolder {
        LinearLayout statusContainer;
        TextView dateTimeView, orderIdView, operatorView, circleView, numberView, amountView, transIdView, respMsgView,
                raiseComplainView, complainStatusView, complainCommentView, complainResolvedView;
    }
}
