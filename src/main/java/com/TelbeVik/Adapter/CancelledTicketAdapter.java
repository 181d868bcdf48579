/*
 * Lists BusPassengerInfo entries, each row filling ten text views from the item's getters. The
 * first getView call for a row inflates the layout and caches all ten lookups in a tagged
 * ViewHolder; recycled rows reuse it, so only setText calls run on scroll. Two of the values get
 * an "Rs " prefix before display, and the Context must be an Activity.
 */
package com.TelbeVik.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.TelbeVik.BusBeans.BusPassengerInfo;
import com.TelbeVik.ViewIds;

import java.util.List;

public class CancelledTicketAdapter extends ArrayAdapter<BusPassengerInfo> {
    int layoutResId;
    private Context context;
    private List<BusPassengerInfo> items;
    /**
     * items is kept as the same list given to the superclass, so getView reads what ArrayAdapter
     * counts.
     */
    public CancelledTicketAdapter(Context context, int layoutResourceId, List<BusPassengerInfo> items)
    {
        super(context, layoutResourceId, items);
        this.items = items;
        this.context = context;
        this.layoutResId = layoutResourceId;
    }

    @Override

    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;

        ViewHolder viewHolder = null;
        if (rowView == null)
        {

            // ClassCastException here if the Context is not an Activity.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            rowView = inflater.inflate(layoutResId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.ticketNumberText = (TextView) rowView.findViewById(ViewIds.creport_tckt_no);
            viewHolder.fromCityText = (TextView) rowView.findViewById(ViewIds.creport_fromcity);
            viewHolder.toCityText = (TextView) rowView.findViewById(ViewIds.creport_tocity);
            viewHolder.creationDateText = (TextView) rowView.findViewById(ViewIds.creport_cdate);
            viewHolder.statusText = (TextView) rowView.findViewById(ViewIds.creport_status);
            viewHolder.cancelTypeText = (TextView) rowView.findViewById(ViewIds.creport_ctype);
            viewHolder.bookingIdText = (TextView) rowView.findViewById(ViewIds.creport_bookid);
            viewHolder.feeText = (TextView) rowView.findViewById(ViewIds.creport_fee);
            viewHolder.cancelIdText = (TextView) rowView.findViewById(ViewIds.creport_cancelid);
            viewHolder.refundText = (TextView) rowView.findViewById(ViewIds.creport_refund);
            // Every id must exist in the inflated layout, or the matching field stays null and the
            // setText calls below throw.
            rowView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) rowView.getTag();

        }

        // position comes from the list view and stays below getCount, which ArrayAdapter derives
        // from the same list.
        final BusPassengerInfo ticketItem = items.get(position);
        viewHolder.ticketNumberText.setText(ticketItem.getPassengerName());
        viewHolder.fromCityText.setText(ticketItem.getIdNumber());
        viewHolder.toCityText.setText(ticketItem.getMobile());
        viewHolder.creationDateText.setText(ticketItem.getAddress());
        viewHolder.statusText.setText(ticketItem.getGender());
        viewHolder.cancelTypeText.setText(ticketItem.getEmail());
        viewHolder.bookingIdText.setText(ticketItem.getPassengerAge());
        // String concatenation turns a null value into "Rs null" rather than throwing.
        viewHolder.feeText.setText("Rs "+ticketItem.getPickupPoint());
        viewHolder.cancelIdText.setText(ticketItem.getIdType());
        viewHolder.refundText.setText("Rs "+ticketItem.getDropPoint());
        return rowView;

    }
    static class ViewHolder {
        TextView ticketNumberText, fromCityText, toCityText, creationDateText, statusText, cancelTypeText, cancelIdText, feeText, bookingIdText, refundText;

    }

}
