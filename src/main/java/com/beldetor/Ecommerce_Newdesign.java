/*
 * Shows a category spinner and a two-column product grid, both filled from SOAP calls to the same
 * service.asmx endpoint. onCreate binds the views and wires the back button and spinner listener,
 * then starts loadCategories. Each response has its JSON cut out of the SOAP text and its MRRESP
 * object read; STCODE "0" means success, and otherwise STMSG holds the message to show. The
 * category list puts a "Select" placeholder at index 0, and choosing any later entry calls
 * loadProducts with that entry's id. The categories and products fields are replaced on each
 * successful response, and the spinner listener and adapters read them.
 */
package com.beldetor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AppConstants;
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
import com.ecommerce.modulelib.EcommBeans.SimpleItem;
import com.beldetor.adapter.ProductAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class Ecommerce_Newdesign extends BaseActivity {

    ImageView backButton;
    AlertDialog.Builder alertBuilder;
    Spinner categorySpinner;
    /**
     * Spinner positions index straight into this list, and index 0 is always the "Select"
     * placeholder, which has no category id set here.
     */
    private ArrayList<SimpleItem> categories;
    private RecyclerView productList;
    private LinearLayout productLayout;
    ProductAdapter productAdapter;
    /**
     * Holds the rows of the most recent successful product response and is handed to
     * ProductAdapter.
     */
    ArrayList<OrderProductBean> products;


    @Override
    public void onBackPressed() {
        // Returns to HomePage rather than to the previous activity. CLEAR_TOP removes any
        // activities above an existing HomePage, and the "backpage" extra tells it where the user
        // came from.
        final Intent intent = new Intent(this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        // The slide animation must be set right after startActivity so it applies to this
        // transition, and finish() then drops this screen from the stack.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecommerce_newdesign);

        initPage();
        backButton = findViewById(R.id.back);
        categorySpinner = findViewById(R.id.categoryList);
        productList = findViewById(R.id.product_listview);
        productLayout = findViewById(R.id.product_layout);

        // The on-screen back arrow takes the same route as the system back key.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

                // categories has been assigned before its adapter reaches the spinner, so it is
                // non-null by the time any selection is reported.
                SimpleItem category = categories.get(categorySpinner.getSelectedItemPosition());

                // Index 0 is the placeholder, so selecting it, including the first selection the
                // spinner reports after its adapter is set, loads no products.
                if (position > 0) {
                    int catID = category.getCategoryId();
                    loadProducts(catID);

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Runs after the listener is attached, so the selection reported once the adapter is set
        // is already handled.
        loadCategories();
    }





    /**
     * Posts an ECGCL action request wrapped as ECOM_GetCategoryList and fills the spinner from the
     * reply. The progress indicator shown here is dismissed on every exit path: success, a failed
     * status, a parse error, a network error, or an error while building the request.
     */
    private void loadCategories() {
        try {
            BasePage.showProgress(Ecommerce_Newdesign.this);

            String urlService = ApiConfig.getBaseUrl() + "service.asmx";
            String strXml = MrRequestBuilder.buildBasicActionRequest("ECGCL");
            final String envelope = BasePage.buildSoapEnvelope(strXml, "ECOM_GetCategoryList");
            StringRequest postrequest = new StringRequest(Request.Method.POST, urlService,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("351", response);

                            String cat_status="";


                            // Once a category reply has arrived, any other request still queued
                            // under the category tag is dropped.
                            AppController.getInstance().getRequestQueue().cancelAll("CategoryList_Req");
                            try {
                                // Extract the JSON payload from the SOAP response
                                response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject jsonObject = new JSONObject(response);
                                Log.d("jsonObject",""+jsonObject);
                                JSONObject mainObject = jsonObject.getJSONObject("MRRESP");

                                cat_status = mainObject.getString("STCODE");

                                StatusHandler.setStatusCode(cat_status);

                                // Only status "0" builds the list; any other code falls through to
                                // showing STMSG as an error message.
                                if (StatusHandler.getStatusCode().equals("0")) {
                                    categories = new ArrayList<SimpleItem>();
                                    Object object = mainObject.get("STMSG");
                                    // STMSG comes as an array when there are several categories
                                    // and as a bare object when there is one, so both shapes are
                                    // handled. Any other type leaves categories empty and the
                                    // spinner untouched.
                                    if (object instanceof JSONArray) {
                                        JSONArray getJA = mainObject.getJSONArray("STMSG");

                                        int i = 0;
                                        while (i < getJA.length()) {
                                            // The placeholder is added only inside the loop, so an
                                            // empty array yields an empty list and no adapter.
                                            // Example: an array of 3 categories gives 4 entries,
                                            // with "Select" at 0 and the categories at 1 to 3.
                                            if (i == 0) {
                                                //Add select in 1st position
                                                SimpleItem loSimpleItem1 = new SimpleItem();
                                                loSimpleItem1.setCode("Select");
                                                categories.add(loSimpleItem1);
                                            }

                                            JSONObject jsonObject1 = getJA.getJSONObject(i);
                                            SimpleItem loSimpleItem = new SimpleItem();
                                            loSimpleItem.setCategoryId(jsonObject1.getInt("CATID"));
                                            loSimpleItem.setCode(jsonObject1.getString("CATNM"));
                                            categories.add(loSimpleItem);
                                            i++;
                                        }
                                    } else if (object instanceof JSONObject) {

                                        SimpleItem loSimpleItem1 = new SimpleItem();
                                        loSimpleItem1.setCode("Select");
                                        categories.add(loSimpleItem1);
                                        JSONObject jsonObject1 = mainObject.getJSONObject("STMSG");
                                        SimpleItem loSimpleItem = new SimpleItem();
                                        loSimpleItem.setCategoryId(jsonObject1.getInt("CATID"));
                                        loSimpleItem.setCode(jsonObject1.getString("CATNM"));
                                        categories.add(loSimpleItem);
                                    }


                                    // Only a non-empty list replaces the spinner's adapter;
                                    // otherwise the spinner keeps whatever it showed before.
                                    if (categories != null && !categories.isEmpty()) {
                                        CategorySpinnerAdapter categoryAdapter = new CategorySpinnerAdapter(Ecommerce_Newdesign.this, R.layout.listview_raw, categories);

                                        categorySpinner.setAdapter(categoryAdapter);
                                    }

                                } else {


                                    // On a non-zero status, STMSG is read as a plain string
                                    // message, not as category data.
                                    StatusHandler.setStatusMessage(mainObject.getString("STMSG"));
                                    BasePage.showAlert(Ecommerce_Newdesign.this, StatusHandler.getStatusMessage(), R.drawable.error);



                                }
                                BasePage.dismissProgress();
                            } catch (JSONException js) {

                                js.printStackTrace();
                                BasePage.dismissProgress();
                                // The "351" prefix tags the message with this call so a user
                                // report can point to the category request.
                                BasePage.showAlert(Ecommerce_Newdesign.this, "351 " + getResources().getString(R.string.inconvinience), R.drawable.error);
                                Crashlytics.logException(js);

                            } catch (Exception ex) {
                                ex.printStackTrace();
                                Crashlytics.logException(ex);
                                BasePage.dismissProgress();
                                BasePage.showAlert(Ecommerce_Newdesign.this, "351 " + getResources().getString(R.string.inconvinience), R.drawable.error);

                            }


                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("351", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.dismissProgress();
                    // Network failures show getErrorMessage()'s text with the same tag.
                    showAlert(Ecommerce_Newdesign.this, getErrorMessage(Ecommerce_Newdesign.this, "351", error), R.drawable.error);
                }
            }
            ) {
                // Volley sends these bytes as the POST body. getBytes() with no argument uses the
                // platform's default charset.
                @Override
                public byte[] getBody() throws AuthFailureError {
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    // Declares the body as SOAP 1.2 XML to the service.
                    return "application/soap+xml";
                }
            };

            // Sets each attempt's timeout to AppConstants.REQUEST_TIMEOUT and keeps Volley's
            // default retry count and backoff multiplier.
            postrequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // The tag lets the response handler above cancel other requests queued under the same
            // tag.
            AppController.getInstance().addToRequestQueue(postrequest, "CategoryList_Req");
        } catch (Exception ex) {
            // Failures while building or queueing the request only dismiss the progress indicator;
            // no alert is shown.
            ex.printStackTrace();
            BasePage.dismissProgress();
        }
    }


    /**
     * Posts an ECGPL request for the given category id, wrapped as ECOM_GetProductList, and shows
     * the reply as a two-column grid. It is called from the spinner listener with the CATID of the
     * selected entry.
     */
    private void loadProducts(int CatId) {


        // A new builder for each call; the failed-status and parse-error branches below all
        // configure and show this one instance.
        alertBuilder = new AlertDialog.Builder(Ecommerce_Newdesign.this);


        try {
            String urlService = ApiConfig.getBaseUrl() + "service.asmx";
            String strXml = MrRequestBuilder.buildCategoryRequest("ECGPL", CatId);
            final String envelope = BasePage.buildSoapEnvelope(strXml, "ECOM_GetProductList");

            StringRequest postrequest = new StringRequest(Request.Method.POST, urlService,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("451", response);
                            AppController.getInstance().getRequestQueue().cancelAll("CategoryList_Req");
                            try {
                                // Extract the JSON payload from the SOAP response
                                response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject jsonObject = new JSONObject(response);
                                Log.d("jsonObject",""+jsonObject);
                                JSONObject mainObject = jsonObject.getJSONObject("MRRESP");


                                String cat_status = mainObject.getString("STCODE");


                                StatusHandler.setStatusCode(cat_status);

                                // As with categories, only status "0" builds the product list; any
                                // other code shows STMSG in a dialog.
                                if (StatusHandler.getStatusCode().equals("0")) {
                                    products = new ArrayList<OrderProductBean>();

                                    Object object = mainObject.get("STMSG");
                                    // As with categories, STMSG is an array for several products
                                    // and a single object for one.
                                    if (object instanceof JSONArray) {
                                        JSONArray getJA = mainObject.getJSONArray("STMSG");


                                        // Each array element becomes one OrderProductBean holding
                                        // the product id, name, MRP, discount, shipping charge,
                                        // image name and description. Values are read as strings
                                        // except the integer ids, and a missing key throws
                                        // JSONException, which goes to the 451 alert.
                                        for (int i = 0; i < getJA.length(); i++) {
                                            JSONObject jsonObject1 = getJA.getJSONObject(i);
                                            OrderProductBean product = new OrderProductBean();
                                            product.setLegacyCount(jsonObject1.getInt("CATID"));
                                            product.setLegacyText(jsonObject1.getString("CATNM"));
                                            product.setProductId(jsonObject1.getInt("PROID"));
                                            product.setProductName(jsonObject1.getString("PRONM"));
                                            product.setLegacyText(jsonObject1.getString("DLRPRC"));
                                            product.setMrp(jsonObject1.getString("MRP"));
                                            product.setDiscount(jsonObject1.getString("DISC"));
                                            product.setShipCharge(jsonObject1.getString("SHPCHG"));
                                            product.setImageName(jsonObject1.getString("TFN"));
                                            product.setLegacyText(jsonObject1.getString("IFN"));
                                            product.setLegacyText(jsonObject1.getString("IFN"));
                                            product.setDescription(jsonObject1.getString("DSC"));

                                            products.add(product);

                                        }
                                    } else if (object instanceof JSONObject) {
                                        JSONObject jsonObject1 = mainObject.getJSONObject("STMSG");

                                        OrderProductBean product = new OrderProductBean();
                                        product.setLegacyCount(jsonObject1.getInt("CATID"));
                                        product.setLegacyText(jsonObject1.getString("CATNM"));
                                        product.setProductId(jsonObject1.getInt("PROID"));
                                        product.setProductName(jsonObject1.getString("PRONM"));
                                        product.setLegacyText(jsonObject1.getString("DLRPRC"));
                                        product.setMrp(jsonObject1.getString("MRP"));
                                        product.setDiscount(jsonObject1.getString("DISC"));
                                        product.setShipCharge(jsonObject1.getString("SHPCHG"));
                                        product.setImageName(jsonObject1.getString("TFN"));
                                        product.setLegacyText(jsonObject1.getString("IFN"));
                                        product.setDescription(jsonObject1.getString("DSC"));

                                        products.add(product);
                                    }

                                    // With an empty result, productLayout's visibility and the
                                    // grid's current adapter are left as they were.
                                    if (products != null && !products.isEmpty()) {
                                        productLayout.setVisibility(View.VISIBLE);

                                        // A new adapter is built for each successful response
                                        // rather than updating the old one, so the grid always
                                        // reflects the latest list.
                                        productAdapter = new ProductAdapter(Ecommerce_Newdesign.this, R.layout.row_products, products);


                                        // Two columns; for example, 5 products fill 3 rows, with
                                        // one cell in the last row.
                                        RecyclerView.LayoutManager myLayout = new GridLayoutManager(Ecommerce_Newdesign.this, 2);

                                        productList.setLayoutManager(myLayout);
                                        productList.setItemAnimator(new DefaultItemAnimator());
                                        productList.setAdapter(productAdapter);


                                    }
                                } else {
                                    StatusHandler.setStatusMessage(mainObject.getString("STMSG"));

                                    alertBuilder.setTitle(R.string.app_name);
                                    alertBuilder.setIcon(R.drawable.error);
                                    alertBuilder.setMessage(StatusHandler.getStatusMessage());

                                    alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            ((AlertDialog) dialog).getButton(which).setClickable(false);
                                            dialog.dismiss();
                                        }
                                    });

                                    // With cancelable off, the back key and outside touches don't
                                    // close the dialog; only the button does.
                                    alertBuilder.setCancelable(false);
                                    alertBuilder.show();
                                }
                                BasePage.dismissProgress();
                            } catch (JSONException js) {

                                js.printStackTrace();
                                alertBuilder.setTitle(R.string.app_name);
                                alertBuilder.setIcon(R.drawable.error);
                                // The "451" prefix tags the message with the product call, in the
                                // same way "351" tags the category call.
                                alertBuilder.setMessage("451 " + getResources().getString(R.string.inconvinience));

                                alertBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ((AlertDialog) dialog).getButton(which).setClickable(false);
                                        dialog.dismiss();
                                    }
                                });

                                alertBuilder.setCancelable(false);
                                alertBuilder.show();
                                Crashlytics.logException(js);

                            } catch (Exception ex) {
                                ex.printStackTrace();
                                Crashlytics.logException(ex);
                                // Any other exception, such as no '{' in the reply, shows the same
                                // 451 dialog as a JSON error.
                                alertBuilder.setTitle(R.string.app_name);
                                alertBuilder.setIcon(R.drawable.error);
                                alertBuilder.setMessage("451 " + getResources().getString(R.string.inconvinience));

                                alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ((AlertDialog) dialog).getButton(which).setClickable(false);
                                        dialog.dismiss();
                                    }
                                });

                                alertBuilder.setCancelable(false);
                                alertBuilder.show();
                            }


                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("451", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    // Network failures use the same 451 tag in the shared error text.
                    showAlert(Ecommerce_Newdesign.this, getErrorMessage(Ecommerce_Newdesign.this, "451", error), R.drawable.error);

                }
            }
            ) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Same body and content-type overrides as the category request, carrying this
                    // call's envelope.
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            postrequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Product requests are queued under their own tag, and any earlier one still pending
            // is cancelled so only the latest selection fills the grid.
            AppController.getInstance().getRequestQueue().cancelAll("ProductList_Req");
            AppController.getInstance().addToRequestQueue(postrequest, "ProductList_Req");
        } catch (Exception ex) {
            // Errors while building the request are only printed; nothing is shown to the user.
            ex.printStackTrace();
        }
    }




    /**
     * Draws each SimpleItem as one text row, from its code, for both the closed spinner and its
     * dropdown. Being a static nested class, it reaches the activity only through the context
     * passed in.
     */
    private static class CategorySpinnerAdapter extends ArrayAdapter<SimpleItem> {

        /**
         * Must be an Activity, because getCustomView casts it to get a LayoutInflater.
         */
        Context context;
        // Category items shown in the spinner
        ArrayList<SimpleItem> items = null;
        /**
         * The row layout to inflate, taken from the constructor's resource id rather than a fixed
         * layout.
         */
        int layoutRes;
        public CategorySpinnerAdapter(Context pContext, int pTextViewResourceId, ArrayList<SimpleItem> pObjects) {
            super(pContext, pTextViewResourceId, pObjects);
            layoutRes = pTextViewResourceId;
            context = pContext;
            items = pObjects;
        }

        /**
         * The dropdown and the closed spinner share getCustomView, so both show the same row
         * layout.
         */
        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            return getCustomView(position, cnvtView, prnt);
        }

        @Override
        public View getView(int pos, View cnvtView, ViewGroup prnt) {
            return getCustomView(pos, cnvtView, prnt);
        }

        /**
         * Reuses a recycled row when one is given, reading its cached ViewHolder from the tag;
         * otherwise it inflates layoutRes without attaching it to the parent and caches the
         * R.id.desc label. The label then shows the item's code: "Select" at index 0, or the
         * category name elsewhere.
         */
        public View getCustomView(int pos, View cnvtView, ViewGroup prnt) {
            ViewHolder mViewHolder;
            View mView;

            if (cnvtView == null) {
                LayoutInflater loLayoutInflater = ((Activity) context).getLayoutInflater();
                mView = loLayoutInflater.inflate(layoutRes, prnt, false);
                mViewHolder = new ViewHolder();
                mViewHolder.label = mView.findViewById(R.id.desc);
                mView.setTag(mViewHolder);
            } else {
                mView = cnvtView;
                mViewHolder = (ViewHolder) mView.getTag();
            }

            SimpleItem item = items.get(pos);
            mViewHolder.label.setText(item.getCode());
            return mView;
        }

        /**
         * Caches the row's label so findViewById runs once per inflated row rather than on each
         * rebind.
         */
        static class ViewHolder {
            TextView label;

        }
    }
}
