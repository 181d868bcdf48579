/*
 * Shows a list of recharge transactions fetched through RechargeApiClient, lets the user filter it
 * by a number and lets them raise a complaint on one entry. onCreate builds the toolbar and views,
 * registers apiListener, then requests the list with "0" as the number. The search button repeats
 * that request, using the typed number when it is valid. Successful replies come back through
 * apiListener, which routes them by action id either to onTop10Response, which fills the
 * TransactionAdapter, or to onRaiseComplainResponse, which shows the server's message. When that
 * message reports success, its OK button re-runs the search to refresh the list.
 */
package com.torvavan;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.torvavan.adapter.TransactionAdapter;
import com.torvavan.apicall.RechargeApiClient;
import com.torvavan.gson.resp.RechargeDetail;
import com.torvavan.gson.resp.RechargeHistoryResponse;
import com.torvavan.gson.resp.RechargeResponse;
import com.torvavan.utils.ActivityUtils;
import com.torvavan.utils.AppConstants;
import com.torvavan.utils.AppLogger;
import com.torvavan.utils.DialogHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class Top10TransactionsActivity extends AppCompatActivity{

    RechargeApiClient apiCaller;

    Toolbar toolbar;

    EditText searchField;
    ImageView searchButton;

    ListView transactionList;

    DialogHelper dialogs;

    /**
     * Holds the last parsed list reply; onRaiseComplainResponse falls back to its statusMessage,
     * so the field is read outside onTop10Response as well.
     */
    RechargeHistoryResponse response;
    TransactionAdapter adapter;

    /**
     * Sends the trimmed text as the number only when ActivityUtils.isValidNumber accepts it;
     * otherwise it sends "0", the same value onCreate uses for the first load.
     */
    View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String searchText = searchField.getText().toString().trim();
            if (ActivityUtils.isValidNumber(searchText)) {
                apiCaller.getTop10Transactions(AppConstants.TOP10_ACTION_ID, searchText);
            } else {
                apiCaller.getTop10Transactions(AppConstants.TOP10_ACTION_ID, "0");
            }
        }
    };

    /**
     * One callback serves both requests, so the action id passed with each request is all that
     * tells their replies apart; any other id is ignored.
     */
    public RechargeApiClient.ResponseCallback apiListener = new RechargeApiClient.ResponseCallback() {
        @Override
        public void onSuccess(int action, int statusCode, String response) {
            if (action == AppConstants.TOP10_ACTION_ID) {
                onTop10Response(response);
            } else if (action == AppConstants.RAISE_COMPLAIN_ACTION_ID) {
                onRaiseComplainResponse(response);
            }
        }

        @Override
        public void onFailure(int action, int statusCode, String response) {

        }
    };
    /**
     * The reply must be a JSON object whose TOP_10_Transaction_ReportResult field is itself a JSON
     * array in string form, and only element 0 is mapped by Gson. A missing key or an empty array
     * makes org.json throw, and the catch shows the exception message.
     */
    private void onTop10Response(String responseString) {
        try {
            JSONObject jobj = new JSONObject(responseString.toString());
            String resString = jobj.getString("TOP_10_Transaction_ReportResult");
            AppLogger.log("onSuccess top10trans resp:", "-" + resString.toString());
            JSONArray jarr = new JSONArray(resString.toString());

            Gson gson = new Gson();
            response = gson.fromJson(jarr.get(0).toString(), RechargeHistoryResponse.class);
            // The status is compared ignoring case, so "success" and "SUCCESS" match a constant
            // with either spelling.
            if (response != null && response.status.equalsIgnoreCase(AppConstants.SUCCESS_STATUS)) {
                // An empty record list clears the adapter's current rows.
                if(response.records.size() > 0) {
                    adapter.setTransactions((ArrayList<RechargeDetail>) response.records);
                } else {
                    adapter.setTransactions(new ArrayList<RechargeDetail>());
                }
            } else {
                // Concatenating with "" turns a null statusMessage into the text "null" instead of
                // throwing.
                dialogs.showMessage(""+response.statusMessage);
            }
        } catch (Exception exc) {
            exc.printStackTrace();
            dialogs.showError("" + exc.getMessage());
        }
    }

    /**
     * getSupportActionBar returns the bar installed by setSupportActionBar, so that call has to
     * come first; after this, tapping the navigation arrow acts like the back key.
     */
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(IdRes.toolbar);
        toolbar.setTitle(ResourceIds.top10_tbar_trans);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setupViews() {
        try {
            // setLightStatusBar is applied only on API level 26 (O) and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ActivityUtils.setLightStatusBar(this);
            }

            transactionList = (ListView) findViewById(IdRes.lvTop10Trans);
            // The adapter is attached empty, before any request is sent, so that onTop10Response
            // finds it ready.
            adapter = new TransactionAdapter(this);
            transactionList.setAdapter(adapter);

            searchField = findViewById(IdRes.etSearch);
            searchButton = findViewById(IdRes.ivSearch);

            searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    // Only the IME search action is handled, by reusing the button's click path.
                    // Returning true marks that event as consumed, while other actions return
                    // false and get default handling.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        searchButton.performClick();
                        return true;
                    }
                    return false;
                }
            });

            searchButton.setOnClickListener(searchClickListener);
        } catch (Exception exc) {
            exc.printStackTrace();
            dialogs.showError("" + exc.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the activity specific layout
        setContentView(R.layout.activity_top_10_transactions);
        // dialogs is created before the try so the catch can report errors from every later step.
        dialogs = new DialogHelper(this);
        try {
            apiCaller = new RechargeApiClient(this);
            apiCaller.setListener(apiListener);

            setupToolbar();
            setupViews();
            // This request runs last because its reply needs the listener registered and the
            // adapter built by the steps above.
            apiCaller.getTop10Transactions(AppConstants.TOP10_ACTION_ID, "0");
        } catch (Exception exc) {
            exc.printStackTrace();
            dialogs.showError("" + exc.getMessage());
        }
    }

    /**
     * Uses the same envelope as onTop10Response, but keyed by
     * Raise_Complain_From_Top_10_TransactionsResult and mapped to RechargeResponse.
     */
    private void onRaiseComplainResponse(String responseString) {
        try {
            AppLogger.log("onSuccess raiseCompByTop10Trans resp:", "-" + responseString.toString());

            JSONObject jobj = new JSONObject(responseString.toString());
            String resString = jobj.getString("Raise_Complain_From_Top_10_TransactionsResult");

            JSONArray jarr = new JSONArray(resString.toString());

            Gson gson = new Gson();
            RechargeResponse response = gson.fromJson(jarr.get(0).toString(), RechargeResponse.class);

            if (response != null && response.status.equalsIgnoreCase(AppConstants.SUCCESS_STATUS)) {
                // A successful reply's message carries dialogClickListener, so confirming it
                // reloads the list.
                dialogs.showMessage("" + response.statusMessage, dialogClickListener);
            } else {
                // If Gson returned null, the text falls back to the statusMessage of the last list
                // reply held in the response field.
                dialogs.showMessage("" + (response != null ? response.statusMessage : this.response.statusMessage));
            }

        } catch (Exception exc) {
            exc.printStackTrace();
            dialogs.showError("" + exc.getMessage());
        }
    }

    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the positive button refreshes, and it does so by re-running the search with
            // whatever text is currently in the search box.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                searchButton.performClick();
            }
        }
    };

    /**
     * Views are found on textEntryView rather than on the activity because they belong to the
     * inflated dialog layout. reDetail supplies orderId and number for display and
     * rechargeDetailId for the request.
     */
    private void showComplainDialog(final RechargeDetail reDetail) {
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            LayoutInflater factory = getLayoutInflater();
            final int ITEM_VIEW_LAYOUT = R.layout.view_submit_raise_complain_recharge;

            final View textEntryView = factory.inflate(ITEM_VIEW_LAYOUT, null);
            dialogBuilder.setView(textEntryView);

            final AlertDialog dialog = dialogBuilder.create();
            dialog.show();

            final TextView orderId = (TextView) textEntryView.findViewById(IdRes.tvOrderId);
            final TextView mobileNo = (TextView) textEntryView.findViewById(IdRes.tvMobileNo);
            final EditText etComments = (EditText) textEntryView.findViewById(IdRes.etComments);
            final TextView errComments = (TextView) textEntryView.findViewById(IdRes.tvErrComments);
            final TextView tvOk = (TextView) textEntryView.findViewById(IdRes.tvSubmit);
            final TextView tvCancel = (TextView) textEntryView.findViewById(IdRes.tvCancel);

            // fill orderId & mobile
            orderId.setText("Order Id: " + reDetail.orderId);
            mobileNo.setText("Mobile No: " + reDetail.number);

            etComments.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The label follows the raw length as the user types: it is visible at length
                    // 0 and hidden otherwise. Text made only of spaces hides the label here, but
                    // submit rejects it after trimming.
                    if (s.length() == 0) {
                        errComments.setVisibility(View.VISIBLE);
                    } else {
                        errComments.setVisibility(View.GONE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });


            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String comments = etComments.getText().toString().trim();
                    // A blank comment leaves the dialog open with the error label visible. A
                    // non-blank one is sent under RAISE_COMPLAIN_ACTION_ID, so its reply is routed
                    // to onRaiseComplainResponse.
                    if (ActivityUtils.isBlank(comments)) {
                        errComments.setVisibility(View.VISIBLE);
                    } else {
                        apiCaller.raiseComplaint(AppConstants.RAISE_COMPLAIN_ACTION_ID,reDetail.rechargeDetailId, comments);
                        dialog.dismiss();
                    }
                }
            });
        } catch (Exception exc) {
            exc.printStackTrace();
            dialogs.showError("" + exc.getMessage());
        }
    }

    /**
     * Public entry point that opens the complaint form for the given RechargeDetail and reports
     * any exception through dialogs.
     */
    public void openComplainDialog(RechargeDetail reDetail) {
        try {
            showComplainDialog(reDetail);
        } catch (Exception exc) {
            exc.printStackTrace();
            dialogs.showError("" + exc.getMessage());
        }
    }
}
