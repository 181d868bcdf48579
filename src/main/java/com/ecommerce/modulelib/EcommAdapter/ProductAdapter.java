/*
 * Feeds a RecyclerView with product rows built from OrderProductBean items, showing name, price,
 * discount, shipping charge, description, a computed total and a product image. For each bound row
 * the image is first looked for on local storage under the app-name folder and, if found, loaded
 * with Picasso. Otherwise a SOAP request is posted through Volley, and the JSON inside the reply
 * supplies the values that loadImage passes to BasePage.saveLogoToFile to obtain a file to
 * display. The request strings, parsed JSON, fileName, fileExtension and imageName are adapter
 * fields shared by every bind and callback, and loadImage reads whatever the response handler last
 * wrote to them. Rows whose request fails or returns a nonzero status show the image-not-available
 * drawable.
 */
package com.ecommerce.modulelib.EcommAdapter;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.MrRequestBuilder;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.StatusHandler;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.ecommerce.modulelib.EcommBeans.OrderProductBean;
import com.ecommerce.modulelib.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {

    // Store a member variable for the products
    ArrayList<OrderProductBean> items = null;
    /**
     * Request-building values rewritten by every bind that needs a network fetch; they belong to
     * the adapter, not to a row.
     */
    String soapRequest,methodName;
    String requestEnvelope,serverResponse;
    /**
     * Parsed reply and its MRRESP object, overwritten by each response that reaches the parsing
     * step.
     */
    JSONObject  jsonResponse,mrResponse;
    File cacheDir;
    /**
     * fileName, fileExtension and imageName are set from a successful reply just before loadImage,
     * which takes them as its inputs.
     */
    String fileName = null,imageName;
    /**
     * Tag for the debug log lines written by the request callbacks.
     */
    String logTag = "461";
    int itemLayoutId;
    Context context;
    String fileExtension;
    /**
     * Created once per adapter; supplies the storage directory and the file-saving call used for
     * images.
     */
    BasePage basePage;
    // Pass in the product array into the constructor
    public ProductAdapter(Context context, int layout_id, ArrayList<OrderProductBean> products) {
        itemLayoutId = layout_id;
        this.context = context;
        items = products;
        basePage = new BasePage();

    }

    /**
     * Asks BasePage for a file built from the current imageName, fileName and fileExtension
     * fields, then has Picasso load it at 150x150 with the not-available drawable as both
     * placeholder and error image. If anything throws, the drawable is set directly. The returned
     * file is whatever was assigned before the exception, so it is null if saveLogoToFile itself
     * threw.
     */
    private File loadImage(ImageView imageView){

        File file = null;

        try {
            file = basePage.saveLogoToFile(imageName,fileName,fileExtension);

            // Picasso loads asynchronously: into() only queues the load, and the view updates
            // later.
            RequestCreator pic= Picasso.get().load(file);
            pic.resize(150, 150);
            pic.placeholder(R.drawable.imagenotavailable);
            pic.error(R.drawable.imagenotavailable);
            pic.into(imageView);

        }catch (Exception e) {
            e.printStackTrace();

            // getDrawable(int, Theme) exists only from API 21 (LOLLIPOP); older versions fall back
            // to the one-argument form. The same split is repeated in every fallback below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable, null));
            } else {
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable));
            }
        }
        return file;
    }


    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    public class ProductViewHolder extends RecyclerView.ViewHolder {
        // Your holder should contain a member variable
        // for any view that will be set as you render a row
        TextView nameView;
        ImageView imageView;
        TextView priceView;
        TextView descriptionView;
        TextView discountView;
        TextView chargeView;
        TextView totalView;

        // We also create a constructor that accepts the entire item row
        // and does the view lookups to find each subview
        public ProductViewHolder(View itemView) {
            // Stores the itemView in a public final member variable that can be used
            // to access the context from any ViewHolder instance.
            super(itemView);

            // Each of these ids must exist in the item layout, since onBindViewHolder writes to
            // these views without a null check.
            imageView = (ImageView) itemView.findViewById(R.id.product_img);
            nameView = (TextView) itemView.findViewById(R.id.product_name);
            priceView = (TextView) itemView.findViewById(R.id.product_price);
            discountView = (TextView) itemView.findViewById(R.id.product_discount);
            chargeView = (TextView) itemView.findViewById(R.id.product_charge);
            descriptionView = (TextView) itemView.findViewById(R.id.description);
            totalView = (TextView) itemView.findViewById(R.id.txt_totalamt);
            TextView more_details = (TextView) itemView.findViewById(R.id.txt_moredetails);



        }


    }

    // Usually involves inflating a layout from XML and returning the holder
    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false);

        // Return a new holder instance
        ProductViewHolder viewHolder = new ProductViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        OrderProductBean item = items.get(holder.getAdapterPosition());

        holder.nameView.setText(item.getProductName());
        holder.priceView.setText(item.getMrp());
        holder.discountView.setText(item.getDiscount());
        holder.chargeView.setText(item.getShipCharge());
        holder.descriptionView.setText(item.getDescription());

        // Total is MRP minus discount plus shipping charge, so "500", "50" and "40" give 490.0.
        // parseFloat throws NumberFormatException on a non-numeric string. If any of the three is
        // null, this bind leaves the total view's text unchanged.
        if(item.getMrp() !=null && item.getDiscount() !=null && item.getShipCharge() !=null){

            float prodAmt = Float.parseFloat(item.getMrp())  - Float.parseFloat(item.getDiscount()) + Float.parseFloat(item.getShipCharge());
            holder.totalView.setText(String.valueOf(prodAmt));

        }

        // Expected local path: storage directory / folder name / image name. If that file exists,
        // it is loaded from disk and no request is made.
        // Each bind tags the row's image view, so a response only paints the row it was made for.
        final Object bindToken = new Object();
        holder.imageView.setTag(bindToken);
        cacheDir = basePage.getStorageDirectory();
        String imagePath = cacheDir.getAbsoluteFile()+"/"+ApiConfig.getAppName()+"/"+item.getImageName();
        File imageFile = new File(imagePath);
        if(imageFile.exists()){
            // The found file is recorded on the bean, just as the network branch records the file
            // returned by loadImage.
            item.setImageFile(imageFile);
            RequestCreator pic= Picasso.get().load(imageFile);
            pic.resize(150,150);
            pic.placeholder(R.drawable.imagenotavailable);
            pic.error(R.drawable.imagenotavailable);
            pic.into(holder.imageView); }

        else{
            // Cancelling any pending Picasso load for this recycled view and clearing it stops the
            // previous row's image from showing while the request runs.
            Picasso.get().cancelRequest(holder.imageView);
            holder.imageView.setImageDrawable(null);
            methodName = "ECOM_GetProductImage";
            // The SOAP body carries this item's product id; buildSoapEnvelope then wraps that text
            // under the method name set just above.
            requestEnvelope = MrRequestBuilder.buildProductRequest("ECGPI", items.get(position).getProductId(), 1);
            soapRequest = BasePage.buildSoapEnvelope(requestEnvelope,methodName);
            // Copied to a final local so getBody sends this bind's envelope even after a later
            // bind overwrites soapRequest.
            final String requestBody = soapRequest;

            try {
                // Endpoint is the configured base URL with "service.asmx" appended directly.
                String url = ApiConfig.getBaseUrl() + "service.asmx";
                // Request a string response from the provided URL.
                Request<String> sr = new StringRequest(Request.Method.POST, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.d(logTag, response);
                                if (holder.imageView.getTag() != bindToken) {
                                    return;
                                }
                                serverResponse = response;
                                if (serverResponse != null && !serverResponse.isEmpty()) {
                                    try {
                                        // The reply is cut from the first '{' to the last '}'
                                        // inclusive, so the JSON embedded in the SOAP text is
                                        // parsed on its own. A reply with no '{' makes substring
                                        // throw, and the generic catch below handles that.
                                        jsonResponse = new JSONObject(
                                                serverResponse.substring(serverResponse.indexOf("{"),serverResponse.lastIndexOf("}") + 1));
                                        Log.d("jsonObject  group2", ""+ jsonResponse);

                                        mrResponse = jsonResponse.getJSONObject("MRRESP");
                                        String status = mrResponse.getString("STCODE");

                                        // The status code is stored in StatusHandler before
                                        // branching, whatever its value.
                                        StatusHandler.setStatusCode(status);

                                        // Only STCODE "0" counts as success; STMSG is then an
                                        // object. The extension is taken from the first dot of
                                        // TFN, so "a.b.png" gives ".b.png", and a name with no dot
                                        // makes substring throw into the generic catch.
                                        if (status.equals("0")) {
                                            JSONObject jobjMsg = mrResponse.getJSONObject("STMSG");
                                            fileName = jobjMsg.getString("TFN");
                                            fileExtension = fileName.substring(fileName.indexOf("."));
                                            Log.d(logTag, fileExtension);
                                            imageName = jobjMsg.getString("TI");
                                            // The three fields above must be assigned before this
                                            // call, since loadImage reads them from the adapter
                                            // rather than taking arguments.
                                            File file = loadImage(holder.imageView);
                                            item.setImageFile(file);

                                        } else {
                                            // On failure STMSG is read as a plain string, whereas
                                            // the success branch reads it as an object.
                                            StatusHandler.setStatusMessage(mrResponse.getString("STMSG"));
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                                holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable, null));
                                            } else {
                                                holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable));
                                            }

                                        }


                                    } catch (JSONException e) {
                                        // Malformed JSON or a missing key is reported to
                                        // Crashlytics, and the row shows the not-available
                                        // drawable.
                                        e.printStackTrace();
                                        Crashlytics.logException(e);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable, null));
                                        } else {
                                            holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable));
                                        }
                                    }
                                    catch (Exception e) {
                                        // Other failures, such as a missing brace or dot, fall
                                        // back to the same drawable without a Crashlytics report.
                                        e.printStackTrace();
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable, null));
                                        } else {
                                            holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable));
                                        }
                                    }
                                }
                            }
                        },

                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // The error is logged and reported before the tag check, so
                                // failures for rows that have since been rebound are still
                                // recorded.
                                VolleyLog.d(logTag, "Error: " + error.getMessage());
                                Crashlytics.logException(error);
                                if (holder.imageView.getTag() != bindToken) {
                                    return;
                                }
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable, null));
                                } else {
                                    holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable));
                                }
                            }
                        }
                ) {
                    @Override
                    public String getBodyContentType() {
                        // application/soap+xml is the SOAP 1.2 media type.
                        return "application/soap+xml";
                    }

                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        // This returns the envelope captured when the request was created.
                        return requestBody.getBytes();
                    }

                };
                // One retry with backoff multiplier 1.0. Volley's DefaultRetryPolicy adds timeout
                // × multiplier on each retry, so a 10000 ms timeout becomes 20000 ms for the
                // retry.
                sr.setRetryPolicy(new DefaultRetryPolicy(
                        BasePage.requestTimeoutMs,
                        1,
                        1.0f));
                // The request runs on the shared AppController queue; its callbacks fire later,
                // after onBindViewHolder has returned.
                AppController.getInstance().addToRequestQueue(sr);

            } catch (Exception e) {
                e.printStackTrace();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable, null));
                } else {
                    holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.imagenotavailable));
                }
            }


        }
    }

    @Override
    public int getItemCount() {
        // Count follows the list passed to the constructor, which is held by reference, so changes
        // to it must be followed by a notify call to appear.
        return items.size();
    }
}
