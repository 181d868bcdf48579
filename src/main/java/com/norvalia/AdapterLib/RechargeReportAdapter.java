/*
 * Fills list rows for recharge items: a recycled row is reused, or else the layout is inflated,
 * and then six text views are set from the item at the row's position.
 */
package com.norvalia.AdapterLib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.R;
import com.norvalia.BeansLib.LastRechargeItem;

import java.util.ArrayList;

/**
 * One row per last recharge: number and date, service and customer number, amount and status.
 */
public class RechargeReportAdapter extends ArrayAdapter<LastRechargeItem> {
    /**
     * Layout inflated for new rows; it must contain all six ids read in getView, or findViewById
     * returns null and the setText call fails.
     */
    private final int layoutRes;

    public RechargeReportAdapter(Context context, int layoutRes, ArrayList<LastRechargeItem> items) {
        super(context, layoutRes, items);
        this.layoutRes = layoutRes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating with attachToRoot false leaves adding the row to the list; every field below
        // is rewritten on each call, so a recycled row never keeps an older item's text.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
        LastRechargeItem item = getItem(position);
        ((TextView) row.findViewById(R.id.trnno)).setText(item.getTrnNo());
        ((TextView) row.findViewById(R.id.trndate)).setText(item.getTrnDate());
        ((TextView) row.findViewById(R.id.service_name)).setText(item.getServiceName());
        ((TextView) row.findViewById(R.id.customer_no)).setText(item.getCustomerNo());
        ((TextView) row.findViewById(R.id.amount)).setText(item.getAmount());
        ((TextView) row.findViewById(R.id.status)).setText(item.getStatus());
        return row;
    }
}
