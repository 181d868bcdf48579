/*
 * Loads the list of DTH offers for a service, box type and connection type from the SOAP endpoint
 * and hands them to an OfferListener. execute stores the envelope key, resets the shared static
 * offers list and shows progress. buildRequest then builds the request and envelope, and
 * sendRequest queues a Volley POST tagged "DTHOffer_Req". The response listener cuts the JSON out
 * of the reply, fills offers and calls the listener, while failures in either listener dismiss
 * progress and show an alert coded 601. Volley reads the envelope from the soapBody field when it
 * sends, so that field must be set before queueing.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.MrRequestBuilder;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.DthOffer;
import com.norvalia.BeansLib.StatusHandler;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import com.TelbeVik.BusModuleDrawables;
import com.TelbeVik.StringResourceIds;

public class DthOfferLoader {

    BasePage basePage;

    String request, soapBody;
    JSONObject jsonObject, responseObject;
    com.norvalia.InterfaceLib.OfferListener callback;
    com.norvalia.BeansLib.DthOffer currentOffer;
    String responseText="";
    Object stMsg;
    String serviceId, boxTypeId, connectionTypeId, key;
    /**
     * Static, so one list is shared by every instance; each execute call replaces it with a new
     * empty list, and the listener receives this same list object.
     */
    public static ArrayList<com.norvalia.BeansLib.DthOffer> offers;
    Context context;

    /**
     * Only stores the inputs; no network work starts until execute is called.
     */
    public DthOfferLoader(Context context, com.norvalia.InterfaceLib.OfferListener callback, String serviceId, String boxTypeId, String connectionTypeId){
        this.context=context;
        this.callback=callback;
        this.serviceId = serviceId;
        this.boxTypeId = boxTypeId;
        this.connectionTypeId = connectionTypeId;
    }


    private void sendRequest() throws Exception {

        try {
            String apiurl = ApiConfig.getBaseUrl() + "service.asmx";

            final Request<String> strReq = new StringRequest(Request.Method.POST,apiurl, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.d("601", response);

                    // Cancels other requests still pending under the same tag before this reply is
                    // handled.
                    AppController.getInstance().getRequestQueue().cancelAll("DTHOffer_Req");
                    responseText = response;

                    // A null or empty body dismisses the progress indicator and shows the 601
                    // alert.
                    if (!(responseText == null || responseText.isEmpty())) {
                        try {
                            // The reply is SOAP text wrapping JSON, so only the span from the
                            // first '{' to the last '}' is parsed; for example
                            // '<r>{"MRRESP":{...}}</r>' yields '{"MRRESP":{...}}'. With no brace,
                            // indexOf returns -1, substring throws and the catch below shows the
                            // 601 alert.
                            jsonObject = new JSONObject(responseText.substring(responseText.indexOf("{"), responseText.lastIndexOf("}") + 1));

                            Log.d("jsonObject  group2", "" + jsonObject);
                            responseObject = jsonObject.getJSONObject("MRRESP");
                            String status = responseObject.getString("STCODE");
                            StatusHandler.setStatusCode(status);

                            if (status.equals("0")) {

                                stMsg = responseObject.get("STMSG");

                                // A placeholder "Select" entry with empty id, amount and RTD
                                // always goes first, so two offers in STMSG give a list of three
                                // items.
                                currentOffer = new DthOffer();
                                currentOffer.setOfferId("");
                                currentOffer.setOfferName("Select");
                                currentOffer.setAmount("");
                                currentOffer.setRtd("");
                                offers.add(currentOffer);

                                // STMSG is an array when several offers come back and a single
                                // object when there is one; both shapes produce the same DthOffer
                                // fields.
                                if (stMsg instanceof JSONArray) {
                                    JSONArray jsonArray = responseObject.getJSONArray("STMSG");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject c = jsonArray.getJSONObject(i);
                                        currentOffer = new DthOffer();
                                        currentOffer.setOfferId(c.getString("OID"));
                                        currentOffer.setOfferName(c.getString("ONM"));
                                        currentOffer.setAmount(c.getString("AMT"));
                                        currentOffer.setRtd(c.getString("RTD"));
                                        offers.add(currentOffer);
                                }
                                }
                                else{
                                    JSONObject c = responseObject.getJSONObject("STMSG");
                                    currentOffer = new DthOffer();
                                    currentOffer.setOfferId(c.getString("OID"));
                                    currentOffer.setOfferName(c.getString("ONM"));
                                    currentOffer.setAmount(c.getString("AMT"));
                                    currentOffer.setRtd(c.getString("RTD"));
                                    offers.add(currentOffer);
                                }
                            }
                            else {
                                // On a non-zero status the server text is stored and nothing is
                                // added, so the listener below receives an empty list.
                                StatusHandler.setStatusMessage(responseObject.getString("STMSG"));
                            }

                            // Runs for both the success and the error-status case; the status code
                            // stored in StatusHandler above is what tells them apart.
                            callback.onOffersLoaded(offers);
                            BasePage.dismissProgress();

                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.dismissProgress();
                            BasePage.showAlert(context, "601  " + context.getResources().getString(StringResourceIds.error_occured),
                                    BusModuleDrawables.error);
                        }
                    } else {
                        BasePage.dismissProgress();
                        BasePage.showAlert(context, "601  " + context.getResources().getString(StringResourceIds.error_occured),
                                BusModuleDrawables.error);
                    }
                }
            },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            com.android.volley.VolleyLog.e( "601", "Error: " + error.getMessage());
                            Crashlytics.logException(error);
                            BasePage.dismissProgress();
                            // basePage is created in execute, so this listener relies on execute
                            // having run before the request was queued.
                            BasePage.showAlert(context, basePage.getErrorMessage(context, "601", error), BusModuleDrawables.error);
                        }
                    }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Read when Volley sends the request, so it uses whatever soapBody holds at
                    // that moment; the string is encoded with the platform default charset.
                    return soapBody.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            // Waits AppConstants.REQUEST_TIMEOUT milliseconds and retries at most once; Volley
            // grows the timeout by the 1.0 multiplier, so the retry waits about twice as long.
            strReq.setRetryPolicy(new DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT,
                    1, 1.0F));
            AppController.getInstance().addToRequestQueue(strReq, "DTHOffer_Req");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void buildRequest() {
        request = MrRequestBuilder.buildDthOfferListRequest(serviceId, boxTypeId, connectionTypeId);
        // The key given to execute is used to wrap the request in the SOAP envelope.
        soapBody = BasePage.buildSoapEnvelope(request, key);

        try{
            sendRequest();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point: key must be set, basePage created and offers reset before buildRequest, because
     * the envelope and both listeners use them.
     */
    public void execute(String key){

        this.key = key;
        basePage = new BasePage();
        offers = new ArrayList<>();
        BasePage.showProgress(context);
        buildRequest();
    }
}
