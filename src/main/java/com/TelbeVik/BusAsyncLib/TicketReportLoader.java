/*
 * Fetches a booking report for a date range from the SOAP service and passes the parsed rows to a
 * listener. execute records the report type, shows progress, replaces the static reportList and
 * calls fetchReport. fetchReport builds the date-range request, queues a Volley POST and parses
 * the reply in its listener. Each report entry becomes a BusFareInfo appended to reportList. Any
 * report request still pending is cancelled before a new one is queued, so only the newest reply
 * is delivered.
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
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;

public class TicketReportLoader {
    Context context;
    /**
     * ticketIdKey is chosen per reportType in fetchReport and stays null until then.
     */
    public String ticketIdKey, requestXml, soapEnvelope, reportType;

    BasePage page;
    org.json.JSONObject jsonRoot, response;
    public String responseText = "", tfKey = "TF", bdKey = "BD", bidKey = "BID", jdKey = "JD",
            fcKey = "FC", tcKey = "TC", stKey = "ST";
    Object message;
    /**
     * This is static, so all instances share it, and each execute discards the previous results.
     */
    public static ArrayList<com.TelbeVik.BusBeans.BusFareInfo> reportList;
    com.TelbeVik.BusBeans.BusFareInfo report;
    String fromDate, toDate;
    com.TelbeVik.BusInterfaces.OnStopListLoaded listener;

    public TicketReportLoader(Context context, com.TelbeVik.BusInterfaces.OnStopListLoaded listener, String fromDate, String toDate) {
        this.context = context;
        this.listener = listener;
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    protected void fetchReport() {
        // HRTC reports take the ticket id from TCKID and TY reports from PNR. Any other type
        // leaves requestXml and ticketIdKey unchanged.
        switch (reportType) {
            case "HRTC_BookReport":
                requestXml = com.norvalia.MrRequestBuilder.buildDateRangeRequest("HBR", fromDate, toDate);
                ticketIdKey = "TCKID";
                break;
            case "TY_BookReport":
                requestXml = com.norvalia.MrRequestBuilder.buildDateRangeRequest("TYBR", fromDate, toDate);
                ticketIdKey = "PNR";
                break;
        }

        soapEnvelope = BasePage.buildSoapEnvelope(requestXml, reportType);

        try {
            String url = ApiConfig.getBaseUrl() +  "service.asmx";
            StringRequest sr = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {

                @Override
                public void onResponse(String result) {
                    Log.d("911",result.toString());
                    AppController.getInstance().getRequestQueue().cancelAll("TicketReport_Req");
                    responseText = result;
                    if (responseText != null && !responseText.isEmpty()) {
                        try {
                            // Only the text from the first '{' to the last '}' of the SOAP reply
                            // is parsed. A reply with no brace throws into the general catch.
                            jsonRoot = new org.json.JSONObject(responseText.substring(responseText.indexOf("{"), responseText.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + jsonRoot);
                            //0 for success
                            response = jsonRoot.getJSONObject("MRRESP");
                            String statusCode = response.getString("STCODE");
                            StatusHandler.setStatusCode(statusCode);
                            if (statusCode.equals("0")) {
                                message = response.get("STMSG");

                                // STMSG may be an array or a single object. Any other value adds
                                // no rows, but the listener still runs.
                                if (message instanceof org.json.JSONArray) {
                                    //it's an array
                                    org.json.JSONArray array = response.getJSONArray("STMSG");
                                    for (int i = 0; i < array.length(); i++) {
                                        org.json.JSONObject reportObject = array.getJSONObject(i);
                                        //TCKID, BID, JD, BD, TF, FC, TC, ST
                                        report = new com.TelbeVik.BusBeans.BusFareInfo();
                                        report.setBaseFare(reportObject.getString(ticketIdKey));
                                        report.setTax(reportObject.getString(bidKey));
                                        report.setGst(reportObject.getString(jdKey));
                                        report.setNetFare(reportObject.getString(bdKey));
                                        report.setDiscount(reportObject.getString(tfKey));
                                        report.setConvenienceFee(reportObject.getString(fcKey));
                                        report.setCurrency(reportObject.getString(tcKey));
                                        report.setServiceCharge(reportObject.getString(stKey));

                                        reportList.add(report);
                                    }

                                } else if (message instanceof org.json.JSONObject) {
                                    //it's an object
                                    org.json.JSONObject reportObject = response.getJSONObject("STMSG");

                                    report = new com.TelbeVik.BusBeans.BusFareInfo();
                                    report.setBaseFare(reportObject.getString(ticketIdKey));
                                    report.setTax(reportObject.getString(bidKey));
                                    report.setGst(reportObject.getString(jdKey));
                                    report.setNetFare(reportObject.getString(bdKey));
                                    report.setDiscount(reportObject.getString(tfKey));
                                    report.setConvenienceFee(reportObject.getString(fcKey));
                                    report.setCurrency(reportObject.getString(tcKey));
                                    report.setServiceCharge(reportObject.getString(stKey));

                                    reportList.add(report);
                                }
                            }
                            else {
                                // On a non-zero code the message is stored and the list is
                                // delivered with no new rows.
                                StatusHandler.setStatusMessage(response.getString("STMSG"));
                            }
                            page.dismissProgress();
                            // The listener receives the static list itself, so a later execute
                            // replaces what other code sees through reportList.
                            listener.onLoaded(reportList);
                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                            page.dismissProgress();
                            BasePage.showAlert(context, "911" + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        } catch (Exception e) {
                            e.printStackTrace();
                            page.dismissProgress();
                            BasePage.showAlert(context, "911" + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    } else {
                        page.dismissProgress();
                        BasePage.showAlert(context, "911" + "  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.e("911", "Error: " + error.getMessage());
                    page.dismissProgress();
                    BasePage.showAlert(context, page.getErrorMessage(context, "911", error), R.drawable.error);
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // soapEnvelope is read at send time, and fetchReport sets it before the
                    // request is queued.
                    return soapEnvelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };
            //Making the request more than one
            sr.setRetryPolicy(new DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT, 1, 1.0f));
            // Cancelling first drops any earlier report request that has not yet delivered, so a
            // quick second execute produces only one reply.
            AppController.getInstance().getRequestQueue().cancelAll("TicketReport_Req");
            AppController.getInstance().addToRequestQueue(sr, "TicketReport_Req");

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * reportList is replaced before fetchReport runs, so rows from a previous run are not
     * delivered again.
     */
    public void execute(String reportType) {

        this.reportType = reportType;
        page = new BasePage();
        BasePage.showProgress(context);
        reportList = new ArrayList<>();
        fetchReport();
    }


}
