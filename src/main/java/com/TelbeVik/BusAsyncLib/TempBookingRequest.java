/*
 * Sends one booking request to the server and hands the parsed reply to a listener. A caller
 * builds the object with the trip fields, then calls startBooking. startBooking sets the mode, the
 * list and the BasePage, shows progress and calls sendBookingRequest, which builds request XML,
 * wraps it in a SOAP envelope and queues a Volley POST. The response listener cuts JSON out of the
 * reply, records STCODE, fills bookingList on code "0" and calls callback.onLoaded; every failure
 * path dismisses progress and shows an alert instead. Most request and result fields are static,
 * so all instances share them.
 */
package com.TelbeVik.BusAsyncLib;

import android.content.Context;
import android.util.Log;

import com.TelbeVik.BusBeans.BusSessionInfo;
import com.TelbeVik.BusInterfaces.OnTicketListLoaded;
import com.TelbeVik.BusModuleDrawables;
import com.TelbeVik.StringResourceIds;
import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.MrRequestBuilder;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class TempBookingRequest {

  /**
   * Gets bookingList once a reply parses, for status "0" and for any other code alike.
   */
  OnTicketListLoaded callback;
  private Context context;

  /**
   * Static although the constructor sets them through this, so each new instance replaces the
   * values every earlier instance would send.
   */
  public static String userId;
  public static String fromCity;
  public static String toCity;
  public static String travelDate;
  public static String busId;
  public static String boardingPoint;
  public static String dropPoint;
  public static String seatNumbers;
  public static String operatorId;
  public static String agentCode;
  public static String sessionKey;

  /**
   * Set by startBooking; without that call it is null, so a "0" reply fails at add and ends in the
   * generic catch's alert.
   */
  public ArrayList<BusSessionInfo> bookingList;
  public BusSessionInfo bookingInfo;

  public static String responseBody = "";
  BasePage basePage;
  JSONObject jsonResponse, responseRoot;
  public static String bookingMode;

  /**
   * getBody reads soapEnvelope when Volley sends, not when the request is built, so a later build
   * by any instance changes the body of a request still queued.
   */
  public static String soapEnvelope, requestXml;
  public static String tckId, fareAmount, discount, holdTimeout, bookingId;
  /**
   * Keys read from the STMSG object of a successful reply; a missing key makes getString throw
   * JSONException, which shows the alert.
   */
  public static String tckIdKey = "TCKID";
  public static String fareKey = "TFARE";
  public static String discountKey = "TDISC";
  public static String holdTimeoutKey = "HTO";
  public static String bookingIdKey = "BKID";

  public TempBookingRequest(Context context, OnTicketListLoaded callback,
                            String userId, String fromCity, String toCity, String travelDate,
                            String busId, String boardingPoint, String dropPoint, String seatNumbers,
                            String operatorId, String agentCode, String sessionKey) {
    this.context = context;
    this.callback = callback;
    this.userId = userId;
    this.fromCity = fromCity;
    this.toCity = toCity;
    this.travelDate = travelDate;
    this.busId = busId;
    this.boardingPoint = boardingPoint;
    this.dropPoint = dropPoint;
    this.seatNumbers = seatNumbers;
    this.operatorId = operatorId;
    this.agentCode = agentCode;
    this.sessionKey = sessionKey;
  }

  protected void sendBookingRequest() {
    requestXml = MrRequestBuilder.buildHoldTicketBookingRequest(
            userId, fromCity, toCity, travelDate,
            busId, boardingPoint, dropPoint, seatNumbers,
            operatorId, agentCode, sessionKey);

    soapEnvelope = BasePage.buildSoapEnvelope(requestXml, bookingMode);

    try {
      String BUS_MODULE_URL = ApiConfig.getBaseUrl() + "service.asmx";
      Request<String> stringRequest = new StringRequest(
              Request.Method.POST,
              BUS_MODULE_URL,
              new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                  Log.d("141", response.toString());

                  // Cancels anything still queued under TmpBook_Req, the tag this request is added
                  // with below.
                  AppController.getInstance().getRequestQueue().cancelAll("TmpBook_Req");
                  responseBody = response;

                  // A null or empty body skips parsing and the callback, and shows the error alert.
                  if (responseBody != null && !responseBody.isEmpty()) {
                    try {
                      // Keeps the text from the first { to the last } inclusive, so a reply like
                      // <x>{"MRRESP":{...}}</x> parses as just the JSON; with no { the index is
                      // -1, substring throws, and the generic catch shows the alert.
                      jsonResponse = new JSONObject(responseBody.substring(responseBody.indexOf("{"), responseBody.lastIndexOf("}") + 1));

                      Log.d("jsonObject  group2", "" + jsonResponse);

                      responseRoot = jsonResponse.getJSONObject("MRRESP");
                      String statusCode = responseRoot.getString("STCODE");
                      // The code is stored before branching, so it is recorded even when reading
                      // STMSG fails afterwards.
                      StatusHandler.setStatusCode(statusCode);

                      if (statusCode.equals("0")) {
                        JSONObject msgObj = responseRoot.getJSONObject("STMSG");
                        tckId = msgObj.getString(tckIdKey);
                        fareAmount = msgObj.getString(fareKey);
                        discount = msgObj.getString(discountKey);
                        holdTimeout = msgObj.getString(holdTimeoutKey);
                        bookingId = msgObj.getString(bookingIdKey);

                        // BusSessionInfo keeps its fields static, so these setters overwrite
                        // shared values: ticket id into the session key, fare into the api token,
                        // discount into the user id, hold timeout into the device id, booking id
                        // into the agent code.
                        bookingInfo = new BusSessionInfo();
                        bookingInfo.setSessionKey(tckId);
                        bookingInfo.setApiToken(fareAmount);
                        bookingInfo.setUserId(discount);
                        bookingInfo.setDeviceId(holdTimeout);
                        bookingInfo.setAgentCode(bookingId);
                        bookingList.add(bookingInfo);
                      } else {
                        // On a non-zero code STMSG is read as a plain string, and the callback
                        // still runs with the list left empty.
                        StatusHandler.setStatusMessage(responseRoot.getString("STMSG"));
                      }

                      BasePage.dismissProgress();
                      callback.onLoaded(bookingList);
                    } catch (JSONException e) {
                      e.printStackTrace();
                      BasePage.dismissProgress();
                      BasePage.showAlert(context, "141  " + context.getResources().getString(StringResourceIds.error_occured),
                              BusModuleDrawables.error);
                    } catch (Exception e) {
                      e.printStackTrace();
                      BasePage.dismissProgress();
                      BasePage.showAlert(context, "141  " + context.getResources().getString(StringResourceIds.error_occured),
                              BusModuleDrawables.error);
                    }
                  } else {
                    BasePage.dismissProgress();
                    BasePage.showAlert(context, "141  " + context.getResources().getString(StringResourceIds.error_occured),
                            BusModuleDrawables.error);
                  }
                }
              },
              new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                  VolleyLog.e("141", "Error: " + error.getMessage());
                  BasePage.dismissProgress();
                  // Needs basePage from startBooking; the text shown is built by BasePage from
                  // this VolleyError.
                  String errorMsg = basePage.getErrorMessage(context, "141", error);
                  BasePage.showAlert(context, errorMsg, BusModuleDrawables.error);
                }
              }
      ) {
        @Override
        public byte[] getBody() throws AuthFailureError {
          return soapEnvelope.getBytes();
        }

        @Override
        public String getBodyContentType() {
          return "application/soap+xml";
        }
      };

      // No retry: a resent hold request could hold the seats twice.
      stringRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT, 0, 1.0f));
      AppController.getInstance().addToRequestQueue(stringRequest, "TmpBook_Req");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Starts each booking with a fresh empty bookingList and shows progress before sending; every
   * listener path dismisses that progress.
   */
  public void startBooking(String mode) {
    bookingMode = mode;
    new DatabaseHelper(context);
    basePage = new BasePage();
    bookingList = new ArrayList<>();
    BasePage.showProgress(context);
    sendBookingRequest();
  }
}
