/*
 * Screen that lets the user choose a date range, a status and a mobile number, then requests a
 * credit card transaction report from a web service. onCreate fills the status spinner from two
 * parallel string arrays, seeds both dates with today, and wires the date pickers and the submit
 * button. The button builds a tag-based request string and passes it to callWebService. The JSON
 * reply goes to parseTransactions, which turns each STMSG entry into a CreditTransaction, stores
 * the list in SessionInfo and opens NPCreditReportList. Back navigation opens NPReportList.
 */
package com.nornenix;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.nornenix.BeansLib.SessionInfo;
import com.nornenix.BeansLib.CreditTransaction;
import com.nornenix.BeansLib.TransactionResult;
import com.nornenix.adpter.ListSpinnerAdapter;
import com.nornenix.interface_.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

public class NP_IPCreditcardReport extends MainActivity {

    /**
     * The submit handler reads the dates from these labels' text, not from the int fields below.
     */
    private TextView setFromDate;
    private TextView setToDate;
    private EditText etCreditMobileno;
    private Button btnCreditReport;

    /**
     * Months here hold 1-12, while Calendar and DatePickerDialog use 0-11, hence the +1 and -1
     * conversions below.
     */
    private int fromDay, fromMonth, fromYear;
    private int toDay, toMonth, toYear;

    /**
     * Both are overwritten from the labels on each submit, so the values set in onCreate are only
     * initial.
     */
    private String fromDateText;
    private String toDateText;
    private String selectedStatusId;

    /**
     * Rows are only ever added to this list, never removed; after a parse that yields rows, the
     * screen finishes.
     */
    private final ArrayList<CreditTransaction> transactions = new ArrayList<>();
    private Spinner statusSpinner;
    /**
     * Maps each displayed status label to the id sent in the request. A label repeated in the
     * array keeps the id of its last occurrence.
     */
    private HashMap<String, String> statusIdMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_npipcreditcard_report);
        // getThemeColor must return a string Color.parseColor accepts, such as #RRGGBB; otherwise
        // it throws IllegalArgumentException.
        int color = Color.parseColor(SessionInfo.getThemeColor());
        ColorDrawable colorDrawable = new ColorDrawable(color);
        getSupportActionBar().setBackgroundDrawable(colorDrawable);
        ArrayList<String> statusList = new ArrayList<>();
        statusIdMap = new HashMap<>();

        statusSpinner = findViewById(R.id.npcredit_status);
        setFromDate = findViewById(R.id.setnpcreditFromdate);
        setToDate = findViewById(R.id.setnpcreditTodate);
        btnCreditReport = findViewById(R.id.btn_npcreditreport);
        etCreditMobileno = findViewById(R.id.et_creditmobileno);

        if (statusSpinner != null) {
            statusSpinner.setVisibility(View.VISIBLE);
        }

        String[] statusOptions = getResources().getStringArray(R.array.np_statusOption);
        // The two arrays are paired by index. np_statusID needs at least as many entries as
        // np_statusOption, or the loop throws ArrayIndexOutOfBoundsException.
        String[] statusIds = getResources().getStringArray(R.array.np_statusID);

        statusList.addAll(Arrays.asList(statusOptions));
        int i = 0;
        for (String statusOption : statusOptions) {
            statusIdMap.put(statusOption, statusIds[i]);
            i++;
        }

        ListSpinnerAdapter statusAdapter = new ListSpinnerAdapter(NP_IPCreditcardReport.this, R.layout.np_listview_raw, R.id.desc, statusList);
        statusSpinner.setAdapter(statusAdapter);

        Calendar ca=Calendar.getInstance();
        fromYear = ca.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March comes back as 2 and is stored as 3.
        fromMonth=ca.get(Calendar.MONTH)+1;
        fromDay = ca.get(Calendar.DAY_OF_MONTH);
        toYear = fromYear;
        toMonth=fromMonth;
        toDay = fromDay;
        fromDateText = fromDay + "/" + fromMonth + "/" + fromYear;
        toDateText = toDay + "/" + toMonth + "/" + toYear;

        // The format is day/month/year with no zero padding, and both labels start with today.
        String displayDate = fromDay + "/" + fromMonth + "/" + fromYear;

        setFromDate.setText(displayDate);
        setToDate.setText(displayDate);

        setFromDate.setOnClickListener((v) -> {
            // The picker opens on the last chosen from-date, with the month converted back to
            // zero-based.
            DatePickerDialog datePickerDialog = new DatePickerDialog(
                    NP_IPCreditcardReport.this,
                    (view, year, month, dayOfMonth) -> {
                        // The listener's month is zero-based, so it is stored plus one.
                        fromDay = dayOfMonth;
                        fromMonth = month + 1;
                        fromYear = year;
                        // Only the label changes here; the submit handler reads this text.
                        setFromDate.setText(fromDay + "/" + fromMonth + "/" + fromYear);
                    },
                    fromYear, fromMonth - 1, fromDay
            );
            datePickerDialog.show();
        });

        setToDate.setOnClickListener((v) -> {
            DatePickerDialog datePickerDialog = new DatePickerDialog(
                    NP_IPCreditcardReport.this,
                    (view, year, month, dayOfMonth) -> {
                        toDay = dayOfMonth;
                        toMonth = month + 1;
                        toYear = year;
                        setToDate.setText(toDay + "/" + toMonth + "/" + toYear);
                    },
                    toYear, toMonth - 1, toDay
            );
            datePickerDialog.show();
        });

        btnCreditReport.setOnClickListener(view -> {
            // Reading the labels picks up the latest picker choices.
            fromDateText = setFromDate.getText().toString();
            toDateText = setToDate.getText().toString();

            int selectedPosition = statusSpinner.getSelectedItemPosition();
            // A Spinner reports -1 only when nothing is selected, for example when the status list
            // is empty. The error is then shown on its first child view.
            if (selectedPosition < 0) {
                TextView selectedTextView = (TextView) statusSpinner.getChildAt(0);
                selectedTextView.setError(getResources().getString(R.string.plsselectstatusoption));
                statusSpinner.requestFocus();
                return;
            }

            String selectedStatusOption = statusSpinner.getSelectedItem().toString();
            // The label is turned back into its id through statusIdMap. Java asserts are off by
            // default, so a missing id would reach the request as the text null.
            selectedStatusId = statusIdMap.get(selectedStatusOption);
            assert selectedStatusId != null : "Assertion failed";

            // The mobile number is sent as typed, even when empty, and the dates go in the same
            // d/M/yyyy form the labels show.
            String request = "<REQTYPE>NPWAIPCCBPTR</REQTYPE><FDT>" + fromDateText + "</FDT><TDT>" + toDateText + "</TDT><CMOBNO>" + etCreditMobileno.getText() + "</CMOBNO><ST>" + selectedStatusId + "</ST>";
            // The reply arrives in onResponse, which runs the interface's default method first and
            // then parses the rows.
            callWebService(request, "NPWA_IPCCBPTransactionRep", "AppService.asmx", NP_IPCreditcardReport.this, new ResponseCallback() {
                @Override
                public void onResponse(JSONObject response) {
                    ResponseCallback.super.onResponse(response);
                    parseTransactions(response);
                }
            });
        });
    }

    /**
     * Always returns null; results are delivered through the transactions field and SessionInfo
     * instead. STCODE 0 means success, and STMSG holds either an array of rows or one row object,
     * each with the same ten fields.
     */
    private ArrayList<TransactionResult> parseTransactions(JSONObject response) {
        try {
            // Hiding the progress dialog first closes it on every path, including the error and
            // exception paths.
            hideProgressDialog();
            if (response.getInt("STCODE") == 0) {
                hideProgressDialog();
                // A single row may come as a plain object rather than a one-element array, so both
                // shapes are handled.
                if (response.get("STMSG") instanceof JSONArray) {
                    JSONArray rows = response.getJSONArray("STMSG");
                    int j = rows.length();
                    for (int i = 0; i < j; i++) {
                        JSONObject jobject = rows.getJSONObject(i);
                        CreditTransaction creditTransaction = new CreditTransaction();
                        creditTransaction.setTrnId(jobject.getString("TRNID"));
                        creditTransaction.setTrnDate(jobject.getString("TRNDATE"));
                        creditTransaction.setMobileNo(jobject.getString("CMOBNO"));
                        creditTransaction.setCardNumber(jobject.getString("CCN"));
                        creditTransaction.setAmount(jobject.getString("AMT"));
                        creditTransaction.setIfsc(jobject.getString("IFSC"));
                        creditTransaction.setBranchNo(jobject.getString("BRNO"));
                        creditTransaction.setBankName(jobject.getString("BKNM"));
                        creditTransaction.setStatus(jobject.getString("STATUS"));
                        creditTransaction.setStatusMsg(jobject.getString("STATUSMSG"));
                        transactions.add(creditTransaction);
                    }
                } else {
                    // Reads the same ten fields as the array branch, taken from the one object.
                    JSONObject jobject = response.getJSONObject("STMSG");
                    CreditTransaction creditTransaction = new CreditTransaction();
                    creditTransaction.setTrnId(jobject.getString("TRNID"));
                    creditTransaction.setTrnDate(jobject.getString("TRNDATE"));
                    creditTransaction.setMobileNo(jobject.getString("CMOBNO"));
                    creditTransaction.setCardNumber(jobject.getString("CCN"));
                    creditTransaction.setAmount(jobject.getString("AMT"));
                    creditTransaction.setIfsc(jobject.getString("IFSC"));
                    creditTransaction.setBranchNo(jobject.getString("BRNO"));
                    creditTransaction.setBankName(jobject.getString("BKNM"));
                    creditTransaction.setStatus(jobject.getString("STATUS"));
                    creditTransaction.setStatusMsg(jobject.getString("STATUSMSG"));
                    transactions.add(creditTransaction);
                }

                // If the STMSG array is empty, nothing is saved and the screen stays open with no
                // message.
                if (transactions.size() > 0) {
                    hideProgressDialog();
                    // The list is handed on through SessionInfo rather than as Intent extras.
                    SessionInfo.saveTransactions(transactions);
                    Intent intent = new Intent(NP_IPCreditcardReport.this, NPCreditReportList.class);
                    startActivity(intent);
                    overridePendingTransition(AnimIds.pull_in_right, AnimIds.push_out_left);
                    // finish removes this screen from the back stack after the list screen opens.
                    finish();
                }
            } else {
                // On a nonzero STCODE, STMSG is read as a plain string and shown as the error
                // text.
                showMessage(NP_IPCreditcardReport.this, response.getString("STMSG"), R.drawable.nperror);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any JSON error lands here and shows a generic message, for example a row missing
            // TRNID or an STMSG that is neither an array nor an object.
            showMessage(NP_IPCreditcardReport.this, "Unable to read the report. Please try again.", R.drawable.nperror);
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, NPReportList is started explicitly, using the reverse
        // of the forward transition.
        super.onBackPressed();
        Intent intent = new Intent(NP_IPCreditcardReport.this, NPReportList.class);
        startActivity(intent);
        overridePendingTransition(AnimIds.pull_in_left, AnimIds.push_out_right);
    }
}
