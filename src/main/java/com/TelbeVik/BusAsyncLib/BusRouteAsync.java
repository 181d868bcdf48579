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
import com.android.volley.m;
import com.android.volley.o;
import com.android.volley.u;

import java.util.ArrayList;

/**
 * Fetches one route's seat layout, pickup points and drop points, then hands the seat list to the
 * callback. Results go into static lists that every instance shares.
 */
public class BusRouteAsync {

    private Context context;
    BasePage basePage;
    OnBookingListLoaded callback;
    /**
     * This list is created once. Nothing here clears it, so seats from every successful response
     * pile up until a caller empties the list.
     */
    public static ArrayList<BusTicketInfo> seats = new ArrayList();
    String encryptedRequest;
    org.json.c resultJson, rootJson, responseJson;
    String requestBody;
    String accountKey;
    BusTicketInfo currentSeat;
    BoardingPoint currentPoint;
    public static String lastResponse;
    /**
     * These lists are null until start() creates them, and each start() call replaces them. The
     * response handler adds to them, so start() must run before any response arrives.
     */
    public static ArrayList<BoardingPoint> pickupPoints;
    public static ArrayList<BoardingPoint> dropPoints;

    private int totalSeats, bookedSeats;
    private String pickupPointId, pickupName, seatNumber, boardingTime, seatRowKey, seatStatus, seatType, fare, upperDeckFlag, windowFlag;
    /**
     * The deck and window flags are always read with the fixed keys "H" and "W". All other seat
     * fields use keys passed to the constructor.
     */
    private String upperDeckKey = "H", windowKey = "W", dropPointName, dropPointLabel, dropPointId;

    private String loginId, sessionId, fromCode, toCode, journeyDate;
    private String seatCountKey, bookedCountKey, pickupIdKey, pickupNameKey, seatFareKey, seatTypeKey;
    private String seatColumnKey, seatIdKey, seatDeckKey, seatWindowKey, dropNameKey, dropLabelKey, dropIdKey;

    public BusRouteAsync(Context context, OnBookingListLoaded callback, String loginId, String sessionId, String fromCode, String toCode,
                         String journeyDate, String seatCountKey, String bookedCountKey, String pickupIdKey, String pickupNameKey,
                         String seatFareKey, String seatTypeKey, String seatColumnKey, String seatIdKey, String seatDeckKey,
                         String seatWindowKey, String dropNameKey, String dropLabelKey, String dropIdKey) {
        this.context = context;
        this.callback = callback;
        this.loginId = loginId;
        this.sessionId = sessionId;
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
    public static void logLongMessage(String tag) {
        // A 9000-character message logs as 4000, 4000 and 1000 characters. A null message throws a
        // NullPointerException.
        if (tag.length() > 4000) {
            Log.d("", tag.substring(0, 4000));
            logLongMessage(tag.substring(4000));
        } else {

            Log.d("", tag);
        }
    }

    /**
     * Wraps the request in a SOAP envelope using accountKey, which only start() sets. Calling this
     * without start() builds the envelope with a null key.
     */
    protected void sendRouteRequest() {

        requestBody = MrRequestBuilder.buildLedgerBookingRequest(loginId, sessionId, fromCode, toCode, journeyDate);
        String soapEnvelope = BasePage.buildSoapEnvelope(requestBody, accountKey);
        encryptedRequest = soapEnvelope;
        try {
            String apiUrl = ApiConfig.getBaseUrl() + "service.asmx";
            // Volley method code 1 is POST.
            m<String> soapRequest = new com.android.volley.toolbox.m(1, apiUrl, new o.b<String>() {
                @Override
                public void b(String response) {
                    AppController.getInstance().getRequestQueue().d("PrvBusRoute_Req");
                    lastResponse = response;

                    // A null or empty response does nothing. The progress indicator stays up and
                    // the callback never fires.
                    if (response != null && !response.isEmpty()) {
                        logLongMessage(lastResponse);
                        try {
                            // Keeps only the text from the first '{' to the last '}', so any
                            // wrapper around the JSON is dropped. For example, "<r>{"A":1}</r>"
                            // becomes {"A":1}. If there is no '{', substring throws and the catch
                            // below handles it.
                            rootJson = new org.json.c(lastResponse.substring(lastResponse.indexOf("{"), lastResponse.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + rootJson);
                            responseJson = rootJson.f("MRRESP");
                            String S_STCODE = responseJson.h("STCODE");
                            StatusHandler.setStcode(S_STCODE);
                            logLongMessage(lastResponse);
                            // STCODE "0" is the only success code. Any other code stores STMSG as
                            // a plain string instead of parsing it as an array.
                            if (S_STCODE.equals("0")) {
                                org.json.a stmsgArray = responseJson.e("STMSG");
                                int i = 0;
                                // Only the first element of STMSG is read.
                                resultJson = stmsgArray.d(0);
                                totalSeats = Integer.parseInt(resultJson.h(seatCountKey));
                                // These totals go on the object start() created. This must happen
                                // before the loop, which replaces currentSeat with a new object
                                // for each seat.
                                currentSeat.setRefreshInterval(totalSeats);
                                bookedSeats = Integer.parseInt(resultJson.h(bookedCountKey));
                                currentSeat.setRetryCount(bookedSeats);
                                org.json.a pickupArray = resultJson.e("PPS");
                                org.json.a dropArray = resultJson.e("DPS");
                                org.json.a seatArray = resultJson.e("SEATS");
                                // A non-numeric field makes parseInt or parseDouble throw. That
                                // lands in the catch: the progress indicator stays up, the
                                // callback is skipped, and seats added so far stay in the list.
                                for (int j = 0; j < seatArray.i(); j++) {
                                    org.json.c seatObject = seatArray.d(j);
                                    pickupPointId = seatObject.h(pickupIdKey);
                                    pickupName = seatObject.h(pickupNameKey);
                                    seatNumber = seatObject.h(seatIdKey);
                                    boardingTime = seatObject.h(seatFareKey);
                                    seatRowKey = seatObject.h(seatTypeKey);
                                    seatStatus = seatObject.h(seatColumnKey);
                                    seatType = seatObject.h(seatDeckKey);
                                    fare = seatObject.h(seatWindowKey);
                                    upperDeckFlag = seatObject.h(upperDeckKey);
                                    windowFlag = seatObject.h(windowKey);

                                    currentSeat = new BusTicketInfo();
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
                                    // Example: boardingPointId 2, totalSeats 3, availableSeats 4
                                    // gives 2000 + 30 + 4 = 2034, stored as 2035.
                                    int temp = (currentSeat.getBoardingPointId() * 1000) + (currentSeat.getTotalSeats() * 10) + currentSeat.getAvailableSeats();
                                    currentSeat.setDepartureHour(temp + 1);
                                    // This is an else-if chain, so at most one of these flags is
                                    // set. Matching ignores case, so "empty" also matches "EMPTY".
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
                                    if(currentSeat.getBoardingPointId() == 2){
                                        // This sets a shared static flag. Nothing in this class
                                        // resets it.
                                        BasePage.debugFlag = true;
                                    }
                                    if (currentSeat.getDestinationCity().equals("2")){
                                        currentSeat.setSleeper(true);
                                    }
                                    seats.add(currentSeat);

                                }
                                // A blank "Select" entry goes at index 0 of both lists, so real
                                // points start at index 1.
                                currentPoint = new BoardingPoint();

                                currentPoint.setName("");
                                currentPoint.setLabel("Select");
                                currentPoint.setPointId("");
                                currentPoint.setAddress("");
                                currentPoint.setContact("");
                                pickupPoints.add(currentPoint);
                                // Pickup entries are read with the same drop* keys as drop
                                // entries. Only pickup entries also take POAD and POCN.
                                for (int j = 0; j < pickupArray.i(); j++) {
                                    org.json.c pickupObject = pickupArray.d(j);
                                    dropPointName = pickupObject.h(dropNameKey);
                                    dropPointLabel = pickupObject.h(dropLabelKey);
                                    dropPointId = pickupObject.h(dropIdKey);

                                    currentPoint = new BoardingPoint();

                                    currentPoint.setName(dropPointName);
                                    currentPoint.setLabel(dropPointLabel);
                                    currentPoint.setPointId(dropPointId);
                                    currentPoint.setAddress(pickupObject.h("POAD"));
                                    currentPoint.setContact(pickupObject.h("POCN"));

                                    pickupPoints.add(currentPoint);
                                }
                                currentPoint = new BoardingPoint();

                                currentPoint.setName("");
                                currentPoint.setLabel("Select");
                                currentPoint.setPointId("");
                                currentPoint.setAddress("");
                                currentPoint.setContact("");
                                dropPoints.add(currentPoint);
                                // i was set to 0 before the seat loop, and only this loop advances
                                // it.
                                while (i < dropArray.i()) {
                                    org.json.c dropObject = dropArray.d(i);
                                    dropPointName = dropObject.h(dropNameKey);
                                    dropPointLabel = dropObject.h(dropLabelKey);
                                    dropPointId = dropObject.h(dropIdKey);

                                    currentPoint = new BoardingPoint();

                                    currentPoint.setName(dropPointName);
                                    currentPoint.setLabel(dropPointLabel);
                                    currentPoint.setPointId(dropPointId);

                                    dropPoints.add(currentPoint);
                                    i++;
                                }
                            } else {
                                String S_STMSG = responseJson.h("STMSG");
                                StatusHandler.setStmsg(S_STMSG);
                            }

                            BasePage.dismissProgress();
                            // The callback runs for both success and failure codes. Callers must
                            // check the status saved in StatusHandler.
                            callback.onLoaded(seats);

                        } catch (org.json.b e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }, new o.a() {
                @Override
                public void a(com.android.volley.t error) {
                    // On a network error, the user sees an alert with code "691" and the callback
                    // never runs.
                    u.b("691", "Error: " + error.getMessage());
                    BasePage.dismissProgress();
                    BasePage.showAlert(context, basePage.getErrorMessage(context, "691", error), BusModuleDrawables.error);
                }
            }) {
                @Override
                public byte[] k() throws com.android.volley.a {
                    // The body is the SOAP envelope, encoded with the platform default charset.
                    return encryptedRequest.getBytes();
                }

                @Override
                public String l() {
                    // This is the SOAP 1.2 media type.
                    return "application/soap+xml";
                }
            };
            soapRequest.N(new com.android.volley.e(AppConstants.socketTimeout, 1, 1.0f));
            // BusBookingAsync queues its requests with the same tag.
            AppController.getInstance().addToRequestQueue(soapRequest, "PrvBusRoute_Req");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: the lists and currentSeat must exist before the request goes out, because the
     * response handler writes to them.
     */
    public void start(String key) {
        this.accountKey = key;
        basePage = new BasePage();
        pickupPoints = new ArrayList<>();
        dropPoints = new ArrayList<>();

        BasePage.showProgress(context);
        currentSeat = new BusTicketInfo();
        sendRouteRequest();
    }

}
