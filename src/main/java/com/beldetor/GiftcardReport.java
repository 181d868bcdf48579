/*
 * Shows a gift card transaction report in a list and lets the user filter it by customer mobile
 * number, status and date range. onCreate sets the date range to today and calls giftCardReport
 * for a first load. The floating button opens showFilterDialog, whose date text opens a range
 * picker; onDateSet writes the chosen range into the shared static date fields. The dialog's
 * search button sends the same GCTR SOAP request with the chosen filters. Both request paths pull
 * a JSON object out of the reply, rebuild the static gred_report list from it and bind that list
 * to the RecyclerView through ReportRowAdapter.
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
import android.widget.EditText;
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
 * Implements the range picker's OnDateSetListener so both ends of a chosen range come back to this
 * activity through onDateSet.
 */
public class GiftcardReport extends BaseActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Set in onCreate and never moved after that, so the range picker always opens on the day the
     * activity was created.
     */
    Calendar c;
    /**
     * Assigned only when the filter dialog is built, and written by onDateSet. The picker can only
     * be opened from that dialog, so the field is set by the time onDateSet runs.
     */
    private TextView dateText;
    Button btnsearch;
    private RecyclerView rptList;
    Spinner giftcardStatus;
    /**
     * The date parts are static, so every instance shares them. Months are kept 1-based here, for
     * example 12 for December, because every writer adds 1 to the zero-based calendar month.
     */
    static int fromYear;
    static int fromMonth;
    static int fromDay;
    static int toYear;
    static int toMonth;
    static int toDay;
    /**
     * Date strings in day/month/year form with no zero padding, sent as FDT and TDT. Day 5 of
     * month 3 gives "5/3/" followed by the year.
     */
    String fDate, tDate;
    /**
     * Maps each status label to its code string, so "All Status" maps to "-1" and "Hold" to "4".
     */
    HashMap<String, String> gStatus;
    /**
     * Public static list of parsed report rows. On each successful reply it is cleared and
     * refilled, and then handed to a new ReportRowAdapter.
     */
    public static ArrayList<GiftcardReportItem> gred_report;
    /**
     * Status code sent as STATUS. It starts at 0 and changes only on a dialog search, so the first
     * load from onCreate sends 0.
     */
    int statusCode = 0;
    private EditText edt_mobno;
    FloatingActionButton filterButton;


    /**
     * Builds a new dialog on every call and points the view fields at that dialog's views. It also
     * replaces gStatus and gred_report with new empty collections before any request is sent.
     */
    void showFilterDialog(){
        final Dialog dialog = new Dialog(this, R.style.DialogSlideAnim);
        // java.util.Objects exists on Android only from API 19, which is why requireNonNull is
        // used only on that branch. Both branches make the window background transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Android rejects window features requested after content has been set, so this call must
        // come before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_giftcardrpt);
        dialog.setCancelable(true);
        dateText = (TextView) dialog.findViewById(R.id.txt_giftsetdate);
        giftcardStatus = (Spinner) dialog.findViewById(R.id.giftcard_Status);
        btnsearch = (Button) dialog.findViewById(R.id.btn_giftcardreport);

        edt_mobno = (EditText) dialog.findViewById(R.id.edt_mobno);

        gStatus = new HashMap<>();
        gred_report = new ArrayList<>();

        new androidx.collection.ArrayMap<String, String>();

        // status and statusCD are parallel arrays: index i of one pairs with index i of the other.
        final String[] status = {"All Status", "Pending", "Success", "Reversed", "Failed", "Hold"};

        final String[] statusCD = {"-1", "0", "1", "2", "3", "4"};

        // Copied into an ArrayList because the adapter's constructor takes a list of labels.
        final ArrayList<String> rs = new ArrayList<String>(Arrays.asList(status));

        for (int i = 0; i < statusCD.length; i++) {
            gStatus.put(status[i], statusCD[i]);
        }

        final SearchableArrayAdapter
                giftcardstatus = new SearchableArrayAdapter(this, R.layout.listview_raw, R.id.desc, rs);

        giftcardStatus.setAdapter(giftcardstatus);


        // Opens the range picker on c's date. The picker reports the result to this activity,
        // which is the listener passed to newInstance.
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog r = DatePickerDialog.newInstance(GiftcardReport.this,
                        c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));

                r.setAutoHighlight(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    r.setAllowEnterTransitionOverlap(true);
                    r.setAllowReturnTransitionOverlap(true);
                }
                r.show(getFragmentManager(), "Datepickerdialog");
            }
        });

        btnsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getSelectedItemPosition returns AdapterView.INVALID_POSITION, which is -1, when
                // no item is selected. In that case the user is asked to choose a status and no
                // request is sent.
                if (giftcardStatus.getSelectedItemPosition() < 0 ) {

                    BasePage.showAlert(GiftcardReport.this, getResources().getString(R.string.plsselectstatusoption), R.drawable.error);

                    giftcardStatus.requestFocus();

                } else {

                    // The strings are rebuilt from the static parts so that any range picked since
                    // the last search is used. If nothing was picked, both ends are still the day
                    // set in onCreate.
                    fDate = fromDay + "/" + fromMonth + "/" + fromYear;
                    tDate = toDay + "/" + toMonth + "/" + toYear;

                // map the spinner position to the status code expected by the service
                statusCode = giftcardStatus.getSelectedItemPosition();
                // Worked mapping: position 0 ("All Status") falls to the default and gives -1.
                // Positions 1 to 4 give 0 to 3. Position 5 ("Hold") gives 6.
                switch (statusCode){

                    case 1:
                        statusCode=0;
                        break;
                    case 2:
                        statusCode=1;
                        break;
                    case 3:
                        statusCode=2;
                        break;
                    case 4:
                        statusCode=3;
                        break;
                    case 5:
                        statusCode=6;
                        break;
                    default:
                        statusCode=-1;
                }

                try {
                    String url;
                    // Connectivity is checked before the progress indicator is shown, so an
                    // offline tap only raises an alert and leaves no spinner running.
                    if (!BasePage.isNetworkConnected(GiftcardReport.this)) {
                        BasePage.showAlert(GiftcardReport.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                    } else {

                        BasePage.showProgress(GiftcardReport.this);
                        url = "https://www.service-host.example/mRechargeWSA/service.asmx";
                        // The credentials come from StatusHandler and are trimmed. The customer
                        // mobile number is inserted exactly as typed, so an empty field sends an
                        // empty CUMOBNO element.
                        String requestString = "<MRREQ>"
                                + "<REQTYPE>GCTR</REQTYPE>"
                                + "<MOBILENO>"
                                + StatusHandler.getMobileNo().trim()
                                + "</MOBILENO><SMSPWD>"
                                + StatusHandler.getSmsPwd().trim()
                                + "</SMSPWD>"
                                + "<CUMOBNO>"
                                + edt_mobno.getText().toString()
                                + "</CUMOBNO>"
                                + "<FDT>" + fDate + "</FDT>"
                                + "<TDT>" + tDate + "</TDT>"
                                + "<STATUS>" + statusCode + "</STATUS></MRREQ>";

                        // BasePage.buildSoapEnvelope wraps the inner MRREQ with the operation
                        // name. The envelope is posted as bytes in the platform default charset,
                        // and the request carries a tag with the same name.
                        String newRequest = BasePage.buildSoapEnvelope(requestString, "GC_TransactionReport");
                        AndroidNetworking.post(url)
                                .setContentType("application/soap+xml")
                                .addByteBody(newRequest.getBytes())
                                .setPriority(Priority.HIGH)
                                .setTag("GC_TransactionReport")
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        // An empty reply skips parsing and shows the generic parse
                                        // error.
                                        if (!response.isEmpty()) {

                                            JSONObject json = null;
                                            try {
                                                // Takes the text from the first "{" through the last
                                                // "}", so a JSON object wrapped in XML markup is
                                                // extracted whole. For example,
                                                // "<x>{"MRRESP":{...}}</x>" yields the braced part.
                                                // With no "{", indexOf gives -1, substring throws,
                                                // and the catch below reports a parse error.
                                                String xml = response.substring(response
                                                        .indexOf("{"), response.lastIndexOf("}") + 1);

                                                json = new JSONObject(xml);
                                                json = json.getJSONObject("MRRESP");
                                                // This local variable shadows the field, so the
                                                // status filter stored in the field stays unchanged
                                                // for later requests. An STCODE of 0 takes the
                                                // success path; any other value treats STMSG as an
                                                // error message.
                                                int statusCode = json.getInt("STCODE");

                                                if (statusCode == 0) {
                                                    // Clearing first makes a new result replace the
                                                    // earlier rows instead of adding to them.
                                                    if (gred_report.size() > 0) {
                                                        gred_report.clear();
                                                    }

                                                    // STMSG holds an array for several rows and an object for a single row
                                                    Object check = json.get("STMSG");
                                                    if (check instanceof JSONArray) {
                                                        // getString throws for any missing key, so one
                                                        // incomplete row sends the whole reply to the catch.
                                                        // Rows added before it stay in gred_report but are
                                                        // not bound to the list.
                                                        JSONArray jsonQueryArry = json.getJSONArray("STMSG");

                                                        for (int i = 0; i < jsonQueryArry.length(); i++) {
                                                            JSONObject transc = jsonQueryArry
                                                                    .getJSONObject(i);
                                                            GiftcardReportItem gcrp = new GiftcardReportItem();
                                                            gcrp.setTrnId(transc.getString("TRNID"));
                                                            gcrp.setTrnDate(transc.getString("TRNDATE"));
                                                            gcrp.setServiceName(transc.getString("SERVICENAME"));
                                                            gcrp.setEmail(transc.getString("EMAIL"));
                                                            gcrp.setCustomerMobile(transc.getString("CUSTOMERMOBILE"));
                                                            gcrp.setTxnId(transc.getString("TXNID"));
                                                            gcrp.setQty(transc.getString("QTY"));
                                                            gcrp.setAmount(transc.getString("AMOUNT"));
                                                            gcrp.setRtdp(transc.getString("RTDP"));
                                                            gcrp.setStatus(transc.getString("STATUS"));
                                                            gcrp.setRttds(transc.getString("RTTDS"));
                                                            gcrp.setCustomerName(transc.getString("CUSTONAME"));

                                                            gred_report.add(gcrp);
                                                        }
                                                    } else {
                                                            // Reads the same twelve fields as the array branch,
                                                            // for a reply that carries a single row.
                                                            JSONObject transc = json.getJSONObject("STMSG");
                                                            GiftcardReportItem gcrp = new GiftcardReportItem();
                                                            gcrp.setTrnId(transc.getString("TRNID"));
                                                            gcrp.setTrnDate(transc.getString("TRNDATE"));
                                                            gcrp.setServiceName(transc.getString("SERVICENAME"));
                                                            gcrp.setEmail(transc.getString("EMAIL"));
                                                            gcrp.setCustomerMobile(transc.getString("CUSTOMERMOBILE"));
                                                            gcrp.setTxnId(transc.getString("TXNID"));
                                                            gcrp.setQty(transc.getString("QTY"));
                                                            gcrp.setAmount(transc.getString("AMOUNT"));
                                                            gcrp.setRtdp(transc.getString("RTDP"));
                                                            gcrp.setStatus(transc.getString("STATUS"));
                                                            gcrp.setRttds(transc.getString("RTTDS"));
                                                            gcrp.setCustomerName(transc.getString("CUSTONAME"));

                                                            gred_report.add(gcrp);
                                                        }

                                                    // A new adapter and layout manager are created on
                                                    // every success. The dialog closes only when rows
                                                    // exist; with no rows the list is hidden and the
                                                    // dialog stays open.
                                                    if (gred_report.size() > 0) {

                                                        ReportRowAdapter adapter = new ReportRowAdapter(GiftcardReport.this, gred_report, R.layout.giftcard_report_row);
                                                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(GiftcardReport.this);
                                                        rptList.setLayoutManager(mLayoutManager);
                                                        rptList.setItemAnimator(new DefaultItemAnimator());
                                                        rptList.setAdapter(adapter);
                                                        rptList.setVisibility(View.VISIBLE);
                                                        dialog.dismiss();

                                                    } else {
                                                        rptList.setVisibility(View.GONE);
                                                    }
                                                } else {

                                                    // Shows the service's STMSG text, and reopens the
                                                    // dialog if it has closed so the user can change the
                                                    // filters.
                                                    BasePage.showAlert(GiftcardReport.this, json.getString("STMSG"), R.drawable.error);
                                                    if (!dialog.isShowing())
                                                        dialog.show();
                                                }
                                            } catch (Exception e) {
                                                // Any parse or key failure ends here, with a generic
                                                // alert. The progress indicator is dismissed here
                                                // and again after the if/else.
                                                e.printStackTrace();
                                                BasePage.dismissProgress();
                                                BasePage.showAlert(GiftcardReport.this, "Data Parsing Error", R.drawable.error);
                                            }

                                        } else {
                                            BasePage.showAlert(GiftcardReport.this, "Data Parsing Error", R.drawable.error);
                                        }
                                        // Runs after every branch of the response handling, so the
                                        // progress indicator from showProgress does not remain on
                                        // screen.
                                        BasePage.dismissProgress();
                                    }

                                    // Called for transport or HTTP failures, with the progress
                                    // indicator dismissed before the alert.
                                    @Override
                                    public void onError(ANError anError) {
                                        BasePage.dismissProgress();
                                        BasePage.showAlert(GiftcardReport.this, "Unable to load report, please try again", R.drawable.error);
                                    }
                                });

                    }
                } catch (Exception e) {
                    // Exceptions raised while building or queueing the request are only printed.
                    e.printStackTrace();
                }
                }
            }
        });
        dialog.show();
    }

    /**
     * Sends the same GCTR request without the dialog: CUMOBNO is empty, and the current fDate,
     * tDate and statusCode fields are used. onCreate calls it for the first load, before any
     * dialog exists.
     */
    public void giftCardReport() {
        try {
            String url;
            if (!BasePage.isNetworkConnected(GiftcardReport.this)) {
                BasePage.showAlert(GiftcardReport.this, getResources().getString(R.string.checkinternet), R.drawable.error);
            } else {

                BasePage.showProgress(this);
                url = "https://www.service-host.example/mRechargeWSA/service.asmx";
                String requestString = "<MRREQ>"
                        + "<REQTYPE>GCTR</REQTYPE>"
                        + "<MOBILENO>"
                        + StatusHandler.getMobileNo().trim()
                        + "</MOBILENO><SMSPWD>"
                        + StatusHandler.getSmsPwd().trim()
                        + "</SMSPWD>"
                        + "<CUMOBNO></CUMOBNO>"
                        + "<FDT>" + fDate + "</FDT>"
                        + "<TDT>" + tDate + "</TDT>"
                        + "<STATUS>" + statusCode + "</STATUS></MRREQ>";

                String newRequest = BasePage.buildSoapEnvelope(requestString, "GC_TransactionReport");
                AndroidNetworking.post(url)
                        .setContentType("application/soap+xml")
                        .addByteBody(newRequest.getBytes())
                        .setPriority(Priority.HIGH)
                        .setTag("GC_TransactionReport")
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                if (!response.isEmpty()) {
                                    JSONObject json = null;
                                    try {
                                        String xml = response.substring(response
                                                .indexOf("{"), response.lastIndexOf("}") + 1);
                                        json = new JSONObject(xml);
                                        json = json.getJSONObject("MRRESP");
                                        int statusCode = json.getInt("STCODE");
                                        if (statusCode == 0) {
                                            // Needed because this method runs from onCreate before
                                            // showFilterDialog has ever created the list. Since
                                            // the field is static, it may also still hold a list
                                            // from an earlier instance.
                                            if (gred_report == null) {
                                                gred_report = new ArrayList<>();
                                            }
                                            if (gred_report.size() > 0) {
                                                gred_report.clear();
                                            }

                                            // STMSG holds an array for several rows and an object for a single row
                                            Object check = json.get("STMSG");
                                            if (check instanceof JSONArray) {
                                                JSONArray jsonQueryArry = json.getJSONArray("STMSG");

                                                for (int i = 0; i < jsonQueryArry.length(); i++) {
                                                    JSONObject transc = jsonQueryArry
                                                            .getJSONObject(i);
                                                    GiftcardReportItem gcrp = new GiftcardReportItem();
                                                    gcrp.setTrnId(transc.getString("TRNID"));
                                                    gcrp.setTrnDate(transc.getString("TRNDATE"));
                                                    gcrp.setServiceName(transc.getString("SERVICENAME"));
                                                    gcrp.setEmail(transc.getString("EMAIL"));
                                                    gcrp.setCustomerMobile(transc.getString("CUSTOMERMOBILE"));
                                                    gcrp.setTxnId(transc.getString("TXNID"));
                                                    gcrp.setQty(transc.getString("QTY"));
                                                    gcrp.setAmount(transc.getString("AMOUNT"));
                                                    gcrp.setRtdp(transc.getString("RTDP"));
                                                    gcrp.setStatus(transc.getString("STATUS"));
                                                    gcrp.setRttds(transc.getString("RTTDS"));
                                                    gcrp.setCustomerName(transc.getString("CUSTONAME"));

                                                    gred_report.add(gcrp);
                                                }
                                            } else {
                                                JSONObject transc = json.getJSONObject("STMSG");
                                                GiftcardReportItem gcrp = new GiftcardReportItem();
                                                gcrp.setTrnId(transc.getString("TRNID"));
                                                gcrp.setTrnDate(transc.getString("TRNDATE"));
                                                gcrp.setServiceName(transc.getString("SERVICENAME"));
                                                gcrp.setEmail(transc.getString("EMAIL"));
                                                gcrp.setCustomerMobile(transc.getString("CUSTOMERMOBILE"));
                                                gcrp.setTxnId(transc.getString("TXNID"));
                                                gcrp.setQty(transc.getString("QTY"));
                                                gcrp.setAmount(transc.getString("AMOUNT"));
                                                gcrp.setRtdp(transc.getString("RTDP"));
                                                gcrp.setStatus(transc.getString("STATUS"));
                                                gcrp.setRttds(transc.getString("RTTDS"));
                                                gcrp.setCustomerName(transc.getString("CUSTONAME"));

                                                gred_report.add(gcrp);
                                            }

                                            // With rows, the list is bound to a new adapter and
                                            // its visibility is left as it was; with none, it is
                                            // hidden.
                                            if (gred_report.size() > 0) {

                                                ReportRowAdapter adapter = new ReportRowAdapter(GiftcardReport.this, gred_report, R.layout.giftcard_report_row);
                                                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(GiftcardReport.this);
                                                rptList.setLayoutManager(mLayoutManager);
                                                rptList.setItemAnimator(new DefaultItemAnimator());
                                                rptList.setAdapter(adapter);

                                            } else {
                                                rptList.setVisibility(View.GONE);
                                            }
                                        } else {

                                            // No dialog exists on this path, so only the alert is
                                            // shown.
                                            BasePage.showAlert(GiftcardReport.this, json.getString("STMSG"), R.drawable.error);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        BasePage.dismissProgress();
                                        BasePage.showAlert(GiftcardReport.this, "Data Parsing Error", R.drawable.error);
                                    }

                                } else {
                                    BasePage.showAlert(GiftcardReport.this, "Data Parsing Error", R.drawable.error);
                                }
                                BasePage.dismissProgress();
                            }

                            @Override
                            public void onError(ANError anError) {
                                BasePage.dismissProgress();
                                BasePage.showAlert(GiftcardReport.this, "Unable to load report, please try again", R.drawable.error);
                            }
                        });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the default back handling. It opens HomePage with the extra backpage=report, and
     * finish is not called here.
     */
    @Override
    public void onBackPressed() {

        Intent i = new Intent(GiftcardReport.this, HomePage.class);
        i.putExtra("backpage","report");
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initPage and findViewById can find their views.
        setContentView(R.layout.transactionreportinput);
        // method call to initialize the common elements of the activity
        initPage();

        rptList = (RecyclerView) findViewById(R.id.trnreport);

        filterButton = findViewById(R.id.fab_filter);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterDialog();
            }
        });

        // Both ends of the range start at today. One is added to the zero-based Calendar.MONTH, so
        // month index 0 is stored as 1.
        c = Calendar.getInstance();
        fromYear = c.get(Calendar.YEAR);
        fromMonth = (c.get(Calendar.MONTH) + 1);
        fromDay = c.get(Calendar.DATE);

        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;

        fDate = fromDay + "/" + fromMonth + "/" + fromYear;
        tDate = toDay + "/" + toMonth + "/" + toYear;

        // Loads the report for today's range using the field's starting status code of 0.
        giftCardReport();
}


    /**
     * Picker months are zero-based, so one is added to each, turning 0 into 1. Updating the static
     * parts, both date strings and the dialog's date text means the next search sends the new
     * range.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth,
                          int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
            fromDay = dayOfMonth;
            fromMonth = monthOfYear + 1;
            fromYear = year;
            toDay = dayOfMonthEnd;
            toMonth = monthOfYearEnd + 1;
            toYear = yearEnd;

            fDate = fromDay + "/" + fromMonth + "/" + fromYear;
            tDate = toDay + "/" + toMonth + "/" + toYear;

            String dateRange = fromDay + "/" + fromMonth + "/" + fromYear + " - "
                        + toDay + "/" + toMonth + "/" + toYear;
            dateText.setText(dateRange);

    }
}
