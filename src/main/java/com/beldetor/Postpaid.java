/*
 * Drives a postpaid bill-payment screen: onCreate wires the views, fills the operator spinner,
 * loads the operator logo and starts a last-recharge report load. The bill-fetch button checks the
 * customer number and posts a SOAP request; the JSON object inside the reply is shown in a dialog.
 * The pay button checks the operator, number, amount and optional PIN, then shows a confirmation
 * whose OK button calls the base class's payment-options or wallet payment routine. The spinner
 * listener keeps operatorCode, operatorName and serviceCode in step with the chosen operator, and
 * both network paths read these shared fields; onFinish resets the form after a payment.
 */
package com.beldetor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.TransactionReportLoader;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.OperatorItem;
import com.norvalia.BeansLib.ReportGroup;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.ReportListener;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.crashlytics.android.Crashlytics;
import com.beldetor.CrashingReport.CrashReporter;
import com.beldetor.Interfaces.ProgressListener;
import com.beldetor.adapter.LastRechargeAdapter;
import com.norvalia.AdapterLib.OperatorSpinnerAdapter;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

public class Postpaid extends BaseActivity implements ProgressListener {
    /**
     * Holds the amount parsed by the pay handler. It is reassigned only when the amount field has
     * text, but an empty field is rejected before this value is read.
     */
    double paymentAmount;
    TextView offerButton;
    LinearLayout lastRechargeLayout;
    /**
     * serviceCode is sent as SERID in bill requests and is set first from the launching intent,
     * then by each spinner selection. serviceId picks both the operator list and the last-recharge
     * report.
     */
    String serviceCode = "", serviceId, operatorId, operatorName;
    ArrayList<OperatorItem> operatorList;
    OperatorSpinnerAdapter operatorAdapter;
    ExpandableListView lastRechargeList;
    ImageView backButton, operatorImage;
    EditText mobileInput, amountInput, pinInput;
    Button payButton;
    Spinner operatorSpinner;
    /**
     * Used as the Log tag, passed to getOperatorList, and put in front of the permission-path
     * error alert.
     */
    String logTag = "756";
    File imageDirectory;

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Code 3 matches the contact picker started by the mobile field's touch listener. A
        // cancelled pick leaves the field as it was.
        if (reqCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                String contactNumber = getContactNumber(data);
                mobileInput.setText(contactNumber);
            }
        }
    }

    private void fetchPostpaidBill() {
        try {
            // The pattern accepts exactly ten digits with a first digit from 6 to 9, so 9876543210
            // passes while 5876543210 and 987654321 fail. The empty check is already covered by
            // the pattern.
            if (mobileInput.getText().toString().length() == 0 || !mobileInput.getText().toString().matches("^[6-9][0-9]{9}$")) {
                mobileInput.requestFocus();
                showAlert(this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
            } else if (!isNetworkConnected(this)) {
                showAlert(this, getResources().getString(R.string.checkinternet), R.drawable.error);
            } else {
                showProgress(this);
                // The request body carries the agent's mobile number and SMS password from
                // StatusHandler, both trimmed, plus the current serviceCode and the customer
                // number typed in. buildSoapEnvelope wraps it for the GetPostpaidBillInfo action.
                String soapr = buildSoapEnvelope("<MRREQ><REQTYPE>GPBI</REQTYPE><MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD><SERID>" + serviceCode + "</SERID><MOBILE>" + mobileInput.getText().toString() + "</MOBILE></MRREQ>", "GetPostpaidBillInfo");
                // The envelope is posted as raw bytes from String.getBytes(), which uses the
                // platform default charset. The reply comes back as a plain string to the listener
                // below.
                AndroidNetworking.post("https://www.recharge.example/mRechargeWSA/OtherService.asmx").setContentType("application/soap+xml").addByteBody(soapr.getBytes()).setTag("GetPostpaidBillInfo").setPriority(Priority.HIGH).build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        // A nonzero error code means the server answered, so its code and body are
                        // logged. Otherwise only the error detail is available.
                        if (anError.getErrorCode() != 0) {
                            Log.d(Postpaid.this.logTag, anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                        } else {
                            Log.d(Postpaid.this.logTag, anError.getErrorDetail());
                        }
                        dismissProgress();
                        showAlert(Postpaid.this, Postpaid.this.getResources().getString(R.string.error_occured), R.drawable.error);
                    }

                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty()) {
                            try {
                                // The reply is SOAP text around a JSON payload, so the text from
                                // the first "{" to the last "}" is parsed. For example,
                                // "<r>{"MRRESP":{...}}</r>" yields the MRRESP object. A reply with
                                // no braces makes substring throw, and the catch below reports a
                                // generic error.
                                JSONObject jobj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                                // STCODE 0 means success, and STMSG is then an object with the
                                // bill fields. Any other code means STMSG is a plain message,
                                // which is shown as it stands.
                                if (jobj.getInt("STCODE") == 0) {
                                    JSONObject jobjret = jobj.getJSONObject("STMSG");
                                    String message = jobjret.getString("BILLNO") + "\n" + jobjret.getString("CNM") + "\n" + jobjret.getString("BILLDATE") + "\n" + jobjret.getString("DUEDATE") + "\nBill Amount : " + jobjret.getString("AMT");
                                    // The OK action is empty, so the dialog only shows the bill
                                    // number, customer name, dates and amount.
                                    new AwesomeInfoDialog(Postpaid.this).setTitle(R.string.app_name).setMessage(message).setColoredCircle(R.color.dialogInfoBackgroundColor).setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white).setCancelable(true).setPositiveButtonText(Postpaid.this.getString(R.string.dialog_ok_button)).setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor).setPositiveButtonTextColor(R.color.white).setPositiveButtonClick(new Closure() {
                                        @Override
                                        public void exec() {
                                        }
                                    }).show();
                                } else {
                                    showAlert(Postpaid.this, jobj.getString("STMSG"), R.drawable.error);
                                }
                                // The progress dialog is dismissed after either branch has shown
                                // its dialog. The catch path dismisses it separately because a
                                // parse failure skips this line.
                                dismissProgress();
                            } catch (Exception ex) {
                                dismissProgress();
                                ex.printStackTrace();
                                showAlert(Postpaid.this, Postpaid.this.getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        } else {
                            dismissProgress();
                            showAlert(Postpaid.this, Postpaid.this.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    }
                });
            }
        } catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }

    /**
     * Loads recent transactions for serviceId through TransactionReportLoader. The list section is
     * shown only when entries come back. Runs on create and again after each finished payment.
     */
    public void loadLastRecharge() {
        try {
            if (isNetworkConnected(this)) {
                new TransactionReportLoader(this, new ReportListener() {
                    @Override
                    public void onReportLoaded(ArrayList<ReportGroup> groups) {
                        // The shared status code is checked before the group count. A code other
                        // than "0" shows the not-found alert and leaves the section's visibility
                        // unchanged.
                        if (StatusHandler.getStatusCode().equals("0")) {
                            if (groups.size() > 0) {
                                LastRechargeAdapter adapter = new LastRechargeAdapter(Postpaid.this, TransactionReportLoader.groups);
                                lastRechargeList.setAdapter(adapter);
                                lastRechargeLayout.setVisibility(View.VISIBLE);
                            } else {
                                lastRechargeLayout.setVisibility(View.GONE);
                            }
                        } else {
                            showAlert(Postpaid.this, Postpaid.this.getResources().getString(R.string.trnnotfound), R.drawable.error);
                        }

                    }
                }, "", "", "", "", "TRNNO", "TRNDATE", "CUSTNO", "AMT", "STATUS", "SERNAME", "OPRID", "SERID", "SERTYPE", "STATUSMSG", serviceId).loadReport("GetLastRecharge");
            } else {
                showAlert(this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onProgress(int progress) {
        // Re-enables the pay button that the pay handler disabled before confirming.
        payButton.setClickable(true);
    }

    /**
     * After a payment completes, this re-enables pay, sends a balance update and clears the form.
     * It resets the spinner to row 0, the row the pay handler rejects, then reloads the last
     * recharges so the new transaction can appear.
     */
    @Override
    public void onFinish() {
        payButton.setClickable(true);
        sendBalanceUpdate(this);
        mobileInput.setText("");
        operatorSpinner.setSelection(0);
        amountInput.setText("");
        pinInput.setText("");
        loadLastRecharge();
        mobileInput.requestFocus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing here keeps a progress dialog from outliving the visible screen.
        dismissProgress();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Code 1: when the permission is granted, the spinner adapter is rebuilt from the
            // existing operatorList. An empty grantResults array, from a cancelled request, is
            // handled like a denial.
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        operatorAdapter = new OperatorSpinnerAdapter(this, R.layout.spinner_item_row, operatorList, "po");
                        operatorSpinner.setAdapter(operatorAdapter);
                    } catch (Exception e) {
                        showAlert(this, logTag + " - " + getResources().getString(R.string.error_occured), R.drawable.error);
                        e.printStackTrace();
                    }
                } else {
                    showAlert(this, "Permission Compulsary for Image Save", R.drawable.error);
                }
                return;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // drawerLayout comes from the base class. An open drawer is closed first, so the back
        // press stays on this screen.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            Intent homepg = new Intent(this, HomePage.class);
            homepg.putExtra("backpage", "home");
            // CLEAR_TOP brings back an existing HomePage from the stack and removes the screens
            // above it, and finish() drops this one.
            homepg.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(homepg);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.postpaid);
        // The instanceof check installs CrashReporter only once, so recreating the activity does
        // not wrap it again.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(this));
        }
        initPage();
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Postpaid.this.onBackPressed();
            }
        });
        Intent getval = getIntent();
        getIntent().getStringExtra("TAG");
        serviceId = getIntent().getStringExtra("src");
        // Defaults to 0, the placeholder row. It is applied to the spinner after the adapter is
        // set.
        int pos = getval.getIntExtra("position", 0);
        operatorId = getval.getStringExtra("oprid");
        serviceCode = getval.getStringExtra("serid");
        // operatorCode carries the operator code later passed to the payment calls.
        operatorCode = getval.getStringExtra("oprCode");
        operatorName = getval.getStringExtra("serName");
        new DatabaseHelper(this);

        // This resource value replaces the "src" extra, so the operator list and the report both
        // use it as serviceId.
        serviceId = getResources().getString(R.string.postpaidserviceid);
        mobileInput = (EditText) findViewById(R.id.pCustomermobile);

        amountInput = (EditText) findViewById(R.id.pAmount);
        pinInput = (EditText) findViewById(R.id.pPin);
        lastRechargeLayout = (LinearLayout) findViewById(R.id.lllastrectitle);
        operatorSpinner = (Spinner) findViewById(R.id.oprList);

        operatorImage = (ImageView) findViewById(R.id.oprImage);

        offerButton = (TextView) findViewById(R.id.btnRoffer);

        lastRechargeList = (ExpandableListView) findViewById(R.id.exp_list);
        pinInput.setTransformationMethod(new PasswordMask());
        if ("https://www.recharge.example/mRechargeWSA/".toLowerCase().contains("www.partner.example")) {
            operatorSpinner.setVisibility(View.GONE);
        }
        new AlertDialog.Builder(this);
        new AlertDialog.Builder(this);
        try {
            // Both limits are parsed only when both are present. If either fails to parse,
            // AppConstants keeps its earlier values.
            if (!StatusHandler.getCwt().equalsIgnoreCase("") && !StatusHandler.getCti().equalsIgnoreCase("")) {
                // For example, cwt "500" and cti "200" give level 500 and limit 200. Because 500 >
                // 200, the confirm step then offers payment options when pgs is "1".
                AppConstants.selectionLevel = Integer.parseInt(StatusHandler.getCwt());
                AppConstants.selectionLimit = Integer.parseInt(StatusHandler.getCti());
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
        operatorList = new ArrayList<>();
        // Replaces the empty list. The "po" key given to the adapter is the same prefix used for
        // the logo names below.
        operatorList = getOperatorList(this, serviceId, "po", logTag);
        operatorAdapter = new OperatorSpinnerAdapter(this, R.layout.spinner_item_row, operatorList, "po");
        operatorSpinner.setAdapter(operatorAdapter);
        // The same flag also decides whether the pay handler validates the PIN.
        if (StatusHandler.isSmsPinEnabled()) {
            pinInput.setVisibility(View.VISIBLE);
        } else {
            pinInput.setVisibility(View.GONE);
        }
        // A tap on the right-hand drawable of the mobile field opens the contact picker
        mobileInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 of getCompoundDrawables is the right-hand drawable. A tap counts
                    // when its x is within that drawable's width of the field's right edge: with
                    // right 1000 and an icon 64 wide, x from 936 up opens the picker. Returning
                    // true consumes the touch.
                    if (motionEvent.getRawX() >= (mobileInput.getRight() - mobileInput.getCompoundDrawables()[2].getBounds().width())) {
                        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                        // Request code 3 is matched in onActivityResult, which fills the field
                        // with the picked number.
                        startActivityForResult(intent, 3);
                        return true;
                    }
                }
                return false;
            }
        });
        // The logo is looked up in order: first a bundled drawable named "po" plus operatorId,
        // then a cached jpg under the storage directory's app folder, then the placeholder plus a
        // download. For operatorId "12" that means drawable po12, then .../po12.jpg.
        String imgname = "po" + operatorId;
        imageDirectory = getStorageDirectory();
        File fimgecheck = new File(imageDirectory.getAbsoluteFile() + "/" + ApiConfig.getAppName() + "/po" + operatorId + ".jpg");
        // getIdentifier returns 0 when no drawable has that name, which moves the lookup on to the
        // cached file.
        int id = getResources().getIdentifier(imgname, "drawable", getPackageName());
        if (id != 0) {
            RequestCreator picassoReq = Picasso.get().load(id);
            picassoReq.placeholder(R.drawable.imagenotavailable);
            picassoReq.fit();
            picassoReq.error(R.drawable.imagenotavailable);
            picassoReq.into(operatorImage);
        } else {
            if (fimgecheck.exists()) {
                RequestCreator picassoReq = Picasso.get().load(fimgecheck);
                picassoReq.fit();
                picassoReq.placeholder(R.drawable.imagenotavailable);
                picassoReq.error(R.drawable.imagenotavailable);
                picassoReq.into(operatorImage);
            } else {
                try {
                    RequestCreator picassoReq = Picasso.get().load(R.drawable.imagenotavailable);
                    picassoReq.fit();
                    picassoReq.placeholder(R.drawable.imagenotavailable);
                    picassoReq.error(R.drawable.imagenotavailable);
                    picassoReq.into(operatorImage);
                    // The download is started after the placeholder load. This load shows only the
                    // placeholder, while a saved file would be found by the file check on a later
                    // open.
                    downloadServiceLogo(this, serviceCode, imgname, "959");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Assigned before the callbacks and listeners that toggle its clickability are set up.
        payButton = (Button) findViewById(R.id.button4);
        loadLastRecharge();
        // Restores the operator position passed by the launching screen.
        operatorSpinner.setSelection(pos);
        operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each selection overwrites the three shared fields. Bill fetch reads serviceCode,
                // and payment reads operatorCode and operatorName. Row 0 assigns its own values
                // too.
                OperatorItem operator = operatorAdapter.getItem(position);
                operatorCode = operator.getSmsCode();
                operatorName = operator.getServiceName();
                serviceCode = operator.getServiceId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        offerButton.setOnClickListener(new BillFetchClickListener());
        payButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // paymentAmount is parsed by parseAmount, while the confirm step later parses the
                // raw text again with Double.parseDouble.
                if (amountInput.getText().toString().length() != 0) {
                    paymentAmount = parseAmount(amountInput.getText().toString());
                }
                // The checks run in order: operator, number, amount present, amount positive, then
                // PIN. The first one that fails shows its alert. The number is only checked for
                // being empty here, unlike the pattern in fetchPostpaidBill.
                if (operatorSpinner.getSelectedItemPosition() == 0) {
                    showAlert(Postpaid.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                } else if (mobileInput.getText().toString().length() == 0) {
                    showAlert(Postpaid.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                    mobileInput.requestFocus();
                } else if (amountInput.getText().toString().length() == 0) {
                    showAlert(Postpaid.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
                    amountInput.requestFocus();
                } else if (paymentAmount > 0) {
                    if (StatusHandler.isSmsPinEnabled()) {
                        String strPin = pinInput.getText().toString();
                        // When validation fails, the alert shows lastErrorMessage from the base
                        // class and the method returns before the button is disabled.
                        if (!validateMpin(Postpaid.this, strPin)) {
                            showAlert(Postpaid.this, lastErrorMessage, R.drawable.error);
                            pinInput.requestFocus();
                            return;
                        }
                    }
                    // Disabling blocks repeated taps while the confirmation and payment are
                    // pending. onProgress, onFinish or the catch below turns it back on.
                    payButton.setClickable(false);
                    try {
                        confirmMessage = "Operator : " + operatorName + "\nMobile No : " + mobileInput.getText().toString() + "\nAmount : " + amountInput.getText().toString();

                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        showAlert(Postpaid.this, Postpaid.this.getResources().getString(R.string.error_occured), R.drawable.error);
                        payButton.setClickable(true);
                    }
                    // Payment starts only from this dialog's OK button. The message is the
                    // operator, number and amount built just above.
                    new AwesomeInfoDialog(Postpaid.this).setTitle(R.string.app_name).setMessage(confirmMessage).setColoredCircle(R.color.dialogInfoBackgroundColor).setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white).setCancelable(true).setPositiveButtonText(getString(R.string.dialog_ok_button)).setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor).setPositiveButtonTextColor(R.color.white).setPositiveButtonClick(new Closure() {
                        @Override
                        public void exec() {
                            // Payment options are offered only above the configured limit and when enabled
                            if (AppConstants.selectionLevel > AppConstants.selectionLimit) {
                                if (StatusHandler.getPgs().equals("1")) {
                                    // The amount is parsed from the field text at the moment OK is
                                    // pressed. "PostPaidBillPay" names the service, and
                                    // operatorCode comes from the latest spinner selection.
                                    showPaymentOptions(Postpaid.this, mobileInput.getText().toString(), Double.parseDouble(amountInput.getText().toString()), "", "PostPaidBillPay", operatorCode);
                                } else {
                                    payFromWallet(Postpaid.this, mobileInput.getText().toString(), Double.parseDouble(amountInput.getText().toString()), "", "PostPaidBillPay", operatorCode);
                                }
                            } else {
                                payFromWallet(Postpaid.this, mobileInput.getText().toString(), Double.parseDouble(amountInput.getText().toString()), "", "PostPaidBillPay", operatorCode);
                            }
                        }
                    }).show();
                } else {
                    showAlert(Postpaid.this, getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                    amountInput.requestFocus();
                }
            }
        });
    }

    /**
     * Checks that the customer number is not empty and that an operator is chosen before
     * fetchPostpaidBill. That method then applies the number pattern and its own network check.
     */
    class BillFetchClickListener implements OnClickListener {
        BillFetchClickListener() {
        }

        @Override
        public void onClick(View v) {
            if (mobileInput.getText().toString().length() == 0) {
                showAlert(Postpaid.this, "Please Enter Customer Number", R.drawable.error);
            } else if (operatorSpinner.getSelectedItemPosition() == 0) {
                showAlert(Postpaid.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
            } else if (isNetworkConnected(Postpaid.this)) {
                Postpaid.this.fetchPostpaidBill();
            }
        }
    }
}
