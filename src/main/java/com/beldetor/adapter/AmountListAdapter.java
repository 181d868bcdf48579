/*
 * Shows DthOffer entries in a list, each row giving the amount after a rupee sign with the offer
 * name below it. getView keeps an AmountHolder as the tag of each row it inflates, so a recycled
 * row skips findViewById and only has its two TextViews refilled from items at the given position.
 */
package com.beldetor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.DthOffer;
import com.beldetor.R;

import java.util.ArrayList;

public class AmountListAdapter extends ArrayAdapter<DthOffer> {
	Context context;
	int layoutId;
	ArrayList<DthOffer> items = null;
	AmountHolder holder = null;

	public AmountListAdapter(Context context, int textViewResourceId, ArrayList<DthOffer> items) {
		super(context, textViewResourceId, items);

		this.layoutId = textViewResourceId;
		this.context = context;
		this.items = items;
		new BasePage();
	}

	@Override
	public DthOffer getItem(int position) {
		return items.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;

        if(convertView==null){
          // The context is cast to Activity to reach its inflater, so this adapter must be built
          // with an Activity.
          row = ((Activity) this.context).getLayoutInflater().inflate(layoutId, parent, false);
          holder = new AmountHolder();
          holder.amount = (TextView) row.findViewById(R.id.amount);
          holder.description = (TextView) row.findViewById(R.id.description);
          row.setTag(holder);
        }else{
          // The recycled row carries the holder set in the branch above; holder is an instance
          // field and is overwritten on every call.
          holder=(AmountHolder)row.getTag();
        }
        
        DthOffer item = items.get(position);
		// For an amount of 199 the text reads "₹ 199".
		holder.amount.setText("\u20B9 "+item.getAmount());
		holder.description.setText(item.getOfferName());

		return row;
	}

	public static class AmountHolder {
		TextView amount;
		TextView description;
	}
}
