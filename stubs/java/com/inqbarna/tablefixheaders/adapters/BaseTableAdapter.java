// Stand-in for TableFixHeaders' BaseTableAdapter (com.inqbarna:tablefixheaders), which no registry
// serves: the cells of a table whose row -1 and column -1 are the headers.
package com.inqbarna.tablefixheaders.adapters;

import android.view.View;
import android.view.ViewGroup;

public abstract class BaseTableAdapter {

    public abstract int getRowCount();

    public abstract int getColumnCount();

    public abstract View getView(int row, int column, View convertView, ViewGroup parent);

    public abstract int getRowHeight(int row);

    public abstract int getColumnWidth(int column);

    public abstract int getItemViewType(int row, int column);

    public abstract int getViewTypeCount();
}
