/*
 * Runs a bill-payment screen: the user picks an operator for a service type, the screen fetches
 * that operator's input fields from a SOAP web service and builds them as views, then sends the
 * entered values to verify or pay a bill. Picking an operator goes through OperatorAdapter into
 * onResult, which stores serviceId and calls loadFields; loadFields fills fieldList and
 * fieldContainer, and both buttons depend on that through collectFieldData, which turns the views
 * into billData. Device location is kept in the latitude, longitude and accuracy strings, filled
 * by fetchLocation or requestLocation and sent with each request. Each web response carries JSON
 * inside the SOAP text; the JSON is cut out and its MRRESP object is read, where STCODE 0 means
 * success.
 */
package com.beldetor;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.FieldInfo;
import com.norvalia.BeansLib.OperatorItem;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.MrRequestBuilder;
import com.beldetor.Interfaces.ResultCallback;
import com.beldetor.adapter.OperatorAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

/**
 * Implements ResultCallback so OperatorAdapter can hand the chosen operator back through onResult,
 * and the permission listener so the helper request made in requestLocation reports back to
 * onPermissionsGranted.
 */
public class UtilityServices extends BaseActivity implements ResultCallback, com.caltenex.permissionmadeeasy.intefaces.PermissionListener {

    /**
     * Read from the "src" extra; it selects the operator list and is appended unquoted to the
     * ServiceType comparison in the search query.
     */
    String serviceType;
    /**
     * Full operator list, loaded once in onCreate; the picker shows it whenever the search box is
     * empty, and downloadMissingLogos always walks this list, not the filtered search results.
     */
    private ArrayList<OperatorItem> operators;
    TextView operatorText;
    RecyclerView operatorList;
    TextView noDataText;
    OperatorAdapter operatorAdapter;
    Dialog operatorDialog;
    File imageDir;
    TextView verifyButton;
    Button payButton;
    LinearLayout fieldContainer;
    LinearLayout containerLayout;
    /**
     * Rebuilt from scratch on each successful loadFields, in the same order the views are added;
     * collectFieldData walks it to find each view by tag, so it must match what fieldContainer
     * holds.
     */
    private ArrayList<FieldInfo> fieldList ;
    ArrayList<OptionItem> masterOptions;
    /**
     * Tag ("FIELD" plus FLDID) of the row named "Customer Name"; it is set only when the field
     * list arrives as a JSON array.
     */
    String customerNameFieldTag;
    /**
     * Tag of the EditText that receives BAMT after a verify; when several rows have ISAF 1, the
     * last one read wins.
     */
    String amountFieldTag;
    /**
     * Set only by onResult and sent as SID in the field-list, verify and pay requests.
     */
    private String serviceId;
    /**
     * Output of collectFieldData in the form "id|value$id|value", read by both buttons right after
     * collection.
     */
    private String billData;

    private com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility locationHelper;

    /**
     * The three location strings stay empty until a fix arrives and are always assigned together,
     * both in fetchLocation and in the location callback.
     */
    String latitude = "";
    String longitude = "";
    String accuracy = "";

    private com.caltenex.permissionmadeeasy.helper.PermissionHelper permissionHelper;
    /**
     * Holds only fine location; onResume and onRequestPermissionsResult test it, so it must be set
     * in onCreate before the first onResume.
     */
    private String[] locationPermissions;


    /**
     * Returns to HomePage with CLEAR_TOP and a "backpage" extra, then finishes so this screen does
     * not stay on the back stack.
     */
    @Override
    public void onBackPressed()
    {
        final Intent i = new Intent(UtilityServices.this, HomePage.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("backpage", "home");
        startActivity(i);

        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up right after the layout is set; the later setup and both click
        // handlers depend on these fields being non-null.
        setContentView(R.layout.utility_services);

        String TAG = this.getIntent().getStringExtra("TAG");
        serviceType = this.getIntent().getStringExtra("src");

        noDataText = (TextView) findViewById(R.id.nodata);
        LinearLayout llBottom = (LinearLayout) findViewById(R.id.lllastrectitle);
        verifyButton = (TextView) findViewById(R.id.verify_btn);
        payButton = (Button) findViewById(R.id.button4);
        fieldContainer = (LinearLayout) findViewById(R.id.detail_container);
        containerLayout = (LinearLayout) findViewById(R.id.llcontainer);
        operatorText = (TextView) findViewById(R.id.txt_oprList);
        operatorText.setOnClickListener(new OperatorClickListener());
        ExpandableListView expandableListView = (ExpandableListView) findViewById(R.id.exp_list);

        // Created here because onResume, which runs after onCreate, passes locationPermissions to
        // hasPermissions straight away.
        locationHelper = new com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility(this);
        locationPermissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION};

        operators = new ArrayList<OperatorItem>();

        // Replaces the empty list made just above with the operators for serviceType.
        operators = getOperatorList(UtilityServices.this, serviceType, "", "OperatorGrid");

        // Storage and location are requested together with request code 1; the answer arrives in
        // onRequestPermissionsResult, which looks only at location permission when deciding what
        // to do next.
        String[] permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION};
        // The "no data" note is updated only when the permissions are already held; on the request
        // path it keeps its layout state.
        if (!BasePage.hasPermissions(UtilityServices.this, permission)) {
            androidx.core.app.ActivityCompat.requestPermissions(UtilityServices.this,
                    permission,
                    1);
        } else if (operators.size() > 0) {
            noDataText.setVisibility(View.GONE);
        } else {
            noDataText.setVisibility(View.VISIBLE);
        }

        // Verify runs its checks in order: field values, then location, then billData, then
        // network; it shows the progress indicator only once all of them pass.
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // collectFieldData shows its own alert and moves focus to the offending field,
                    // so the handler just stops here.
                    if(!collectFieldData()){
                        return;
                    }

                    // The strings are always set together, so this blocks the request only when no
                    // fix has arrived yet; verify needs a location, but pay does not check for
                    // one.
                    if(longitude.isEmpty() && latitude.isEmpty() && accuracy.isEmpty()){
                        BasePage.showAlert(UtilityServices.this, "Location detail not found",
                                R.drawable.error);
                        return;
                    }

                    if(billData.isEmpty()){
                        BasePage.showAlert(UtilityServices.this, "Fill all require field",
                                R.drawable.error);
                        return;
                    }

                    if (!BasePage.isNetworkConnected(UtilityServices.this)) {
                        BasePage.showAlert(UtilityServices.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        return;
                    }
                    BasePage.showProgress(UtilityServices.this);

                    // verify bill
                    String requestData = "<MRREQ><REQTYPE>UBVB</REQTYPE><MOBILENO>"+StatusHandler.getMobileNo().trim()+"</MOBILENO>"+
                            "<SMSPWD>"+StatusHandler.getSmsPwd().trim()+"</SMSPWD><SID>" + serviceId +"</SID>"+
                            "<DATA>" + TextUtils.htmlEncode(billData.trim()) +"</DATA><LO>" + longitude +"</LO>"+"<LA>" + latitude +"</LA><GA>" + accuracy +"</GA></MRREQ>";
                    // The XML request is wrapped with the operation name UB_VerifyBill before
                    // posting.
                    final String soapEnvelope = BasePage.buildSoapEnvelope(requestData, "UB_VerifyBill");

                    // The envelope is posted as a raw soap+xml body; the tag names the request
                    // within the networking library, and high priority puts it ahead of queued
                    // lower-priority calls.
                    com.androidnetworking.common.ANRequest.PostRequestBuilder request = com.androidnetworking.AndroidNetworking.post("https://www.recharge-service.example/mRechargeWSA/Service.asmx");
                    request.setContentType("application/soap+xml");
                    request.addByteBody(soapEnvelope.getBytes());
                    request.setTag("UB_VerifyBill");
                    request.setPriority(com.androidnetworking.common.Priority.HIGH);
                    request.build().getAsString(new com.androidnetworking.interfaces.StringRequestListener() {

                        @Override
                        public void onError(com.androidnetworking.error.ANError error) {
                            // handle error
                            BasePage.dismissProgress();
                            // On a network error the progress indicator is closed before the alert
                            // so the screen is not left blocked.
                            BasePage.showAlert(UtilityServices.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }

                        @Override
                        public void onResponse(String response) {
                            org.json.JSONObject objResponse = null;
                            try {
                                // The JSON text sits inside the SOAP reply, so it is cut from the
                                // first "{" to the last "}" inclusive; a reply with no brace makes
                                // substring(-1, 0) throw, which leaves objResponse null and leads
                                // to "Data Parsing Error".
                                final int st = response.indexOf("{"), end = response.lastIndexOf("}");
                                String strjson = response.substring(st, end + 1);
                                objResponse = new org.json.JSONObject(strjson);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (objResponse !=null) {
                                try {
                                    org.json.JSONObject mrResp = objResponse.getJSONObject("MRRESP");
                                    // A non-zero STCODE means failure, and STMSG then holds the
                                    // text shown to the user.
                                    if (mrResp.getInt("STCODE") == 0) {
                                        // getString on an object STMSG returns its JSON text, so
                                        // only a literal empty string takes the "Empty Data"
                                        // branch; a non-empty plain string makes getJSONObject
                                        // throw and ends in "Data Parsing Error".
                                        if(!mrResp.getString("STMSG").equals("")){

                                            org.json.JSONObject objStatus = mrResp.getJSONObject("STMSG");

                                            // The bill details may be nested under BILLRESP or sit
                                            // directly in STMSG; each branch reads BAMT from a
                                            // different level (BILLRESP here, MRRESP in the else
                                            // branch).
                                            if(objStatus.has("BILLRESP")){

                                                org.json.JSONObject response_obj =objStatus.getJSONObject("BILLRESP");

                                                new org.json.JSONArray();
                                                StringBuilder responseData = new StringBuilder();
                                                Iterator<?> keyData  = response_obj.keys();

                                                // Every key becomes one line with hyphens turned
                                                // into spaces, for example "Due-Date": "5" gives
                                                // "Due Date : 5".
                                                while (keyData.hasNext()) {
                                                    String key = (String) keyData.next();
                                                    String value = response_obj.getString(key);
                                                    responseData.append(key.replace("-", " ")).append(" : ").append(value).append("\n");
                                                }

                                                ((EditText) fieldContainer.findViewWithTag(amountFieldTag)).setText(response_obj.getString("BAMT"));

                                                BasePage.showAlert(UtilityServices.this, responseData.toString(), R.drawable.success);

                                            }
                                            else{

                                                StringBuilder responseData = new StringBuilder();
                                                Iterator<?> keyData  = objStatus.keys();

                                                while (keyData.hasNext()) {
                                                    String key = (String) keyData.next();
                                                    String value = objStatus.getString(key);
                                                    responseData.append(key.replace("-", " ")).append(" : ").append(value).append("\n");
                                                }

                                                ((EditText) fieldContainer.findViewWithTag(amountFieldTag)).setText(mrResp.getString("BAMT"));
                                                BasePage.showAlert(UtilityServices.this, responseData.toString(), R.drawable.success);
                                            }
                                        }else{
                                            BasePage.showAlert(UtilityServices.this, "Empty Data", R.drawable.error);
                                        }

                                    } else {
                                        BasePage.showAlert(UtilityServices.this, mrResp.getString("STMSG"), R.drawable.error);
                                    }
                                    BasePage.dismissProgress();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.showAlert(UtilityServices.this, "Data Parsing Error", R.drawable.error);
                                    BasePage.dismissProgress();
                                }
                            } else {
                                BasePage.showAlert(UtilityServices.this, "Data Parsing Error", R.drawable.error);
                            }
                            // Runs on every path, including the null-response branch, which has no
                            // dismiss of its own; the earlier calls only close it sooner.
                            BasePage.dismissProgress();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    BasePage.dismissProgress();
                }

            }
        });

        // Pay checks field values, billData, the SMS PIN if enabled and then network; unlike
        // verify it does not wait for a location fix.
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    if(!collectFieldData()){
                        return;
                    }

                    if(billData.isEmpty()){
                        BasePage.showAlert(UtilityServices.this, getResources().getString(R.string.allfild),
                                R.drawable.error);
                        return;
                    }

                    // The PIN EditText exists only because loadFields added it under the same
                    // isSmsPinEnabled test; it is not in fieldList, so it is read here by its
                    // plain "FIELDPIN" tag.
                    if (StatusHandler.isSmsPinEnabled()) {
                        EditText pinField = ((EditText) fieldContainer.findViewWithTag("FIELDPIN"));
                        String smsPin = pinField.getText().toString();
                        if (!validateMpin(UtilityServices.this, smsPin)) {
                            // When the PIN check fails, the message left in
                            // BasePage.lastErrorMessage is shown on the field itself.
                            pinField.setError(BasePage.lastErrorMessage);
                            pinField.requestFocus();
                            return;
                        }
                    }

                    if (!BasePage.isNetworkConnected(UtilityServices.this)) {
                        BasePage.showAlert(UtilityServices.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        return;
                    }
                    BasePage.showProgress(UtilityServices.this);

                    // bill payment request
                    String radRequest = MrRequestBuilder.buildDataSubmitRequest("UBBP", serviceId, billData.trim(), longitude, latitude, accuracy);
                    final String soapEnvelope = BasePage.buildSoapEnvelope(radRequest, "UB_BillPayment");

                    com.androidnetworking.common.ANRequest.PostRequestBuilder request = com.androidnetworking.AndroidNetworking.post("https://www.recharge-service.example/mRechargeWSA/Service.asmx");
                    request.setContentType("application/soap+xml");
                    request.addByteBody(soapEnvelope.getBytes());
                    request.setTag("UB_BillPayment");
                    request.setPriority(com.androidnetworking.common.Priority.HIGH);
                    request.build().getAsString(new com.androidnetworking.interfaces.StringRequestListener() {

                        @Override
                        public void onError(com.androidnetworking.error.ANError error) {
                            // handle error
                            BasePage.dismissProgress();
                            BasePage.showAlert(UtilityServices.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }

                        @Override
                        public void onResponse(String response) {
                            org.json.JSONObject objResponse = null;
                            try {
                                final int st = response.indexOf("{"), end = response.lastIndexOf("}");
                                String strjson = response.substring(st, end + 1);
                                objResponse = new org.json.JSONObject(strjson);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (objResponse !=null) {
                                try {
                                    org.json.JSONObject mrResp = objResponse.getJSONObject("MRRESP");
                                    if (mrResp.getInt("STCODE") == 0) {

                                        // On success the field area is hidden and the operator
                                        // label reset, so the user must pick an operator again;
                                        // serviceId and fieldList keep the old operator's values
                                        // until then.
                                        BasePage.showAlert(UtilityServices.this, mrResp.getString("STMSG"), R.drawable.information);

                                        fieldContainer.setVisibility(View.GONE);
                                        containerLayout.setVisibility(View.GONE);
                                        operatorText.setText(getResources().getString(R.string.lbl_selectoper));

                                    } else {
                                        BasePage.showAlert(UtilityServices.this, mrResp.getString("STMSG"), R.drawable.error);
                                    }
                                    BasePage.dismissProgress();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.dismissProgress();
                                    BasePage.showAlert(UtilityServices.this, "Data Parsing Error", R.drawable.error);
                                }
                            } else {
                                BasePage.showAlert(UtilityServices.this, "Data Parsing Error", R.drawable.error);
                            }
                            BasePage.dismissProgress();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    BasePage.dismissProgress();
                }

            }
        });

    }

    /**
     * Opens the operator picker each time the operator label is tapped.
     */
    class OperatorClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            operatorText.setOnClickListener(new OperatorClickListener());
            showOperatorDialog(operatorText);
        }
    }

    /**
     * Checks storage permission first; without it the request goes out with code 1 and no logos
     * are fetched on this call.
     */
    public void downloadMissingLogos() {

        String[] permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!BasePage.hasPermissions(UtilityServices.this, permission)) {
            androidx.core.app.ActivityCompat.requestPermissions(UtilityServices.this,
                    permission,
                    1
            );
        } else {
            if (operators != null && operators.size() > 0) {
                imageDir = getStorageDirectory();
                for (int i = 0; i < operators.size(); i++) {
                    // A logo is expected at <storage>/<app name>/<serviceId>.jpg; operators that
                    // already have that file are skipped.
                    File img = new File(imageDir.getAbsoluteFile() + "/" + ApiConfig.getAppName() + "/" + operators.get(i).getServiceId() + ".jpg");
                    if (!img.exists()) {
                        try {
                            if (BasePage.isNetworkConnected(this)) {
                                // Each missing logo is fetched only while online, and the adapter
                                // is refreshed after each download; operatorAdapter must already
                                // exist, which holds because both callers set it before calling
                                // here.
                                downloadServiceLogo(UtilityServices.this, operators.get(i).getServiceId(), "0", "PayUMoneySDK Sample");
                                operatorAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            com.crashlytics.android.Crashlytics.logException(ex);
                            BasePage.showAlert(UtilityServices.this, "PayUMoneySDK Sample - " + getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    }
                }
            }

        }
    }

    /**
     * Builds a new dialog on each call: the list starts with all operators, typing three or more
     * characters replaces it with database matches, and clearing the box brings back the full
     * list.
     */
    void showOperatorDialog(TextView operatorView) {
        // Both branches below apply the same transparent background so only the inflated layout's
        // own shape shows.
        operatorDialog = new Dialog(this, R.style.DialogSlideAnim);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(operatorDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            operatorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        operatorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        operatorDialog.setContentView(R.layout.select_opertor);
        operatorDialog.setCancelable(true);
        final EditText search = (EditText) operatorDialog.findViewById(R.id.dialog_et_operator);
        operatorList = (RecyclerView) operatorDialog.findViewById(R.id.dialog_operator);
        final TextView nooperator = (TextView) operatorDialog.findViewById(R.id.dialog_et_nooperator);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                String text = charSequence.toString();
                Log.d("text", "" + text);
                int textlength = text.length();

                Cursor cursor = null;
                // Searches start at three characters: "ab" does nothing, "abc" queries. Going back
                // to one or two characters leaves the last result on screen until the box is
                // empty.
                if (operators != null && textlength >= 3) {

                    try {
                        // A fresh database helper is opened on each qualifying keystroke and
                        // closed in finally.
                        helper =
                                new DatabaseHelper(UtilityServices.this);
                        // quotes are doubled so the search text stays inside the SQL literal
                        cursor = helper.rawQuery2("Select * From " + DatabaseHelper.operatorListTable
                                + " Where ServiceName like '%" + text.replace("'", "''") + "%'"
                                + "AND ServiceType=" + serviceType);

                        // Matches are read row by row in cursor order into new OperatorItem
                        // objects, with UBServices read as an int.
                        ArrayList<OperatorItem> array_sort = new ArrayList<OperatorItem>();

                        if (cursor != null && cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            cursor.moveToFirst();
                            for (int i = 0; i < cursor.getCount(); i++) {
                                OperatorItem item = new OperatorItem();
                                item.setServiceId(cursor.getString(cursor
                                        .getColumnIndex("ServiceID")));
                                item.setServiceName(cursor.getString(cursor
                                        .getColumnIndex("ServiceName")));
                                item.setSmsCode(cursor.getString(cursor
                                        .getColumnIndex("SMSCode")));
                                item.setServiceMode(cursor.getString(cursor
                                        .getColumnIndex("ServiceMode")));
                                item.setUbServices(cursor.getInt(cursor.getColumnIndex("UBServices")));
                                array_sort.add(item);
                                cursor.moveToNext();
                            }
                            operatorList.setVisibility(View.VISIBLE);
                            nooperator.setVisibility(View.GONE);
                            // Each search builds a new adapter wired to onResult, so picking a
                            // search result follows the same path as picking from the full list.
                            operatorAdapter = new OperatorAdapter(UtilityServices.this, R.layout.utispinner_item_row, array_sort, "", UtilityServices.this::onResult);
                            operatorList.setLayoutManager(new GridLayoutManager(UtilityServices.this, 1));
                            operatorList.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
                            operatorList.setAdapter(operatorAdapter);
                            operatorAdapter.notifyDataSetChanged();
                            downloadMissingLogos();

                        } else {
                            // No match gives an alert, and the previous list stays on screen.
                            BasePage.showAlert(UtilityServices.this, "Operator Not Found,Please try after sometime or Invalid Operator Character", R.drawable.error);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {

                        // Closing happens in finally so the cursor and helper are released even
                        // when reading a row throws.
                        if (cursor != null) {
                            cursor.close();
                        }
                        helper.close();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Runs after every change; only an empty box brings back the full operator list.
                if (search.getText().toString().equals("")) {
                    try {
                        operatorAdapter = new OperatorAdapter(UtilityServices.this, R.layout.utispinner_item_row, operators, "", UtilityServices.this::onResult);
                        operatorList.setLayoutManager(new GridLayoutManager(UtilityServices.this, 1));
                        operatorList.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
                        operatorList.setAdapter(operatorAdapter);
                        downloadMissingLogos();
                    } catch (Exception ex) {
                        ex.printStackTrace();

                    }
                }
            }
        });
        // Keeps the keyboard hidden when the dialog opens, so the list is visible first.
        operatorDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // With no operators the list and search box are hidden and the "no operator" note shown,
        // so there is nothing to search.
        if (operators.size() > 0) {
            operatorAdapter = new OperatorAdapter(UtilityServices.this, R.layout.utispinner_item_row, operators, "", UtilityServices.this::onResult);
            operatorList.setLayoutManager(new GridLayoutManager(UtilityServices.this, 1));

            operatorList.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
            operatorList.setAdapter(operatorAdapter);


        } else {
            operatorList.setVisibility(View.GONE);
            search.setVisibility(View.GONE);
            nooperator.setVisibility(View.VISIBLE);
        }
        operatorDialog.show();
    }

    /**
     * OperatorAdapter calls this with the label to show and the chosen service id.
     */
    @Override
    public void onResult(String operatorId, String serviceId) {
        this.serviceId = serviceId;
        operatorText.setText(operatorId);
        // Old fields are cleared before loadFields, because loadFields appends to fieldContainer
        // and would otherwise stack the new operator's fields under the old ones.
        if (fieldContainer.getChildCount() != 0) {
            fieldContainer.removeAllViews();
        }
        loadFields(this.serviceId);
        operatorDialog.dismiss();
    }


    /**
     * Converts dp to pixels with the display density, then truncates: 35 dp at density 1.5 gives
     * 52.5, returned as 52.
     */
    public static int dpToPx(float dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Fetches the field definitions for serviceId and builds one view per definition in
     * fieldContainer, then shows the pay button and, when ISVBE is 1, the verify button.
     */
    private void loadFields(String id) {

        try {
            if (!BasePage.isNetworkConnected(this)) {
                BasePage.showAlert(UtilityServices.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }
            BasePage.showProgress(this);
            String radRequest = MrRequestBuilder.buildSidRequest("UBGFL", serviceId);
            final String soapEnvelope = BasePage.buildSoapEnvelope(radRequest, "UB_GetFieldList");

            com.androidnetworking.common.ANRequest.PostRequestBuilder request = com.androidnetworking.AndroidNetworking.post("https://www.recharge-service.example/mRechargeWSA/Service.asmx");
            request.setContentType("application/soap+xml");
            request.addByteBody(soapEnvelope.getBytes());
            request.setTag("UB_GetFieldList");
            request.setPriority(com.androidnetworking.common.Priority.HIGH);
            request.build().getAsString(new com.androidnetworking.interfaces.StringRequestListener() {

                @Override
                public void onError(com.androidnetworking.error.ANError error) {
                    // handle error
                    BasePage.dismissProgress();
                    BasePage.showAlert(UtilityServices.this, getResources().getString(R.string.error_occured), R.drawable.error);
                }

                @Override
                public void onResponse(String response) {
                    org.json.JSONObject objResponse = null;
                    try {
                        final int st = response.indexOf("{"), end = response.lastIndexOf("}");
                        String strjson = response.substring(st, end + 1);
                        objResponse = new org.json.JSONObject(strjson);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (objResponse !=null) {
                        try {
                            org.json.JSONObject mrResp = objResponse.getJSONObject("MRRESP");
                            // On success fieldList is replaced and the form area shown; STMSG can
                            // be an array (several fields) or a single object (one field), and
                            // both branches build a FieldInfo and its view the same way.
                            if (mrResp.getInt("STCODE") == 0) {
                                fieldList = new ArrayList<FieldInfo>();
                                Object serviceStatus = mrResp.get("STMSG");
                                fieldContainer.setVisibility(View.VISIBLE);
                                containerLayout.setVisibility(View.VISIBLE);
                                if (serviceStatus instanceof org.json.JSONArray) {
                                    org.json.JSONArray STMSG = mrResp.getJSONArray("STMSG");

                                    for (int i = 0; i < STMSG.length(); i++) {
                                        org.json.JSONObject row = STMSG.getJSONObject(i);
                                        FieldInfo fieldItem = new FieldInfo();
                                        fieldItem.setFieldId(row.getString("FLDID"));
                                        fieldItem.setFieldName(row.getString("FLDNAME"));
                                        fieldItem.setFieldType(row.getString("FLDTYPE"));
                                        fieldItem.setMaxLength(row.getInt("MAXLEN"));
                                        fieldItem.setPfFlag(row.getInt("ISPF"));
                                        fieldItem.setAfFlag(row.getInt("ISAF"));
                                        // Only ISMND equal to 1 makes a field mandatory; any other
                                        // number leaves it optional.
                                        if(row.getInt("ISMND")==1){
                                            fieldItem.setMandatory(true);
                                        }else{
                                            fieldItem.setMandatory(false);
                                        }
                                        fieldList.add(fieldItem);

                                        if(row.getString("FLDNAME").equals("Customer Name")){
                                            customerNameFieldTag = "FIELD"+row.getString("FLDID");
                                        }
                                        // The amount field's tag follows the same "FIELD" plus
                                        // FLDID rule that addEditField uses, so findViewWithTag
                                        // finds it later.
                                        if(row.getInt("ISAF")==1){
                                            amountFieldTag = "FIELD"+row.getString("FLDID");
                                        }

                                        // "master" and "choice" (any letter case) become spinners
                                        // filled from the server; everything else becomes an
                                        // EditText, numeric when the type is "Numeric" and limited
                                        // to MAXLEN characters.
                                        if(row.getString("FLDTYPE").equalsIgnoreCase("master") || row.getString("FLDTYPE").equalsIgnoreCase("choice")){
                                            addSpinnerField(row.getString("FLDNAME"), row.getString("FLDID"));
                                        }else{
                                            addEditField( row.getString("FLDNAME"), row.getString("FLDID"),
                                                    (row.getString("FLDTYPE").equalsIgnoreCase("Numeric") ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT),
                                                    row.getInt("MAXLEN"));
                                        }

                                    }
                                } else {
                                    org.json.JSONObject row = mrResp.getJSONObject("STMSG");
                                    FieldInfo fieldItem = new FieldInfo();
                                    fieldItem.setFieldId(row.getString("FLDID"));
                                    fieldItem.setFieldName(row.getString("FLDNAME"));
                                    fieldItem.setFieldType(row.getString("FLDTYPE"));
                                    fieldItem.setMaxLength(row.getInt("MAXLEN"));
                                    fieldItem.setPfFlag(row.getInt("ISPF"));
                                    fieldItem.setAfFlag(row.getInt("ISAF"));
                                    if(row.getInt("ISMND")==1){
                                        fieldItem.setMandatory(true);
                                    }else{
                                        fieldItem.setMandatory(false);
                                    }
                                    fieldList.add(fieldItem);

                                    if(row.getInt("ISAF")==1){
                                        amountFieldTag = "FIELD"+row.getString("FLDID");
                                    }

                                    if(row.getString("FLDTYPE").equalsIgnoreCase("master") || row.getString("FLDTYPE").equalsIgnoreCase("choice")){
                                        addSpinnerField(row.getString("FLDNAME"), row.getString("FLDID"));
                                    }else{
                                        addEditField( row.getString("FLDNAME"), row.getString("FLDID"),
                                                (row.getString("FLDTYPE").equalsIgnoreCase("Numeric") ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT),
                                                row.getInt("MAXLEN"));
                                    }

                                }


                                // The PIN field goes after the server fields and outside
                                // fieldList, so collectFieldData never puts it into billData.
                                if (StatusHandler.isSmsPinEnabled()) {
                                    addEditField("SMS Pin", "FIELDPIN", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, getResources().getInteger(R.integer.smspin_length));
                                }

                                // ISVBE controls only the verify button; the pay button is shown
                                // for every successful field list.
                                if(mrResp.getInt("ISVBE")==1){
                                    verifyButton.setVisibility(View.VISIBLE);
                                }else{
                                    verifyButton.setVisibility(View.GONE);
                                }
                                payButton.setVisibility(View.VISIBLE);

                            } else {
                                // A failure clears any fields already built and hides pay; the
                                // verify button keeps whatever visibility it had.
                                if (fieldContainer.getChildCount() > 0)
                                    fieldContainer.removeAllViews();
                                BasePage.showAlert(UtilityServices.this, mrResp.getString("STMSG"), R.drawable.error);
                                payButton.setVisibility(View.GONE);
                                payButton.setVisibility(View.GONE);

                            }
                            BasePage.dismissProgress();
                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.dismissProgress();
                            BasePage.showAlert(UtilityServices.this, "Data Parsing Error", R.drawable.error);
                        }
                    }
                    // Covers the null-response path, which has no dismiss of its own.
                    BasePage.dismissProgress();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.dismissProgress();
        }

    }

    /**
     * Adds one single-line input, wrapped in its own padded LinearLayout, to the end of
     * fieldContainer.
     */
    private void addEditField(final String fieldLabel, String fieldId, int inputType, int maxLength) {
        try {
            final int sidePadding = getResources().getDimensionPixelOffset(R.dimen._8sdp);
            final int labelPadding = getResources().getDimensionPixelOffset(R.dimen._12sdp);
            final int marginPadding = getResources().getDimensionPixelOffset(R.dimen._10sdp);

            LinearLayout layout = new LinearLayout(this);
            // A height of 0 asks for full width and wrap-content height.
            LinearLayout.LayoutParams params = buildLayoutParams(0);

            EditText edittext = new EditText(UtilityServices.this);
            // The PIN keeps its plain tag, which is how the pay handler finds it; every server
            // field gets "FIELD" plus its id, which is what collectFieldData and amountFieldTag
            // look up.
            if(fieldId.equals("FIELDPIN"))
                edittext.setTag(fieldId);
            else
                edittext.setTag("FIELD"+fieldId);

            edittext.setInputType(inputType);
            // LengthFilter caps the typed characters at maxLength; a MAXLEN of 0 would allow no
            // input at all.
            edittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            edittext.setHint(fieldLabel);
            edittext.setMaxLines(1);
            edittext.setPadding(sidePadding, marginPadding, marginPadding, marginPadding);
            edittext.setTextSize(13.0f);
            // From Lollipop on the drawable is loaded with a theme argument; older versions use
            // the one-argument call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                edittext.setBackground(getResources().getDrawable(R.drawable.white_border_gray, null));
            } else {
                edittext.setBackground(getResources().getDrawable(R.drawable.white_border_gray));
            }
            edittext.setLayoutParams(params);

            edittext.setTextColor(getResources().getColor(R.color.textview_all));

            layout.setPadding(0, marginPadding, 0, 0);
            layout.addView(edittext);
            fieldContainer.addView(layout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a label and a spinner tagged "spinner" plus the field id, then fetches that field's
     * options in the background; until the reply arrives the spinner has no entries.
     */
    private void addSpinnerField(String fieldLabel, String fieldId) {

        try {
            final OptionList optionsHolder = new OptionList();

            TextView title = new TextView(UtilityServices.this);
            title.setText(fieldLabel);
            LinearLayout.LayoutParams titleLayoutParams = buildLayoutParams(0);
            title.setLayoutParams(titleLayoutParams);
            fieldContainer.addView(title, titleLayoutParams);

            final Spinner spinner = new Spinner(UtilityServices.this);
            spinner.setTag("spinner"+fieldId);

            // setting options adapter of spinner
            final OptionAdapter adapter = new OptionAdapter(UtilityServices.this, R.layout.listview_raw, optionsHolder.getItems());
            spinner.setAdapter(adapter);

            int SPINNER_HEIGHT = 35;
            dpToPx(SPINNER_HEIGHT, this);
            LinearLayout.LayoutParams spinnerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            spinner.setLayoutParams(spinnerLayoutParams);

            LinearLayout linearLayout = new LinearLayout(this);
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes raw pixels, so these 8s are pixels, not dp.
            linearLayoutParams.setMargins(0, 8, 8, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                linearLayout.setBackground(getResources().getDrawable(R.drawable.white_border_gray, null));
            } else {
                linearLayout.setBackground(getResources().getDrawable(R.drawable.white_border_gray));
            }
            linearLayout.setLayoutParams(linearLayoutParams);
            linearLayout.addView(spinner);

            fieldContainer.addView(linearLayout);

            try {

                // Without a network the label and spinner are already added but stay empty; a
                // later collectFieldData then reads position -1 and ends in its "Get Field Data"
                // error.
                if (!BasePage.isNetworkConnected(UtilityServices.this)) {
                    BasePage.showAlert(UtilityServices.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                    return;
                }
                // The option list is requested per field id with no progress indicator shown, so
                // several spinner fields can be loading at once.
                String radRequest = MrRequestBuilder.buildMasterListRequest(fieldId);

                final String soapEnvelope = BasePage.buildSoapEnvelope(radRequest, "UB_GetMasterList");

                com.androidnetworking.common.ANRequest.PostRequestBuilder request = com.androidnetworking.AndroidNetworking.post("https://www.recharge-service.example/mRechargeWSA/Service.asmx");
                request.setContentType("application/soap+xml");
                request.addByteBody(soapEnvelope.getBytes());
                request.setTag("UB_GetMasterList");
                request.setPriority(com.androidnetworking.common.Priority.HIGH);
                request.build().getAsString(new com.androidnetworking.interfaces.StringRequestListener() {

                    @Override
                    public void onError(com.androidnetworking.error.ANError error) {
                        // handle error
                        BasePage.showAlert(UtilityServices.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }

                    @Override
                    public void onResponse(String response) {
                        org.json.JSONObject objResponse = null;
                        try {
                            final int st = response.indexOf("{"), end = response.lastIndexOf("}");
                            String strjson = response.substring(st, end + 1);
                            objResponse = new org.json.JSONObject(strjson);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (objResponse !=null) {
                            try {
                                org.json.JSONObject mrResp = objResponse.getJSONObject("MRRESP");
                                if (mrResp.getInt("STCODE") == 0) {
                                    Object serviceStatus = mrResp.get("STMSG");
                                    masterOptions = new ArrayList<>();
                                    new ArrayList<>();
                                    if (serviceStatus instanceof org.json.JSONArray) {
                                        org.json.JSONArray STMSG = mrResp.getJSONArray("STMSG");
                                        OptionItem defaultOption = null;
                                        int i = 0;
                                        // the first entry is always the "--- Select ---" placeholder
                                        do {
                                            if (i == 0) {
                                                defaultOption = new OptionItem();
                                                defaultOption.setLabel("--- Select ---");
                                                defaultOption.setValue("");
                                                optionsHolder.insertItem(0, defaultOption);
                                            }
                                            OptionItem item = new OptionItem();
                                            org.json.JSONObject row = STMSG.getJSONObject(i);
                                            item.setLabel(row.getString("DF"));
                                            item.setValue(row.getString("VF"));

                                            // Each row's DF becomes the label shown and VF the
                                            // value sent in billData.
                                            optionsHolder.insertItem(i + 1, item);
                                            i++;
                                        } while (i < STMSG.length());

                                    } else if (serviceStatus instanceof org.json.JSONObject) {
                                        // A single object gives [Select, item].
                                        org.json.JSONObject row = mrResp.getJSONObject("STMSG");
                                        OptionItem item = new OptionItem(),
                                                defaultOption = new OptionItem();

                                        defaultOption.setLabel("--- Select ---");
                                        defaultOption.setValue("");
                                        optionsHolder.insertItem(0, defaultOption);

                                        item.setLabel(row.getString("DF"));
                                        item.setValue(row.getString("VF"));

                                        optionsHolder.insertItem(1, item);
                                    }

                                    // This copies the options into ArrayAdapter's own list, which
                                    // sets the row count; without it the spinner stays empty.
                                    adapter.addAll(optionsHolder.getItems());
                                    adapter.notifyDataSetChanged();

                                } else {
                                    // On failure a message ending in "_" plus the field label is
                                    // added to the form; because it arrives later, it lands after
                                    // any views already added.
                                    OptionItem defaultOption = new OptionItem();

                                    defaultOption.setLabel("--- Select ---");
                                    defaultOption.setValue("");
                                    optionsHolder.insertItem(0, defaultOption);
                                    addMessageView(mrResp.getString("STMSG") + "_" + fieldLabel);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Parsing failures also add a visible note naming the field,
                                // instead of an alert.
                                addMessageView("Exception Generate_" + fieldLabel);
                            }
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends a plain TextView to the end of fieldContainer, after whatever fields are already
     * there.
     */
    private void addMessageView(String message) {
        try {
            TextView advTv = new TextView(UtilityServices.this);
            advTv.setText(message);

            fieldContainer.addView(advTv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A height of 0 gives wrap-content; any other value goes straight to LayoutParams, which reads
     * it as pixels.
     */
    public LinearLayout.LayoutParams buildLayoutParams(int height) {
        LinearLayout.LayoutParams params;
        if (height != 0) {
            dpToPx(height, this);
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        } else {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        return params;
    }

    /**
     * Ordered option store: insertItem places at a position and shifts later items, and
     * ArrayList.add(i, item) throws when i is past the end, so callers insert at 0, 1, 2 in turn.
     */
    public class OptionList {
        private ArrayList<OptionItem> items;

        public OptionList() {
            items = new ArrayList<OptionItem>();
        }

        public void insertItem(int i, OptionItem item) {
            items.add(i, item);
        }

        public OptionItem getItem(int i) {
            return items.get(i);
        }

        public ArrayList<OptionItem> getItems() {
            return items;
        }
    }

    /**
     * label is what the spinner shows; value is what collectFieldData sends, and the placeholder's
     * value is empty.
     */
    class OptionItem {
        String label;
        String value;

        String getLabel() {
            return label;
        }

        String getValue() {
            return value;
        }

        void setLabel(String label) {
            this.label = label;
        }

        void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Adapter for the server-filled spinners: both the closed view and the drop-down rows show the
     * option's label.
     */
    public class OptionAdapter extends ArrayAdapter<OptionItem> {
        ArrayList<OptionItem> options;
        int layoutRes;

        public OptionAdapter(Context context, int resource, ArrayList<OptionItem> items) {
            super(context, resource);
            options = items;
            layoutRes = resource;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return createItemView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return createItemView(position, convertView, parent);
        }

        /**
         * Inflates layoutRes for each row and puts the option's label in R.id.desc; the value is
         * never shown.
         */
        public View createItemView(final int position, View convertView, ViewGroup parent) {
            final LayoutInflater inflater =
                    (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view = inflater.inflate(layoutRes, parent, false);

            OptionViewHolder holder = new OptionViewHolder();
            holder.descView = (TextView) view.findViewById(R.id.desc);

            OptionItem item = options.get(position);
            holder.descView.setText(item.getLabel());

            return view;
        }

        class OptionViewHolder {
            TextView descView;
        }
    }


    // builds "id|value$id|value..." from the generated input fields
    private boolean collectFieldData(){
        // Trace: text field 11 holding "123" and spinner field 12 on value "A" build
        // "11|123$12|A$", and the last character is cut to give "11|123$12|A".
        StringBuilder fieldData = new StringBuilder();

        try{
            ViewGroup parentLayout = fieldContainer;
            final int totalFields = fieldList.size();
            for (int i = 0; i < totalFields; i++) {
                FieldInfo item = fieldList.get(i);

                // Spinners are found by "spinner" plus the id, text fields by "FIELD" plus the id,
                // matching the tags set when the views were made.
                if (item.getFieldType().equalsIgnoreCase("master") || item.getFieldType().equalsIgnoreCase("choice")) {
                    Spinner spinner = ((Spinner) parentLayout.findViewWithTag("spinner" + fieldList.get(i).getFieldId()));

                    // Position 0 is the "--- Select ---" placeholder, so a mandatory spinner still
                    // on it stops the collection; an optional one on it adds an empty value, such
                    // as "12|".
                    if(item.isMandatory() && spinner.getSelectedItemPosition()==0){
                        BasePage.showAlert(UtilityServices.this, "Please Select "+ fieldList.get(i).getFieldName(), R.drawable.error);
                        spinner.requestFocus();
                        return false;
                    }

                    // The sent value comes from the adapter's options list at the selected
                    // position, so the order of that list must match the rows the spinner shows.
                    fieldData.append(item.getFieldId()).append("|").append(((OptionAdapter) spinner.getAdapter()).options
                            .get(spinner.getSelectedItemPosition()).getValue()).append("$");
                }
                else{
                    EditText field = ((EditText) parentLayout.findViewWithTag("FIELD" + item.getFieldId()));

                    // A mandatory text field must hold at least one character; whitespace counts
                    // as content.
                    if (fieldList.get(i).isMandatory() && field.getText().toString().length()<=0) {
                        BasePage.showAlert(UtilityServices.this, "Enter " + item.getFieldName(), R.drawable.error);
                        field.requestFocus();
                        return false;
                    }
                    fieldData.append(fieldList.get(i).getFieldId()).append("|").append(field.getText().toString()).append("$");

                }
            }
            // With an empty fieldList the builder is empty, substring(0, -1) throws, and the catch
            // turns that into the error alert and a false result; a null fieldList ends the same
            // way.
            billData = fieldData.toString().substring(0, fieldData.length() - 1);
        }catch(Exception ex){
            ex.printStackTrace();
            BasePage.showAlert(UtilityServices.this, "Error Occured - Get Field Data", R.drawable.error);
            return false;
        }
        return true;
    }


    /**
     * Shown when location permission is still missing after a request; it cannot be dismissed and
     * sends the user to this app's system settings page, and on return onResume checks the
     * permission again.
     */
    private void showPermissionDialog() {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("All Permissions are required for app to work properly. Please permit the permission through Settings screen.\n\nSelect Permissions -> Enable permission");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Permit Manually", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, 100);
            }
        });

        alertDialogBuilder.show();
    }

    /**
     * Does nothing unless both fine and coarse location are granted; it tries the last known fix
     * first and only falls back to live updates when there is none.
     */
    private void fetchLocation(){

        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            // Coarse accuracy with no cost allowed picks the provider; passing false to
            // getBestProvider lets it pick a provider that is turned off.
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setCostAllowed(false);
            Location location = locationManager.getLastKnownLocation(locationManager.getBestProvider(criteria, false));
            if (location != null) {
                latitude = location.getLatitude() + "";
                longitude = location.getLongitude() + "";
                accuracy = location.getAccuracy() + "";
            } else {
                locationHelper = new com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility(this);
                locationPermissions = new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION};
                requestLocation(locationPermissions);
            }
        }

    }

    @Override
    protected void onResume() {

        // Runs on every return to the screen, including back from the settings page, so the
        // location is refreshed each time while permission is held.
        if(BasePage.hasPermissions(this, locationPermissions)) {
            fetchLocation();
        }
        super.onResume();
    }

    /**
     * Receives the answers to the code 1 requests from onCreate and downloadMissingLogos; whatever
     * was asked, only location permission decides between fetching a fix and showing the settings
     * dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (BasePage.hasPermissions(UtilityServices.this, locationPermissions)) {
            fetchLocation();
        } else {
            showPermissionDialog();
        }

    }

    /**
     * Without permission it asks through the helper with a rationale, and the answer comes to
     * onPermissionsGranted; with permission it checks device location settings and starts live
     * updates.
     */
    private void requestLocation(String[] permissions){

        if (!BasePage.hasPermissions(UtilityServices.this, permissions)) {
            final int PERMISSION_REQUEST_CODE = 5000;
            com.caltenex.permissionmadeeasy.helper.PermissionHelper.RationaleStep rationaleStep = com.caltenex.permissionmadeeasy.helper.PermissionHelper.builder()
                    .setActivity(UtilityServices.this)
                    .setRequestCode(PERMISSION_REQUEST_CODE)
                    .setListener(this)
                    .setPermissions(com.caltenex.permissionmadeeasy.enums.PermissionType.LOCATION);
            rationaleStep.setRationale("Permissions are required for app to work properly");
            permissionHelper = rationaleStep.build();
            permissionHelper.checkAndRequest();
        }
        else{

            if(locationHelper.permissionIsGranted())
            {
                locationHelper.checkDeviceSettings(1);
                // Takes one fix: the first result fills all three location strings and stops the
                // updates; failures are ignored, so the strings keep their earlier values.
                locationHelper.getCurrentLocationUpdates(new com.dmgdesignuk.locationutils.easylocationutility.LocationRequestCallback() {
                    @Override
                    public void onLocationResult(Location location) {
                        longitude = String.valueOf(location.getLongitude());
                        latitude = String.valueOf(location.getLatitude());
                        accuracy = String.valueOf(location.getAccuracy());
                        locationHelper.stopLocationUpdates();
                    }

                    @Override
                    public void onFailedRequest(String s) {

                    }
                });
            }
        }
    }

    /**
     * Retries requestLocation only when the number of granted permissions equals the one-entry
     * locationPermissions; the retry then goes down the branch that starts updates.
     */
    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> permissions) {

        if(locationPermissions.length==permissions.size()) {
            requestLocation(locationPermissions);
        }
    }


}
