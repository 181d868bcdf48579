/*
 * Adapts states to a spinner. Both the closed view and the drop-down rows come from getView, so
 * they share one inflated layout and one binding.
 */
package com.norvalia.AdapterLib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.R;
import com.norvalia.BeansLib.StateBean;

import java.util.ArrayList;

/**
 * Spinner of states: each row shows the state's name, in the closed spinner and in its drop-down.
 * Positions match the list given.
 */
public class StateSpinnerAdapter extends ArrayAdapter<StateBean> {
    private final int layoutRes;

    public StateSpinnerAdapter(Context context, int layoutRes, ArrayList<StateBean> states) {
        super(context, layoutRes, states);
        this.layoutRes = layoutRes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only the desc text changes, so for position 2 a
        // reused view simply has its name overwritten with getItem(2)'s state name.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
        ((TextView) row.findViewById(R.id.desc)).setText(getItem(position).getStateName());
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Delegating gives drop-down rows this class's name binding instead of ArrayAdapter's
        // default drop-down binding.
        return getView(position, convertView, parent);
    }
}
