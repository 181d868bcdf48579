// Stand-in for KMPAutoComplTextView (cn.refactor.kmpautotextview), which no registry serves here:
// an auto-complete field whose popup lists the given strings that contain the typed text.
package cn.refactor.kmpautotextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class KMPAutoComplTextView extends AppCompatAutoCompleteTextView {

    public interface OnPopupItemClickListener {
        void onPopupItemClick(CharSequence charSequence, int position);
    }

    public KMPAutoComplTextView(Context context) {
        this(context, null);
    }

    public KMPAutoComplTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setThreshold(1);
    }

    public void setDatas(final List<String> datas) {
        final List<String> all = new ArrayList<>(datas);
        // This stub shows each match as a plain one-line dropdown item and ignores any XML
        // attributes beyond the platform ones, whereas the library can colour the matched part of
        // each suggestion.
        setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, new ArrayList<String>()) {
            @Override
            public Filter getFilter() {
                return new Filter() {
                    @Override
                    protected FilterResults performFiltering(CharSequence typed) {
                        List<String> found = new ArrayList<>();
                        String key = typed == null ? "" : typed.toString().toLowerCase(Locale.ROOT);
                        for (String item : all) {
                            if (item.toLowerCase(Locale.ROOT).contains(key)) {
                                found.add(item);
                            }
                        }
                        FilterResults results = new FilterResults();
                        results.values = found;
                        results.count = found.size();
                        return results;
                    }

                    @Override
                    @SuppressWarnings("unchecked")
                    protected void publishResults(CharSequence typed, FilterResults results) {
                        clear();
                        if (results.values != null) {
                            addAll((List<String>) results.values);
                        }
                        notifyDataSetChanged();
                    }
                };
            }
        });
    }

    public void setOnPopupItemClickListener(final OnPopupItemClickListener listener) {
        setOnItemClickListener((parent, view, position, id) ->
                listener.onPopupItemClick((CharSequence) parent.getItemAtPosition(position), position));
    }
}
