/*
 * Queries the server for complaint records, builds a ComplaintItem for each returned entry and
 * hands the list to a ListCallback. The constructor stores the query inputs and five JSON key
 * names. execute then sets the task type, shows a progress dialog and creates the result list, and
 * sendRequest builds the query, wraps it in a SOAP envelope and posts it under the tag
 * "CmpStatus_Req". The reply's MRRESP status code goes into StatusHandler. STMSG is read as an
 * array of records, a single record or a plain message, and that shape decides what the list
 * holds.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.util.Log;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.ComplaintItem;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.InterfaceLib.ListCallback;
import com.norvalia.MrRequestBuilder;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import com.TelbeVik.BusModuleDrawables;
import com.TelbeVik.StringResourceIds;

/**
 * Fetches complaint records for a user. The caller supplies the JSON key names for five fields,
 * while the reply key is fixed as "REPLY". Results collect in a per-call list, also published as
 * the static itemList, which execute replaces each call.
 */
public class ComplaintStatusRequest {

    private Context context;
    public static String requestXml;
    public static String encodedRequest;
    /**
     * Static, so each constructor call replaces the id and date that every instance sends.
     */
    public static String complaintId = "";
    public static String complaintDate = "";
    /**
     * fieldS to fieldW hold the same key names as idKey to statusKey below, but only the private
     * copies are read when parsing.
     */
    public static String fieldS;
    public static String fieldT;
    public static String fieldU;
    public static String fieldV;
    public static String fieldW;
    public static String responseText = "";
    /**
     * Hold the values read from the current record and are overwritten for each entry, so after
     * parsing they hold the last record's values.
     */
    public static String itemFieldJ, itemFieldK, itemFieldL, itemFieldM, itemFieldN, itemFieldP;
    /**
     * Every record must also carry this key; a record without it throws and aborts the whole
     * parse.
     */
    public static String replyKey = "REPLY";
    public static String requestType;
    public static ArrayList<ComplaintItem> itemList;
    BasePage basePage;
    ListCallback listener;
    /**
     * Raw STMSG value, kept so its JSON type can choose the parsing branch.
     */
    Object stMsgValue;
    JSONObject rootJson, mrResp;
    public ComplaintItem currentItem;
    private String idKey, dateKey, typeKey, messageKey, statusKey;
    /**
     * Refers to the same list object as itemList once execute runs; sendRequest only adds to it.
     */
    private ArrayList<ComplaintItem> results;

    /**
     * Besides the static copies, the five key names are stored per instance in idKey to statusKey,
     * and the reply parser uses those.
     */
    public ComplaintStatusRequest(Context context, String complaintId, String complaintDate, ListCallback listener, String fieldS, String fieldT, String fieldU, String fieldV, String fieldW) {
        this.context = context;
        ComplaintStatusRequest.complaintId = complaintId;
        ComplaintStatusRequest.complaintDate = complaintDate;
        ComplaintStatusRequest.fieldS = fieldS;
        ComplaintStatusRequest.fieldT = fieldT;
        ComplaintStatusRequest.fieldU = fieldU;
        ComplaintStatusRequest.fieldV = fieldV;
        ComplaintStatusRequest.fieldW = fieldW;
        this.listener = listener;
        idKey = fieldS; dateKey = fieldT; typeKey = fieldU; messageKey = fieldV; statusKey = fieldW;

    }

    /**
     * requestType is set by execute, which must run first so the envelope gets the task type.
     */
    protected void sendRequest() {
        // Replaced with a fresh item so currentItem carries no record from an earlier reply.
        currentItem = new ComplaintItem();

        // Only complaintId and complaintDate go into the query; the key names affect parsing
        // alone.
        requestXml = MrRequestBuilder.buildComplaintStatusQuery(complaintId, complaintDate);
        encodedRequest = BasePage.buildSoapEnvelope(requestXml, requestType);
        final String bodyToSend = encodedRequest;

        try {


            String endpoint = ApiConfig.getBaseUrl() + "service.asmx";
            StringRequest postRequest = new StringRequest(
                    Request.Method.POST, endpoint,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            Log.d("921", response);

                            // Cancels other queued requests under this tag, so older complaint
                            // queries still pending no longer deliver.
                            AppController.getInstance().getRequestQueue().cancelAll("CmpStatus_Req");
                            responseText = response;

                            if (response != null && !response.isEmpty()) {
                                try {

                                    // the JSON payload is wrapped inside the SOAP response
                                    String outXML = responseText.substring(responseText.indexOf("{"), responseText.lastIndexOf("}") + 1);

                                    // The substring above spans the first '{' through the last
                                    // '}'. A reply with no brace makes substring throw, which ends
                                    // in the 921 alert.
                                    rootJson = new JSONObject(outXML);
                                    Log.d("jsonObject  group2", rootJson + "");

                                    mrResp = rootJson.getJSONObject("MRRESP");

                                    // STCODE is required; if it is missing, an exception is thrown
                                    // before any record is read.
                                    String stCode = mrResp.getString("STCODE");
                                    StatusHandler.setStatusCode(stCode);

                                    stMsgValue = mrResp.get("STMSG");
                                    // Array branch: each element becomes one item, in order,
                                    // whatever the status code; for example, three elements give a
                                    // list of three.
                                    if (stMsgValue instanceof JSONArray) {
                                        JSONArray jsonMainArr = mrResp.getJSONArray("STMSG");

                                        for (int i = 0; i < jsonMainArr.length(); i++) {
                                            JSONObject getMenuObject = jsonMainArr.getJSONObject(i);

                                            // getString throws if a key is missing. One incomplete
                                            // record therefore stops the loop and no callback
                                            // runs, although records already added stay in
                                            // itemList.
                                            itemFieldJ = getMenuObject.getString(idKey);
                                            itemFieldK = getMenuObject.getString(dateKey);
                                            itemFieldL = getMenuObject.getString(typeKey);
                                            itemFieldM = getMenuObject.getString(messageKey);
                                            itemFieldN = getMenuObject.getString(statusKey);
                                            itemFieldP = getMenuObject.getString(replyKey);

                                            currentItem = new ComplaintItem();
                                            currentItem.setComplaintId(itemFieldJ);
                                            currentItem.setComplaintDate(itemFieldK);
                                            currentItem.setComplaintType(itemFieldL);
                                            currentItem.setComplaintMessage(itemFieldM);
                                            currentItem.setComplaintStatus(itemFieldN);
                                            currentItem.setReply(itemFieldP);

                                            // The result list must already exist; execute creates
                                            // it before sending.
                                            results.add(currentItem);
                                        }
                                    } else if (stMsgValue instanceof JSONObject) {
                                        // A single record is kept only when the status code is
                                        // "0". With any other code the list stays empty, but the
                                        // callback still runs.
                                        if (stCode.equals("0")) {
                                            JSONObject getMenuObject = mrResp.getJSONObject("STMSG");

                                            itemFieldJ = getMenuObject.getString(idKey);
                                            itemFieldK = getMenuObject.getString(dateKey);
                                            itemFieldL = getMenuObject.getString(typeKey);
                                            itemFieldM = getMenuObject.getString(messageKey);
                                            itemFieldN = getMenuObject.getString(statusKey);
                                            itemFieldP = getMenuObject.getString(replyKey);

                                            currentItem = new ComplaintItem();
                                            currentItem.setComplaintId(itemFieldJ);
                                            currentItem.setComplaintDate(itemFieldK);
                                            currentItem.setComplaintType(itemFieldL);
                                            currentItem.setComplaintMessage(itemFieldM);
                                            currentItem.setComplaintStatus(itemFieldN);
                                            currentItem.setReply(itemFieldP);

                                            results.add(currentItem);
                                        }
                                    } else {
                                        // Any other STMSG, such as a plain string, is stored as
                                        // the StatusHandler message, and the list passed on is
                                        // empty.
                                        String stMessage = mrResp.getString("STMSG");
                                        StatusHandler.setStatusMessage(stMessage);
                                    }
                                    // Reached from all three branches; the listener receives the
                                    // same list object as the static itemList.
                                    BasePage.dismissProgress();
                                    listener.onResult(results);

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    ex.printStackTrace();
                                    BasePage.dismissProgress();
                                    BasePage.showAlert(context,"921  " +
                                            context.getResources().getString(StringResourceIds.error_occured),
                                            BusModuleDrawables.error);
                                }
                            } else {
                                BasePage.dismissProgress();
                                BasePage.showAlert(context,"921  " +
                                        context.getResources().getString(StringResourceIds.error_occured),
                                        BusModuleDrawables.error);
                            }
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network and HTTP failures are logged to Crashlytics, and the alert
                            // text comes from BasePage.getErrorMessage with code 921, using the
                            // basePage set by execute.
                            VolleyLog.e("921", "Error: " + error.getMessage());
                            Crashlytics.logException(error);
                            BasePage.dismissProgress();

                            BasePage.showAlert(context,basePage.getErrorMessage(context,"921", error),
                                    BusModuleDrawables.error);
                        }
                    }
            ) {

                @Override
                public byte[] getBody() {
                    // Sends the envelope captured when the request was built, using the platform
                    // default charset.
                    return bodyToSend.getBytes();
                }

                @Override
                public String getBodyContentType() {

                    return "application/soap+xml";
                }
            };
            // Allows one retry, and Volley adds the current timeout to itself for that attempt
            // because the multiplier is 1.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT,
                    1, 1f));
            AppController.getInstance().addToRequestQueue(postRequest, "CmpStatus_Req");
        } catch (Exception e) {
            // Only failures while building or queuing land here. They are printed and sent to
            // Crashlytics, and the progress dialog stays shown.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * A fresh list is created on every call, so a list handed to an earlier callback keeps its
     * items and receives no more.
     */
    public void execute(String taskType) {
        requestType = taskType;
        basePage = new BasePage();
        BasePage.showProgress(context);
        itemList = new ArrayList<ComplaintItem>();
        results = itemList;
        sendRequest();
    }

}
