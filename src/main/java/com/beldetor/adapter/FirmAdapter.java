/*
 * Shows rows of firm name, mobile number and member code, taken only from displayedItems, which
 * FirmFilter fills. The constructor's full list becomes the filter's source. Until a filter result
 * is published, getCount returns 0 and the list shows nothing. An empty query shows the whole
 * source list, while any other query is passed to BaseActivity.getFirmList, whose returned list
 * becomes the result.
 */
package com.beldetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.norvalia.BeansLib.FirmItem;
import com.beldetor.BaseActivity;
import com.beldetor.R;

import java.util.ArrayList;

public class FirmAdapter extends ArrayAdapter<FirmItem> {
    private Context context;
    private int layoutResId;
    /**
     * The full list from the constructor, which the filter returns for an empty query.
     */
    private final ArrayList<FirmItem> allItems;
    /**
     * The rows actually shown; getItem and getCount read this list, not the one given to the
     * superclass.
     */
    private ArrayList<FirmItem> displayedItems = new ArrayList<>();
    /**
     * Used only for getFirmList inside the filter.
     */
    BaseActivity activity = new BaseActivity();

    @Override
    public FirmItem getItem(int position) {
        return this.displayedItems.get(position);
    }

    @Override
    public int getCount() {
        return this.displayedItems.size();
    }

    public FirmAdapter(Context context, int layoutResId, ArrayList<FirmItem> items) {
        super(context, layoutResId, items);
        this.context = context;
        allItems = items;
        this.layoutResId = layoutResId;
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new filter that reads allItems by reference.
        return new FirmFilter(this, allItems);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        try {
            FirmHolder firmHolder;
            if (view == null) {
                view = LayoutInflater.from(this.context).inflate(this.layoutResId, viewGroup, false);
                firmHolder = new FirmHolder();
                firmHolder.firmText = (TextView) view.findViewById(R.id.a_firm);
                firmHolder.mobnoText = (TextView) view.findViewById(R.id.a_mobno);
                firmHolder.mcodeText = (TextView) view.findViewById(R.id.a_mcode);
                view.setTag(firmHolder);
            } else {
                firmHolder = (FirmHolder) view.getTag();
            }
            // Positions index displayedItems, matching getCount. A null entry leaves a recycled
            // row showing its earlier text.
            FirmItem firmItem = this.displayedItems.get(position);
            if (firmItem != null) {
                firmHolder.firmText.setText(firmItem.getFirmName());
                firmHolder.mobnoText.setText(firmItem.getMobileNumber());
                firmHolder.mcodeText.setText(firmItem.getMemberCode());
            }
        } catch (Exception ex) {
            // Any exception while binding is printed, and whatever view exists is still returned.
            ex.printStackTrace();
        }
        return view;
    }

    static class FirmHolder {
        TextView firmText;
        TextView mcodeText;
        TextView mobnoText;

        FirmHolder() {
        }
    }

    class FirmFilter extends Filter {
        FirmAdapter adapter;
        ArrayList<FirmItem> filteredItems;
        ArrayList<FirmItem> sourceItems;

        public FirmFilter(FirmAdapter adapter, ArrayList<FirmItem> sourceItems) {
            this.adapter = adapter;
            this.sourceItems = sourceItems;
            this.filteredItems = new ArrayList<>(sourceItems);
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            this.filteredItems = new ArrayList<>();
            FilterResults filterResults = new FilterResults();
            // A null or empty constraint copies every source item; "ab" instead yields whatever
            // getFirmList returns for "ab".
            if (constraint == null || constraint.length() == 0) {
                this.filteredItems.addAll(this.sourceItems);
            } else {
                // The returned list replaces filteredItems as it is, and the count is read
                // straight from it.
                this.filteredItems = FirmAdapter.this.activity.getFirmList(FirmAdapter.this.context, constraint.toString());
            }
            filterResults.values = this.filteredItems;
            filterResults.count = this.filteredItems.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults filterResults) {
            // The shown list is cleared for every result, but items are added and the list
            // notified only when the count is above zero.
            this.adapter.displayedItems.clear();
            if (filterResults != null && filterResults.count > 0) {
                this.adapter.displayedItems.addAll((ArrayList) filterResults.values);
                this.adapter.notifyDataSetChanged();
            }
        }
    }

}
