/*
 * Lists discount rows, each with a service name and a discount value coloured by its sign: green
 * when positive, red when negative, black at zero. The discount string of each
 * DiscountMatrix.DiscountItem is parsed as a double only to pick the colour. The shown text is the
 * original string followed by the discount type.
 */
package com.beldetor.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.beldetor.DiscountMatrix;
import com.beldetor.R;

import java.util.ArrayList;

public class DiscountAdapter extends ArrayAdapter<DiscountMatrix.DiscountItem> {
    Context context;
    int layoutResId;
    ArrayList<DiscountMatrix.DiscountItem> items = null;
    /**
     * Holds the discount parsed for the most recently bound row and is overwritten on every
     * getView call.
     */
    double lastAmount;

    public DiscountAdapter(Context context, int layoutResId, ArrayList<DiscountMatrix.DiscountItem> items) {
        super(context, layoutResId, items);
        this.layoutResId = layoutResId;
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        DiscountHolder discountHolder;
        if (view == null) {
            // The context must be an Activity because of this cast.
            view = ((Activity) this.context).getLayoutInflater().inflate(this.layoutResId, viewGroup, false);
            discountHolder = new DiscountHolder();
            discountHolder.serviceNameText = (TextView) view.findViewById(R.id.service_name);
            discountHolder.discountText = (TextView) view.findViewById(R.id.discount);
            view.setTag(discountHolder);
        } else {
            discountHolder = (DiscountHolder) view.getTag();
        }
        DiscountMatrix.DiscountItem discountItem = this.items.get(position);
        discountHolder.serviceNameText.setText(discountItem.getServiceName());
        // A discount string that is not a number makes parseDouble throw NumberFormatException out
        // of getView.
        double discount = Double.parseDouble(discountItem.getDiscount());
        this.lastAmount = discount;
        if (discount > 0.0d) {
            discountHolder.discountText.setTextColor(Color.parseColor("#1c630f"));
            discountHolder.discountText.setText(discountItem.getDiscount() + " " + discountItem.getDiscountType());
        } else if (this.lastAmount < 0.0d) {
            discountHolder.discountText.setTextColor(Color.RED);
            discountHolder.discountText.setText(discountItem.getDiscount() + " " + discountItem.getDiscountType());
        } else {
            discountHolder.discountText.setTextColor(Color.BLACK);
            discountHolder.discountText.setText(discountItem.getDiscount() + " " + discountItem.getDiscountType());
        }
        return view;
    }

    static class DiscountHolder {
        TextView serviceNameText;
        TextView discountText;

        DiscountHolder() {
        }
    }
}
