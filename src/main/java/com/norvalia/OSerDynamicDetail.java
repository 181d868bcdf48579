/*
 * Builds a bill-payment form at run time from a field list the server returns, then checks it, can
 * verify the bill, and sends the payment. onCreate posts a SOAP request. Its response handler
 * turns each field into a text box or a spinner, and tags each view with its field id. Each
 * spinner then loads its own options through a separate request. The Verify and Submit handlers
 * find the same views again by those tags and join their values in fieldList order. The field
 * list, the request text, the last status code and the STMSG value live in shared fields, and each
 * response handler overwrites them.
 */
package com.norvalia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvalia.AsyncLib.CommonRequest;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.FieldInfo;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.InterfaceLib.ResultCallback2;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Screen for one service. onCreate reads the serid, pre, remarks and oprservicetype extras before
 * any request is built, and the pre value is handed back when the user leaves.
 */
public class OSerDynamicDetail extends BasePage {

    /**
     * Holds the generated vertical form once the field-list response arrives. Every later lookup
     * by tag searches below this view.
     */
    FrameLayout detailContainer;

    /**
     * Holds the readable "name:value" lines from buildBillDetails, which the confirmation dialog
     * shows. It stays null until buildBillDetails runs with at least one field.
     */
    String billDetails;
    TextView noteView;

    /**
     * Service id from the serid extra. It is sent in the field-list, verify and payment requests.
     */
    String serId;
    /**
     * Holds the last STMSG value read from a response. The field-list handler and every
     * master-list handler reassign it, so it only means something right after it is set.
     */
    public Object stMsg;
    /**
     * Request text and its SOAP envelope. Both are reassigned for the field list, for each
     * spinner's master list and for each Verify tap. The field-list and verify requests read
     * requestBody at the moment Volley sends them.
     */
    String request, requestBody;
    /**
     * Note text from the remarks extra. A non-empty value is shown in noteView.
     */
    String remarks;
    /**
     * Built once by a successful field-list response, in server order. That order sets the order
     * of views on screen and of entries in every payload. It is null until that response succeeds,
     * and the Verify and Submit buttons only exist after it is filled.
     */
    ArrayList<FieldInfo> fieldList;
    /**
     * Instance used for the error-message, PIN-check and last-recharge helpers. The static
     * BasePage helpers are called on the class instead.
     */
    BasePage basePage;
    /**
     * oprServiceType chooses the submit button's label. prefix comes from the pre extra and goes
     * back as TAG when the user leaves.
     */
    String oprServiceType, prefix;
    /**
     * A new builder is made on every Submit tap that passes all checks.
     */
    AlertDialog.Builder confirmDialog;

    /**
     * Set from ISVBE in the field-list response. When it is true, a Verify button is placed above
     * Submit.
     */
    private boolean verifyBillEnabled = false;

    /**
     * Converts density-independent pixels to whole pixels for the current screen, dropping any
     * fraction. For example, 35dp at density 1.5 gives 52.5, which becomes 52 pixels.
     */
    public static int dpToPx(float dp, Context context) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Width is always MATCH_PARENT. A height of 0 means wrap content, and any other value is given
     * straight to LayoutParams as a pixel height. So a caller must convert dp first, and the
     * values -1 and -2 would act as MATCH_PARENT and WRAP_CONTENT.
     */
    public LinearLayout.LayoutParams createLayoutParams(int height) {
        LinearLayout.LayoutParams params;
        if (height != 0) {
            dpToPx(height, this);
            params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
        } else {
            params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

        return params;
    }

    /**
     * Reads the option value, not its label, at the spinner's selected position from the adapter's
     * own list. The adapter must be an OptionAdapter. Because every spinner starts with a
     * placeholder item, a position is selected before any option loads.
     */
    private String selectedValue(Spinner sp) {
        return ((OSerDynamicDetail.OptionAdapter) sp.getAdapter()).items.get(sp.getSelectedItemPosition()).getValue();
    }
    /**
     * Builds the readable summary shown before payment: one "field name:value" line per field, in
     * fieldList order. It must run after onCreate has rendered the views, because it finds them by
     * the same tags.
     */
    public void buildBillDetails(){

        StringBuilder build = new StringBuilder();
        ViewGroup detailContainer = findViewById(R.id.detail_container);
        for(int i=0; i<fieldList.size(); i++) {
            // Only the types master and choice, in any letter case, got spinners in onCreate.
            // Every other type, including Numeric, has a text field.
            if(!fieldList.get(i).getFieldType().equalsIgnoreCase("master") && !fieldList.get(i).getFieldType().equalsIgnoreCase("choice")){
                // The tag must match the one set when the view was created: txtField followed by
                // the field id.
                EditText txtField = (EditText) detailContainer.findViewWithTag("txtField" +fieldList.get(i).getFieldId());
                build.append(fieldList.get(i).getFieldName());
                build.append(":");
                build.append(txtField.getText().toString());
                build.append("\n");
            }
            else {
                Spinner sp = (Spinner) detailContainer.findViewWithTag("spinner" +fieldList.get(i).getFieldId());
                build.append(fieldList.get(i).getFieldName());
                build.append(":");
                // The selected position indexes the spinner's own option list. Position 0 is the
                // placeholder, whose value is empty.
                build.append(selectedValue(sp));
                build.append("\n");
            }
            // This runs on every pass, so after the last field it holds the full text with the
            // final newline cut off. For example, Account with 123 and Circle with value KA give
            // "Account:123\nCircle:KA". The spinner adds its value, not its label.
            billDetails = build.toString().substring(0, build.length()-1);
        }

    }
    /**
     * The super call finishes the screen first. Then the operator grid opens with CLEAR_TOP and
     * receives the same prefix it passed in as pre, plus a slide animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The target is named by an action string built from the package name, so it opens only an
        // activity that declares that action.
        Intent i = new Intent(getPackageName()+".OperatorGrid");
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("TAG", prefix);
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.oser_detail_layout);
            // Made at the start as a final local so the field-list response handler can set it up.
            // It joins the layout only after that response succeeds.
            final Button submit = new Button(this);

            initViews();

        ImageView imgback = (ImageView) findViewById(R.id.back);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Intent intent = getIntent();
        serId = intent.getStringExtra("serid");
        intent.getStringExtra("sernm");
        prefix = intent.getStringExtra("pre");
        remarks = intent.getStringExtra("remarks");
        oprServiceType = intent.getStringExtra("oprservicetype");

        detailContainer = (FrameLayout) findViewById(R.id.detail_container);
        noteView = (TextView) findViewById(R.id.note);

        basePage = new BasePage();

       // remarks is compared with equals, so the intent must carry the remarks extra. An empty
       // string leaves noteView as the layout set it.
       if(!remarks.equals(""))
       {
           noteView.setVisibility(View.VISIBLE);
           noteView.setText(remarks);
       }
        // Each branch of the field-list response handler and its error handler closes this
        // progress.
        BasePage.showProgress(this);
        try {

            // Every request on this screen goes to service.asmx under the configured base URL.
            String baseurl = ApiConfig.getBaseUrl()+"service.asmx";
            // The request is built from the UBGFL code and the service id, then wrapped in an
            // envelope for UB_GetFieldList.
            request = MrRequestBuilder.buildSidRequest("UBGFL", serId);
            requestBody = BasePage.buildSoapEnvelope(request, "UB_GetFieldList");

            // The anonymous subclass supplies the SOAP body and its content type, because a plain
            // StringRequest sends no POST body.
            StringRequest strReq = new StringRequest(Request.Method.POST,
                    baseurl, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.d("581", response);
                    // Clears any other queued request under the same tag, so a stale field-list
                    // request cannot build a second form.
                    AppController.getInstance().getRequestQueue().cancelAll("ServiceField_Req");
                    try {
                        // The service wraps JSON text in an XML reply, so the text from the first
                        // "{" to the last "}" is parsed. For example, <r>{"MRRESP":{...}}</r>
                        // yields {"MRRESP":{...}}. A reply with no braces throws here and reaches
                        // the generic catch below.
                        org.json.JSONObject jsonObject = new org.json.JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                        org.json.JSONObject mrresp = jsonObject.getJSONObject("MRRESP");
                        // The status code goes into shared StatusHandler state, so later handlers
                        // may overwrite it.
                        com.norvalia.BeansLib.StatusHandler.setStatusCode(mrresp.getString("STCODE"));
                         // Any code other than "0" stops here: the server's STMSG is shown as an
                         // error and no form is built.
                         if(!com.norvalia.BeansLib.StatusHandler.getStatusCode().equals("0"))
                        {
                            com.norvalia.BeansLib.StatusHandler.setStatusMessage(mrresp.getString("STMSG"));
                            BasePage.dismissProgress();
                            BasePage.showAlert(OSerDynamicDetail.this, com.norvalia.BeansLib.StatusHandler.getStatusMessage(), R.drawable.error);
                        }
                        else {

                             // A new list is made for each successful response, so a repeated
                             // response cannot add the same fields twice.
                             fieldList = new ArrayList<FieldInfo>();

                            // STMSG holds either a list of fields or a single field
                            stMsg = mrresp.get("STMSG");
                            if( stMsg instanceof org.json.JSONArray) {

                                // Each array element becomes one FieldInfo. A missing key in any
                                // element throws JSONException and no form is shown.
                                org.json.JSONArray jsonArray = mrresp.getJSONArray("STMSG");

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    org.json.JSONObject jsonobj = jsonArray.getJSONObject(i);
                                    FieldInfo fd = new FieldInfo();
                                    fd.setFieldId(jsonobj.getString("FLDID"));
                                    fd.setFieldName(jsonobj.getString("FLDNAME"));
                                    fd.setFieldType(jsonobj.getString("FLDTYPE"));
                                    // MAXLEN later caps how many characters the field accepts.
                                    fd.setMaxLength(jsonobj.getInt("MAXLEN"));
                                    fd.setPfFlag(jsonobj.getInt("ISPF"));
                                    fd.setAfFlag(jsonobj.getInt("ISAF"));
                                    // Only an ISMND of exactly 1 makes the field mandatory; any
                                    // other number makes it optional.
                                    if(jsonobj.getInt("ISMND") == 1)
                                        fd.setMandatory(true);
                                    else
                                        fd.setMandatory(false);
                                    fieldList.add(fd);

                                }
                            }else {

                                // A single object becomes a one-field list. If STMSG is neither an
                                // array nor an object, this call throws JSONException, which the
                                // catch below reports.
                                org.json.JSONObject jsonobj = mrresp.getJSONObject("STMSG");
                                FieldInfo fd = new FieldInfo();
                                fd.setFieldId(jsonobj.getString("FLDID"));
                                fd.setFieldName(jsonobj.getString("FLDNAME"));
                                fd.setFieldType(jsonobj.getString("FLDTYPE"));
                                fd.setMaxLength(jsonobj.getInt("MAXLEN"));
                                fd.setPfFlag(jsonobj.getInt("ISPF"));
                                fd.setAfFlag(jsonobj.getInt("ISAF"));
                                if(jsonobj.getInt("ISMND") == 1)
                                    fd.setMandatory(true);
                                else
                                    fd.setMandatory(false);
                                fieldList.add(fd);
                            }
                            // A missing ISVBE also throws JSONException, so the form is only built
                            // when the flag is present.
                            verifyBillEnabled = mrresp.getInt("ISVBE") == 1 ? true : false;

                            // getDimensionPixelOffset returns pixels, so this margin needs no
                            // dpToPx conversion.
                            int MarginInDp = getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin);


                            // All generated views go into this vertical layout, which is added to
                            // detailContainer only after every view is in place.
                            LinearLayout container = new LinearLayout(OSerDynamicDetail.this);
                            container.setOrientation(LinearLayout.VERTICAL);

                            for(int i=0; i<fieldList.size(); i++) {
                                // Spinners are made for the master and choice types; everything
                                // else gets a text box. buildBillDetails and both click handlers
                                // rely on the same split.
                                if(!fieldList.get(i).getFieldType().equalsIgnoreCase("master") && !fieldList.get(i).getFieldType().equalsIgnoreCase("choice")){
                                    EditText myEditText = new EditText(OSerDynamicDetail.this);

                                    // The text-field tag is txtField followed by the field id, and
                                    // every later lookup builds the same string.
                                    myEditText.setTag("txtField" +fieldList.get(i).getFieldId());
                                    myEditText.setTypeface(null, Typeface.BOLD);
                                    InputFilter[] FilterArray = new InputFilter[1];
                                    // For example, a MAXLEN of 10 stops typing at ten characters.
                                    FilterArray[0] = new InputFilter.LengthFilter(fieldList.get(i).getMaxLength());
                                    myEditText.setFilters(FilterArray);
                                    TextInputLayout textInputLayout=new TextInputLayout(OSerDynamicDetail.this);
                                    myEditText.setHint(fieldList.get(i).getFieldName());
                                    textInputLayout.setHintAnimationEnabled(true);

                                    // Passing 0 gives full width with wrap-content height.
                                    LinearLayout.LayoutParams params = createLayoutParams(0);
                                    container.setPadding(MarginInDp, MarginInDp,MarginInDp, MarginInDp);
                                    // Only the type Numeric, in any letter case, gets a number
                                    // keypad; every other type gets plain text input.
                                    if(fieldList.get(i).getFieldType().equalsIgnoreCase("Numeric")){
                                        myEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                                    }
                                    else{
                                        myEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                                    }
                                    myEditText.setLayoutParams(params);
                                    // The same params object serves the field, its TextInputLayout
                                    // wrapper and the container slot.
                                    textInputLayout.setLayoutParams(params);
                                    textInputLayout.addView(myEditText, params);
                                    container.addView(textInputLayout, params);
                                }
                                else {
                                    // Spinners have no hint, so a label with the field name goes
                                    // above each one.
                                    TextView textView = new TextView(OSerDynamicDetail.this);
                                    textView.setText(fieldList.get(i).getFieldName());
                                    LinearLayout.LayoutParams params = createLayoutParams(0);
                                    textView.setLayoutParams(params);
                                    container.setPadding(MarginInDp, MarginInDp,MarginInDp, MarginInDp);
                                    container.addView(textView, params);


                                    // The spinner tag is spinner followed by the field id.
                                    final Spinner mySpinnerField = new Spinner(OSerDynamicDetail.this);
                                    mySpinnerField.setTag("spinner" +fieldList.get(i).getFieldId());

                                    // Each spinner gets its own option list, which its master-list
                                    // response fills later.
                                    final OSerDynamicDetail.OptionList spinnerOptions = new OSerDynamicDetail.OptionList();
                                    OSerDynamicDetail.OptionItem emptyItem = new OSerDynamicDetail.OptionItem();
                                    emptyItem.setLabel("--- Select ---");
                                    emptyItem.setValue("");
                                    // The placeholder takes index 0, so a mandatory spinner still
                                    // at position 0 counts as not chosen.
                                    spinnerOptions.addOption(0, emptyItem);

                                    // The adapter keeps the same list that getOptions returns, so
                                    // items added to spinnerOptions later reach the adapter
                                    // without copying.
                                    final OSerDynamicDetail.OptionAdapter adapter = new OSerDynamicDetail.OptionAdapter(OSerDynamicDetail.this, R.layout.listview_raw, spinnerOptions.getOptions());

                                    mySpinnerField.setAdapter(adapter);
                                    // The two-argument getDrawable needs API 21. Older devices use
                                    // the one-argument form.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        mySpinnerField.setBackground(getResources().getDrawable(R.drawable.white_background_border, null));
                                    }
                                    else{
                                        mySpinnerField.setBackground(getResources().getDrawable(R.drawable.white_background_border));
                                    }

                                    // Spinners are 35dp tall, converted to pixels here because
                                    // createLayoutParams would take the number as pixels.
                                    int heightImDp = dpToPx(35, OSerDynamicDetail.this);
                                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, heightImDp);
                                    mySpinnerField.setLayoutParams(params1);
                                    container.setPadding(MarginInDp, MarginInDp,MarginInDp, MarginInDp);
                                    container.addView(mySpinnerField, params1);



                                    try {
                                        // Load the options of this spinner from the master list
                                        request=MrRequestBuilder.buildMasterListRequest(fieldList.get(i).getFieldId());
                                        requestBody = BasePage.buildSoapEnvelope(request,"UB_GetMasterList");
                                        // The body is copied into a final local because the shared
                                        // requestBody field is reassigned for the next spinner
                                        // before Volley sends this request.
                                        final String masterRequestBody = requestBody;
                                        // The tag includes the field id, so cancelling one
                                        // spinner's request leaves the others queued.
                                        final String masterTag = "master_Req" + fieldList.get(i).getFieldId();
                                        String masterUrl = ApiConfig.getBaseUrl()+"service.asmx";

                                        StringRequest strReq =  new StringRequest(Request.Method.POST,
                                                masterUrl, new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) {
                                                Log.d("581", response);
                                                // Responses can arrive in any order. Each one only
                                                // writes to its own spinnerOptions and adapter,
                                                // which it captured when its request was made.
                                                AppController.getInstance().getRequestQueue().cancelAll(masterTag);
                                                try {
                                                    // An empty or null reply leaves the spinner with
                                                    // only the placeholder and shows no error.
                                                    if (response == null || response.isEmpty()) {

                                                        return;

                                                    } else {

                                                        org.json.JSONObject jsonObject = new org.json.JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                        Log.d("jsonObject", "" + jsonObject);
                                                        org.json.JSONObject mrresp = jsonObject.getJSONObject("MRRESP");

                                                        // This overwrites the shared status code that the
                                                        // field-list handler also set.
                                                        com.norvalia.BeansLib.StatusHandler.setStatusCode(mrresp.getString("STCODE"));
                                                        if (!com.norvalia.BeansLib.StatusHandler.getStatusCode().equals("0")) {

                                                            com.norvalia.BeansLib.StatusHandler.setStatusMessage(mrresp.getString("STMSG"));

                                                            // On a non-zero code the spinner keeps only its
                                                            // placeholder. The progress was already closed when
                                                            // the form was built.
                                                            BasePage.showAlert(OSerDynamicDetail.this, com.norvalia.BeansLib.StatusHandler.getStatusMessage(), R.drawable.error);

                                                        } else {

                                                            stMsg = mrresp.get("STMSG");

                                                            // Index 0 is kept for the "--- Select ---" entry
                                                            if(stMsg instanceof org.json.JSONArray) {
                                                                org.json.JSONArray jsonArray = mrresp.getJSONArray("STMSG");
                                                                // k starts at 1 so items land after the placeholder.
                                                                // For example, three items from the server take
                                                                // positions 1, 2 and 3, and position k matches
                                                                // spinnerOptions index k.
                                                                for (int k = 1; k <= jsonArray.length(); k++) {
                                                                    org.json.JSONObject jsonobj = jsonArray.getJSONObject(k - 1);
                                                                    OSerDynamicDetail.OptionItem newItem = new OSerDynamicDetail.OptionItem();
                                                                    newItem.setLabel(jsonobj.getString("DF"));
                                                                    newItem.setValue(jsonobj.getString("VF"));
                                                                    // Each index equals the list's size at that moment,
                                                                    // so every insert appends. An index larger than the
                                                                    // size would throw IndexOutOfBoundsException.
                                                                    spinnerOptions.addOption(k, newItem);
                                                                }
                                                            }
                                                            else if(stMsg instanceof org.json.JSONObject) {

                                                                    org.json.JSONObject jsonobj = mrresp.getJSONObject("STMSG");
                                                                    OSerDynamicDetail.OptionItem newItem = new OSerDynamicDetail.OptionItem();
                                                                    newItem.setLabel(jsonobj.getString("DF"));
                                                                    newItem.setValue(jsonobj.getString("VF"));
                                                                    // A single option goes straight after the
                                                                    // placeholder at index 1. If STMSG is neither an
                                                                    // array nor an object, nothing is added.
                                                                    spinnerOptions.addOption(1, newItem);

                                                            }
                                                            // The adapter reads this spinner's own option list,
                                                            // so the new items appear after this refresh.
                                                            adapter.notifyDataSetChanged();
                                                        }
                                                    }
                                                }
                                                catch (Exception e) {
                                                    // Parse failures leave the spinner partly filled and
                                                    // show a generic error tagged 581.
                                                    e.printStackTrace();
                                                    BasePage.dismissProgress();
                                                    BasePage.showAlert(OSerDynamicDetail.this, "581  " + getResources().getString(R.string.error_occured), R.drawable.error);
                                                }
                                            }

                                        }, new Response.ErrorListener() {

                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                // Network or server errors are logged, sent to crash
                                                // reporting and shown using the text from
                                                // basePage.getErrorMessage.
                                                VolleyLog.e("581", "Error: " + error.getMessage());
                                                com.crashlytics.android.Crashlytics.logException(error);
                                                BasePage.dismissProgress();
                                                BasePage.showAlert(OSerDynamicDetail.this, basePage.getErrorMessage(OSerDynamicDetail.this, "581", error), com.norvalia.R.drawable.error);

                                            }
                                        }) {
                                            @Override
                                            public byte[] getBody() throws AuthFailureError {
                                                // Uses the body copied for this spinner, not the
                                                // shared field.
                                                return masterRequestBody.getBytes();
                                            }

                                            @Override
                                            public String getBodyContentType() {
                                                return "application/soap+xml";
                                            }

                                        };

                                        // Uses the screen's timeout with Volley's default retry
                                        // count and backoff multiplier.
                                        strReq.setRetryPolicy(new DefaultRetryPolicy(requestTimeoutMs, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                                        AppController.getInstance().addToRequestQueue(strReq, masterTag);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        BasePage.showAlert(OSerDynamicDetail.this, "581  " + getResources().getString(R.string.error_occured), R.drawable.error);
                                        // If a master request cannot be built, the loop stops.
                                        // Later fields get no views, but the code after the loop
                                        // still adds the PIN field and the buttons.
                                        break;
                                    }
                                }
                            }
                            // When the SMS PIN option is on, a numeric PIN box tagged
                            // txtFieldSMSPin goes below the fields. Submit later reads it by that
                            // tag.
                            if(StatusHandler.isSmsPinEnabled()) {
                                final EditText myEditText = new EditText(OSerDynamicDetail.this);

                                myEditText.setTag("txtFieldSMSPin");

                                myEditText.setTypeface(null, Typeface.BOLD);
                                InputFilter[] FilterArray = new InputFilter[1];
                                // The PIN length limit comes from an integer resource, not from
                                // the server.
                                FilterArray[0] = new InputFilter.LengthFilter(getResources().getInteger(R.integer.smspin_length));
                                myEditText.setFilters(FilterArray);
                                TextInputLayout textInputLayout=new TextInputLayout(OSerDynamicDetail.this);
                                myEditText.setHint(getResources().getString(R.string.smspin));
                                textInputLayout.setHintAnimationEnabled(true);

                                LinearLayout.LayoutParams params = createLayoutParams(0);
                                container.setPadding(MarginInDp, MarginInDp,MarginInDp, MarginInDp);

                                myEditText.setInputType(InputType.TYPE_CLASS_NUMBER);

                                myEditText.setLayoutParams(params);
                                textInputLayout.setLayoutParams(params);
                                textInputLayout.addView(myEditText, params);
                                container.addView(textInputLayout, params);
                            }

                            // 40dp converted to pixels. It is used as the submit button's height
                            // and as the top margin of both buttons.
                            int submitHeightPx = dpToPx(40, OSerDynamicDetail.this);

                            if(verifyBillEnabled) {
                                // Verify is added before Submit, so it sits between the fields and
                                // the submit button.
                                Button btnVerify = new Button(OSerDynamicDetail.this);
                                LinearLayout.LayoutParams button_style = new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                                btnVerify.setId(R.id.btnVerify);
                                btnVerify.setBackgroundResource(R.drawable.buttonshape);
                                btnVerify.setText(R.string.btn_verify);

                                btnVerify.setTextSize(15);
                                // This gives the same value again, so the margin below matches the
                                // submit button's.
                                submitHeightPx = dpToPx(40, OSerDynamicDetail.this);
                                // Only the top margin is set, which puts 40dp of space above the
                                // button.
                                button_style.setMargins(0, submitHeightPx, 0, 0);
                                button_style.gravity = Gravity.CENTER;
                                btnVerify.setGravity(Gravity.CENTER);

                                // The theme-aware getColor needs API 23. Older devices use the
                                // one-argument form.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    btnVerify.setTextColor(getResources().getColor(R.color.btn_text, null));
                                } else {
                                    btnVerify.setTextColor(getResources().getColor(R.color.btn_text));
                                }

                                btnVerify.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Fields are sent as "id|value" entries separated by '$'
                                        StringBuilder build = new StringBuilder();
                                        ViewGroup detailContainer = findViewById(R.id.detail_container);
                                        // Walks the fields in order and checks each one. The first
                                        // mandatory field that is empty or unchosen shows an alert
                                        // and ends the tap, so nothing is sent.
                                        for (int i = 0; i < fieldList.size(); i++) {
                                            if (!fieldList.get(i).getFieldType().equalsIgnoreCase("master")
                                                    && !fieldList.get(i).getFieldType().equalsIgnoreCase("choice")){
                                                EditText txtField = (EditText) detailContainer.findViewWithTag("txtField" + fieldList.get(i).getFieldId());
                                                // A mandatory text field must hold at least one
                                                // character; spaces count.
                                                if (fieldList.get(i).isMandatory()) {
                                                    if (txtField.getText().toString().length() > 0) {
                                                        build.append(fieldList.get(i).getFieldId());
                                                        build.append("|");
                                                        build.append(txtField.getText().toString());
                                                        build.append("$");
                                                    } else {

                                                        BasePage.showAlert(OSerDynamicDetail.this, "Enter " + fieldList.get(i).getFieldName(), R.drawable.error);

                                                        return;
                                                    }
                                                } else {
                                                    // Optional fields are always sent, even when empty.
                                                    // For example, an empty field 101 adds "101|".
                                                    build.append(fieldList.get(i).getFieldId());
                                                    build.append("|");
                                                    build.append(txtField.getText().toString());
                                                    build.append("$");
                                                }
                                            }
                                            else {
                                                Spinner sp = (Spinner) detailContainer.findViewWithTag("spinner" + fieldList.get(i).getFieldId());

                                                if (fieldList.get(i).isMandatory()) {
                                                    // Position 0 is the placeholder, so a mandatory
                                                    // spinner must move off it.
                                                    if (sp.getSelectedItemPosition() != 0) {
                                                        build.append(fieldList.get(i).getFieldId());
                                                        build.append("|");
                                                        build.append(selectedValue(sp));
                                                        build.append("$");
                                                    } else {

                                                        BasePage.showAlert(OSerDynamicDetail.this, "Select "+ fieldList.get(i).getFieldName(), R.drawable.error);

                                                        return;
                                                    }
                                                } else {
                                                    // An optional spinner left on the placeholder sends
                                                    // an empty value, for example "102|".
                                                    build.append(fieldList.get(i).getFieldId());
                                                    build.append("|");
                                                    build.append(selectedValue(sp));
                                                    build.append("$");
                                                }
                                            }
                                        }
                                        // With no fields the builder stays empty, so the tap shows
                                        // no progress and sends nothing.
                                        if (build.toString().length() > 0) {
                                            try {
                                                BasePage.showProgress(OSerDynamicDetail.this);
                                                // The final "$" is cut off. For example,
                                                // "101|9876$102|A$" becomes "101|9876$102|A". This
                                                // local hides the billDetails field.
                                                String billDetails = build.toString().substring(0, build.length() - 1);
                                                // Without a connection, the progress just shown is
                                                // closed and an alert explains why.
                                                if (BasePage.isNetworkConnected(OSerDynamicDetail.this)) {
                                                    // Verification uses the "UBVB" request with the
                                                    // stored longitude, latitude and accuracy. It goes to
                                                    // the same service URL as the field list.
                                                    request = MrRequestBuilder.buildDataSubmitRequest("UBVB", serId, billDetails, com.norvalia.BeansLib.StatusHandler.getLongitude(), com.norvalia.BeansLib.StatusHandler.getLatitude(), com.norvalia.BeansLib.StatusHandler.getAccuracy());
                                                    // Unlike Submit, Verify does not check that the
                                                    // location values are non-empty first.
                                                    requestBody = BasePage.buildSoapEnvelope(request, "UB_VerifyBill");
                                                    StringRequest strReq = new StringRequest(Request.Method.POST, baseurl, new Response.Listener<String>() {
                                                        @Override
                                                        public void onResponse(String response) {

                                                            try {

                                                                // Same brace-to-brace extraction as the field-list
                                                                // reply.
                                                                org.json.JSONObject jsonObject = new org.json.JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));

                                                                org.json.JSONObject mrresp = jsonObject.getJSONObject("MRRESP");
                                                                com.norvalia.BeansLib.StatusHandler.setStatusCode(mrresp.getString("STCODE"));
                                                                // On code "0", STMSG must be an object; a string or
                                                                // array here throws and is only printed.
                                                                if (com.norvalia.BeansLib.StatusHandler.getStatusCode().equals("0")) {
                                                                    org.json.JSONObject jsonobj = mrresp.getJSONObject("STMSG");
                                                                    StringBuilder strBuild = new StringBuilder();
                                                                    // Each key becomes one line with hyphens turned into
                                                                    // spaces. For example, "Due-Amount":"250" becomes
                                                                    // "Due Amount : 250". The line order follows the
                                                                    // JSON object's key order.
                                                                    Iterator<String> keys = jsonobj.keys();

                                                                    while(keys.hasNext() ){
                                                                        String key = keys.next();
                                                                        String value = jsonobj.getString(key);
                                                                        strBuild.append(key.replace("-"," "));
                                                                        strBuild.append(" : ");
                                                                        strBuild.append(value);
                                                                        strBuild.append("\n");
                                                                    }

                                                                    // Fields whose pf flag is 1 get a value filled in.
                                                                    // The lookup uses the txtField tag, so it finds only
                                                                    // text fields.
                                                                    for(int i=0; i<fieldList.size(); i++) {
                                                                        EditText txtField = (EditText) detailContainer.findViewWithTag("txtField" +fieldList.get(i).getFieldId());
                                                                        if(fieldList.get(i).getPfFlag() ==1) {
                                                                            // BAMT takes priority. When it is empty, the STMSG
                                                                            // Due-Amount value is used, and when neither is
                                                                            // present the field is cleared. A missing BAMT key
                                                                            // throws and stops here, and no dialog appears.
                                                                            if(!mrresp.getString("BAMT").equals(""))
                                                                                txtField.setText(mrresp.getString("BAMT"));
                                                                           else if(jsonobj.has("Due-Amount")) {
                                                                                txtField.setText(jsonobj.getString("Due-Amount"));
                                                                            }
                                                                            else
                                                                            {
                                                                                txtField.setText("");
                                                                            }
                                                                        }
                                                                    }

                                                                    // Shows the verify details as a cancelable dialog
                                                                    // with the app name as its title.
                                                                    com.nornenix.awesomedialoglibrary.InfoDialog awesomeInfoDialog = new com.nornenix.awesomedialoglibrary.InfoDialog(OSerDynamicDetail.this);
                                                                    awesomeInfoDialog.setTitle(R.string.app_name);
                                                                    awesomeInfoDialog.setMessage(strBuild.toString());
                                                                    awesomeInfoDialog.setCircleColor(R.color.dialogInfoBackgroundColor);
                                                                    awesomeInfoDialog.setIcon(R.drawable.ic_dialog_info, R.color.white);
                                                                    awesomeInfoDialog.setCancelable(true);
                                                                    awesomeInfoDialog.setYesText(getString(R.string.dialog_ok_button));
                                                                    awesomeInfoDialog.setYesButtonBackground(R.color.dialogInfoBackgroundColor);
                                                                    awesomeInfoDialog.setYesTextColor(R.color.white);
                                                                    // The OK listener does no extra work.
                                                                    awesomeInfoDialog.setYesClickListener(new com.nornenix.awesomedialoglibrary.interfaces.OnDialogClickListener() {
                                                                        @Override
                                                                        public void onClick() {

                                                                        }
                                                                    });
                                                                    awesomeInfoDialog.show();
                                                                } else {

                                                                    // A non-zero code shows STMSG as an error.
                                                                    BasePage.showAlert(OSerDynamicDetail.this, mrresp.getString("STMSG"), R.drawable.error);

                                                                }
                                                            } catch (Exception e) {
                                                                // Parse errors are only printed; the user sees no
                                                                // alert, but the progress still closes below.
                                                                e.printStackTrace();
                                                            }
                                                            // Runs after both success and failure, so the
                                                            // progress never stays open after a reply.
                                                            BasePage.dismissProgress();
                                                        }
                                                    }, new Response.ErrorListener() {

                                                        @Override
                                                        public void onErrorResponse(VolleyError error) {
                                                            // Verify errors use tag 582 for logging and in the
                                                            // shown message.
                                                            VolleyLog.e("582", "Error: " + error.getMessage());
                                                            com.crashlytics.android.Crashlytics.logException(error);
                                                            BasePage.dismissProgress();
                                                            BasePage.showAlert(OSerDynamicDetail.this, basePage.getErrorMessage(OSerDynamicDetail.this, "582", error), com.norvalia.R.drawable.error);
                                                        }
                                                    }) {
                                                        @Override
                                                        public byte[] getBody() throws AuthFailureError {
                                                            // Reads the shared field when sent; it was set just
                                                            // before this request was queued.
                                                            return requestBody.getBytes();
                                                        }

                                                        @Override
                                                        public String getBodyContentType() {
                                                            return "application/soap+xml";
                                                        }

                                                    };

                                                    strReq.setRetryPolicy(new DefaultRetryPolicy(requestTimeoutMs, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                                                    // Verify requests are queued under billVerify_req
                                                    // and are never cancelled by tag on this screen.
                                                    AppController.getInstance().addToRequestQueue(strReq, "billVerify_req");

                                                } else {

                                                    BasePage.dismissProgress();
                                                    BasePage.showAlert(OSerDynamicDetail.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }   });
                                btnVerify.setLayoutParams(button_style);
                                // The same params object sets both the button's layout and its
                                // slot in the container.
                                container.addView(btnVerify, button_style);
                            }

                            // submitHeightPx already holds pixels, and createLayoutParams passes
                            // a non-zero height through unchanged. The submit button is therefore
                            // 40dp tall.
                            LinearLayout.LayoutParams button_style = createLayoutParams(submitHeightPx);
                            submit.setId(R.id.btnSubmit);
                            submit.setBackgroundResource(R.drawable.buttonshape);
                            // The label is recharge when the service type matches the
                            // otherserviceid string; otherwise it is pay bill.
                            if(oprServiceType.equals(getResources().getString(R.string.otherserviceid)))
                                submit.setText(R.string.recharge);
                            else
                                submit.setText(R.string.paybill);

                            submit.setTextSize(15);
                            submitHeightPx = dpToPx(40, OSerDynamicDetail.this);
                            // 40dp of space above Submit, the same as above Verify.
                            button_style.setMargins(0, submitHeightPx, 0, 0);
                            button_style.gravity = Gravity.CENTER;
                            submit.setGravity(Gravity.CENTER);

                            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                submit.setTextColor(getResources().getColor(R.color.btn_text, null));
                            }
                            else {
                                submit.setTextColor(getResources().getColor(R.color.btn_text));
                            }

                            // Submit checks fields the same way as Verify, then checks the PIN
                            // when one is required, then checks the stored location. It shows
                            // the entered values for confirmation and calls UB_BillPayment only
                            // after CONFIRM.
                            submit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Builds the same "id|value$" payload as Verify, with the same
                                    // alerts that stop the tap.
                                    StringBuilder build = new StringBuilder();
                                    ViewGroup detailContainer = findViewById(R.id.detail_container);
                                    for(int i=0; i<fieldList.size(); i++) {
                                        if(!fieldList.get(i).getFieldType().equalsIgnoreCase("master") && !fieldList.get(i).getFieldType().equalsIgnoreCase("choice")) {
                                            EditText txtField = (EditText) detailContainer.findViewWithTag("txtField" + fieldList.get(i).getFieldId());
                                            if (fieldList.get(i).isMandatory()) {
                                                if (txtField.getText().toString().length() > 0) {
                                                    build.append(fieldList.get(i).getFieldId());
                                                    build.append("|");
                                                    build.append(txtField.getText().toString());
                                                    build.append("$");
                                                }
                                                else {
                                                    BasePage.showAlert(OSerDynamicDetail.this, "Enter " + fieldList.get(i).getFieldName(), R.drawable.error);
                                                    return;
                                                }
                                            }
                                            else {
                                                build.append(fieldList.get(i).getFieldId());
                                                build.append("|");
                                                build.append(txtField.getText().toString());
                                                build.append("$");
                                            }
                                        }
                                        else {
                                            Spinner sp = (Spinner) detailContainer.findViewWithTag("spinner" + fieldList.get(i).getFieldId());

                                            if (fieldList.get(i).isMandatory()) {
                                                if (sp.getSelectedItemPosition() != 0) {
                                                    build.append(fieldList.get(i).getFieldId());
                                                    build.append("|");
                                                    build.append(selectedValue(sp));
                                                    build.append("$");
                                                } else {
                                                    BasePage.showAlert(OSerDynamicDetail.this, "Select " + fieldList.get(i).getFieldName(), R.drawable.error);
                                                    return;
                                                }
                                            } else {
                                                build.append(fieldList.get(i).getFieldId());
                                                build.append("|");
                                                build.append(selectedValue(sp));
                                                build.append("$");
                                            }
                                        }
                                    }

                                    // With the PIN option on, the PIN is checked after the fields
                                    // but before the location.
                                    if(StatusHandler.isSmsPinEnabled()) {
                                        EditText smsPinField = (EditText) detailContainer.findViewWithTag("txtFieldSMSPin");
                                        String smspin = smsPinField.getText().toString();
                                        // On failure, the alert shows BasePage.lastErrorMessage
                                        // and the PIN box gets focus so it can be corrected.
                                        if(!basePage.validateMpin(OSerDynamicDetail.this, smspin)) {

                                            BasePage.showAlert(OSerDynamicDetail.this, BasePage.lastErrorMessage, R.drawable.error);

                                            smsPinField.requestFocus();
                                            return;
                                        }

                                    }
                                    // Longitude, latitude and accuracy must all be non-empty before
                                    // anything is shown or sent. If any is empty, only the alert
                                    // below appears.
                                    if (!com.norvalia.BeansLib.StatusHandler.getLongitude().isEmpty() && !com.norvalia.BeansLib.StatusHandler.getLatitude().isEmpty() && !com.norvalia.BeansLib.StatusHandler.getAccuracy().isEmpty()) {

                                        // Fills the billDetails field with readable name:value
                                        // lines. The confirmation shows these, while the payment
                                        // sends the id|value payload from build.
                                        buildBillDetails();

                                        confirmDialog = new AlertDialog.Builder(OSerDynamicDetail.this);
                                        // Setting Dialog Title
                                        confirmDialog.setTitle(R.string.app_name);
                                        // Setting Dialog Icon and Message
                                        confirmDialog.setIcon(R.drawable.confirmation);
                                        // The user sees field names and chosen values here, not
                                        // the ids and the $ separators.
                                        confirmDialog.setMessage(billDetails);

                                        // Setting Positive "Yes" Button
                                        confirmDialog.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                                // The handler reads the payload captured from the
                                                // tap that opened this dialog.
                                                if (build.toString().length() > 0) {
                                                    try {

                                                        // Same trimming as Verify. This local hides the
                                                        // field holding the readable text, so the readable
                                                        // text is never sent.
                                                        String billDetails = build.toString().substring(0, build.length() - 1);

                                                        if (BasePage.isNetworkConnected(OSerDynamicDetail.this)) {

                                                              // The payment goes through CommonRequest with the
                                                              // service id, payload and stored location. Its
                                                              // callback gets a result string.
                                                              CommonRequest asyncreq = new CommonRequest(OSerDynamicDetail.this, new ResultCallback2() {
                                                                    @Override
                                                                    public void onResult(String response) {

                                                                        // Only the result "0" counts as success. Both
                                                                        // branches show StatusHandler's status message, not
                                                                        // the callback argument.
                                                                        if (response.equals("0")) {

                                                                            Toast.makeText(OSerDynamicDetail.this, com.norvalia.BeansLib.StatusHandler.getStatusMessage(), Toast.LENGTH_SHORT).show();

                                                                            // After success, the home page opens with CLEAR_TOP
                                                                            // and backpage set to home.
                                                                            Intent i = new Intent(getPackageName()+".HomePage");
                                                                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                            i.putExtra("backpage", "home");
                                                                            startActivity(i);
                                                                            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);


                                                                        } else {

                                                                            BasePage.showAlert(OSerDynamicDetail.this, com.norvalia.BeansLib.StatusHandler.getStatusMessage(), R.drawable.error);
                                                                        }
                                                                    }

                                                                }, serId, billDetails, com.norvalia.BeansLib.StatusHandler.getLongitude(), com.norvalia.BeansLib.StatusHandler.getLatitude(), com.norvalia.BeansLib.StatusHandler.getAccuracy(), "", "", "");
                                                                // The UB_BillPayment name tells CommonRequest which
                                                                // call to make.
                                                                asyncreq.execute("UB_BillPayment");


                                                        } else {

                                                            BasePage.showAlert(OSerDynamicDetail.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                // The dialog closes after CONFIRM whatever happened
                                                // above, including when no request was sent.
                                                dialog.dismiss();
                                            }
                                        });
                                        // Setting Negative "NO" Button
                                        confirmDialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });

                                        // Showing Alert Message
                                        confirmDialog.show();
                                    }
                                    else {

                                        // Shown when any of the three location values is empty; no
                                        // dialog opens and nothing is sent.
                                        BasePage.showAlert(OSerDynamicDetail.this, "Location not fetched, please try again", R.drawable.error);

                                    }
                                }
                            });
                            submit.setLayoutParams(button_style);
                            container.addView(submit, button_style);

                            // The form becomes visible only here, after every field view and
                            // button is in the container.
                            detailContainer.addView(container);
                            BasePage.dismissProgress();
                        }
                    }
                    catch (org.json.JSONException e) {
                        // JSON errors and other failures get the same alert. Both close the
                        // progress first, so the screen never stays blocked.
                        BasePage.dismissProgress();
                        e.printStackTrace();

                        BasePage.showAlert(OSerDynamicDetail.this, "581  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                        com.crashlytics.android.Crashlytics.logException(e);
                    } catch (Exception e) {
                        BasePage.dismissProgress();
                        e.printStackTrace();
                        com.crashlytics.android.Crashlytics.logException(e);

                        BasePage.showAlert(OSerDynamicDetail.this, "581  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Failure of the field-list request itself leaves the screen with only the
                    // note and shows the server or network error.
                    VolleyLog.e("581", "Error: " + error.getMessage());
                    com.crashlytics.android.Crashlytics.logException(error);
                    BasePage.dismissProgress();
                    BasePage.showAlert(OSerDynamicDetail.this, basePage.getErrorMessage(OSerDynamicDetail.this, "581", error), com.norvalia.R.drawable.error);
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Reads the shared requestBody. For this request it was set to the field-list
                    // envelope just before queuing.
                    return requestBody.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }

            };

            // Uses the screen's timeout with Volley's default retry count and backoff multiplier.
            strReq.setRetryPolicy(new DefaultRetryPolicy(requestTimeoutMs,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Queued under the tag that its own response handler cancels.
            AppController.getInstance().addToRequestQueue(strReq, "ServiceField_Req");

        } catch (Exception e) {
            // A failure while building the request is only printed.
            e.printStackTrace();
        }

    }

    @Override

    public boolean onOptionsItemSelected(MenuItem item) {


        // Every menu item ends with true, so the selection counts as handled even for ids matched
        // below by neither branch.
        int id = item.getItemId();

        if (id == R.id.action_signout) {
            // Sign-out is sent as a local broadcast named drawer_menu, with the logout label as
            // menu_name, for any receiver registered for that name.
            Intent intent = new Intent("drawer_menu");
            intent.putExtra("menu_name", getResources().getString(R.string.btn_logout));
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        }


        else if(id == R.id.action_recharge_status) {
            // Uses the basePage instance created in onCreate, so this branch needs onCreate to
            // have run.
            basePage.showLastRecharge(this);
        }

        return true;
    }

    /**
     * An ordered list of spinner options. Each spinner owns one, and its adapter reads the same
     * list.
     */
    public class OptionList {

        private ArrayList<OSerDynamicDetail.OptionItem> options = new ArrayList<OSerDynamicDetail.OptionItem>();

        /**
         * Inserts at the given index and shifts later items along. An index larger than the
         * current size throws IndexOutOfBoundsException.
         */
        public void addOption(int id, OSerDynamicDetail.OptionItem item) {
            this.options.add(id,item);
        }

        /**
         * Returns the live list itself, which is how the adapter sees items added later.
         */
        public ArrayList<OSerDynamicDetail.OptionItem> getOptions() {
            return options;
        }
    }

    /**
     * One spinner entry: label is what the user sees, value is what the payload and summary carry.
     * The placeholder has an empty value.
     */
    class OptionItem {

        String label;
        String value;


        void setLabel(String label) {
            this.label = label;
        }


        void setValue(String value) {
            this.value = value;
        }

        String getLabel() {
            return this.label;
        }

        String getValue() {
            return this.value;
        }
    }
    /**
     * Row labels are read from items by position. The row count also comes from items, so the
     * placeholder row is there before any option arrives.
     */
    public class OptionAdapter extends ArrayAdapter<OSerDynamicDetail.OptionItem> {

        /**
         * The list shared with an OptionList. Counts and rows come from it, not from the
         * ArrayAdapter's own storage.
         */
        ArrayList<OSerDynamicDetail.OptionItem> items;
        /**
         * Row layout inflated for every row; it must contain a TextView with id desc.
         */
        int layoutResourceId;
        /**
         * Holds the row's title view while buildView fills it.
         */
        class ViewHolder {
            TextView title;
        }

        public OptionAdapter(Context context, int layoutResourceId, ArrayList<OSerDynamicDetail.OptionItem> items) {
            // The super call is given no list, so the ArrayAdapter's own storage stays empty. The
            // overrides below supply count and items from items.
            super(context, layoutResourceId);
            this.items = items;
            this.layoutResourceId = layoutResourceId;
        }

        @Override
        public int getCount() {
            // Counts items directly, so the placeholder makes the count at least 1 from the start.
            return items.size();
        }

        @Override
        public OSerDynamicDetail.OptionItem getItem(int position) {
            // Returns the item at the position from items, so the value matches what selectedValue
            // reads for the same position.
            return items.get(position);
        }

        /**
         * Inflates a new row on every call, whether or not a view is passed in to reuse, and sets
         * its desc text to the option's label.
         */
        public View buildView(int i, View view, ViewGroup parent) {

            View row;
            OSerDynamicDetail.OptionAdapter.ViewHolder holder;
            LayoutInflater inflater = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            // The row is inflated with the parent only for layout params and not attached, because
            // the spinner adds it itself.
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) row.findViewById(R.id.desc);
            OptionItem customItem = items.get(i);
            holder.title.setText(customItem.getLabel());
            return row;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // The open list and the closed spinner use the same row, so both show the label the
            // same way.
            return buildView(position,convertView,parent);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // The closed spinner shows the selected option's label through the same row builder.
            return buildView(position,convertView,parent);
        }
    }
}
