/*
 * Binds a list of BusFareInfo objects to rows of eight text views using the recycled-view pattern.
 * On a row's first use it inflates the layout, finds each view once and stores them in a
 * ViewHolder tag; later calls reuse that holder and only reset the texts. The context must be an
 * Activity, since the inflater is taken from it.
 */
package com.TelbeVik.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.TelbeVik.BusBeans.BusFareInfo;
import com.TelbeVik.ViewIds;

import java.util.List;

public class BookedTicketAdapter extends ArrayAdapter<BusFareInfo> {
    int layoutResId;
    private Context context;
    private List<BusFareInfo> items;

    public BookedTicketAdapter(Context context, int layoutResourceId, List<BusFareInfo> items)
    {
        super(context, layoutResourceId, items);
        this.items = items;
        this.context = context;
        this.layoutResId = layoutResourceId;
    }

    @Override

    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is the row the list hands back for reuse; null means a new row must be
        // built.
        View rowView = convertView;

        ViewHolder viewHolder = null;
        if (rowView == null)
        {

            // The cast throws ClassCastException if the adapter was built with a Context that is
            // not an Activity.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            rowView = inflater.inflate(layoutResId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.ticketNumberText = (TextView) rowView.findViewById(ViewIds.breport_tckt_no);
            viewHolder.fromCityText = (TextView) rowView.findViewById(ViewIds.breport_fromcity);
            viewHolder.toCityText = (TextView) rowView.findViewById(ViewIds.breport_tocity);
            viewHolder.journeyDateText = (TextView) rowView.findViewById(ViewIds.breport_jdate);
            viewHolder.statusText = (TextView) rowView.findViewById(ViewIds.breport_status);
            viewHolder.fareText = (TextView) rowView.findViewById(ViewIds.breport_fare);
            viewHolder.bookingIdText = (TextView) rowView.findViewById(ViewIds.breport_bookid);
            viewHolder.bookDateText = (TextView) rowView.findViewById(ViewIds.bookdate);
            // Storing the holder as the tag lets the else branch skip findViewById for recycled
            // rows.
            rowView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) rowView.getTag();

        }

        // Every text is overwritten on each call, so no value from a row's previous item survives
        // recycling.
        final BusFareInfo ticketItem = items.get(position);
        viewHolder.ticketNumberText.setText(ticketItem.getBaseFare());
        viewHolder.fromCityText.setText(ticketItem.getConvenienceFee());
        viewHolder.toCityText.setText(ticketItem.getCurrency());
        viewHolder.journeyDateText.setText(ticketItem.getGst());
        viewHolder.statusText.setText(ticketItem.getServiceCharge());
        viewHolder.fareText.setText(ticketItem.getDiscount());
        viewHolder.bookingIdText.setText(ticketItem.getTax());
        viewHolder.bookDateText.setText(ticketItem.getNetFare());
        return rowView;

    }
    static class ViewHolder {
        TextView ticketNumberText, fromCityText, toCityText, journeyDateText, statusText, fareText, bookingIdText, bookDateText;

    }

}
