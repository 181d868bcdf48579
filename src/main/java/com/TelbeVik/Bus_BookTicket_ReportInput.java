/*
 * Lets the user pick a from date and a to date, checks the range and loads the booked-ticket
 * report, then opens Bus_BookTicket_Report. Both dates start as today. Each text field opens a
 * DatePickerDialog seeded from the static day, month and year fields, and the chosen date is
 * written back to those fields and to the text. Submit checks the texts, passes the six numbers to
 * validateDateRange and, when online, runs TicketReportLoader with the trimmed text dates. On
 * status "0" from StatusHandler it opens the report page; otherwise it shows the status message.
 * Months are stored 1-based and converted for the 0-based picker.
 */
package com.TelbeVik;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.TelbeVik.BusAsyncLib.TicketReportLoader;
import com.TelbeVik.BusBeans.BusFareInfo;
import com.TelbeVik.BusInterfaces.OnStopListLoaded;
import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.StatusHandler;

import java.util.ArrayList;
import java.util.Calendar;

public class Bus_BookTicket_ReportInput extends BasePage {
    /**
     * These are static, so all instances share them and they outlive the activity, but onCreate
     * resets them to today each time. Months here run from 1 to 12.
     */
    private static int fromYear, fromMonth, fromDay, toYear, toMonth, toDay;
    TextView fromDateText, toDateText;
    Button submitButton;
    String fromDate, toDate, dateRangeText;
    Calendar calendar;
    private DatePickerDialog fromDatePicker, toDatePicker;

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_bookticket_report_input);

        initPage();

        fromDateText = findViewById(ViewIds.setLedgerFromdate);
        toDateText = findViewById(ViewIds.setLedgerTodate);
        submitButton = findViewById(ViewIds.btn_ledgerSubmit);

        calendar = Calendar.getInstance();
        fromYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so March gives 2 + 1 = 3.
        fromMonth = calendar.get(Calendar.MONTH) + 1;
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;
        // The date has no zero padding: day 5 of month 3 gives "5/3/" followed by the year.
        dateRangeText = fromDay + "/" + fromMonth + "/" + fromYear;

        fromDateText.setText(dateRangeText);
        toDateText.setText(dateRangeText);

        fromDateText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                fromDatePicker = new DatePickerDialog(Bus_BookTicket_ReportInput.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int selectedYear,
                                                  int selectedMonth, int selectedDay) {
                                fromDay = selectedDay;
                                // onDateSet reports a 0-based month, so 1 is added to keep the
                                // stored month 1-based.
                                fromMonth = selectedMonth + 1;
                                fromYear = selectedYear;

                                // The text gets a trailing space, which submit removes with trim
                                // before the string is sent.
                                fromDateText.setText(fromDay + "/" + fromMonth + "/" + fromYear + " ");
                            }
                        }, fromYear, fromMonth - 1, fromDay);
                fromDatePicker.show();
            }
        });


        toDateText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toDatePicker = new DatePickerDialog(Bus_BookTicket_ReportInput.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int selectedYear,
                                                  int selectedMonth, int selectedDay) {
                                toDay = selectedDay;
                                toMonth = selectedMonth + 1;
                                toYear = selectedYear;
                                // Works like the from-date handler and also leaves a trailing
                                // space.
                                toDateText.setText(toDay + "/" + toMonth + "/" + toYear + " ");
                            }
                        }, toYear, toMonth - 1, toDay);
                toDatePicker.show();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // onCreate fills both fields, so these checks only catch text that is empty at
                // submit time.
                if (fromDateText.getText().toString().length() == 0) {
                    showAlert(Bus_BookTicket_ReportInput.this, getResources().getString(StringResourceIds.plsenterdate), BusModuleDrawables.error);
                    return;
                }
                if (toDateText.getText().toString().length() == 0) {
                    showAlert(Bus_BookTicket_ReportInput.this, getResources().getString(StringResourceIds.plsenterdate), BusModuleDrawables.error);
                    return;
                }

                fromDate = fromDateText.getText().toString().trim();
                toDate = toDateText.getText().toString().trim();
                boolean bValidDate = false;

                BasePage bp = new BasePage();
                // The range check uses the numeric fields, while the loader receives the text
                // strings, so the two must describe the same dates.
                bValidDate = bp.validateDateRange(Bus_BookTicket_ReportInput.this, fromMonth, fromYear, fromDay,
                        toMonth, toYear, toDay, "validatebothFromToDate"
                );

                if (bValidDate) {
                    try {
                        if (isNetworkConnected(Bus_BookTicket_ReportInput.this)) {

                            TicketReportLoader reportLoader = new TicketReportLoader(Bus_BookTicket_ReportInput.this, new OnStopListLoaded() {
                                @Override
                                public void onLoaded(ArrayList<BusFareInfo> stopList) {

                                    // Status code "0" counts as success and opens the report page,
                                    // which reads the loader's static list.
                                    if (StatusHandler.getStatusCode().equals("0")) {
                                        Intent intent = new Intent(Bus_BookTicket_ReportInput.this, Bus_BookTicket_Report.class);
                                        intent.putExtra("methoName", AppConstants.reportMethodName);
                                        startActivityForResult(intent, 5000);
                                    } else {
                                        showAlert(Bus_BookTicket_ReportInput.this, StatusHandler.getStatusMessage(), BusModuleDrawables.error);
                                    }
                                }
                            }, fromDate, toDate);
                            // execute gets the same report method name that is sent to the report
                            // page as the "methoName" extra.
                            reportLoader.execute(AppConstants.reportMethodName);

                        } else {
                            showAlert(Bus_BookTicket_ReportInput.this, getResources().getString(StringResourceIds.checkinternet), BusModuleDrawables.error);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(BusModuleMenus.menu_rt, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == ViewIds.action_signout) {
            Intent intent = new Intent("drawer_menu");
            intent.putExtra("menu_name", getResources().getString(StringResourceIds.btn_logout));
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        else if (id == ViewIds.action_recharge_status) {
            BasePage bp = new BasePage();
            bp.showLastRecharge(this);
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes any BasePage progress display when the page leaves the foreground.
        dismissProgress();
    }
}
