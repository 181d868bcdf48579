/*
 * Fills a transaction row layout with fields from each TransactionBean2 and keeps a RowHolder in
 * each row's tag, so recycled rows skip findViewById. The context must be an Activity, because its
 * inflater is reached through a cast. The layout must contain all nine view ids, or setText fails
 * on a null view.
 */
package com.beldetor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.TransactionBean2;
import com.beldetor.R;

import java.util.ArrayList;

public class TransactionListAdapter extends ArrayAdapter<TransactionBean2> {

    int layoutResId;
    Context context;
    /**
     * The same list handed to the ArrayAdapter constructor; getView reads from it directly.
     */
    ArrayList<TransactionBean2> items;

    public TransactionListAdapter(Context context, int resId,
                                  ArrayList<TransactionBean2> items) {
        super(context, resId, items);
        this.layoutResId = resId;
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        RowHolder holder = null;
        // No recycled row: inflate one and look up its views once.
        if (v == null) {
            LayoutInflater vi = ((Activity) context).getLayoutInflater();
            // attachToRoot is false because the ListView adds the row itself.
            v = vi.inflate(layoutResId, parent, false);
            holder = new RowHolder();
            holder.transactionId = (TextView) v.findViewById(R.id.trn_id);
            holder.customerNumber = (TextView) v.findViewById(R.id.cust_no);
            holder.transactionDate = (TextView) v.findViewById(R.id.trn_date);
            holder.amount = (TextView) v.findViewById(R.id.amount);
            holder.status = (TextView) v.findViewById(R.id.status);
            holder.serviceType = (TextView) v.findViewById(R.id.service_type);
            holder.bankCode = (TextView) v.findViewById(R.id.bank_code);
            holder.bankRefNo = (TextView) v.findViewById(R.id.bank_refno);
            holder.remarks = (TextView) v.findViewById(R.id.remarks);

            v.setTag(holder);
        } else {
            // Recycled row: its views come from the holder stored in the tag.
            holder = (RowHolder) v.getTag();
        }


        // Every field is set on each call, so a recycled row shows nothing left over from an
        // earlier transaction.
        TransactionBean2 transaction = items.get(position);

        holder.transactionId.setText(transaction.getTransactionId());// sets transaction id
        holder.transactionDate.setText(transaction.getTransactionDate());// sets transaction date
        holder.customerNumber.setText(transaction.getCustomerNumber());// sets customer number
        holder.amount.setText(transaction.getAmount());// sets Amount
        holder.serviceType.setText(transaction.getServiceName());// sets service name
        holder.customerNumber.setText(transaction.getCustomerNumber());// sets customer no
        holder.status.setText(transaction.getStatusText());// sets status
        // The remarks field shows the status message, and the bank reference and bank code fill
        // the last two fields.
        holder.remarks.setText(transaction.getStatusMsg());
        holder.bankRefNo.setText(transaction.getBankRef());
        holder.bankCode.setText(transaction.getBankCode());

        return v;
    }

    static class RowHolder {
        TextView transactionId, transactionDate, amount, status, serviceType, customerNumber, bankCode, bankRefNo, remarks;

    }
}
