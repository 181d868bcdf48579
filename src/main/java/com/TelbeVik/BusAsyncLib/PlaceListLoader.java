/*
 * Fetches a place list from the SOAP service, stores it in one of two local city tables and
 * reports the resulting status code to a callback. execute records the request type, creates the
 * page and database helper and may show progress. buildRequest then turns the type into a request
 * body and SOAP envelope, and sendSoapRequest queues a Volley POST whose listener parses the JSON
 * reply. TY_ request types fill the private city table and HRTC_ types fill the state city table.
 * requestType, page, dbHelper and soapEnvelope are set by these steps in turn, so execute has to
 * run first.
 */
package com.TelbeVik.BusAsyncLib;

import android.content.Context;
import android.util.Log;

import com.TelbeVik.R;
import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.ResultCallback2;
import com.norvalia.MrRequestBuilder;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;

public class PlaceListLoader {
    Context context;
    /**
     * idKey and nameKey are the JSON field names read for each entry's id and name. apiKey is sent
     * only by the two sync request types.
     */
    String idKey, nameKey, requestXml, placeId, placeName, soapEnvelope, requestType, apiKey;
    Boolean showProgress;

    BasePage page;
    org.json.JSONObject jsonRoot, response;
    String responseText = "";
    String statusCode = "";
    Object message;
    com.norvalia.HelperLib.DatabaseHelper dbHelper;
    com.norvalia.BeansLib.CityBean place;
    /**
     * Entries are only ever appended here, so they build up across execute calls on one instance.
     */
    ArrayList<com.norvalia.BeansLib.CityBean> places = new ArrayList<>();
    ResultCallback2 callback;

    public PlaceListLoader(Context context, ResultCallback2 callback, String idKey, String nameKey, Boolean showProgress, String apiKey) {
        this.context = context;
        this.callback = callback;
        this.idKey = idKey;
        this.nameKey = nameKey;
        this.showProgress = showProgress;
        this.apiKey = apiKey;
    }
    private void sendSoapRequest() throws Exception {
        try {
            String url = ApiConfig.getBaseUrl() +  "service.asmx";
            StringRequest sr = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {

                @Override
                public void onResponse(String result) {
                    Log.d("111",result.toString());
                    // Once a reply arrives, any other queued request carrying the same tag is
                    // cancelled.
                    AppController.getInstance().getRequestQueue().cancelAll("CityList_Req");
                    responseText = result;
                    if (responseText != null && !responseText.isEmpty()) {
                        try {
                            // The SOAP reply has JSON inside it, and only the text from the first
                            // '{' to the last '}' inclusive is parsed. For <r>{"MRRESP":{...}}</r>
                            // only the braced part is kept. A reply with no brace makes substring
                            // throw, which lands in the general catch.
                            jsonRoot = new org.json.JSONObject(responseText.substring(responseText.indexOf("{"), responseText.lastIndexOf("}") + 1));
                            //0 for success
                            response = jsonRoot.getJSONObject("MRRESP");
                            // STCODE is stored globally before it is checked, and the callback
                            // later reads it back from StatusHandler.
                            statusCode = response.getString("STCODE");
                            StatusHandler.setStatusCode(statusCode);

                            message = response.get("STMSG");
                            if (statusCode.equals("0")) {
                                // The table the reply fills (TY_ private, HRTC_ state) is cleared
                                // before any entry is parsed, so a parse failure from here on
                                // leaves it empty.
                                dbHelper.clearTable(requestType.startsWith("TY_") ? DatabaseHelper.privateCityTable : DatabaseHelper.stCityTable);

                                // STMSG may come as an array or as a single object, and both
                                // branches build identical beans from it.
                                if (message instanceof org.json.JSONArray) {
                                    //it's an array
                                    org.json.JSONArray array = response.getJSONArray("STMSG");
                                    for (int i = 0; i < array.length(); i++) {
                                        org.json.JSONObject placeObject = array.getJSONObject(i);

                                        placeId = placeObject.getString(idKey);
                                        placeName = placeObject.getString(nameKey);

                                        place = new com.norvalia.BeansLib.CityBean();
                                        // Integer.parseInt throws NumberFormatException on a
                                        // non-numeric id. That lands in the general catch after
                                        // the table has already been cleared.
                                        place.setCityId(Integer.parseInt(placeId));
                                        place.setCityName(placeName);
                                        place.setAutoNo(placeObject.getInt("ANO"));
                                        // Every newly loaded place starts as not a favourite.
                                        place.setIsFavourite(0);
                                        places.add(place);
                                    }

                                } else if (message instanceof org.json.JSONObject) {
                                    //it's an object
                                    org.json.JSONObject placeObject = response.getJSONObject("STMSG");

                                    placeId = placeObject.getString(idKey);
                                    placeName = placeObject.getString(nameKey);
                                    place = new com.norvalia.BeansLib.CityBean();
                                    place.setCityId(Integer.parseInt(placeId));
                                    place.setCityName(placeName);
                                    place.setAutoNo(placeObject.getInt("ANO"));
                                    place.setIsFavourite(0);
                                    places.add(place);
                                }
                            }
                            else {
                                // On a non-zero code the message text is stored for display and no
                                // entries are parsed.
                                StatusHandler.setStatusMessage(response.getString("STMSG"));
                            }


                            // The insert runs on success and failure alike. On failure, places
                            // holds only what earlier calls added. A type that matches neither
                            // pair inserts nothing.
                            if(requestType.equals("HRTC_GetPlaceList") || requestType.equals("HRTC_SyncPlaceList")) {
                                dbHelper.insertCities(DatabaseHelper.stCityTable, places);
                            }
                            else if(requestType.equals("TY_SyncPlaceList") || requestType.equals("TY_GetPlaceList")) {
                                dbHelper.insertCities(DatabaseHelper.privateCityTable, places);
                            }
                            // Progress is dismissed even when showProgress was false.
                            page.dismissProgress();
                            // The callback receives the stored status code, "0" on success, and
                            // can use it to tell whether the table was refreshed.
                            callback.onResult(StatusHandler.getStatusCode());

                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                            page.dismissProgress();
                            BasePage.showAlert(context, "111" + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        } catch (Exception e) {
                            e.printStackTrace();
                            page.dismissProgress();
                            BasePage.showAlert(context, "111" + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.e("111", "Error: " + error.getMessage());
                    page.dismissProgress();
                    BasePage.showAlert(context, page.getErrorMessage(context, "111", error), R.drawable.error);
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // soapEnvelope is read when Volley builds the body, so it must be set before
                    // the request is queued, which buildRequest does.
                    return soapEnvelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };
            //Making the request more than one
            sr.setRetryPolicy(new DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(sr, "CityList_Req");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * requestType is mapped to an action code in two steps: first string to number, then number to
     * builder call. Sync types use buildPidRequest with apiKey, and get types use
     * buildBasicActionRequest. A type that matches no case leaves requestXml as it was, which is
     * null on a fresh instance.
     */
    protected void buildRequest() {
        int choice = -1;
        switch (requestType) {
            case "HRTC_SyncPlaceList":
                choice = 0;
                break;
            case "HRTC_GetPlaceList":
                choice = 1;
                break;
            case "TY_GetPlaceList":
                choice = 2;
                break;
            case "TY_SyncPlaceList":
                choice = 3;
                break;
        }
        switch(choice) {
            case 0:
                requestXml = MrRequestBuilder.buildPidRequest("HSPL", apiKey);
                break;
            case 1:
                requestXml = MrRequestBuilder.buildBasicActionRequest("HGPL");
                break;
            case 2:
                requestXml = MrRequestBuilder.buildBasicActionRequest("TYGPL");
                break;
            case 3:
                requestXml = MrRequestBuilder.buildPidRequest("TYSPL", apiKey);
                break;
        }
        // The envelope carries the request type as well as the request body.
        soapEnvelope = BasePage.buildSoapEnvelope(requestXml, requestType);
        try {
            sendSoapRequest();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * requestType should be one of the four names buildRequest knows. A null value throws
     * NullPointerException at its string switch.
     */
    public void execute(String requestType) {
        this.requestType = requestType;
        page = new BasePage();
        dbHelper = new DatabaseHelper(context);

        // showProgress is a Boolean that is unboxed here, so a null value throws
        // NullPointerException.
        if(showProgress)
            BasePage.showProgress(context);
        buildRequest();
    }

}
