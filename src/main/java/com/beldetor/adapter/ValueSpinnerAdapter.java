/*
 * Fills a spinner with the value of each SpinnerItem, drawing the closed spinner and its drop-down
 * rows the same way. getView and getDropDownView both call createItemView, which inflates the
 * layout handed to the constructor and writes the value into its R.id.desc TextView, so that id
 * must exist in the layout.
 */
package com.beldetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.SpinnerItem;
import com.beldetor.R;

import java.util.ArrayList;

public class ValueSpinnerAdapter extends ArrayAdapter<SpinnerItem> {

int layoutId;
ArrayList<SpinnerItem> items;

    public ValueSpinnerAdapter(Context context, int textViewResourceId, ArrayList<SpinnerItem> items) {
        super(context, textViewResourceId, items);

        this.items = items;
        layoutId = textViewResourceId;
    }
    public View createItemView(int position, View convertView, ViewGroup parent) {

        View row;
        final ValueHolder holder;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Every call builds a new row from layoutId; convertView is ignored and the holder is
            // not stored on the row.
            row = inflater.inflate(layoutId, parent, false);
            holder = new ValueHolder();
            holder.text = (TextView) row.findViewById(R.id.desc);

        // position is used directly as an index into items, so it must be within the list's size.
        SpinnerItem item = items.get(position);
        holder.text.setText(item.getValue());

        return row;
    }
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }

    static class ValueHolder {
        TextView text;
    }

}
