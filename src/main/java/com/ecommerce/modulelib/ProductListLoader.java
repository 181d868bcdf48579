/*
 * Requests the orders for one order id and date and collects them into a shared static list. The
 * caller constructs it with a ResultCallback2 and then calls fetchProductList with a SOAP action.
 * That call resets productList and sends the request. When the reply's STCODE is "0", the orders
 * in STMSG become OrderProductBean entries in productList. For any other code, STMSG is stored as
 * the status message. In both cases the listener gets STCODE, and parse or network failures show
 * an alert instead. Most request and result fields are static, so every instance shares them.
 */
package com.ecommerce.modulelib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.ResultCallback2;
import com.norvalia.MrRequestBuilder;
import com.TelbeVik.BusModuleDrawables;
import com.TelbeVik.StringResourceIds;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class ProductListLoader {
    /**
     * These three are static and shared by all instances, and sendRequest rebuilds them. getBody
     * reads requestBody when Volley actually sends.
     */
    public static String requestXml;
    public static String requestBody;
    public static String soapAction;
    ResultCallback2 listener;
    /**
     * orderId and orderDate are static although the constructor assigns them through this, so each
     * new instance replaces them for every other instance.
     */
    public static String orderId;
    public static String orderDate;
    private Context context;
    BasePage basePage;
    JSONObject rootJson;
    JSONObject mrResponse;
    Object stmsgValue;
    /**
     * Holds the last raw reply. It starts as "" and is overwritten by each response.
     */
    public static String lastResponse="";
    public com.ecommerce.modulelib.EcommBeans.OrderProductBean currentProduct;
    /**
     * Callers read the parsed orders here after onResult. fetchProductList replaces it with an
     * empty list before each send, and sendRequest alone would add to whatever list exists.
     */
    public static ArrayList<com.ecommerce.modulelib.EcommBeans.OrderProductBean> productList;

    public ProductListLoader(Context context, ResultCallback2 listener, String orderId, String orderDate) {
        this.context = context;
        this.listener = listener;
        this.orderId = orderId;
        this.orderDate = orderDate;
    }

    protected void sendRequest() {
        // soapAction must already be set, which fetchProductList does.
        requestXml = MrRequestBuilder.buildOrderStatusRequest(orderId, orderDate);
        requestBody = BasePage.buildSoapEnvelope(requestXml, soapAction);
        try {

            String url = ApiConfig.getBaseUrl() + "service.asmx";
            Request<String> loader = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("472", response);

                    // Cancels any other requests still pending under the same tag once this reply
                    // arrives.
                    AppController.getInstance().getRequestQueue().cancelAll("MList_Req");

                    lastResponse = response;
                    // A null or empty reply does nothing further, and the listener is not called.
                    if ((lastResponse != null) && (!lastResponse.isEmpty())) {

                        try {
                            // Cuts the JSON from the first "{" to the last "}" of the reply. A
                            // reply with no braces throws and goes to the catch below.
                            rootJson = new JSONObject(lastResponse.substring(lastResponse.indexOf("{"), lastResponse.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + rootJson);
                            mrResponse = rootJson.getJSONObject("MRRESP");

                            String stCode = mrResponse.getString("STCODE");
                            // Stored before onResult so the caller can read the status from
                            // StatusHandler.
                            StatusHandler.setStatusCode(stCode);
                            stmsgValue = mrResponse.get("STMSG");
                            // On "0", STMSG may be an array of orders or a single object. Any
                            // other type adds nothing, but the listener is still called.
                            if (stCode.equals("0")) {

                                if (stmsgValue instanceof JSONArray) {
                                    JSONArray stmsg = mrResponse.getJSONArray("STMSG");

                                    for (int i = 0; i < stmsg.length(); i++) {

                                        JSONObject fobj = stmsg.getJSONObject(i);

                                        currentProduct = new com.ecommerce.modulelib.EcommBeans.OrderProductBean();
                                        // Each order copies id, date, name, MRP, shipping charge,
                                        // quantity, total, discount and status. A missing key
                                        // throws and goes to the catch.
                                        currentProduct.setOrderId(fobj.getString("ORDID"));
                                        currentProduct.setOrderDate(fobj.getString("ORDDATE"));
                                        currentProduct.setProductName(fobj.getString("PRONM"));
                                        currentProduct.setMrp(fobj.getString("MRP"));
                                        currentProduct.setLegacyText(fobj.getString("DLRPRC"));
                                        currentProduct.setShipCharge(fobj.getString("SHPCHG"));
                                        currentProduct.setQuantity(fobj.getString("QTY"));
                                        currentProduct.setTotalAmount(fobj.getString("TAMT"));
                                        currentProduct.setDiscount(fobj.getString("DISC"));
                                        currentProduct.setStatus(fobj.getString("STATUS"));
                                        productList.add(currentProduct);


                                    }
                                } else if (stmsgValue instanceof JSONObject) {
                                    JSONObject fobj = mrResponse.getJSONObject("STMSG");

                                    currentProduct = new com.ecommerce.modulelib.EcommBeans.OrderProductBean();
                                    currentProduct.setOrderId(fobj.getString("ORDID"));
                                    currentProduct.setOrderDate(fobj.getString("ORDDATE"));
                                    currentProduct.setProductName(fobj.getString("PRONM"));
                                    currentProduct.setMrp(fobj.getString("MRP"));
                                    currentProduct.setLegacyText(fobj.getString("DLRPRC"));
                                    currentProduct.setShipCharge(fobj.getString("SHPCHG"));
                                    currentProduct.setQuantity(fobj.getString("QTY"));
                                    currentProduct.setTotalAmount(fobj.getString("TAMT"));
                                    currentProduct.setDiscount(fobj.getString("DISC"));
                                    currentProduct.setStatus(fobj.getString("STATUS"));
                                    productList.add(currentProduct);

                                }

                            } else {
                                String stMsg = mrResponse.getString("STMSG");
                                StatusHandler.setStatusMessage(stMsg);
                            }
                            // STCODE is passed for both success and failure, and the caller tells
                            // them apart by the code.
                            listener.onResult(mrResponse.getString("STCODE"));

                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.dismissProgress();    // dismiss progress bar
                            BasePage.showAlert(context, "472  " + context.getResources().getString(StringResourceIds.error_occured), BusModuleDrawables.error);
                        }

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("472", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    // On a network error, the progress dialog is dismissed and the "472" message
                    // from BasePage.getErrorMessage is shown, and the listener is not called.
                    BasePage.dismissProgress();
                    BasePage.showAlert(context, basePage.getErrorMessage(context, "472", error), BusModuleDrawables.error);
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    return requestBody.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            // The timeout is AppConstants.REQUEST_TIMEOUT with one retry at the same timeout.
            loader.setRetryPolicy(new DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(loader, "MList_Req");
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
    /**
     * This is the entry point after construction: it stores the SOAP action, creates basePage for
     * the error listener, and starts a new productList before sending.
     */
    public void fetchProductList(String soapAction) {
        this.soapAction = soapAction;
        new DatabaseHelper(context);
        basePage = new BasePage();
        productList = new ArrayList<>();
        sendRequest();
    }
}
