/*
 * Fetches the member's discounts as soon as the screen is created and lists them. It builds a GDM
 * action request, wraps it in a SOAP envelope for GetDiscountMatrix and posts it to service.asmx
 * under the configured base URL. The reply is turned into JSON and read under MRRESP. A non-zero
 * STCODE shows STMSG as an error, and a zero one takes STMSG as the rows. A body that cannot be
 * parsed, or a network failure, shows a generic error instead.
 */
package com.beldetor;

import android.os.Bundle;
import android.widget.ListView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.MrRequestBuilder;
import com.beldetor.adapter.DiscountAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The member's discount per service (GetDiscountMatrix, GDM), listed as soon as the screen opens.
 * Back returns to the report menu, which started it for a result.
 */
public class DiscountMatrix extends BaseActivity {
    ListView discountList;

    /** One service's discount: an amount, and whether it is a percentage or rupees. */
    public static class DiscountItem {
        /**
         * These hold the strings received from SERNAME, DISC and DTYPE; nothing is parsed into
         * numbers.
         */
        private final String serviceName, discount, discountType;

        DiscountItem(String serviceName, String discount, String discountType) {
            this.serviceName = serviceName;
            this.discount = discount;
            this.discountType = discountType;
        }

        public String getServiceName() {
            return serviceName;
        }

        public String getDiscount() {
            return discount;
        }

        public String getDiscountType() {
            return discountType;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discount_matrix);
        discountList = findViewById(R.id.discount_list);
        // Without a network no request is sent and the list stays empty; this screen does not
        // retry.
        if (!isNetworkConnected(this)) {
            showAlert(this, getString(R.string.checkinternet), R.drawable.error);
            return;
        }
        // Both callbacks call dismissProgress before anything else on every path, so the progress
        // dialog closes however the request ends.
        showProgress(this);
        String envelope = buildSoapEnvelope(MrRequestBuilder.buildBasicActionRequest("GDM"), "GetDiscountMatrix");
        AndroidNetworking.post(ApiConfig.getBaseUrl() + "service.asmx").setContentType("application/soap+xml")
                .addByteBody(envelope.getBytes()).setTag("GetDiscountMatrix").setPriority(Priority.HIGH).build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        dismissProgress();
                        try {
                            JSONObject mrResp = toJsonObject(response).getJSONObject("MRRESP");
                            if (!mrResp.getString("STCODE").equals("0")) {
                                showAlert(DiscountMatrix.this, mrResp.getString("STMSG"), R.drawable.error);
                                return;
                            }
                            // STMSG may be an array or a single value. A single value is wrapped
                            // in a one-element array so both shapes go through the same loop. If
                            // that value is not an object, getJSONObject throws and the generic
                            // error is shown.
                            Object stmsg = mrResp.get("STMSG");
                            JSONArray rows = stmsg instanceof JSONArray ? (JSONArray) stmsg : new JSONArray().put(stmsg);
                            ArrayList<DiscountItem> items = new ArrayList<>();
                            // A row missing SERNAME, DISC or DTYPE throws, and then no list is set
                            // at all rather than a partial one.
                            for (int i = 0; i < rows.length(); i++) {
                                JSONObject row = rows.getJSONObject(i);
                                items.add(new DiscountItem(row.getString("SERNAME"), row.getString("DISC"), row.getString("DTYPE")));
                            }
                            discountList.setAdapter(new DiscountAdapter(DiscountMatrix.this, R.layout.discount_row, items));
                        } catch (Exception e) {
                            e.printStackTrace();
                            showAlert(DiscountMatrix.this, getString(R.string.error_occured), R.drawable.error);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        dismissProgress();
                        showAlert(DiscountMatrix.this, getString(R.string.common_error), R.drawable.error);
                    }
                });
    }
}
