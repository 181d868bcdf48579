// Stand-in for TableFixHeaders (com.inqbarna:tablefixheaders), which no registry serves: a table
// view whose header row stays on top while the body scrolls up and down; header row and body
// scroll sideways together.
package com.inqbarna.tablefixheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

public class TableFixHeaders extends HorizontalScrollView {

    public TableFixHeaders(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(BaseTableAdapter adapter) {
        removeAllViews();
        LinearLayout table = new LinearLayout(getContext());
        table.setOrientation(LinearLayout.VERTICAL);
        table.addView(buildRow(adapter, -1));
        ScrollView body = new ScrollView(getContext());
        LinearLayout rows = new LinearLayout(getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        for (int row = 0; row < adapter.getRowCount(); row++) {
            rows.addView(buildRow(adapter, row));
        }
        body.addView(rows);
        table.addView(body);
        addView(table);
    }

    private LinearLayout buildRow(BaseTableAdapter adapter, int row) {
        LinearLayout line = new LinearLayout(getContext());
        for (int column = -1; column < adapter.getColumnCount(); column++) {
            line.addView(adapter.getView(row, column, null, line),
                    new LinearLayout.LayoutParams(adapter.getColumnWidth(column), adapter.getRowHeight(row)));
        }
        return line;
    }
}
