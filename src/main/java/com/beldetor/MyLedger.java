/*
 * Lets the member pick a wallet and a date range, then runs LedgerReportTask with the GetMyLedger
 * method. Both date fields start at today, and each opens a date picker on tap. Submit checks the
 * connection, then starts the task. If the shared status code is "0", the task's callback opens
 * the report screen and finishes this one; otherwise it shows the server's message.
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

import com.norvalia.AsyncLib.LedgerReportTask;
import com.norvalia.BeansLib.LedgerItem;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.InterfaceLib.LedgerCallback;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The member's own ledger (GetMyLedger, LEDGER with no member code) for a wallet between two
 * dates. The rows open in the ledger report screen, which reads LedgerReportTask.ledgerList.
 */
public class MyLedger extends BaseActivity {
    TextView fromDateView, toDateView;
    Spinner walletSpinner;

    @Override
    public void onBackPressed() {
        // Finishes first, then goes to the hub with CLEAR_TOP, landing on its report section
        // through backpage "report".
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
        setContentView(R.layout.my_ledger);
        fromDateView = findViewById(R.id.from_date);
        toDateView = findViewById(R.id.to_date);
        walletSpinner = findViewById(R.id.wallet_spinner);
        walletSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                getResources().getStringArray(R.array.wallet_types)));
        Calendar calendar = Calendar.getInstance();
        // Calendar months are 0-based, hence the +1. Day 5 of the third month gives "5/3/" plus
        // the year, with no zero padding.
        String today = calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR);
        fromDateView.setText(today);
        toDateView.setText(today);
        fromDateView.setOnClickListener(v -> pickDate(fromDateView));
        toDateView.setOnClickListener(v -> pickDate(toDateView));
        Button submitButton = findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNetworkConnected(MyLedger.this)) {
                    showAlert(MyLedger.this, getString(R.string.checkinternet), R.drawable.error);
                    return;
                }
                // The empty string fills the member-code slot. The wallet is the spinner position
                // plus one, so the first wallet type is sent as 1. The five trailing strings are
                // passed as given.
                new LedgerReportTask(MyLedger.this, fromDateView.getText().toString(), toDateView.getText().toString(), new LedgerCallback() {
                    @Override
                    public void onResult(ArrayList<LedgerItem> ledger) {
                        // The callback decides by the shared status code, not by the list it
                        // receives; the list is not used here.
                        if (StatusHandler.getStatusCode().equals("0")) {
                            startActivity(new Intent(MyLedger.this, MemberLedgerReport.class));
                            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            // This screen is finished after the report opens, so it leaves the
                            // activity stack.
                            finish();
                        } else {
                            showAlert(MyLedger.this, StatusHandler.getStatusMessage(), R.drawable.error);
                        }
                    }
                }, "", walletSpinner.getSelectedItemPosition() + 1, "TRNDATE", "PARTICULARS", "CRAMT", "DRAMT", "BALANCE").fetch("GetMyLedger");
            }
        });
    }

    private void pickDate(final TextView dateView) {
        Calendar calendar = Calendar.getInstance();
        // The picker always opens on today, not on the date already shown, and writes the same
        // d/M/yyyy form as onCreate.
        new DatePickerDialog(this, (picker, year, month, day) -> dateView.setText(day + "/" + (month + 1) + "/" + year),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
