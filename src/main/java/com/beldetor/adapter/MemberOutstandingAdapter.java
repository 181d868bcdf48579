/*
 * Shows one row per MemberOutstandingBean. getView reuses convertView or inflates the given
 * layout, takes the bean at that position from the ArrayAdapter's own list, and fills five text
 * views, joining firm and member code into one.
 */
package com.beldetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.MemberOutstandingBean;
import com.beldetor.R;

import java.util.ArrayList;

/**
 * One row per member: firm and code, refill, received and debit totals, and the outstanding.
 */
public class MemberOutstandingAdapter extends ArrayAdapter<MemberOutstandingBean> {
    private final int layoutRes;

    public MemberOutstandingAdapter(Context context, int layoutRes, ArrayList<MemberOutstandingBean> items) {
        // The superclass also gets the layout, but getView below inflates and fills rows itself,
        // so the superclass's default row creation is not used.
        super(context, layoutRes, items);
        this.layoutRes = layoutRes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
        MemberOutstandingBean item = getItem(position);
        ((TextView) row.findViewById(R.id.os_firm)).setText(item.getFirmName() + " (" + item.getMemberCode() + ")");
        ((TextView) row.findViewById(R.id.os_refill)).setText(item.getRefill());
        ((TextView) row.findViewById(R.id.os_received)).setText(item.getReceived());
        ((TextView) row.findViewById(R.id.os_debit)).setText(item.getDebit());
        ((TextView) row.findViewById(R.id.os_outstanding)).setText(item.getOutstanding());
        return row;
    }
}
