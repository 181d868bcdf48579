/*
 * Adapts a list of ReportGroup to an expandable list. Each group is one row, and its children are
 * the group's items. Group rows show the record type, amount and status; child rows show the
 * transaction number, date, service, remarks and an operator logo with a fallback image. Ids are
 * plain positions and are declared unstable, and row views are reused through convertView.
 */
package com.beldetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.BeansLib.ReportGroup;
import com.norvalia.BeansLib.ReportItem;
import com.beldetor.R;

import java.util.ArrayList;

/**
 * Last recharges as an expandable list: a group per recharge (customer number, amount, status),
 * opening on its details (number, date, service, status message, operator logo).
 */
public class LastRechargeAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final ArrayList<ReportGroup> groups;

    public LastRechargeAdapter(Context context, ArrayList<ReportGroup> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Reads the group's item list each time, so a group whose items are null cannot be
        // counted.
        return groups.get(groupPosition).getItems().size();
    }

    @Override
    public ReportGroup getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public ReportItem getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Position-based ids together with hasStableIds false mean the list does not rely on ids
        // to keep expansion across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled view is reused as is, and every field is set again below, so no old text
        // remains.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.lastrecharge_group_row, parent, false);
        ReportGroup group = getGroup(groupPosition);
        ((TextView) view.findViewById(R.id.cust_no)).setText(group.getRecordType());
        ((TextView) view.findViewById(R.id.amount)).setText(group.getAmount());
        ((TextView) view.findViewById(R.id.status)).setText(group.getStatus());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.lastrecharge_child_row, parent, false);
        ReportItem item = getChild(groupPosition, childPosition);
        ((TextView) view.findViewById(R.id.trnno)).setText(item.getTransactionNo());
        ((TextView) view.findViewById(R.id.trndate)).setText(item.getTransactionDate());
        ((TextView) view.findViewById(R.id.service_name)).setText(item.getFifthKeyValue());
        ((TextView) view.findViewById(R.id.remarks)).setText(item.getRemarks());
        ImageView logo = view.findViewById(R.id.oprImage);
        // Zero means no image resource, so the placeholder is set explicitly, which also replaces
        // a recycled row's previous logo.
        if (item.getImageResource() != 0) {
            logo.setImageResource(item.getImageResource());
        } else {
            logo.setImageResource(R.drawable.imagenotavailable);
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable, so tapping a detail row fires no child click.
        return false;
    }
}
