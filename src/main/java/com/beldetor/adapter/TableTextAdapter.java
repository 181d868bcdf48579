/*
 * Base adapter for a fixed-header table in which each cell is a single text view. Subclasses give
 * a layout id and text for every row and column. getView reuses convertView when given, otherwise
 * inflates that layout, and puts the text in its android.R.id.text1 view.
 */
package com.beldetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

public abstract class TableTextAdapter extends BaseTableAdapter {

    private final LayoutInflater inflater;


    public TableTextAdapter(final Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int row, final int column, View converView, final ViewGroup parent) {
        final View view;
        if (converView == null) {
            view = inflater.inflate(getLayoutId(row, column), parent, false);
        } else {
            view = converView;
        }
        bindText(view, getText(row, column));
        return view;
    }

    private void bindText(final View view, final String text) {
        // Every cell layout must contain a TextView with id text1; without it findViewById returns
        // null and setText throws.
        final TextView textView = (TextView) view.findViewById(android.R.id.text1);
        textView.setText(text);
    }

    public abstract int getLayoutId(final int row, final int column);

    public abstract String getText(final int row, final int column);

}
