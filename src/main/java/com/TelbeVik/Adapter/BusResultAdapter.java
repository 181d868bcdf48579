/*
 * Builds rows for BusBookingInfo results with six text views, following the same inflate-once,
 * tag-and-reuse ViewHolder scheme as the other list adapters here. Display strings are assembled
 * into fields of the adapter before being set, so those fields hold the values of the most
 * recently bound row.
 */
package com.TelbeVik.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.TelbeVik.BusBeans.BusBookingInfo;
import com.TelbeVik.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class BusResultAdapter extends ArrayAdapter<BusBookingInfo> {
    int layoutResId;
    private Context context;
    private List<BusBookingInfo> items;
    /**
     * Overwritten on every getView call; they carry no state between rows beyond the last one
     * drawn.
     */
    String departureArrival, fareText, seatsLeftText;

    public BusResultAdapter(Context context, int layoutResourceId, ArrayList<BusBookingInfo> items)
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

            // Requires the constructor's Context to be an Activity.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            rowView = inflater.inflate(layoutResId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.timeText = (TextView) rowView.findViewById(ViewIds.dtime);
            viewHolder.fareText = (TextView) rowView.findViewById(ViewIds.fare);
            viewHolder.routeNameText = (TextView) rowView.findViewById(ViewIds.routeName);
            viewHolder.busTypeText = (TextView) rowView.findViewById(ViewIds.busType);
            viewHolder.distanceText = (TextView) rowView.findViewById(ViewIds.distance);
            viewHolder.seatsText = (TextView) rowView.findViewById(ViewIds.seatAvaibility);
            rowView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) rowView.getTag();

        }

        final BusBookingInfo resultItem = items.get(position);
        // Two getter values joined with " - ", e.g. "A" and "B" give "A - B".
        departureArrival = resultItem.getFromStop() +" - "+resultItem.getToStop();
        fareText = "Rs. "+resultItem.getBusId();
        // Appends " Seats Left" to the getter value, e.g. "5" becomes "5 Seats Left".
        seatsLeftText = resultItem.getStatus() +" Seats Left";
        viewHolder.timeText.setText(departureArrival);
        viewHolder.fareText.setText(fareText);
        viewHolder.routeNameText.setText(resultItem.getPnr());
        viewHolder.busTypeText.setText(resultItem.getBoardingTime());
        viewHolder.distanceText.setText(resultItem.getTravelDate());
        viewHolder.seatsText.setText(seatsLeftText);
        // The returned row is either freshly inflated or the recycled convertView with all six
        // texts replaced.
        return rowView;

    }
    static class ViewHolder {
        TextView timeText, fareText, routeNameText, busTypeText, distanceText, seatsText;

    }

}
