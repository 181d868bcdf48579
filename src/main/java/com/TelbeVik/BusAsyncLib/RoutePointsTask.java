/*
 * Fetches the pickup and drop points for one route and journey with a SOAP POST, and fills two
 * static BoardingPoint lists that each start with a "Select" placeholder. start stores the SOAP
 * action and creates BasePage. requestPointDetails then builds the request from the constructor's
 * route, city, date and time values and queues it under PD_Req. On STCODE "0" the callback reads
 * the PPS and DPS arrays from STMSG using caller-supplied field names. The listener then receives
 * the drop-point list, while the pickup list is reachable only through its static field.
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
import com.TelbeVik.BusBeans.BoardingPoint;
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
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class RoutePointsTask {

    private Context context;
    com.TelbeVik.BusInterfaces.OnSeatListLoaded listener;
    String soapAction, requestXml, requestBody;
    BasePage basePage;
    com.TelbeVik.BusBeans.BoardingPoint point;
    /**
     * Both lists are created when the class loads, and start does not clear them, so each
     * successful reply appends a placeholder and its points after whatever entries are already
     * present.
     */
    public static ArrayList<com.TelbeVik.BusBeans.BoardingPoint> pickupPoints = new ArrayList<>();
    public static ArrayList<com.TelbeVik.BusBeans.BoardingPoint> dropPoints = new ArrayList<>();
    String pointId, pointName, pointTime, routeId, fromCityId, toCityId, journeyDate, departureTime, arrivalTime;
    /**
     * Caller-supplied JSON field names, used for both pickup and drop items.
     */
    String idKey, nameKey, timeKey;
    String responseText = "";
    JSONObject rootJson, mrResponse;


    // Constructor
    public RoutePointsTask(Context context, com.TelbeVik.BusInterfaces.OnSeatListLoaded listener, String routeId, String fromCityId, String toCityId, String journeyDate, String departureTime, String arrivalTime, String idKey, String nameKey, String timeKey) {
        this.context = context;
        this.listener = listener;
        this.routeId = routeId;
        this.fromCityId = fromCityId;
        this.toCityId = toCityId;
        this.journeyDate = journeyDate;
        this.departureTime = departureTime;
        this.arrivalTime = arrivalTime;
        this.idKey = idKey;
        this.nameKey = nameKey;
        this.timeKey = timeKey;
    }

    /**
     * All six constructor values go into the request XML; the envelope is then built and the POST
     * is queued, with the results handled in the callbacks below.
     */
    protected void requestPointDetails() {
        requestXml = MrRequestBuilder.buildPickupDropPointsRequest(routeId, fromCityId, toCityId, journeyDate, departureTime, arrivalTime);
        // soapAction, set in start, is used only as the SOAP action of the envelope, not inside the
        // request XML.
        requestBody = BasePage.buildSoapEnvelope(requestXml, soapAction);

        try {

            String urlStr = ApiConfig.getBaseUrl() + "service.asmx";
			Request<String> stringRequest = new StringRequest(Request.Method.POST, urlStr,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
                            Log.d("531", response.toString());
                            // Other requests still queued under PD_Req are cancelled once this
                            // reply arrives.
                            AppController.getInstance().getRequestQueue().cancelAll("PD_Req");
                            responseText = response;

                            if (response != null && !response.isEmpty()) {
                                // The JSON is taken from the first '{' to the last '}'; a reply
                                // without braces makes substring throw into the general catch
                                // below.
                                try {
                                    //Parse the JSON object embedded in the response.
                                    rootJson = new JSONObject(responseText.substring(responseText.indexOf("{"), responseText.lastIndexOf("}") + 1));
                                    Log.d("jsonObject  group2", "" + rootJson);
                                    mrResponse = rootJson.getJSONObject("MRRESP");
                                    String statusCode = mrResponse.getString("STCODE");
                                    StatusHandler.setStatusCode(statusCode);
                                    if (statusCode.equals("0")) {

                                        // With status "0", STMSG must be an object holding both
                                        // PPS and DPS. Both arrays are read before the first add,
                                        // so if either is missing the JSONException leaves both
                                        // lists untouched.
                                        JSONObject stmsgObject = mrResponse.getJSONObject("STMSG");

                                        JSONArray pickUpPoints = stmsgObject.getJSONArray("PPS");
                                        JSONArray dropPoints = stmsgObject.getJSONArray("DPS");

                                        // The placeholder has an empty id and time and the name
                                        // "Select", so the real points start at index 1; e.g.
                                        // three pickup items produce a list of four.
                                        point = new BoardingPoint();
                                        point.setId("");
                                        point.setName("Select");
                                        point.setTime("");
                                        RoutePointsTask.pickupPoints.add(point);

                                        for (int i = 0; i < pickUpPoints.length(); i++) {
                                            JSONObject jsonItem = pickUpPoints.getJSONObject(i);
                                            // A missing key throws partway through the loop;
                                            // points already added stay in the static lists and
                                            // the listener is not called.
                                            pointId = jsonItem.getString(idKey);
                                            pointName = jsonItem.getString(nameKey);
                                            pointTime = jsonItem.getString(timeKey);
                                            point = new BoardingPoint();
                                            point.setId(pointId);
                                            point.setName(pointName);
                                            point.setTime(pointTime);
                                            RoutePointsTask.pickupPoints.add(point);
                                        }

                                        // The drop list gets the same kind of placeholder as the
                                        // pickup list before its own items.
                                        point = new BoardingPoint();
                                        point.setId("");
                                        point.setName("Select");
                                        point.setTime("");
                                        RoutePointsTask.dropPoints.add(point);

                                        for (int i = 0; i < dropPoints.length(); i++) {
                                            JSONObject jsonItem = dropPoints.getJSONObject(i);
                                            pointId = jsonItem.getString(idKey);
                                            pointName = jsonItem.getString(nameKey);
                                            pointTime = jsonItem.getString(timeKey);
                                            point = new BoardingPoint();
                                            point.setId(pointId);
                                            point.setName(pointName);
                                            point.setTime(pointTime);
                                            RoutePointsTask.dropPoints.add(point);
                                        }

                                    } else {
                                        StatusHandler.setStatusMessage(mrResponse.getString("STMSG"));
                                    }

                                    BasePage.dismissProgress();

                                    // dropPoints here is the static field, because the local
                                    // JSONArray of that name exists only inside the status branch;
                                    // for a non-zero STCODE the listener gets that list unchanged
                                    // by this reply.
                                    listener.onLoaded(dropPoints);
                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                    BasePage.dismissProgress();
                                    BasePage.showAlert(context,"531  " + context.getResources().getString(StringResourceIds.error_occured), BusModuleDrawables.error);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.dismissProgress();
                                    BasePage.showAlert(context,"531  " + context.getResources().getString(StringResourceIds.error_occured), BusModuleDrawables.error);
                                }
                            } else {
                                BasePage.dismissProgress();
                                BasePage.showAlert(context,"531  " + context.getResources().getString(StringResourceIds.error_occured), BusModuleDrawables.error);
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            VolleyLog.e("531", "Error: " + error.getMessage());
                            BasePage.dismissProgress();
                            // basePage is assigned only in start, so this depends on start having
                            // run first.
                            String errordesc = basePage.getErrorMessage(context, "531", error);
                            BasePage.showAlert(context, errordesc, BusModuleDrawables.error);
                        }
                    }
            ) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // The envelope is sent as bytes in the platform default charset.
                    return requestBody.getBytes();
                }


                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };
			// Uses the timeout from AppConstants and one retry, with multiplier 1.0.
			stringRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT, 1, 1.0f));
            // Added without first cancelling earlier PD_Req requests; the first reply to arrive
            // cancels the others.
            AppController.getInstance().addToRequestQueue(stringRequest, "PD_Req");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * soapAction must be stored before requestPointDetails builds the envelope; the BoardingPoint
     * created here is replaced in the callback before it is used.
     */
    public void start(String soapAction) {
        this.soapAction = soapAction;
        basePage = new BasePage();
        BasePage.showProgress(context);
        point = new BoardingPoint();
        requestPointDetails();

    }
}
