/*
 * Builds a seat-booking request from the chosen pickup and drop points, contact details and
 * selected seats. It posts the request as a SOAP body through the app's Volley queue and turns the
 * JSON in the reply into a BusSessionInfo that goes to the OnTicketListLoaded listener. Callers
 * construct the object and then call start(), which prepares shared state and sends the request;
 * sendBookingRequest() relies on start() having run. Most fields are static, so every instance
 * reads and overwrites the same pickup, contact, session and result values, and the last write
 * wins.
 */
package com.TelbeVik.BusAsyncLib;

import android.content.Context;
import android.util.Log;

import com.TelbeVik.BusBeans.BusSessionInfo;
import com.TelbeVik.BusBeans.BusTicketInfo;
import com.TelbeVik.BusInterfaces.OnTicketListLoaded;
import com.TelbeVik.BusModuleDrawables;
import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.HelperLib.DatabaseHelper;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;

import java.util.ArrayList;

public class BusBookingAsync {

    private Context context;
    BasePage basePage;
    OnTicketListLoaded listener;
    ArrayList<BusTicketInfo> seatList;
    public ArrayList<BusSessionInfo> bookingList;
    public static String responseXml, requestXml;
    org.json.JSONObject responseJsonObj, routeJson;
    public static String pickupId, pickupName, pickupTime, dropId, dropName, dropTime;
    public static String mobileNo, emailId, pickupAddress, pickupLandmark;
    public BusSessionInfo bookingBean;
    public static String soapEnvelope, sessionKey;
    /**
     * Key names looked up in the STMSG object of a successful reply; changing one changes which
     * reply field fills the matching value below.
     */
    public static String holdKeyField = "HK", totalFareField = "TFARE", discountField = "TDISC", holdTimeField = "HTO", bookingIdField = "BKID";

    /**
     * Static results of the last successful booking reply; a failed reply leaves them unchanged.
     */
    public static String holdKey, totalFare, discount, holdTime, bookingId;

    /**
     * Although written through this, the point, contact and address fields are static, so
     * sendBookingRequest() uses the values of the most recently constructed instance.
     */
    public BusBookingAsync(Context context, OnTicketListLoaded listener, String pickupId, String pickupName,
                           String pickupTime, String dropId, String dropName, String dropTime,
                           String mobileNo, String emailId, String passengerIds, ArrayList<BusTicketInfo> seatList, String pickupAddress, String pickupLandmark) {
        this.context = context;
        this.listener = listener;
        this.pickupId = pickupId;
        this.pickupName = pickupName;
        this.pickupTime = pickupTime;
        this.dropId = dropId;
        this.dropName = dropName;
        this.dropTime = dropTime;
        this.mobileNo = mobileNo;
        this.emailId = emailId;
        this.seatList = seatList;
        this.pickupAddress = pickupAddress;
        this.pickupLandmark = pickupLandmark;

    }

    protected void sendBookingRequest() {

        StringBuilder xmlBuilder = new StringBuilder();
        // Every value passes through escapeXml, but the '|' separators inside PPD and DPD are
        // added as is, and escapeXml does not touch '|', so a value holding '|' shifts the fields
        // after it. Example: pickup "7", "Main St", "08:30", landmark "Gate", address "A&B" gives
        // <PPD>7|Main St|08:30|Gate|A&amp;B</PPD>. A null mobileNo or emailId makes trim() throw
        // before the try block, so the exception leaves start().
        xmlBuilder.append("<MRREQ><REQTYPE>TYTBK</REQTYPE><MOBILENO>" + escapeXml(StatusHandler.getMobileNo().trim()) + "</MOBILENO><SMSPWD>" + escapeXml(StatusHandler.getSmsPwd().trim()) + "</SMSPWD><LID>" + escapeXml(AppConstants.lid.trim()) + "</LID><RID>" + escapeXml(AppConstants.rid.trim())
                + "</RID><FC>" + escapeXml(AppConstants.fromCityId) + "</FC><TC>" + escapeXml(AppConstants.toCityId) + "</TC><JD>" + escapeXml(BasePage.formatDate(AppConstants.journeyDate)) + "</JD><PPD>" + escapeXml(pickupId) + "|" + escapeXml(pickupName) + "|" + escapeXml(pickupTime) + "|" + escapeXml(pickupLandmark) + "|" + escapeXml(pickupAddress)
                + "</PPD><DPD>" + escapeXml(dropId) + "|" + escapeXml(dropName) + "|" + escapeXml(dropTime) + "</DPD><CMOB>" + escapeXml(mobileNo.trim()) + "</CMOB><CEMAIL>" + escapeXml(emailId.trim()) + "</CEMAIL>");

        // Joins each seat's remarks value into one comma-separated <SNO> element; seats "12" and
        // "13" give <SNO>12,13</SNO>, and an empty list emits no SNO element at all.
        for (int j = 0; j < seatList.size(); j++) {
            if (j == 0)
                xmlBuilder.append("<SNO>");
            BusTicketInfo seatBean = seatList.get(j);

            if (j == 0) {
                xmlBuilder.append(escapeXml(seatBean.getRemarks()));
            } else {
                xmlBuilder.append(",");
                xmlBuilder.append(escapeXml(seatBean.getRemarks()));
            }


            if (j == seatList.size() - 1)
                xmlBuilder.append("</SNO>");
        }
        // One <PSGn> element per passenger, fields separated by '|'
        for (int i = 0; i < seatList.size(); i++) {
            // Tags are numbered from 1, so index 2 becomes <PSG3>, and the seven fields appear in
            // this fixed order.
            xmlBuilder.append("<PSG");
            xmlBuilder.append(i + 1);
            xmlBuilder.append(">");

            xmlBuilder.append(escapeXml(seatList.get(i).getRouteName()));
            xmlBuilder.append("|");
            xmlBuilder.append(escapeXml(seatList.get(i).getSeatCapacity()));
            xmlBuilder.append("|");
            xmlBuilder.append(escapeXml(seatList.get(i).getRouteCode()));
            xmlBuilder.append("|");
            xmlBuilder.append(escapeXml(seatList.get(i).getRemarks()));
            xmlBuilder.append("|");
            xmlBuilder.append(escapeXml(seatList.get(i).getDestinationCity()));
            xmlBuilder.append("|");
            xmlBuilder.append(escapeXml(seatList.get(i).getDropPointId()));
            xmlBuilder.append("|");
            xmlBuilder.append(escapeXml(seatList.get(i).getFareAmount()));
            xmlBuilder.append("</PSG");
            xmlBuilder.append(i + 1);
            xmlBuilder.append(">");
        }

        xmlBuilder.append("</MRREQ>");
        requestXml = xmlBuilder.toString();
        // The non-greedy pattern replaces only the text inside SMSPWD, so <SMSPWD>abc</SMSPWD> is
        // logged as <SMSPWD>****</SMSPWD>; requestXml itself keeps the real value.
        Log.d("jsonBuffer", requestXml.replaceAll("<SMSPWD>.*?</SMSPWD>", "<SMSPWD>****</SMSPWD>"));
        // Wraps the request with the session key stored by start(); the envelope goes into a
        // static field that getBody() reads when Volley sends.
        soapEnvelope = BasePage.buildSoapEnvelope(requestXml, sessionKey);

        try {
            String tempUrl = ApiConfig.getBaseUrl() + "service.asmx";
            Request<String> request = new com.android.volley.toolbox.StringRequest(Request.Method.POST, tempUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Cancels any request still queued under this tag, which BusRouteAsync also
                    // uses, so a booking reply also drops a pending route request.
                    AppController.getInstance().getRequestQueue().cancelAll("PrvBusRoute_Req");
                    responseXml = response;

                    if (response != null && !response.isEmpty()) {
                        try {
                            // Takes the text from the first '{' to the last '}' as JSON,
                            // discarding the SOAP wrapping; a reply with no '{' makes substring
                            // throw, and the catch below reports error 691.
                            responseJsonObj = new org.json.JSONObject(responseXml.substring(responseXml.indexOf("{"), responseXml.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + responseJsonObj);
                            routeJson = responseJsonObj.getJSONObject("MRRESP");
                            String S_STCODE = routeJson.getString("STCODE");
                            StatusHandler.setStatusCode(S_STCODE);
                            // Only "0" counts as success; any other code stores STMSG as the
                            // message, leaves bookingList empty and still calls the listener, so
                            // callers check StatusHandler to tell the outcomes apart.
                            if (S_STCODE.equals("0")) {
                                org.json.JSONObject resultObject = routeJson.getJSONObject("STMSG");
                                holdKey = resultObject.getString(holdKeyField);
                                totalFare = resultObject.getString(totalFareField);
                                discount = resultObject.getString(discountField);
                                holdTime = resultObject.getString(holdTimeField);
                                bookingId = resultObject.getString(bookingIdField);

                                // The bean's setters carry different data: hold key into session
                                // key, total fare into API token, discount into user id, hold time
                                // into device id and booking id into agent code; readers must use
                                // the same mapping.
                                bookingBean = new BusSessionInfo();

                                bookingBean.setSessionKey(holdKey);
                                bookingBean.setApiToken(totalFare);
                                bookingBean.setUserId(discount);
                                bookingBean.setDeviceId(holdTime);
                                bookingBean.setAgentCode(bookingId);

                                bookingList.add(bookingBean);

                            } else {
                                String S_STMSG = routeJson.getString("STMSG");
                                StatusHandler.setStatusMessage(S_STMSG);
                            }

                            BasePage.dismissProgress();
                            listener.onLoaded(bookingList);

                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.dismissProgress();
                            // Reached when MRRESP, STCODE or any of the five result keys is
                            // missing; the progress indicator is dismissed and error 691 shown,
                            // and the listener is not called.
                            BasePage.showAlert(context, basePage.getErrorMessage(context, "691", new com.android.volley.VolleyError(e)), BusModuleDrawables.error);
                        }

                    } else {
                        BasePage.dismissProgress();
                        BasePage.showAlert(context, basePage.getErrorMessage(context, "691", new com.android.volley.VolleyError()), BusModuleDrawables.error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(com.android.volley.VolleyError error) {
                    VolleyLog.e("691", "Error: " + error.getMessage());
                    BasePage.dismissProgress();
                    BasePage.showAlert(context, basePage.getErrorMessage(context, "691", error), BusModuleDrawables.error);
                }
            }) {
                @Override
                public byte[] getBody() throws com.android.volley.AuthFailureError {
                    // getBytes() encodes with the platform default charset.
                    return soapEnvelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };
            // With zero retries, a timeout goes straight to the error listener and the booking is
            // not posted again.
            request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT, 0, 1.0f));
            AppController.getInstance().addToRequestQueue(request, "PrvBusRoute_Req");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Escapes the five XML special characters. For example, "A&B" becomes "A&amp;B", and a null
     * value becomes the text "null".
     */
    private static String escapeXml(Object value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int n = 0; n < text.length(); n++) {
            char c = text.charAt(n);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Must be called rather than sendBookingRequest() directly. It stores the static session key,
     * creates the BasePage used for error messages and the empty bookingList that the response
     * handler appends to, and shows the progress indicator that the response paths dismiss.
     */
    public void start(String key) {
        this.sessionKey = key;
        new DatabaseHelper(context);
        basePage = new BasePage();
        bookingList = new ArrayList<>();

        BasePage.showProgress(context);
        sendBookingRequest();
    }
}
