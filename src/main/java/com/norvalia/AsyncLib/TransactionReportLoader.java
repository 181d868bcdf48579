/*
 * Loads a transaction report from the SOAP endpoint and turns each returned record into a
 * ReportGroup holding one ReportItem, then passes the static groups list to a ReportListener. The
 * constructor stores the JSON key names to read, mostly into static fields, so the last loader
 * built decides the keys for all instances. loadReport sets the envelope key, resets groups, shows
 * progress and calls sendReportRequest, which queues a Volley POST tagged "TrnReport_Req". The
 * response handler parses STMSG as an array or a single object, picks an operator image and keeps
 * only records whose filter key equals filterValue; failures inside the listeners dismiss progress
 * and show an alert coded 641.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.MrRequestBuilder;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.ReportItem;
import com.norvalia.BeansLib.StatusHandler;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import com.TelbeVik.BusModuleDrawables;
import com.TelbeVik.StringResourceIds;

//Transaction Report

public class TransactionReportLoader {

    //returned values
    private static String responseText = "";
    /**
     * Static scratch values for the record being parsed; each record overwrites them.
     */
    private static String recordId, recordNumber, recordType, recordStatus, recordAmount, serviceCode, operatorCode, recordRemark, imageName;
    BasePage basePage;
    JSONObject responseJson, mrResponse;
    private Context context;
    com.norvalia.InterfaceLib.ReportListener callback;
    /**
     * Static result list shared by all instances and replaced by each loadReport; the listener
     * receives this list object.
     */
    public static ArrayList<com.norvalia.BeansLib.ReportGroup> groups;
    com.norvalia.BeansLib.ReportGroup group;
    private ReportItem item;
    /**
     * Static and replaced by a new list for every record, so each group owns its own one-element
     * list and this field ends up holding only the last record's list.
     */
    public static ArrayList<ReportItem> items;
    Object stMsg;

    //for creating request
    private static String requestXml, soapBody, reportKey;
    /**
     * JSON key names used to read each record; operatorKey is fixed to "OPRI", and the others come
     * from the constructor.
     */
    private static String firstKey, secondKeyName, thirdKey, fourthKey, fifthKey, sixthKey, sixthKeyName, seventhKey, eighthKey, filterValue, operatorKey = "OPRI";
    /**
     * Key whose value becomes the record status.
     */
    private static  String secondKey;


    /**
     * Stores the context, listener, JSON key names and filter value; no request is sent until
     * loadReport.
     */
    public TransactionReportLoader(Context context, com.norvalia.InterfaceLib.ReportListener callback, String requestType, String key, String SoapBody, String SoapMessage, String First_Key, String Second_KeyName, String Third_Key, String Fourth_Key, String Second_Key, String Fifth_Key, String Sixth_Key, String Seventh_Key, String Eighth_Key, String SixthKeyName, String Filter_Value){

        this.context=context;
        firstKey = First_Key;
        secondKeyName = Second_KeyName;
        thirdKey = Third_Key;
        fourthKey = Fourth_Key;
        secondKey = Second_Key;
        this.callback=callback;
        fifthKey = Fifth_Key;
        sixthKey = Sixth_Key;
        seventhKey = Seventh_Key;
        eighthKey = Eighth_Key;
        sixthKeyName = SixthKeyName;
        filterValue = Filter_Value;
    }

    protected void sendReportRequest(){
        //1.create request to send

        requestXml = MrRequestBuilder.buildLastRechargeQuery();

        // reportKey is the value given to loadReport, which must run first.
        soapBody = BasePage.buildSoapEnvelope(requestXml, reportKey);
        // Captured so this request keeps its body even if a later call changes the static soapBody
        // before Volley sends.
        final String bodyToSend = soapBody;

        try {

            //creating service url to send request and this is common for other web services as well.

            String apiurl = ApiConfig.getBaseUrl() + "service.asmx";

            //this snippet creating an object of StringRequest just like webservice creation
            final Request<String> strReq = new StringRequest(Request.Method.POST, apiurl, new Response.Listener<String>() {

                //this handles the response of the web service
                @Override
                public void onResponse(String response) {
                    Log.d("641", response);

                    //removing request from request queue
                    AppController.getInstance().getRequestQueue().cancelAll("TrnReport_Req");
                    // Stored in a static field, so it holds the latest reply across instances.
                    responseText = response;

                    //processing json object is response is not blank or null
                    if (!(responseText == null || responseText.isEmpty())) {
                        try {
                            // Text before the first '{' and after the last '}' is dropped, e.g.
                            // '<a>{"MRRESP":{}}</a>' becomes '{"MRRESP":{}}'; a reply without
                            // braces makes substring throw and ends in the 641 alert.
                            responseJson = new JSONObject(responseText.substring(responseText.indexOf("{"), responseText.lastIndexOf("}") + 1));

                            Log.d("jsonObject  group2", "" + responseJson);
                            mrResponse = responseJson.getJSONObject("MRRESP");

                            String status = mrResponse.getString("STCODE");
                            StatusHandler.setStatusCode(status);

                            // The runtime type of STMSG picks the branch: a JSONArray holds
                            // several records, a JSONObject one record, and anything else, such as
                            // plain text, is handled as the status message.
                            stMsg = mrResponse.get("STMSG");

                            // This branch does not check STCODE, unlike the single-object branch
                            // below.
                            if (stMsg instanceof JSONArray) {
                                JSONArray jsonArray = mrResponse.getJSONArray("STMSG");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // A fresh list for each record, so no two groups share an
                                    // items list.
                                    items = new ArrayList<>();
                                    JSONObject jsnobj = jsonArray.getJSONObject(i);
                                    // Each getString throws JSONException when its key is absent,
                                    // which aborts the whole reply with the 641 alert and skips
                                    // the listener, even if earlier records were already added to
                                    // groups.
                                    recordId = jsnobj.getString(firstKey);
                                    recordNumber = jsnobj.getString(secondKeyName);
                                    recordType = jsnobj.getString(thirdKey);
                                    recordAmount = jsnobj.getString(fourthKey);
                                    recordStatus = jsnobj.getString(secondKey);
                                    String recordDate = jsnobj.getString(sixthKey);
                                    serviceCode = jsnobj.getString(seventhKey);
                                    String recordServiceId = jsnobj.getString(eighthKey);
                                    operatorCode = jsnobj.getString(operatorKey);
                                    recordRemark = jsnobj.getString(sixthKeyName);

                                    // The drawable name is a prefix chosen by service code plus
                                    // the operator code: "1" gives "pr", "2" gives "d", "3" gives
                                    // "po", so service "2" with operator "15" becomes "d15". An
                                    // empty operator code or any other service code uses
                                    // "imagenotavailable".
                                    if (operatorCode.length() >= 1) {
                                        switch (serviceCode) {

                                            case "1":
                                                imageName = "pr" + operatorCode;
                                                break;

                                            case "2":
                                                imageName = "d" + operatorCode;
                                                break;

                                            case "3":
                                                imageName = "po" + operatorCode;
                                                break;
                                            default:
                                                imageName = "imagenotavailable";
                                                break;
                                        }
                                    } else {
                                        imageName = "imagenotavailable";
                                    }

                                    // getIdentifier returns 0 when no drawable has that name, and
                                    // 0 is then stored as the image resource.
                                    int imageresource = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());

                                    group = new com.norvalia.BeansLib.ReportGroup();
                                    item = new ReportItem();
                                    item.setTransactionNo(recordId);
                                    // The value read with secondKeyName is stored as the
                                    // transaction date.
                                    item.setTransactionDate(recordNumber);
                                    item.setRecordType(recordType);
                                    item.setAmount(recordAmount);
                                    item.setStatus(recordStatus);
                                    // OPRID, OPRI, RTDP, RTDR, SERTYPE and SERID are read by these
                                    // fixed names, not by the configured keys.
                                    item.setOperatorId(jsnobj.getString("OPRID"));
                                    item.setOperatorCode(jsnobj.getString("OPRI"));
                                    item.setImageResource(imageresource);
                                    item.setRtdp(jsnobj.getString("RTDP"));
                                    item.setRtdr(jsnobj.getString("RTDR"));
                                    item.setServiceType(jsnobj.getString("SERTYPE"));
                                    item.setServiceId(jsnobj.getString("SERID"));
                                    item.setRemarks(recordRemark);
                                    item.setFifthKeyValue(jsnobj.getString(fifthKey));
                                    // Only records whose getFilterKey() equals filterValue become
                                    // groups; the rest are parsed and dropped. getFilterKey() must
                                    // not return null here, or equals throws.
                                    if(item.getFilterKey().equals(filterValue)) {

                                        items.add(item);

                                        // The group copies status, amount, type and the fifthKey
                                        // value from the record and wraps the one-element items
                                        // list.
                                        group.setStatus(recordStatus);
                                        group.setAmount(recordAmount);
                                        group.setRecordType(recordType);
                                        group.setItems(items);
                                        group.setFifthKeyValue(jsnobj.getString(fifthKey));
                                        groups.add(group);
                                    }
                                }
                            } else if (stMsg instanceof JSONObject) {

                                // A single record is parsed only when STCODE is "0"; with any
                                // other status nothing is added and no status message is stored,
                                // yet the listener still receives groups.
                                if (status.equals("0")) {
                                    JSONObject jsnobj = mrResponse.getJSONObject("STMSG");
                                    items = new ArrayList<>();
                                    recordId = jsnobj.getString(firstKey);
                                    recordNumber = jsnobj.getString(secondKeyName);
                                    recordType = jsnobj.getString(thirdKey);
                                    recordAmount = jsnobj.getString(fourthKey);
                                    recordStatus = jsnobj.getString(secondKey);
                                    String recordDate = jsnobj.getString(sixthKey);
                                    serviceCode = jsnobj.getString(seventhKey);
                                    String recordServiceId = jsnobj.getString(eighthKey);
                                    operatorCode = jsnobj.getString(operatorKey);
                                    recordRemark = jsnobj.getString(sixthKeyName);

                                    if (operatorCode.length() >= 1) {
                                        switch (serviceCode) {
                                            case "1":
                                                imageName = "pr" + operatorCode;
                                                break;

                                            case "2":
                                                imageName = "d" + operatorCode;
                                                break;

                                            case "3":
                                                imageName = "po" + operatorCode;
                                                break;
                                            default:
                                                imageName = "imagenotavailable";
                                                break;
                                        }
                                    } else {
                                        imageName = "imagenotavailable";
                                    }

                                    // Same image mapping and filter as the array branch, applied
                                    // to the one record.
                                    int imageresource = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
                                    group = new com.norvalia.BeansLib.ReportGroup();
                                    item = new ReportItem();
                                    item.setTransactionNo(recordId);
                                    item.setTransactionDate(recordNumber);
                                    item.setRecordType(recordType);
                                    item.setAmount(recordAmount);
                                    item.setStatus(recordStatus);
                                    item.setImageResource(imageresource);
                                    item.setRtdp(jsnobj.getString("RTDP"));
                                    item.setRtdr(jsnobj.getString("RTDR"));
                                    item.setServiceType(jsnobj.getString("SERTYPE"));
                                    item.setServiceId(jsnobj.getString("SERID"));
                                    item.setRemarks(recordRemark);
                                    item.setOperatorCode(jsnobj.getString("OPRI"));
                                    item.setOperatorId(jsnobj.getString("OPRID"));
                                    item.setFifthKeyValue(jsnobj.getString(fifthKey));
                                    if(item.getFilterKey().equals(filterValue)) {

                                        items.add(item);
                                        group.setStatus(recordStatus);
                                        group.setAmount(recordAmount);
                                        group.setRecordType(recordType);
                                        group.setItems(items);
                                        group.setFifthKeyValue(jsnobj.getString(fifthKey));
                                        groups.add(group);
                                    }
                                }

                            } else {
                                // Reached when STMSG is neither an array nor an object; its text
                                // becomes the status message and groups stays empty.
                                StatusHandler.setStatusMessage(mrResponse.getString("STMSG"));
                            }


                            // Progress closes before the listener runs. groups may be empty, and
                            // StatusHandler holds the status code that separates success from an
                            // error status.
                            BasePage.dismissProgress();

                            callback.onReportLoaded(groups);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // JSON errors are also sent to Crashlytics; other exceptions are only
                            // printed.
                            Crashlytics.logException(e);
                            BasePage.dismissProgress();
                            BasePage.showAlert(context, "641  " + context.getResources().getString(StringResourceIds.error_occured),
                                    BusModuleDrawables.error);

                        } catch (Exception e) {
                            e.printStackTrace();

                            BasePage.dismissProgress();
                            BasePage.showAlert(context, "641  " + context.getResources().getString(StringResourceIds.error_occured),
                                    BusModuleDrawables.error);
                        }
                    } else {
                        BasePage.dismissProgress();
                        BasePage.showAlert(context, "641  " + context.getResources().getString(StringResourceIds.error_occured),
                                BusModuleDrawables.error);
                    }
                }
            },
                    //this class fires while error occurs in response from Web Service

                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            com.android.volley.VolleyLog.e( "641", "Error: " + error.getMessage());
                            Crashlytics.logException(error);
                            BasePage.dismissProgress();
                            // Network and server errors are turned into alert text by basePage,
                            // which loadReport creates.
                            BasePage.showAlert(context, basePage.getErrorMessage(context, "641", error), BusModuleDrawables.error);
                        }
                    }) {

                //its sending body for web service request to the server for response
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // The body captured above, encoded with the platform default charset.
                    return bodyToSend.getBytes();
                }

                //content type of request, its a soap web service so its application/soap+xml
                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            //set timeOut for request, if response not comes in mentioned time, it automatically firing error connection time out error

            strReq.setRetryPolicy(new DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT,
                    1, 1.0F));
            // Adding request to request queue, here request is added to the request queue by TAG so that all request associated with the same tag locates at one place,
            //so it can be removed even if response came in different request.

            AppController.getInstance().addToRequestQueue(strReq, "TrnReport_Req");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point: stores the static reportKey, creates basePage and a new groups list, shows
     * progress, then sends; calling it again discards the previous groups list.
     */
    public void loadReport(String reportKey){
        this.reportKey = reportKey;
        basePage = new BasePage();
        groups = new ArrayList<>();
        BasePage.showProgress(context);
        sendReportRequest();
    }
}
