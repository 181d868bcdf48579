/*
 * Shows money-related tiles, each with a title and icon from a MenuItem2, in the gridview_row
 * layout. Navigation is keyed on the tile's title. On a tap the title is compared with four string
 * resources, the matching screen is started, and the hosting activity is finished. The item list
 * is held by reference, and its size is the row count.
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

import com.beldetor.ADDMoneyRoboticsActivity;
import com.beldetor.Beans.MenuItem2;
import com.beldetor.IciciComplain;
import com.beldetor.R;
import com.beldetor.TopupRequest;

import java.util.ArrayList;

/**
 * The home screen's money grid: add money, add-money complaint, top-up request (retailers) or
 * top-up to a member (members). A tap opens the screen whose label matches the tile's title.
 */
public class TransferAdapter extends RecyclerView.Adapter<TransferAdapter.TileHolder> {
    /**
     * Must be an Activity: it is cast for the transition and for finish().
     */
    private final Context context;
    private final ArrayList<MenuItem2> items;

    public TransferAdapter(Context context, ArrayList<MenuItem2> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public TileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TileHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final TileHolder holder, int position) {
        MenuItem2 item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.icon.setImageResource(item.getIconRes());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is read from the list at tap time, so rows that have moved since
                // binding open the right screen.
                String title = items.get(holder.getAdapterPosition()).getTitle();
                Class<?> screen = null;
                // Comparison is exact and case-sensitive, so tile titles must be built from these
                // same resources; a title that matches none leaves screen null and the tap does
                // nothing.
                if (title.equals(context.getString(R.string.addmoneynew))) {
                    screen = ADDMoneyRoboticsActivity.class;
                } else if (title.equals(context.getString(R.string.addmoneycomplain))) {
                    screen = IciciComplain.class;
                } else if (title.equals(context.getString(R.string.topuprequest))) {
                    screen = TopupRequest.class;
                } else if (title.equals(context.getString(R.string.addtopup))) {
                    screen = TopupTransferFirst.class;
                }
                // Only a matched tile starts a screen, plays the slide transition and closes the
                // current one.
                if (screen != null) {
                    context.startActivity(new Intent(context, screen));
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

    static class TileHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final ImageView icon;

        TileHolder(View view) {
            super(view);
            title = view.findViewById(R.id.item_text);
            icon = view.findViewById(R.id.item_image);
        }
    }
}
