/*
 * Lets the user pick a date range and a status, then fetches and lists the matching transactions.
 * onCreate fills both date views with today's date, binds the spinner to the statusOption labels
 * while statusIds holds the matching ids, and wires the search button. A search checks the
 * network, then runs GetTransactionReport with the two date texts as shown and the id at the
 * spinner's position. The result replaces the list's adapter, and an empty result also raises the
 * server's status message.
 */
package com.beldetor;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AsyncLib.TransactionReportTask;
import com.norvalia.BeansLib.ReportItem;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.InterfaceLib.TransactionListener;
import com.beldetor.adapter.TransactionAdapter2;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The member's recharge and bill transactions between two dates, optionally of one status
 * (GetTransactionReport, TRNREP), each row with its complaint and receipt actions.
 */
public class TransactionReportInput extends BaseActivity {
    TextView fromDateView, toDateView;
    Spinner statusSpinner;
    RecyclerView reportList;
    /**
     * Parallel to the statusOption labels, with one spinner position indexing both, so the two
     * arrays need the same length and order.
     */
    String[] statusIds;

    @Override
    public void onBackPressed() {
        finish();
        Intent intent = new Intent(this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "report");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transaction_report_input);
        fromDateView = findViewById(R.id.from_date);
        toDateView = findViewById(R.id.to_date);
        statusSpinner = findViewById(R.id.status_spinner);
        reportList = findViewById(R.id.report_list);
        reportList.setLayoutManager(new LinearLayoutManager(this));
        statusIds = getResources().getStringArray(R.array.statusID);
        statusSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.statusOption)));
        Calendar calendar = Calendar.getInstance();
        // Calendar months count from 0, so month index 2 is shown as 3; no leading zeros are
        // added, giving day/month/year such as 5/3/ followed by the year.
        String today = calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR);
        fromDateView.setText(today);
        toDateView.setText(today);
        // Each picker writes the same day/month/year format, so the server always receives one
        // format.
        fromDateView.setOnClickListener(v -> pickDate(fromDateView));
        toDateView.setOnClickListener(v -> pickDate(toDateView));
        Button searchButton = findViewById(R.id.btnSubmit);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNetworkConnected(TransactionReportInput.this)) {
                    showAlert(TransactionReportInput.this, getString(R.string.checkinternet), R.drawable.error);
                    // Returning here means no request and no change to the list while offline.
                    return;
                }
                new TransactionReportTask(TransactionReportInput.this, new TransactionListener() {
                    @Override
                    public void onResult(ArrayList<ReportItem> transactions) {
                        // A new adapter is set on every search, so an empty result also clears the
                        // previous rows.
                        reportList.setAdapter(new TransactionAdapter2(TransactionReportInput.this, transactions, R.layout.transaction_report_row));
                        // An empty list is treated as a failure and shown with the server's
                        // message, which may be a plain "no records" notice.
                        if (transactions.isEmpty()) {
                            showAlert(TransactionReportInput.this, StatusHandler.getStatusMessage(), R.drawable.error);
                        }
                    }
                }, fromDateView.getText().toString(), toDateView.getText().toString(), "", statusIds[statusSpinner.getSelectedItemPosition()],
                        "TRNNO", "TRNDATE", "AMT", "STATUS", "OPRID", "SERNAME", "STATUSMSG", "STATUS", "CUSTNO", "STATUSMSG").start("GetTransactionReport");
            }
        });
    }

    /**
     * The picker always opens on today rather than on the date already in the view, and its
     * zero-based month gets +1 like the default text.
     */
    private void pickDate(final TextView dateView) {
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(this, (picker, year, month, day) -> dateView.setText(day + "/" + (month + 1) + "/" + year),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
