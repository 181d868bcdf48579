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
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.StatusHandler;
import com.TelbeVik.BusModuleDrawables;
import com.TelbeVik.StringResourceIds;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * What the list tasks share: one SOAP post of an MRREQ to service.asmx under the caller's action.
 * The reply's status code goes to StatusHandler, then the task reads the MRRESP. A reply that can't
 * be read and a network error close the progress and show the error alert; the task's listener is
 * not called then.
 */
abstract class SoapRequest {
    protected final Context context;
    private boolean showProgress;

    SoapRequest(Context context) {
        this.context = context;
    }

    /** Reads the reply, whose STCODE is already in StatusHandler. */
    abstract void onReply(JSONObject mrResp) throws Exception;

    void post(final String action, String requestXml, boolean showProgress) {
        this.showProgress = showProgress;
        if (showProgress) {
            BasePage.showProgress(context);
        }
        final String soapBody = BasePage.buildSoapEnvelope(requestXml, action);
        StringRequest request = new StringRequest(Request.Method.POST, ApiConfig.getBaseUrl() + "service.asmx",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(action, response);
                        try {
                            JSONObject mrResp = BasePage.toJsonObject(response).getJSONObject("MRRESP");
                            StatusHandler.setStatusCode(mrResp.getString("STCODE"));
                            onReply(mrResp);
                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.dismissProgress();
                            BasePage.showAlert(context, context.getResources().getString(StringResourceIds.error_occured),
                                    BusModuleDrawables.error);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        BasePage.dismissProgress();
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
        AppController.getInstance().addToRequestQueue(request, action);
    }

    /** Closes the progress this request opened, before the task's listener hears the result. */
    void closeProgress() {
        if (showProgress) {
            BasePage.dismissProgress();
        }
    }

    /**
     * The rows of a successful reply: STMSG as an array, or one object as one row. Any other reply
     * has no rows and its STMSG text becomes the status message.
     */
    static ArrayList<JSONObject> rows(JSONObject mrResp) throws Exception {
        ArrayList<JSONObject> rows = new ArrayList<>();
        Object stMsg = mrResp.get("STMSG");
        if (StatusHandler.getStatusCode().equals("0") && stMsg instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) stMsg).length(); i++) {
                rows.add(((JSONArray) stMsg).getJSONObject(i));
            }
        } else if (StatusHandler.getStatusCode().equals("0") && stMsg instanceof JSONObject) {
            rows.add((JSONObject) stMsg);
        } else {
            StatusHandler.setStatusMessage(mrResp.getString("STMSG"));
        }
        return rows;
    }
}
