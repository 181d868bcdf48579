/*
 * Renders each BankAccountBean as one line of text. An entry whose bank name is "select" is a
 * placeholder and shows that name alone. Views are recycled through a TextHolder stored as the
 * row's tag.
 */
package com.beldetor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.BankAccountBean;
import com.beldetor.R;

import java.util.ArrayList;

/**
 * Spinner adapter for bank accounts (BankAccountBean). The closed spinner and its drop-down share bindView.
 */
public class CodeNameAdapter extends ArrayAdapter<BankAccountBean> {
    Context context;
    int layoutResId;
    ArrayList<BankAccountBean> items = null;

    /**
     * The list passed here is both the ArrayAdapter's data and items, so bindView reads the same
     * entries the adapter counts.
     */
    public CodeNameAdapter(Context context, int layoutResourceId, ArrayList<BankAccountBean> data) {
        super(context, layoutResourceId, data);
        this.layoutResId = layoutResourceId;
        this.context = context;
        this.items = data;
    }

    public View bindView(int i, View view, ViewGroup viewGroup) {
        TextHolder textHolder;
        if (view == null) {
            // The context is cast to Activity for its inflater, so this adapter must be built with
            // an Activity. Inflating with the parent and false applies the layout's params without
            // attaching the row.
            view = ((Activity) this.context).getLayoutInflater().inflate(this.layoutResId, viewGroup, false);
            textHolder = new TextHolder();
            textHolder.descText = (TextView) view.findViewById(R.id.desc);
            view.setTag(textHolder);
        } else {
            textHolder = (TextHolder) view.getTag();
        }
        BankAccountBean codeName = this.items.get(i);
        // Matching ignores case, so "Select" and "SELECT" also mark the placeholder row.
        if (codeName.getBankName().equalsIgnoreCase("select")) {
            textHolder.descText.setText(codeName.getBankName());
        } else if (!codeName.getUpi().equals("")) {
            textHolder.descText.setText(codeName.getAccountNumber() + " - " + codeName.getBankName() + " - " + codeName.getUpi());
        } else {
            textHolder.descText.setText(codeName.getAccountNumber() + " - " + codeName.getBankName());
        }
        return view;
    }

    @Override
    public View getDropDownView(int i, View view, ViewGroup viewGroup) {
        return bindView(i, view, viewGroup);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return bindView(i, view, viewGroup);
    }

    static class TextHolder {
        TextView descText;

        TextHolder() {
        }
    }
}
