/*
 * Backs a searchable list of strings with a filter that keeps items containing the typed text,
 * ignoring case. items is the list shown and counted; allItems is a copy of the full list taken at
 * construction. ListFilter builds matches from allItems on the filter thread and swaps them into
 * items in publishResults. getItem and getCount read items, so the shown list follows the last
 * filter result.
 */
package com.beldetor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.Locale;

public class SearchableArrayAdapter extends ArrayAdapter<String> implements Filterable {

    private ArrayList<String> items;
    private ArrayList<String> allItems;
    private ListFilter listFilter;


    /**
     * items holds the caller's list, while allItems copies it, so filtering never loses entries.
     */
    public SearchableArrayAdapter(Context context, int resource, int textViewResourceId, ArrayList<String> objects) {
        super(context, resource, textViewResourceId, objects);
        this.items = objects;
        this.allItems = new ArrayList<String>(items);
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        // Created on first call and reused, so every later call returns the same filter.
        if (listFilter == null) {
            listFilter = new ListFilter();
        }
        return listFilter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return super.getView(position, convertView, parent);
    }


    private class ListFilter extends Filter {
        /**
         * Guards the copies made from allItems; the matching loop reads allItems without it.
         */
        private final Object lock = new Object();

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            if (allItems == null) {
                synchronized (lock) {
                    allItems = new ArrayList<String>(items);
                }
            }

            // A null or empty query returns a fresh copy of every item.
            if (prefix == null || prefix.length() == 0) {
                synchronized (lock) {
                    ArrayList<String> list = new ArrayList<String>(allItems);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                // Despite the parameter name, matching is a substring test in the default locale:
                // "AP" becomes "ap" and keeps "Apple" and "Grape" but not "Banana".
                String prefixString = prefix.toString().toLowerCase(Locale.getDefault());

                ArrayList<String> values = allItems;
                int count = values.size();

                ArrayList<String> newValues = new ArrayList<String>(count);

                for (int i = 0; i < count; i++) {
                    String item = values.get(i);
                    if (item.toLowerCase(Locale.getDefault()).contains(prefixString)) {
                        newValues.add(item);
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // A null result becomes an empty list; a nonzero count redraws the list, while zero
            // invalidates the data set.
            if (results.values != null) {
                items = (ArrayList<String>) results.values;
            } else {
                items = new ArrayList<String>();
            }
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

}
