/*
 * Shows DescriptionItem names as single-text rows for both a spinner's selected view and its
 * drop-down list. Both getView and getDropDownView go through createView, which inflates the
 * layout given to the constructor afresh on each call.
 */
package com.TelbeVik.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.TelbeVik.ViewIds;
import com.norvalia.BeansLib.DescriptionItem;

import java.util.ArrayList;

public class DescriptionAdapter extends ArrayAdapter<DescriptionItem>{
    ArrayList<DescriptionItem> items;
    int layoutResId;
    private Activity activity;

    public DescriptionAdapter(Activity p_activity, int layoutResourceId, ArrayList<DescriptionItem> items)
    {
        super(p_activity, layoutResourceId, items);
        this.activity = p_activity;
        this.items = items;
        this.layoutResId = layoutResourceId;
    }

    /**
     * convertView is not used, so every call builds a new row; the ViewHolder is local and not
     * stored on the view.
     */
    public View createView(final int position, View convertView, ViewGroup parent){

        LayoutInflater inflater = activity.getLayoutInflater();
        View rowView = inflater.inflate(layoutResId, parent, false);

        ViewHolder viewHolder= new ViewHolder();
        viewHolder.descriptionText = (TextView) rowView.findViewById(ViewIds.desc);
        // Reads the item at position from the same list passed to the superclass.
        final DescriptionItem cbean = items.get(position);
        viewHolder.descriptionText.setText(cbean.getName());

        return rowView;
    }
    @Override
    public View getDropDownView(final int position, View convertView, ViewGroup parent){

        return createView(position,convertView,parent);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent){

        return createView(position,convertView,parent);
    }
    static class ViewHolder {
        TextView descriptionText;

    }

}
