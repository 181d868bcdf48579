/*
 * Shows captioned images in a RecyclerView, loading each image URL with Picasso and making the
 * image open its link in a viewer app when tapped. An empty image string clears the view instead
 * of loading. An empty link, or one without "http", shows a toast instead of sending an intent.
 */
package com.beldetor.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetor.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ImageViewHolder> {
    private List<com.norvalia.BeansLib.ImageItem> items;
    private Context context;
    private int layoutId;

    public ImageListAdapter(Context context, List<com.norvalia.BeansLib.ImageItem> items, int layoutId) {
        new ServiceLogoHelper();
        this.items = items;
        this.context = context;
        this.layoutId = layoutId;
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        // The image and link strings are compared with equals, so every item needs non-null values
        // for both.
        com.norvalia.BeansLib.ImageItem item = items.get(holder.getAdapterPosition());
        holder.title.setText(item.getText());
        if (!item.getImage().equals("")) {
            holder.image.setVisibility(View.VISIBLE);
            RequestCreator creator = Picasso.get().load(item.getImage());
            // fit() scales the image to the view's measured size, and the placeholder also serves
            // as the error image.
            creator.fit();
            creator.placeholder(R.drawable.imagenotavailable);
            creator.error(R.drawable.imagenotavailable);
            creator.into(holder.image);
        } else {
            // Cancelling and clearing stop a recycled view from showing, or later receiving, the
            // previous item's image.
            Picasso.get().cancelRequest(holder.image);
            holder.image.setImageDrawable(null);
        }
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There are three outcomes. An empty link gives "Link is not available", a link
                // without "http" anywhere in it gives "Invalid link", and anything else goes to
                // ACTION_VIEW. The check is a substring test, so "http" at any position passes.
                if (!item.getImageLink().equals("")) {
                    if (item.getImageLink().contains("http")) {
                        final Intent browse = new Intent(Intent.ACTION_VIEW);
                        browse.setData(Uri.parse(item.getImageLink()));
                        context.startActivity(browse);
                    } else {
                        Toast.makeText(context, "Invalid link", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, "Link is not available", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflate the item layout
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // ViewHolder class
    static class ImageViewHolder extends RecyclerView.ViewHolder  {
        TextView title;
        ImageView image;

        ImageViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.textView2);
            image = itemView.findViewById(R.id.image);
        }
    }
}
