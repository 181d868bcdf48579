/*
 * Feeds an AutoCompleteTextView with LookupItem rows whose names contain the typed text, ignoring
 * case. The adapter keeps two lists: the full list given at construction and the list currently
 * shown. getCount, getItem and getView all read the shown list. The Filter from getFilter rebuilds
 * the shown list from the full list on each query, then tells the view to refresh.
 */
package com.beldetor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Drop-down of banks for an AutoCompleteTextView: shows the names that contain the typed text.
 */
public class FilterableListAdapter extends ArrayAdapter<LookupItem> {
    private final int layoutId;
    private final ArrayList<LookupItem> allItems;
    /**
     * Starts as the same list as allItems. Each filter result replaces it; it is never edited in
     * place.
     */
    private ArrayList<LookupItem> shownItems;

    public FilterableListAdapter(Context context, int layoutId, ArrayList<LookupItem> items) {
        // The parent ArrayAdapter gets no items, so its own list stays empty and the overrides
        // below stand in for it.
        super(context, layoutId);
        this.layoutId = layoutId;
        this.allItems = items;
        this.shownItems = items;
    }

    @Override
    public int getCount() {
        return shownItems.size();
    }

    @Override
    public LookupItem getItem(int position) {
        return shownItems.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given. The layout must contain a TextView with id
        // desc.
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        ((TextView) row.findViewById(R.id.desc)).setText(getItem(position).getName());
        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<LookupItem> found = new ArrayList<>();
                // Null becomes an empty query, and every name contains "", so clearing the field
                // shows all items.
                String query = constraint == null ? "" : constraint.toString().toLowerCase(Locale.ROOT);
                for (LookupItem item : allItems) {
                    // Both sides are lowercased with Locale.ROOT, so typing "sta" matches a name
                    // such as "State Bank".
                    if (item.getName().toLowerCase(Locale.ROOT).contains(query)) {
                        found.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Filtering always starts from allItems, so narrowing and then widening the query
                // brings back hidden items.
                shownItems = (ArrayList<LookupItem>) results.values;
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // The name, not toString, is what gets written into the text field when a row is
                // picked.
                return ((LookupItem) resultValue).getName();
            }
        };
    }
}
