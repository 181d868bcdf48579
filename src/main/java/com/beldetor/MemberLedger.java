/*
 * Collects a firm and a date range, fetches that member's ledger, and on success opens
 * MemberLedgerReport. firmName is set only when a suggestion is picked, and any text edit clears
 * it, so submit accepts only a firm picked from the list. Submit checks, in order, that the firm
 * text is present, that both date views are non-empty, that a firm was picked, and that the range
 * is valid. It then loads directly with wallet 1, or shows the wallet selection when the wallet
 * type is 2. loadMemberLedger runs LedgerReportTask for "GetMemberLedger". MemberLedgerReport
 * builds its list from LedgerReportTask.ledgerList rather than from anything passed in the intent.
 */
package com.beldetor;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.norvalia.AsyncLib.LedgerReportTask;
import com.norvalia.BeansLib.FirmItem;
import com.norvalia.BeansLib.LedgerItem;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.InterfaceLib.LedgerCallback;
import com.beldetor.Interfaces.ProgressListener;
import com.beldetor.adapter.FirmAdapter;

import java.util.ArrayList;
import java.util.Calendar;

public class MemberLedger extends BaseActivity implements ProgressListener {

    Button submitButton;
    String defaultDate;
    @Override
    protected void onPause() {
        super.onPause();
        dismissProgress();
    }

    @Override
    public void onFinish() {
    }

    TextView titleView;
    FirmAdapter firmAdapter;
    AutoCompleteTextView firmInput;
    ArrayList<FirmItem> firmList = null;
    /**
     * The member code of the picked suggestion, passed to LedgerReportTask as the member to fetch.
     */
    String firmCode;
    String firmId;
    String firmName = "";
    String fromDate;
    String toDate;


    /**
     * Static views, reassigned in each onCreate. The date pickers' callbacks write their text.
     */
    static TextView fromDateView,toDateView;
    Calendar calendar;
    private DatePickerDialog fromDatePicker;
    private DatePickerDialog toDatePicker;

    /**
     * Date parts with 1-based months, shared across instances. onCreate sets them to today and the
     * pickers overwrite them; they feed validateDateRange.
     */
    private static int fromYear;
    private static int fromMonth;
    private static int fromDay;

    private static int toYear;
    private static int toMonth;
    private static int toDay;

    /**
     * Runs only with a network connection. The task gets the date strings, firmCode and the wallet
     * number, then the five column keys. On status "0" it opens MemberLedgerReport and finishes,
     * and otherwise it shows the server's status message. selectedWallet ends as 1 in both cases.
     */
    private void loadMemberLedger(MemberLedger mContext,int wallet) throws Exception {
        if (isNetworkConnected(this)) {
            new LedgerReportTask(this, fromDate, toDate, new LedgerCallback() {
                @Override
                public void onResult(ArrayList<LedgerItem> arrayList) {

                    if (StatusHandler.getStatusCode().equals("0")) {
                        selectedWallet = 1;
                        Intent startNewActivity = new Intent(MemberLedger.this, MemberLedgerReport.class);
                        startActivity(startNewActivity);
                        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        finish();
                    } else {
                        showAlert(MemberLedger.this, StatusHandler.getStatusMessage(), R.drawable.error);
                    }
                    selectedWallet = 1;
                }
            }, firmCode, wallet, "TRNDATE", "PARTICULARS", "CRAMT", "DRAMT", "BALANCE").fetch("GetMemberLedger");
        } else {
            showAlert(MemberLedger.this, this.getResources().getString(R.string.checkinternet),R.drawable.error);
        }
    }


    /**
     * Loads with whatever selectedWallet currently holds. It does not validate the range itself;
     * only the submit path runs validateDateRange before loading.
     */
    @Override
    public void onProgress(int status) {
        try {
           loadMemberLedger(this,selectedWallet);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes first, then starts HomePage with CLEAR_TOP and a "backpage" extra of "home".
        finish();
        Intent startNewActivity = new Intent(this, HomePage.class);
        startNewActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startNewActivity.putExtra("backpage", "home");
        startActivity(startNewActivity);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberledger);
        initPage();
        // Starts each visit with wallet 1, the same value that loadMemberLedger's callback
        // restores.
        selectedWallet = 1;

        firmList = new ArrayList<FirmItem>();
        fromDateView = (TextView) findViewById(R.id.setLedgerFromdate);
        toDateView = (TextView) findViewById(R.id.setLedgerTodate);
        titleView = (TextView)findViewById(R.id.txt_pagetitle);
        titleView.setText("Member Ledger");

        submitButton = (Button) findViewById(R.id.btn);

        calendar = Calendar.getInstance();
        fromYear = calendar.get(Calendar.YEAR);
        fromMonth = calendar.get(Calendar.MONTH) + 1;
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);

        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;

        // Today in d/M/yyyy with no padding, shown in both date views until a picker changes them.
        defaultDate = String.valueOf(fromDay) + "/" + String.valueOf(fromMonth) + "/" + String.valueOf(fromYear);
        fromDateView.setText(defaultDate);
        toDateView.setText(defaultDate);

        fromDateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The picker opens at the current from-date. The month is passed as fromMonth - 1
                // because the platform DatePickerDialog counts months from zero.
                fromDatePicker = new DatePickerDialog(MemberLedger.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                fromDay = dayOfMonth;
                                fromMonth = monthOfYear + 1;
                                fromYear = year;
                                // The text gets a trailing space. Submit copies this view text
                                // into fromDate unchanged, while validation uses the numeric
                                // parts.
                                fromDateView.setText(fromDay + "/" + fromMonth + "/"
                                        + fromYear + " ");

                            }
                        }, fromYear, fromMonth - 1, fromDay);
                fromDatePicker.show();

            }
        });

        toDateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                toDatePicker = new DatePickerDialog(MemberLedger.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                toDay = dayOfMonth;
                                toMonth = monthOfYear + 1;
                                toYear = year;
                                // Same as the from picker: the view text, with its trailing space,
                                // becomes toDate on submit.
                                toDateView.setText(toDay + "/" + toMonth + "/"
                                        + toYear + " ");

                            }
                        }, toYear, toMonth - 1, toDay);
                toDatePicker.show();

            }
        });


        firmInput = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
        firmInput.requestFocus();
        firmList = getFirmList(this, "");
        // The adapter is attached only when getFirmList returns a list. Suggestions appear after 3
        // typed characters.
        if (firmList != null) {
            firmAdapter = new FirmAdapter(this, R.layout.autocompletetextview_layout, firmList);
            firmInput.setThreshold(3);
            firmInput.setAdapter(firmAdapter);
        }
        firmInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a suggestion is the only place firmName is set. Text typed or edited
                // without picking leaves it empty, and submit rejects it.
                if (firmAdapter.getCount() > 0) {
                    hideKeyboard(MemberLedger.this);
                    FirmItem item = firmAdapter.getItem(position);
                    firmId = item.getMemberId();
                    firmCode = item.getMemberCode();
                    firmName = item.getFirmName();
                }
            }
        });
        firmInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text change drops the picked firm; a pick sets it again afterwards.
                firmName = "";
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The firm text is checked before the dates, and the picked-firm check comes last.
                // So typed text that matches no suggestion passes the first check but fails on the
                // empty firmName.
                if (firmInput.getText().toString().length() == 0) {
                    showAlert(MemberLedger.this, getResources().getString(R.string.plsenterfirm),R.drawable.error);
                    firmInput.requestFocus();
                }
                else if (fromDateView.getText().toString().length() == 0) {
                    showAlert(MemberLedger.this, getResources().getString(R.string.plsenterdate),R.drawable.error);
                }
                else if (toDateView.getText().toString().length() == 0) {
                    showAlert(MemberLedger.this, getResources().getString(R.string.plsenterdate),R.drawable.error);
                }
                else if (firmName.isEmpty()) {
                    showAlert(MemberLedger.this,"Firm name is not Valid",R.drawable.error);
                    firmInput.requestFocus();
                }
                else {
                    // The strings sent to the server come from the views, while validateDateRange
                    // checks the static parts the pickers set. Both describe the same dates as
                    // long as only the pickers change the views.
                    fromDate=fromDateView.getText().toString();
                    toDate=toDateView.getText().toString();
                    if(validateDateRange(MemberLedger.this, fromMonth, fromYear, fromDay, toMonth, toYear,
                            toDay, "validatebothFromToDate"))
                    {
                        try {
                            // Wallet type 2 shows the wallet selection instead of loading. Any
                            // other type loads at once with wallet 1.
                            if (StatusHandler.getWalletType() == 2) {
                                CharSequence listItems[] = new CharSequence[2];
                                listItems[0] = "Regular Wallet";
                                listItems[1] = "DMR Wallet";
                                showWalletSelection(MemberLedger.this, listItems);
                            } else {
                                selectedWallet = 1;
                                loadMemberLedger(MemberLedger.this, selectedWallet);
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }
}
