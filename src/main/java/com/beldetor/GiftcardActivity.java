/*
 * Shows gift card operators and, after one is picked, the gift cards that operator offers, using
 * two SOAP calls queued through Volley. onCreate binds the views and starts loadOperatorList,
 * whose response fills operatorList and a ListView through GiftcardOperatorAdapter. Tapping a row
 * passes that operator's OPTNM value to loadOperatorDetails, whose response fills productList,
 * hands it to a GiftCardAdapter in the RecyclerView and hides the operator list. Both calls follow
 * one pattern: show progress, post a SOAP envelope, cut the JSON out of the reply, check
 * MRRESP.STCODE through the static StatusHandler, then dismiss progress and alert on failure.
 */
package com.beldetor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.MrRequestBuilder;
import com.ecommerce.modulelib.EcommBeans.OrderProductBean;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.ecommerce.modulelib.EcommBeans.OperatorBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Its screen state lives in these fields, which the two network callbacks replace on each
 * successful response.
 */
public class GiftcardActivity extends BaseActivity {

    /**
     * Rebuilt from scratch on each successful details response and passed to the adapter; it stays
     * null until the first such response arrives.
     */
    ArrayList<OrderProductBean> productList;
    ImageView backButton;
    TextView titleText, operatorListLabel;
    Spinner categorySpinner;
    ListView operatorListView;
    private RecyclerView productRecyclerView;
    private LinearLayout productLayout;
    /**
     * Created anew at the start of each loadOperatorDetails call and reused by that call's
     * response callback for whichever alert it shows.
     */
    AlertDialog.Builder alertBuilder;
    com.beldetor.adapter.GiftCardAdapter productAdapter;


    /**
     * Filled only by the list response; the row click handler indexes into it by position, which
     * lines up because the ListView adapter is built from this same list.
     */
    private ArrayList<OperatorBean> operatorList;

    /**
     * Requests the gift cards of one operator (action GCGOD) and, on success, shows them in the
     * RecyclerView in place of the operator list. It returns right after queuing; all UI work
     * happens later in the Volley callbacks, which run on the main thread.
     */
    private void loadOperatorDetails(final String operatordesc) {

        alertBuilder = new AlertDialog.Builder(this);

        try {

            // Every path through the response and error listeners below ends with dismissProgress,
            // so the dialog shown here is closed once a reply or failure arrives.
            BasePage.showProgress(GiftcardActivity.this);

            String URL = ApiConfig.getBaseUrl() + "service.asmx";

            String requestXml = MrRequestBuilder.buildOperatorRequest("GCGOD", operatordesc);


            // The request XML is wrapped in a SOAP envelope named after GC_GetOperatorDetails; the
            // string is final because the anonymous request subclass reads it in getBody.
            final String soapRequest = BasePage.buildSoapEnvelope(requestXml, "GC_GetOperatorDetails");

            StringRequest request = new StringRequest(Request.Method.POST, URL,
                    new Response.Listener<String>() {
                                           @Override
                        public void onResponse(String response) {
                            Log.d("451", response);
                            // Cancels anything else still queued under this tag, so an earlier
                            // details request that has not yet been delivered is dropped rather
                            // than replacing the list shown now.
                            AppController.getInstance().getRequestQueue().cancelAll("GCOperatorDetails_Req");
                            try {

                                String first = "{";
                                String last = "}";

                                // The JSON sits inside the SOAP reply, so everything from the
                                // first '{' to the last '}' is kept; a body like
                                // <Result>{"MRRESP":{...}}</Result> yields {"MRRESP":{...}}. With
                                // no '{', indexOf gives -1, substring throws
                                // StringIndexOutOfBoundsException, and the generic catch below
                                // shows the 451 alert.
                                String jsonresp = response.substring(response.indexOf(first), response.lastIndexOf(last) + 1);

                                JSONObject jsonObject = new JSONObject(jsonresp);

                                Log.d("jsonObject", "" + jsonObject);


                                jsonObject = jsonObject.getJSONObject("MRRESP");
                                // The status is kept in StatusHandler through static setters, so
                                // each response overwrites the one before it. A code of "0" means
                                // success; any other code makes STMSG hold the error text.
                                StatusHandler.setStatusCode(jsonObject.getString("STCODE"));

                                if (StatusHandler.getStatusCode().equals("0")) {

                                    // A new list each time, so cards from a previously chosen
                                    // operator never carry over.
                                    productList = new ArrayList<OrderProductBean>();

                                    // STMSG may be an array of cards or a single card object; both
                                    // shapes become beans, and any other type leaves the list
                                    // empty.
                                    Object objstmsg = jsonObject.get("STMSG");
                                    if (objstmsg instanceof JSONArray) {

                                        JSONArray jsonArray = jsonObject.getJSONArray("STMSG");

                                        for (int i = 0; i < jsonArray.length(); i++) {

                                            // getString throws JSONException if any of the six
                                            // keys is missing from an entry, which abandons the
                                            // whole list and shows the 451 alert instead.
                                            JSONObject bdrObj = jsonArray.getJSONObject(i);
                                            OrderProductBean data = new OrderProductBean();

                                            // Gift card fields are stored in OrderProductBean setters
                                            // that have other names (image URL in remarks, GCTYPE
                                            // in productCode, GCTNC in mrp, and so on). Whatever
                                            // reads these beans must use the matching getters.
                                            data.setRemarks(bdrObj.getString("IMGURL"));
                                            data.setProductName(bdrObj.getString("GCNM"));
                                            data.setProductCode(bdrObj.getString("GCTYPE"));
                                            data.setMrp(bdrObj.getString("GCTNC"));
                                            data.setDescription(bdrObj.getString("GCTNCON"));
                                            data.setShipCharge(bdrObj.getString("GCEXP"));

                                            productList.add(data);

                                        }
                                    } else if (objstmsg instanceof JSONObject) {

                                        JSONObject bdrObj = jsonObject.getJSONObject("STMSG");
                                        OrderProductBean data = new OrderProductBean();

                                        data.setRemarks(bdrObj.getString("IMGURL"));
                                        data.setProductName(bdrObj.getString("GCNM"));
                                        data.setProductCode(bdrObj.getString("GCTYPE"));
                                        data.setMrp(bdrObj.getString("GCTNC"));
                                        data.setDescription(bdrObj.getString("GCTNCON"));
                                        data.setShipCharge(bdrObj.getString("GCEXP"));

                                        productList.add(data);
                                    }

                                    // With no cards nothing on screen changes and no message is
                                    // shown; the progress dialog is still dismissed below.
                                    if (productList == null || productList.isEmpty()) {

                                    } else {

                                        productLayout.setVisibility(View.VISIBLE);
                                        //Setting adapter to the RecyclerView
                                        productAdapter = new com.beldetor.adapter.GiftCardAdapter(GiftcardActivity.this, R.layout.gc_row_operdetails, productList, operatordesc);
                                        // A span count of 1 gives a single column, so the grid
                                        // lays out like a vertical list.
                                        GridLayoutManager layoutManager = new GridLayoutManager(GiftcardActivity.this, 1);
                                        productRecyclerView.setLayoutManager(layoutManager);
                                        productRecyclerView.setItemAnimator(new DefaultItemAnimator());
                                        productRecyclerView.setAdapter(productAdapter);
                                        // Only the cards stay visible; the operator list is made
                                        // visible again only by loadOperatorList, which runs from
                                        // onCreate, and back navigation leaves for HomePage.
                                        operatorListView.setVisibility(View.GONE);

                                    }

                                } else {

                                    // Stored in StatusHandler first and read back from it for the
                                    // alert, so the message stays available there after this
                                    // callback ends.
                                    StatusHandler.setStatusMessage(jsonObject.getString("STMSG"));
                                    alertBuilder.setTitle(R.string.app_name);
                                    alertBuilder.setIcon(R.drawable.error);
                                    alertBuilder.setMessage(StatusHandler.getStatusMessage());
                                    // The OK handler makes the button unclickable before
                                    // dismissing, so a further tap cannot fire again while the
                                    // dialog closes.
                                    alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            AlertDialog alert = (AlertDialog) dialog;
                                            Button b = alert.getButton(Dialog.BUTTON_POSITIVE);
                                            b.setClickable(false);
                                            dialog.dismiss();
                                        }
                                    });
                                    // Not cancelable, so the back key or an outside touch does not
                                    // close it; only OK does.
                                    alertBuilder.setCancelable(false);
                                    alertBuilder.show();
                                }

                                // Reached on both status branches, after any failure alert has
                                // been shown.
                                BasePage.dismissProgress();
                            } catch (JSONException e) {
                                BasePage.dismissProgress();
                                e.printStackTrace();
                                alertBuilder.setTitle(R.string.app_name);
                                alertBuilder.setIcon(R.drawable.error);
                                // Parse failures show a fixed message prefixed with 451, the same
                                // code this request uses in its logs and in the network-error
                                // path.
                                alertBuilder.setMessage("451 " + getResources().getString(R.string.inconvinience));
                                alertBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        AlertDialog alert = (AlertDialog) dialog;
                                        Button b = alert.getButton(Dialog.BUTTON_POSITIVE);
                                        b.setClickable(false);
                                        dialog.dismiss();
                                    }
                                });
                                alertBuilder.setCancelable(false);
                                alertBuilder.show();
                                Crashlytics.logException(e);

                            } catch (Exception e) {
                                BasePage.dismissProgress();
                                e.printStackTrace();
                                Crashlytics.logException(e);
                                alertBuilder.setTitle(R.string.app_name);
                                alertBuilder.setIcon(R.drawable.error);
                                alertBuilder.setMessage("451 " + getResources().getString(R.string.inconvinience));
                                alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        AlertDialog alert = (AlertDialog) dialog;
                                        Button b = alert.getButton(Dialog.BUTTON_POSITIVE);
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

                            com.android.volley.VolleyLog.d("451", "Error: " + error.getMessage());
                            Crashlytics.logException(error);
                            BasePage.dismissProgress();
                            // Network failures and non-2xx replies come here instead of
                            // onResponse; getErrorMessage receives the same 451 code used
                            // elsewhere for this request.
                            getErrorMessage(GiftcardActivity.this, "451", error);

                        }

                    }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Sends the prebuilt SOAP envelope as the raw body, encoded with the platform
                    // default charset, which is UTF-8 on Android.
                    return soapRequest.getBytes();

                }

                @Override
                public String getBodyContentType() {
                    // Overrides StringRequest's default form content type so the server receives
                    // the body as SOAP XML.
                    return "application/soap+xml";
                }
            };

            // One retry with a backoff multiplier of 1.0: if REQUEST_TIMEOUT were 30000, a first
            // attempt timing out after 30000 ms is followed by one more attempt allowed 60000 ms.
            request.setRetryPolicy(new DefaultRetryPolicy(com.norvalia.AppConstants.REQUEST_TIMEOUT, 1, 1.0f));
            // The tag is what the response handler's cancelAll matches on.
            AppController.getInstance().addToRequestQueue(request, "GCOperatorDetails_Req");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the operator list (action GCGOL, built from the action code alone) and fills the
     * ListView. Same flow as loadOperatorDetails, but alerts go through BasePage.showAlert and the
     * code 351 tags this request.
     */
    private void loadOperatorList() {

        try {

            BasePage.showProgress(GiftcardActivity.this);

            String URL = ApiConfig.getBaseUrl() + "service.asmx";

            String requestXml = MrRequestBuilder.buildBasicActionRequest("GCGOL");


            final String soapRequest = BasePage.buildSoapEnvelope(requestXml, "GC_GetOperatorList");

            StringRequest request = new StringRequest(Request.Method.POST, URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("351", response);
                            // Drops any other pending list request under the same tag.
                            AppController.getInstance().getRequestQueue().cancelAll("GCOperatorList_Req");
                            try {

                                String first = "{";
                                String last = "}";

                                // Same JSON extraction as the details reply: first '{' through
                                // last '}'.
                                String jsonresp = response.substring(response.indexOf(first), response.lastIndexOf(last) + 1);

                                JSONObject jsonObject = new JSONObject(jsonresp);

                                Log.d("jsonObject", "" + jsonObject);


                                jsonObject = jsonObject.getJSONObject("MRRESP");
                                StatusHandler.setStatusCode(jsonObject.getString("STCODE"));

                                if (StatusHandler.getStatusCode().equals("0")) {

                                    // Replaced on every successful response; the click handler
                                    // reads whichever list is current.
                                    operatorList = new ArrayList<OperatorBean>();

                                    Object objstmsg = jsonObject.get("STMSG");
                                    if (objstmsg instanceof JSONArray) {

                                        JSONArray jsonArray = jsonObject.getJSONArray("STMSG");

                                        int i = 0;
                                        // Each entry must have OPID, OPNM and OPTNM; a missing key
                                        // throws, and no list is shown.
                                        while (i < jsonArray.length()) {

                                            JSONObject bdrObj = jsonArray.getJSONObject(i);
                                            OperatorBean data = new OperatorBean();

                                            data.setId(bdrObj.getString("OPID"));
                                            data.setName(bdrObj.getString("OPNM"));
                                            // OPTNM goes into the count field; the row click later
                                            // reads it back with getCount and sends it to
                                            // loadOperatorDetails.
                                            data.setCount(bdrObj.getString("OPTNM"));

                                            operatorList.add(data);
                                            i++;

                                        }
                                    } else if (objstmsg instanceof JSONObject) {

                                        JSONObject bdrObj = jsonObject.getJSONObject("STMSG");
                                        OperatorBean data = new OperatorBean();

                                        data.setId(bdrObj.getString("OPID"));
                                        data.setName(bdrObj.getString("OPNM"));
                                        data.setCount(bdrObj.getString("OPTNM"));

                                        operatorList.add(data);
                                    }

                                    // An empty result leaves the ListView without an adapter, so
                                    // there are no rows to tap and operatorList is never indexed.
                                    if (operatorList == null || operatorList.isEmpty()) {

                                    } else {

                                        // The adapter shares operatorList, so a row's position
                                        // matches the index the click handler uses.
                                        GiftcardOperatorAdapter cadapter = new GiftcardOperatorAdapter(GiftcardActivity.this, R.layout.listview_raw, operatorList);
                                        operatorListView.setAdapter(cadapter);
                                        operatorListView.setVisibility(View.VISIBLE);
                                    }

                                } else {

                                    StatusHandler.setStatusMessage(jsonObject.getString("STMSG"));
                                    // A failure status shows STMSG through the shared BasePage
                                    // alert rather than a local builder.
                                    BasePage.showAlert(GiftcardActivity.this, StatusHandler.getStatusMessage(), R.drawable.error);
                                }

                                BasePage.dismissProgress();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                BasePage.dismissProgress();
                                BasePage.showAlert(GiftcardActivity.this, "351 " + getResources().getString(R.string.inconvinience), R.drawable.error);
                                Crashlytics.logException(e);

                            } catch (Exception e) {
                                e.printStackTrace();
                                Crashlytics.logException(e);
                                BasePage.dismissProgress();
                                BasePage.showAlert(GiftcardActivity.this, "351 " + getResources().getString(R.string.inconvinience), R.drawable.error);
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            com.android.volley.VolleyLog.d("351", "Error: " + error.getMessage());
                            Crashlytics.logException(error);
                            BasePage.dismissProgress();
                            getErrorMessage(GiftcardActivity.this, "351", error);

                        }

                    }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    return soapRequest.getBytes();

                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            request.setRetryPolicy(new DefaultRetryPolicy(com.norvalia.AppConstants.REQUEST_TIMEOUT, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(request, "GCOperatorList_Req");
        } catch (Exception e) {
            e.printStackTrace();
            // Here a failure while building or queuing also dismisses the progress dialog shown
            // above.
            BasePage.dismissProgress();
        }

    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(GiftcardActivity.this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        // Sets the slide animation for the transition just started; it has to follow startActivity
        // to apply to it.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecommerce_newdesign);
        initPage();
        backButton = (ImageView) findViewById(R.id.back);
        categorySpinner = (Spinner) findViewById(R.id.categoryList);
        productRecyclerView = (RecyclerView) findViewById(R.id.product_listview);
        productLayout = (LinearLayout) findViewById(R.id.product_layout);
        operatorListView = (ListView) findViewById(R.id.lvcategoryList);
        titleText = (TextView) findViewById(R.id.title);
        operatorListLabel = (TextView) findViewById(R.id.tv_operlist);

        // The shared layout's category spinner is not used on this screen.
        categorySpinner.setVisibility(View.GONE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        titleText.setText(getResources().getString(R.string.giftcard));
        operatorListLabel.setText(getResources().getString(R.string.gc_operlist));

        operatorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The value passed on came from OPTNM via setCount; indexing by position holds
                // because rows exist only once operatorList has been filled.
                String operatorType = operatorList.get(position).getCount();
                loadOperatorDetails(operatorType);
            }

        });


        loadOperatorList();
    }

    /**
     * Static, so it holds no reference to the activity beyond the context it is given; that
     * context must be an Activity because getCustomView casts it to get a LayoutInflater.
     */
    private static class GiftcardOperatorAdapter extends ArrayAdapter<OperatorBean> {

        Context context;
        int layoutResourceId;
        ArrayList<OperatorBean> items = null;

        public GiftcardOperatorAdapter(Context context, int layoutResourceId, ArrayList<OperatorBean> items) {
            super(context, layoutResourceId, items);
            this.layoutResourceId = layoutResourceId;
            this.context = context;
            this.items = items;
        }

        /**
         * Drop-down and normal rows share one layout, built by getCustomView.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        /**
         * Reuses recycled rows: a new row is inflated only when convertView is null, and its
         * ViewHolder is kept in the tag so later reuse skips findViewById. Each row shows only the
         * operator's name.
         */
        public View getCustomView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            ViewHolder holder = null;

            if (rowView == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                // attachToRoot is false because the ListView itself adds the returned row.
                rowView = inflater.inflate(layoutResourceId, parent, false);

                holder = new ViewHolder();

                holder.descriptionText = (TextView) rowView.findViewById(R.id.desc);

                rowView.setTag(holder);
            } else {
                holder = (ViewHolder) rowView.getTag();
            }

            OperatorBean item = items.get(position);

            holder.descriptionText.setText(item.getName());

            return rowView;
        }

        /**
         * Caches the single TextView of a row.
         */
        static class ViewHolder {
            TextView descriptionText;
        }
    }

}
