/*
 * Loads a booking's ticket details from the SOAP service and hands the passenger records to a
 * listener. execute resets the static result lists, shows progress and calls fetchTicketDetails.
 * fetchTicketDetails builds the request for the booking id, queues a Volley POST and parses the
 * reply in its listener. The single booking-level record goes into ticketList, and each PLIST
 * entry goes into seatList. Only seatList is passed to onLoaded. Most fields are static, so
 * results, keys and the request type are shared by every instance, and each execute replaces what
 * an earlier one produced.
 */
package com.TelbeVik.BusAsyncLib;

import android.content.Context;
import android.util.Log;

import com.TelbeVik.BusBeans.BusSearchParams;
import com.TelbeVik.R;
import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.MrRequestBuilder;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;

public class TicketDetailLoader {
    private Context context;
    /**
     * These are static, so every instance shares the most recently built body and envelope.
     */
    public static String requestXml, soapEnvelope;
    BasePage page;
    /**
     * ticketList receives one booking-level record and seatList one record per PLIST entry. Both
     * are replaced with new lists on each execute.
     */
    public static ArrayList<BusSearchParams> seatList, ticketList;
    org.json.JSONObject jsonRoot, response;
    /**
     * The *Key strings are JSON field names read from the reply. ticketIdKey is switched per
     * request type in fetchTicketDetails.
     */
    public static String responseText = "", requestType, bookingId, ticketIdKey = "TCKID", bookingIdKey = "BKID", tfKey = "TF", psTypeKey = "PSTP", psFareKey = "PSF", fcKey = "FC", tcKey = "TC", seatNoKey = "SNO", psAcKey = "PSAC",
            journeyDateKey = "JD", pickupAddress;
    public com.TelbeVik.BusBeans.BusSearchParams ticket;
    public static String pnoKey = "PNO", pnoValue, pnmKey = "PNM", pnmValue, pgKey = "PG", pgValue, psKey = "PS", psValue, psNoKey = "PSNO", psNoValue,
            paKey = "PA", tsKey = "TS";
    com.TelbeVik.BusInterfaces.OnTripListLoaded listener;


    /**
     * bookingId is static, so the id from the most recently built instance is used by every
     * instance.
     */
    public TicketDetailLoader(Context context, com.TelbeVik.BusInterfaces.OnTripListLoaded listener, String bookingId) {
        this.context = context;
        this.bookingId = bookingId;
        this.listener = listener;
    }

    protected void fetchTicketDetails() {
        // HRTC requests read the ticket id from TCKID and TY requests read it from PNR. Any other
        // type keeps the previous requestXml and ticketIdKey.
        switch(requestType) {
            case "HRTC_GetTicketDetails":
                requestXml = MrRequestBuilder.buildBookingDetailRequest("HGTD", bookingId);
                ticketIdKey = "TCKID";
                break;
            case "TY_GetTicketDetails":
                requestXml = MrRequestBuilder.buildBookingDetailRequest("TYGTD", bookingId);
                ticketIdKey = "PNR";
                break;
        }

        soapEnvelope = BasePage.buildSoapEnvelope(requestXml, requestType);
        // The envelope is copied into a final local because soapEnvelope is static. Another
        // instance could overwrite it before Volley reads the body.
        final String envelope = soapEnvelope;

        try {
            String url = ApiConfig.getBaseUrl() +  "service.asmx";
            StringRequest sr = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {

                @Override
                public void onResponse(String result) {
                    Log.d("241",result.toString());
                    AppController.getInstance().getRequestQueue().cancelAll("TktDetail_Req");
                    responseText = result;
                    if (responseText != null && !responseText.isEmpty()) {
                        try {
                            // Only the JSON between the first '{' and the last '}' of the SOAP
                            // text is parsed. A reply with no brace makes substring throw into the
                            // general catch.
                            jsonRoot = new org.json.JSONObject(responseText.substring(responseText.indexOf("{"), responseText.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + jsonRoot);
                            //0 for success
                            response = jsonRoot.getJSONObject("MRRESP");
                            String statusCode = response.getString("STCODE");
                            StatusHandler.setStatusCode(statusCode);

                            if (statusCode.equals("0")) {
                                //populate the list
                                org.json.JSONObject ticketObject = response.getJSONObject("STMSG");

                                // The booking record stores its values through BusSearchParams
                                // setters as they stand. The BKID value goes in via
                                // setDepartureTime, the ticket id via setTravelDate, JD via
                                // setSourceCity and SNO via setArrivalTime, so code reading it
                                // must use these same properties.
                                ticket = new BusSearchParams();
                                ticket.setDepartureTime(ticketObject.getString(bookingIdKey));
                                ticket.setTravelDate(ticketObject.getString(ticketIdKey));

                                ticket.setDestinationCity(ticketObject.getString(fcKey));
                                ticket.setBusOperator(ticketObject.getString(tcKey));

                                ticket.setSourceCity(ticketObject.getString(journeyDateKey));
                                ticket.setArrivalTime(ticketObject.getString(seatNoKey));

                                ticket.setAgentCode(ticketObject.getString(tsKey));

                                // Only the TY request type reads TF into the total fare.
                                if(requestType.equals("TY_GetTicketDetails"))
                                    ticket.setTotalFare(ticketObject.getString(tfKey));

                                ticketList.add(ticket);

                                // PLIST must be an array. A missing key or a non-array value
                                // throws JSONException, which shows the alert, and the listener is
                                // not called.
                                org.json.JSONArray plistarray = ticketObject.getJSONArray("PLIST");
                                for (int i = 0; i < plistarray.length(); i++) {
                                    org.json.JSONObject tktObject = plistarray.getJSONObject(i);

                                    pnoValue = tktObject.getString(pnoKey);
                                    pnmValue = tktObject.getString(pnmKey);
                                    pickupAddress = tktObject.getString(paKey);
                                    pgValue = tktObject.getString(pgKey);
                                    psValue = tktObject.getString(psKey);
                                    psNoValue = tktObject.getString(psNoKey);

                                    // Each PLIST entry gets a new bean: the PNO value goes into
                                    // setSeatNumbers, PNM into setTotalFare, PA into
                                    // setBoardingPoint, PG into setDropPoint, PS into
                                    // setPaymentMode and PSNO into setTicketId.
                                    ticket = new BusSearchParams();
                                    ticket.setSeatNumbers(pnoValue);
                                    ticket.setTotalFare(pnmValue);
                                    ticket.setBoardingPoint(pickupAddress);
                                    ticket.setDropPoint(pgValue);
                                    ticket.setPaymentMode(psValue);
                                    ticket.setTicketId(psNoValue);

                                    // TY replies add the per-passenger PSTP, PSF and PSAC values.
                                    if(requestType.equals("TY_GetTicketDetails")) {
                                        ticket.setStatus(tktObject.getString(psTypeKey));
                                        ticket.setRemarks(tktObject.getString(psFareKey));
                                        ticket.setAgentCode(tktObject.getString(psAcKey));
                                    }
                                    seatList.add(ticket);
                                }
                            }
                            else {
                                StatusHandler.setStatusMessage(response.getString("STMSG"));
                            }
                            page.dismissProgress();
                            // On a non-zero code the status message is stored and seatList is
                            // still delivered, empty.
                            listener.onLoaded(seatList);
                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                            page.dismissProgress();
                            BasePage.showAlert(context, "241" + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        } catch (Exception e) {
                            e.printStackTrace();
                            page.dismissProgress();
                            BasePage.showAlert(context, "241" + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    } else {
                        // A null or empty reply dismisses progress and shows the generic error
                        // alert without calling the listener.
                        page.dismissProgress();
                        BasePage.showAlert(context, "241" + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.e("241", "Error: " + error.getMessage());
                    page.dismissProgress();
                    String errorMessage = page.getErrorMessage(context, "241", error);
                    BasePage.showAlert(context, errorMessage, R.drawable.error);
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };
            //Making the request more than one
            sr.setRetryPolicy(new DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT, 1, 1.0f));
            // The tag lets the response handler cancel other queued ticket-detail requests.
            AppController.getInstance().addToRequestQueue(sr, "TktDetail_Req");

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This sets the static requestType that fetchTicketDetails switches on. Unlike the other
     * loaders, it always shows progress.
     */
    public void execute(String requestType) {
        this.requestType = requestType;
        page = new BasePage();
        seatList = new ArrayList<>();
        ticketList = new ArrayList<>();
        BasePage.showProgress(context);
        fetchTicketDetails();
    }
}
