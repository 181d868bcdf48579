/*
 * Shows settings menu entries, each with a title and an icon resolved by drawable name, in the
 * fixed listview_item_row layout. Tapping an entry whose title equals the txt_changepwd or
 * txt_changesmspin string opens ChangePwd or ChangeSmspin with a slide transition and finishes the
 * current Activity. Tapping any other title does nothing.
 */
package com.beldetor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetor.Beans.MenuItem2;
import com.beldetor.ChangePwd;
import com.beldetor.ChangeSmspin;
import com.beldetor.R;

import java.util.ArrayList;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {
    private Context context;
    private ArrayList<MenuItem2> items;

   public MenuAdapter(Context context, ArrayList<MenuItem2> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(final MenuViewHolder holder, int position) {
        MenuItem2 item = items.get(position);
        holder.title.setText(item.getTitle());
        Resources res = context.getResources();
        // Looks the icon up by resource name among this package's drawables; getIdentifier returns
        // 0 when no such drawable exists.
        int drawableId = res.getIdentifier(item.getIconName(), "drawable", context.getPackageName());

        // Only names containing "ic_" get the resolved id. Any other name clears the icon, so a
        // recycled row does not keep the previous entry's image.
        if (item.getIconName().contains("ic_")) {
            holder.icon.setImageResource(drawableId);
        } else {
            holder.icon.setImageDrawable(null);
        }
        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is read at tap time through the holder's current position, so it
                // matches the row as now shown even if the list shifted after binding.
                String title = items.get(holder.getAdapterPosition()).getTitle();
                // Matching is by exact displayed text against string resources, so the item titles
                // must come from the same resources in the active locale.
                if (title.equals(context.getResources().getString(R.string.txt_changepwd))) {
                    Log.d("Item3 ", "" + title);
                    // The casts that follow require the adapter's context to be an Activity. The
                    // new screen slides in from the right, and this one is finished, which removes
                    // it from the back stack.
                    Intent myIntent = new Intent(context, ChangePwd.class);
                    context.startActivity(myIntent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                } else if (title.equals(context.getResources().getString(R.string.txt_changesmspin))) {
                    Log.d("Item2 ", "" + title);
                    Intent myIntent = new Intent(context, ChangeSmspin.class);
                    context.startActivity(myIntent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }
            }
        });
    }

    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflate the item layout
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listview_item_row, parent, false);
        return new MenuViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // ViewHolder class
    static class MenuViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView icon;
        View rowView;

        MenuViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imgIcon);
            title = itemView.findViewById(R.id.txtTitle);
            rowView = itemView;
        }
    }
}
