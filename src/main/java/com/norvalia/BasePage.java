package com.norvalia;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvalia.AsyncLib.BalanceRequest;
import com.norvalia.AsyncLib.LastRechargeRequest;
import com.norvalia.AsyncLib.TokenRequest;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.FirmItem;
import com.norvalia.BeansLib.LastRechargeItem;
import com.norvalia.BeansLib.MemberBean;
import com.norvalia.BeansLib.MenuItem2;
import com.norvalia.BeansLib.NamedListItem;
import com.norvalia.BeansLib.OperatorItem;
import com.norvalia.BeansLib.StateBean;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.InterfaceLib.ChoiceListener;
import com.norvalia.InterfaceLib.LastRechargeListener;
import com.norvalia.InterfaceLib.ResultCallback2;
import com.norvalia.location.LocationActivity;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.TelbeVik.BusModuleDrawables;
import com.TelbeVik.StringResourceIds;
import com.TelbeVik.ViewIds;

/**
 * Base activity handling common UI, navigation, and utility functions.
 */
public class BasePage extends LocationActivity {

    // ─── Static Fields ────────────────────────────────────────────────────────

    public static String   lastErrorMessage = "";
    public static boolean  upperDeckFound   = false;
    public static String   baseUrl          = "https://www.topup-portal.example/";
    /**
     * This is the initial timeout in milliseconds for the Volley requests here. With the default
     * retry policy, a timed-out request gets one more attempt with double this value.
     */
    public static int      requestTimeoutMs = 60000;

    /**
     * There is one progress dialog for the whole process. showProgress replaces it, and
     * dismissProgress closes whichever one is stored.
     */
    static ProgressDialog progressDialog;

    public static HashMap<String, Integer> paymentModeIds;

    public static int pageCount;

    DatabaseHelper dbHelper;
    public DrawerLayout drawerLayout;

    // ─── UI Fields ────────────────────────────────────────────────────────────

    ImageView notificationImg;
    ImageView walletImg;
    ImageView logoutImg;
    ImageView complainImg;

    private LinearLayout toolbar;

    Intent notificationIntent;

    private WebView printWebView;

    String homePageLabel;
    String balanceLabel;
    String contactUsLabel;
    String syncUserLabel;
    String miniStatementLabel;
    String transactionStatusLabel;
    String notificationLabel;
    String extraMenuLabel;
    String complaintLabel;

    MenuItem2 currentMenuItem;
    ArrayList<MenuItem2> menuItems;

    // ─── Progress Dialog ──────────────────────────────────────────────────────

    /**
     * Returns true if the progress dialog is currently visible.
     */
    public static boolean isProgressShowing() {
        // The dialog is shared by all activities, and this reflects only the most recently created
        // one.
        return progressDialog != null && progressDialog.isShowing();
    }

    // ─── Code Groups ──────────────────────────────────────────────────────────

    /**
     * Returns the 300-series codes.
     */
    public static String[] getCodes301Group() {
        // A new array is built on each call, so callers may change it without affecting others.
        // The order is as listed, not sorted.
        return new String[]{"301", "302", "311", "304", "305", "303", "318", "319"};
    }

    /**
     * Returns the 400-series codes.
     */
    public static String[] getCodes401Group() {
        // A new array is built on each call, in listed order, not sorted.
        return new String[]{
                "401", "402", "403", "440", "441", "442",
                "443", "444", "445", "446", "448", "447",
                "418", "421", "415", "439"
        };
    }

    /**
     * Returns the 200-series codes.
     */
    public static String[] getCodes201Group() {
        // A new array is built on each call, in listed order, not sorted.
        return new String[]{"201", "202", "211", "204", "205", "203", "218", "219"};
    }

    // ─── SOAP Utilities ───────────────────────────────────────────────────────

    /**
     * Wraps the given request XML in a SOAP 1.2 envelope.
     *
     * @param requestData the inner XML payload
     * @param soapAction  the SOAP action name
     * @return the full SOAP envelope string, or null on error
     */
    public static String buildSoapEnvelope(String requestData, String soapAction) {
        String soapEnvelope = null;
        try {
            // The inner request is percent-encoded before it goes into sRequest, so '<', '>' and
            // '&' in it cannot break the envelope. For example, "<A>1 2</A>" becomes
            // "%3CA%3E1+2%3C%2FA%3E", and that encoded form is what the server receives. A null
            // requestData throws inside encode, and the method then returns null.
            String encodedRequest = URLEncoder.encode(requestData, "utf-8");
            soapEnvelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                    + "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\""
                    + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                    + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
                    + "<soap:Header>"
                    + "<NRSoapHeader xmlns=\"http://tempuri.org/\">"
                    + "<UserID>" + StatusHandler.getUserName() + "</UserID>"
                    + "<Password>" + StatusHandler.getPassword() + "</Password>"
                    + "<Version>1.0</Version>"
                    + "</NRSoapHeader>"
                    + "</soap:Header>"
                    + "<soap:Body>"
                    + "<" + soapAction + " xmlns=\"http://tempuri.org/\">"
                    + "<sRequest>" + encodedRequest + "</sRequest>"
                    + "</" + soapAction + ">"
                    + "</soap:Body>"
                    + "</soap:Envelope>";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return soapEnvelope;
    }

    /**
     * Parses the JSON object found between the first '{' and the last '}' of a response.
     *
     * @param response the raw response text
     * @return the parsed object, or null on error
     */
    public static JSONObject toJsonObject(String response) {
        try {
            // Everything before the first '{' and after the last '}' is dropped, so a JSON object
            // wrapped in SOAP markup comes out alone: "<r>{"a":1}</r>" yields {"a":1}. A response
            // with no braces makes substring throw. That case, a null response and malformed JSON
            // all return null.
            return new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // ─── Dialogs ──────────────────────────────────────────────────────────────

    /**
     * Shows a choice dialog with the given items and notifies the context on selection.
     *
     * @param context the activity implementing ChoiceListener
     * @param choices the array of options to display
     */
    public static void showSingleChoiceDialog(final Context context, final CharSequence[] choices) {
        final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        // Index -1 means no item starts checked, and which is the index into choices. The context
        // must implement ChoiceListener, otherwise the cast fails only when an item is tapped.
        alertBuilder.setSingleChoiceItems(choices, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ((ChoiceListener) context).onChoiceSelected(which);
            }
        });
        alertBuilder.create().show();
    }

    /**
     * Dismisses the progress dialog if showing, then displays an alert with the given message.
     *
     * @param context the activity context
     * @param message the message to display
     * @param icon    the icon resource id
     */
    public static void showAlert(Context context, String message, int icon) {
        try {
            // The shared, non-cancelable spinner is closed first so it does not stay over the
            // alert.
            dismissProgress();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(message)
                    .setTitle(ApiConfig.getAppName())
                    .setIcon(icon)
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog alertDialog = builder.create();
            // The newest alert replaces the reference in AppConstants.alertDialog. Earlier alerts
            // stay on screen but can no longer be reached through it.
            AppConstants.alertDialog = alertDialog;
            alertDialog.setCancelable(false);
            alertDialog.show();
        } catch (NullPointerException e) {
            // NullPointerException and IllegalStateException are printed and rethrown as new,
            // empty exceptions without the original cause. Any other failure is printed and
            // swallowed.
            e.printStackTrace();
            throw new NullPointerException();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new IllegalStateException();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the progress dialog and shows an alert with a callback on confirmation.
     *
     * @param context  the activity context
     * @param message  the message to display
     * @param icon     the icon resource id
     * @param callback the action to execute on confirm
     */
    public static void showAlertWithCallback(Context context, String message, int icon, final ConfirmAction callback) {
        try {
            dismissProgress();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(message)
                    .setTitle(ApiConfig.getAppName())
                    .setIcon(icon)
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The callback runs before the dialog is dismissed. A null callback
                            // only throws when the button is pressed.
                            callback.onConfirm();
                            dialog.dismiss();
                        }
                    });
            AlertDialog alertDialog = builder.create();
            AppConstants.alertDialog = alertDialog;
            alertDialog.setCancelable(false);
            alertDialog.show();
        } catch (NullPointerException e) {
            e.printStackTrace();
            throw new NullPointerException();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            throw new IllegalStateException();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback interface for actions to run after an alert confirmation.
     */
    public interface ConfirmAction {
        /**
         * Called when the user confirms the alert dialog.
         */
        void onConfirm();
    }

    /**
     * Shows a progress spinner dialog.
     *
     * @param context the activity context
     */
    public static void showProgress(Context context) {
        try {
            // Every call creates a new dialog and overwrites the shared reference. A spinner still
            // showing from an earlier call can no longer be closed by dismissProgress.
            progressDialog = new ProgressDialog(context);
            progressDialog.show();
            // ProgressDialog builds its default content while show() runs, so the custom layout is
            // set after show() to avoid being replaced. The transparent window background leaves
            // only the layout's own view visible.
            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            progressDialog.setContentView(R.layout.progress_dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        } catch (ClassCastException e) {
            // Only ClassCastException is handled, by showing an error alert in place of the
            // spinner.
            e.printStackTrace();
            showAlert(context, context.getResources().getString(StringResourceIds.error_occured), BusModuleDrawables.error);
        }
    }

    /**
     * Dismisses the progress dialog if it is currently showing.
     */
    public static void dismissProgress() {
        // cancel() also fires any cancel listener. The shared reference is kept after closing, and
        // isProgressShowing() then reads false.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    /**
     * Broadcasts a local "home_bal_update" event.
     *
     * @param context the application context
     */
    public static void sendBalanceUpdate(Context context) {
        noOp();
        // The broadcast is local only. Receivers must be registered through LocalBroadcastManager
        // for the action "home_bal_update", as registerReceiver below does. The extras set here
        // are isBal true and isNews false.
        Intent intent = new Intent("home_bal_update");
        intent.putExtra("isBal", true);
        intent.putExtra("isNews", false);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    // ─── Menu Items Builder ───────────────────────────────────────────────────

    /**
     * Builds the navigation drawer menu items based on active services.
     */
    protected void buildDrawerItems() {
        boolean hasExtraService = false;
        // Any service code equal to "209", "309" or "408", ignoring case, adds the extra menu
        // entry. The code list must not be null.
        for (int i = 0; i < StatusHandler.getServiceCodes().length; i++) {
            if (StatusHandler.getServiceCodes()[i].equalsIgnoreCase("209")
                    || StatusHandler.getServiceCodes()[i].equalsIgnoreCase("309")
                    || StatusHandler.getServiceCodes()[i].equalsIgnoreCase("408")) {
                hasExtraService = true;
            }
        }

        // Entries are added in drawer order. The extra, mini statement and complaint entries are
        // optional, so the index of each later entry depends on which of them are present.
        menuItems = new ArrayList<>();

        currentMenuItem = new MenuItem2();
        currentMenuItem.setTitle(homePageLabel);
        currentMenuItem.setIcon(BusModuleDrawables.ic_refund);
        menuItems.add(currentMenuItem);

        currentMenuItem = new MenuItem2();
        currentMenuItem.setTitle(balanceLabel);
        currentMenuItem.setIcon(BusModuleDrawables.ic_refund);
        menuItems.add(currentMenuItem);

        if (hasExtraService) {
            currentMenuItem = new MenuItem2();
            currentMenuItem.setTitle(extraMenuLabel);
            currentMenuItem.setIcon(BusModuleDrawables.ic_refund);
            menuItems.add(currentMenuItem);
        }

        currentMenuItem = new MenuItem2();
        currentMenuItem.setTitle(transactionStatusLabel);
        currentMenuItem.setIcon(BusModuleDrawables.ic_refund);
        menuItems.add(currentMenuItem);

        // This uses levels that initViews parses before calling this method. When a level string
        // is empty, the earlier value in AppConstants stays.
        if (AppConstants.currentLevel >= AppConstants.levelCount) {
            currentMenuItem = new MenuItem2();
            currentMenuItem.setTitle(miniStatementLabel);
            currentMenuItem.setIcon(BusModuleDrawables.ic_refund);
            menuItems.add(currentMenuItem);
        }

        if (StatusHandler.isCtcEnabled()) {
            currentMenuItem = new MenuItem2();
            currentMenuItem.setTitle(complaintLabel);
            currentMenuItem.setIcon(BusModuleDrawables.ic_refund);
            menuItems.add(currentMenuItem);
        }

        currentMenuItem = new MenuItem2();
        currentMenuItem.setTitle(syncUserLabel);
        currentMenuItem.setIcon(BusModuleDrawables.ic_refund);
        menuItems.add(currentMenuItem);

        currentMenuItem = new MenuItem2();
        currentMenuItem.setTitle(notificationLabel);
        currentMenuItem.setIcon(BusModuleDrawables.ic_refund);
        menuItems.add(currentMenuItem);

        currentMenuItem = new MenuItem2();
        currentMenuItem.setTitle(contactUsLabel);
        currentMenuItem.setIcon(BusModuleDrawables.ic_refund);
        menuItems.add(currentMenuItem);
    }

    public static void noOp() {
    }

    /**
     * Password transformation that shows every character as '*'.
     */
    public class PasswordMask extends PasswordTransformationMethod {
        /**
         * This is a non-static inner class, so it needs an enclosing BasePage instance. charAt
         * always returns '*' while length() is the real length, so the field shows one '*' per
         * character entered.
         */
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new MaskedCharSequence(source);
        }

        private class MaskedCharSequence implements CharSequence {
            private CharSequence source;

            public MaskedCharSequence(CharSequence source) {
                this.source = source;
            }

            @Override
            public int length() {
                return source.length();
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                return source.subSequence(start, end);
            }

            @Override
            public char charAt(int index) {
                return '*';
            }
        }
    }

    // ─── Menu Labels ──────────────────────────────────────────────────────────

    /**
     * Loads all long-form menu labels from resources and populates AppConstants.
     *
     * @param context the context to resolve string resources
     * @return an array of menu label strings
     */
    public static String[] loadMenuLabels(Context context) {
        // Besides returning the labels, this stores each one in AppConstants. The order matches
        // getMenuIcons entry for entry, eight each.
        AppConstants.registrationLabel = context.getResources().getString(StringResourceIds.txt_Registration);
        AppConstants.topUpLabel = context.getResources().getString(StringResourceIds.txt_topup);
        AppConstants.topUpRequestListLabel = context.getResources().getString(StringResourceIds.topuprequestlist);
        AppConstants.voucherLabel = context.getResources().getString(StringResourceIds.txt_voucher);
        AppConstants.voucherSummaryLabel = context.getResources().getString(StringResourceIds.txt_vouchersummary);
        AppConstants.mDebitLabel = context.getResources().getString(StringResourceIds.txt_mdebit);
        AppConstants.walletTransferLabel = context.getResources().getString(StringResourceIds.txt_wallet_transfer);
        AppConstants.lowBalanceMemberLabel = context.getResources().getString(StringResourceIds.txt_lowbalmemlist);

        return new String[]{
                AppConstants.registrationLabel,
                AppConstants.topUpLabel,
                AppConstants.topUpRequestListLabel,
                AppConstants.voucherLabel,
                AppConstants.voucherSummaryLabel,
                AppConstants.mDebitLabel,
                AppConstants.walletTransferLabel,
                AppConstants.lowBalanceMemberLabel
        };
    }

    /**
     * Loads top-level service labels (Prepaid, Postpaid, DTH).
     *
     * @param context the context to resolve string resources
     * @return an array of three service label strings
     */
    public static String[] loadServiceLabels(Context context) {
        // fasttagLabel is stored but not returned. The three returned labels line up with
        // getPrepaidIcons: prepaid, DTH, postpaid.
        AppConstants.prepaidLabel = context.getResources().getString(StringResourceIds.lbl_prepaid);
        AppConstants.dthLabel = context.getResources().getString(StringResourceIds.lbl_dth);
        AppConstants.fasttagLabel = context.getResources().getString(StringResourceIds.fasttag);
        AppConstants.postpaidLabel = context.getResources().getString(StringResourceIds.lbl_postpaid);

        return new String[]{AppConstants.prepaidLabel, AppConstants.dthLabel, AppConstants.postpaidLabel};
    }

    /**
     * Loads the menu labels without the low balance member list entry.
     *
     * @param context the context to resolve string resources
     * @return an array of seven label strings
     */
    public static String[] loadShortMenuLabels(Context context) {
        // This is the same as loadMenuLabels without the low balance entry. The seven labels match
        // the first seven icons of getMenuIcons, and lowBalanceMemberLabel in AppConstants keeps
        // its earlier value.
        AppConstants.registrationLabel = context.getResources().getString(StringResourceIds.txt_Registration);
        AppConstants.topUpLabel = context.getResources().getString(StringResourceIds.txt_topup);
        AppConstants.topUpRequestListLabel = context.getResources().getString(StringResourceIds.topuprequestlist);
        AppConstants.voucherLabel = context.getResources().getString(StringResourceIds.txt_voucher);
        AppConstants.voucherSummaryLabel = context.getResources().getString(StringResourceIds.txt_vouchersummary);
        AppConstants.mDebitLabel = context.getResources().getString(StringResourceIds.txt_mdebit);
        AppConstants.walletTransferLabel = context.getResources().getString(StringResourceIds.txt_wallet_transfer);

        return new String[]{
                AppConstants.registrationLabel,
                AppConstants.topUpLabel,
                AppConstants.topUpRequestListLabel,
                AppConstants.voucherLabel,
                AppConstants.voucherSummaryLabel,
                AppConstants.mDebitLabel,
                AppConstants.walletTransferLabel
        };
    }

    // ─── Prepaid Icons ────────────────────────────────────────────────────────

    /**
     * Returns drawable resource ids for the main services list.
     *
     * @return an array of drawable resource ids
     */
    public static int[] getPrepaidIcons() {
        // The three icons follow the order of loadServiceLabels; the third, for postpaid, reuses
        // the prepaid icon.
        return new int[]{
                BusModuleDrawables.ic_prepaid,
                BusModuleDrawables.ic_dthactivation,
                BusModuleDrawables.ic_prepaid
        };
    }

    /**
     * Returns drawable resource ids for the menu entries.
     *
     * @return an array of drawable resource ids
     */
    public static int[] getMenuIcons() {
        // The eight icons follow the order of loadMenuLabels; loadShortMenuLabels uses the first
        // seven.
        return new int[]{
                BusModuleDrawables.ic_regestration,
                BusModuleDrawables.ic_topuptransfer,
                BusModuleDrawables.ic_rechargereport,
                BusModuleDrawables.ic_voucher,
                BusModuleDrawables.ic_lastrecharge,
                BusModuleDrawables.ic_debitmoney,
                BusModuleDrawables.ic_wallet,
                BusModuleDrawables.ic_list_outstanding
        };
    }

    /**
     * Compresses a Bitmap and encodes it as a Base64 string.
     *
     * @param bitmap  the image to encode
     * @param format  the compression format
     * @param quality the compression quality
     * @return the Base64-encoded image
     */
    public static String bitmapToBase64(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Quality is ignored for PNG. Base64.DEFAULT inserts a newline every 76 characters, so the
        // result spans several lines.
        bitmap.compress(format, quality, outputStream);
        return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Decodes a Base64 string into a Bitmap.
     *
     * @param base64 the Base64-encoded image string
     * @return the decoded Bitmap
     */
    public static Bitmap base64ToBitmap(String base64) {
        // Malformed Base64 throws IllegalArgumentException. Bytes that are not an image make
        // decodeByteArray return null.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Returns the current date-time as a formatted string.
     *
     * @return the current date-time string (dd-MM-yyyy HH:mm:ss)
     */
    public static String currentDateTime() {
        // This uses the default locale. parseDateTime uses the same pattern and locale, so this
        // output parses back on the same device.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date());
    }

    /**
     * Checks whether the device has an active network connection.
     *
     * @param context the application context
     * @return true if connected, false otherwise
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] allNetworks;
        if (cm != null) {
            allNetworks = cm.getAllNetworkInfo();
            if (allNetworks != null) {
                // This returns true as soon as any network reports CONNECTED, whether or not it
                // reaches the internet. Each state seen along the way is logged.
                for (NetworkInfo network : allNetworks) {
                    Log.i("Class", network.getState().toString());
                    if (network.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Checks if this app has all of the required permissions.
     * From API 32 on, the external storage permissions are not checked.
     *
     * @param context     the activity context
     * @param permissions permissions to check
     * @return true if all permissions are granted
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // Below Lollipop, or with a null context or null list, this returns true without checking.
        // An empty list also returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && context != null && permissions != null) {
            for (String permission : permissions) {
                // From API 32 (S_V2), both external storage permissions are skipped and count as
                // granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
                    if (Objects.equals(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        continue;
                    }
                    if (Objects.equals(permission, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        continue;
                    }
                }
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Validates whether the provided string matches a standard email address.
     *
     * @param target the string to validate
     * @return true if the string is a valid email address
     */
    public static boolean isValidEmail(CharSequence target) {
        // Null is rejected before matching. The platform EMAIL_ADDRESS pattern must match the
        // whole string.
        return target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /** Parses a typed amount; text that is not a number, such as a lone ".", counts as 0. */
    public static double parseAmount(String amount) {
        try {
            return Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Checks if the given date is today or a future date.
     *
     * @param date the date to evaluate
     * @return true if the date is today or later
     * @throws ParseException if date formatting fails
     */
    public static boolean isTodayOrLater(Date date) throws ParseException {
        // Both dates go through formatDate and back through parse, which drops the time of day. An
        // earlier time today therefore still counts: a date of today at 09:00, checked at 14:00,
        // returns true. A null date makes formatDate return null, and parse then throws.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        Calendar selectedDate = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        String formattedDate = formatDate(date);
        selectedDate.setTime(sdf.parse(formattedDate));

        String todayDate = formatDate(new Date());
        today.setTime(sdf.parse(todayDate));

        return selectedDate.after(today) || selectedDate.equals(today);
    }

    /**
     * Registers a local broadcast receiver for the given action.
     *
     * @param context  the application context
     * @param receiver the broadcast receiver to register
     * @param action   the intent action to listen for
     */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, String action) {
        // Registers on the app-local broadcast manager, so only intents sent through
        // LocalBroadcastManager, such as sendBalanceUpdate, reach the receiver.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(action));
    }

    /**
     * Unregisters a previously registered local broadcast receiver.
     *
     * @param context  the application context
     * @param receiver the broadcast receiver to unregister
     */
    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        // Pass the same receiver instance that was registered.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /**
     * Parses a date-time string into a Date object.
     *
     * @param dateStr the date-time string in dd-MM-yyyy HH:mm:ss format
     * @return the parsed Date, or null on error
     */
    public static Date parseDateTime(String dateStr) {
        Date date = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            // Unparseable or null input is printed and returns null.
            date = sdf.parse(dateStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Formats a Date into a dd/MM/yyyy string.
     *
     * @param date the date to format
     * @return the formatted date string, or null on error
     */
    public static String formatDate(Date date) {
        String formattedDate = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            DecimalFormat df = new DecimalFormat("00");
            df.setRoundingMode(RoundingMode.DOWN);

            // A null date fails here; the failure is caught below and the method returns null.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int year = calendar.get(Calendar.YEAR);

            // Calendar.MONTH is zero-based, hence the +1. DecimalFormat "00" pads day and month to
            // two digits, so day 5 in Calendar month 2 gives "05/03/" followed by the year. The
            // year is not padded. The rounding mode has no effect on whole numbers.
            formattedDate = df.format((double) day) + "/" + df.format((double) (month + 1)) + "/" + year;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    /**
     * Sends the content of the given WebView to the system print service.
     *
     * @param context       the print context
     * @param webViewToShow the WebView containing content to print
     */
    private void printWebView(Context context, WebView webViewToShow) {
        PrintManager printManager = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        }

        PrintDocumentAdapter printDocumentAdapter = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            printDocumentAdapter = webViewToShow.createPrintDocumentAdapter("Document");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printManager.print("Document", printDocumentAdapter, new PrintAttributes.Builder().build());
        }
    }

    /**
     * Encodes a value as HTML text for the receipt template.
     */
    private static String htmlText(String value) {
        // String.valueOf turns null into the text "null", which then appears on the receipt.
        // htmlEncode escapes &, <, > and quotes, so field values cannot change the markup.
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Prints a styled receipt using an HTML template rendered in a WebView.
     *
     * @param context       the print context
     * @param transactionId the transaction ID
     * @param date          the transaction date string
     * @param service       the service type label
     * @param mobileNumber  the customer mobile number
     * @param status        the transaction status
     * @param amount        the transaction amount
     */
    public void printReceipt(final Context context, String transactionId, String date, String service,
                             String mobileNumber, String status, String amount) {
        WebView webView = new WebView(context);
        printWebView = webView;

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps any navigation inside this WebView instead of passing it
                // to another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                printWebView(context, view);
                printWebView = null;
            }
        });

        Calendar calendar = Calendar.getInstance();
        // The footer time uses the Asia/Calcutta zone whatever the device zone is. Its parts are
        // not zero-padded, so 9:05 appears as 9:5.
        calendar.setTimeZone(TimeZone.getTimeZone("Asia/Calcutta"));
        int yr = calendar.get(Calendar.YEAR);
        int mon = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        int hr = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        int sec = calendar.get(Calendar.SECOND);
        String delivered_string = StatusHandler.getUserName() + " at " + String.valueOf(day) + "/"
                + String.valueOf(mon) + "/" + String.valueOf(yr) + "   " + hr + ":" + min + ":" + sec;

        String html2 = "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title></title>" +
                "<style type=\"text/css\" media=\"print\">\n" +
                "        @page {\n" +
                "            size: auto; /* auto is the initial value */\n" +
                "            margin: 0mm; /* this affects the margin in the printer settings */\n" +
                "        }\n\n" +
                "        html {\n" +
                "            background-color: #FFFFFF;\n" +
                "            margin: 0px; /* this affects the margin on the html before sending to printer */\n" +
                "        }\n" +
                "    </style>\n" +
                "    <style type=\"text/css\">\n" +
                "        .auto-style2 {\n" +
                "            text-align: justify;\n" +
                "        }\n\n" +
                "        .auto-style4 {\n" +
                "            text-align: right;\n" +
                "            height: 2px;\n" +
                "            margin-top: 0px;\n" +
                "        }\n\n" +
                "        tr {\n" +
                "            border-bottom: 1px solid black;\n" +
                "            border-collapse: collapse;\n" +
                "        }\n\n" +
                "        \u200b.newStyle1 {\n" +
                "            font-family: Georgia, \"Times New Roman\", Times, serif;\n" +
                "        }\n\n" +
                "        .newStyle2 {\n" +
                "            border-collapse: collapse;\n" +
                "        }\n" +
                "    </style>\n</head>\n" +
                "<body onload=\"gotoHtml()\">\n" +
                "    <table style=\"width: auto; margin: 0px auto auto auto; border: none; height: 100%;\">\n" +
                "        <tr style=\"border: none;\">\n" +
                "            <td class=\"auto-style2\" style=\"text-align:center;\">\n" +
                "                <img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/icon.png\"" +
                " style=\"width:100px; height:34px;\" />\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr style=\"border: none;\">\n" +
                "            <td class=\"auto-style2\" style=\"text-align:center;\">\n" +
                "                <h5 class=\"auto-style4\" style=\"text-align:center;\"></h5>\n" +
                "                <div style=\"height: 15px; width:100%;\">\n" +
                "                    <h4 class=\"auto-style4\" style=\"text-align:center;\">\n" +
                "                        <b><font color=\"blue\"><i>PAYMENT RECEIPT</i> </font></b>\n" +
                "                    </h4>\n" +
                "                </div>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td>\n" +
                "                <table style=\"width: 250px; padding: 3px 3px 3px 3px; border-top: none; border: 1px solid black; margin-bottom: auto; border-radius: 10px 10px; align:center;\">\n" +
                "                    <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Txn No.</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 14px;\">" + htmlText(transactionId) + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Txn Date</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTxDate\" style=\"font-size: 14px;\">" + htmlText(date) + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Service</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtSN\" style=\"font-size: 14px;\">" + htmlText(service) + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Cust ID/No </td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtCustMob\" style=\"font-size: 14px;\">" + htmlText(mobileNumber) + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Status</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtStatus\" style=\"font-size: 14px;\">" + htmlText(status) + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Amount</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtAmt\" style=\"font-size: 14px;\">" + htmlText(amount) + "</td>\n" +
                "                    </tr>\n" +
                "                </table>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td style=\"text-align: center\" id=\"txtFooter\">\n" +
                "                <font name=\"Times new Roman\"> <span class=\"newStyle1\"></span> " +
                htmlText(delivered_string) + "</font>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "    </table>\n" +
                "</body>\n</html>";

        webView.loadDataWithBaseURL(null, html2, "text/HTML", "UTF-8", null);
    }

    /**
     * Returns a list of all available services from the local database.
     *
     * @param context the application context
     * @return list of all OperatorItem services
     */
    public ArrayList<OperatorItem> fetchAllServices(Context context) {
        dbHelper = new DatabaseHelper(context);
        // Service types "1,2,3" are passed as one string to getServicesByType.
        Cursor cursor = dbHelper.getServicesByType(DatabaseHelper.operatorListTable, "1,2,3");
        ArrayList<OperatorItem> OperatorList = new ArrayList<>();
        // The "All Services" placeholder is added only while reading the first row. An empty table
        // therefore yields an empty list, not a list holding just the placeholder. The placeholder
        // has icon 0 and empty ids; real rows get the not-available icon.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int idx = 0;
            do {
                if (idx == 0) {
                    OperatorItem operator = new OperatorItem();
                    operator.setIconRes(0);
                    operator.setServiceName("All Services");
                    operator.setSmsCode("");
                    operator.setOperatorId("");
                    operator.setServiceId("");
                    OperatorList.add(operator);
                }
                String operatorId = cursor.getString(cursor.getColumnIndex("OperatorID"));
                String operatorName = cursor.getString(cursor.getColumnIndex("ServiceName"));
                String smsCode = cursor.getString(cursor.getColumnIndex("SMSCode"));
                String serviceId = cursor.getString(cursor.getColumnIndex("ServiceID"));
                OperatorItem operator = new OperatorItem();

                operator.setIconRes(BusModuleDrawables.imagenotavailable);
                operator.setServiceName(operatorName);
                operator.setSmsCode(smsCode);
                operator.setOperatorId(operatorId);
                operator.setServiceId(serviceId);
                OperatorList.add(operator);
                idx++;
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();

        return OperatorList;
    }

    /**
     * Extracts the last 10 digits of a phone number from a contact picker intent.
     *
     * @param contactData the contact picker intent containing the selected contact
     * @return the 10-digit phone number string
     */
    public String getContactNumber(Intent contactData) {
        Cursor cursor;
        String phoneNumber = "";
        Uri uriContact = contactData.getData();
        Pattern pat = Pattern.compile("\\d+");
        String name = "";
        String mobileNo = "";

        String[] CONTACT_PROJECTION = new String[]{
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI};
        // The cursor is used without a null or empty check, so a pick that returns no row throws
        // before close.
        cursor = getContentResolver().query(uriContact, CONTACT_PROJECTION, null, null, null);
        cursor.moveToFirst();

        int nameCol = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        int mobileCol = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

        name = cursor.getString(nameCol);
        mobileNo = cursor.getString(mobileCol);

        if (mobileNo != null) {
            Matcher matcher = pat.matcher(mobileNo);
            while (matcher.find()) {
                phoneNumber = phoneNumber + matcher.group(0);
            }
        }
        // All digit runs are joined and only the last ten are kept, which drops a leading country
        // prefix. For example, "+1 (555) 010-9999" gives "15550109999" and then "5550109999".
        // Fewer than ten digits are returned as they are, and a contact with no number gives an
        // empty string.
        if (phoneNumber.length() > 10) {
            phoneNumber = phoneNumber.substring(phoneNumber.length() - 10,
                    phoneNumber.length());
        }

        cursor.close();

        return phoneNumber;
    }

    /**
     * Resolves the display file name from a content URI.
     *
     * @param uri     the content URI of the file
     * @param context the application context
     * @return the file name, or the last path segment as fallback
     */
    public String getFileName(Uri uri, Context context) {
        String result = null;
        // A URI with no scheme throws here. For content URIs the provider's display name is used.
        // Otherwise, or when the provider gives none, the last path segment is used:
        // "/a/b/report.pdf" gives "report.pdf". A path with no '/' is returned whole.
        if (uri.getScheme().equals("content")) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    /**
     * Resolves the absolute file path from a URI.
     *
     * @param uri     the content or file URI
     * @param context the application context
     * @return the file's absolute path
     */
    public String getFilePath(Uri uri, Context context) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // A provider may not have a DATA column. A missing column throws, shows
                        // the error alert and falls through to the fallback below. That fallback
                        // returns uri.getPath(), which for a content URI is the provider's path
                        // and not necessarily a file on disk.
                        result = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    }
                } catch (Exception e) {
                    showAlert(context, getResources().getString(StringResourceIds.error_occured), BusModuleDrawables.error);
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }
        }
        if (result == null) {
            result = uri.getPath();
        }
        return result;
    }

    /**
     * Returns the root directory for app data storage.
     *
     * @return the public DCIM directory or the data directory
     */
    public File getStorageDirectory() {
        File rootDirectory;
        // When external storage is mounted, files go under the public DCIM folder; otherwise they
        // go under Environment.getDataDirectory().
        if (isExternalStorageMounted()) {
            rootDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        } else {
            rootDirectory = Environment.getDataDirectory();
        }
        return rootDirectory;
    }

    /**
     * Reads saved records filtered by the current session mobile number.
     *
     * @param context      the application context
     * @param tableName    database table to query
     * @param keyColumn    column to use as list item key
     * @param valueColumn  column to use as list item value
     * @return a list of NamedListItem records
     */
    public ArrayList<NamedListItem> getSavedRecords(Context context, String tableName, String keyColumn, String valueColumn) {
        ArrayList<NamedListItem> recordList = new ArrayList<>();
        dbHelper = new DatabaseHelper(context);
        Cursor cursor = dbHelper.queryWhereEquals(tableName, "MobileNumber", StatusHandler.getMobileNo());
        // Only rows whose MobileNumber equals the session's number are returned. keyColumn and
        // valueColumn must exist in tableName, or getString throws.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String name = cursor.getString(cursor.getColumnIndex(keyColumn));
                String phone = cursor.getString(cursor.getColumnIndex(valueColumn));
                NamedListItem item = new NamedListItem();
                item.setKey(name);
                item.setValue(phone);
                recordList.add(item);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        return recordList;
    }

    /**
     * Returns all child user (member) records from the local database.
     *
     * @param context the application context
     * @return a list of MemberBean records
     */
    public ArrayList<MemberBean> getMemberList(Context context) {
        ArrayList<MemberBean> mArrayList = new ArrayList<>();
        Cursor cursor = new DatabaseHelper(context).selectAll(DatabaseHelper.childUserTable);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // Column names must match the child user table exactly, including "Commision".
                    String memberName = cursor.getString(cursor.getColumnIndex("MemberName"));
                    String memberCode = cursor.getString(cursor.getColumnIndex("MemberCode"));
                    // a search (searchMembers) selects no MemberId column
                String memberId = cursor.getColumnIndex("MemberId") < 0 ? "" : cursor.getString(cursor.getColumnIndex("MemberId"));
                    String firmName = cursor.getString(cursor.getColumnIndex("FirmName"));
                    String mobileNo = cursor.getString(cursor.getColumnIndex("MobileNumber"));
                    String commission = cursor.getString(cursor.getColumnIndex("Commision"));
                    String balance = cursor.getString(cursor.getColumnIndex("Balance"));
                    String dmrBal = cursor.getString(cursor.getColumnIndex("DMRBal"));

                    MemberBean item = new MemberBean();
                    item.setMemberName(memberName);
                    item.setMemberCode(memberCode);
                    item.setMemberId(memberId);
                    item.setFirmName(firmName);
                    item.setMobileNumber(mobileNo);
                    item.setCommission(commission);
                    item.setBalance(balance);
                    item.setDmrBalance(dmrBal);
                    mArrayList.add(item);
                } while (cursor.moveToNext());
            }
        } else {
            Log.d("Cursor null", "Cursor null");
        }
        if (cursor != null) cursor.close();
        return mArrayList;
    }

    /**
     * Returns a list of firm records, optionally filtered by a search string.
     *
     * @param context     the application context
     * @param searchQuery optional search string; empty returns all records
     * @return a list of FirmItem records
     */
    public ArrayList<FirmItem> getFirmList(Context context, String searchQuery) {
        dbHelper = new DatabaseHelper(context);
        ArrayList<FirmItem> mArrayList = new ArrayList<>();
        Cursor cursor = null;
        // A null searchQuery throws, and an empty one lists every member instead of searching.
        if (searchQuery.isEmpty()) {
            cursor = dbHelper.selectAll(DatabaseHelper.childUserTable);
        } else {
            cursor = dbHelper.searchMembers(searchQuery, DatabaseHelper.childUserTable);
        }
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String firmNam = cursor.getString(cursor.getColumnIndex("FirmName"));
                String mobNo = cursor.getString(cursor.getColumnIndex("MobileNumber"));
                String mcode = cursor.getString(cursor.getColumnIndex("MemberCode"));
                String balance = cursor.getString(cursor.getColumnIndex("Balance"));
                // a search (searchMembers) selects no MemberId column
                String memberId = cursor.getColumnIndex("MemberId") < 0 ? "" : cursor.getString(cursor.getColumnIndex("MemberId"));

                FirmItem item = new FirmItem();
                item.setFirmName(firmNam);
                item.setMobileNumber(mobNo);
                item.setMemberCode(mcode);
                item.setBalance(balance);
                item.setMemberId(memberId);
                mArrayList.add(item);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        return mArrayList;
    }

    /**
     * Returns locally saved records for a given table and mobile number with custom column labels.
     *
     * @param context    the application context
     * @param tableName  database table to query
     * @param keyColumn  column to use as list item key
     * @param valueColumn column to use as list item value
     * @return a list of NamedListItem records
     */
    public ArrayList<NamedListItem> getSavedRecordsByColumns(Context context, String tableName, String keyColumn, String valueColumn) {
        ArrayList<NamedListItem> recordList = new ArrayList<>();
        dbHelper = new DatabaseHelper(context);
        // This is the same query as getSavedRecords.
        Cursor cursor = dbHelper.queryWhereEquals(tableName, "MobileNumber", StatusHandler.getMobileNo());
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String keyValue = cursor.getString(cursor.getColumnIndex(keyColumn));
                String mobileNo = cursor.getString(cursor.getColumnIndex(valueColumn));
                NamedListItem item = new NamedListItem();
                item.setKey(keyValue);
                item.setValue(mobileNo);
                recordList.add(item);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        return recordList;
    }

    /**
     * Returns the list of states from the local database.
     *
     * @param context   the application context
     * @param tableName the database table to query
     * @return a list of StateBean records
     */
    public ArrayList<StateBean> getStateList(Context context, String tableName) {
        ArrayList<StateBean> mArrayList = new ArrayList<>();
        dbHelper = new DatabaseHelper(context);
        Cursor cursor = dbHelper.selectAll(tableName);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // The state id is read as an int from the MemberId column of the given table.
                int stId = cursor.getInt(cursor.getColumnIndex("MemberId"));
                String stName = cursor.getString(cursor.getColumnIndex("STATE_NAME"));

                StateBean item = new StateBean();
                item.setStateId(stId);
                item.setStateName(stName);
                mArrayList.add(item);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        return mArrayList;
    }

    /**
     * Validates that a date range is logical (from not after to, both not in the future).
     *
     * @param context     the activity context for showing alerts
     * @param fromMonth   the start date month
     * @param fromYear    the start date year
     * @param fromDay     the start date day
     * @param toMonth     the end date month
     * @param toYear      the end date year
     * @param toDay       the end date day
     * @param validation  tag indicating what to validate
     * @return true if the date range is valid
     */
    public boolean validateDateRange(Context context, int fromMonth, int fromYear, int fromDay,
                                     int toMonth, int toYear, int toDay, String validation) {
        boolean isValid = true;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            DecimalFormat df = new DecimalFormat("00");
            df.setRoundingMode(RoundingMode.DOWN);

            // today_date keeps the current time while the parsed dates sit at midnight, so a range
            // ending today passes the future check.
            Calendar today_date = Calendar.getInstance();
            Calendar fromDate, toDate;

            fromDate = Calendar.getInstance();
            toDate = Calendar.getInstance();

            // Only the "validatebothFromToDate" tag validates anything. Any other tag, including
            // null, returns true without an alert.
            if ("validatebothFromToDate".equals(validation)) {
                // Months are used as given and read as MM, so callers pass 1 to 12, not Calendar's
                // zero-based month. Formatting with "00" and parsing back leaves the int
                // unchanged; only the padded string matters. For example, month 3 and day 7 give
                // "07/03/" plus the year. The parser is lenient, so month 13 or day 32 rolls over
                // into the next year or month instead of failing.
                int intFrom_month = Integer.parseInt(df.format((double) fromMonth));
                fromDate.setTime(sdf.parse(
                        df.format((double) fromDay) + "/"
                        + df.format((double) intFrom_month) + "/"
                        + fromYear));

                int intTo_month = Integer.parseInt(df.format((double) toMonth));
                toDate.setTime(sdf.parse(
                        df.format((double) toDay) + "/"
                        + df.format((double) intTo_month) + "/"
                        + toYear));

            }

            if ("validatebothFromToDate".equals(validation)) {
                if (fromDate.after(toDate) || toDate.before(fromDate)) {
                    showAlert(context, "Please enter proper date", BusModuleDrawables.error);
                    isValid = false;
                } else if (fromDate.after(today_date) || toDate.after(today_date)) {
                    showAlert(context, "Please enter proper date", BusModuleDrawables.error);
                    isValid = false;
                }
            }
        } catch (Exception e) {
            // A parse failure is only printed. isValid stays true, so unparseable input is
            // accepted.
            e.printStackTrace();
        }
        return isValid;
    }

    /**
     * Fetches the state list from the API and populates the local database if empty.
     *
     * @param context the application context
     */
    public void fetchStateList(final Context context) {
        String stateSrvCode = "GSTL";
        try {
            dbHelper = new DatabaseHelper(context);
            Cursor cursor = dbHelper.selectAll(DatabaseHelper.stateInfoTable);
            // The fetch runs only when the state table has no rows; a null cursor also skips the
            // request. Once the table is filled, this method never refreshes it.
            if (cursor != null && cursor.getCount() <= 0) {
                final String inputString = MrRequestBuilder.buildPlainTypeRequest(stateSrvCode);

                final String finalString = buildSoapEnvelope(inputString, "GetStateList");

                String url = ApiConfig.getBaseUrl() + "service.asmx";
                Request<String> stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null && !response.isEmpty()) {
                            try {
                                // This is the same extraction as toJsonObject. A failure here is
                                // only printed, and the state table stays empty, so the next call
                                // fetches again.
                                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                Log.d("jsonObject  group2", "" + jsonObject);
                                JSONObject mrResp = jsonObject.getJSONObject("MRRESP");

                                String stCode = mrResp.getString("STCODE");
                                StatusHandler.setStatusCode(stCode);

                                Object statusMessage = mrResp.get("STMSG");
                                // Only "0" means success. Any other code stores STMSG as the
                                // status message and shows it in a toast.
                                if (stCode.equals("0")) {

                                    ArrayList<StateBean> StateList = new ArrayList<>();
                                    // Clearing first means the table holds exactly the states of
                                    // this response after insertStates.
                                    dbHelper.clearTable(DatabaseHelper.stateInfoTable);
                                    StateBean item;
                                    // STMSG arrives either as an array of states or, for a single
                                    // state, as one object, and both shapes become a list. Any
                                    // other type leaves the list empty. That empty list is still
                                    // inserted after the table was cleared.
                                    if (statusMessage instanceof JSONArray) {
                                        JSONArray jsonArray = mrResp.getJSONArray("STMSG");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject branchObject = jsonArray.getJSONObject(i);
                                            item = new StateBean();

                                            item.setStateId(branchObject.getInt("STID"));
                                            item.setStateName(branchObject.getString("STNM"));
                                            StateList.add(item);
                                        }
                                    } else if (statusMessage instanceof JSONObject) {
                                        JSONObject OptObj = mrResp.getJSONObject("STMSG");
                                        item = new StateBean();

                                        item.setStateId(OptObj.getInt("STID"));
                                        item.setStateName(OptObj.getString("STNM"));
                                        StateList.add(item);
                                    }

                                    dbHelper.insertStates(DatabaseHelper.stateInfoTable, StateList);
                                    StatusHandler.setState(StateList);

                                    Toast.makeText(context, "561State Updated Successfully", Toast.LENGTH_LONG).show();
                                } else {
                                    StatusHandler.setStatusMessage(mrResp.getString("STMSG"));
                                    Toast.makeText(context, "561 " + StatusHandler.getStatusMessage(), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.e("561", "Error: " + error.getMessage());
                        Toast.makeText(context, "561 " + getErrorMessage(context, "561", error), Toast.LENGTH_LONG).show();
                    }
                }) {
                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        return finalString.getBytes();
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/soap+xml";
                    }
                };
                // Volley's default policy allows one retry with backoff multiplier 1. A POST that
                // times out after 60000 ms is sent again with a 120000 ms timeout. The server can
                // therefore receive this request twice, and the error callback may fire about
                // three minutes after sending.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(requestTimeoutMs, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                AppController.getInstance().addToRequestQueue(stringRequest, "StateList_Req");
            }
            if (cursor != null) cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a list of operators for the given service type.
     *
     * @param context     the application context
     * @param dmrService  service type IDs passed to the operator query
     * @param serviceType "pr" also reads the plans link
     * @param fragType    "OperatorGrid" omits the leading placeholder item
     * @return list of OperatorItem records matching the criteria
     */
    public ArrayList<OperatorItem> getOperatorList(Context context, String dmrService, String serviceType, String fragType) {
        dbHelper = new DatabaseHelper(context);
        Cursor cursor = dbHelper.getServicesByType(DatabaseHelper.operatorListTable, dmrService);
        ArrayList<OperatorItem> OperatorList = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int idx = 0;
            do {
                String planLink = "";
                // Unless fragType is "OperatorGrid", a placeholder with empty fields and the
                // lbl_operator text goes first, and only when the cursor has rows. Callers that
                // work by position must allow for that offset. A null fragType throws.
                if (!fragType.equals("OperatorGrid") && idx == 0) {
                    OperatorItem operator = new OperatorItem();
                    operator.setIconRes(0);
                    operator.setServiceName(context.getResources().getString(StringResourceIds.lbl_operator));
                    operator.setSmsCode("");
                    operator.setOperatorId("");
                    operator.setServiceId("");
                    operator.setRemarks("");
                    operator.setServiceType("");
                    OperatorList.add(operator);
                }
                String operatorId = cursor.getString(cursor.getColumnIndex("OperatorID"));
                String operatorName = cursor.getString(cursor.getColumnIndex("ServiceName"));
                String smsCode = cursor.getString(cursor.getColumnIndex("SMSCode"));
                String serviceId = cursor.getString(cursor.getColumnIndex("ServiceID"));
                // The plans link is read only for service type "pr", in any case; other types get
                // an empty string. A table without PLANS_LINK fails only for "pr".
                if (serviceType.equalsIgnoreCase("pr")) {
                    planLink = cursor.getString(cursor.getColumnIndex("PLANS_LINK"));
                }
                String remarks = cursor.getString(cursor.getColumnIndex("Remarks"));
                String serviceType1 = cursor.getString(cursor.getColumnIndex("ServiceType"));
                OperatorItem operator = new OperatorItem();

                operator.setServiceName(operatorName);
                operator.setSmsCode(smsCode);
                operator.setOperatorId(operatorId);
                operator.setServiceId(serviceId);
                operator.setPlansLink(planLink);
                operator.setRemarks(remarks);
                operator.setServiceType(serviceType1);
                OperatorList.add(operator);
                idx++;
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        return OperatorList;
    }

    /**
     * Checks whether external storage is currently mounted.
     *
     * @return true if external storage is available for read/write
     */
    public boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns true if the value is below the threshold from StatusHandler.getMobileVersion();
     * used as the mandatory update check.
     *
     * @param version the value to check
     * @return true if the value is below the threshold
     */
    public boolean isUpdateMandatory(double version) {
        // The comparison is strictly below, so a value equal to the threshold returns false. The
        // threshold string is parsed on every call; a non-numeric value throws
        // NumberFormatException and a null one throws NullPointerException.
        return !(version >= Double.parseDouble(StatusHandler.getMobileVersion()));
    }

    /**
     * Validates MPIN input against the session-stored PIN.
     *
     * @param context  the application context
     * @param userMpin the entered MPIN value
     * @return true if MPIN is valid and 4 digits, false otherwise
     */
    public boolean validateMpin(Context context, String userMpin) {
        String currentMpin = StatusHandler.getSmsPwd();
        // The checks run in this order and stop at the first failure, whose text goes into the
        // shared lastErrorMessage. Only the length is checked, so four non-digit characters reach
        // the comparison. Success does not clear lastErrorMessage, so it may still hold an earlier
        // error. A null userMpin throws.
        if (userMpin.isEmpty()) {
            lastErrorMessage = context.getResources().getString(StringResourceIds.plsentersmspin);
            return false;
        } else if (userMpin.length() != 4) {
            lastErrorMessage = context.getResources().getString(StringResourceIds.plsdigitsmspin);
            return false;
        } else if (!userMpin.equals(currentMpin)) {
            lastErrorMessage = context.getResources().getString(StringResourceIds.pinentercorrect);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Checks if the app version is outdated or if mandatory update is required.
     *
     * @param context        the activity context
     * @param currentVersion the installed app version
     */
    public void checkAppVersion(final Context context, double currentVersion) {
        boolean isGeneralAlertUpdateNeeded = isVersionOutdated(currentVersion);
        boolean isCompulsoryUpdate = isUpdateMandatory(currentVersion);
        String appPackage = getPackageName();

        // The mandatory dialog takes precedence, and the plain update alert only shows when the
        // mandatory check is false. The mandatory dialog cannot be cancelled, and its button opens
        // the update URL with ACTION_VIEW. That start runs later inside the click handler, outside
        // this try block, so an exception from it is not caught here.
        if (isCompulsoryUpdate) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Please Update Application. It's Mandatory")
                        .setTitle(ApiConfig.getAppName())
                        .setIcon(BusModuleDrawables.error)
                        .setCancelable(false)
                        .setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(StatusHandler.getUpdateUrl())));
                                    }
                                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (isGeneralAlertUpdateNeeded) {
            showAlert(context, "Please Update Application", BusModuleDrawables.error);
        }
    }

    /**
     * Compares the given version against the minimum required version.
     *
     * @param currentVersion the current app version
     * @return true if the app version is below the minimum required
     */
    public boolean isVersionOutdated(double currentVersion) {
        // Versions compare as doubles, so dotted parts are not compared one by one. An installed
        // 1.10 is the double 1.1 and counts as outdated against a minimum of "1.9". An equal value
        // is not outdated. A non-numeric minimum throws NumberFormatException.
        return !(currentVersion >= Double.parseDouble(StatusHandler.getMinVersion()));
    }

    /**
     * Returns an error message based on the Volley error type.
     *
     * @param context   the application context
     * @param statusMsg the base status message
     * @param error     the Volley error
     * @return the formatted error message string
     */
    public String getErrorMessage(Context context, String statusMsg, VolleyError error) {
        String errMsg;
        // Branch order matters here. Volley's NoConnectionError is a subclass of NetworkError, so
        // the NetworkError test must stay after it. Otherwise every no-connection error would get
        // the generic network text, and the online/offline split would never run. Each message is
        // the prefix, two spaces, then the resource text.
        if (error instanceof TimeoutError) {
            errMsg = statusMsg + "  " + context.getResources().getString(StringResourceIds.timeout) + " " + context.getResources().getString(StringResourceIds.tryAgain);
        } else if (error instanceof NoConnectionError) {
            if (isNetworkConnected(context)) {
                errMsg = statusMsg + "  " + context.getResources().getString(StringResourceIds.connection_error) + " " + context.getResources().getString(StringResourceIds.tryAgain);
            } else {
                errMsg = statusMsg + "  " + context.getString(StringResourceIds.checkinternet);
            }
        } else if (error instanceof AuthFailureError) {
            errMsg = statusMsg + "  " + context.getResources().getString(StringResourceIds.networkAuth) + " " + context.getResources().getString(StringResourceIds.tryAgain);
        } else if (error instanceof ServerError) {
            errMsg = statusMsg + "  " + context.getResources().getString(StringResourceIds.serverError) + " " + context.getResources().getString(StringResourceIds.tryAgain);
        } else if (error instanceof NetworkError) {
            errMsg = statusMsg + "  " + context.getResources().getString(StringResourceIds.networkError) + " " + context.getResources().getString(StringResourceIds.tryAgain);
        } else {
            errMsg = statusMsg + "  " + context.getResources().getString(StringResourceIds.error_occured) + " " + context.getResources().getString(StringResourceIds.tryAgain);
        }
        return errMsg;
    }

    /**
     * Saves a Base64-encoded logo image into the app folder of the storage directory.
     *
     * @param base64Image the Base64-encoded image
     * @param fileName    the destination file name
     * @param extension   the file extension (e.g., ".png" or ".jpg")
     * @return the saved file
     * @throws Exception on file I/O errors
     */
    public File saveLogoToFile(String base64Image, String fileName, String extension) throws Exception {
        File storageDir, imageFile = null;

        Bitmap bitmap = base64ToBitmap(base64Image);
        storageDir = getStorageDirectory();
        // Files live in a folder named after the app under getStorageDirectory(). The folder is
        // created on first use, with one more mkdirs attempt if the first reports failure.
        File folder = new File(storageDir.getAbsoluteFile() + "/" + ApiConfig.getAppName());
        if (!folder.exists()) {
            if (!folder.mkdirs()) {
                folder.mkdirs();
            }
        }
        imageFile = new File(storageDir.getAbsoluteFile() + "/" + ApiConfig.getAppName() + "/"
                + fileName);
        // An existing file with the same name is deleted first, so the new image fully replaces
        // it.
        if (imageFile.exists()) {
            imageFile.delete();
        }
        String imagePath = folder.getAbsolutePath() + "/" + fileName;

        FileOutputStream outputStream = new FileOutputStream(imagePath);
        // Only ".jpg", ".jpeg" and ".png", in any case, are written. Any other extension leaves an
        // empty file behind and still returns it. Quality 90 matters only for JPEG, because PNG
        // ignores it. Base64 that does not decode to an image gives a null bitmap, and compress
        // then throws.
        if (extension.equalsIgnoreCase(".jpeg") || extension.equalsIgnoreCase(".jpg")) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
        } else if (extension.equalsIgnoreCase(".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
        }
        outputStream.flush();
        outputStream.close();

        return imageFile;
    }

    /**
     * Fetches the Base64-encoded service logo from the API.
     *
     * @param context     the application context
     * @param serviceId   the service ID sent to the API
     * @param xmlServiceId the name used for the saved file, or "0" to use the service ID
     * @param tag         Volley log tag
     * @throws Exception on network or parsing errors
     */
    public void downloadServiceLogo(final Context context, String serviceId, final String xmlServiceId, final String tag) throws Exception {

        try {
            // The mobile number and PIN are trimmed; serviceId goes in as given.
            String inputString = "<MRREQ><REQTYPE>GSLOGO</REQTYPE><MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD><SID>" + serviceId + "</SID></MRREQ>";

            final String finalString = buildSoapEnvelope(inputString, "GetServiceLogo");

            String url = ApiConfig.getBaseUrl() + "service.asmx";
            Request<String> stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (response != null && !response.isEmpty()) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + jsonObject);
                            JSONObject mrResp = jsonObject.getJSONObject("MRRESP");

                            String stCode = mrResp.getString("STCODE");
                            StatusHandler.setStatusCode(stCode);
                            if (stCode.equals("0")) {
                                String imgStr = mrResp.getJSONObject("STMSG").getString("LOGO");
                                // An xmlServiceId of "0" names the file after serviceId; otherwise
                                // the file is named after xmlServiceId. Either way the name ends
                                // in ".jpg" and the image is re-encoded as JPEG, whatever format
                                // the server sent.
                                if (xmlServiceId.equals("0")) {
                                    saveLogoToFile(imgStr, serviceId + ".jpg", ".jpg");
                                } else {
                                    saveLogoToFile(imgStr, xmlServiceId + ".jpg", ".jpg");
                                }
                            } else {
                                StatusHandler.setStatusMessage(mrResp.getString("STMSG"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.e(tag, "Error: " + error.getMessage());
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    return finalString.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };
            // This uses the same retry policy as the state list request: one resend after a
            // timeout, with the second attempt allowed twice the timeout.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(requestTimeoutMs, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            AppController.getInstance().addToRequestQueue(stringRequest, "ImgDwnld_Req");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes a file into a Base64 string.
     *
     * @param imagePath the absolute path to the file to encode
     * @return the Base64-encoded string, or an empty string on I/O failure
     */
    public String encodeFileToBase64(String imagePath) {
        InputStream inputStream = null;
        byte[] buffer = new byte[8192];
        int bytesRead;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            inputStream = new FileInputStream(imagePath);
            // The file is read in 8 KB chunks until end of file.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
            return Base64.encodeToString(output.toByteArray(), Base64.DEFAULT);
        } catch (IOException ioException) {
            ioException.printStackTrace();
        } catch (SecurityException securityException) {
            securityException.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // An I/O or security failure returns an empty string. An empty file also encodes to that,
        // so callers cannot tell the two apart from the result.
        return "";
    }

    /**
     * Fetches the last recharge and shows it in a dialog, or an alert on failure.
     *
     * @param context the activity context
     */
    public void showLastRecharge(final Context context) {
        try {
            if (isNetworkConnected(context)) {
                // The ten field names go to the request in a fixed order, and the complain button
                // in initViews passes the same list.
                new LastRechargeRequest(context, new LastRechargeListener() {
                    @Override
                    public void onResult(ArrayList<LastRechargeItem> rechargeList) {
                        if (StatusHandler.getStatusCode().equals("0")) {
                            // The context must be an Activity. The dialog shows only when the
                            // request left status "0"; otherwise the stored status message is
                            // shown.
                            FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
                            DialogFragment dialogFragment = new TransactionReportDialog();
                            dialogFragment.setCancelable(false);
                            dialogFragment.show(fragmentManager, "dialog");
                        } else {
                            showAlert(context, StatusHandler.getStatusMessage(), BusModuleDrawables.error);
                        }
                    }
                }, "TRNNO", "SERNAME", "CUSTNO", "AMT", "STATUS", "TRNDATE", "OPRID", "STATUSMSG", "SERID", "SERTYPE").execute("GetLastRecharge");
            } else {
                showAlert(context, getResources().getString(StringResourceIds.checkinternet), BusModuleDrawables.error);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure is rethrown as a RuntimeException with no message or cause; the original
            // is only printed.
            throw new RuntimeException();
        }
    }

    /**
     * Initializes all UI components, toolbar listeners, and menu configuration.
     * Called from {@link #setContentView(int)}.
     */
    protected void initViews() {

        // The labels are read before buildDrawerItems below, which uses them as titles.
        homePageLabel = getResources().getString(StringResourceIds.home_page);
        transactionStatusLabel = getResources().getString(StringResourceIds.trnstatus);
        balanceLabel = getResources().getString(StringResourceIds.balance);
        contactUsLabel = getResources().getString(StringResourceIds.contactus);
        String logoutLabel = getResources().getString(StringResourceIds.btn_logout);
        syncUserLabel = getResources().getString(StringResourceIds.syncuser);
        miniStatementLabel = getResources().getString(StringResourceIds.ministatement);
        String comingSoonLabel = getResources().getString(StringResourceIds.comingsoon);
        notificationLabel = getResources().getString(StringResourceIds.notification_txt);
        complaintLabel = getResources().getString(StringResourceIds.ctc_tequest);
        extraMenuLabel = StatusHandler.getExtraMenuLabel();

        dbHelper = new DatabaseHelper(this);
        ListView listView = findViewById(ViewIds.drawer_list);
        notificationImg = findViewById(ViewIds.notification_img);
        walletImg = findViewById(ViewIds.img_wallet);
        logoutImg = findViewById(ViewIds.logout_img);
        complainImg = findViewById(ViewIds.complain_img);
        toolbar = findViewById(ViewIds.toolbar);
        // drawerLayout must already be set, and setContentView assigns it before calling this
        // method. While locked closed, the drawer cannot be swiped open.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        if (!StatusHandler.getMemberType().isEmpty()) {
            // A non-numeric level throws NumberFormatException, and an empty one keeps the value
            // already in AppConstants.
            AppConstants.currentLevel = Integer.parseInt(StatusHandler.getMemberType());
        }
        if (!StatusHandler.getRtLevel().isEmpty()) {
            AppConstants.levelCount = Integer.parseInt(StatusHandler.getRtLevel());
        }
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        buildDrawerItems();

        // Subclasses hide the toolbar by overriding isDrawerToolbarVisible.
        if (isDrawerToolbarVisible()) {
            toolbar.setVisibility(View.VISIBLE);
        } else {
            toolbar.setVisibility(View.GONE);
        }

        walletImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBalance();
            }
        });


        notificationImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Target screens are opened by implicit actions formed from the package name plus
                // a suffix, so each screen must declare that action.
                notificationIntent = new Intent(getPackageName() + ".NotificationList");
                startActivity(notificationIntent);
                overridePendingTransition(AnimationResources.pull_in_right, AnimationResources.push_out_left);

            }
        });

        logoutImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(BasePage.this);
                builder.setTitle(StringResourceIds.app_name);
                builder.setMessage("Are you sure want to logout?");
                builder.setPositiveButton("yES",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Logging out only starts the login screen; this activity is not
                                // finished.
                                Intent in = new Intent(getPackageName() + ".LoginActivity");
                                startActivity(in);
                                overridePendingTransition(AnimationResources.pull_in_left, AnimationResources.push_out_right);
                            }
                        });
                builder.setNegativeButton("NO",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });

                builder.show();
            }
        });

        complainImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (isNetworkConnected(BasePage.this)) {
                        new LastRechargeRequest(BasePage.this, new LastRechargeListener() {
                            @Override
                            public void onResult(ArrayList<LastRechargeItem> rechargeList) {
                                // On success this opens the LastRecharge screen with backpage set
                                // to "hompage", passed exactly as written.
                                if (StatusHandler.getStatusCode().equals("0")) {
                                    Intent intent = new Intent(getPackageName() + ".LastRecharge");
                                    intent.putExtra("backpage", "hompage");
                                    startActivity(intent);
                                    overridePendingTransition(AnimationResources.pull_in_left, AnimationResources.push_out_right);
                                } else {
                                    showAlert(BasePage.this, StatusHandler.getStatusMessage(), BusModuleDrawables.error);
                                }
                            }
                        }, "TRNNO", "SERNAME", "CUSTNO", "AMT", "STATUS", "TRNDATE", "OPRID", "STATUSMSG", "SERID", "SERTYPE").execute("GetLastRecharge");
                    } else {
                        showAlert(BasePage.this, getResources().getString(StringResourceIds.checkinternet), BusModuleDrawables.error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every layout set through this method is wrapped: the drawer layout is inflated first,
        // and the given layout goes into its activity_content frame. Only this int overload wraps;
        // setContentView(View) does not.
        drawerLayout = (DrawerLayout) getLayoutInflater().inflate(R.layout.basexml, null);

        getLayoutInflater().inflate(R.layout.nav_header, null, false);
        FrameLayout activityContainer = (FrameLayout) drawerLayout.findViewById(ViewIds.activity_content);
        getLayoutInflater().inflate(layoutResID, activityContainer, true);
        // initViews must come after super.setContentView, because its findViewById calls need the
        // drawer attached to the window. It also reads the drawerLayout assigned above.
        super.setContentView(drawerLayout);
        initViews();
        StatusHandler.refreshSession();
    }

    /**
     * Maps this device on the server and stores in the session whether that succeeded.
     *
     * @param context    The context in which the request is made
     * @param session    SessionManage instance
     * @param isRegister flag passed on with the request
     * @param isLogin    true to show the refresh dialog afterwards
     */
    public void registerDevice(final Context context, final SessionManage session, final boolean isLogin, final boolean isRegister) throws Exception {
        // The parameter order is isLogin, then isRegister, which is the reverse of the tags above;
        // positional callers must follow the signature. When offline, no request is sent, the
        // session flag keeps its old value and the refresh dialog never shows.
        dbHelper = new DatabaseHelper(context);
        try {
            if (isNetworkConnected(context)) {
                new TokenRequest(context,
                        new ResultCallback2() {
                            @Override
                            public void onResult(String response) {
                                // Only status code "0" counts as registered. Any other code,
                                // including an empty one, stores false. The code is read from
                                // StatusHandler, not from the response argument.
                                if (StatusHandler.getStatusCode().equalsIgnoreCase("0")) {
                                    session.setDeviceRegistered(true);
                                } else {
                                    session.setDeviceRegistered(false);
                                }
                                if (isLogin) {
                                    showRefreshDialog(context);
                                }
                            }
                        }, session.getDeviceToken()).execute("MapDeviceID", isRegister);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initiates a balance fetch and displays the result in an alert dialog.
     */
    protected void showBalance() {
        try {
            if (isNetworkConnected(BasePage.this)) {
                new BalanceRequest(BasePage.this,
                        new ResultCallback2() {
                            @Override
                            public void onResult(String response) {
                                // When offline, nothing happens and no message is shown. On a
                                // result, the balance from StatusHandler is shown whatever the
                                // status code, and the home screen is then told to refresh its
                                // balance.
                                showAlert(BasePage.this, "Your current balance is  " + StatusHandler.getBalance(), BusModuleDrawables.success);
                                sendBalanceUpdate(BasePage.this);
                            }
                        }, "", 0.0, 0, "", "", "BALANCE", "DISCOUNT", "TRUE")
                        .execute("GetBalance");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a dialog asking the user to refresh the session.
     *
     * @param context the activity context
     */
    public void showRefreshDialog(final Context context) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(context.getResources().getString(StringResourceIds.refresh))
                    .setCancelable(false)
                    .setTitle(ApiConfig.getAppName())
                    .setIcon(BusModuleDrawables.success)
                    .setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    try {
                                        // The context must be an Activity because it is finished
                                        // after HomePage starts. If nothing handles the HomePage
                                        // action, the error alert shows instead and this activity
                                        // stays open.
                                        Intent intent = new Intent(context.getPackageName() + ".HomePage");
                                        context.startActivity(intent);
                                        ((Activity) context).finish();
                                    } catch (ActivityNotFoundException e) {
                                        e.printStackTrace();
                                        dismissProgress();
                                        try {
                                            showAlert(context, context.getResources().getString(StringResourceIds.error_occured), BusModuleDrawables.error);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }
                            });

            AlertDialog alertDialog = builder.create();
            // Any spinner is closed before this dialog appears.
            dismissProgress();
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgress();
            showAlert(context, context.getResources().getString(StringResourceIds.error_occured), BusModuleDrawables.error);
        }
    }

    /**
     * Returns {@code true} if the drawer toolbar should be visible; override to hide it for specific activities.
     */
    protected boolean isDrawerToolbarVisible() {
        // The default shows the toolbar; a subclass returns false to hide it.
        return true;
    }
}
