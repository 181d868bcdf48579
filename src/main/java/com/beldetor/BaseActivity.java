/*
 * Base activity that the app's screens extend. It holds static state shared between them: the
 * chosen wallet, the news text and list, and the payment-option dialog. It keeps a receiver for
 * "token_send" broadcasts, which saves the Firebase token and registers the device. That receiver
 * is registered in onCreate and onResume and unregistered in onPause, so it only listens while the
 * screen is in front. Server calls post SOAP envelopes through AndroidNetworking (wallet requests,
 * news), or a form field through Volley (logout). The payment dialogs send a wallet payment
 * through BalanceRequest with BalanceResultHandler, or send the online choice to startPgPayment.
 */
package com.beldetor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.AsyncLib.BalanceRequest;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.MrRequestBuilder;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyLog;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nornenix.awesomedialoglibrary.BaseDialogBuilder;
import com.nornenix.awesomedialoglibrary.InfoDialog;
import com.nornenix.awesomedialoglibrary.interfaces.OnDialogClickListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.beldetor.CrashingReport.CrashReporter;
import com.beldetor.Interfaces.ProgressListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BaseActivity extends BasePage {

    /**
     * These are static, so every screen sees the same values. newsText is overwritten by each
     * successful loadNewsList, and statusCode keeps the last news STCODE.
     */
    public static String appName = "beldetor", databasePath = "/data/data/com.beldetor/databases/", newsText = "", statusCode, operatorCode;

    /**
     * This is a 1-based wallet number, while the dialog's item index is 0-based. Picking the third
     * item (index 2) stores 3, and the next dialog preselects 3 - 1 = 2. Cancel resets it to 1,
     * and because it is static the choice outlives the dialog.
     */
    static int selectedWallet = 1;
    public static Boolean defaultTrue = true, switchOn = defaultTrue;
    public static Boolean defaultFalse =false;

    SessionManage sessionManager;

    DatabaseHelper helper;
    StringBuilder newsListToString;
    String newsId, newsDetail, confirmMessage;
    public static ArrayList<String> newsArr;
    Object objNews;
    /**
     * The payment-option dialog is kept here so the item click listener can dismiss it. A later
     * call to showPaymentOptions replaces it.
     */
    static AlertDialog alert;
    
    /**
     * On each "token_send" broadcast this fetches the current Firebase token, saves it in the
     * session, then registers the device. The "success_dialog" and "progressNeed" extras are
     * passed on and default to false when absent. Any exception is printed and shown as a generic
     * error alert.
     */
    BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            sessionManager = new SessionManage(context);
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();

            // Save the token in the session
            sessionManager.setDeviceToken(refreshedToken);

            try {
                registerDevice(BaseActivity.this,sessionManager,intent.getBooleanExtra("success_dialog", false), intent.getBooleanExtra("progressNeed", false));
            } catch (Exception e) {
                e.printStackTrace();
                BasePage.showAlert(BaseActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
            }

        }

    };



    /**
     * Turns off the manifest-declared NetworkStateReceiver so it gets no broadcasts. DONT_KILL_APP
     * keeps the running process alive while the state changes. logout calls this.
     */
    public static void disableNetworkReceiver(Context context) {
        ComponentName receiver = new ComponentName(context, NetworkStateReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * The counterpart of disableNetworkReceiver: it sets the same component back to enabled, again
     * without killing the process.
     */
    public static void enableNetworkReceiver(Context context) {
        ComponentName receiver = new ComponentName(context, NetworkStateReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }
    public static void trackEvent(String screenName, String actionName) {
    }




    /**
     * When offline this shows the check-internet toast and returns. An exception thrown by the
     * connectivity check is only printed.
     */
    public void startPgPayment(final Context context, final String type, final double amount, final String bank, final String hbcode, final String EKEY) {
        try {
            if (!isNetworkConnected(context)) {
                Toast.makeText(context, getResources().getString(R.string.checkinternet), Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a wallet request (an MRREQ) to service.asmx under this SOAP action. When STCODE is "0" the
     * reply's BALANCE is stored and broadcast, onDone runs and STMSG shows as a success; otherwise STMSG
     * shows as an error.
     */
    public void postWalletRequest(String request, String action, final Runnable onDone) {
        showProgress(this);
        // The SOAP action is used both to build the envelope and as the request tag.
        String envelope = buildSoapEnvelope(request, action);
        AndroidNetworking.post(ApiConfig.getBaseUrl() + "service.asmx").setContentType("application/soap+xml")
                .addByteBody(envelope.getBytes()).setTag(action).setPriority(Priority.HIGH).build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // Progress is dismissed before parsing, so it clears whether the reply
                        // succeeds, fails or cannot be parsed.
                        dismissProgress();
                        try {
                            JSONObject mrResp = toJsonObject(response).getJSONObject("MRRESP");
                            if (mrResp.getString("STCODE").equals("0")) {
                                StatusHandler.setBalance(mrResp.getString("BALANCE"));
                                sendBalanceUpdate(BaseActivity.this);
                                // onDone runs only after the new balance has been stored and
                                // broadcast, so it sees the updated value. It runs before the
                                // success alert is shown.
                                onDone.run();
                                showAlert(BaseActivity.this, mrResp.getString("STMSG"), R.drawable.success);
                            } else {
                                showAlert(BaseActivity.this, mrResp.getString("STMSG"), R.drawable.error);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showAlert(BaseActivity.this, getString(R.string.error_occured), R.drawable.error);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        dismissProgress();
                        showAlert(BaseActivity.this, getString(R.string.common_error), R.drawable.error);
                    }
                });
    }

    /**
     * The builder is created here but filled and shown only by BalanceResultHandler, and only when
     * STCODE is "0". refno is passed to execute, and the other values go to the BalanceRequest
     * constructor.
     */
    public void payFromWallet(Context context, String desc,double amount,String Number ,String refno ,String utr) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);


        try {
            if (isNetworkConnected(context)) {


                new BalanceRequest(context, new BalanceResultHandler(this, builder, context),desc,amount,0,Number,utr,"BALANCE","DISCOUNT","TRUE").execute(refno);
            } else {
                Toast.makeText(context, getResources().getString(R.string.checkinternet), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a cancelable info dialog with yes and no buttons. The cast below relies on the
     * chained setters returning the same InfoDialog. Both listeners come from the caller.
     */
    public void showConfirmDialog(Context context, String message,
                                  OnDialogClickListener onPositiveClickListener,
                                  OnDialogClickListener onNegativeClickListener) {

        // Setup dialog
        BaseDialogBuilder<InfoDialog> dialogBuilder = new InfoDialog(context).setTitle(R.string.app_name).setMessage(message).setCircleColor(R.color.dialogInfoBackgroundColor).setIcon(R.drawable.ic_dialog_info, R.color.white).setCancelable(true);

        InfoDialog dialog = (InfoDialog) dialogBuilder;
        dialog.setYesText(getString(R.string.dialog_yes_button)).setYesButtonBackground(R.color.dialogInfoBackgroundColor).setYesTextColor(R.color.white).setNoText(getString(R.string.dialog_no_button)).setNoButtonBackground(R.color.dialogInfoBackgroundColor).setNoTextColor(R.color.white).setYesClickListener(onPositiveClickListener).setNoClickListener(onNegativeClickListener).show();
    }

    /**
     * Does nothing when no view has focus, since there is then no window token to hide the
     * keyboard from.
     */
    public void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    /**
     * Both the string builder and the static news list are recreated on every call, so news from
     * an earlier load is not carried over. When offline the method returns without any message.
     */
    public void loadNewsList(final Context context) {

        newsListToString = new StringBuilder();
        newsArr = new ArrayList<>();


        try {

            if (isNetworkConnected(context))
            {
                String sRequest = "<MRREQ><REQTYPE>GNL</REQTYPE><MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD></MRREQ>";

                String reqsoapNews = BasePage.buildSoapEnvelope(sRequest,"GetNewsList");

                AndroidNetworking.post("https://api.rechargeservice.example/mRechargeWSA/service.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(reqsoapNews.getBytes())
                        .setTag("GetNewsList")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String resPlain) {

                                // An empty reply body is ignored without an alert, and the footer
                                // keeps its current text.
                                if (!(resPlain.isEmpty()))
                                    {
                                        try
                                         {
                                            // Strips the SOAP wrapper by keeping everything from
                                            // the first '{' to the last '}'. For example,
                                            // <r>{"MRRESP":{...}}</r> becomes {"MRRESP":{...}}. A
                                            // body with no '{' makes substring throw, and the
                                            // catch below handles it.
                                            String res = resPlain.substring(resPlain.indexOf("{"), resPlain.lastIndexOf("}") + 1);

                                        JSONObject jobj = new JSONObject(res);
                                        jobj = jobj.getJSONObject("MRRESP");
                                        statusCode = jobj.getString("STCODE");
                                        // The STCODE is also published to StatusHandler, so other
                                        // code can read the result of the last news call.
                                        StatusHandler.setStatusCode(statusCode);
                                        if (statusCode.equals("0")) {
                                            // STMSG holds either a list of news items or a single one
                                            objNews = jobj.get("STMSG");

                                            // STMSG is an array when there are several news items
                                            // and an object when there is one. Both branches read
                                            // NEWSID and NEWS in the same way.
                                            if (objNews instanceof JSONArray) {
                                                JSONArray jarrayNews = jobj.getJSONArray("STMSG");
                                                for (int j = 0; j < jarrayNews.length(); j++) {

                                                    JSONObject jobjData = jarrayNews.getJSONObject(j);
                                                    newsId = jobjData.getString("NEWSID");
                                                    newsDetail = jobjData.getString("NEWS");
                                                    // Each item is followed by "..", so items "A" and
                                                    // "B" give the footer text "A..B..". newsArr keeps
                                                    // them as separate entries.
                                                    newsListToString.append(newsDetail).append("..");
                                                    newsArr.add(newsDetail);
                                                }

                                            } else if (objNews instanceof JSONObject) {
                                                if (statusCode.equals("0")) {
                                                    JSONObject jobjData = jobj.getJSONObject("STMSG");
                                                    newsId = jobjData.getString("NEWSID");
                                                    newsDetail = jobjData.getString("NEWS");
                                                    newsListToString.append(newsDetail).append("..");
                                                    newsArr.add(newsDetail);

                                                }else{
                                                    StatusHandler.setStatusMessage(jobj.getString("STMSG"));}
                                            }

                                            newsText = newsListToString.toString();
                                            // The footer view is set directly through HomePage's
                                            // static field. The broadcast also carries the text,
                                            // with isBal false and isNews true, so receivers treat
                                            // it as a news update and not a balance update.
                                            HomePage.footerText.setText(newsText);
                                            Intent intent = new Intent("home_bal_update");
                                            intent.putExtra("news",newsText);
                                            intent.putExtra("isBal",false);
                                            intent.putExtra("isNews",true);
                                            LocalBroadcastManager.getInstance(BaseActivity.this).sendBroadcast(intent);
                                        }else{
                                            // A non-zero STCODE hides the footer and clears
                                            // newsText, and no broadcast is sent.
                                            HomePage.footerText.setVisibility(View.GONE);
                                            newsText="";

                                        }



                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        BasePage.showAlert(BaseActivity.this,"PayUMoneySDK Sample  "+getResources().getString(R.string.error_occured), R.drawable.error);

                                    }
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                // Both branches show the same alert. A non-zero code also has its
                                // error body logged, since with this library that code comes from
                                // a server reply.
                                if (anError.getErrorCode() != 0) {
                                    Log.d("NewsDebug", "onError errorCode : " + anError.getErrorCode());
                                    Log.d("NewsDebug", "onError errorBody : " + anError.getErrorBody());
                                    Log.d("NewsDebug", "onError errorDetail : " + anError.getErrorDetail());
                                     BasePage.showAlert(BaseActivity.this,getResources().getString(R.string.common_error), R.drawable.error);


                                } else {
                                    Log.d("NewsDebug", "onError errorDetail : " + anError.getErrorDetail());

                                    BasePage.showAlert(BaseActivity.this,getResources().getString(R.string.common_error), R.drawable.error);

                                }
                            }
                        });
            }


        } catch(Exception e) {
            e.printStackTrace();

        }
    }
    /**
     * As in the other screens, the crash reporter is installed only if it is not already the
     * default handler. The token receiver starts listening from creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(BaseActivity.this, "BaseActivity"));
        }
        // Register to receive message on token generation
        BasePage.registerReceiver(this,tokenReceiver,"token_send");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Unregistering on pause and registering again on resume means token broadcasts are
        // handled only while this screen is in the foreground.
        BasePage.unregisterReceiver(this, tokenReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        BasePage.registerReceiver(this, tokenReceiver, "token_send");
        super.onResume();
    }

    /**
     * Posts the logout XML and then, whether the call succeeds or fails, clears the current user,
     * disables the network receiver, cancels queued "Logout" requests and opens LoginActivity.
     * context must be an Activity, because both listeners cast it to finish it.
     */
    public void logout(final Context context) {

        String requestXml = MrRequestBuilder.buildLogoutRequest();

        showProgress(context);

        // The XML is sent as the "sRequest" form field.
        Request<String> stringRequest = new StringRequest(Request.Method.POST, "https://api.rechargeservice.example/mRechargeWSA/service.asmx/DoLogout",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Toast.makeText(context, "Logging Out ... ", Toast.LENGTH_SHORT).show();

                        // The page counter is reset only on a successful reply. The error path
                        // leaves it unchanged.
                        pageCount = 0;
                        Log.d("PayUMoneySDK Sample", response);
                        AppConstants.currentUser = null;
                        disableNetworkReceiver(context);
                        AppController.getInstance().getRequestQueue().cancelAll("Logout");
                        dismissProgress();
                        Intent gotoLanding = new Intent(context, LoginActivity.class);
                        // NEW_TASK together with CLEAR_TOP lets the login screen start from the
                        // given context and clears the activities above it.
                        gotoLanding.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(gotoLanding);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                        ((Activity) context).finish();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.e("PayUMoneySDK Sample", "Error: " + error.getMessage());
                        AppConstants.currentUser = null;
                        disableNetworkReceiver(context);
                        AppController.getInstance().getRequestQueue().cancelAll("Logout");
                        BasePage.dismissProgress();
                        Intent gotoLanding = new Intent(context, LoginActivity.class);
                        gotoLanding.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(gotoLanding);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                        ((Activity) context).finish();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("sRequest", requestXml);

                return params;
            }
        };

        // Uses the shared timeout with one retry and a backoff multiplier of 1.0, so the second
        // attempt waits as long as the first.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                requestTimeoutMs,
                1,
                1.0F));

        // The tag "Logout" is the one both listeners pass to cancelAll, so only logout requests
        // are cancelled.
        AppController.getInstance().addToRequestQueue(stringRequest,"Logout");

    }

    /**
     * Item 0 pays from the wallet and shows the current balance in its label; item 1 starts online
     * payment. -1 means no item is preselected.
     */
    public void showPaymentOptions(Context context, String desc,double amount,
                                   String Number ,String refno ,String utr )
    {
        CharSequence options[] = new CharSequence[]{"Wallet Rs " + StatusHandler.getBalance(), "Online Payment"};

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Select Payment Option");
        builder.setSingleChoiceItems(options, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which)
                {
                    case 0:
                        payFromWallet(context,desc,amount,Number,refno,utr);
                        break;

                    case 1:
                        // Arguments are matched by position: desc goes to type, Number to bank,
                        // the fixed string to hbcode and utr to EKEY. refno is not passed on this
                        // path.
                        startPgPayment(context,desc,amount,Number,"PGPaymentProcess",utr);

                        break;
                }
                // The dialog is closed after either choice, through the static field set just
                // below.
                alert.dismiss();
            }
        });
        alert = builder.create();
        alert.show();

    }

    /**
     * The dialog is not cancelable, so only OK or Cancel closes it. OK reports the 1-based
     * selectedWallet through onProgress, so context must implement ProgressListener. Cancel does
     * not call back.
     */
    public void showWalletSelection(final Context context,CharSequence[] wallets ){
        AlertDialog.Builder walletDialog = new AlertDialog.Builder(context);
        walletDialog.setTitle("Wallet Selection");
        walletDialog.setCancelable(false);
        walletDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface walletDialog, int index) {
                walletDialog.dismiss();
                ((ProgressListener) context).onProgress(selectedWallet);
            }
        })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface walletDialog, int index) {
                        selectedWallet = 1;
                        walletDialog.dismiss();
                    }
                })
                .setSingleChoiceItems(wallets, selectedWallet - 1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface walletDialog, int index) {
                        selectedWallet = index + 1;

                    }
                });
        AlertDialog walletAlert = walletDialog.create();
        walletAlert.show();
    }
}
