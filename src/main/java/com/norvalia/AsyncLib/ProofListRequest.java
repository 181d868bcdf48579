package com.norvalia.AsyncLib;

import android.content.Context;

import com.TelbeVik.BusModuleDrawables;
import com.TelbeVik.StringResourceIds;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.DescriptionItem;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.ProofListCallback;
import com.norvalia.MrRequestBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads the ID proof types (HGIPL) with one SOAP POST, keeps them in the local proof table and
 * hands them to the callback. idKey and nameKey name the fields of each STMSG entry.
 */
public class ProofListRequest {
    Context context;
    ProofListCallback callback;
    String idKey, nameKey, soapEnvelope;
    ArrayList<DescriptionItem> proofList = new ArrayList<>();

    public ProofListRequest(Context context, ProofListCallback callback, String idKey, String nameKey) {
        this.context = context;
        this.callback = callback;
        this.idKey = idKey;
        this.nameKey = nameKey;
    }

    public void sendRequest(final String action) {
        final BasePage page = new BasePage();
        final DatabaseHelper dbHelper = new DatabaseHelper(context);
        soapEnvelope = BasePage.buildSoapEnvelope(MrRequestBuilder.buildBasicActionRequest("HGIPL"), action);
        BasePage.showProgress(context);
        StringRequest request = new StringRequest(Request.Method.POST, ApiConfig.getBaseUrl() + "service.asmx",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AppController.getInstance().getRequestQueue().cancelAll("Proof_Req");
                        try {
                            JSONObject mrResp = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                            StatusHandler.setStatusCode(mrResp.getString("STCODE"));
                            if (StatusHandler.getStatusCode().equals("0")) {
                                // STMSG is an array of proofs, or a single object for one proof.
                                Object message = mrResp.get("STMSG");
                                JSONArray rows = message instanceof JSONArray ? (JSONArray) message : new JSONArray().put(message);
                                dbHelper.clearTable(DatabaseHelper.proofDetailsTable);
                                for (int i = 0; i < rows.length(); i++) {
                                    DescriptionItem proof = new DescriptionItem();
                                    proof.setId(rows.getJSONObject(i).getInt(idKey));
                                    proof.setName(rows.getJSONObject(i).getString(nameKey));
                                    dbHelper.insertProof(DatabaseHelper.proofDetailsTable, proof.getId(), proof.getName());
                                    proofList.add(proof);
                                }
                            } else {
                                StatusHandler.setStatusMessage(mrResp.getString("STMSG"));
                            }
                            BasePage.dismissProgress();
                            callback.onLoaded(proofList);
                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.dismissProgress();
                            BasePage.showAlert(context, context.getResources().getString(StringResourceIds.error_occured), BusModuleDrawables.error);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        BasePage.dismissProgress();
                        BasePage.showAlert(context, page.getErrorMessage(context, action, error), BusModuleDrawables.error);
                    }
                }) {
            @Override
            public byte[] getBody() {
                return soapEnvelope.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/soap+xml";
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(request, "Proof_Req");
    }
}
