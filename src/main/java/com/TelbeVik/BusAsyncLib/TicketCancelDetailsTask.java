/*
 * Requests the cancellation details for one booking and its seats and passengers with a SOAP POST,
 * and gives the listener a list that holds one BusBookingDetail on success. start stores the
 * action, creates BasePage and a fresh list, and shows progress. requestTicketCancelDetails then
 * picks the request code and two response field names from the action, builds the envelope and
 * queues it under TCancel_Req. The callback reads STMSG as one object when STCODE is "0". The
 * action, status code, last response, request XML and body are static fields, so every instance
 * shares them.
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
import com.TelbeVik.BusInterfaces.OnBusListLoaded;
import com.TelbeVik.BusModuleDrawables;
import com.TelbeVik.StringResourceIds;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONObject;

import java.util.ArrayList;

public class TicketCancelDetailsTask {

    Context context;
    com.TelbeVik.BusInterfaces.OnBusListLoaded listener;
    String bookingId, passengerNumbers, seatNumbers;
    BasePage basePage;
    /**
     * Static, so the value from the most recent start is what every instance sees.
     */
    public static String actionName;
    public static String statusCode;
    public static String lastResponse = "";
	public static String requestXml;
    public static String  requestBody;
    String bookingIdValue, ticketCodeValue, cidValue, cancelPolicyValue, refundValue, raValue;
    com.TelbeVik.BusBeans.BusBookingDetail ticketDetail;
    ArrayList<com.TelbeVik.BusBeans.BusBookingDetail> ticketDetailList = null;

    //Response keys of the cancel details
    String bookingIdKey = "BKID";
    /**
     * The action switch overwrites ticketCodeKey and cancelPolicyKey; the other four keys are the
     * same for both actions.
     */
    String ticketCodeKey = "TCKID";
    String cidKey = "CID";
    String cancelPolicyKey = "CPL";
    String refundKey = "CF";
    String raKey = "RA";

    // Constructor
    public TicketCancelDetailsTask(Context context, OnBusListLoaded listener, String bookingId, String seatNumbers, String passengerNumbers) {
        this.context = context;
        this.listener = listener;
        this.bookingId = bookingId;
        this.passengerNumbers = passengerNumbers;
        this.seatNumbers = seatNumbers;
    }

    /**
     * An action matching neither case leaves the static requestXml at whatever an earlier call
     * stored, and leaves both keys unchanged.
     */
    protected void requestTicketCancelDetails() {

        switch (actionName) {
            case "HRTC_GetTicketCancelDetails":
                // Seat numbers are passed before passenger numbers, which follows the
                // constructor's parameter order.
                requestXml = MrRequestBuilder.buildBookingContactRequest("HGTCD", bookingId, seatNumbers, passengerNumbers);
                ticketCodeKey = "TCKID";
                cancelPolicyKey = "CPL";
                break;
            case "TY_GetTicketCancelDetails":
                requestXml = MrRequestBuilder.buildBookingContactRequest("TYGTCD", bookingId, seatNumbers, passengerNumbers);
                ticketCodeKey = "PN";
                cancelPolicyKey = "CP";
                break;

        }

        requestBody = BasePage.buildSoapEnvelope(requestXml, actionName);
        // The envelope is copied into a final local, so getBody sends this call's body even if
        // another instance overwrites the static requestBody before the request goes out.
        final String body = requestBody;

        try {

            String urlStr = ApiConfig.getBaseUrl() + "service.asmx";
			Request<String> stringRequest =  new StringRequest(Request.Method.POST, urlStr, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("721", response.toString());
                            // Other requests still queued under TCancel_Req are cancelled once
                            // this reply arrives.
                            AppController.getInstance().getRequestQueue().cancelAll("TCancel_Req");
                            lastResponse = response;

                            if (response != null && !response.isEmpty()) {
                                // The JSON is taken from the first '{' to the last '}'; a reply
                                // without braces makes substring throw, and the 721 alert is
                                // shown.
                                try {
                                    //Parse the JSON object embedded in the response.
                                    JSONObject rootJson = new JSONObject(lastResponse.substring(lastResponse.indexOf("{"), lastResponse.lastIndexOf("}") + 1));
                                    Log.d("jsonObject asynctask2", "" + rootJson);
                                    JSONObject mrResponse = rootJson.getJSONObject("MRRESP");
                                    statusCode = mrResponse.getString("STCODE");
                                    StatusHandler.setStatusCode(statusCode);
                                    // Only STCODE "0" adds an entry, and never more than one;
                                    // STMSG must then be a single object with all six keys, or
                                    // getString throws into the catch.
                                    if (statusCode.equals("0")) {

                                        JSONObject stmsgValue = mrResponse.getJSONObject("STMSG");
                                        bookingIdValue = stmsgValue.getString(bookingIdKey);
                                        ticketCodeValue = stmsgValue.getString(ticketCodeKey);
                                        cidValue = stmsgValue.getString(cidKey);
                                        cancelPolicyValue = stmsgValue.getString(cancelPolicyKey);
                                        refundValue = stmsgValue.getString(refundKey);
                                        raValue = stmsgValue.getString(raKey);

                                        ticketDetail = new com.TelbeVik.BusBeans.BusBookingDetail();
                                        // The mapping as written: BKID into operator name, the
                                        // ticket code field into booking ref, CID into departure
                                        // time, the policy field into arrival time, CF into seat
                                        // numbers and RA into total amount.
                                        ticketDetail.setOperatorName(bookingIdValue);
                                        ticketDetail.setBookingRef(ticketCodeValue);
                                        ticketDetail.setDepartureTime(cidValue);
                                        ticketDetail.setArrivalTime(cancelPolicyValue);
                                        ticketDetail.setSeatNumbers(refundValue);
                                        ticketDetail.setTotalAmount(raValue);
                                        ticketDetailList.add(ticketDetail);
                                    } else {
                                        StatusHandler.setStatusMessage(mrResponse.getString("STMSG"));
                                    }

                                    BasePage.dismissProgress();
                                    // The list holds one entry on success and none when STCODE is
                                    // not "0".
                                    listener.onLoaded(ticketDetailList);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.dismissProgress();
                                    BasePage.showAlert(context, "721  " + context.getResources().getString(StringResourceIds.error_occured), BusModuleDrawables.error);
                                }
                            } else {
                                BasePage.dismissProgress();
                                BasePage.showAlert(context, "721  " + context.getResources().getString(StringResourceIds.error_occured), BusModuleDrawables.error);
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            VolleyLog.e("721", "Error: " + error.getMessage());
                            BasePage.dismissProgress();
                            // basePage is assigned only in start, so this depends on start having
                            // run first.
                            String errordesc = basePage.getErrorMessage(context, "721", error);
                            BasePage.showAlert(context, errordesc, BusModuleDrawables.error);
                        }
                    })
            {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // The captured body is sent as bytes in the platform default charset.
                    return new String(body).getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }

            };
			// Uses the timeout from AppConstants and one retry, with multiplier 1.0.
			stringRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT, 1, 1.0f));
            // Added without first cancelling earlier requests with this tag; the first reply to
            // arrive cancels the rest.
            AppController.getInstance().addToRequestQueue(stringRequest, "TCancel_Req");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * actionName is matched against the switch cases. The list and BasePage
     * are created before the request so the callbacks can use them.
     */
    public void start(String actionName) {
        // This assigns the static field, so a later start on any instance changes the action that
        // every instance reads.
        this.actionName = actionName;
        basePage = new BasePage();
        ticketDetailList = new ArrayList<>();
        BasePage.showProgress(context);
        requestTicketCancelDetails();
    }

}
