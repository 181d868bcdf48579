/*
 * Shows MenuItem3 entries as grid cells with a name and an icon, and turns a tap into navigation.
 * The tapped item's name is compared with the prepaid, DTH and postpaid labels from resources. A
 * match starts that activity, plays a slide transition and finishes the current one. The context
 * must be an Activity, since it is cast for the transition and the finish. A name that matches
 * none of the labels does nothing on tap.
 */
package com.beldetor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.MenuItem3;
import com.beldetor.DTH;
import com.beldetor.Postpaid;
import com.beldetor.Prepaid;
import com.beldetor.R;

import java.util.ArrayList;

public class ServiceGridAdapter extends RecyclerView.Adapter<ServiceGridAdapter.GridHolder> {
    /**
     * The caller's list itself, not a copy; later changes appear only after the adapter is
     * notified.
     */
    private ArrayList<MenuItem3> items;
    private Context context;

    public ServiceGridAdapter(Context context, ArrayList<MenuItem3> items) {
        this.context = context;
        this.items = items;

    }

    @Override
    public ServiceGridAdapter.GridHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.gridview_row, parent, false);
        return new GridHolder(view);
    }

    @Override
    public void onBindViewHolder(ServiceGridAdapter.GridHolder holder, final int position) {
        final MenuItem3 item = items.get(position);

        holder.titleText.setText(item.getName());

        holder.iconImage.setImageResource(item.getIconId());
        // A new listener is set on every bind, replacing the one left from the row's previous
        // item.
        holder. rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up again at click time through holder.getAdapterPosition() rather than through
                // the bound position.
                String typeName = items.get(holder.getAdapterPosition()).getName();

                // Matching is by exact, case-sensitive text, so an item name must equal the
                // resource string in the current locale.
                if (typeName.equals(context.getResources().getString(R.string.lbl_prepaid))) {
                    Intent serviceInte = new Intent(context, Prepaid.class);
                    // The grid's activity is finished after starting the next one, so Back from
                    // there does not return to it.
                    context.startActivity(serviceInte);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (typeName.equals(context.getResources().getString(R.string.lbl_dth))) {
                    Intent serviceInte = new Intent(context, DTH.class);
                    context.startActivity(serviceInte);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                } else if (typeName.equals(context.getResources().getString(R.string.lbl_postpaid))) {
                    Intent serviceInte = new Intent(context, Postpaid.class);
                    context.startActivity(serviceInte);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the row's views so that binding does not call findViewById again.
     */
    static class GridHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        ImageView iconImage;
        View rowView;

        GridHolder(View view) {
            super(view);
            rowView = view;
            titleText = (TextView) view.findViewById(R.id.item_text);
            iconImage = (ImageView) view.findViewById(R.id.item_image);

        }
    }
}
