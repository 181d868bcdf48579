package com.norvalia.AdapterLib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.R;
import com.norvalia.BeansLib.OperatorItem;

import java.util.ArrayList;

/**
 * Spinner of operators: each row shows the service name. Given an icon prefix ("pr" prepaid, "po"
 * postpaid, "d" DTH), the row also shows the operator's logo, the drawable named prefix + SMS code
 * (e.g. "poAT"), at the left of the name; an operator without one shows none.
 */
public class OperatorSpinnerAdapter extends ArrayAdapter<OperatorItem> {
    private final int layoutRes;
    private final String iconPrefix;

    public OperatorSpinnerAdapter(Context context, int layoutRes, ArrayList<OperatorItem> operators) {
        this(context, layoutRes, operators, null);
    }

    public OperatorSpinnerAdapter(Context context, int layoutRes, ArrayList<OperatorItem> operators, String iconPrefix) {
        super(context, layoutRes, operators);
        this.layoutRes = layoutRes;
        this.iconPrefix = iconPrefix;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
        OperatorItem operator = getItem(position);
        TextView name = row.findViewById(R.id.desc);
        name.setText(operator.getServiceName());
        if (iconPrefix != null) {
            int logo = getContext().getResources().getIdentifier(iconPrefix + operator.getSmsCode(), "drawable",
                    getContext().getPackageName());
            name.setCompoundDrawablesWithIntrinsicBounds(logo, 0, 0, 0);
        }
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
