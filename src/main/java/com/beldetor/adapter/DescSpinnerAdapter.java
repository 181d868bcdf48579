/*
 * Feeds SpinnerItem descriptions to a spinner, showing the same row in the closed spinner and in
 * its drop-down list. getView and getDropDownView both delegate to createItemView, which inflates
 * the layout given to the constructor and writes the item's description into its R.id.desc
 * TextView, so that layout must contain that id.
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

public class DescSpinnerAdapter extends ArrayAdapter<SpinnerItem> {

int layoutId;
ArrayList<SpinnerItem> items;

    public DescSpinnerAdapter(Context context, int textViewResourceId, ArrayList<SpinnerItem> items) {
        super(context, textViewResourceId, items);

        this.items = items;
        layoutId = textViewResourceId;
    }
    public View createItemView(int position, View convertView, ViewGroup parent) {

        View row;
        final DescHolder holder;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Each call inflates a new row; convertView is not read and the holder is not kept as
            // a tag, so no row is reused.
            row = inflater.inflate(layoutId, parent, false);
            holder = new DescHolder();
            holder.text = (TextView) row.findViewById(R.id.desc);

        SpinnerItem item = items.get(position);
        holder.text.setText(item.getDescription());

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

    static class DescHolder {
        TextView text;
    }

}
