/*
 * Posts a SOAP request built from two numeric ids and a journey date, and hands the parsed
 * BusBookingInfo list to the listener. The caller supplies the JSON field names, so the same parse
 * works for whichever key set the reply uses. start stores the SOAP action, creates BasePage,
 * resets the shared static list and shows progress. requestRoutes then builds the request and
 * queues it under PrvBusRoute_Req. The response callback logs the whole body in chunks, reads
 * STCODE and STMSG from MRRESP, and fills the list only for status "0".
 */
package com.TelbeVik.BusAsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.MrRequestBuilder;
import com.TelbeVik.BusBeans.BusBookingInfo;
import com.TelbeVik.BusModuleDrawables;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class PrivateBusRouteTask {

    /**
     * Static, so every instance shares it; start replaces it and the response callback appends to
     * it.
     */
    public static ArrayList<com.TelbeVik.BusBeans.BusBookingInfo> busRoutes;
    Context context;
    com.TelbeVik.BusInterfaces.OnFareListLoaded listener;
    public String responseText, encodedRequest;
    public String	requestXml;
    int fromId;
    int toId;
    public String journeyDateArg, requestKey;
    com.TelbeVik.BusBeans.BusBookingInfo busRoute;
    BasePage basePage;
    JSONObject rootJson;
    Object stmsgObject;
    /**
     * Holders for one entry's values, overwritten for each item before they are copied into a new
     * BusBookingInfo.
     */
    public String busIdValue, sourceValue, destinationValue, dateValue, timeValue, priceValue, seatsValue, operatorValue, statusValue;

    /**
     * Caller-supplied JSON field names, each mapped to one setter in the parse, e.g. dateKey into
     * setFromStop, priceKey into setTravelDate, seatsKey into setBusId and operatorKey into
     * setBoardingTime.
     */
    public String busIdKey, sourceKey, destinationKey, dateKey, timeKey, priceKey, seatsKey, operatorKey, statusKey;
    JSONObject mrResp;

    // Constructor
    public PrivateBusRouteTask(Context context, com.TelbeVik.BusInterfaces.OnFareListLoaded listener, int fromId, int toId, String journeyDate, String busIdKey, String sourceKey, String destinationKey, String dateKey, String timeKey, String priceKey, String seatsKey, String operatorKey, String statusKey) {
        this.context = context;
        this.listener = listener;
        this.fromId = fromId;
        this.toId = toId;
        // The journey date is stored as journeyDateArg and sent as the date argument
        // of the request.
        this.journeyDateArg = journeyDate;
        this.busIdKey = busIdKey;
        this.sourceKey = sourceKey;
        this.destinationKey = destinationKey;
        this.dateKey = dateKey;
        this.timeKey = timeKey;
        this.priceKey = priceKey;
        this.seatsKey = seatsKey;
        this.operatorKey = operatorKey;
        this.statusKey = statusKey;
    }

    /**
     * Writes the message in pieces of at most 3000 characters by logging the head and recursing on
     * the rest. For example, a 7000-character string is logged as 3000, 3000 and 1000 characters
     * over three calls. A null message throws at length().
     */
    public static void logLongString(String message)
    {
        if(message.length() > 3000)
        {
            Log.d("", message.substring(0, 3000));
            logLongString(message.substring(3000));
        } else {
            Log.d("", message);
            /*
            else part would execute when the message is lesser than or equal to
            the chunk size;
            this would be happening when recursion ends.
            */
        }
    }


    /**
     * Builds the request from fromId, toId and journeyDateArg, wraps it in an envelope named by
     * requestKey, and queues it; the results arrive in the callbacks.
     */
    protected void requestRoutes() {

        // The request code is fixed here, and only the envelope action varies with requestKey; the
        // ids become strings through concatenation with "", e.g. 12 and 40 are sent as "12" and
        // "40".
        requestXml = MrRequestBuilder.buildFareQueryRequest("TYGAR", "" + fromId, "" + toId, journeyDateArg);

        //Wrap the request in a SOAP envelope for the given action.
        encodedRequest = BasePage.buildSoapEnvelope(requestXml, requestKey);

        try {
            String urlStr = ApiConfig.getBaseUrl() + "service.asmx";

			Request<String> stringRequest =
					new StringRequest(Request.Method.POST, urlStr, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
                            Log.d("691", response.toString());
                            // Other requests still queued under PrvBusRoute_Req are cancelled once
                            // this reply arrives.
                            AppController.getInstance().getRequestQueue().cancelAll("PrvBusRoute_Req");
                            responseText = response;

                            if (response != null && !response.isEmpty()) {
                                // The full raw reply is logged before parsing, so it appears in
                                // the log even when parsing then fails.
                                logLongString(responseText);
                                // The JSON is cut out from the first '{' to the last '}'; a reply
                                // without braces makes substring throw, and the catch shows the
                                // 691 alert.
                                try {
                                    //Parse the JSON object embedded in the response.
                                    rootJson = new JSONObject(responseText.substring(responseText.indexOf("{"), responseText.lastIndexOf("}") + 1));
                                    Log.d("jsonObject", "" + rootJson);
                                    mrResp = rootJson.getJSONObject("MRRESP");
                                    String statusCode = mrResp.getString("STCODE");
                                    StatusHandler.setStatusCode(statusCode);
                                    // STMSG is read before the status check, so a reply lacking it
                                    // throws into the catch whatever STCODE is.
                                    stmsgObject = mrResp.get("STMSG");
                                    if (statusCode.equals("0")) {
                                        // An array gives one entry per element, a single object
                                        // gives one entry, and any other type gives none.
                                        if (stmsgObject instanceof JSONArray) {
                                            JSONArray jsonArray = mrResp.getJSONArray("STMSG");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonItem = jsonArray.getJSONObject(i);
                                                // getString throws if an item lacks a caller-given
                                                // key; the parse stops, entries already added stay
                                                // in the static list, and the listener is not
                                                // called.
                                                busIdValue = jsonItem.getString(busIdKey);
                                                sourceValue = jsonItem.getString(sourceKey);
                                                destinationValue = jsonItem.getString(destinationKey);
                                                dateValue = jsonItem.getString(dateKey);
                                                timeValue = jsonItem.getString(timeKey);
                                                priceValue = jsonItem.getString(priceKey);
                                                seatsValue = jsonItem.getString(seatsKey);
                                                operatorValue = jsonItem.getString(operatorKey);
                                                statusValue = jsonItem.getString(statusKey);

                                                //Populate data from jsonObject to class and add to Arrayllist
                                                busRoute = new BusBookingInfo();
                                                busRoute.setBookingId(busIdValue);
                                                busRoute.setTicketNo(sourceValue);
                                                busRoute.setPnr(destinationValue);
                                                busRoute.setFromStop(dateValue);
                                                busRoute.setToStop(timeValue);
                                                busRoute.setTravelDate(priceValue);
                                                busRoute.setBusId(seatsValue);
                                                busRoute.setBoardingTime(operatorValue);
                                                busRoute.setStatus(statusValue);
                                                //Add individual route to ArrayList
                                                busRoutes.add(busRoute);
                                            }
                                        } else if (stmsgObject instanceof JSONObject) {
                                            JSONObject jsonItem = mrResp.getJSONObject("STMSG");

                                            busIdValue = jsonItem.getString(busIdKey);
                                            sourceValue = jsonItem.getString(sourceKey);
                                            destinationValue = jsonItem.getString(destinationKey);
                                            dateValue = jsonItem.getString(dateKey);
                                            timeValue = jsonItem.getString(timeKey);
                                            priceValue = jsonItem.getString(priceKey);
                                            seatsValue = jsonItem.getString(seatsKey);
                                            operatorValue = jsonItem.getString(operatorKey);
                                            statusValue = jsonItem.getString(statusKey);

                                            //Populate data from jsonObject to class and add to Arrayllist
                                            busRoute = new BusBookingInfo();
                                            busRoute.setBookingId(busIdValue);
                                            busRoute.setTicketNo(sourceValue);
                                            busRoute.setPnr(destinationValue);
                                            busRoute.setFromStop(dateValue);
                                            busRoute.setToStop(timeValue);
                                            busRoute.setTravelDate(priceValue);
                                            busRoute.setBusId(seatsValue);
                                            busRoute.setBoardingTime(operatorValue);
                                            busRoute.setStatus(statusValue);
                                            //Add individual route to ArrayList
                                            busRoutes.add(busRoute);
                                        }
                                    } else {
                                        StatusHandler.setStatusMessage(mrResp.getString("STMSG"));
                                    }

                                    BasePage.dismissProgress();

                                    // The listener receives the static list created in start,
                                    // which is empty when STCODE is not "0".
                                    listener.onLoaded(busRoutes);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.dismissProgress();
                                    // The parse exception is wrapped in a VolleyError so the same
                                    // getErrorMessage used by the error listener can produce the
                                    // 691 text.
                                    BasePage.showAlert(context, basePage.getErrorMessage(context, "691", new VolleyError(e)), BusModuleDrawables.error);
                                }
                            } else {
                                BasePage.dismissProgress();
                                // An empty reply has no cause to pass, so a bare VolleyError is
                                // used.
                                BasePage.showAlert(context, basePage.getErrorMessage(context, "691", new VolleyError()), BusModuleDrawables.error);
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            VolleyLog.e("691", "Error: " + error.getMessage());
                            BasePage.dismissProgress();
                            // basePage is assigned only in start, so this depends on start having
                            // run first.
                            String errordesc = basePage.getErrorMessage(context, "691", error);
                            BasePage.showAlert(context, errordesc, BusModuleDrawables.error);
                        }
                    }
            ) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // The envelope is sent as bytes in the platform default charset.
                    return encodedRequest.getBytes();
                }


                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

			// Uses the timeout from AppConstants and one retry, with multiplier 1.0, so the retry
			// keeps the same timeout.
			stringRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT, 1, 1.0f));
            // Added without first cancelling earlier requests with this tag, so an older one can
            // still be pending; whichever reply arrives first cancels the rest under the tag.
            AppController.getInstance().addToRequestQueue(stringRequest, "PrvBusRoute_Req");
        } catch (Exception e) {
            // A failure while building or queueing is only printed, and the progress indicator
            // stays shown.
            e.printStackTrace();
        }
    }

    /**
     * requestKey becomes the envelope action in requestRoutes, so it is set first; the list and
     * BasePage are also created before the request so the callbacks can use them.
     */
    public void start(String requestKey) {
        this.requestKey = requestKey;
        basePage = new BasePage();
        busRoutes = new ArrayList<>();
        BasePage.showProgress(context);
        requestRoutes();
    }
}
