/*
 * Lets the user pick a from and to date and optionally a member, then requests the voucher report
 * and shows it as a list with a total. The dates live in static day/month/year fields written by
 * the two date pickers and read by the range check on submit, while the displayed date texts are
 * what the request sends. With wallet type 2 the user first picks a wallet and the load starts
 * from onProgress; otherwise it runs at once with wallet 1. Each successful load builds a fresh
 * list adapter.
 */
package com.beldetor;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AsyncLib.VoucherReportRequest;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.FirmItem;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.BeansLib.VoucherReportItem;
import com.norvalia.InterfaceLib.VoucherReportCallback;
import com.beldetor.Interfaces.ProgressListener;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Screen that takes a date range and an optional member, then loads the voucher report. It
 * implements ProgressListener so a wallet choice made later can start the load, and RefreshCallback
 * so a voucher deleted from the list reloads the report (and its total).
 */
public class VoucherReportsInput extends BaseActivity implements ProgressListener, com.beldetor.adapter.RefreshCallback {

    String activityName = null;
    ArrayList<FirmItem> memberSuggestions = null;
    com.beldetor.adapter.FirmAdapter memberSuggestionAdapter;
    /**
     * Empty until a suggestion is picked; reset to empty on submit when the member field is blank,
     * and passed to the request as is.
     */
    String selectedMemberCode = "";
    String selectedMemberId;
    String selectedMemberName;
    RecyclerView reportList;
    /**
     * Static, so these references are shared by all instances and point to the views of the most
     * recently created screen.
     */
    static TextView fromDateView,toDateView, pageTitleView;
    private DatePickerDialog fromDatePicker,toDatePicker;
    Calendar calendar;
    /**
     * Static date parts with 1-based months; onCreate sets all six to today, and each picker reads
     * and writes its own three, so reopening a picker starts at the last pick.
     */
    private static int year, month, day,toyear,tomonth,toDay;
    Button submitButton;
    String todayDate,fromDate,toDate;
    LinearLayout totalLayout;
    TextView topupAmountView, totalAmountView;
    AutoCompleteTextView memberSearchField;

    /**
     * Sends GetVoucherReport for the current fromDate, toDate, member code and wallet; the
     * trailing column names are handed to the request as given. Without a network it only shows
     * the no-internet alert.
     */
    private void loadVoucherReport(final VoucherReportsInput voucherReportsInput, int walletType) throws Exception {
        if (BasePage.isNetworkConnected(voucherReportsInput)) {
            VoucherReportRequest request = new VoucherReportRequest(voucherReportsInput,fromDate,toDate, new VoucherReportCallback() {

                @Override
                public void onReportLoaded(ArrayList<VoucherReportItem> memberInfoList) {
                    // A status code of "0" shows the total row and the list; any other code shows
                    // the status message and leaves earlier results on screen.
                    if (StatusHandler.getStatusCode().equals("0"))
                    {
                        totalLayout.setVisibility(View.VISIBLE);
                        // The total comes from a static field of VoucherReportRequest, not from
                        // the list passed in.
                        topupAmountView.setText(VoucherReportRequest.totalAmount);

                        // A new adapter per load replaces the old one, so the list holds only the
                        // latest result; this screen is passed as the refresh callback for
                        // deletions.
                        com.beldetor.adapter.VoucherAdapter memberInfoAdapter = new com.beldetor.adapter.VoucherAdapter(memberInfoList,VoucherReportsInput.this, VoucherReportsInput.this);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(VoucherReportsInput.this);
                        reportList.setLayoutManager(layoutManager);
                        reportList.setItemAnimator(new DefaultItemAnimator());
                        reportList.setAdapter(memberInfoAdapter);
                        reportList.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        BasePage.showAlert(voucherReportsInput, StatusHandler.getStatusMessage(), R.drawable.error);
                    }
                    // Runs after success and failure alike, so a later refresh reloads wallet 1
                    // unless a new wallet choice sets selectedWallet again.
                    BaseActivity.selectedWallet = 1;
                }
            },this.selectedMemberCode,walletType,"VOUCHERNO","MEMBERCODE","FIRMNAME","VOUCHERDATE","REFNO","AMOUNT","REMARKS");
            request.send("GetVoucherReport");
        } else {
            BasePage.showAlert(voucherReportsInput, getResources().getString(R.string.checkinternet), R.drawable.error);
        }

    }

    @Override
    public void onProgress(int step) {
        // The step argument is not used; the wallet comes from selectedWallet, and any exception
        // from the load is only printed.
        try {
            loadVoucherReport(VoucherReportsInput.this,selectedWallet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onFinish() {
    }

    @Override
    public void refresh() {
        // The argument only fills onProgress's parameter; the reload reads selectedWallet itself.
        onProgress(selectedWallet);
    }

    @Override
    public void onBackPressed() {

        // Returns to the screen named by the activity_name extra; for any other non-null name the
        // back press leaves this screen open.
        if (this.activityName.equals("Homepage")) {
            this.finish();
            Intent startApp = new Intent(this, HomePage.class);
            startApp.putExtra("backpage", "report");
            startApp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(startApp);
        } else if (this.activityName.equals("VoucherEntry")) {
            this.finish();
            Intent startApp = new Intent(this, VoucherEntry.class);
            startApp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(startApp);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String ttlScrName;
        super.onCreate(savedInstanceState);
        // The member ledger layout is reused; the title and total label are set below for
        // vouchers.
        setContentView(R.layout.memberledger);
        initPage();
        ttlScrName = this.getResources().getString(R.string.txt_vouchersummary);
        ImageView back = findViewById(R.id.back_img);

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        // Wallet 1 is the default until a wallet choice or a finished load changes it.
        selectedWallet = 1;
        this.memberSuggestions = new ArrayList<>();
        // Read here because onBackPressed dispatches on this value.
        this.activityName = getIntent().getStringExtra("activity_name");

        fromDateView = findViewById(R.id.setLedgerFromdate);
        toDateView = findViewById(R.id.setLedgerTodate);
        reportList = findViewById(R.id.listTrnReport);
        submitButton = findViewById(R.id.btn);
        pageTitleView = findViewById(R.id.txt_pagetitle);
        totalLayout = findViewById(R.id.ll_totalamt);
        topupAmountView = findViewById(R.id.txt_topupamt);
        totalAmountView = findViewById(R.id.tv_amount);
        totalAmountView.setText("Total Voucher");

        pageTitleView.setText(ttlScrName);

        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar months are 0-based, so one is added; a Calendar month of 0 is stored as 1.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);

        toyear = year;
        tomonth = month;
        toDay = day;
        // No zero padding: day 5 of month 3 in year Y gives "5/3/Y". Both fields start with this
        // text.
        todayDate = day + "/" + month + "/" + year;

        fromDateView.setText(todayDate);
        toDateView.setText(todayDate);

        this.memberSearchField = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);

        // If getFirmList returns null no adapter is set, and the field offers no suggestions.
        this.memberSuggestions = getFirmList(this, "");

        if( this.memberSuggestions!=null) {
            memberSuggestionAdapter = new com.beldetor.adapter.FirmAdapter(this, R.layout.autocompletetextview_layout, this.memberSuggestions);
            // Suggestions appear only after three characters are typed.
            this.memberSearchField.setThreshold(3);
            this.memberSearchField.setAdapter(memberSuggestionAdapter);
        }

        this.memberSearchField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes the adapter's current items, so the firm is read back from
                // the adapter rather than from memberSuggestions.
                if (memberSuggestionAdapter.getCount() > 0) {

                    hideKeyboard(VoucherReportsInput.this);
                    FirmItem firm = memberSuggestionAdapter.getItem(position);
                    selectedMemberId = firm.getMemberId();
                    selectedMemberName = firm.getFirmName();
                    // Only picking a suggestion sets the member code. Editing the text
                    // afterwards leaves the last picked code in place unless the field is emptied.
                    selectedMemberCode = firm.getMemberCode();
                }

            }
        });

        fromDateView.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                fromDatePicker = new DatePickerDialog(VoucherReportsInput.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int selectedYear,
                                                  int selectedMonth, int selectedDay) {
                                // The picker gives a 0-based month, so it is stored plus one;
                                // picking index 2 stores 3, and reopening passes month - 1 = 2
                                // back.
                                day = selectedDay;
                                month = selectedMonth + 1;
                                year = selectedYear;
                                // A picked date is written with a trailing space, unlike the
                                // initial text, and submit sends this text unchanged as fromDate.
                                fromDateView.setText(day + "/" + month
                                        + "/" + year + " ");

                            }
                        }, year, month - 1, day);
                fromDatePicker.show();

            }

        });

        toDateView.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                toDatePicker = new DatePickerDialog(VoucherReportsInput.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int selectedtoYear,
                                                  int selectedtoMonth, int selectedtoDay) {
                                // Same handling as the from picker, on the separate to-date
                                // fields, so the two ends of the range never share state.
                                toDay = selectedtoDay;
                                tomonth = selectedtoMonth + 1;
                                toyear = selectedtoYear;
                                toDateView.setText(toDay + "/" + tomonth
                                        + "/" + toyear + " ");

                            }
                        }, toyear, tomonth - 1, toDay);
                toDatePicker.show();
            }

        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both guards return before any request; fromDate and toDate are only updated
                // after both pass.
                if (fromDateView.getText().toString().length() == 0) {
                    BasePage.showAlert(VoucherReportsInput.this, getResources().getString(R.string.plsenterdate), R.drawable.error);
                    return;
                }

                if (toDateView.getText().toString().length() == 0) {
                    BasePage.showAlert(VoucherReportsInput.this, getResources().getString(R.string.plsenterdate), R.drawable.error);
                    return;
                }

                fromDate = fromDateView.getText().toString();
                toDate = toDateView.getText().toString();
                // Clearing the member field drops the last picked code, so an empty code is sent.
                if (memberSearchField.getText().toString().length() == 0) {
                    selectedMemberCode = "";
                }

                // The range check reads the static date parts, not the texts; both are set by the
                // same picker callbacks, so they describe the same dates.
                if (validateDateRange(VoucherReportsInput.this, month, year, day, tomonth, toyear, toDay, "validatebothFromToDate")) {
                try {

                    // With wallet type 2 no request is sent here; the wallet dialog leads to
                    // onProgress, which starts the load.
                    if(StatusHandler.getWalletType()==2)
                    {
                        CharSequence[] walletNames = {"Regular Wallet", "DMR Wallet"};
                        showWalletSelection(VoucherReportsInput.this,walletNames);
                    }
                    else
                    {
                        // Any other wallet type sets wallet 1 before loading, so a later refresh
                        // uses the same wallet.
                        selectedWallet=1;
                        loadVoucherReport(VoucherReportsInput.this,1);

                    }
                }
                catch (Exception ex) {
                        Thread.setDefaultUncaughtExceptionHandler(new com.beldetor.CrashingReport.CrashReporter(VoucherReportsInput.this));
                    }
                }
            }
        });
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress indicator left open when the screen leaves the foreground.
        BasePage.dismissProgress();
    }
}
