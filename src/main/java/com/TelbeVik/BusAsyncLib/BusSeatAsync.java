/*
 * Requests the seat list for one route, city pair and date and turns the JSON in the reply into
 * BusSeatDetail objects in the static seatList, which goes to OnCityListLoaded. start() stores the
 * session key, shows a progress indicator and posts a SOAP request through Volley, and the
 * response paths dismiss the indicator. Key names for the row, column, seat number and seat text
 * fields come in through the constructor. Failures show an alert prefixed with code 931 and skip
 * the callback.
 */
package com.TelbeVik.BusAsyncLib;

import android.content.Context;
import android.util.Log;

import com.TelbeVik.BusBeans.BusSeatDetail;
import com.TelbeVik.BusInterfaces.OnCityListLoaded;
import com.TelbeVik.BusModuleDrawables;
import com.TelbeVik.StringResourceIds;
import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.MrRequestBuilder;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;

import java.util.ArrayList;

public class BusSeatAsync {

    private Context context;
    BasePage basePage;
    String responseText, requestXml;
    String soapEnvelope, sessionKey;
    org.json.JSONObject rootJson, resultJson, mrRespJson;
    /**
     * Created once when the class loads; start() does not replace it, so each successful reply
     * appends to whatever earlier replies left in it.
     */
    public static ArrayList<BusSeatDetail> seatList = new ArrayList();
    BusSeatDetail currentSeat;
    String row, column, seatNumber, seatStatus, seatType, seatLabel;
    OnCityListLoaded callback;
    String routeId, fromCityId, toCityId, journeyDate, rowCountKey, columnCountKey, rowKey, columnKey, seatNoKey, seatStatusKey, seatTypeKey, seatLabelKey;

    /**
     * Each *Key argument names a JSON field in the reply; nothing is sent until start().
     */
    public BusSeatAsync(Context context, OnCityListLoaded callback, String routeId, String fromCityId, String toCityId,
                        String journeyDate, String departureTime, String arrivalTime, String rowCountKey, String columnCountKey,
                        String rowKey, String columnKey, String seatNoKey, String seatStatusKey,
                        String seatTypeKey, String seatLabelKey) {
        this.context = context;
        this.callback = callback;
        this.routeId = routeId;
        this.fromCityId = fromCityId;
        this.toCityId = toCityId;
        this.journeyDate = journeyDate;
        this.rowCountKey = rowCountKey;
        this.columnCountKey = columnCountKey;
        this.rowKey = rowKey;
        this.columnKey = columnKey;
        this.seatNoKey = seatNoKey;
        this.seatStatusKey = seatStatusKey;
        this.seatTypeKey = seatTypeKey;
        this.seatLabelKey = seatLabelKey;
    }

    protected void sendSeatRequest() {

        requestXml = MrRequestBuilder.buildSeatListRequest(routeId, fromCityId, toCityId, journeyDate);
        // sessionKey is set by start(), which must run first.
        soapEnvelope = BasePage.buildSoapEnvelope(requestXml, sessionKey);

        try {
            String url = ApiConfig.getBaseUrl() + "service.asmx";
            Request<String> soapRequest = new com.android.volley.toolbox.StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

                @Override
                public void onResponse(String s) {
                    Log.d("931", s.toString());
                    // Cancels other requests still queued under "Seat_Req" once this reply
                    // arrives.
                    AppController.getInstance().getRequestQueue().cancelAll("Seat_Req");
                    responseText = s;
                    if (s != null && !s.isEmpty()) {
                        try {
                            // Takes the text from the first '{' to the last '}' as JSON; if there
                            // is no '{', substring throws and the generic catch shows error 931.
                            rootJson = new org.json.JSONObject(responseText.substring(responseText.indexOf("{"), responseText.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + rootJson);
                            mrRespJson = rootJson.getJSONObject("MRRESP");
                            String S_STCODE = mrRespJson.getString("STCODE");
                            StatusHandler.setStatusCode(S_STCODE);

                            // Any code but "0" stores STMSG as the message and still calls the
                            // callback, with seatList unchanged.
                            if (S_STCODE.equals("0")) {

                                org.json.JSONArray stmsgArray = mrRespJson.getJSONArray("STMSG");
                                resultJson = stmsgArray.getJSONObject(0);
                                int rowCount, columnCount;
                                // A non-numeric row or column count makes parseInt throw, which
                                // ends in the 931 alert before any seat from this reply is added.
                                rowCount = Integer.parseInt(resultJson.getString(rowCountKey));
                                currentSeat.resetSeats(rowCount);
                                columnCount = Integer.parseInt(resultJson.getString(columnCountKey));
                                currentSeat.setSequence(columnCount);

                                org.json.JSONArray seatArray = resultJson.getJSONArray("SEATS");

                                for (int i = 0; i < seatArray.length(); i++) {
                                    org.json.JSONObject seatObject = seatArray.getJSONObject(i);
                                    row = seatObject.getString(rowKey);
                                    column = seatObject.getString(columnKey);
                                    seatNumber = seatObject.getString(seatNoKey);
                                    seatStatus = seatObject.getString(seatStatusKey);
                                    seatType = seatObject.getString(seatTypeKey);
                                    seatLabel = seatObject.getString(seatLabelKey);

                                    currentSeat = new BusSeatDetail();
                                    // Row, column and seat number are parsed as ints, while
                                    // status, type and label are kept as text in boarding point,
                                    // passenger name and ticket number. A parse failure part-way
                                    // leaves earlier seats in seatList, because the catch does not
                                    // clear it.
                                    currentSeat.setRowNumber(Integer.parseInt(row));
                                    currentSeat.setColumnNumber(Integer.parseInt(column));
                                    currentSeat.setSeatNumber(Integer.parseInt(seatNumber));
                                    currentSeat.setBoardingPoint(seatStatus);
                                    currentSeat.setPassengerName(seatType);
                                    currentSeat.setTicketNumber(seatLabel);
                                    seatList.add(currentSeat);

                                }
                            } else {
                                String S_STMSG = mrRespJson.getString("STMSG");
                                StatusHandler.setStatusMessage(S_STMSG);
                            }

                            BasePage.dismissProgress();
                            callback.onLoaded(seatList);
                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                            BasePage.dismissProgress();
                            // The alert text is "931  " followed by the localized error string.
                            BasePage.showAlert(context,
                                    "931  " + context.getResources().getString(StringResourceIds.error_occured), BusModuleDrawables.error);
                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.dismissProgress();
                            BasePage.showAlert(context, "931  " + context.getResources().getString(StringResourceIds.error_occured), BusModuleDrawables.error);
                        }
                    } else {
                        BasePage.dismissProgress();
                        BasePage.showAlert(context, "931  " + context.getResources().getString(StringResourceIds.error_occured), BusModuleDrawables.error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(com.android.volley.VolleyError error) {
                    VolleyLog.e("931", "Error: " + error.getMessage());
                    BasePage.dismissProgress();
                    String errorMsg = basePage.getErrorMessage(context, "931", error);
                    BasePage.showAlert(context, errorMsg, BusModuleDrawables.error);
                }
            }) {
                @Override
                public byte[] getBody() throws com.android.volley.AuthFailureError {
                    return soapEnvelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            // With one retry, a timed-out request is posted once more before the error listener
            // runs.
            soapRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(soapRequest, "Seat_Req");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be called to send the request. It sets the key and the BasePage used for error
     * messages, shows the progress indicator and creates the BusSeatDetail that receives the row
     * and column counts.
     */
    public void start(String key) {
        this.sessionKey = key;
        basePage = new BasePage();
        BasePage.showProgress(context);
        currentSeat = new BusSeatDetail();
        sendSeatRequest();
    }

}
