/*
 * Shows a DTH activation report fetched from a SOAP web service in a RecyclerView, and lets the
 * user narrow it by date range, operator and status through a filter dialog. onCreate sets the
 * date range to the current day and calls loadReport, which posts the request and appends the
 * parsed records to reportItems. The filter dialog's submit button posts the same request with the
 * chosen filters and builds a fresh list. Both paths read the shared filter fields (serviceId,
 * fromDate, toDate, selectedStatusId); onDateSet writes the date fields and the submit handler
 * writes the rest.
 */
package com.beldetor;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.OperatorItem;
import com.norvalia.BeansLib.ReportItem;
import com.norvalia.BeansLib.StatusHandler;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norvalia.AdapterLib.OperatorSpinnerAdapter;
import com.beldetor.adapter.SearchableArrayAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

/**
 * The activity is its own date-range listener, so the picker opened from the filter dialog reports
 * both ends of the range through onDateSet.
 */
public class DTHActivationReport extends BaseActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Backs the adapter set on reportList: loadReport appends to the list made in onCreate, while
     * a filter submit replaces it before parsing.
     */
    private ArrayList<ReportItem> reportItems;
    FloatingActionButton filterFab;
    RecyclerView reportList;
    TextView trnDateView;
    /**
     * These are static, so every instance of this activity shares them and they keep their values
     * for as long as the process lives. Months here are 1-based, unlike Calendar.MONTH.
     */
    static int fromYear = 0, fromMonth = 0, fromDay = 0;
    static int toYear = 0, toMonth = 0, toDay = 0;
    Calendar calendar;
    /**
     * serviceId and selectedStatusId start as "0" and "" so that the initial load has values before any
     * filter is chosen.
     */
    String fromDate,toDate,serviceTitle,selectedStatusId="",serviceId="0" ;
    /**
     * The operator spinner's adapter is built from this same list, so a spinner position can index
     * it directly in the submit handler.
     */
    ArrayList<OperatorItem> operators;
    Spinner statusSpinner, operatorSpinner;
    Button submitButton;
    /**
     * Maps each status label shown in the spinner to the ID sent in the STATUS element; rebuilt
     * every time the filter dialog opens.
     */
    HashMap<String, String> statusIds;
    OperatorSpinnerAdapter operatorAdapter;
    /**
     * Runs the first, unfiltered query from onCreate with the initial field values: the current
     * day for both dates, service "0" and an empty status. The request is asynchronous, so this
     * returns before any result arrives.
     */
    private void loadReport()
    {
        try {
            final String methodname = "GetDTHActivationReport";
            // Values are inserted as they are, so the dates go out as day/month/year without zero
            // padding. For example, day 5 in the month with Calendar index 2 is sent as "5/3/"
            // followed by the year.
            String xml=  "<MRREQ><REQTYPE>GTAR</REQTYPE><MOBILENO>" + StatusHandler.getMobileNo() + "</MOBILENO><SMSPWD>" + StatusHandler.getSmsPwd() + "</SMSPWD><SERID>" + serviceId + "</SERID><FDT>" + fromDate + "</FDT><TDT>" + toDate + "</TDT><STATUS>" + selectedStatusId + "</STATUS></MRREQ>";
            // The MRREQ payload is wrapped in a SOAP envelope for the named service method, and
            // that method name is reused as the request tag below.
            String envelope = BasePage.buildSoapEnvelope(xml,methodname);

            ANRequest.PostRequestBuilder anRequest = AndroidNetworking.post("https://www.recharge-api.example/mRechargeWSA/service.asmx");
            anRequest.setContentType("application/soap+xml");
            // String.getBytes() uses the platform default charset, which is UTF-8 on Android.
            anRequest.addByteBody((envelope.getBytes()));
            // AndroidNetworking uses the tag to identify the request, for example when cancelling
            // requests by tag.
            anRequest.setTag(methodname);
            anRequest.setPriority(Priority.HIGH);
            anRequest.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError anError) {
                    // A non-zero code means an HTTP response came back, so its status and body are
                    // logged along with the detail.
                    if (anError.getErrorCode() != 0) {
                        // received error from server
                        Log.d("PayUMoneySDK Sample", anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());

                    } else {
                        // With no HTTP status, such as a connection failure, only the error detail
                        // is available.
                        Log.d("PayUMoneySDK Sample", anError.getErrorDetail());
                    }
                    // Any failure ends with the same generic alert, so the user never sees the
                    // server's error body.
                    BasePage.dismissProgress();
                    BasePage.showAlert(DTHActivationReport.this, getResources().getString(R.string.error_occured), R.drawable.error);

                }

                @Override
                public void onResponse(String response) {
                    // The progress indicator is dismissed first, so every later branch starts with
                    // it already closed, including an empty response, which shows nothing at all.
                    BasePage.dismissProgress();

                    if (!response.isEmpty()) {
                        // If the response has no opening brace, indexOf returns -1 and substring
                        // throws. That exception lands in the catch below and shows the generic
                        // error.
                        try {
                            // the JSON payload is wrapped inside the SOAP response
                            response = response.substring(response
                                    .indexOf("{"), response.lastIndexOf("}") + 1);
                            JSONObject jsonObjectapm = new JSONObject(response).getJSONObject("MRRESP");

                            // STCODE 0 means success. Any other code makes STMSG an error text,
                            // which is shown as it is.
                            int STCODE = jsonObjectapm.getInt("STCODE");
                            String STMSG = jsonObjectapm.getString("STMSG");

                                // The fields read here are required by getString, so a record
                                // missing any of them throws. Records parsed before that one stay
                                // in reportItems.
                                if(STCODE==0)
                                {
                                    // STMSG holds either a list of records or a single record
                                    Object obj = jsonObjectapm.get("STMSG");
                                    // The service sends an array when there are several records
                                    // and a single object when there is one. Both shapes are
                                    // turned into the same ReportItem fields.
                                    if (obj instanceof JSONArray)
                                    {
                                        JSONArray jsonRampt = jsonObjectapm.getJSONArray("STMSG");
                                        int len = jsonRampt.length();
                                        // Records are appended in the order the server sent them.
                                        // The srNo and reqId values are kept as strings, exactly
                                        // as received.
                                        for (int i = 0; i < len; i++) {
                                            JSONObject object = jsonRampt.getJSONObject(i);

                                            ReportItem reportItem = new ReportItem();
                                            reportItem.setTransactionDate(object.getString("TRNDATE"));
                                            reportItem.setSrNo(object.getString("SRNO"));
                                            reportItem.setReqId(object.getString("REQID"));
                                            reportItem.setServiceName(object.getString("SERVICENAME"));
                                            reportItem.setOperatorName(object.getString("OFFNM"));
                                            reportItem.setCustomerMobile(object.getString("CUSTOMERMOBILE"));
                                            reportItem.setAmount(object.getString("AMOUNT"));
                                            reportItem.setStatus(object.getString("STATUS"));
                                            reportItem.setRtdp(object.getString("RTDP"));

                                            reportItems.add(reportItem);
                                        }
                                    }
                                    else if (obj instanceof JSONObject)
                                    {
                                        // Same field mapping as the array branch, applied to the
                                        // one record.
                                        JSONObject object = jsonObjectapm.getJSONObject("STMSG");

                                        ReportItem reportItem = new ReportItem();
                                        reportItem.setTransactionDate(object.getString("TRNDATE"));
                                        reportItem.setSrNo(object.getString("SRNO"));
                                        reportItem.setReqId(object.getString("REQID"));
                                        reportItem.setServiceName(object.getString("SERVICENAME"));
                                        reportItem.setOperatorName(object.getString("OFFNM"));
                                        reportItem.setCustomerMobile(object.getString("CUSTOMERMOBILE"));
                                        reportItem.setAmount(object.getString("AMOUNT"));
                                        reportItem.setStatus(object.getString("STATUS"));
                                        reportItem.setRtdp(object.getString("RTDP"));

                                        reportItems.add(reportItem);
                                    }

                                    // With no records, the adapter is not touched, so whatever
                                    // reportList already showed stays on screen.
                                    if(reportItems.size()>0) {
                                        // A new adapter and layout manager are attached on each
                                        // successful load rather than notifying an existing
                                        // adapter.
                                        ReportAdapter adapter = new ReportAdapter(DTHActivationReport.this, reportItems, R.layout.activity_dthactivation_report);
                                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(DTHActivationReport.this);
                                        reportList.setLayoutManager(mLayoutManager);
                                        reportList.setItemAnimator(new DefaultItemAnimator());
                                        reportList.setAdapter(adapter);
                                    }
                                }
                                else
                                {
                                    // The server's STMSG text is shown as the alert message when
                                    // STCODE is not 0.
                                    BasePage.showAlert(DTHActivationReport.this, STMSG, R.drawable.error);
                                }
                                BasePage.dismissProgress();

                            }
                            catch (Exception ex)
                            {
                            BasePage.dismissProgress();
                            ex.printStackTrace();
                            BasePage.showAlert(DTHActivationReport.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    }
                }
            });
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }


    }
    /**
     * Builds a new dialog on every call and points the shared view fields (trnDateView and the
     * spinners) at its views, which onDateSet then writes into. Submitting posts the filtered
     * query. On success the dialog closes, and on a server error it stays or is reshown.
     */
    void showFilterDialog()
    {
        final Dialog showfilters = new Dialog(this, R.style.DialogSlideAnim);

        // Objects.requireNonNull needs API 19. On newer devices a missing window fails here with a
        // NullPointerException, while older ones call getWindow directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(showfilters.getWindow()).setBackgroundDrawable(new
                    ColorDrawable(Color.TRANSPARENT));
        } else {
            showfilters.getWindow().setBackgroundDrawable(new
                    ColorDrawable(Color.TRANSPARENT));
        }
        // requestWindowFeature must come before setContentView, or the framework throws.
        showfilters.requestWindowFeature(Window.FEATURE_NO_TITLE);
        showfilters.setContentView(R.layout.filter_report);
        showfilters.setCancelable(true);

        trnDateView = (TextView) showfilters.findViewById(R.id.setTrndate);
        operatorSpinner = (Spinner) showfilters.findViewById(R.id.trn_operator);
        statusSpinner = (Spinner) showfilters.findViewById(R.id.trn_status);
        submitButton = (Button) showfilters.findViewById(R.id.btn_trnreport);

        // The two resource arrays are read in parallel: statusID must have at least as many
        // entries as statusOption, in the same order. Duplicate labels keep the last ID.
        String[] statusOption = getResources().getStringArray(R.array.statusOption);
        String[] statusID = getResources().getStringArray(R.array.statusID);
        statusIds = new HashMap<String, String>();

        ArrayList<String> aList = new ArrayList<String>(Arrays.asList(statusOption));
        for (int i = 0; i < statusOption.length; i++) {
            statusIds.put(statusOption[i], statusID[i]);
        }

        // The spinner shows the labels, and the submit handler maps the selected label back
        // through statusIds.
        SearchableArrayAdapter statusAdapter = new SearchableArrayAdapter(this,
                R.layout.listview_raw,R.id.desc,aList);
        statusSpinner.setAdapter(statusAdapter);


        serviceTitle = getResources().getString(R.string.dthserviceid);
        // Loads the operator list for the DTH service ID held in resources. The "d" argument is
        // passed unchanged to both the loader and the spinner adapter.
        operators = getOperatorList(this,serviceTitle,"d","DTHActivation");
        operatorAdapter = new OperatorSpinnerAdapter(DTHActivationReport.this, R.layout.spinner_item_row,operators,"d");
        operatorSpinner.setAdapter(operatorAdapter);

        trnDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker opens on the date held in calendar, which onCreate set to the moment
                // the activity was created, not to the last chosen range.
                DatePickerDialog dpd =	DatePickerDialog.newInstance(DTHActivationReport.this, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));

                dpd.setAutoHighlight(true);
                // Transition overlap settings exist only from API 21, so older devices skip them.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    dpd.setAllowEnterTransitionOverlap(true);
                    dpd.setAllowReturnTransitionOverlap(true);
                }
                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A position of -1 (Spinner's invalid position) means nothing is selected, so the
                // alert is shown and no request is sent.
                if (statusSpinner.getSelectedItemPosition() < 0) {
                    BasePage.showAlert(DTHActivationReport.this, getResources().getString(R.string.plsselectstatusoption), R.drawable.error);
                    statusSpinner.requestFocus();
                    return;
                }

                if (operatorSpinner.getSelectedItemPosition() < 0) {
                    BasePage.showAlert(DTHActivationReport.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                    operatorSpinner.requestFocus();
                    return;
                }

                // Relies on the spinner adapter having been built from operators, so that the
                // positions match.
                OperatorItem operator = operators.get(operatorSpinner.getSelectedItemPosition());
                serviceId = operator.getServiceId();

                // Rebuilt from the static fields, so a range picked earlier, even in a previous
                // dialog, is reused if the user doesn't pick again. Otherwise it is the current
                // day from onCreate.
                fromDate = fromDay + "/" + fromMonth + "/" + fromYear;
                toDate = toDay + "/" + toMonth + "/" + toYear;

                String status = statusSpinner.getSelectedItem().toString();
                // Looks the label up in the map built above. A label missing from the map would
                // give null, which the string concatenation below would send as "null".
                selectedStatusId = statusIds.get(status);

                try {
                    final String methodname = "GetDTHActivationReport";
                    String xml= "<MRREQ><REQTYPE>GTAR</REQTYPE><MOBILENO>" + StatusHandler.getMobileNo() + "</MOBILENO><SMSPWD>" + StatusHandler.getSmsPwd() + "</SMSPWD><SERID>" + serviceId + "</SERID><FDT>" + fromDate + "</FDT><TDT>" + toDate + "</TDT><STATUS>" + selectedStatusId + "</STATUS></MRREQ>";
                    String envelope = BasePage.buildSoapEnvelope(xml,methodname);

                    // Same request as loadReport, but built from the freshly chosen filters.
                    ANRequest.PostRequestBuilder anRequest = AndroidNetworking.post("https://www.recharge-api.example/mRechargeWSA/Service.asmx");
                    anRequest.setContentType("application/soap+xml");
                    anRequest.addByteBody((envelope.getBytes()));
                    anRequest.setTag(methodname);
                    anRequest.setPriority(Priority.HIGH);
                    anRequest.build().getAsString(new StringRequestListener() {
                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                // received error from server
                                Log.d("PayUMoneySDK Sample", anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());

                            } else {
                                Log.d("PayUMoneySDK Sample", anError.getErrorDetail());
                            }
                            BasePage.dismissProgress();
                            BasePage.showAlert(DTHActivationReport.this, getResources().getString(R.string.error_occured), R.drawable.error);

                        }

                        @Override
                        public void onResponse(String response) {
                            BasePage.dismissProgress();

                            if (!response.isEmpty()) {
                                try {
                                    // the JSON payload is wrapped inside the SOAP response
                                    response = response.substring(response
                                            .indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jsonObjectapm = new JSONObject(response).getJSONObject("MRRESP");

                                    int STCODE = jsonObjectapm.getInt("STCODE");
                                    String STMSG = jsonObjectapm.getString("STMSG");

                                    if(STCODE==0)
                                    {
                                        // A fresh list is made only on success, so filtered
                                        // results replace the earlier ones instead of being
                                        // appended to them.
                                        reportItems = new ArrayList<>();
                                        // STMSG holds either a list of records or a single record
                                        Object obj = jsonObjectapm.get("STMSG");
                                        if (obj instanceof JSONArray)
                                        {
                                            JSONArray jsonRampt = jsonObjectapm.getJSONArray("STMSG");
                                            int len = jsonRampt.length();
                                            for (int i = 0; i < len; i++) {
                                                JSONObject object = jsonRampt.getJSONObject(i);

                                                ReportItem reportItem = new ReportItem();
                                                reportItem.setTransactionDate(object.getString("TRNDATE"));
                                                reportItem.setSrNo(object.getString("SRNO"));
                                                reportItem.setReqId(object.getString("REQID"));
                                                reportItem.setServiceName(object.getString("SERVICENAME"));
                                                reportItem.setOperatorName(object.getString("OFFNM"));
                                                reportItem.setCustomerMobile(object.getString("CUSTOMERMOBILE"));
                                                reportItem.setAmount(object.getString("AMOUNT"));
                                                reportItem.setStatus(object.getString("STATUS"));
                                                reportItem.setRtdp(object.getString("RTDP"));

                                                reportItems.add(reportItem);
                                            }
                                        }
                                        else if (obj instanceof JSONObject)
                                        {
                                            JSONObject object = jsonObjectapm.getJSONObject("STMSG");

                                            ReportItem reportItem = new ReportItem();
                                            reportItem.setTransactionDate(object.getString("TRNDATE"));
                                            reportItem.setSrNo(object.getString("SRNO"));
                                            reportItem.setReqId(object.getString("REQID"));
                                            reportItem.setServiceName(object.getString("SERVICENAME"));
                                            reportItem.setOperatorName(object.getString("OFFNM"));
                                            reportItem.setCustomerMobile(object.getString("CUSTOMERMOBILE"));
                                            reportItem.setAmount(object.getString("AMOUNT"));
                                            reportItem.setStatus(object.getString("STATUS"));
                                            reportItem.setRtdp(object.getString("RTDP"));

                                            reportItems.add(reportItem);
                                        }

                                        // If no records came back, the earlier adapter and its
                                        // list stay attached, so the previous results remain
                                        // visible.
                                        if(reportItems.size()>0) {
                                            ReportAdapter adapter = new ReportAdapter(DTHActivationReport.this, reportItems, R.layout.activity_dthactivation_report);
                                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(DTHActivationReport.this);
                                            reportList.setLayoutManager(mLayoutManager);
                                            reportList.setItemAnimator(new DefaultItemAnimator());
                                            reportList.setAdapter(adapter);
                                        }

                                        // The dialog closes only after a successful result. On the
                                        // error paths below it stays open so the user can adjust
                                        // the filters.
                                        showfilters.dismiss();
                                    }
                                    else
                                    {
                                        BasePage.showAlert(DTHActivationReport.this, STMSG, R.drawable.error);
                                        // Reshows the dialog if it was closed, for example by
                                        // tapping outside it, since it is cancelable, so the user
                                        // can correct the filters.
                                        if (!showfilters.isShowing()){
                                            showfilters.show();
                                        }
                                    }
                                    BasePage.dismissProgress();

                                } catch (Exception ex) {
                                    BasePage.dismissProgress();
                                    ex.printStackTrace();
                                    BasePage.showAlert(DTHActivationReport.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            }


                        }
                    });
                }
                catch(Exception ex) {
                    ex.printStackTrace();
                }

            }
        });
        // The dialog is shown right away. Its views and listeners are already wired, so a submit
        // can happen only after this point.
        showfilters.show();
    }

    @Override
    public void onBackPressed() {
        // Starts HomePage with the "home" flag and doesn't call super, so this method by itself
        // does not finish this activity.
        Intent i = new Intent(DTHActivationReport.this, HomePage.class);
        i.putExtra("backpage","home");
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionreportinput);

        // The list must exist before loadReport runs, because its response handler appends to it
        // without creating one.
        reportItems = new ArrayList<>();
        reportList = (RecyclerView)findViewById(R.id.trnreport);
        filterFab = (FloatingActionButton)findViewById(R.id.fab_filter);
        filterFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFilterDialog();
            }
        });

        // Seeds the shared date fields with the current day. Calendar.MONTH is 0-based, so one is
        // added: index 0 becomes month 1.
        calendar = Calendar.getInstance();
        fromYear = calendar.get(Calendar.YEAR);
        fromMonth = calendar.get(Calendar.MONTH)+1;
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);

        // Both ends of the range start on the same day, so the first load covers a single day.
        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;

        fromDate = fromDay + "/" + fromMonth + "/" + fromYear;
        toDate = toDay + "/" + toMonth + "/" + toYear;

        // Runs only after the list, views and dates above are set, since the request and its
        // response handler read all of them.
        loadReport();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress indicator when the screen leaves the foreground.
        BasePage.dismissProgress();
    }

    @Override
    public void onDateSet(DatePickerDialog view, int fromYear, int fromMonth, int fromDay, int toYear, int toMonth, int toDay) {

        // The parameters shadow the static fields, so the class name is needed to assign them.
        // Months come 0-based from the picker and are stored 1-based, so a picked index 11 is
        // stored as 12.
        DTHActivationReport.fromYear = fromYear;
        DTHActivationReport.fromMonth = fromMonth+1;
        DTHActivationReport.fromDay = fromDay;
        DTHActivationReport.toYear = toYear;
        DTHActivationReport.toMonth = toMonth+1;
        DTHActivationReport.toDay = toDay;

        // These strings are overwritten on submit from the same static fields, so the values set
        // here only matter to loadReport.
        fromDate = DTHActivationReport.fromDay + "/" + DTHActivationReport.fromMonth + "/" + DTHActivationReport.fromYear;
        toDate = DTHActivationReport.toDay + "/" + DTHActivationReport.toMonth + "/" + DTHActivationReport.toYear;

        // Shows the range as "from - to" in day/month/year form in the dialog's date view, which
        // showFilterDialog assigned before the picker could be opened.
        String date = DTHActivationReport.fromDay + "/" + DTHActivationReport.fromMonth + "/" + DTHActivationReport.fromYear+" - "+DTHActivationReport.toDay + "/" + DTHActivationReport.toMonth + "/" + DTHActivationReport.toYear;
        trnDateView.setText(date);
    }
}
