/*
 * Binds rows of a name and an image. getView casts each item to BusSeatInfo, so the generic type
 * must in practice be BusSeatInfo. Each row shows the seat number as text and uses the seat count
 * as the image's drawable resource id. Views are reused through a CountryHolder tag.
 */
package com.beldetor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.TelbeVik.Adapter.GenericListAdapter;
import com.TelbeVik.BusBeans.BusSeatInfo;
import com.norvalia.HelperLib.DatabaseHelper;
import com.beldetor.R;

import java.util.ArrayList;

public class GenericImageAdapter<T> extends GenericListAdapter<T> {
    private Context context;
    int layoutResId;
    private ArrayList<T> items;

    public GenericImageAdapter(Activity activity, int layoutResId, ArrayList<T> items) {
        super(activity, layoutResId, items);
        this.items = items;
        this.context = activity;
        this.layoutResId = layoutResId;
        new DatabaseHelper(activity);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        CountryHolder countryHolder;
        if (view == null) {
            // The context is the Activity passed to the constructor, so this cast holds.
            view = ((Activity) this.context).getLayoutInflater().inflate(this.layoutResId, viewGroup, false);
            countryHolder = new CountryHolder();
            countryHolder.nameText = (TextView) view.findViewById(R.id.country_name);
            countryHolder.photoImage = (ImageView) view.findViewById(R.id.country_photo);
            view.setTag(countryHolder);
        } else {
            countryHolder = (CountryHolder) view.getTag();
        }
        // Any other element type throws ClassCastException here.
        BusSeatInfo busSeatInfo = (BusSeatInfo) this.items.get(position);
        countryHolder.nameText.setText(busSeatInfo.getSeatNo());
        // getSeatCount must hold a drawable resource id, because setImageResource reads it as one.
        countryHolder.photoImage.setImageResource(busSeatInfo.getSeatCount());
        return view;
    }

    static class CountryHolder {
        ImageView photoImage;
        TextView nameText;
    }
}
