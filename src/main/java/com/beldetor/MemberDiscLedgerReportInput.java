/*
 * Shows a member's discount ledger for a date range in a list, starting with today as both ends of
 * the range. onCreate and onDateSet fill the static date parts and the d/M/yyyy strings built from
 * them. Each then runs the same wallet step: for wallet type 2 it shows the wallet selection, and
 * otherwise it sets wallet 1 and calls onProgress. onProgress validates the range and calls
 * loadDiscountLedger, which runs LedgerReportTask for "GetMemberDiscLedger". Its callback either
 * binds the rows to the RecyclerView or shows a not-found alert, and it dismisses progressDialog
 * in both cases.
 */
package com.beldetor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.LedgerReportTask;
import com.norvalia.BeansLib.LedgerItem;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.InterfaceLib.LedgerCallback;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.beldetor.CrashingReport.CrashReporter;
import com.beldetor.Interfaces.ProgressListener;
import com.beldetor.adapter.LedgerAdapter;

import java.util.ArrayList;
import java.util.Calendar;

public class MemberDiscLedgerReportInput extends BaseActivity implements ProgressListener,
        DatePickerDialog.OnDateSetListener {

    /**
     * The date parts are static, so every instance of this activity shares them. Months are held
     * 1-based, and onCreate resets all six to today.
     */
    private static int fromYear;
    private static int fromMonth;
    private static int fromDay;

    private static int toYear;
    private static int toMonth;
    private static int toDay;
    RecyclerView reportList;
    Dialog progressDialog;
    /**
     * Built without zero padding: day 5 of month 3 gives a string starting "5/3/". These are the
     * values passed to LedgerReportTask.
     */
    String fromDate;
    String toDate;
    Calendar calendar;
    FloatingActionButton filterButton;

    /**
     * Fetches only when the network is connected, and otherwise shows the check-internet alert.
     * The task gets the two date strings, an empty string and 0, then the five column keys, and
     * fetch runs the "GetMemberDiscLedger" call.
     */
    private void loadDiscountLedger(Context mContext) throws Exception {
        if (isNetworkConnected(this)) {
            new LedgerReportTask(this, fromDate, toDate, new LedgerCallback() {
                @Override
                public void onResult(ArrayList<LedgerItem> arrayList) {

                    // Success is read from StatusHandler's status code, not from the list passed
                    // in. Any code other than "0" is treated as no transactions found.
                    if (StatusHandler.getStatusCode().equals("0")) {
                        LedgerAdapter mAdapter = new LedgerAdapter(arrayList, MemberDiscLedgerReportInput.this,
                                R.layout.trnreport_custom_row);

                        // A new adapter and layout manager are attached on every successful fetch,
                        // so each date range replaces the whole list.
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(MemberDiscLedgerReportInput.this);
                        reportList.setLayoutManager(mLayoutManager);
                        reportList.setItemAnimator(new DefaultItemAnimator());
                        reportList.setAdapter(mAdapter);

                        progressDialog.dismiss();

                    } else {
                        showAlert(MemberDiscLedgerReportInput.this,
                                getResources().getString(R.string.trnnotfound),R.drawable.error);
                        // The dialog is dismissed only while it is showing.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
            }, "", 0, "TRNDATE", "PARTICULARS", "CRAMT", "DRAMT", "BALANCE").fetch("GetMemberDiscLedger");
        } else {
            showAlert(this, this.getResources().getString(R.string.checkinternet),R.drawable.error);
        }
    }

    @Override
    public void onProgress(int status) {
        // The fetch happens only when validateDateRange accepts the static parts under the
        // "validatebothFromToDate" check. A failed fetch only prints its stack trace and shows no
        // alert.
        if(validateDateRange(this, fromMonth, fromYear, fromDay, toMonth, toYear,
                toDay, "validatebothFromToDate")){
            try {
                loadDiscountLedger(this);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onBackPressed() {
        // Returns to HomePage with CLEAR_TOP and a "backpage" extra of "report", then finishes
        // this activity.
        Intent startNewActivity = new Intent(this, HomePage.class);
        startNewActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startNewActivity.putExtra("backpage", "report");
        startActivity(startNewActivity);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discount_ledger);
       initPage();
        // Created before the first fetch, because the fetch callback dismisses it.
        progressDialog = new Dialog(this, R.style.DialogSlideAnim);
        calendar = Calendar.getInstance();
        fromYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to keep the stored month 1-based, matching
        // onDateSet.
        fromMonth = calendar.get(Calendar.MONTH) + 1;
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);

        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;

        getFirmList(this, "");

        fromDate = String.valueOf(fromDay) + "/" + String.valueOf(fromMonth) + "/" + String.valueOf(fromYear);
        toDate = String.valueOf(toDay) + "/" + String.valueOf(toMonth) + "/" + String.valueOf(toYear);

        reportList = (RecyclerView) findViewById(R.id.trnreport);
        filterButton = (FloatingActionButton) findViewById(R.id.fab_filter);
        try {
            // Wallet type 2 offers two wallets to choose from. Any other type fixes wallet 1 and
            // fetches at once through onProgress.
            if (StatusHandler.getWalletType() == 2) {
                CharSequence listItems[] = new CharSequence[2];
                listItems[0] = "Regular Wallet";
                listItems[1] = "DMR Wallet";
                showWalletSelection(this, listItems);
            } else {
                selectedWallet = 1;
                onProgress(1);
            }
        } catch (Exception e) {
            // On an exception this installs CrashReporter as the default uncaught handler. The
            // caught exception itself is not reported here.
            Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(this));
        }
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the calendar captured in onCreate, the day the activity was
                // created, not at the last range chosen.
                final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(MemberDiscLedgerReportInput.this,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.setAutoHighlight(true);
                // The transition-overlap setters are only called from API 21 (Lollipop) up.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    datePickerDialog.setAllowEnterTransitionOverlap(true);
                    datePickerDialog.setAllowReturnTransitionOverlap(true);
                }

                datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater optionInflater = getMenuInflater();
        // At or above the last level the menu_rt menu is used, and below it only menu_signout.
        if ((AppConstants.currentLevel >= AppConstants.levelCount)) {
            optionInflater.inflate(R.menu.menu_rt, menu);
        } else {
            optionInflater.inflate(R.menu.menu_signout, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem option) {
        // Handle item selection
        switch (option.getItemId()) {
            case R.id.action_signout:
                logout(this);
                break;
            case R.id.action_recharge_status:
                showLastRecharge(this);
                break;
            default:
        }
        // Returns true for every item, including ones neither case handles.
        return true;

    }

    @Override
    protected void onPause() {
        super.onPause();
        dismissProgress();
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        fromDay = dayOfMonth;
        fromMonth = monthOfYear + 1;
        fromYear = year;

        toDay = dayOfMonthEnd;
        toMonth = monthOfYearEnd + 1;
        toYear = yearEnd;
        String date = fromDay + "/" + fromMonth + "/" + fromYear + " - " + toDay + "/" + toMonth + "/" + toYear;
        fromDate = String.valueOf(fromDay) + "/" + String.valueOf(fromMonth) + "/" + String.valueOf(fromYear);
        toDate = String.valueOf(toDay) + "/" + String.valueOf(toMonth) + "/" + String.valueOf(toYear);
        try {
            // Repeats onCreate's wallet step, so every new range triggers a new fetch or wallet
            // selection.
            if (StatusHandler.getWalletType() == 2) {
                CharSequence listItems[] = new CharSequence[2];
                listItems[0] = "Regular Wallet";
                listItems[1] = "DMR Wallet";
                showWalletSelection(this, listItems);
            } else {
                selectedWallet = 1;
                onProgress(1);
            }
        } catch (Exception e) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(this));
        }
    }
}
