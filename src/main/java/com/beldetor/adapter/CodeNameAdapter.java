package com.beldetor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.CodeName;
import com.beldetor.R;

import java.util.ArrayList;

/**
 * Spinner adapter for CodeName items. The closed spinner and its drop-down share bindView.
 */
public class CodeNameAdapter extends ArrayAdapter<CodeName> {
    Context context;
    int layoutResId;
    ArrayList<CodeName> items = null;

    public CodeNameAdapter(Context context, int layoutResourceId, ArrayList<CodeName> data) {
        super(context, layoutResourceId, data);
        this.layoutResId = layoutResourceId;
        this.context = context;
        this.items = data;
    }

    public View bindView(int i, View view, ViewGroup viewGroup) {
        TextHolder textHolder;
        if (view == null) {
            // The context must be an Activity, because the inflater is taken from it.
            view = ((Activity) this.context).getLayoutInflater().inflate(this.layoutResId, viewGroup, false);
            textHolder = new TextHolder();
            textHolder.descText = (TextView) view.findViewById(R.id.desc);
            view.setTag(textHolder);
        } else {
            textHolder = (TextHolder) view.getTag();
        }
        CodeName codeName = this.items.get(i);
        // A placeholder row named "select", in any case, shows only its name, without a code.
        if (codeName.getName().equalsIgnoreCase("select")) {
            textHolder.descText.setText(codeName.getName());
        } else if (!codeName.getExtra().equals("")) {
            textHolder.descText.setText(codeName.getCode() + " - " + codeName.getName() + " - " + codeName.getExtra());
        } else {
            textHolder.descText.setText(codeName.getCode() + " - " + codeName.getName());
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
