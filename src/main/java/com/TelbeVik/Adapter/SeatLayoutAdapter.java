/*
 * Draws each BusSeatDetail as a grid cell with a seat number label and a seat image chosen from
 * the item's status string. Rows are inflated once and reused through a tagged ViewHolder, and
 * images are loaded by Picasso and scaled to the image view with fit(). Any exception raised while
 * binding is caught and printed, and whatever row view exists at that point is returned.
 */
package com.TelbeVik.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.TelbeVik.BusBeans.BusSeatDetail;
import com.TelbeVik.BusModuleDrawables;
import com.TelbeVik.ViewIds;

import java.util.ArrayList;

public class SeatLayoutAdapter extends ArrayAdapter<BusSeatDetail> {
    ArrayList<BusSeatDetail> items = new ArrayList<>();
    int layoutResId;
    Context context;
    public SeatLayoutAdapter(Context context, int layoutResourceId, ArrayList<BusSeatDetail> items)
    {
        super(context, layoutResourceId, items);
        this.layoutResId = layoutResourceId;
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        // Binding is wrapped in try so that, for example, a null status or a missing view id
        // prints a stack trace instead of propagating out of getView.
        ViewHolder viewHolder = null;
        try {
            if (rowView == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                rowView = inflater.inflate(layoutResId, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.labelText = (TextView) rowView.findViewById(ViewIds.myImageViewText);
                viewHolder.imageView = (ImageView) rowView.findViewById(ViewIds.myImageView);
                rowView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) rowView.getTag();

            }

            final BusSeatDetail resultItem = items.get(position);
            // Concatenating with "" turns the seat number into text whatever its type.
            viewHolder.labelText.setText(resultItem.getSeatNumber() + "");
            // Status matching ignores case, so "selected" and "SELECTED" pick the same image; a
            // value matching none of the branches leaves the image view as it was, which on a
            // recycled row is the previous seat's image.
            if (resultItem.getBoardingPoint().equalsIgnoreCase("1")) {
                com.squareup.picasso.RequestCreator texture = com.squareup.picasso.Picasso.get().load(BusModuleDrawables.seat_layout_screen_nor_avl);
                // fit() waits until the image view is measured and resizes the drawable to its
                // bounds.
                texture.fit();
                texture.into(viewHolder.imageView);

            } else if (resultItem.getBoardingPoint().equalsIgnoreCase("-2")) {
                com.squareup.picasso.RequestCreator texture = com.squareup.picasso.Picasso.get().load(BusModuleDrawables.seat_layout_screen_nor_bkd);
                texture.fit();
                texture.into(viewHolder.imageView);

            } else if (resultItem.getBoardingPoint().equalsIgnoreCase("EMPTY")) {
                // EMPTY cells show no number and a blank image, and the image view is made
                // non-clickable.
                viewHolder.labelText.setText("");
                com.squareup.picasso.RequestCreator texture = com.squareup.picasso.Picasso.get().load(BusModuleDrawables.blank_img);
                texture.fit();
                texture.into(viewHolder.imageView);
                viewHolder.imageView.setClickable(false);
            } else if (resultItem.getBoardingPoint().equalsIgnoreCase("3")) {
                com.squareup.picasso.RequestCreator texture = com.squareup.picasso.Picasso.get().load(BusModuleDrawables.seat_layout_screen_nor_lad_avl);
                texture.fit();
                texture.into(viewHolder.imageView);

            } else if (resultItem.getBoardingPoint().equalsIgnoreCase("Selected")) {
                com.squareup.picasso.RequestCreator texture = com.squareup.picasso.Picasso.get().load(BusModuleDrawables.seat_layout_screen_nor_std);
                texture.fit();
                texture.into(viewHolder.imageView);

            } else if (resultItem.getBoardingPoint().equalsIgnoreCase("-3")) {
                com.squareup.picasso.RequestCreator texture = com.squareup.picasso.Picasso.get().load(BusModuleDrawables.seat_layout_screen_nor_lad_sel);
                texture.fit();
                texture.into(viewHolder.imageView);

            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        // rowView is null only if the Activity cast or the inflation threw before a row was
        // assigned.
        return rowView;

    }

    public static class ViewHolder {
        public TextView labelText;
        public ImageView imageView;

    }

}
