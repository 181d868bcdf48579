/*
 * Shows BusRouteInfo objects as rows of six text views, caching view lookups in a ViewHolder
 * stored as each row's tag. A row is inflated only when the list passes no convertView; otherwise
 * the tagged holder is reused and the texts are rewritten. The Context passed in must be an
 * Activity for the inflater cast.
 */
package com.TelbeVik.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.TelbeVik.BusBeans.BusRouteInfo;
import com.TelbeVik.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class BusDetailAdapter extends ArrayAdapter<BusRouteInfo> {
    int layoutResId;
    private Context context;
    private List<BusRouteInfo> items;

    public BusDetailAdapter(Context context, int layoutResourceId, ArrayList<BusRouteInfo> items)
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

            // Inflating with parent and false gives the layout its params from the parent without
            // attaching the row yet; the list attaches it itself.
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

        final BusRouteInfo resultItem = items.get(position);

        viewHolder.timeText.setText(resultItem.getFromCity());
        // Literal prefixes and suffixes are concatenated onto getter values; a null value becomes
        // the text "null", e.g. "Rs. null".
        viewHolder.fareText.setText("Rs. "+resultItem.getDepartTime());
        viewHolder.routeNameText.setText(resultItem.getRouteName());
        viewHolder.busTypeText.setText(resultItem.getArriveTime());
        viewHolder.distanceText.setText(resultItem.getOperator()+" Km");
        // For example, a getter value of "12" shows as "12 Seats Left".
        viewHolder.seatsText.setText(resultItem.getBusType() +" Seats Left");
        return rowView;

    }
    static class ViewHolder {
        TextView timeText, fareText, routeNameText, busTypeText, distanceText, seatsText;

    }

}
