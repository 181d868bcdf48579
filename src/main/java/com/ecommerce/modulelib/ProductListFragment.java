/*
 * Loads and lists the products of one category in a RecyclerView. loadProducts posts a SOAP
 * envelope with Volley to the base URL's service.asmx and cuts the JSON out of the reply. It then
 * checks MRRESP.STCODE: on "0" it turns STMSG into OrderProductBean rows and shows them through a
 * new ProductAdapter, and otherwise it shows the server message in a dialog. The category id comes
 * from the "cat_id" argument when the view is created, and loadCategory can switch to another
 * category and reload. Every load uses the tag "CategoryList_Req", so a new load or onDestroyView
 * cancels any pending one.
 */
package com.ecommerce.modulelib;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.MrRequestBuilder;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.TelbeVik.BusModuleDrawables;
import com.ecommerce.modulelib.EcommAdapter.ProductAdapter;
import com.ecommerce.modulelib.EcommBeans.OrderProductBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class ProductListFragment extends Fragment {

    private RecyclerView productListView;
    /**
     * Set from the "cat_id" argument in onCreateView and replaced by loadCategory. It is read when
     * each request body is built.
     */
    private int categoryId;
    private BasePage basePage;
    /**
     * Replaced by a new list on every response whose status is "0", then handed to a new adapter.
     */
    ArrayList<OrderProductBean> products;
    ProductAdapter adapter;
    /**
     * A fresh builder is made on each load, so title, message and buttons from an earlier dialog
     * do not carry over.
     */
    AlertDialog.Builder alertBuilder;

    int selectedPosition = 0;

    private void loadProducts() {

        alertBuilder = new AlertDialog.Builder(getActivity());


        try {
            String url = ApiConfig.getBaseUrl() + "service.asmx";
            // The category request (fixed code plus categoryId) is wrapped in a SOAP envelope
            // whose action is ECOM_GetProductList.
            String requestBody = BasePage.buildSoapEnvelope(MrRequestBuilder.buildCategoryRequest("ECGPL", categoryId), "ECOM_GetProductList");

            Request<String> loader = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("451", response);

                    try {

                        // Keeps only the text from the first "{" to the last "}", dropping the
                        // wrapper around the JSON. If the reply has no brace, this becomes
                        // substring(-1, 0), which throws StringIndexOutOfBoundsException and is
                        // handled by the general catch below.
                        JSONObject rootJson = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                        Log.d("jsonObject", "" + rootJson);
                        JSONObject mrResponse = rootJson.getJSONObject("MRRESP");

                        String stCode = mrResponse.getString("STCODE");
                        // The status is stored globally before the branch, so other code reading
                        // StatusHandler sees the latest result.
                        StatusHandler.setStatusCode(stCode);

                        if (StatusHandler.getStatusCode().equals("0")) {
                            products = new ArrayList<>();
                            // STMSG is an array when there are several products and a single
                            // object when there is one. Any other type leaves the list empty, and
                            // an empty list is still shown.
                            Object stmsgValue = mrResponse.get("STMSG");

                            if (stmsgValue instanceof JSONArray) {
                                JSONArray stmsg = mrResponse.getJSONArray("STMSG");

                                for (int i = 0; i < stmsg.length(); i++) {

                                    JSONObject fobj = stmsg.getJSONObject(i);

                                    OrderProductBean product = new OrderProductBean();
                                    product.setLegacyCount(fobj.getInt("CATID"));
                                    product.setLegacyText(fobj.getString("CATNM"));
                                    // A missing key in any row throws JSONException. That skips
                                    // showProducts, so the screen keeps its old rows and the "451"
                                    // alert appears.
                                    product.setProductId(fobj.getInt("PROID"));
                                    product.setProductName(fobj.getString("PRONM"));
                                    product.setLegacyText(fobj.getString("DLRPRC"));
                                    product.setMrp(fobj.getString("MRP"));
                                    product.setDiscount(fobj.getString("DISC"));
                                    product.setShipCharge(fobj.getString("SHPCHG"));
                                    product.setImageName(fobj.getString("TFN"));
                                    product.setLegacyText(fobj.getString("IFN"));
                                    product.setLegacyText(fobj.getString("IFN"));
                                    product.setDescription(fobj.getString("DSC"));

                                    products.add(product);


                                }
                            } else if (stmsgValue instanceof JSONObject) {
                                JSONObject fobj = mrResponse.getJSONObject("STMSG");

                                OrderProductBean product = new OrderProductBean();
                                product.setLegacyCount(fobj.getInt("CATID"));
                                product.setLegacyText(fobj.getString("CATNM"));
                                product.setProductId(fobj.getInt("PROID"));
                                product.setProductName(fobj.getString("PRONM"));
                                product.setLegacyText(fobj.getString("DLRPRC"));
                                product.setMrp(fobj.getString("MRP"));
                                product.setDiscount(fobj.getString("DISC"));
                                product.setShipCharge(fobj.getString("SHPCHG"));
                                product.setImageName(fobj.getString("TFN"));
                                product.setLegacyText(fobj.getString("IFN"));
                                product.setDescription(fobj.getString("DSC"));

                                products.add(product);
                            }
                            // An empty result also calls showProducts, so the previous adapter
                            // and its rows are replaced.
                            if (products != null) {
                                showProducts();
                            }


                        } else {
                            // For a non-zero status, STMSG is read as the message text and also
                            // stored in StatusHandler.
                            StatusHandler.setStatusMessage(mrResponse.getString("STMSG"));
                            alertBuilder.setTitle(R.string.app_name);
                            alertBuilder.setIcon(BusModuleDrawables.error);
                            alertBuilder.setMessage(StatusHandler.getStatusMessage());

                            alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The OK button is set unclickable before the dialog is
                                    // dismissed.
                                    Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                                    b.setClickable(false);
                                    dialog.dismiss();

                                }
                            });
                            // The dialog cannot be closed with back or an outside tap, only with
                            // OK.
                            alertBuilder.setCancelable(false);
                            alertBuilder.show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        alertBuilder.setTitle(R.string.app_name);
                        alertBuilder.setIcon(BusModuleDrawables.error);
                        // "451" is the code this request uses in its log tag and alerts, so a
                        // report can be matched to this call.
                        alertBuilder.setMessage("451 " + getResources().getString(R.string.inconvinience));

                        alertBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                                b.setClickable(false);
                                dialog.dismiss();

                            }
                        });
                        alertBuilder.setCancelable(false);
                        alertBuilder.show();
                        Crashlytics.logException(e);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        alertBuilder.setTitle(R.string.app_name);
                        alertBuilder.setIcon(BusModuleDrawables.error);
                        alertBuilder.setMessage("451 " + getResources().getString(R.string.inconvinience));
                        alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                                b.setClickable(false);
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
                    // This needs basePage, which onCreateView creates, so a load must not start
                    // before the view has been created.
                    BasePage.showAlert(getContext(), basePage.getErrorMessage(getContext(), "451", error), BusModuleDrawables.error);
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // The body string is sent as bytes in the platform default charset, with the
                    // SOAP 1.2 content type below.
                    return requestBody.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };
            // The timeout is AppConstants.REQUEST_TIMEOUT with one retry, and the backoff
            // multiplier of 1.0 gives the retry the same timeout.
            loader.setRetryPolicy(new DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT, 1, 1.0f));
            // Tagged "CategoryList_Req"; any older request with that tag is cancelled first.
            AppController.getInstance().getRequestQueue().cancelAll("CategoryList_Req");
            AppController.getInstance().addToRequestQueue(loader, "CategoryList_Req");

        } catch (Exception e) {
            // A failure while building or queueing the request is only printed, and no alert or
            // list change follows.
            e.printStackTrace();

        }
    }
    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Each call builds a new adapter over the current products list with the row_products layout
     * and makes the list visible.
     */
    protected void showProducts() {

        productListView.setVisibility(android.view.View.VISIBLE);
        adapter = new ProductAdapter(getContext(), R.layout.row_products, products);
        productListView.setAdapter(adapter);

    }

    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
    }

    /**
     * The category id arrives as text. A non-numeric value throws NumberFormatException to the
     * caller before any request is made; for example, "7" loads category 7.
     */
    public void loadCategory(String cat) {
        this.categoryId = Integer.parseInt(cat);
        loadProducts();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.product_fragment_layout, container, false);

        productListView = (RecyclerView) view.findViewById(R.id.product_listview);
        // getArguments() must not be null. If "cat_id" is missing, Bundle.getInt returns 0 and
        // category 0 is requested.
        categoryId = getArguments().getInt("cat_id");
        basePage = new BasePage();
        loadProducts();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Detaching the adapter and cancelling the tagged request keeps a late Volley response
        // from reaching this fragment after its view is gone.
        productListView.setAdapter(null);
        AppController.getInstance().getRequestQueue().cancelAll("CategoryList_Req");
        super.onDestroyView();
    }
}
