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
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.InterfaceLib.ResultCallback2;
import com.TelbeVik.BusModuleDrawables;
import com.TelbeVik.StringResourceIds;

import org.json.JSONObject;

/**
 * Asks the server for the member's wallet balance ("GetBalance", GGL), or pays from the wallet
 * under any other action (a postpaid bill, "PostPaidBillPay": PPB with the customer number, the
 * amount and the operator code). The reply's status goes to StatusHandler and, on success, the
 * values under the balance and discount keys become the session's balance and discount. The
 * listener then hears the status code.
 */
public class BalanceRequest {
    private final Context context;
    private final ResultCallback2 listener;
    private final String desc, utr, balanceKey, discountKey;
    private final double amount;
    private final boolean showProgress;
    private String action, soapBody;

    public BalanceRequest(Context context, ResultCallback2 listener, String desc, double amount, int wt,
                          String number, String utr, String balanceKey, String discountKey, String showProgress) {
        this.context = context;
        this.listener = listener;
        this.desc = desc;
        this.amount = amount;
        this.utr = utr;
        this.balanceKey = balanceKey;
        this.discountKey = discountKey;
        this.showProgress = showProgress.equalsIgnoreCase("TRUE");
    }

    public void execute(String action) {
        this.action = action;
        if (showProgress) {
            BasePage.showProgress(context);
        }
        soapBody = BasePage.buildSoapEnvelope(action.equals("GetBalance") ? MrRequestBuilder.buildBalanceQuery()
                : MrRequestBuilder.buildPrepaidPaymentRequest(desc, amount, utr), action);
        StringRequest request = new StringRequest(Request.Method.POST, ApiConfig.getBaseUrl() + "service.asmx",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Balance", response);
                        try {
                            JSONObject mrResp = BasePage.toJsonObject(response).getJSONObject("MRRESP");
                            StatusHandler.setStatusCode(mrResp.getString("STCODE"));
                            StatusHandler.setStatusMessage(mrResp.getString("STMSG"));
                            if (StatusHandler.getStatusCode().equals("0")) {
                                StatusHandler.setBalance(mrResp.getString(balanceKey));
                                StatusHandler.setDiscount(mrResp.getString(discountKey));
                            }
                            BasePage.dismissProgress();
                            listener.onResult(StatusHandler.getStatusCode());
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
        AppController.getInstance().addToRequestQueue(request, "Balance_Req");
    }
}
