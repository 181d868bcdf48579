/*
 * Sends a cancellation report request for a date range as a SOAP POST through the app's Volley
 * queue, and turns the JSON in the reply into BusPassengerInfo entries for the listener. start
 * must run first: it sets the action, creates the BasePage used for error text, shows progress and
 * resets the shared static list. Only then does requestCancelReport build and queue the request.
 * The response callback cuts out the JSON between the first '{' and the last '}', records STCODE
 * in StatusHandler, and fills the list only when that code is "0". Each callback path dismisses
 * the progress indicator, and the listener is called only when parsing throws nothing.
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
import com.TelbeVik.BusBeans.BusPassengerInfo;
import com.TelbeVik.BusModuleDrawables;
import com.TelbeVik.StringResourceIds;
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

/**
 * Loads the cancellation report for a date range and hands the entries to the listener.
 * cancelReports is static, so all instances share it and each start replaces it.
 */
public class CancelReportTask {

    Context context;
    com.TelbeVik.BusInterfaces.OnRouteListLoaded listener;
    BasePage basePage;
    /**
     * action selects both the request code and keyName, the JSON field that is read into the
     * passenger name of each entry.
     */
    public String action, keyName;
    public String responseText = "";
    public String	requestXml;
    public String requestBody;
    public static ArrayList<com.TelbeVik.BusBeans.BusPassengerInfo> cancelReports;
    com.TelbeVik.BusBeans.BusPassengerInfo cancelReport;
    String toDate, fromDate;
    JSONObject rootJson, mrResponse;
    Object stmsgValue;

    /**
     * JSON field names read from each report entry, each passed to one BusPassengerInfo setter in
     * the parse, e.g. BID into the passenger-age slot, CF into pickup point and ST into gender.
     */
    public String cfKey = "CF", cdKey = "CD", cidKey = "CID", bidKey = "BID", ctKey = "CT", fcKey = "FC", tcKey = "TC", stKey = "ST", raKey="RA";

    // Constructor
    public CancelReportTask(Context context, com.TelbeVik.BusInterfaces.OnRouteListLoaded listener, String fromDate, String toDate) {
        this.context = context;
        this.listener = listener;
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    /**
     * Builds the request XML for the current action, wraps it in a SOAP envelope and queues a
     * POST; the result arrives later through the callbacks below. An action matching neither case
     * leaves requestXml and keyName unchanged, and calling this before start leaves action null,
     * where the switch throws NullPointerException.
     */
    protected void requestCancelReport() {

        switch (action) {
            case "HRTC_CancelReport":
                // Each case pairs a request code with the field holding the entry's identifier:
                // TCKID for one action, PNR for the other.
                requestXml = MrRequestBuilder.buildDateRangeRequest("HCR", fromDate, toDate);
                keyName = "TCKID";
                break;
            case "TY_CancelReport":
                requestXml = MrRequestBuilder.buildDateRangeRequest("TYCR", fromDate, toDate);
                keyName = "PNR";
                break;
        }

        // The envelope's action is the same string the switch matched on.
        requestBody = BasePage.buildSoapEnvelope(requestXml, action);

        try {

            String urlStr = ApiConfig.getBaseUrl() + "service.asmx";
			Request<String> stringRequest =
					new StringRequest(Request.Method.POST, urlStr, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
                            Log.d("521", response.toString());
                            // Once a reply arrives, other requests still queued under the same tag
                            // are cancelled, so only one reply per tag is handled.
                            AppController.getInstance().getRequestQueue().cancelAll("TRept_Req");
                            responseText = response;

                            if (response != null && !response.isEmpty()) {
                                // The JSON runs from the first '{' to the last '}' inclusive; for
                                // a reply with no '{', indexOf returns -1, substring throws, and
                                // the catch shows the 521 alert instead of calling the listener.
                                try {

                                    //Parse the JSON object embedded in the response.
                                    rootJson = new JSONObject(responseText.substring(responseText.indexOf("{"), responseText.lastIndexOf("}") + 1));
                                    Log.d("jsonObject  group2", "" + rootJson);
                                    mrResponse = rootJson.getJSONObject("MRRESP");
                                    String statusCode = mrResponse.getString("STCODE");
                                    StatusHandler.setStatusCode(statusCode);
                                    // Only STCODE "0" adds entries; any other code stores STMSG as
                                    // the status message, and the listener still receives the
                                    // list, which is then empty.
                                    if (statusCode.equals("0")) {
                                        stmsgValue = mrResponse.get("STMSG");
                                        // STMSG may be an array of entries or one object, and both
                                        // branches map fields identically; any other type adds
                                        // nothing.
                                        if (stmsgValue instanceof JSONArray) {
                                            JSONArray jsonArray = mrResponse.getJSONArray("STMSG");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonItem = jsonArray.getJSONObject(i);
                                                //Populate data from jsonObject to class and add to Arrayllist
                                                cancelReport = new BusPassengerInfo();
                                                // A missing key makes getString throw, which stops
                                                // the parse and shows the alert; the listener is not
                                                // called, though entries added so far stay in the
                                                // static list.
                                                cancelReport.setPassengerName(jsonItem.getString(keyName));
                                                cancelReport.setPassengerAge(jsonItem.getString(bidKey));
                                                cancelReport.setIdType(jsonItem.getString(cidKey));
                                                cancelReport.setPickupPoint(jsonItem.getString(cfKey));
                                                cancelReport.setAddress(jsonItem.getString(cdKey));
                                                cancelReport.setEmail(jsonItem.getString(ctKey));
                                                cancelReport.setDropPoint(jsonItem.getString(raKey));
                                                cancelReport.setIdNumber(jsonItem.getString(fcKey));
                                                cancelReport.setMobile(jsonItem.getString(tcKey));
                                                cancelReport.setGender(jsonItem.getString(stKey));
                                                //Add individual report to ArrayList
                                                cancelReports.add(cancelReport);
                                            }
                                        } else if (stmsgValue instanceof JSONObject) {
                                            JSONObject jsonItem = mrResponse.getJSONObject("STMSG");
                                            //Populate data from jsonObject to class and add to Arrayllist
                                            cancelReport = new BusPassengerInfo();
                                            cancelReport.setPassengerName(jsonItem.getString(keyName));
                                            cancelReport.setPassengerAge(jsonItem.getString(bidKey));
                                            cancelReport.setIdType(jsonItem.getString(cidKey));
                                            cancelReport.setPickupPoint(jsonItem.getString(cfKey));
                                            cancelReport.setAddress(jsonItem.getString(cdKey));
                                            cancelReport.setEmail(jsonItem.getString(ctKey));
                                            cancelReport.setDropPoint(jsonItem.getString(raKey));
                                            cancelReport.setIdNumber(jsonItem.getString(fcKey));
                                            cancelReport.setMobile(jsonItem.getString(tcKey));
                                            cancelReport.setGender(jsonItem.getString(stKey));
                                            //Add individual report to ArrayList
                                            cancelReports.add(cancelReport);
                                        }
                                    } else {
                                        StatusHandler.setStatusMessage(mrResponse.getString("STMSG"));
                                    }

                                    BasePage.dismissProgress();

                                    // This is the same static list that start created, so the
                                    // listener sees every entry added above.
                                    listener.onLoaded(cancelReports);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.dismissProgress();
                                    // The alert text is the code 521 followed by the localized
                                    // error string.
                                    BasePage.showAlert(context,"521  " + context.getResources().getString(StringResourceIds.error_occured), BusModuleDrawables.error);
                                }
                            } else {
                                BasePage.dismissProgress();
                                BasePage.showAlert(context,"521  " + context.getResources().getString(StringResourceIds.error_occured), BusModuleDrawables.error);
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            VolleyLog.e("521", "Error: " + error.getMessage());
                            BasePage.dismissProgress();
                            // basePage is only assigned in start, so this path depends on start
                            // having run before the request.
                            String errordesc = basePage.getErrorMessage(context, "521", error);
                            BasePage.showAlert(context, errordesc, BusModuleDrawables.error);
                        }
                    }) {
				@Override
				public byte[] getBody() throws AuthFailureError {
					// The SOAP envelope is sent as bytes in the platform default charset.
					return requestBody.getBytes();
				}

				@Override
				public String getBodyContentType() {
					return "application/soap+xml";
				}

			};
			// Uses the timeout from AppConstants and one retry, with backoff multiplier 1.0, so
			// the retry waits the same timeout.
			stringRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT, 1, 1.0f));
            // Earlier requests with this tag are cancelled before this one is added, so a new
            // start replaces an outstanding report request.
            AppController.getInstance().getRequestQueue().cancelAll("TRept_Req");
            AppController.getInstance().addToRequestQueue(stringRequest, "TRept_Req");
        } catch (Exception e) {
            // A failure while building or queueing is only printed: no alert is shown and the
            // progress from start is not dismissed here.
            e.printStackTrace();
        }
    }

    /**
     * Stores the action before requestCancelReport reads it, and prepares the BasePage and the
     * list that the callbacks use.
     */
    public void start(String action) {
        this.action = action;
        basePage = new BasePage();
        BasePage.showProgress(context);
        // A new list is assigned rather than the old one cleared, so a listener holding the
        // earlier list object does not see it change.
        cancelReports = new ArrayList<>();
        requestCancelReport();
    }
}
