/*
 * Shows each BankBean as one text line, and bindView serves both the closed spinner and its
 * drop-down. A bean whose bank name is "select" in any case is a placeholder that shows only that
 * name. Other beans show the bank name followed by the account number.
 */
package com.beldetor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.BankBean;
import com.beldetor.R;

import java.util.ArrayList;

public class ItemNameAdapter extends ArrayAdapter<BankBean> {
    Context context;
    ArrayList<BankBean> items = null;
    int layoutResId;

    public ItemNameAdapter(Context context, int resource,
                           ArrayList<BankBean> objects) {
        super(context, resource, objects);
        this.layoutResId = resource;
        this.context = context;
        items = objects;
    }

    public View bindView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        View row = convertView;
        if (row == null) {
            // The context must be an Activity, since it is cast here for its inflater.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);
            holder = new ItemHolder();
            holder.descText = (TextView) row.findViewById(R.id.desc);
            row.setTag(holder);
        } else {
            holder = (ItemHolder) row.getTag();
        }
        BankBean currentItem = items.get(position);
        // Bank "Abc" with account "1234" shows "Abc - 1234", while "Select" shows just "Select".
        if (currentItem.getBankName().equalsIgnoreCase("select")) {
            holder.descText.setText(currentItem.getBankName());
        } else {
            holder.descText.setText(currentItem.getBankName() + " - " + currentItem.getAccountNo());
        }

        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        return bindView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }

    static class ItemHolder {
        TextView descText;
    }
}
