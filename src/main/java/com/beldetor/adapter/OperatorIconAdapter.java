/*
 * Binds a list of code strings to RecyclerView rows, each with the code as text, an icon, and a
 * click that opens OperatorGrid. The icon is chosen by comparing the row's code with the item at a
 * fixed index in the list. The general information category uses one index-to-drawable table and
 * every other category uses another. If no drawable is chosen, a .jpg under the storage directory
 * is tried, then the imagenotavailable drawable. The category passed to the constructor also
 * decides the TAG extra sent on click.
 */
package com.beldetor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.beldetor.OperatorGrid;
import com.beldetor.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;

public class OperatorIconAdapter extends RecyclerView.Adapter<OperatorIconAdapter.OperatorViewHolder>
{
    int layoutRes;
    ArrayList<String> items = null;
    Context context;
    /**
     * iconRes, currentItem and iconFile are scratch fields rewritten on every bind; they carry
     * nothing from one row to the next.
     */
    int iconRes;
    String currentItem,category;
    File iconFile;
    private BasePage basePage;
    private File imageDir;
    public OperatorIconAdapter(Context context, int layoutRes, ArrayList<String> items,String category) {
        this.layoutRes = layoutRes;
        this.context = context;
        this.items = items;
        this.category = category;
        this.basePage = new BasePage();
        // The storage directory is read once here and reused as the base of every row's icon file
        // path.
        this.imageDir = basePage.getStorageDirectory();
    }


    @Override
    public OperatorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return new OperatorViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    @Override
    public void onBindViewHolder(OperatorViewHolder holder, final int position) {
        final String code = items.get(position);
        holder.textView.setText(code);
        // The path is <storage dir>/<app name>/<code>.jpg, so a code "GAS" ends in /GAS.jpg. It is
        // only loaded when no drawable was chosen.
        iconFile = new File(imageDir.getAbsoluteFile()+"/"+com.norvalia.BeansLib.ApiConfig.getAppName()+"/"+code+".jpg");
        currentItem = code;
        // Reset to 0 so that a code matching none of the checked indices does not keep the
        // previous row's icon.
        iconRes = 0;

        // The category is compared with the genralinfo string resource, so passing that same text
        // to the constructor selects the second table.
        if(!category.equals(context.getResources().getString(R.string.genralinfo))){
            // icons for every category other than general information
            if(currentItem.equals(items.get(0))){
                iconRes = context.getResources().getIdentifier("electricity","drawable",context.getPackageName());
            }else if(currentItem.equals(items.get(1))){
                iconRes = context.getResources().getIdentifier("gas","drawable",context.getPackageName());
            }else if(currentItem.equals(items.get(2))){
                iconRes = context.getResources().getIdentifier("emi","drawable",context.getPackageName());
            }else if(currentItem.equals(items.get(3))){
                iconRes = context.getResources().getIdentifier("ic_wireless_internet","drawable",context.getPackageName());
            }else if(currentItem.equals(items.get(4))){
                iconRes = context.getResources().getIdentifier("insurance","drawable",context.getPackageName());
            }else if(currentItem.equals(items.get(5))){
                iconRes = context.getResources().getIdentifier("water","drawable",context.getPackageName());
            }else if(currentItem.equals(items.get(6))){
                iconRes = context.getResources().getIdentifier("landline","drawable",context.getPackageName());
            }else if(currentItem.equals(items.get(7))){
                iconRes = context.getResources().getIdentifier("ic_prepaid","drawable",context.getPackageName());
            }
        }else {
            // icons for the general information category
            if(currentItem.equals(items.get(0))){
                iconRes = context.getResources().getIdentifier("ic_prepaid","drawable",context.getPackageName());
            }else if(currentItem.equals(items.get(1))){
                iconRes = context.getResources().getIdentifier("ic_dth","drawable",context.getPackageName());
            }else if(currentItem.equals(items.get(2))){
                iconRes = context.getResources().getIdentifier("electricity","drawable",context.getPackageName());
            }else if(currentItem.equals(items.get(3))){
                iconRes = context.getResources().getIdentifier("gas","drawable",context.getPackageName());
            }else if(currentItem.equals(items.get(4))){
                iconRes = context.getResources().getIdentifier("emi","drawable",context.getPackageName());
            }else if(currentItem.equals(items.get(5))){
                iconRes = context.getResources().getIdentifier("ic_wireless_internet","drawable",context.getPackageName());
            }else if(currentItem.equals(items.get(6))){
                iconRes = context.getResources().getIdentifier("insurance","drawable",context.getPackageName());
            }else if(currentItem.equals(items.get(7))){
                iconRes = context.getResources().getIdentifier("water","drawable",context.getPackageName());
            }else if(currentItem.equals(items.get(8))){
                iconRes = context.getResources().getIdentifier("landline","drawable",context.getPackageName());
            }else if(currentItem.equals(items.get(9))){
                iconRes = context.getResources().getIdentifier("ic_prepaid","drawable",context.getPackageName());
            }
        }
        // A row that set no icon has iconRes 0, which leads to the file fallback.
        if (iconRes != 0) {
            // Drawable icons are scaled to 80 by 80 pixels and center-cropped, with
            // imagenotavailable as both placeholder and error image. The other two branches use
            // the same settings.
            RequestCreator req
                    = Picasso.get().load(iconRes);
            req.resize(80, 80);
            req.centerCrop();
            req.placeholder(R.drawable.imagenotavailable);
            req.error(R.drawable.imagenotavailable);
            req.into(holder.imageView);
        } else {
            // The file is checked on each bind, so a logo that appears on disk later is shown the
            // next time the row is bound.
            if (iconFile.exists()) {
                RequestCreator req
                        = Picasso.get().load(iconFile);
                req.resize(80, 80);
                req.centerCrop();
                req.placeholder(R.drawable.imagenotavailable);
                req.error(R.drawable.imagenotavailable);
                req.into(holder.imageView);
            } else {
                try {
                    RequestCreator req
                            = Picasso.get().load(R.drawable.imagenotavailable);
                    req.resize(80, 80);
                    req.centerCrop();
                    req.placeholder(R.drawable.imagenotavailable);
                    req.error(R.drawable.imagenotavailable);
                    req.into(holder.imageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // A new listener is set on each bind, so a recycled row opens the code it now shows.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent in = new Intent(context, OperatorGrid.class);
                    // The general information category appends "tollfree" to the code, so code "X"
                    // is sent as TAG "Xtollfree"; other categories send the code unchanged.
                    if(!category.equals(context.getResources().getString(R.string.genralinfo))){
                        in.putExtra("TAG", code);
                    }else {
                        in.putExtra("TAG", code+"tollfree");
                    }
                    // The following overridePendingTransition casts context to Activity, so
                    // context must be an Activity or the click throws ClassCastException.
                    context.startActivity(in);
                    ((Activity)context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });
    }
    /**
     * Looks up the root layout, text and image views once per inflated row, so later binds do not
     * search the view tree again.
     */
    class OperatorViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootLayout;
        ImageView imageView;
        TextView textView;
        OperatorViewHolder(View itemView){
            super(itemView);
            rootLayout = itemView.findViewById(R.id.rootLayout);
            textView = itemView.findViewById(R.id.item_text);
            imageView = itemView.findViewById(R.id.item_image);
        }
    }
}
