/*
 * Renders each BoardingPoint as a row showing its name and time, for both a spinner's selected
 * view and its drop-down list. getView and getDropDownView both hand off to createView, which
 * inflates the layout passed to the constructor and looks up two text views by id.
 */
package com.TelbeVik.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.TelbeVik.BusBeans.BoardingPoint;
import com.TelbeVik.ViewIds;

import java.util.ArrayList;

public class BoardingPointAdapter extends ArrayAdapter<BoardingPoint>{
    ArrayList<BoardingPoint> items;
    int layoutResId;
    private Activity activity;

    public BoardingPointAdapter(Activity activity, int layoutResourceId, ArrayList<BoardingPoint> items)
    {
        super(activity, layoutResourceId, items);
        this.activity = activity;
        this.items = items;
        this.layoutResId = layoutResourceId;
    }

    /**
     * Inflates a new row on every call and never reuses convertView, so the returned view is
     * always freshly built; the holder is not attached as a tag.
     */
    public View createView(final int position, View convertView, ViewGroup parent){

        LayoutInflater inflater = activity.getLayoutInflater();
        View rowView = inflater.inflate(layoutResId, parent, false);

        ViewHolder viewHolder= new ViewHolder();
        viewHolder.nameText = (TextView) rowView.findViewById(ViewIds.point_name);
        viewHolder.timeText = (TextView) rowView.findViewById(ViewIds.point_time);
        // position must be within items, which is the same list handed to the superclass.
        final BoardingPoint cbean = items.get(position);
        viewHolder.nameText.setText(cbean.getName());
        viewHolder.timeText.setText(cbean.getTime());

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
        TextView nameText, timeText;

    }

}
