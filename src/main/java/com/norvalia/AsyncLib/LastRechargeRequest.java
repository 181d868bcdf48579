package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.MrRequestBuilder;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.LastRechargeItem;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.InterfaceLib.LastRechargeListener;
import com.TelbeVik.BusModuleDrawables;
import com.TelbeVik.StringResourceIds;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads the member's last recharges (LASTRECH, the same query as TransactionReportLoader) into the
 * static lastRechargeList. The ten keys name the row fields in LastRechargeItem's order: number,
 * service, customer number, amount, status, date, operator id, status message, service id and
 * service type. The status goes to StatusHandler before the listener hears the list.
 */
public class LastRechargeRequest {
    public static ArrayList<LastRechargeItem> lastRechargeList = new ArrayList<>();
    private final Context context;
    private final LastRechargeListener listener;
    private final String[] keys;
    private String action, soapBody;

    public LastRechargeRequest(Context context, LastRechargeListener listener, String trnNoKey, String serviceNameKey,
                               String customerNoKey, String amountKey, String statusKey, String trnDateKey,
                               String operatorIdKey, String statusMessageKey, String serviceIdKey, String serviceTypeKey) {
        this.context = context;
        this.listener = listener;
        this.keys = new String[]{trnNoKey, serviceNameKey, customerNoKey, amountKey, statusKey, trnDateKey,
                operatorIdKey, statusMessageKey, serviceIdKey, serviceTypeKey};
    }

    private LastRechargeItem toItem(JSONObject row) throws Exception {
        LastRechargeItem item = new LastRechargeItem();
        item.setTrnNo(row.getString(keys[0]));
        item.setServiceName(row.getString(keys[1]));
        item.setCustomerNo(row.getString(keys[2]));
        item.setAmount(row.getString(keys[3]));
        item.setStatus(row.getString(keys[4]));
        item.setTrnDate(row.getString(keys[5]));
        item.setOperatorId(row.getString(keys[6]));
        item.setStatusMessage(row.getString(keys[7]));
        item.setServiceId(row.getString(keys[8]));
        item.setServiceType(row.getString(keys[9]));
        return item;
    }

    public void execute(String action) {
        this.action = action;
        BasePage.showProgress(context);
        soapBody = BasePage.buildSoapEnvelope(MrRequestBuilder.buildLastRechargeQuery(), action);
        StringRequest request = new StringRequest(Request.Method.POST, ApiConfig.getBaseUrl() + "service.asmx",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("LastRecharge", response);
                        try {
                            JSONObject mrResp = BasePage.toJsonObject(response).getJSONObject("MRRESP");
                            StatusHandler.setStatusCode(mrResp.getString("STCODE"));
                            ArrayList<LastRechargeItem> list = new ArrayList<>();
                            Object stMsg = mrResp.get("STMSG");
                            if (stMsg instanceof JSONArray) {
                                JSONArray rows = (JSONArray) stMsg;
                                for (int i = 0; i < rows.length(); i++) {
                                    list.add(toItem(rows.getJSONObject(i)));
                                }
                            } else if (stMsg instanceof JSONObject) {
                                list.add(toItem((JSONObject) stMsg));
                            } else {
                                StatusHandler.setStatusMessage(mrResp.getString("STMSG"));
                            }
                            lastRechargeList = list;
                            BasePage.dismissProgress();
                            listener.onResult(list);
                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.showAlert(context, context.getResources().getString(StringResourceIds.error_occured),
                                    BusModuleDrawables.error);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        BasePage.showAlert(context, new BasePage().getErrorMessage(context, action, error),
                                BusModuleDrawables.error);
                    }
                }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                return soapBody.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/soap+xml";
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT, 1, 1f));
        AppController.getInstance().addToRequestQueue(request, "LastRecharge_Req");
    }
}
