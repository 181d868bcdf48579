/*
 * Requests a bus layout for one route and date and parses the JSON in the reply into three static
 * lists: seats, pickupPoints and dropPoints. Most JSON key names come in through the constructor;
 * only "H" and "W" are fixed. start() resets the lists, shows a progress indicator and posts the
 * SOAP request. The response handler fills seats, then pickup points, then drop points, and passes
 * seats to OnBookingListLoaded. Because the lists are static, every instance and any other reader
 * sees the results of the most recent call.
 */
package com.TelbeVik.BusAsyncLib;

import android.content.Context;
import android.util.Log;

import com.TelbeVik.BusBeans.BoardingPoint;
import com.TelbeVik.BusBeans.BusTicketInfo;
import com.TelbeVik.BusInterfaces.OnBookingListLoaded;
import com.TelbeVik.BusModuleDrawables;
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

public class BusRouteAsync {

    private Context context;
    BasePage basePage;
    OnBookingListLoaded callback;
    /**
     * Each start() replaces this list, so it holds the seats of the last layout requested.
     */
    public static ArrayList<BusTicketInfo> seats = new ArrayList();
    String soapEnvelope;
    org.json.JSONObject resultJson, rootJson, responseJson;
    String requestBody;
    String accountKey;
    BusTicketInfo currentSeat;
    BoardingPoint currentPoint;
    public static String lastResponse;
    /**
     * Index 0 of each point list is a "Select" entry with empty fields, added before the real
     * points, so real points start at index 1.
     */
    public static ArrayList<BoardingPoint> pickupPoints;
    public static ArrayList<BoardingPoint> dropPoints;

    private int totalSeats, bookedSeats;
    private String pickupPointId, pickupName, seatNumber, boardingTime, seatRowKey, seatStatus, seatType, fare, upperDeckFlag, windowFlag;
    /**
     * Seat JSON keys that are fixed, unlike the others, which come from the constructor.
     */
    private String upperDeckKey = "H", windowKey = "W", dropPointName, dropPointLabel, dropPointId;

    private String loginId, routeId, fromCode, toCode, journeyDate;
    private String seatCountKey, bookedCountKey, pickupIdKey, pickupNameKey, seatFareKey, seatTypeKey;
    private String seatColumnKey, seatIdKey, seatDeckKey, seatWindowKey, dropNameKey, dropLabelKey, dropIdKey;

    /**
     * Each *Key argument is the JSON field name to read, not a value; the constructor only stores
     * them, and nothing is sent until start().
     */
    public BusRouteAsync(Context context, OnBookingListLoaded callback, String loginId, String routeId, String fromCode, String toCode,
                         String journeyDate, String seatCountKey, String bookedCountKey, String pickupIdKey, String pickupNameKey,
                         String seatFareKey, String seatTypeKey, String seatColumnKey, String seatIdKey, String seatDeckKey,
                         String seatWindowKey, String dropNameKey, String dropLabelKey, String dropIdKey) {
        this.context = context;
        this.callback = callback;
        this.loginId = loginId;
        this.routeId = routeId;
        this.fromCode = fromCode;
        this.toCode = toCode;
        this.journeyDate = journeyDate;
        this.seatCountKey = seatCountKey;
        this.bookedCountKey = bookedCountKey;
        this.pickupIdKey = pickupIdKey;
        this.pickupNameKey = pickupNameKey;
        this.seatFareKey = seatFareKey;
        this.seatTypeKey = seatTypeKey;
        this.seatColumnKey = seatColumnKey;
        this.seatIdKey = seatIdKey;
        this.seatDeckKey = seatDeckKey;
        this.seatWindowKey = seatWindowKey;
        this.dropNameKey = dropNameKey;
        this.dropLabelKey = dropLabelKey;
        this.dropIdKey = dropIdKey;
    }

    // Logs in chunks of 4000 characters so long responses are not cut off
    public static void logLongMessage(String message) {
        // A 9,000-character message is logged as 4,000, then 4,000, then 1,000 characters under an
        // empty tag; a null message throws.
        if (message.length() > 4000) {
            Log.d("", message.substring(0, 4000));
            logLongMessage(message.substring(4000));
        } else {

            Log.d("", message);
        }
    }

    protected void sendRouteRequest() {

        // accountKey is set by start(); before that it is still null when the envelope is built.
        requestBody = MrRequestBuilder.buildBusLayoutRequest(loginId, routeId, fromCode, toCode, journeyDate);
        soapEnvelope = BasePage.buildSoapEnvelope(requestBody, accountKey);
        try {
            String apiUrl = ApiConfig.getBaseUrl() + "service.asmx";
            Request<String> soapRequest = new com.android.volley.toolbox.StringRequest(Request.Method.POST, apiUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Cancels any request still queued under this tag, which BusBookingAsync also
                    // uses.
                    AppController.getInstance().getRequestQueue().cancelAll("PrvBusRoute_Req");
                    lastResponse = response;

                    // A null or empty response only dismisses the progress indicator; the callback
                    // never fires.
                    if (response != null && !response.isEmpty()) {
                        logLongMessage(lastResponse);
                        try {
                            // Takes the text from the first '{' to the last '}' as JSON; if there
                            // is no '{', substring throws and the generic catch clears seats and
                            // skips the callback.
                            rootJson = new org.json.JSONObject(lastResponse.substring(lastResponse.indexOf("{"), lastResponse.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + rootJson);
                            responseJson = rootJson.getJSONObject("MRRESP");
                            String S_STCODE = responseJson.getString("STCODE");
                            StatusHandler.setStatusCode(S_STCODE);
                            logLongMessage(lastResponse);
                            // Any code other than "0" saves STMSG as the message and still passes
                            // seats to the callback; that list is empty because start() just
                            // replaced it.
                            if (S_STCODE.equals("0")) {
                                org.json.JSONArray stmsgArray = responseJson.getJSONArray("STMSG");
                                int i = 0;
                                // Only the first element of STMSG is read.
                                resultJson = stmsgArray.getJSONObject(0);
                                totalSeats = Integer.parseInt(resultJson.getString(seatCountKey));
                                currentSeat.setRefreshInterval(totalSeats);
                                bookedSeats = Integer.parseInt(resultJson.getString(bookedCountKey));
                                currentSeat.setRetryCount(bookedSeats);
                                org.json.JSONArray pickupArray = resultJson.getJSONArray("PPS");
                                org.json.JSONArray dropArray = resultJson.getJSONArray("DPS");
                                org.json.JSONArray seatArray = resultJson.getJSONArray("SEATS");
                                // A non-numeric field makes parseInt or parseDouble throw. That
                                // lands in the catch: the progress indicator is dismissed, the
                                // callback is skipped, and seats added so far are cleared.
                                for (int j = 0; j < seatArray.length(); j++) {
                                    org.json.JSONObject seatObject = seatArray.getJSONObject(j);
                                    pickupPointId = seatObject.getString(pickupIdKey);
                                    pickupName = seatObject.getString(pickupNameKey);
                                    seatNumber = seatObject.getString(seatIdKey);
                                    boardingTime = seatObject.getString(seatFareKey);
                                    seatRowKey = seatObject.getString(seatTypeKey);
                                    seatStatus = seatObject.getString(seatColumnKey);
                                    seatType = seatObject.getString(seatDeckKey);
                                    fare = seatObject.getString(seatWindowKey);
                                    upperDeckFlag = seatObject.getString(upperDeckKey);
                                    windowFlag = seatObject.getString(windowKey);

                                    currentSeat = new BusTicketInfo();
                                    // Values land in setters with unrelated names: pickupIdKey
                                    // feeds total seats, pickupNameKey available seats, seatIdKey
                                    // boarding point id, seatFareKey remarks, seatTypeKey origin
                                    // city, seatColumnKey destination city, seatWindowKey fare,
                                    // seatDeckKey drop point id, "H" arrival hour and "W" rating.
                                    // Code reading a BusTicketInfo must use this mapping.
                                    currentSeat.setTotalSeats(Integer.parseInt(pickupPointId));
                                    currentSeat.setAvailableSeats(Integer.parseInt(pickupName));
                                    currentSeat.setBoardingPointId(Integer.parseInt(seatNumber));
                                    currentSeat.setRemarks(boardingTime);
                                    currentSeat.setOriginCity(seatRowKey);
                                    currentSeat.setDestinationCity(seatStatus);
                                    currentSeat.setFareAmount(Double.parseDouble(fare));
                                    currentSeat.setDropPointId(Integer.parseInt(seatType));
                                    currentSeat.setArrivalHour(Integer.parseInt(upperDeckFlag));
                                    currentSeat.setRating(Integer.parseInt(windowFlag));
                                    // Packs three numbers into one: boarding point id 2, total
                                    // seats 3 and available seats 4 give 2000 + 30 + 4 = 2034,
                                    // stored as 2035. Different inputs are sure to give different
                                    // results only while all three are non-negative, the middle is
                                    // below 100 and the last below 10.
                                    int temp = (currentSeat.getBoardingPointId() * 1000) + (currentSeat.getTotalSeats() * 10) + currentSeat.getAvailableSeats();
                                    currentSeat.setDepartureHour(temp + 1);
                                    // The else-if chain sets at most one of the four flags,
                                    // comparing without case; any value other than "1", "-2",
                                    // "-3", "EMPTY" or "3" sets none.
                                    if (currentSeat.getOriginCity().equalsIgnoreCase("1")) {
                                        currentSeat.setAc(true);
                                    }
                                    else if (currentSeat.getOriginCity().equalsIgnoreCase("-2") || currentSeat.getOriginCity().equalsIgnoreCase("-3")) {
                                        currentSeat.setVolvo(true);
                                    } else if (currentSeat.getOriginCity().equalsIgnoreCase("EMPTY")) {
                                        currentSeat.setWifi(true);
                                    } else if (currentSeat.getOriginCity().equalsIgnoreCase("3")) {
                                        currentSeat.setPromo(true);
                                    }
                                    // upperDeckFound is a static flag that this class sets to true
                                    // and never resets, so one such seat keeps it true for later
                                    // layouts.
                                    if(currentSeat.getBoardingPointId() == 2){
                                        BasePage.upperDeckFound = true;
                                    }
                                    // An exact, case-sensitive match on the value read under
                                    // seatColumnKey.
                                    if (currentSeat.getDestinationCity().equals("2")){
                                        currentSeat.setSleeper(true);
                                    }
                                    seats.add(currentSeat);

                                }
                                // The placeholder is added first so that index 0 of pickupPoints
                                // is "Select".
                                currentPoint = new BoardingPoint();

                                currentPoint.setId("");
                                currentPoint.setName("Select");
                                currentPoint.setTime("");
                                currentPoint.setAddress("");
                                currentPoint.setLandmark("");
                                pickupPoints.add(currentPoint);
                                // Pickup entries are read with the drop-point key names, plus the
                                // fixed keys "POAD" and "POCN" for address and landmark. A missing
                                // key throws and leaves pickupPoints partly filled, because the
                                // catch clears only seats.
                                for (int j = 0; j < pickupArray.length(); j++) {
                                    org.json.JSONObject pickupObject = pickupArray.getJSONObject(j);
                                    dropPointName = pickupObject.getString(dropNameKey);
                                    dropPointLabel = pickupObject.getString(dropLabelKey);
                                    dropPointId = pickupObject.getString(dropIdKey);

                                    currentPoint = new BoardingPoint();

                                    currentPoint.setId(dropPointName);
                                    currentPoint.setName(dropPointLabel);
                                    currentPoint.setTime(dropPointId);
                                    currentPoint.setAddress(pickupObject.getString("POAD"));
                                    currentPoint.setLandmark(pickupObject.getString("POCN"));

                                    pickupPoints.add(currentPoint);
                                }
                                currentPoint = new BoardingPoint();

                                currentPoint.setId("");
                                currentPoint.setName("Select");
                                currentPoint.setTime("");
                                currentPoint.setAddress("");
                                currentPoint.setLandmark("");
                                dropPoints.add(currentPoint);
                                // Reuses i, declared before the seat loop and still 0 here; drop
                                // entries get only id, name and time, so their address and
                                // landmark stay unset.
                                while (i < dropArray.length()) {
                                    org.json.JSONObject dropObject = dropArray.getJSONObject(i);
                                    dropPointName = dropObject.getString(dropNameKey);
                                    dropPointLabel = dropObject.getString(dropLabelKey);
                                    dropPointId = dropObject.getString(dropIdKey);

                                    currentPoint = new BoardingPoint();

                                    currentPoint.setId(dropPointName);
                                    currentPoint.setName(dropPointLabel);
                                    currentPoint.setTime(dropPointId);

                                    dropPoints.add(currentPoint);
                                    i++;
                                }
                            } else {
                                String S_STMSG = responseJson.getString("STMSG");
                                StatusHandler.setStatusMessage(S_STMSG);
                            }

                            BasePage.dismissProgress();
                            // Runs for both status outcomes, after the progress indicator is
                            // dismissed.
                            callback.onLoaded(seats);

                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                            // Failures clear seats but not pickupPoints or dropPoints and show no
                            // alert, so the caller gets no notice.
                            seats.clear();
                            BasePage.dismissProgress();
                        } catch (Exception e) {
                            e.printStackTrace();
                            seats.clear();
                            BasePage.dismissProgress();
                        }

                    } else {
                        BasePage.dismissProgress();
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
                    return soapEnvelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };
            // With one retry, a timed-out layout request is posted a second time before the error
            // listener shows error 691.
            soapRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(soapRequest, "PrvBusRoute_Req");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before sendRouteRequest(): it sets the key, the BasePage for error messages, the
     * fresh lists and the BusTicketInfo that the response handler writes the seat counts to.
     * Readers still holding the old list objects keep the old contents.
     */
    public void start(String key) {
        this.accountKey = key;
        basePage = new BasePage();
        pickupPoints = new ArrayList<>();
        dropPoints = new ArrayList<>();
        seats = new ArrayList<>();

        BasePage.showProgress(context);
        currentSeat = new BusTicketInfo();
        sendRouteRequest();
    }

}
