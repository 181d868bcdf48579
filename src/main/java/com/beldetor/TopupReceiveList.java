/*
 * Shows topups received over a date range, filtered by status. onCreate sets the range to today,
 * and loadTopupReceiveList requests every status with code -1. The floating button opens a filter
 * dialog with a status spinner and a date text that opens a range picker, whose result onDateSet
 * stores. Apply maps the spinner position to a status code, validates the range and starts the
 * same TransactionRecvRequest. Both callbacks read their rows from the static
 * TransactionRecvRequest.receivedList, not from the callback argument, and show them through
 * TransactionReportAdapter.
 */
package com.beldetor;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.TransactionRecvRequest;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.BeansLib.TransactionBean;
import com.norvalia.InterfaceLib.ResultCallback;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.beldetor.adapter.TransactionReportAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

public class TopupReceiveList  extends BaseActivity implements DatePickerDialog.OnDateSetListener  {

    TextView dateRangeText;
    RecyclerView topupRecyclerView;
    Spinner operatorSpinner,statusSpinner;
    String fromDate,toDate;
    Calendar calendar;
    Button applyButton;
    /**
     * Static, so shared by every instance of this class; each onCreate resets them to today and
     * onDateSet overwrites them with the picked range.
     */
    private static int fromYear, fromMonth, fromDay, toYear, toMonth, toDay;
    FloatingActionButton filterButton;
    /**
     * The apply handler's switch maps these by position, so reordering the entries changes which
     * status code each label sends.
     */
    String[] statusOptions = {"All Status","Accepted", "Rejected", "Pending" };

    @Override
    public void onBackPressed() {

        // Brings HomePage forward with backpage set to report, plays a slide transition, then ends
        // this screen.
        Intent intent = new Intent(this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage","report");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topupreceivelist);

        initPage();

        topupRecyclerView = (RecyclerView) findViewById(R.id.topuprcvreport);
        filterButton = (FloatingActionButton) findViewById(R.id.fab_filter);

        //Initial Date
        calendar = Calendar.getInstance();
        fromYear = calendar.get(Calendar.YEAR);
        fromMonth = calendar.get(Calendar.MONTH) + 1;
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;

        fromDate = fromDay + "/" + fromMonth + "/" + fromYear;
        toDate = toDay + "/" + toMonth + "/" + toYear;

        filterButton.setOnClickListener(view-> showFilterDialog());

        loadTopupReceiveList();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            MenuInflater inflater = getMenuInflater();
            // Levels at or above levelCount get menu_rt; lower levels get menu_signout.
            if (AppConstants.currentLevel >= AppConstants.levelCount) {
                inflater.inflate(R.menu.menu_rt, menu);
            } else {
                inflater.inflate(R.menu.menu_signout, menu);
            }
        } catch (NumberFormatException e) {
            // A NumberFormatException is logged and the method still returns true, so the menu
            // shows whatever was inflated before it.
            Crashlytics.logException(e);
        }
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        int itemId = menuItem.getItemId();
        // Sign-out and recharge status are handled; every other item is consumed as well, because
        // true is returned for all of them.
        if (itemId == R.id.action_signout) {
            logout(this);
        } else if (itemId == R.id.action_recharge_status) {
            showLastRecharge(this);
        }

        return true;
    }

    void showFilterDialog() {
        // A new dialog is built on each call, and dateRangeText and the spinners are pointed at
        // this dialog's views.
        Dialog dialog = new Dialog(this, R.style.DialogSlideAnim);
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        } else {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.filter_report);
        dialog.setCancelable(true);
        dateRangeText = (TextView) dialog.findViewById(R.id.setTrndate);
        operatorSpinner = (Spinner) dialog.findViewById(R.id.trn_operator);
        // This screen has no operator filter, so the spinner and its label are hidden.
        operatorSpinner.setVisibility(View.GONE);
        statusSpinner = (Spinner) dialog.findViewById(R.id.trn_status);


        TextView operatorLabel = (TextView) dialog.findViewById(R.id.selesctopr);
        operatorLabel.setVisibility(View.GONE);

        applyButton = (Button) dialog.findViewById(R.id.btn_trnreport);

        String[] statusArray = getResources().getStringArray(R.array.statusOption);
        String stridarray[] = getResources().getStringArray(R.array.statusID);

        List<String> statusList = new ArrayList<>(Arrays.asList(statusArray));

        // The spinner lists statusOptions in array order, which the switch below relies on.
        ArrayAdapter<String> statusAdapter = new ArrayAdapter<>(this, R.layout.report_status_row, statusOptions
        );

        statusSpinner.setAdapter(statusAdapter);

        dateRangeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dpd = DatePickerDialog.newInstance(TopupReceiveList.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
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

                // Read when apply is tapped, so the latest spinner choice is used.
                int status_mode = statusSpinner.getSelectedItemPosition();

                String status = "";
                //All Status|Accepted|Rejected|Pending mapped to the service's status codes
                switch (status_mode) {
                    // For example, choosing Rejected at position 2 sends 9, while position 0 and
                    // any position outside 0 to 3 send -1.
                    case 0:
                        status = "-1";
                        break;
                    case 1:
                        status = "1";
                        break;
                    case 2:
                        status = "9";
                        break;
                    case 3:
                        status = "0";
                        break;
                    default:
                        status = "-1";
                        break;
                }


                // The range is checked after the status is mapped; a failed check leaves the
                // dialog open and sends nothing.
                if (!(validateDateRange(TopupReceiveList.this, fromMonth, fromYear, fromDay, toMonth, toYear, toDay, "validatebothFromToDate"))) {
                    return;
                }

                try {
                    if (BasePage.isNetworkConnected(TopupReceiveList.this)) {

                        // status is always one of the numeric strings set by the switch, so the
                        // Integer.parseInt call for this request always succeeds.
                        new TransactionRecvRequest(TopupReceiveList.this, new ResultCallback() {
                            @Override
                            public void onResult(ArrayList<TransactionBean> object) {
                                if (StatusHandler.getStatusCode().equals("0")) {

                                    // Rows come from the static receivedList filled by the
                                    // request, and each is drawn with the topup-receive card
                                    // layout.
                                    TransactionReportAdapter transactionReportAdapter = new TransactionReportAdapter(TopupReceiveList.this, TransactionRecvRequest.receivedList, R.layout.card_item_topupreceivelist);
                                    LinearLayoutManager layoutManager = new LinearLayoutManager(TopupReceiveList.this);
                                    topupRecyclerView.setLayoutManager(layoutManager);
                                    topupRecyclerView.setItemAnimator(new DefaultItemAnimator());
                                    topupRecyclerView.setAdapter(transactionReportAdapter);
                                    // The dialog closes on success and on an error status, but
                                    // stays open when there is no network.
                                    dialog.dismiss();

                                } else {
                                    BasePage.showAlert(TopupReceiveList.this, StatusHandler.getStatusMessage(),R.drawable.error);
                                    dialog.dismiss();
                                }
                            }
                        }, fromDate, toDate, Integer.parseInt(status), "ORDERDATE", "ORDERAMT", "PAYMENTMODE", "TOPUPDATE"
                                , "TOPUPAMT", "TOPUPBY", "STATUS", "REMARKS").start("GetTopupReceiveList");

                    } else {
                        BasePage.showAlert(TopupReceiveList.this, getResources().getString(R.string.checkinternet),R.drawable.error);
                    }
                } catch (Exception e) {
                    // An exception while starting the request closes the dialog and is printed.
                    dialog.dismiss();
                    e.printStackTrace();
                }

            }

        });

        dialog.show();
    }

    /**
     * Runs once from onCreate with status -1, the same code as All Status, and shows the result
     * without involving any dialog.
     */
    private void loadTopupReceiveList()
    {
        if (!(validateDateRange(this, fromMonth, fromYear, fromDay, toMonth, toYear, toDay, "validatebothFromToDate"))) {
            return;
        }

        try
        {
            if (BasePage.isNetworkConnected(this)) {

                new TransactionRecvRequest(this, new ResultCallback() {
                    @Override
                    public void onResult(ArrayList<TransactionBean> object) {
                        if (StatusHandler.getStatusCode().equals("0")) {

                            TransactionReportAdapter transactionReportAdapter = new TransactionReportAdapter(TopupReceiveList.this, TransactionRecvRequest.receivedList, R.layout.card_item_topupreceivelist);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(TopupReceiveList.this);
                            topupRecyclerView.setLayoutManager(layoutManager);
                            topupRecyclerView.setItemAnimator(new DefaultItemAnimator());
                            topupRecyclerView.setAdapter(transactionReportAdapter);
                        } else {
                            // A status code other than "0" leaves the current list in place and
                            // shows the service message.
                            BasePage.showAlert(TopupReceiveList.this, StatusHandler.getStatusMessage(),R.drawable.error);
                        }
                    }
                }, fromDate, toDate, -1,"ORDERDATE", "ORDERAMT", "PAYMENTMODE", "TOPUPDATE"
                        , "TOPUPAMT", "TOPUPBY", "STATUS", "REMARKS").start("GetTopupReceiveList");
            } else {
                BasePage.showAlert(this, getResources().getString(R.string.checkinternet),R.drawable.error);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any open progress indicator when the screen leaves the foreground.
        BasePage.dismissProgress();
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        fromDay = dayOfMonth;
        // Picker months are zero-based, so one is added, matching the shift applied in onCreate.
        fromMonth = monthOfYear + 1;
        fromYear = year;
        toDay = dayOfMonthEnd;
        toMonth = monthOfYearEnd + 1;
        toYear = yearEnd;

        // Shown as "from - to" in the current dialog's date text; fromDate and toDate feed the
        // next apply.
        String date = String.valueOf(fromDay) + "/" + fromMonth + "/" + fromYear + " - " + toDay + "/" + toMonth + "/" + toYear;
        fromDate = String.valueOf(fromDay) + "/" + fromMonth + "/" + fromYear;
        toDate = String.valueOf(toDay) + "/" + toMonth + "/" + toYear;
        dateRangeText.setText(date);
    }

}
