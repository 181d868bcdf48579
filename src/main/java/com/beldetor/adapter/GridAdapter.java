/*
 * Backs a grid of icon-and-label cells from two parallel arrays: one cell per label, with the
 * image at the same index as its label.
 */
package com.beldetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldetor.R;

public class GridAdapter extends BaseAdapter {
    private Context context;
    private final String[] labels;
    private final int[] images;
    TextView labelView;
    ImageView iconView;

    public GridAdapter(Context context, String[] labels, int[] images) {
        this.context = context;
        this.images = images;
        this.labels = labels;
    }

    @Override
    public int getCount() {
        // The count comes from labels alone, so images must be at least as long or getView throws
        // ArrayIndexOutOfBoundsException.
        return labels.length;
    }

    @Override
    public Object getItem(int pos) {
        return null;
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            new View(context);
            // Inflated without a parent, so the grid supplies no layout parameters for the row
            // root; recycled cells skip inflation entirely.
            convertView = inflater.inflate(R.layout.mt_gridview_row, null);
        }
        // These lookups run on every call and overwrite the shared fields, so the fields only
        // point at the cell most recently bound.
        labelView = (TextView) convertView.findViewById(R.id.gridview_text);
        iconView = (ImageView) convertView.findViewById(R.id.gridview_image);
        labelView.setText(labels[position]);
        iconView.setImageResource(images[position]);
        return convertView;
    }
}
