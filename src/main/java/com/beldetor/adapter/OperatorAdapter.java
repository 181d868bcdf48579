/*
 * Binds a list of operators to rows of a caller-chosen layout, each showing the operator's name
 * and a logo taken from the first of three sources that exists: a bundled drawable, a downloaded
 * file, then the placeholder icon. The two constructors set the mode. The one taking a tag leaves
 * callback null, so taps start an activity chosen by that tag. The one taking a callback passes a
 * null tag, and because a set callback returns first, the tag is then never read. The list is held
 * by reference, so the adapter must be notified when it changes.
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

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.OperatorItem;
import com.beldetor.DTH;
import com.beldetor.Interfaces.ResultCallback;
import com.beldetor.Postpaid;
import com.beldetor.Prepaid;
import com.beldetor.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * Operators with their logos: the drawable named logo prefix + SMS code ("pr", "po", "d"), else the
 * logo downloaded to the app's folder as service id + ".jpg", else the no-image icon.
 * A tap hands the operator to the callback (name and service id) when one is given; on the operator
 * grid it opens the screen of the grid's service (TAG): prepaid, postpaid (with the operator) or DTH.
 */
public class OperatorAdapter extends RecyclerView.Adapter<OperatorAdapter.OperatorHolder> {
    /**
     * Also used to start screens and cast to Activity for the transition, so it must be an
     * Activity whenever taps navigate.
     */
    private final Context context;
    private final int layoutRes;
    private final ArrayList<OperatorItem> operators;
    private final String logoPrefix;
    private String tag;
    private ResultCallback callback;
    /**
     * Folder of downloaded logos: the storage directory BasePage reports, plus a subfolder named
     * after the app.
     */
    private final File logoDir;

    public OperatorAdapter(Context context, int layoutRes, ArrayList<OperatorItem> operators, String logoPrefix, String tag) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.operators = operators;
        this.logoPrefix = logoPrefix;
        this.tag = tag;
        this.logoDir = new File(new BasePage().getStorageDirectory(), ApiConfig.getAppName());
    }

    public OperatorAdapter(Context context, int layoutRes, ArrayList<OperatorItem> operators, String logoPrefix, ResultCallback callback) {
        this(context, layoutRes, operators, logoPrefix, (String) null);
        this.callback = callback;
    }

    @Override
    public OperatorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new OperatorHolder(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(final OperatorHolder holder, int position) {
        final OperatorItem operator = operators.get(position);
        holder.nameText.setText(operator.getServiceName());
        // getIdentifier returns 0 when no drawable has that name; e.g. prefix "pr" and SMS code
        // "ABC" look up the drawable prABC.
        int logo = context.getResources().getIdentifier(logoPrefix + operator.getSmsCode(), "drawable", context.getPackageName());
        // Service id "12" maps to logoDir/12.jpg; the file is used only when no drawable matched.
        File logoFile = new File(logoDir, operator.getServiceId() + ".jpg");
        if (logo != 0) {
            Picasso.get().load(logo).placeholder(R.drawable.imagenotavailable).into(holder.logoImage);
        } else if (logoFile.exists()) {
            Picasso.get().load(logoFile).placeholder(R.drawable.imagenotavailable).error(R.drawable.imagenotavailable).into(holder.logoImage);
        } else {
            holder.logoImage.setImageResource(R.drawable.imagenotavailable);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at binding, so a row that
                // has moved since binding still resolves to its current operator.
                OperatorItem item = operators.get(holder.getAdapterPosition());
                if (callback != null) {
                    callback.onResult(item.getServiceName(), item.getServiceId());
                    return;
                }
                Intent intent;
                // Prepaid is matched by a fixed word and postpaid by the localized label, both
                // ignoring case; any other tag opens DTH.
                if (tag.equalsIgnoreCase("prepaid")) {
                    intent = new Intent(context, Prepaid.class);
                } else if (tag.equalsIgnoreCase(context.getResources().getString(R.string.lbl_postpaid))) {
                    intent = new Intent(context, Postpaid.class);
                    intent.putExtra("TAG", tag);
                    intent.putExtra("src", context.getResources().getString(R.string.postpaidserviceid));
                    intent.putExtra("position", holder.getAdapterPosition());
                    // oprid and oprCode both carry the SMS code.
                    intent.putExtra("oprid", item.getSmsCode());
                    intent.putExtra("serid", item.getServiceId());
                    intent.putExtra("oprCode", item.getSmsCode());
                    intent.putExtra("serName", item.getServiceName());
                } else {
                    intent = new Intent(context, DTH.class);
                }
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });
    }

    @Override
    public int getItemCount() {
        return operators.size();
    }

    static class OperatorHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView logoImage;

        OperatorHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.item_text);
            logoImage = itemView.findViewById(R.id.item_image);
        }
    }
}
