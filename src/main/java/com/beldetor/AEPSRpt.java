/*
 * Shows a list of transaction rows for a date range and a status. onCreate defaults the range to
 * today and fetches at once. The floating button opens a filter dialog where a date-range picker
 * updates the dates and a status spinner chooses the filter, and Search maps the status label to
 * its id and fetches again. fetchReport checks the range, posts an AER request in a SOAP envelope,
 * and turns the JSON reply into TransactionBean2 rows shown in the ListView. The date parts and
 * the dialog's date label are static, so they are shared by every instance of this activity.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AdapterLib.OperatorSpinnerAdapter;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.OperatorItem;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.TransactionBean2;
import com.norvalia.BeansLib.StatusHandler;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.beldetor.adapter.SearchableArrayAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

public class AEPSRpt extends BaseActivity implements DatePickerDialog.OnDateSetListener {
    /**
     * Both list views come from the layout; onCreate hides the RecyclerView, and only the ListView
     * receives results.
     */
    ListView reportList;
    RecyclerView reportRecycler;
    TextView operatorLabel;
    /**
     * Dates are day/month/year with no zero padding, so the fifth day of the third month gives
     * 5/3/ followed by the year. selectedStatusId starts empty, so the first fetch sends an empty
     * STATUS.
     */
    String fromDate, toDate,selectedStatusId = "";
    Spinner  operatorSpinner,statusSpinner;
    ArrayList<OperatorItem> operators;
    Calendar calendar;
    /**
     * Points at the open filter dialog's label so onDateSet can update it; it is reassigned on
     * every showFilterDialog call and cleared in onDestroy.
     */
    static TextView dateLabel;
    /**
     * Months are kept 1-based, that is Calendar.MONTH + 1, in both onCreate and onDateSet.
     */
    static int fromYear = 0;
    static int fromMonth = 0;
    static int fromDay = 0;
    static int toYear = 0;
    static int toMonth = 0;
    static int toDay = 0;
    /**
     * Maps each displayed status label to its id, pairing the statusOption and statusID arrays by
     * index. If a label appears twice, the later id wins.
     */
    HashMap<String, String> statusIdMap;
    FloatingActionButton filterButton;
    Button searchButton;

    private void fetchReport() {
        // The arguments are passed month, year, day for each end of the range. If validation
        // fails, nothing is sent, and any alert comes from validateDateRange.
        final boolean chkdt = validateDateRange(this, AEPSRpt.fromMonth, AEPSRpt.fromYear, AEPSRpt.fromDay, AEPSRpt.toMonth, AEPSRpt.toYear, AEPSRpt.toDay, "validatebothFromToDate");
        if (chkdt) {
            try {
                boolean isConnected = BasePage.isNetworkConnected(this);
                if (isConnected) {
                    BasePage.showProgress(this);
                    // Every value is trimmed before insertion, and the SERSMSCODE and CN tags are
                    // sent empty.
                    String requestXml = "<MRREQ>"
                            + "<REQTYPE>AER</REQTYPE>"
                            + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                            + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                            + "<SERSMSCODE></SERSMSCODE>"
                            + "<FDT>" + fromDate.trim() + "</FDT>"
                            + "<TDT>" + toDate.trim() + "</TDT>"
                            + "<STATUS>" + selectedStatusId.trim() + "</STATUS>"
                            + "<CN></CN>"
                            + "</MRREQ>";
                    String envelope = BasePage.buildSoapEnvelope(requestXml, "AEPSReport");
                    AndroidNetworking.post(ApiConfig.getBaseUrl() + "OtherService.asmx").setContentType("application/soap+xml").addByteBody(envelope.getBytes())
                            .setTag("AEPSReport").setPriority(Priority.HIGH).build().getAsString(new StringRequestListener() {
                        @Override
                        public void onError(ANError anError) {
                            // A non-zero error code means the server answered, so its body is
                            // logged too; with zero only the detail exists.
                            if (anError.getErrorCode() != 0) {
                                Log.d("DevTag", "onError errorCode : " + anError.getErrorCode());
                                Log.d("DevTag", "onError errorBody : " + anError.getErrorBody());
                                Log.d("DevTag", "onError errorDetail : " + anError.getErrorDetail());

                            } else {
                                Log.d("DevTag", "onError errorDetail : " + anError.getErrorDetail());
                            }
                            BasePage.dismissProgress();
                            BasePage.showAlert(AEPSRpt.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                        @Override
                        public void onResponse(String response) {
                            BasePage.dismissProgress();
                            if (!response.isEmpty()) {
                                try {
                                    String StartTag = "{";
                                    String EndTag = "}";
                                    // The same brace extraction as the top-up request: text from
                                    // the first { to the last } is parsed as JSON.
                                    int Start = response.indexOf(StartTag);
                                    int End = response.lastIndexOf(EndTag);
                                    String XmlString = response.substring(Start, End + 1);

                                    JSONObject jobj = new JSONObject(XmlString).getJSONObject("MRRESP");
                                    int sCode = jobj.getInt("STCODE");
                                    // The progress indicator is dismissed as soon as any
                                    // response arrives.
                                    BasePage.dismissProgress();
                                    Log.d("DevTag",jobj.toString());
                                    if (sCode == 0) {
                                        ArrayList<TransactionBean2> RtList = new ArrayList<TransactionBean2>();
                                        // STMSG is an array for several rows and a single object for one row
                                        Object stmsg = jobj.get("STMSG");
                                        TransactionBean2 objBean;
                                        // If STMSG is neither an array nor an object, the list
                                        // stays empty, and an empty adapter still replaces the
                                        // previous rows.
                                        if(stmsg instanceof JSONArray){
                                            JSONArray cast = jobj.getJSONArray("STMSG");
                                            for(int i=0;i < cast.length();i++){
                                                JSONObject jsto = cast.getJSONObject(i);
                                                objBean = new TransactionBean2();
                                                // getString throws on any missing key, which drops
                                                // the whole response into the catch below, so no
                                                // rows are shown.
                                                objBean.setTransactionId(jsto.getString("TRNNO"));
                                                objBean.setTransactionDate(jsto.getString("TRNDATE"));
                                                objBean.setCustomerNumber(jsto.getString("CID"));
                                                objBean.setAmount(jsto.getString("AMT"));
                                                objBean.setStatusText(jsto.getString("STATUSTEXT"));
                                                objBean.setStatusMsg(jsto.getString("STATUSMSG"));
                                                objBean.setStatus(jsto.getString("ST"));
                                                objBean.setBankRef(jsto.getString("BREF"));
                                                objBean.setBankCode(jsto.getString("BC"));
                                                RtList.add(objBean);

                                            }
                                        }
                                        else if (stmsg instanceof JSONObject) {
                                            JSONObject jsto = jobj.getJSONObject("STMSG");
                                            objBean = new TransactionBean2();
                                            objBean.setTransactionId(jsto.getString("TRNNO"));
                                            objBean.setTransactionDate(jsto.getString("TRNDATE"));
                                            objBean.setCustomerNumber(jsto.getString("CID"));
                                            objBean.setAmount(jsto.getString("AMT"));
                                            objBean.setStatusText(jsto.getString("STATUSTEXT"));
                                            objBean.setStatusMsg(jsto.getString("STATUSMSG"));
                                            objBean.setStatus(jsto.getString("ST"));
                                            objBean.setBankRef(jsto.getString("BREF"));
                                            objBean.setBankCode(jsto.getString("BC"));
                                            RtList.add(objBean);
                                        }
                                        // A new adapter is created on each successful fetch,
                                        // replacing whatever the list showed before.
                                        com.beldetor.adapter.TransactionListAdapter adapter = new com.beldetor.adapter.TransactionListAdapter(AEPSRpt.this,R.layout.aeps_report_row, RtList);
                                        reportList.setAdapter(adapter);


                                    } else {
                                        BasePage.showAlert(AEPSRpt.this, jobj.getString("STMSG"), R.drawable.error);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.showAlert(AEPSRpt.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            }
                        }
                    });
                }
                else {
                    BasePage.showAlert(AEPSRpt.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A fresh dialog is built on each call, and the spinners and labels are rebound to its views,
     * replacing the earlier references.
     */
    void showFilterDialog() {
        final Dialog  dialog = new Dialog(AEPSRpt.this, R.style.DialogSlideAnim);
        // Both branches set a transparent window background; only the newer-API branch null-checks
        // the window first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.filter_report);
        dialog.setCancelable(true);
        dateLabel = dialog.findViewById(R.id.setTrndate);
        operatorSpinner = dialog.findViewById(R.id.trn_operator);
        operatorLabel = dialog.findViewById(R.id.selesctopr);
        // The operator label and spinner are hidden before the member-type check. For member type
        // "3" the spinner is still filled, but it stays hidden.
        operatorLabel.setVisibility(View.GONE);
        operatorSpinner.setVisibility(View.GONE);
        statusSpinner = dialog.findViewById(R.id.trn_status);
        searchButton = dialog.findViewById(R.id.btn_trnreport);
        String[] statusOption = this.getResources().getStringArray(R.array.statusOption);
        String[] statusId = this.getResources().getStringArray(R.array.statusID);

        int i = 0;
        statusIdMap = new HashMap<String, String>();
        ArrayList<String> statusList = new ArrayList<String>(Arrays.asList(statusOption));
        // statusID must have at least as many entries as statusOption, or this loop throws.
        for (i = 0; i < statusOption.length; i++) {
            statusIdMap.put(statusOption[i], statusId[i]);
        }
        SearchableArrayAdapter dataAdapter = new SearchableArrayAdapter(this, R.layout.listview_raw, R.id.desc, statusList);
        statusSpinner.setAdapter(dataAdapter);
        String memberType = StatusHandler.getMemberType();
        if (memberType.equals("3")) {
            operators = new ArrayList<>();
            operators = fetchAllServices(AEPSRpt.this);
            OperatorSpinnerAdapter adapter = new OperatorSpinnerAdapter(AEPSRpt.this, R.layout.listview_raw, operators);
            operatorSpinner.setAdapter(adapter);

        } else {
            operatorSpinner.setVisibility(View.GONE);
            operatorLabel = dialog.findViewById(R.id.selesctopr);
            operatorLabel.setVisibility(View.GONE);
        }
        dateLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the Calendar captured in onCreate, not at the last range
                // chosen.
                DatePickerDialog dpd = DatePickerDialog.newInstance(AEPSRpt.this, AEPSRpt.this.calendar.get(Calendar.YEAR), AEPSRpt.this.calendar.get(Calendar.MONTH), AEPSRpt.this.calendar.get(Calendar.DAY_OF_MONTH));
                dpd.setAutoHighlight(true);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    dpd.setAllowEnterTransitionOverlap(true);
                    dpd.setAllowReturnTransitionOverlap(true);
                }
                dpd.show(AEPSRpt.this.getFragmentManager(), "Datepickerdialog");
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String memberType = StatusHandler.getMemberType();

                // Only member type "3" is stopped when no status is selected; a position below
                // zero means no selection.
                if (memberType.equals("3") && (AEPSRpt.this.statusSpinner.getSelectedItemPosition() < 0)) {
                    BasePage.showAlert(AEPSRpt.this, getResources().getString(R.string.plsselectstatusoption), R.drawable.error);
                    AEPSRpt.this.statusSpinner.requestFocus();
                } else {
                    String statusLabel = statusSpinner.getSelectedItem().toString();
                    // The label is turned back into its id through statusIdMap. The new dates from
                    // onDateSet are used only now, since picking dates alone does not fetch.
                    selectedStatusId = statusIdMap.get(statusLabel);
                    fetchReport();

                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionreportinput);
        initPage();
        String strMsg = getResources().getString(R.string.trnreport);
        reportRecycler = (RecyclerView) findViewById(R.id.trnreport);
        reportList = (ListView) findViewById(R.id.aepsreport) ;
        filterButton=(FloatingActionButton)findViewById(R.id.fab_filter);
        reportRecycler.setVisibility(View.GONE);
        reportList.setVisibility(View.VISIBLE);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFilterDialog();
            }
        });
        // The default range is today to today, in both the fields and the static date parts.
        calendar = Calendar.getInstance();
        fromYear = calendar.get(Calendar.YEAR);
        fromMonth = calendar.get(Calendar.MONTH) + 1;
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;
        fromDate = fromDay + "/" + fromMonth + "/" + fromYear;
        toDate = toDay + "/" + toMonth + "/" + toYear;
        // The first fetch runs immediately with today's range and an empty status.
        fetchReport();
    }
    @Override
    public void onDateSet(DatePickerDialog view, int fyear, int fmonthOfYear, int fdayOfMonth, int tyear, int tmonthOfYear, int tdayOfMonth) {
        fromDay = fdayOfMonth;
        fromMonth = fmonthOfYear + 1;
        fromYear = fyear;
        toDay = tdayOfMonth;
        toMonth = tmonthOfYear + 1;
        toYear = tyear;
        fromDate = fromDay + "/" + fromMonth + "/" + fromYear;
        toDate = toDay + "/" + toMonth + "/" + toYear;
        String date = fromDay + "/" + fromMonth + "/" + fromYear + " - " + toDay + "/" + toMonth + "/" + toYear;
        dateLabel.setText(date);
    }

    @Override
    public void onBackPressed() {
        // Unlike the top-up screen, this does not call finish. FLAG_ACTIVITY_CLEAR_TOP removes
        // this activity only when a HomePage is already below it in the task.
        Intent intent = new Intent(this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "report");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // The progress indicator is dismissed when the screen is paused, so it does not stay
        // visible on top of other screens.
        BasePage.dismissProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static reference to the dialog's label is cleared so it does not outlive this
        // activity.
        dateLabel = null;
    }

}
