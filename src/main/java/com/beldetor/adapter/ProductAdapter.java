/*
 * Shows order products in a RecyclerView, one row each with name, prices, description, a computed
 * total and an image. onBindViewHolder fills a row and looks for the image file under the storage
 * directory. If the file is missing, it posts a SOAP request; on a success code it puts the
 * returned name and id in shared fields and calls loadImage. Tapping a row stores that product
 * through OrderProductBean.setInstance and opens showProductDetails, whose buy button starts
 * ProductBuy and finishes the host activity. The network and image fields are instance state
 * shared by all rows, so each bind or callback overwrites them.
 */
package com.beldetor.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.MrRequestBuilder;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.ecommerce.modulelib.EcommBeans.OrderProductBean;
import com.ecommerce.modulelib.ProductBuy;
import com.beldetor.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {

    /**
     * Backing list, read by position in onBindViewHolder and in the click listener; the adapter
     * holds the caller's list reference, so its size drives getItemCount.
     */
    ArrayList<OrderProductBean> products = null;
    int layoutId;
    Context context;
    BasePage basePage;

    /**
     * Scratch values reused by every bind and by showProductDetails; each use recomputes them
     * first, so they carry nothing from one row to the next.
     */
    File cacheDir;
    File cachedFile;
    String requestMethod;
    String soapRequest, requestXml;

    /**
     * Overwritten by whichever image response arrives; each onResponse call reads them only after
     * setting them itself.
     */
    JSONObject responseRoot;
    JSONObject responseJson;
    String responseBody;

    String logTag = "461";

    /**
     * Inputs for loadImage, which reads these fields instead of taking arguments; onResponse must
     * set all three before calling it.
     */
    String imageFileName, imageExtension, imageId;

    /**
     * context supplies resources, dialogs and activity starts; the buy button casts it to
     * Activity, so it must be one when that button is tapped.
     */
    public ProductAdapter(Context context, int layoutId, ArrayList<OrderProductBean> products) {
        this.layoutId = layoutId;
        this.context = context;
        this.products = products;
        this.basePage = new BasePage();
    }

    /**
     * BasePage saves the image named by imageId, imageFileName and imageExtension to a file, and
     * Picasso loads that file into img at 150x150, with the not-available drawable as placeholder
     * and error image. Any exception sets that drawable directly, passing a null theme on Lollipop
     * and later. Returns the saved file, or null if saveLogoToFile threw.
     */
    private File loadImage(ImageView img) {

        File imageFIle = null;
        try {
            imageFIle = basePage.saveLogoToFile(imageId, imageFileName, imageExtension);
            RequestCreator rq = Picasso.get().load(imageFIle);
            rq.resize(150, 150);
            rq.placeholder(R.drawable.imagenotavailable);
            rq.error(R.drawable.imagenotavailable);
            rq.into(img);

        } catch (Exception ex) {
            ex.printStackTrace();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                img.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable, null));
            } else {
                img.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable));
            }
        }

        return imageFIle;
    }

    /**
     * Opens a cancelable, untitled dialog with the product's details; the imageFileName parameter
     * hides the field of the same name. The image appears only if its file is already saved;
     * otherwise the image view keeps its layout default.
     */
    public void showProductDetails(String imageFileName, String description, String pName, String mrp, String shipCharge, String discount) {


        // custom dialog
        final Dialog dialog = new Dialog(context, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.row_productsdetails);
        dialog.setCancelable(true);
        ImageView imageView = dialog.findViewById(R.id.product_img);
        Button buyBtn = dialog.findViewById(R.id.btnbynow);

        TextView tName = dialog.findViewById(R.id.product_name);
        TextView tTotalAmt = dialog.findViewById(R.id.txt_totalamt);
        tName.setVisibility(View.VISIBLE);

        TextView tMrp = dialog.findViewById(R.id.product_price);
        TextView tDiscount = dialog.findViewById(R.id.product_discount);
        TextView tShipCharge = dialog.findViewById(R.id.product_charge);
        TextView tDescription = dialog.findViewById(R.id.description);

        // Total is mrp minus discount plus shipping, set only when all three are present: "100",
        // "10" and "5" give 95.0. A non-numeric value makes parseFloat throw
        // NumberFormatException.
        if (mrp != null && discount != null && shipCharge != null) {
            float totalAmt = Float.parseFloat(mrp) - Float.parseFloat(discount) + Float.parseFloat(shipCharge);
            tTotalAmt.setText(String.valueOf(totalAmt));
        }

        // Closes the dialog, starts ProductBuy and finishes the host activity; the cast throws
        // ClassCastException if context is not an Activity.
        buyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent specifyprdt = new Intent(context, ProductBuy.class);
                context.startActivity(specifyprdt);
                ((Activity) context).finish();
            }
        });

        tName.setText(pName);
        tMrp.setText(mrp);
        tDiscount.setText(discount);
        tShipCharge.setText(shipCharge);
        tDescription.setText(description);

        //picasso
        cacheDir = basePage.getStorageDirectory();
        // Path is storage directory, then app name, then image file name, the same layout
        // onBindViewHolder checks.
        cachedFile = new File(cacheDir.getAbsoluteFile() + "/" + context.getResources().getString(R.string.app_name)+ "/" + imageFileName);
        if (cachedFile.exists()) { //check if file exist
            RequestCreator rq = Picasso.get().load(cachedFile);
            rq.resize(150, 150);
            rq.placeholder(R.drawable.imagenotavailable);
            rq.error(R.drawable.imagenotavailable);
            rq.into(imageView);
        }
        dialog.show();
    }


    @Override
    public void onBindViewHolder(final ProductViewHolder holder, int position) {
        // The dialog gets currentItem's values, while setInstance re-reads the list by adapter
        // position at tap time.
        final OrderProductBean currentItem = products.get(holder.getAdapterPosition());
        holder.productName.setText(currentItem.getProductName());
        holder.productPrice.setText(currentItem.getMrp());
        holder.productDiscount.setText(currentItem.getDiscount());
        holder.productCharge.setText(currentItem.getShipCharge());
        holder.description.setText(currentItem.getDescription());

        String mrp = currentItem.getMrp();
        String discount = currentItem.getDiscount();
        String shipCharge = currentItem.getShipCharge();

        //total amount calculation
        if (mrp != null && discount != null && shipCharge != null) {
            // Same formula as in showProductDetails. If any of the three values is null, the total
            // view is left unchanged for this bind.
            float totalAmt = Float.parseFloat(mrp) - Float.parseFloat(discount) + Float.parseFloat(shipCharge);
            holder.totalAmount.setText(String.valueOf(totalAmt));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the tapped product through OrderProductBean's static setter before the
                // dialog opens.
                OrderProductBean.setInstance(products.get(holder.getAdapterPosition()));
                showProductDetails(currentItem.getImageName(), currentItem.getDescription(), currentItem.getProductName(),
                        currentItem.getMrp(), currentItem.getShipCharge(), currentItem.getDiscount());
            }
        });

        cacheDir = basePage.getStorageDirectory();
        // Same storage-directory/app-name/file-name path that showProductDetails checks.
        cachedFile = new File(cacheDir.getAbsoluteFile() + "/" + context.getResources().getString(R.string.app_name)+ "/" + currentItem.getImageName());
        // The tag records which bean this view now shows; the network callback compares it to
        // decide whether its reply still belongs here.
        holder.productImage.setTag(currentItem);

        // A saved file is recorded on the bean and loaded by Picasso, with no network call.
        if (cachedFile.exists()) { //check if file exist
            currentItem.setImageFile(cachedFile);
            RequestCreator rq = Picasso.get().load(cachedFile);
            rq.resize(150, 150);
            rq.placeholder(R.drawable.imagenotavailable);
            rq.error(R.drawable.imagenotavailable);
            rq.into(holder.productImage);

        } else {

            // no cached image: request it from the server
            Picasso.get().cancelRequest(holder.productImage);
            // Cancelling any pending Picasso load and clearing the drawable keeps a recycled view
            // from showing the previous row's picture while the request runs.
            holder.productImage.setImageDrawable(null);
            requestMethod = "ECOM_GetProductImage";
            // Request body uses operation code "ECGPI" and the product id taken from the bind-time
            // position; the SOAP envelope then names ECOM_GetProductImage.
            requestXml = MrRequestBuilder.buildProductRequest("ECGPI", products.get(position).getProductId(), 1);
            soapRequest = BasePage.buildSoapEnvelope(requestXml, requestMethod);

            // Posts the envelope as application/soap+xml to service.asmx under the configured base
            // URL; the reply comes back through the listener below.
            ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(ApiConfig.getBaseUrl() + "service.asmx");
            requestBuilder.setContentType("application/soap+xml");
            requestBuilder.addByteBody(soapRequest.getBytes());
            requestBuilder.setTag("ECOM_GetProductImage");
            requestBuilder.setPriority(Priority.HIGH);

            requestBuilder.build().getAsString(new StringRequestListener() {

                        @Override
                        public void onError(ANError anError) {
                            // Dismisses the progress indicator and logs code, body and detail when
                            // the error has a nonzero code, otherwise only the detail. Then it
                            // shows the common error alert and leaves the row's image view empty.
                            BasePage.dismissProgress();
                            if (anError.getErrorCode() != 0) {
                                // received error from server
                                Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                                Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                                Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            BasePage.showAlert(context, context.getResources().getString(R.string.common_error), R.drawable.error);
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.d(logTag, response);
                            // Drops the reply if the view was rebound to another product while the
                            // request was in flight, so a late reply cannot overwrite a newer
                            // row's image.
                            if (holder.productImage.getTag() != currentItem) {
                                return;
                            }

                            responseBody = response;

                            if (responseBody != null && !responseBody.isEmpty()) {
                                try {
                                    // Takes the text from the first "{" to the last "}" inclusive
                                    // to pull the JSON out of the SOAP reply. With no brace,
                                    // substring throws and the generic catch shows the
                                    // placeholder.
                                    responseJson = new JSONObject(responseBody.substring(responseBody.indexOf("{"), responseBody.lastIndexOf("}") + 1));
                                    Log.d("jsonObject  group2", "" + responseJson);

                                    responseRoot = responseJson.getJSONObject("MRRESP");
                                    String ResultCode = responseRoot.getString("STCODE");
                                    StatusHandler.setStatusCode(ResultCode);

                                    // STCODE "0" means success, and STMSG is then an object with
                                    // TFN (file name) and TI (id). Any other code stores STMSG as
                                    // a string status message and shows the placeholder.
                                    if (ResultCode.equals("0")) {

                                        JSONObject stmsg = responseRoot.getJSONObject("STMSG");

                                        imageFileName = stmsg.getString("TFN");
                                        // Extension runs from the first dot: "shoe.png" gives
                                        // ".png", "a.b.jpg" gives ".b.jpg". A name with no dot
                                        // throws and ends in the generic catch.
                                        imageExtension = imageFileName.substring(imageFileName.indexOf("."));
                                        Log.d(logTag, imageExtension);
                                        imageId = stmsg.getString("TI");
                                        // The three fields just set feed loadImage; the file it
                                        // returns, possibly null, is kept on the bean.
                                        currentItem.setImageFile(loadImage(holder.productImage));

                                    } else {
                                        StatusHandler.setStatusMessage(responseRoot.getString("STMSG"));

                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            holder.productImage.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable, null));

                                        } else {
                                            holder.productImage.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable));
                                        }

                                    }

                                } catch (JSONException e) {
                                    // Malformed JSON or missing keys are reported to Crashlytics,
                                    // then the placeholder is shown.
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        holder.productImage.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable, null));

                                    } else {
                                        holder.productImage.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable));
                                    }
                                } catch (Exception e) {
                                    // Other failures, such as the substring errors above, only
                                    // print the trace and show the placeholder.
                                    e.printStackTrace();
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        holder.productImage.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable, null));

                                    } else {
                                        holder.productImage.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable));
                                    }
                                }
                            }
                        }
                    }
            );
        }

    }


    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the constructor's layout id without attaching it; RecyclerView attaches the
        // view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }


    public class ProductViewHolder extends RecyclerView.ViewHolder {

        ImageView productImage;
        TextView productName;
        TextView productPrice;
        TextView productDiscount;
        TextView productCharge;
        TextView description;
        TextView totalAmount;

        /**
         * Finds each row view once per inflated layout, so binds only set values; the layout must
         * contain all these ids.
         */
        public ProductViewHolder(final View itemView) {
            super(itemView);
            productImage = itemView.findViewById(R.id.product_img);
            productName = itemView.findViewById(R.id.product_name);
            productPrice = itemView.findViewById(R.id.product_price);
            productDiscount = itemView.findViewById(R.id.product_discount);
            productCharge = itemView.findViewById(R.id.product_charge);
            description = itemView.findViewById(R.id.description);
            totalAmount = itemView.findViewById(R.id.txt_totalamt);

            TextView moreDetails = itemView.findViewById(R.id.txt_moredetails);

        }
    }

}
