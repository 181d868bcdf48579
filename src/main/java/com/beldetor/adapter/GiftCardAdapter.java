/*
 * Lists gift card products in a RecyclerView, showing name, code and a thumbnail that Picasso
 * loads when the remarks field holds a valid URL. Tapping a row stores that product as the shared
 * OrderProductBean instance and opens a detail dialog built from its fields. The dialog's buy
 * button starts GC_Purchase with the operator id given at construction and finishes the current
 * screen, so the context has to be an Activity.
 */
package com.beldetor.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.ecommerce.modulelib.EcommBeans.OrderProductBean;
import com.beldetor.GC_Purchase;
import com.beldetor.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class GiftCardAdapter extends RecyclerView.Adapter<GiftCardAdapter.GiftCardViewHolder> {
    ArrayList<OrderProductBean> items = null;
    Context context;
    int layoutId;
    /**
     * Forwarded unchanged to GC_Purchase as the "Oprid" extra.
     */
    String operatorId;
    public GiftCardAdapter(Context context, int layoutId, ArrayList<OrderProductBean> items, String operatorId) {
        this.layoutId = layoutId;
        this.context = context;
        this.items = items;
        new BasePage();
        this.operatorId = operatorId;
    }

    @NonNull
    @Override
    public GiftCardAdapter.GiftCardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflate the item layout
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
        return new GiftCardAdapter.GiftCardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GiftCardViewHolder holder, int position) {
        final OrderProductBean item = items.get(holder.getAdapterPosition());
        holder.name.setText(item.getProductName());
        holder.type.setText(item.getProductCode());
        // The listener is reattached on every bind. It rereads the current adapter position for
        // the shared instance, but passes the dialog the fields of the item captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderProductBean.setInstance(items.get(holder.getAdapterPosition()));
                // Arguments map by position, not by parameter name. Remarks become the image URL
                // and description the detail text. Product name, product code, ship charge and MRP
                // fill the name, code, expiry and terms views, in that order.
                showDetailsDialog(item.getRemarks(),item.getDescription(),item.getProductName(),item.getProductCode(),item.getShipCharge(),item.getMrp());
            }
        });
        if(URLUtil.isValidUrl(item.getRemarks())){
            RequestCreator creator = Picasso.get().load(item.getRemarks());
            creator.placeholder(R.drawable.imagenotavailable);
            // Thumbnails are resized to 180 by 180 pixels; the dialog image is loaded without
            // resizing.
            creator.resize(180,180);
            creator.error(R.drawable.imagenotavailable);
            creator.into(holder.image);
        } else {
            // Cancelling stops an earlier load on this recycled ImageView from landing after the
            // placeholder is set.
            Picasso.get().cancelRequest(holder.image);
            holder.image.setImageResource(R.drawable.imagenotavailable);
        }
    }

    @Override

    public int getItemCount() {
        return items.size();
    }

    public class GiftCardViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name, type;

        public GiftCardViewHolder(final View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.product_img);
            name = (TextView) itemView.findViewById(R.id.product_name);
            type = (TextView) itemView.findViewById(R.id.GC_type);
        }
    }

    /**
     * Builds a fresh, cancelable, untitled dialog on each call, using the gc_row_operatoerdetails
     * layout and the DialogSlideAnim style.
     */
    public void showDetailsDialog(final String remark, final String rowdetail, final String gcredeem, final String gcdesc, final String shipchrg, final String gcterms) {
        final Dialog dialog = new Dialog(context, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.gc_row_operatoerdetails);
        dialog.setCancelable(true);

        ImageView rimage = (ImageView) dialog.findViewById(R.id.product_img);
        Button btn_now = (Button) dialog.findViewById(R.id.btnbynow);

        TextView rgcredeem = (TextView) dialog.findViewById(R.id.product_name);
        TextView grdesc = (TextView) dialog.findViewById(R.id.GC_type);

        rgcredeem.setVisibility(View.VISIBLE);
        TextView rgcship = (TextView) dialog.findViewById(R.id.gc_expire);
        TextView rgcterms = (TextView) dialog.findViewById(R.id.gc_terms);

        TextView rgcdetail = (TextView) dialog.findViewById(R.id.description);

        btn_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The steps run in order: close the dialog, start GC_Purchase, then finish the
                // hosting Activity, so that going back does not return to this list.
                dialog.dismiss();
                Intent myIntent = new Intent(context, GC_Purchase.class);
                myIntent.putExtra("Oprid", operatorId);
                context.startActivity(myIntent);
                ((Activity) context).finish();

            }
        });

        rgcredeem.setText(gcredeem);
        grdesc.setText(gcdesc);
        rgcship.setText(shipchrg);
        rgcterms.setText(gcterms);

        // Strips JSON-like markup from the description. The order matters, because the "#text" and
        // "br" keys are matched with their quotes before the last step removes all quotes.
        // Example: {"#text":"Valid 1 year","br":null} loses its braces, null and comma, giving
        // "#text":"Valid 1 year""br":. It then loses both keys, and finally its quotes, leaving
        // Valid 1 year. Commas and any "null" inside the text itself are removed too.
        String clean = rowdetail
                .replace("{", "")
                .replace("}", "")
                .replace("[", "")
                .replace("]", "")
                .replace("null", "")
                .replace(",", "")
                .replace("\"#text\":", "")
                .replace("\"br\":", "")
                .replace("\"", "")
                ;
        rgcdetail.setText(clean);


        // With no valid URL, the dialog image keeps whatever the layout defines.
        if(URLUtil.isValidUrl(remark)){
            RequestCreator creator = Picasso.get().load(remark);

            creator.placeholder(R.drawable.imagenotavailable);
            creator.error(R.drawable.imagenotavailable);
            creator.into(rimage);
        }
        dialog.show();
    }
}
