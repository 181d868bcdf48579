/*
 * Shows a list of ServiceItem rows in a RecyclerView, inflating the caller's layout for each row
 * and filling four text fields from each item. Rows whose category is "Slab" are drawn as
 * highlighted header rows with white text. All other rows use the layout's own text colours, which
 * each holder saves when it is built so that a recycled row can get them back.
 */
package com.beldetor.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetor.Beans.ServiceItem;
import com.beldetor.R;

import java.util.List;

public class ChargeAdapter extends RecyclerView.Adapter<ChargeAdapter.ChargeViewHolder> {

    private List<ServiceItem> items;
    private Context context;
    /**
     * Layout resource inflated for every row; it must contain every id the holder looks up.
     */
    private int layoutId;

    public ChargeAdapter(Context context, List<ServiceItem> items, int layoutId) {
        this.items = items;
        this.context = context;
        this.layoutId = layoutId;
    }

    @NonNull
    @Override
    public ChargeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
        return new ChargeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ChargeViewHolder holder, int position) {
        ServiceItem item = items.get(holder.getAdapterPosition());

        holder.type.setText(item.getId());
        holder.subtype.setText(item.getLabel());

        // The category is matched case-sensitively and read without a null check, so every item
        // needs one. Both branches set all three colours because holders are reused: without the
        // else-branch resets, a holder last bound to a Slab row would keep its white text on the
        // white background.
        if (item.getCategory().equals("Slab")) {
            holder.row.setBackgroundColor(context.getColor(R.color.statusBarColor));
            holder.maxAmount.setText(item.getCategory());
            holder.maxAmount.setTextColor(Color.WHITE);
            holder.type.setTextColor(Color.WHITE);
            holder.changedAmount.setTextColor(Color.WHITE);
        } else {
            // Two-line cell: for example, detail "500" and category "Flat" give "500 -" above
            // "Flat".
            holder.maxAmount.setText(item.getDetail() + " -\n" + item.getCategory());
            holder.row.setBackgroundColor(context.getColor(R.color.white));
            holder.maxAmount.setTextColor(holder.maxAmountColors);
            holder.type.setTextColor(holder.typeColors);
            holder.changedAmount.setTextColor(holder.changedAmountColors);
        }
        // Set after either branch, so the changed-amount column always shows the item's
        // getIconUrl() value.
        holder.changedAmount.setText(item.getIconUrl());

    }

    // ViewHolder Class
    static class ChargeViewHolder extends RecyclerView.ViewHolder {
        TextView type, subtype, maxAmount, changedAmount;
        TableRow row;
        ColorStateList typeColors, maxAmountColors, changedAmountColors;

        ChargeViewHolder(@NonNull View itemView) {
            super(itemView);
            row  = itemView.findViewById(R.id.trtitle);
            type  = itemView.findViewById(R.id.chgtype);
            subtype = itemView.findViewById(R.id.subtype);
            maxAmount  = itemView.findViewById(R.id.maxamt);
            changedAmount = itemView.findViewById(R.id.chgdamt);
            // Read right after inflation, before any bind changes them, so these hold the layout's
            // default colours, which non-Slab rows get back.
            typeColors = type.getTextColors();
            maxAmountColors = maxAmount.getTextColors();
            changedAmountColors = changedAmount.getTextColors();
        }
    }
}
