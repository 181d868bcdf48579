/*
 * Binds report items to RecyclerView rows showing the transaction number, date, closing balance,
 * amount, reference, discounts and status, plus an operator logo, a complaint button and a receipt
 * button. The logo name is built from the service type and operator code and looked up first as a
 * drawable, then as a .jpg in the app's folder under the storage directory. When neither exists, a
 * download is requested through BasePage and the placeholder is shown. The status text picks the
 * text colour and decides whether the complaint button is visible. The receipt button passes the
 * item's fields to BasePage.printReceipt.
 */
package com.beldetor.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ReportItem;
import com.norvalia.ComplaintDialog;
import com.beldetor.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.List;

/***********************************************************************************************
 * RecyclerView adapter that binds report items to the item layout and handles the click events
 * of the item views.
 ***********************************************************************************************/

public class TransactionAdapter2 extends RecyclerView.Adapter<TransactionAdapter2.TransactionViewHolder> 
{

    private List<ReportItem> items;
    private int itemLayout;
    private Context context;
    private File imageDir;
    /**
     * One BasePage serves every row for the storage directory, the logo download and receipt
     * printing.
     */
    private BasePage basePage = new BasePage();
    /**
     * Rewritten on every bind; it only holds the path for the row being bound.
     */
    File imageFile;

    public TransactionAdapter2(Context context, List<ReportItem> items, int itemLayout) {
        this.items = items;
        this.context = context;
        this.itemLayout = itemLayout;
    }
    @Override
    public void onBindViewHolder(TransactionViewHolder holder, final int position) {
        final ReportItem item = items.get(holder.getAdapterPosition());
        // Fixed prefixes are added, so transaction number 1024 shows as "Trn No : 1024" and amount
        // 50 as "Rs : 50".
        holder.trnNoView.setText("Trn No : "+item.getTransactionNo());
        holder.dateView.setText(item.getTransactionDate());
        holder.mobileView.setText(item.getClosingBalance());
        holder.amountView.setText("Rs : "+item.getAmount());
        holder.oprIdView.setText(item.getTransactionRef());
        holder.discRView.setText("Rs : "+ item.getRtdr());
        holder.discPView.setText(item.getRtdp()+"%");

        // The storage directory is read again on each bind and forms the base of the file path
        // below.
        imageDir = basePage.getStorageDirectory();
        String image;

        // the service type selects the prefix of the logo name
        switch (item.getServiceType())
        {

            // For service type "1" and operator code "12", the name is "pr12", so drawable pr12 is
            // tried first, then <storage>/<app name>/pr12.jpg. Types "2" and "3" use the prefixes
            // "d" and "po" the same way.
            case "1":
                image = "pr"+item.getOperatorCode();
                imageFile = new File(imageDir.getAbsoluteFile()+"/"+com.norvalia.BeansLib.ApiConfig.getAppName()+"/"+image+".jpg");
                break;
            case "2":
                image = "d"+item.getOperatorCode();
                imageFile = new File(imageDir.getAbsoluteFile()+"/"+com.norvalia.BeansLib.ApiConfig.getAppName()+"/"+image+".jpg");
                break;
            case "3":
                image = "po"+item.getOperatorCode();
                imageFile = new File(imageDir.getAbsoluteFile()+"/"+com.norvalia.BeansLib.ApiConfig.getAppName()+"/"+image+".jpg");
                break;
            // Any other service type looks up the drawable named "0" and falls back to the file
            // named after the item's service id.
            default:
                image = "0";
                // Here the file is named after the service id instead of the image name; this is
                // the only case where the two differ.
                imageFile = new File(imageDir.getAbsoluteFile()+"/"+com.norvalia.BeansLib.ApiConfig.getAppName()+"/"+item.getServiceId()+".jpg");
        }

        // getIdentifier returns 0 when no drawable has that name, which sends the row to the file
        // and download branches.
        int id = context.getResources().getIdentifier(image, "drawable",
                context.getPackageName());
        if (id != 0) {

            RequestCreator requestCreator = Picasso.get().load(id);
            // fit() scales the image to the ImageView's measured size, with imagenotavailable as
            // both placeholder and error image.
            requestCreator.fit();
            requestCreator.placeholder(R.drawable.imagenotavailable);
            requestCreator.error(R.drawable.imagenotavailable);
            requestCreator.into(holder.operatorImage);
        } else {
            // exists() is checked on each bind, so a file that appears later is loaded the next
            // time this row is bound.
            if (imageFile.exists()) {

                RequestCreator requestCreator = Picasso.get().load(imageFile);
                requestCreator.fit();
                requestCreator.placeholder(R.drawable.imagenotavailable);
                requestCreator.error(R.drawable.imagenotavailable);
                requestCreator.into(holder.operatorImage);
            } else {
                try {

                    // When no drawable or file exists, a logo download is requested and the
                    // placeholder is shown in operatorImage for this bind.
                    Picasso.get().load(R.drawable.imagenotavailable).fit().into(holder.operatorImage);
                    // The request is made on every bind that finds neither a drawable nor a file,
                    // so binding such a row again requests the logo again.
                    if (!image.equalsIgnoreCase("imagenotavailable"))
                        basePage.downloadServiceLogo(context, item.getServiceId(), image, "269");
                    else
                    {

                        RequestCreator requestCreator = Picasso.get().load(R.drawable.imagenotavailable);
                        requestCreator.fit();
                        requestCreator.placeholder(R.drawable.imagenotavailable);
                        requestCreator.error(R.drawable.imagenotavailable);
                        requestCreator.into(holder.operatorImage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Status matching ignores case, and each known status gets its own colour. An unknown
        // status is shown in the view's original colour. A null status throws here.
        if(item.getStatus().equalsIgnoreCase("PENDING")){
            holder.statusView.setTextColor(Color.BLUE);
            holder.statusView.setText(item.getStatus());
        }
        else if(item.getStatus().equalsIgnoreCase("Success"))
        {
            holder.statusView.setTextColor(Color.rgb(0,100,0));
            holder.statusView.setText(item.getStatus());
        }
        else if(item.getStatus().equalsIgnoreCase("Failed"))
        {
            holder.statusView.setTextColor(Color.RED);
            holder.statusView.setText(item.getStatus());

        }
        else  if(item.getStatus().equalsIgnoreCase("Hold"))
        {
            holder.statusView.setTextColor(Color.YELLOW);
            holder.statusView.setText(item.getStatus());

        }
        else  if(item.getStatus().equalsIgnoreCase("Refunded"))
        {
            holder.statusView.setTextColor(Color.MAGENTA);
            holder.statusView.setText(item.getStatus());

        }
        else  if(item.getStatus().equalsIgnoreCase("Under Queue"))
        {
            holder.statusView.setTextColor(Color.CYAN);
            holder.statusView.setText(item.getStatus());
        }
        else
        {
            // Resetting to defaultStatusColors keeps a recycled row that last showed a known
            // status from keeping that colour.
            holder.statusView.setTextColor(holder.defaultStatusColors);
            holder.statusView.setText(item.getStatus());
        }

        // Only a status equal to "Success", ignoring case, shows the complaint button; every other
        // status hides it.
        if(item.getStatus().equalsIgnoreCase("Success"))
        {
            holder.complaintImage.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.complaintImage.setVisibility(View.GONE);
        }
        holder.complaintImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    FragmentManager ft = ((Activity) context).getFragmentManager();
                    // The dialog gets the transaction number and closing balance of the item at
                    // the bound position. context must be an Activity for the fragment manager
                    // cast, and any exception is printed and the click ignored.
                    ComplaintDialog cmplntDialog = new ComplaintDialog(context,items.get(position).getTransactionNo(),items.get(position).getClosingBalance());
                    cmplntDialog.show(ft, "dialog");
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // Listeners are replaced on each bind and capture the current item, so a recycled row acts
        // on the item it now shows.
        holder.downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                basePage.printReceipt(context,item.getTransactionNo(),item.getTransactionDate(),item.getServiceKey(),item.getClosingBalance(),item.getStatus(),item.getAmount());
            }
        });
        
    }

    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each new row is inflated from itemLayout without being attached to parent; RecyclerView
        // adds it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        return new TransactionViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /*************************************************************************************************************************
     *ViewHolder Class as wrapper for inflating the view with the item layout and creates handles for the widgets programmatically
     **************************************************************************************************************************/

    public static class TransactionViewHolder extends RecyclerView.ViewHolder {

        ImageView complaintImage,operatorImage,downloadView;
        TextView trnNoView,mobileView,dateView,amountView,statusView,oprIdView,discRView,discPView;
        ColorStateList defaultStatusColors;
        TransactionViewHolder(View itemView){
            super(itemView);
            complaintImage =  itemView.findViewById(R.id.cmplnt_image);
            operatorImage = itemView.findViewById(R.id.opr_image);
            trnNoView = itemView.findViewById(R.id.trnNo);
            mobileView = itemView.findViewById(R.id.mobNo);
            dateView = itemView.findViewById(R.id.trndate);
            amountView = itemView.findViewById(R.id.trnamount);
            statusView = itemView.findViewById(R.id.trnstatus);
            // Captured right after lookup, before any bind sets a colour, so it holds the layout's
            // own text colours for the reset in the status branch.
            defaultStatusColors = statusView.getTextColors();
            oprIdView = itemView.findViewById(R.id.oprid);
            discRView = itemView.findViewById(R.id.disc_R);
            discPView = itemView.findViewById(R.id.disc_P);
            downloadView = itemView.findViewById(R.id.downloadrecip);
        }
    }
}
