/*
 * Shows the key of each NamedListItem in the desc TextView of a given row layout, and returns the
 * same kind of row for the collapsed view and the drop-down list.
 */
package com.beldetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.NamedListItem;
import com.beldetor.R;

import java.util.ArrayList;

public class RecordDescAdapter extends ArrayAdapter<NamedListItem> {
    int layoutRes;
    ArrayList<NamedListItem> items;

    public RecordDescAdapter(Context context, int layoutRes, ArrayList<NamedListItem> items) {
        super(context, layoutRes, items);
        this.items = items;
        this.layoutRes = layoutRes;
    }

    /**
     * Inflates a fresh row from layoutRes on each call, overwriting the passed view, and fills
     * desc with the key of the item at position. The view holder is local and is not stored on the
     * row.
     */
    public View inflateItemView(int position, View view, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(layoutRes, parent, false);
        RecordDescViewHolder holder = new RecordDescViewHolder();
        holder.desc = (TextView) view.findViewById(com.beldetor.R.id.desc);
        NamedListItem item = items.get(position);
        holder.desc.setText(item.getKey());

        return view;
    }

    static class RecordDescViewHolder {
        TextView desc;
    }
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down rows and the main view share one builder, so both look alike.
        return inflateItemView(position, convertView, parent);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return inflateItemView(position, convertView, parent);
    }

}
