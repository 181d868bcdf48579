/*
 * Shows a report of topups sent over a date range, optionally narrowed to one firm picked from an
 * autocomplete, and lets a row be reversed. onCreate sets the range to today and calls
 * loadTopupList. The floating button opens a filter dialog: its date text opens a range picker
 * whose result onDateSet stores, and its apply button reloads. loadTopupList validates the range,
 * checks the network and starts TopupListRequest, whose callback fills the total and the
 * RecyclerView. reverseTopup checks its input, asks for confirmation and then posts a SOAP request
 * to reverse the chosen row.
 */
package com.beldetor;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AsyncLib.TopupListRequest;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.FirmItem;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.BeansLib.TransactionBean;
import com.norvalia.InterfaceLib.ResultCallback;
import com.norvalia.InterfaceLib.TopupReverseListener;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.beldetor.CrashingReport.CrashReporter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

public class TopupList extends BaseActivity implements DatePickerDialog.OnDateSetListener, TopupReverseListener {

    /**
     * Replaced by a fresh dialog each time showFilterDialog runs; loadTopupList's success callback
     * dismisses whichever instance this holds at that moment.
     */
    Dialog filterDialog ;
    RecyclerView topupRecyclerView;
    /**
     * Null until onCreate; showFilterDialog replaces it with getFirmList's result, and when that
     * is null no suggestion adapter is attached.
     */
    ArrayList<FirmItem> firmList = null;
    ArrayList<TransactionBean> topupList;
    TextView totalLabel,dateRangeText;
    TextView totalAmountText;
    LinearLayout outstandingLayout;
    Button applyButton;
    com.beldetor.adapter.FirmAdapter suggestionAdapter;
    AutoCompleteTextView firmSearch;
    FloatingActionButton filterButton;
    String selectedFirmId,selectedFirmName;
    /**
     * Starts empty, so the load in onCreate sends an empty member code; it changes only when a
     * suggestion is picked in the filter dialog.
     */
    String selectedMemberCode = "";
    /**
     * Static, so shared by every instance of this class; each onCreate resets them to today and
     * onDateSet overwrites them with the picked range.
     */
    private static int fromYear, fromMonth, fromDay, toYear, toMonth, toDay;
    /**
     * Captured once in onCreate; the range picker always opens at this date, not at the last
     * chosen range.
     */
    Calendar calendar;
    /**
     * Day/month/year strings without zero padding, e.g. day 5 of month 3 gives "5/3/" followed by
     * the year; these are the values the request sends.
     */
    String fromDate,toDate;

    @Override
    public void onBackPressed() {
        // A back press first closes an open navigation drawer; only when none is open does it
        // leave the screen.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            // Ends this screen and brings HomePage forward with backpage set to report; CLEAR_TOP
            // drops any activities above an existing HomePage in the task.
            finish();
            Intent intent = new Intent(this, HomePage.class);
            intent.putExtra("backpage", "report");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topupreceivelist);

        initPage();

        // Created here so the field is non-null when the first load's callback dismisses it,
        // before the user has ever opened the filter.
        filterDialog = new Dialog(this, R.style.DialogSlideAnim);

        //Firm Data for Search
        firmList = new ArrayList<FirmItem>();

        totalAmountText = (TextView) findViewById(R.id.txt_topupamt);
        topupRecyclerView = (RecyclerView) findViewById(R.id.topuprcvreport);
        outstandingLayout = (LinearLayout)findViewById(R.id.outstandinglayout);
        totalLabel = (TextView) findViewById(R.id.tv_topupamount);
        filterButton = (FloatingActionButton)findViewById(R.id.fab_filter);
        topupList = new ArrayList<>();

        totalLabel.setText("Total Topup ");

        //Initial Date
        calendar = Calendar.getInstance();
        fromYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added to store the calendar month; onDateSet
        // applies the same shift to the picker's result.
        fromMonth = calendar.get(Calendar.MONTH) + 1;
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;
        fromDate = fromDay + "/" + fromMonth + "/" + fromYear;
        toDate = toDay + "/" + toMonth + "/" + toYear;

        filterButton.setOnClickListener(view-> showFilterDialog());
        // Loads today's topups right away, with no firm selected.
        loadTopupList();
    }


    void showFilterDialog() {
        filterDialog = new Dialog(this, R.style.DialogSlideAnim);
        Objects.requireNonNull(filterDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        filterDialog.setContentView(R.layout.memberledger_input);
        filterDialog.setCancelable(true);
        dateRangeText = (TextView) filterDialog.findViewById(R.id.setTrndate);
        applyButton = (Button) filterDialog.findViewById(R.id.btn);
        firmSearch = (AutoCompleteTextView) filterDialog.findViewById(R.id.autoCompleteTextView1);
        // Forces typed letters to upper case.
        firmSearch.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        // The firm list is fetched again each time the dialog opens.
        firmList = getFirmList(this, "");
        if (firmList != null)
        {
            suggestionAdapter = new com.beldetor.adapter.FirmAdapter(this, R.layout.autocompletetextview_layout, firmList);

            // Suggestions start appearing once three characters are typed.
            firmSearch.setThreshold(3);

            firmSearch.setAdapter(suggestionAdapter);
        }
        firmSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Only the picked firm's member code reaches the request; the id and name are
                // stored in fields, but loadTopupList does not read them.
                if (suggestionAdapter.getCount() > 0) {
                    hideKeyboard(TopupList.this);
                    FirmItem itemfirm = suggestionAdapter.getItem(position);
                    selectedFirmId = itemfirm.getMemberId();
                    selectedFirmName = itemfirm.getFirmName();
                    selectedMemberCode = itemfirm.getMemberCode();
                }
            }

        });

        dateRangeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the range picker at the date captured in onCreate; the chosen start and
                // end arrive in onDateSet.
                DatePickerDialog dpd = DatePickerDialog.newInstance(TopupList.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dpd.setAutoHighlight(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    dpd.setAllowEnterTransitionOverlap(true);
                    dpd.setAllowReturnTransitionOverlap(true);
                }
                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads with the current fields; the dialog stays open until a successful result
                // dismisses it, so it remains on an error status, a failed range check or no
                // network.
                loadTopupList();
            }
        });
        filterDialog.show();
    }


    void loadTopupList()
    {
        // A false result from the inherited range check ends the load without any request.
        if (!(validateDateRange(this, fromMonth, fromYear, fromDay, toMonth, toYear, toDay, "validatebothFromToDate"))) {
            return;
        }

        try
        {
            if (BasePage.isNetworkConnected(this)) {
                new TopupListRequest(this, new ResultCallback() {
                    @Override
                    public void onResult(ArrayList<TransactionBean> topups) {
                        if (StatusHandler.getStatusCode().equals("0")) {
                            // reverseTopup indexes topupList by the adapter's row position, so
                            // this list and TopupListRequest.topupList must hold the same rows in
                            // the same order.
                            topupList = topups;
                            outstandingLayout.setVisibility(View.VISIBLE);
                            totalLabel.setText("Total Topup ");
                            totalAmountText.setText(TopupListRequest.totalAmount);
                            com.beldetor.adapter.TopupListAdapter topupListAdapter = new com.beldetor.adapter.TopupListAdapter(TopupListRequest.topupList,TopupList.this, TopupList.this);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(TopupList.this);
                            topupRecyclerView.setLayoutManager(layoutManager);
                            topupRecyclerView.setItemAnimator(new DefaultItemAnimator());
                            topupRecyclerView.setAdapter(topupListAdapter);
                            // On the first load this is the never-shown dialog from onCreate, so
                            // dismissing it changes nothing on screen.
                            filterDialog.dismiss();
                        } else {
                            // Any status code other than "0" keeps the previous list and total on
                            // screen and only shows the service message.
                            BasePage.showAlert(TopupList.this, StatusHandler.getStatusMessage(),R.drawable.error);
                        }
                    }
                }, selectedMemberCode, fromDate, toDate, "FIRMNAME", "MEMBERCODE", "ORDERDATE", "ORDERAMT"
                        , "PAYMENTMODE", "TOPUPDATE", "TOPUPAMT").start("GetTopupList");
            } else {
                BasePage.showAlert(this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        }
        catch (Exception e) {
            // Failures while starting the request are printed, and CrashReporter is then installed
            // as the default handler for later uncaught exceptions on any thread.
            e.printStackTrace();
            Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(this));
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress indicator, such as the one reverseTopup shows, when the screen
        // leaves the foreground.
        BasePage.dismissProgress();
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        fromDay = dayOfMonth;
        // The picker's months are zero-based too, so index 0 is stored as month 1.
        fromMonth = monthOfYear + 1;
        fromYear = year;
        toDay = dayOfMonthEnd;
        toMonth = monthOfYearEnd + 1;
        toYear = yearEnd;

        // Shown in the dialog as "from - to", while the two halves become fromDate and toDate for
        // the next load.
        String date = String.valueOf(fromDay) + "/" + fromMonth + "/" + fromYear + " - " + toDay + "/" + toMonth + "/" + toYear;

        fromDate = String.valueOf(fromDay) + "/" + fromMonth + "/" + fromYear;
        toDate = String.valueOf(toDay) + "/" + toMonth + "/" + toYear;
        dateRangeText.setText(date);
    }

    @Override
    public void reverseTopup(long orderId, String remark, int pos) {
        // Both checks run before the confirm dialog: an empty remark is rejected first, then an
        // order id of zero or less.
        if (remark.isEmpty()) {
            BasePage.showAlert(this, "Enter Remarks", R.drawable.error);
            return;
        }
        if (orderId <= 0) {
            BasePage.showAlert(this, "Order Details Not available", R.drawable.error);
            return;
        }
        // pos indexes topupList, so the firm and amount shown come from the row the adapter
        // reported; the lambda runs only when the user confirms.
        showConfirmDialog(this, "Are you sure you want to reverse money? \nFirm : " + topupList.get(pos).getFirstValue() + "\nAmount : " + topupList.get(pos).getItemName() + "\nRemarks : " + remark, () -> {
            BasePage.showProgress(this);

            // The remark is HTML-encoded before it goes into the XML, so "A&B" is sent as
            // "A&amp;B" and cannot break the envelope. The mobile number and password are trimmed.
            String s = BasePage.buildSoapEnvelope("<MRREQ><REQTYPE>TRE</REQTYPE><MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD><OI>" + orderId + "</OI><REM>" + TextUtils.htmlEncode(remark) + "</REM></MRREQ>", "TopupReverse");

            // The envelope is sent as the raw byte body with the SOAP 1.2 content type, high
            // priority and the TopupReverse tag.
            com.androidnetworking.common.ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post("https://api.recharge.example/mRechargeWSA/OtherService.asmx").setContentType("application/soap+xml").addByteBody(s.getBytes()).setPriority(Priority.HIGH).setTag("TopupReverse");
            // The string reply goes to a TopupResponseHandler built around this activity.
            requestBuilder.build().getAsString(new TopupResponseHandler(this));
        }, null);
    }

}
