/*
 * Shows a transaction report fetched from a SOAP web service for a date range and a status.
 * onCreate sets the range to today and calls fetchReport. The floating button opens a filter
 * dialog, whose date picker writes the range through onDateSet and whose button sends the same
 * request with the status chosen in the spinner. Both request paths share the static date fields,
 * stdate, eddate, selectedStatusId and the static transactions list. Each success clears and
 * refills that list and binds a new MatmReportAdapter to it.
 */
package com.beldetor;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.StatusHandler;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.beldetor.adapter.SearchableArrayAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

/**
 * Receives the chosen range through onDateSet, and the picker is only opened from inside the
 * filter dialog.
 */
public class MATMReport extends BaseActivity implements DatePickerDialog.OnDateSetListener {
    /**
     * The six date parts are static, so every instance shares them within the process. Months are
     * stored 1-based, as they appear in the request.
     */
    static int toYear;
    static int toMonth;
    static int toDay;
    static int fromYear;
    static int fromMonth;
    static int fromDay;
    private TextView dateRangeText;
    /**
     * Filled by both request paths, and the adapter is built on this same list. onCreate and
     * showFilterDialog each replace it with a new empty list.
     */
    public static ArrayList<StringHolder> transactions;
    /**
     * Sent as FDT and TDT in day/month/year form with no zero padding, so day 7 of month 3 gives
     * "7/3/" followed by the year.
     */
    String stdate, eddate;
    /**
     * Stays -1 until the filter dialog's button maps a spinner position into it.
     */
    int selectedStatusId = -1;
    private RecyclerView recyclerView;
    Spinner statusSpinner;
    /**
     * Pairs each status label with a code string. The codes match what the report button's switch
     * derives from the spinner position.
     */
    HashMap<String, String> statusMap;
    Button reportButton;
    FloatingActionButton filterButton;
    /**
     * Captured once in onCreate, so the date picker always opens on that day, not on a range
     * chosen earlier.
     */
    Calendar calendar;

    /**
     * Requests the report for the current stdate, eddate and selectedStatusId. On the first call
     * selectedStatusId is still its initial -1, so STATUS -1 (all) is sent.
     */
    public void fetchReport() {
        try {
            // When offline, an alert is shown and the method returns before the progress indicator
            // appears, so nothing needs dismissing.
            if (!BasePage.isNetworkConnected(this)) {
                BasePage.showAlert(MATMReport.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }

            BasePage.showProgress(this);
            // The request XML carries the StatusHandler getMobileNo and getSmsPwd values, the
            // trimmed date strings and the status code. buildSoapEnvelope then wraps it for the
            // MG_MATMReport operation.
            String strsoapreq = "<MRREQ><REQTYPE>MGMER</REQTYPE><MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD><SERSMSCODE></SERSMSCODE><FDT>" + stdate.trim() + "</FDT><TDT>" + eddate.trim() + "</TDT><STATUS>" + selectedStatusId + "</STATUS><CN></CN></MRREQ>";
            strsoapreq = BasePage.buildSoapEnvelope(strsoapreq, "MG_MATMReport");

            com.androidnetworking.common.ANRequest.PostRequestBuilder anLoad = AndroidNetworking.post("https://www.rechargeservice.example/mRechargeWSA/OtherService.asmx");

            anLoad.setContentType("application/soap+xml");
            // getBytes encodes the envelope with the platform default charset.
            anLoad.addByteBody(strsoapreq.getBytes());
            anLoad.setPriority(Priority.HIGH);
            // The tag marks this request with the operation name inside the networking library,
            // for example so it can be cancelled by tag.
            anLoad.setTag("MG_MATMReport");
            anLoad.build().getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String response) {
                    if (!response.isEmpty()) {
                        try {
                            // The JSON is cut out of the SOAP reply from the first '{' to the last
                            // '}', both included. A reply with no braces makes substring(-1, 0)
                            // throw, which the catch below turns into a printed stack trace.
                            String result = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            JSONObject jstResult = new JSONObject(result);
                            JSONObject dataObject = jstResult.getJSONObject("MRRESP");

                            // STCODE 0 means the report came back. Any other code shows STMSG as
                            // the error text.
                            int errCode = dataObject.getInt("STCODE");

                            if (errCode == 0) {
                                // Cleared before refilling so rows from an earlier request do not
                                // pile up.
                                if (transactions.size() > 0)
                                    transactions.clear();

                                // STMSG holds either an array of rows or a single row
                                Object sdobjString = dataObject.get("STMSG");
                                // An array yields one row per element, possibly none, while a
                                // single object always yields exactly one row.
                                if (sdobjString instanceof JSONArray) {
                                    JSONArray arr = dataObject.getJSONArray("STMSG");
                                    for (int i = 0; i < arr.length(); i++) {
                                        JSONObject jsonObject = arr.getJSONObject(i);
                                        StringHolder sHolder = new StringHolder();

                                        // The setter numbers do not follow the field order: MODE
                                        // goes to text11, MIN to text12, and DP and DR to text7
                                        // and text8. The row adapter reads these same slots.
                                        sHolder.setText1(jsonObject.getString("TRNNO"));
                                        sHolder.setText2(jsonObject.getString("TRNDATE"));
                                        sHolder.setText11(jsonObject.getString("MODE"));
                                        sHolder.setText3(jsonObject.getString("RRN"));
                                        sHolder.setText4(jsonObject.getString("MCN"));
                                        sHolder.setText12(jsonObject.getString("MIN"));
                                        sHolder.setText5(jsonObject.getString("MABBAL"));
                                        sHolder.setText6(jsonObject.getString("AMT"));
                                        sHolder.setText9(jsonObject.getString("STATUSTEXT"));
                                        sHolder.setText10(jsonObject.getString("STATUSMSG"));
                                        sHolder.setText7(jsonObject.getString("DP"));
                                        sHolder.setText8(jsonObject.getString("DR"));

                                        transactions.add(sHolder);
                                    }
                                } else {
                                    // Any STMSG that is not an array must be an object here, or
                                    // getJSONObject throws and the catch below handles it.
                                    JSONObject jsonObject = dataObject.getJSONObject("STMSG");

                                    StringHolder sHolder = new StringHolder();

                                    sHolder.setText1(jsonObject.getString("TRNNO"));
                                    sHolder.setText2(jsonObject.getString("TRNDATE"));
                                    sHolder.setText11(jsonObject.getString("MODE"));
                                    sHolder.setText3(jsonObject.getString("RRN"));
                                    sHolder.setText4(jsonObject.getString("MCN"));
                                    sHolder.setText12(jsonObject.getString("MIN"));
                                    sHolder.setText5(jsonObject.getString("MABBAL"));
                                    sHolder.setText6(jsonObject.getString("AMT"));
                                    sHolder.setText9(jsonObject.getString("STATUSTEXT"));
                                    sHolder.setText10(jsonObject.getString("STATUSMSG"));
                                    sHolder.setText7(jsonObject.getString("DP"));
                                    sHolder.setText8(jsonObject.getString("DR"));

                                    transactions.add(sHolder);
                                }
                                // Only an empty STMSG array reaches the else branch, which hides
                                // the list.
                                if (transactions.size() > 0) {
                                    // A new adapter and layout manager are attached on every
                                    // successful response.
                                    MatmReportAdapter adapter = new MatmReportAdapter(MATMReport.this, transactions, R.layout.matm_report_row);
                                    LinearLayoutManager layoutManager = new LinearLayoutManager(MATMReport.this);
                                    recyclerView.setLayoutManager(layoutManager);
                                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                                    recyclerView.setAdapter(adapter);
                                } else {
                                    recyclerView.setVisibility(View.GONE);
                                }
                            } else {
                                // On failure, STMSG is read as plain text rather than as rows.
                                String sStatusMsg = dataObject.getString("STMSG");
                                BasePage.showAlert(MATMReport.this, sStatusMsg, R.drawable.error);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.dismissProgress();
                        }
                    } else {
                        // An empty body shows a fixed alert, and the progress indicator is
                        // dismissed just below on every path.
                        BasePage.showAlert(MATMReport.this, "Data Parsing Error", R.drawable.error);
                    }
                    // Reached after success, after a status failure and after a caught exception
                    // alike.
                    BasePage.dismissProgress();
                }

                @Override
                public void onError(ANError error) {
                    // A network error only hides the progress indicator: no message is shown and
                    // the list keeps its earlier rows.
                    BasePage.dismissProgress();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds a new dialog on each call. It rebinds dateRangeText, statusSpinner and reportButton
     * to that dialog's views and replaces transactions with an empty list.
     */
    void showFilterDialog() {
        final Dialog myDialog = new Dialog(this, R.style.DialogSlideAnim);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // requireNonNull makes a missing window fail at once with a NullPointerException. Both
            // branches set a transparent background.
            Objects.requireNonNull(myDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Must run before setContentView, because Android rejects a window feature requested after
        // content has been added.
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.aepsreport);
        myDialog.setCancelable(true);

        dateRangeText = (TextView) myDialog.findViewById(R.id.txt_setdate);
        statusSpinner = (Spinner) myDialog.findViewById(R.id.aeps_Status);
        reportButton = (Button) myDialog.findViewById(R.id.btn_aepsreport);

        transactions = new ArrayList<>();

        new androidx.collection.ArrayMap<>();
        // Labels and codes are parallel arrays, so index i of one pairs with index i of the other.
        // Both must keep the same length and order.
        String Reportype[] = {"All Status", "Pending", "Success", "Reversed", "Failed", "Hold"};
        String values[] = {"-1", "0", "1", "2", "3", "4"};

        ArrayList arrayList = new ArrayList(Arrays.asList(Reportype));
        statusMap = new HashMap<>();
        for (int i = 0; i < Reportype.length; i++) {
            statusMap.put(Reportype[i], values[i]);
        }

        // The spinner lists the labels in array order, so its positions are the same indices used
        // by the switch below.
        SearchableArrayAdapter adapter = new SearchableArrayAdapter(this, R.layout.listview_raw, R.id.desc, arrayList);
        statusSpinner.setAdapter(adapter);

        dateRangeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on the day held in calendar and hands the chosen start and end
                // back through onDateSet.
                DatePickerDialog datePickerDialog =
                        DatePickerDialog.newInstance(MATMReport.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.setAutoHighlight(true);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    datePickerDialog.setAllowEnterTransitionOverlap(true);
                    datePickerDialog.setAllowReturnTransitionOverlap(true);
                }

                datePickerDialog.show(getFragmentManager(), "Datepickerdialog");

            }
        });

        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getSelectedItemPosition returns -1 (AdapterView.INVALID_POSITION) only when
                // nothing is selected, for example when the adapter is empty.
                if (statusSpinner.getSelectedItemPosition() < 0) {
                    BasePage.showAlert(MATMReport.this, getResources().getString(R.string.plsselectstatusoption), R.drawable.error);
                    statusSpinner.requestFocus();
                    return;
                }

                // Rebuilt from the static fields, which hold today's date from onCreate or the
                // last range set in onDateSet.
                stdate = fromDay + "/" + fromMonth
                        + "/" + fromYear;
                eddate = toDay + "/" + toMonth
                        + "/" + toYear;

                // Map the spinner position to the service's status code
                selectedStatusId = statusSpinner.getSelectedItemPosition();
                // Positions 1 to 5 are shifted down by one, for example Reversed at position 3
                // sends 2. Position 0 or anything else sends -1.
                switch (selectedStatusId) {
                    case 1:
                        selectedStatusId = 0;
                        break;
                    case 2:
                        selectedStatusId = 1;
                        break;
                    case 3:
                        selectedStatusId = 2;
                        break;
                    case 4:
                        selectedStatusId = 3;
                        break;
                    case 5:
                        selectedStatusId = 4;
                        break;
                    default:
                        selectedStatusId = -1;
                }

                // Sends the same request as fetchReport, but this handler also closes or re-shows
                // the dialog depending on the outcome.
                try {
                    if (!BasePage.isNetworkConnected(MATMReport.this)) {
                        BasePage.showAlert(MATMReport.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        return;
                    }

                    BasePage.showProgress(MATMReport.this);

                    String strsoapreq = "<MRREQ><REQTYPE>MGMER</REQTYPE><MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD><SERSMSCODE></SERSMSCODE><FDT>" + stdate.trim() + "</FDT><TDT>" + eddate.trim() + "</TDT><STATUS>" + selectedStatusId + "</STATUS><CN></CN></MRREQ>";
                    strsoapreq = BasePage.buildSoapEnvelope(strsoapreq, "MG_MATMReport");

                    com.androidnetworking.common.ANRequest.PostRequestBuilder anLoad = AndroidNetworking.post("https://www.rechargeservice.example/mRechargeWSA/OtherService.asmx");

                    anLoad.setContentType("application/soap+xml");
                    anLoad.addByteBody(strsoapreq.getBytes());
                    anLoad.setPriority(Priority.HIGH);
                    anLoad.setTag("MG_MATMReport");
                    anLoad.build().getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    String result = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jstResult = new JSONObject(result);
                                    JSONObject dataObject = jstResult.getJSONObject("MRRESP");

                                    int errCode = dataObject.getInt("STCODE");

                                    if (errCode == 0) {
                                        if (transactions.size() > 0)
                                            transactions.clear();

                                        // STMSG holds either an array of rows or a single row
                                        Object sdobjString = dataObject.get("STMSG");
                                        if (sdobjString instanceof JSONArray) {
                                            JSONArray arr = dataObject.getJSONArray("STMSG");
                                            for (int i = 0; i < arr.length(); i++) {
                                                JSONObject jsonObject = arr.getJSONObject(i);
                                                StringHolder sHolder = new StringHolder();

                                                sHolder.setText1(jsonObject.getString("TRNNO"));
                                                sHolder.setText2(jsonObject.getString("TRNDATE"));
                                                sHolder.setText11(jsonObject.getString("MODE"));
                                                sHolder.setText3(jsonObject.getString("RRN"));
                                                sHolder.setText4(jsonObject.getString("MCN"));
                                                sHolder.setText12(jsonObject.getString("MIN"));
                                                sHolder.setText5(jsonObject.getString("MABBAL"));
                                                sHolder.setText6(jsonObject.getString("AMT"));
                                                sHolder.setText9(jsonObject.getString("STATUSTEXT"));
                                                sHolder.setText10(jsonObject.getString("STATUSMSG"));
                                                sHolder.setText7(jsonObject.getString("DP"));
                                                sHolder.setText8(jsonObject.getString("DR"));

                                                transactions.add(sHolder);
                                            }
                                        } else {
                                            JSONObject jsonObject = dataObject.getJSONObject("STMSG");

                                            StringHolder sHolder = new StringHolder();

                                            sHolder.setText1(jsonObject.getString("TRNNO"));
                                            sHolder.setText2(jsonObject.getString("TRNDATE"));
                                            sHolder.setText11(jsonObject.getString("MODE"));
                                            sHolder.setText3(jsonObject.getString("RRN"));
                                            sHolder.setText4(jsonObject.getString("MCN"));
                                            sHolder.setText12(jsonObject.getString("MIN"));
                                            sHolder.setText5(jsonObject.getString("MABBAL"));
                                            sHolder.setText6(jsonObject.getString("AMT"));
                                            sHolder.setText9(jsonObject.getString("STATUSTEXT"));
                                            sHolder.setText10(jsonObject.getString("STATUSMSG"));
                                            sHolder.setText7(jsonObject.getString("DP"));
                                            sHolder.setText8(jsonObject.getString("DR"));

                                            transactions.add(sHolder);
                                        }
                                        if (transactions.size() > 0) {
                                            MatmReportAdapter adapter = new MatmReportAdapter(MATMReport.this, transactions, R.layout.matm_report_row);
                                            LinearLayoutManager layoutManager = new LinearLayoutManager(MATMReport.this);
                                            recyclerView.setLayoutManager(layoutManager);
                                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                                            recyclerView.setAdapter(adapter);
                                            // Made visible again because an earlier empty result
                                            // may have hidden the list.
                                            recyclerView.setVisibility(View.VISIBLE);

                                            // The dialog closes only when rows came back. An empty
                                            // result leaves it open with the list hidden.
                                            myDialog.dismiss();
                                        } else {
                                            recyclerView.setVisibility(View.GONE);
                                        }
                                    } else {
                                        String sStatusMsg = dataObject.getString("STMSG");
                                        BasePage.showAlert(MATMReport.this, sStatusMsg, R.drawable.error);
                                        // Brings the dialog back if it is no longer showing, so
                                        // the filter can be changed after the error alert.
                                        if (!myDialog.isShowing())
                                            myDialog.show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.dismissProgress();
                                }
                            } else {
                                BasePage.showAlert(MATMReport.this, "Data Parsing Error", R.drawable.error);
                            }
                            BasePage.dismissProgress();
                        }

                        @Override
                        public void onError(ANError error) {
                            // As in fetchReport, an error only hides the progress indicator, and
                            // the dialog stays as it is.
                            BasePage.dismissProgress();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The dialog appears at once, and the request is sent only when its button is pressed.
        myDialog.show();
    }
    @Override
    public void onBackPressed() {
        // No CLEAR_TOP flag is added and this activity is not finished. HomePage receives
        // backpage=report.
        Intent i = new Intent(MATMReport.this,
                HomePage.class);
        i.putExtra("backpage", "report");
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionreportinput);

        initPage();

        // A fresh list is in place before the first fetch, so the response handler's size check
        // and clear run on a non-null list.
        transactions = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.trnreport);

        filterButton = (FloatingActionButton) findViewById(R.id.fab_filter);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFilterDialog();
            }

        });

        calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so one is added: January, value 0, is stored as 1.
        fromYear = calendar.get(Calendar.YEAR);
        fromMonth = calendar.get(Calendar.MONTH) + 1;
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);

        // The range starts as a single day, from today to today.
        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;

        stdate = fromDay + "/" + fromMonth
                + "/" + fromYear;
        eddate = toDay + "/" + toMonth
                + "/" + toYear;
        // Runs before any filter dialog exists, so this first response never touches dialog views.
        fetchReport();
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth,
                          int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {

        // The picker's months are zero-based like Calendar's, so both ends add one: monthOfYear 11
        // becomes 12.
        fromDay = dayOfMonth;
        fromMonth = monthOfYear + 1;
        fromYear = year;
        toDay = dayOfMonthEnd;
        toMonth = monthOfYearEnd + 1;
        toYear = yearEnd;

        stdate = fromDay + "/" + fromMonth
                + "/" + fromYear;
        eddate = toDay + "/" + toMonth
                + "/" + toYear;

        // dateRangeText belongs to the filter dialog, which is always built before its picker can
        // call back here.
        String dateString = fromDay + "/" + fromMonth + "/" + fromYear + " - " +
                toDay + "/" + toMonth + "/" + toYear;
        dateRangeText.setText(dateString);
    }

}
