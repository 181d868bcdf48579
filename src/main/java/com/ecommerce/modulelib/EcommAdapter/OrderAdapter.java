/*
 * Binds a list of OrderProductBean objects to adapter-view rows, one row per order line, showing
 * its id, date, product, prices, quantity, total, discount and status. getView inflates the layout
 * passed to the constructor only when no recycled row is supplied. It caches that row's text views
 * in an OrderViewHolder stored as the row's tag, and later binds reuse that holder. The status
 * text is colored by a case-insensitive match against a fixed set of status words. The
 * constructor's Context must be an Activity, because inflation goes through
 * Activity.getLayoutInflater.
 */
package com.ecommerce.modulelib.EcommAdapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ecommerce.modulelib.EcommBeans.OrderProductBean;
import com.ecommerce.modulelib.R;

import java.util.ArrayList;

public class OrderAdapter extends ArrayAdapter<OrderProductBean> {

    /**
     * Layout inflated for each new row; it must contain every text view id looked up in getView,
     * or the setText calls fail on a null view.
     */
    int layoutId;
    Context context;
    /**
     * Rows are read from this list by position in getView, so it must cover every position the
     * adapter reports.
     */
    ArrayList<OrderProductBean> items = null;

    public OrderAdapter(Context context, int layoutResourceId, ArrayList<OrderProductBean> objects) {
        super(context, layoutResourceId, objects);
        layoutId = layoutResourceId;
        this.context = context;
        this.items = objects;
    }

    /**
     * Caches the row's text views so a recycled row skips the findViewById lookups.
     */
    static class OrderViewHolder {
        TextView orderIdView;
        TextView orderDateView;
        TextView productNameView;
        TextView mrpView;
        TextView shipChargeView;
        TextView quantityView;
        TextView totalView,discountView;
        TextView statusView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        OrderViewHolder holder = null;

        if (row == null) {
            // The cast throws ClassCastException if the adapter was built with a Context that is
            // not an Activity.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutId, parent, false);

            holder = new OrderViewHolder();
            holder.orderIdView = (TextView) row.findViewById(R.id.orderID);
            holder.orderDateView = (TextView) row.findViewById(R.id.orderDate);
            holder.productNameView = (TextView) row.findViewById(R.id.productName);
            holder.mrpView = (TextView) row.findViewById(R.id.productMRP);
            holder.shipChargeView = (TextView) row.findViewById(R.id.shipCharge);
            holder.quantityView = (TextView) row.findViewById(R.id.productQuantity);
            holder.totalView = (TextView) row.findViewById(R.id.totalAmount);
            holder.discountView = (TextView) row.findViewById(R.id.prodDiscount);
            holder.statusView = (TextView) row.findViewById(R.id.prodStatus);

            // Storing the holder as the tag is what lets the else branch recover it from a
            // recycled row.
            row.setTag(holder);
        }
        else
        {
            holder = (OrderViewHolder) row.getTag();
        }

        OrderProductBean item = items.get(position);
        holder.orderIdView.setText(item.getOrderId());
        holder.orderDateView.setText(item.getOrderDate());
        holder.productNameView.setText(item.getProductName());
        holder.mrpView.setText(item.getMrp());
        holder.shipChargeView.setText(item.getShipCharge());
        holder.quantityView.setText(item.getQuantity());
        holder.totalView.setText(item.getTotalAmount());
        holder.discountView.setText(item.getDiscount());
        holder.statusView.setText(item.getStatus());

        // Every branch sets a color, including the default black, so a recycled row never keeps
        // the previous row's status color. Matching ignores case, so "pending" and "PENDING" both
        // give blue.
        if(item.getStatus().equalsIgnoreCase("PENDING")){
            holder.statusView.setTextColor(Color.BLUE);
        }
        else if(item.getStatus().equalsIgnoreCase("Success")){
            // Dark green, built from red 0, green 100, blue 0.
            holder.statusView.setTextColor(Color.rgb(0, 100, 0));
        }
        else if(item.getStatus().equalsIgnoreCase("Failed")){
            holder.statusView.setTextColor(Color.RED);
        }
        else if(item.getStatus().equalsIgnoreCase("Hold")){
            holder.statusView.setTextColor(Color.YELLOW);
        }
        else if(item.getStatus().equalsIgnoreCase("Refunded")){
            holder.statusView.setTextColor(Color.MAGENTA);
        }
        else if(item.getStatus().equalsIgnoreCase("Under Queue")){
            holder.statusView.setTextColor(Color.CYAN);
        }
        else{
            holder.statusView.setTextColor(Color.BLACK);
        }

        return row;
    }
}
