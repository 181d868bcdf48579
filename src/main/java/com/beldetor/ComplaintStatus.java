/*
 * Searches the member's complaints by number or by date and lists the result. The date field
 * starts at today as day/month/year, with a one-based month and no zero padding, and the picker
 * rewrites it in the same form. Search sends the trimmed number and the date text together with
 * the five field names to read from each row. It then either fills the list or clears it and shows
 * StatusHandler's message.
 */
package com.beldetor;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvalia.AsyncLib.ComplaintStatusRequest;
import com.norvalia.BeansLib.ComplaintItem;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.InterfaceLib.ListCallback;
import com.beldetor.adapter.ComplaintAdapter;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Lists the member's complaints (CMS): the one with the number typed, or else those registered on
 * the chosen date, with their status and reply.
 */
public class ComplaintStatus extends BaseActivity {
    EditText complaintNoInput;
    TextView dateView;
    ListView complaintList;

    @Override
    public void onBackPressed() {
        finish();
        Intent intent = new Intent(this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complaint_status);
        complaintNoInput = findViewById(R.id.complaint_no);
        dateView = findViewById(R.id.complaint_date);
        complaintList = findViewById(R.id.complaint_list);
        final Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so January (0) is shown as 1. Day and month are not
        // zero-padded, so each can take one or two digits.
        dateView.setText(calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR));
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens on the date held in calendar when the screen was
                // created, not on the date last picked, because the listener updates only the text
                // and never calendar.
                new DatePickerDialog(ComplaintStatus.this, (picker, year, month, day) -> dateView.setText(day + "/" + (month + 1) + "/" + year),
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        Button searchButton = findViewById(R.id.btnSubmit);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNetworkConnected(ComplaintStatus.this)) {
                    showAlert(ComplaintStatus.this, getString(R.string.checkinternet), R.drawable.error);
                    return;
                }
                // An empty number is sent as an empty string next to the date, and the date is
                // sent exactly as the text shows it.
                new ComplaintStatusRequest(ComplaintStatus.this, complaintNoInput.getText().toString().trim(), dateView.getText().toString(),
                        new ListCallback() {
                            @Override
                            public void onResult(ArrayList<ComplaintItem> complaints) {
                                // On an empty result the list is cleared before the alert, so rows
                                // from an earlier search do not stay on screen.
                                if (complaints.isEmpty()) {
                                    complaintList.setAdapter(null);
                                    showAlert(ComplaintStatus.this, StatusHandler.getStatusMessage(), R.drawable.error);
                                } else {
                                    complaintList.setAdapter(new ComplaintAdapter(ComplaintStatus.this, R.layout.complaint_status_row, complaints));
                                }
                            }
                        }, "CID", "CDATE", "CTYPE", "CDTL", "STATUS").execute("ComplaintStatus");
            }
        });
    }
}
