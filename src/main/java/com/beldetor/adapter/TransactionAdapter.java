/*
 * Lists transactions in a RecyclerView, one row per bean, showing ids, date, customer, amount,
 * bill number and a coloured status. Each bind sets every text and the status colour, and wires a
 * download button that passes the row's details to BaseActivity.printReceipt. The view holder
 * records the status view's original colours at creation, so unknown statuses can restore them on
 * recycled rows.
 */
package com.beldetor.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldetor.BaseActivity;
import com.beldetor.R;

import java.util.List;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.TransactionViewHolder> {

    private List<com.norvalia.BeansLib.TransactionBean2> items;
    private int layoutId;
    private Context context;
    /**
     * A BaseActivity made with new, used only to call printReceipt with this adapter's context.
     */
    private BaseActivity activity = new BaseActivity();

    public TransactionAdapter(final Context context, List<com.norvalia.BeansLib.TransactionBean2> listItems, int layoutId) {
        this.items = listItems;
        this.context = context;
        this.layoutId = layoutId;
    }

    @Override
    public void onBindViewHolder(final TransactionViewHolder holder, int position) {
        // Reads the bean by adapter position; getStatusText must not be null, since each
        // comparison below calls equalsIgnoreCase on it.
        final com.norvalia.BeansLib.TransactionBean2 currentItem = items.get(holder.getAdapterPosition());
        holder.trnId.setText(currentItem.getTransactionId());
        holder.trnDate.setText(currentItem.getTransactionDate());
        // The customer number fills both the mobile-number view and the customer-number view.
        holder.custMobileNo.setText(currentItem.getCustomerNumber());
        holder.amount.setText(currentItem.getAmount());
        holder.serviceName.setText(currentItem.getServiceName());
        holder.custNo.setText(currentItem.getCustomerNumber());
        holder.custName.setText(currentItem.getCustomerName());
        holder.billNo.setText(currentItem.getBillNo());

        // Both branches make the download button visible, so it shows for every status.
        if(currentItem.getStatusText().equalsIgnoreCase("Success")) {
            holder.downloadButton.setVisibility(View.VISIBLE);
        } else {
            holder.downloadButton.setVisibility(View.VISIBLE);
        }

        // Status matching ignores case, so "success" and "SUCCESS" both get dark green (0, 100,
        // 0). Any other status is shown as text in the layout's default colour.
        if (currentItem.getStatusText().equalsIgnoreCase("PENDING")) {
            // Every branch sets a colour, because a recycled row would otherwise keep the colour
            // of the status it showed before.
            holder.status.setTextColor(Color.BLUE);
            holder.status.setText(currentItem.getStatusText());
        } else if (currentItem.getStatusText().equalsIgnoreCase("Success")) {
            holder.status.setTextColor(Color.rgb(0, 100, 0));
            holder.status.setText(currentItem.getStatusText());
        } else if (currentItem.getStatusText().equalsIgnoreCase("Failed")) {
            holder.status.setTextColor(Color.RED);
            holder.status.setText(currentItem.getStatusText());
        } else if (currentItem.getStatusText().equalsIgnoreCase("Hold")) {
            holder.status.setTextColor(Color.YELLOW);
            holder.status.setText(currentItem.getStatusText());
        } else if (currentItem.getStatusText().equalsIgnoreCase("Refunded")) {
            holder.status.setTextColor(Color.MAGENTA);
            holder.status.setText(currentItem.getStatusText());
        } else if (currentItem.getStatusText().equalsIgnoreCase("Under Queue")) {
            holder.status.setTextColor(Color.CYAN);
            holder.status.setText(currentItem.getStatusText());
        } else {
            // Restoring the captured colours undoes any colour an earlier row left on this
            // recycled view.
            holder.status.setTextColor(holder.defaultStatusColors);
            holder.status.setText(currentItem.getStatusText());
        }

        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends id, date, service name, customer number, status text and amount; bill
                // number and customer name are not passed.
                activity.printReceipt(context, currentItem.getTransactionId(), currentItem.getTransactionDate(), currentItem.getServiceName(), currentItem.getCustomerNumber(), currentItem.getStatusText(), currentItem.getAmount());
            }
        });


    }


    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the constructor's layout id unattached; RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
        return new TransactionViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    static class TransactionViewHolder extends RecyclerView.ViewHolder {

        TextView trnId;
        TextView custMobileNo;
        TextView trnDate;
        TextView amount;
        TextView status;
        ColorStateList defaultStatusColors;
        TextView serviceName;
        TextView billNo;
        TextView custNo;
        TextView custName;
        Button downloadButton;


        TransactionViewHolder(final View itemView) {

            super(itemView);
            trnId = itemView.findViewById(R.id.trn_id);
            custMobileNo = itemView.findViewById(R.id.cust_mobileno);
            trnDate = itemView.findViewById(R.id.trn_date);
            amount = itemView.findViewById(R.id.amount);
            status = itemView.findViewById(R.id.status);
            // Captured before any bind recolours the view, so it holds the layout's own status
            // colours that the else branch restores.
            defaultStatusColors = status.getTextColors();
            serviceName = itemView.findViewById(R.id.service_name);
            billNo = itemView.findViewById(R.id.bill_no);
            custNo = itemView.findViewById(R.id.cust_no);
            custName = itemView.findViewById(R.id.cust_name);
            downloadButton = itemView.findViewById(R.id.download_receipt);


        }
    }

}
