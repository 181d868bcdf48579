/*
 * Lets the user look up ecommerce orders either by date range or by order id. On creation it
 * immediately requests order status for today through ProductListLoader and opens EcommReport when
 * the status code is "0". The filter button opens a dialog in which exactly one of order id or
 * date must be given, and then the same lookup runs. The date parts are static fields shared with
 * onDateSet, which rewrites them, the fromDate and toDate strings and the dialog's date text.
 * Toolbar icons check the balance, open notifications, confirm a logout and fetch the last
 * recharges.
 */
package com.ecommerce.modulelib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AnimationResources;
import com.norvalia.AsyncLib.BalanceRequest;
import com.norvalia.AsyncLib.LastRechargeRequest;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.LastRechargeItem;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.InterfaceLib.LastRechargeListener;
import com.norvalia.InterfaceLib.ResultCallback2;
import com.TelbeVik.BusModuleDrawables;
import com.TelbeVik.StringResourceIds;
import com.TelbeVik.ViewIds;
import com.norvalia.location.LocationActivity;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

public class EcommReportInput extends LocationActivity implements DatePickerDialog.OnDateSetListener {
    ImageView notificationImage, walletImage, logoutImage,complainImage;

    Calendar calendar;
    /**
     * Static fields, shared by every instance of this activity. Months are stored 1-based
     * (Calendar.MONTH plus one), so March is stored as 3.
     */
    static int fromYear, fromMonth, fromDay, toYear, toMonth, toDay;
    FloatingActionButton fabFilter;
    Intent notificationIntent;
    TextView orderDateText;
    String fromDate,toDate;


    /**
     * Builds a new dialog on each call and resets both ends of the range to today. It also points
     * orderDateText at this dialog's field, which onDateSet writes to.
     */
    void showDateDialog()
    {

        Dialog dialog = new Dialog(EcommReportInput.this,R.style.DialogSlideAnim);
        // java.util.Objects exists only from API 19, so older versions call getWindow directly.
        // A transparent ColorDrawable leaves the layout's own background visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Android requires window features to be requested before setContentView, so this call has
        // to come first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ecommerce_report_input);


        dialog.setCancelable(true);


        orderDateText = (TextView)dialog.findViewById(R.id.order_date);
        final EditText orderIdEdit =(EditText)dialog.findViewById(R.id.order_id);

        Button submitButton = (Button)dialog.findViewById(R.id.btnSubmit);

        // getInstance is static, so this resolves to Calendar.getInstance() no matter what the
        // field holds.
        calendar = calendar.getInstance();
        fromYear = calendar.get(Calendar.YEAR);
        fromMonth = calendar.get(Calendar.MONTH) + 1;
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;
        // Dates are written day/month/year without zero padding, so the 5th of March shows as
        // "5/3/" followed by the year.
        orderDateText.setText(toDay + "/" + toMonth + "/" + toYear);

        orderDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker takes Calendar's 0-based month directly; onDateSet adds one when it
                // stores the result.
                DatePickerDialog dpd = DatePickerDialog.newInstance(EcommReportInput.this,
                        calendar.get(Calendar.YEAR), // Initial year selection
                        calendar.get(Calendar.MONTH), // Initial month selection
                        calendar.get(Calendar.DAY_OF_MONTH) // Initial day selection
                );
                dpd.setAutoHighlight(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    dpd.setAllowEnterTransitionOverlap(true);
                    dpd.setAllowReturnTransitionOverlap(true);
                }
                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are sent exactly as read. The date text may be a single date or the
                // "from - to" range that onDateSet writes.
                String date = orderDateText.getText().toString();
                String orderId = orderIdEdit.getText().toString();

                if(date.length() > 0 && orderId.length() > 0) // only one of the two fields may be filled
                {
                 BasePage.showAlert(EcommReportInput.this,"Please Enter Only One from OrderId or Order Date", R.drawable.error);
                    return;
                }
                if(date.length() == 0 && orderId.length() == 0) // if both the field is empty
                {
                    BasePage.showAlert(EcommReportInput.this,"Please Enter Any One from OrderId or Order Date", R.drawable.error);
                    return;
                }

                try {
                    if (BasePage.isNetworkConnected(EcommReportInput.this)) {

                        // The loader receives the order id and the date text. When its status is
                        // "0", EcommReport is opened with request code 200 and reads the list the
                        // loader filled; otherwise the stored status message is shown.
                        new ProductListLoader(EcommReportInput.this, new ResultCallback2() {
                            @Override
                            public void onResult(String response) {
                                if (StatusHandler.getStatusCode().equals("0")) {
                                    Intent n = new Intent(EcommReportInput.this, EcommReport.class);
                                    startActivityForResult(n, 200);
                                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                } else {
                                    BasePage.showAlert(EcommReportInput.this, StatusHandler.getStatusMessage(), R.drawable.error);

                                }
                            }
                        }, orderId, date).fetchProductList("ECOM_OrderStatus");

                    } else {
                        BasePage.showAlert(EcommReportInput.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
        dialog.show();
    }

    /**
     * Runs only when the network is connected; offline, the tap does nothing. On a result it shows
     * the balance held in StatusHandler and passes the update on through
     * BasePage.sendBalanceUpdate.
     */
    protected void checkBalance() {
        try {
            if (BasePage.isNetworkConnected(EcommReportInput.this)) {
                new BalanceRequest(this, new ResultCallback2() {
                    public void onResult(String response) {
                        BasePage.showAlert(EcommReportInput.this, "Your current balance is  " + StatusHandler.getBalance(), BusModuleDrawables.success);
                        BasePage.sendBalanceUpdate(EcommReportInput.this);
                    }
                }, "", 0.0, 0, "", "", "BALANCE", "DISCOUNT" , "TRUE").execute("GetBalance");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {

        // Opens the activity by action name, built from the package name plus ".HomePage", with
        // "backpage" set to "report". This activity is not finished here.
        Intent it = new Intent(getPackageName() + ".HomePage");
        it.putExtra("backpage","report");
        startActivity(it);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }


    /**
     * Every creation sends an order-status request for today's date. Listeners for the toolbar
     * icons and the filter button are attached before that request goes out.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ecommercereportinput);
        RecyclerView recycleView;

        recycleView = (RecyclerView) findViewById(R.id.list_ecommerce);
        fabFilter = (FloatingActionButton)findViewById(R.id.fab_filter);
        notificationImage= (ImageView) findViewById(ViewIds.notification_img);
        walletImage = (ImageView) findViewById(ViewIds.img_wallet);
        logoutImage = (ImageView)findViewById(ViewIds.logout_img);
        complainImage = (ImageView) findViewById(ViewIds.complain_img);

        LinearLayout toolbar = (LinearLayout) findViewById(ViewIds.toolbar);

        fabFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog();
            }
        });

        // With today as both ends, fromDate and toDate are the same string, for example "5/3/"
        // plus the year for the 5th of March.
        calendar = calendar.getInstance();
        fromYear = calendar.get(Calendar.YEAR);
        fromMonth = calendar.get(Calendar.MONTH) + 1;
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;
        fromDate = fromDay + "/" + fromMonth + "/" + fromYear;
        toDate = toDay + "/" + toMonth + "/" +toYear;



        walletImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBalance();
            }
        });

        notificationImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                notificationIntent = new Intent(getPackageName() + ".NotificationList");
                startActivity(notificationIntent);
                overridePendingTransition(AnimationResources.pull_in_right, AnimationResources.push_out_left);
            }
        });

        // Confirming starts the login activity by action name; choosing "NO" only dismisses the
        // prompt.
        logoutImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(EcommReportInput.this);
                builder.setTitle(StringResourceIds.app_name);
                builder.setMessage("Are you sure want to logout?");
                builder.setPositiveButton("yES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                            Intent logOutIntent = new Intent(getPackageName() + ".LoginActivity");
                            startActivity(logOutIntent);
                            overridePendingTransition(AnimationResources.pull_in_left, AnimationResources.push_out_right);


                    }
                });
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                    }
                });
                builder.show();
            }
        });

        // Requests the last recharges with the listed response field names. On status "0" it opens
        // the LastRecharge activity with "backpage" set to "hompage"; otherwise it shows the
        // status message. Offline, it shows the no-internet alert instead.
        complainImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                try {
                    if (BasePage.isNetworkConnected(EcommReportInput.this)) {


                        new LastRechargeRequest(EcommReportInput.this, new LastRechargeListener() {
                            @Override
                            public void onResult(ArrayList<LastRechargeItem> response) {
                                if(StatusHandler.getStatusCode().equals("0")) {
                                    Intent m = new Intent(getPackageName() +".LastRecharge");
                                    m.putExtra("backpage","hompage");
                                    startActivity(m);
                                    overridePendingTransition(AnimationResources.pull_in_left, AnimationResources.push_out_right);
                                }
                                else {

                                    BasePage.showAlert(EcommReportInput.this, StatusHandler.getStatusMessage(), BusModuleDrawables.error);

                                }
                            }
                        },"TRNNO","SERNAME","CUSTNO","AMT","STATUS","TRNDATE","OPRID","STATUSMSG","SERID","SERTYPE").execute("GetLastRecharge");
                    } else {
                        BasePage.showAlert(EcommReportInput.this,getResources().getString(StringResourceIds.checkinternet), BusModuleDrawables.error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // The first lookup runs with the default range of today to today. Any exception is only
        // printed, so the screen stays open with no report.
        try {
            if (BasePage.isNetworkConnected(this)) {

                new ProductListLoader(this, new ResultCallback2() {

                    @Override
                    public void onResult(String response) {
                        if (StatusHandler.getStatusCode().equals("0")) {
                            Intent n = new Intent(EcommReportInput.this, EcommReport.class);
                            startActivityForResult(n, 200);
                            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        } else {
                            BasePage.showAlert(EcommReportInput.this, StatusHandler.getStatusMessage(), R.drawable.error);

                        }
                    }
                }, fromDate, toDate).fetchProductList("ECOM_OrderStatus");
            } else {
                BasePage.showAlert(this,getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * The picker reports 0-based months, so one is added to match the stored form: monthOfYear 0
     * (January) becomes 1. fromDate and toDate are updated too, but the dialog's submit button
     * sends the displayed "from - to" text.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {

        fromDay = dayOfMonth;
        fromMonth = monthOfYear + 1;
        fromYear = year;
        toDay = dayOfMonthEnd;
        toMonth = monthOfYearEnd + 1;
        toYear = yearEnd;
        fromDate = fromDay + "/" + fromMonth + "/" + fromYear;
        toDate = toDay + "/" + toMonth + "/" + toYear;
        String dateString =fromDay + "/" + fromMonth + "/" + fromYear + " - "
                + toDay + "/" + toMonth + "/" + toYear;

        orderDateText.setText(dateString);

    }



}
