/*
 * Feeds a list of PlanItem objects to an Android AdapterView, one row per item, showing
 * description, validity and an amount prefixed by the Rs_Symbol string. setPlans replaces the held
 * list and calls notifyDataSetChanged. getView then reads that list by position and reuses rows
 * through a PlanViewHolder stored as each view's tag.
 */
package com.torvavan.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvavan.R;
import com.torvavan.ResourceIds;
import com.torvavan.gson.resp.PlanItem;

import java.util.ArrayList;

public class BrowsePlanAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private Activity activity;

    public BrowsePlanAdapter(Activity activity) {
        this.layoutInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
    }

    /**
     * A null list is ignored and the current rows stay; otherwise the elements are copied into the
     * adapter's own list, so later changes to the caller's list do not show until setPlans is
     * called again.
     */
    public void setPlans(ArrayList<PlanItem> plans) {
        if (plans == null) {
            return;
        }

        try {
            this.plans.clear();
            this.plans.addAll(plans);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        notifyDataSetChanged();
    }

    private ArrayList<PlanItem> plans = new ArrayList<PlanItem>();

    @Override
    public PlanItem getItem(int position) {
        return plans.get(position);
    }

    @Override
    public int getCount() {
        return plans.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PlanViewHolder viewHolder;
        View view;
        // Only a freshly inflated row gets a new holder; a recycled convertView must already carry
        // the PlanViewHolder this branch tagged it with, or the cast in the else branch fails.
        if (convertView == null) {
            // inflate the layout
            view = layoutInflater.inflate(R.layout.list_item_browse_plan, parent, false);

            viewHolder = new PlanViewHolder();
            TextView tvTalkTime = (TextView) view.findViewById(R.id.tvTalkTime);
            viewHolder.descriptionView = (TextView) view.findViewById(R.id.tvRechargeDesc);
            viewHolder.validityView = (TextView) view.findViewById(R.id.tvValidity);
            viewHolder.amountView = (TextView) view.findViewById(R.id.tvAmount);
            view.setTag(viewHolder);
        } else {
            viewHolder = (PlanViewHolder) convertView.getTag();
            view = convertView;
        }

        try {
            // A null description shows as empty text; validity and amount are concatenated
            // unchecked, so a null in either appears as the text "null".
            viewHolder.descriptionView.setText((plans.get(position).description == null ? "" : plans.get(position).description.trim()) + "");
            viewHolder.validityView.setText((plans.get(position).validity) + "");
            // Amount text is the Rs_Symbol string followed directly by the item's amount.
            viewHolder.amountView.setText(activity.getString(ResourceIds.Rs_Symbol) + (plans.get(position).amount) + "");

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return view;
    }

    public class PlanViewHolder {
        TextView descriptionView,validityView,amountView;
    }
}
