/*
 * Screen that asks a server for UPI ATM transactions in a date range and lists them. The user
 * picks from and to dates and can also set a status, a transaction id and a customer mobile.
 * Submit checks the range through validateDateRange and then calls fetchUpiAtmReport. That method
 * wraps an XML request in a SOAP envelope, posts it, cuts the JSON out of the reply and refills
 * transactionItems, which showReport binds to the RecyclerView. The int date fields feed
 * validation, while the displayed date text is what the request actually sends.
 */
package com.beldetor.upiCollectDialog;

import android.app.DatePickerDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.StatusHandler;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.beldetor.BaseActivity;
import com.beldetor.R;
import com.beldetor.adapter.SearchableArrayAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

public class UPIATMReportActivity extends BaseActivity {

    Button submitButton;
    TextView fromDateView, toDateView;
    EditText transactionIdField, mobileNoField;
    Spinner statusSpinner;
    RecyclerView reportList;

    Calendar calendar;
    /**
     * Months are kept 1-based here (January = 1), while Calendar and DatePickerDialog use 0-based
     * months, so every hand-off adds or subtracts one.
     */
    int fromYear, fromMonth, fromDay;
    int toYear, toMonth, toDay;
    String todayText, fromDate, toDate;

    private DatePickerDialog fromDatePickerDialog, toDatePickerDialog;

    /**
     * The single list behind the report; it is cleared on every response and handed to a new
     * adapter in showReport.
     */
    ArrayList<TransactionItem> transactionItems = new ArrayList<>();

    /**
     * statusLabels and statusCodes are parallel arrays: spinner position i sends statusCodes[i],
     * so "Pending / Hold" at position 3 sends "4". Both must keep the same length and order.
     */
    String[] statusLabels = {"All", "Success", "Failed", "Pending / Hold", "Accepted"};
    String[] statusCodes = {"-1", "1", "2", "4", "0"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upiatmreport);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimaryApp)));
            // The title is wrapped in a font tag so it renders white.
            actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getString(R.string.novUpiCollectReport) + "</font>"));
        }

        submitButton = findViewById(R.id.btnSubmit);
        new HashMap<>();

        fromDateView = findViewById(R.id.setTrnFromdate);
        toDateView = findViewById(R.id.setTrnTodate);
        mobileNoField = findViewById(R.id.etMobNo);
        transactionIdField = findViewById(R.id.etTrnID);
        statusSpinner = findViewById(R.id.trn_status);
        reportList = findViewById(R.id.rvReport);

        calendar = Calendar.getInstance();
        fromYear = calendar.get(Calendar.YEAR);
        // Converts Calendar's 0-based month to the 1-based form used by the fields.
        fromMonth = calendar.get(Calendar.MONTH) + 1;
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);

        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;

        // Day and month are not zero-padded: day 5 of month 3 shows as "5/3/" followed by the
        // year, and this exact text becomes FDT and TDT in the request.
        todayText = fromDay + "/" + fromMonth + "/" + fromYear;
        fromDateView.setText(todayText);
        toDateView.setText(todayText);

        // The labels go in array order, which fetchUpiAtmReport relies on when it maps the
        // selected position to statusCodes.
        SearchableArrayAdapter statusAdapter = new SearchableArrayAdapter(
                this,
                R.layout.listview_raw,
                R.id.desc,
                new ArrayList<>(Arrays.asList(statusLabels))
        );
        statusSpinner.setAdapter(statusAdapter);

        fromDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is created on every click and opens on the last chosen from-date;
                // the month goes back to 0-based for the picker.
                fromDatePickerDialog = new DatePickerDialog(
                        UPIATMReportActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                fromDay = dayOfMonth;
                                // The picker reports 0-based months; they are stored 1-based.
                                fromMonth = monthOfYear + 1;
                                fromYear = year;
                                fromDateView.setText(fromDay + "/" + fromMonth + "/" + fromYear);
                            }
                        },
                        fromYear, fromMonth - 1, fromDay
                );
                fromDatePickerDialog.show();
            }
        });

        toDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the from picker: opens on the last chosen to-date and converts the month
                // both ways.
                toDatePickerDialog = new DatePickerDialog(
                        UPIATMReportActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                toDay = dayOfMonth;
                                toMonth = monthOfYear + 1;
                                toYear = year;
                                toDateView.setText(toDay + "/" + toMonth + "/" + toYear);
                            }
                        },
                        toYear, toMonth - 1, toDay
                );
                toDatePickerDialog.show();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onCreate fills both views with today's date and only the pickers change them, so
                // these checks trip only if the text is cleared elsewhere.
                if (fromDateView.getText().toString().isEmpty()) {
                    BasePage.showAlert(UPIATMReportActivity.this, getResources().getString(R.string.selectdate), R.drawable.error);
                    fromDateView.requestFocus();
                    return;
                }

                if (toDateView.getText().toString().isEmpty()) {
                    BasePage.showAlert(UPIATMReportActivity.this, getResources().getString(R.string.selectdate), R.drawable.error);
                    toDateView.requestFocus();
                    return;
                }

                fromDate = fromDateView.getText().toString();
                toDate = toDateView.getText().toString();

                // Each end is passed as month, year, day; if the result is false, nothing is
                // fetched.
                boolean validate = validateDateRange(
                        UPIATMReportActivity.this,
                        fromMonth, fromYear, fromDay,
                        toMonth, toYear, toDay,
                        "validatebothFromToDate"
                );

                if (validate) {
                    try {
                        fetchUpiAtmReport();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Exceptions that escape the fetch are reported to Crashlytics instead of
                        // crashing the click handler.
                        Crashlytics.logException(ex);
                    }
                }
            }
        });
    }

    private void fetchUpiAtmReport() {
        try {
            // When offline the method returns without showing progress, sending a request or
            // showing an alert.
            if (BasePage.isNetworkConnected(UPIATMReportActivity.this)) {
                BasePage.showProgress(UPIATMReportActivity.this);

                // Position 0 ("All") sends "-1".
                String selectedStatus = statusCodes[statusSpinner.getSelectedItemPosition()];

                // Only the two free-text fields pass through escapeXml; the dates come from
                // picker-built text and the status from the fixed table. The credentials come from
                // StatusHandler.
                String pdata = "<MRREQ>" +
                        "<REQTYPE>NPUATRP</REQTYPE>" +
                        "<MOBILENO>" + StatusHandler.getMobileNo() + "</MOBILENO>" +
                        "<SMSPWD>" + StatusHandler.getSmsPwd() + "</SMSPWD>" +
                        "<FDT>" + fromDateView.getText().toString().trim() + "</FDT>" +
                        "<TDT>" + toDateView.getText().toString().trim() + "</TDT>" +
                        "<ST>" + selectedStatus + "</ST>" +
                        "<TRNID>" + escapeXml(transactionIdField.getText().toString().trim()) + "</TRNID>" +
                        "<CMNO>" + escapeXml(mobileNoField.getText().toString().trim()) + "</CMNO>" +
                        "</MRREQ>";

                // The XML payload is wrapped in a SOAP envelope naming the service operation.
                String requestString = BasePage.buildSoapEnvelope(pdata, "NPP_UPIATMTransactionReport");

                ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(ApiConfig.getBaseUrl() + "AppService.asmx");

                requestBuilder.setContentType("application/soap+xml");
                // The envelope is sent as raw bytes with the SOAP 1.2 content type; getBytes uses
                // the platform default charset, which is UTF-8 on Android.
                requestBuilder.addByteBody(requestString.getBytes());
                // The tag lets AndroidNetworking cancel this request by name.
                requestBuilder.setTag("NPP_UPIATMTransactionReport");
                requestBuilder.setPriority(Priority.HIGH);

                // The listener updates views directly, so it relies on the library delivering
                // callbacks on the main thread.
                requestBuilder.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        reportList.setVisibility(View.GONE);
                        // An error code of 0 means no HTTP response arrived, so there is no body
                        // to log, only the detail.
                        if (anError.getErrorCode() != 0) {
                            Log.d("PayUMoneySDK Sample", "onError errorCode : " + anError.getErrorCode());
                            Log.d("PayUMoneySDK Sample", "onError errorBody : " + anError.getErrorBody());
                            Log.d("PayUMoneySDK Sample", "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            Log.d("PayUMoneySDK Sample", "onError errorDetail : " + anError.getErrorDetail());
                        }
                        // Progress is dismissed before the alert, so the alert is not hidden
                        // behind the spinner.
                        BasePage.dismissProgress();
                        BasePage.showAlert(
                                UPIATMReportActivity.this,
                                "OnError : " + getResources().getString(R.string.common_error),
                                R.drawable.error
                        );
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d("PayUMoneySDK Sample", response);

                        if (!response.isEmpty()) {
                            try {
                                // Progress is dismissed before parsing, so it also closes when
                                // parsing throws.
                                BasePage.dismissProgress();

                                // The JSON sits inside the SOAP XML; taking the text from the
                                // first "{" to the last "}" pulls out the whole object. With no
                                // brace, indexOf returns -1, substring throws, and the catch shows
                                // the common error.
                                int startIndex = response.indexOf("{");
                                int lastIndex = response.lastIndexOf("}");

                                JSONObject jsonObj = new JSONObject(response.substring(startIndex, lastIndex + 1));
                                Log.d("PayUMoneySDK Sample", "" + jsonObj);

                                JSONObject jsonObjResponse = jsonObj.getJSONObject("MRRESP");
                                // STCODE 0 means the query succeeded; any other value shows STMSG
                                // as an error.
                                int responseFlag = jsonObjResponse.getInt("STCODE");

                                // Cleared before the code is checked, so an error reply never
                                // leaves earlier rows in the list.
                                transactionItems.clear();

                                if (responseFlag == 0) {
                                    // STMSG is an array when there are several rows, a single
                                    // object for one row, or a plain value such as a message; each
                                    // shape is handled separately.
                                    Object currObject = jsonObjResponse.get("STMSG");

                                    if (currObject instanceof JSONArray) {
                                        JSONArray jsonArray = jsonObjResponse.getJSONArray("STMSG");

                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonOBJECTDetail = jsonArray.getJSONObject(i);

                                            // optString returns "" for a missing key, so an absent
                                            // field becomes an empty string instead of an
                                            // exception. The argument order has to match the
                                            // TransactionItem constructor.
                                            transactionItems.add(new TransactionItem(
                                                    jsonOBJECTDetail.optString("TID"),
                                                    jsonOBJECTDetail.optString("TD"),
                                                    jsonOBJECTDetail.optString("MID"),
                                                    jsonOBJECTDetail.optString("CUSTNO"),
                                                    jsonOBJECTDetail.optString("REFNO"),
                                                    jsonOBJECTDetail.optString("TXNID"),
                                                    jsonOBJECTDetail.optString("AMT"),
                                                    jsonOBJECTDetail.optString("STATUS"),
                                                    jsonOBJECTDetail.optString("STM"),
                                                    jsonOBJECTDetail.optString("TRTYPE"),
                                                    jsonOBJECTDetail.optString("UTR"),
                                                    jsonOBJECTDetail.optString("IP"),
                                                    jsonOBJECTDetail.optString("REM")
                                            ));
                                        }

                                    } else if (currObject instanceof JSONObject) {
                                        JSONObject jsonOBJDetail = jsonObjResponse.getJSONObject("STMSG");

                                        // Same thirteen fields in the same order as the array
                                        // branch.
                                        transactionItems.add(new TransactionItem(
                                                jsonOBJDetail.optString("TID"),
                                                jsonOBJDetail.optString("TD"),
                                                jsonOBJDetail.optString("MID"),
                                                jsonOBJDetail.optString("CUSTNO"),
                                                jsonOBJDetail.optString("REFNO"),
                                                jsonOBJDetail.optString("TXNID"),
                                                jsonOBJDetail.optString("AMT"),
                                                jsonOBJDetail.optString("STATUS"),
                                                jsonOBJDetail.optString("STM"),
                                                jsonOBJDetail.optString("TRTYPE"),
                                                jsonOBJDetail.optString("UTR"),
                                                jsonOBJDetail.optString("IP"),
                                                jsonOBJDetail.optString("REM")
                                        ));

                                    } else {
                                        // A plain STMSG value with STCODE 0 is shown as an error,
                                        // and since no items were added the list is hidden below.
                                        BasePage.showAlert(
                                                UPIATMReportActivity.this,
                                                jsonObjResponse.getString("STMSG"),
                                                R.drawable.error
                                        );
                                    }

                                    // The list is shown only when at least one row was parsed.
                                    if (!transactionItems.isEmpty()) {
                                        reportList.setVisibility(View.VISIBLE);
                                        showReport();
                                    } else {
                                        reportList.setVisibility(View.GONE);
                                    }

                                } else {
                                    // Hides any earlier report so a failed query does not leave
                                    // stale rows on screen.
                                    reportList.setVisibility(View.GONE);
                                    BasePage.showAlert(
                                            UPIATMReportActivity.this,
                                            jsonObjResponse.getString("STMSG"),
                                            R.drawable.error
                                    );
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any parse failure, including a missing MRRESP or STCODE, hides
                                // the list and shows the common error.
                                reportList.setVisibility(View.GONE);
                                BasePage.showAlert(
                                        UPIATMReportActivity.this,
                                        getResources().getString(R.string.common_error),
                                        R.drawable.error
                                );
                            }
                        } else {
                            reportList.setVisibility(View.GONE);
                            // An empty body still dismisses progress before the alert.
                            BasePage.dismissProgress();
                            BasePage.showAlert(
                                    UPIATMReportActivity.this,
                                    "API Response Is Empty",
                                    R.drawable.error
                            );
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void showReport() {
        // A new adapter is built on every call instead of updating the old one, so each response
        // fully replaces the rows.
        UpiReceiptAdapter adapter = new UpiReceiptAdapter(UPIATMReportActivity.this, transactionItems);

        reportList.setHasFixedSize(false);
        // Vertical scrolling is turned off in the layout manager, so the list itself never
        // scrolls; setHasFixedSize(false) lets it resize as its content changes.
        reportList.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        reportList.setAdapter(adapter);
    }

    // Escapes user-entered text before it is placed inside the request XML
    private static String escapeXml(String text) {
        // & is replaced first so the ampersands of the other entities are not escaped again: "a<b"
        // becomes "a&lt;b", not "a&amp;lt;b".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
