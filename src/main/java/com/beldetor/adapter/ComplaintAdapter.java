/*
 * Feeds a ListView with complaint rows, inflating the given layout once per row view and reusing
 * it through a holder kept in the view's tag. Each bind writes the complaint's id, type, date,
 * labelled description and reply. It then picks the status colour from the status text, restoring
 * the colour saved at inflation when no known status matches.
 */
package com.beldetor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.beldetor.R;

import java.util.ArrayList;

public class ComplaintAdapter  extends ArrayAdapter<com.norvalia.BeansLib.ComplaintItem> {

    /**
     * Passed to the superclass as its text view resource too, but used here as the whole row
     * layout.
     */
    int layoutResId;
    Context context;
    /**
     * The same list is given to the superclass, so the count it reports matches the indexes read
     * in getView.
     */
    ArrayList<com.norvalia.BeansLib.ComplaintItem> items = new ArrayList<>();

    public ComplaintAdapter(Context context, int tvResId,ArrayList<com.norvalia.BeansLib.ComplaintItem> items ) {
        super(context, tvResId,items);
        this.layoutResId = tvResId;
        this.context = context;
        this.items = items;
    }
    /**
     * Inflation goes through the context cast to Activity, so the adapter must be built with an
     * Activity. A new row has its views found once and stored in a holder through setTag; a
     * recycled row skips the lookups by reading that tag back.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View row, ViewGroup parent) {
        ComplaintRowHolder holder;
        if (row == null) {
            row = ((Activity) this.context).getLayoutInflater().inflate(this.layoutResId, parent, false);
            holder = new ComplaintRowHolder();
            holder.id       = (TextView) row.findViewById(R.id.c_id);
            holder.complaintType = (TextView) row.findViewById(R.id.c_type);
            holder.date = (TextView) row.findViewById(R.id.cdate);
            holder.description = (TextView) row.findViewById(R.id.description);
            holder.status  = (TextView) row.findViewById(R.id.status);
            // Captured before any status colour is applied, so it is the layout's own colour and
            // can be put back on recycled rows.
            holder.defaultStatusColors = holder.status.getTextColors();
            holder.reply = (TextView) row.findViewById(R.id.reply);

            row.setTag(holder);
        } else {
            holder = (ComplaintRowHolder) row.getTag();
        }
        com.norvalia.BeansLib.ComplaintItem bean = items.get(position);
        holder.id.setText(bean.getComplaintId());
        holder.complaintType.setText(bean.getComplaintType());
        // The label is joined with no space after the colon; for example, "No supply" becomes
        // "Description :No supply".
        holder.description.setText("Description :" + bean.getComplaintMessage());
        holder.date.setText(bean.getComplaintDate());
        holder.reply.setText("Reply :" +bean.getReply());
        // Status is compared ignoring case. PENDING shows blue, COMPLETED green and REJECTED red.
        // Any other status gets its text set in the layout's default colour.
        if (bean.getComplaintStatus().equalsIgnoreCase("PENDING")) {
            holder.status.setTextColor(Color.BLUE);
            holder.status.setText(bean.getComplaintStatus());
        } else if (bean.getComplaintStatus().equalsIgnoreCase("COMPLETED")) {
            holder.status.setTextColor(Color.GREEN);
            holder.status.setText(bean.getComplaintStatus());
        } else if (bean.getComplaintStatus().equalsIgnoreCase("REJECTED")) {
            holder.status.setTextColor(Color.RED);
            holder.status.setText(bean.getComplaintStatus());
        } else{
            // Needed on reuse: without it, a row last showing PENDING would keep its blue text for
            // a status that matches none of the three.
            holder.status.setTextColor(holder.defaultStatusColors);
            holder.status.setText(bean.getComplaintStatus());
        }
        return row;
    }


    static class ComplaintRowHolder {
        TextView id;
        TextView complaintType;
        TextView date;
        TextView description;
        TextView status;
        TextView reply;
        ColorStateList defaultStatusColors;
    }


}
