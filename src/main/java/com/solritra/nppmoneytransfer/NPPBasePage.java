/*
 * Gathers the device location into StatusHandler's latitude, longitude and accuracy strings, asks
 * for camera and storage permissions, and prints a transaction receipt built as HTML. For
 * location, initViews calls requestMissingLocationPermissions, which either requests the
 * permission pair with code 5000 or calls fetchLastLocation. The code 5000 result routes back into
 * fetchLastLocation. When no cached fix exists, a location utility and a permission helper take
 * over and stream updates until one arrives. For receipts, HTML is loaded into an off-screen
 * WebView and sent to the print service once the page finishes loading. The camera capture intent
 * is started once request code 101 is granted.
 */
package com.solritra.nppmoneytransfer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.StatusHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Implements the permission helper's listener so that grants requested in checkLocationPermissions
 * come back through onPermissionsGranted.
 */
public class NPPBasePage extends BasePage implements com.caltenex.permissionmadeeasy.intefaces.PermissionListener {
    /**
     * Request code shared by ActivityCompat.requestPermissions and the permission helper.
     * onRequestPermissionsResult matches it as the literal 5000 case, so the two values must stay
     * equal.
     */
    private int locationRequestCode = 5000;
    /**
     * Set in initViews to fine plus coarse location. fetchLastLocation narrows it to fine location
     * alone before handing off to the helper, which changes the length compared in
     * onPermissionsGranted.
     */
    String[] locationPermissions;

    /**
     * Assigned only in fetchLastLocation's no-cached-fix branch. checkLocationPermissions
     * dereferences it in its else branch, so it must be assigned before that path runs.
     */
    private com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility locationUtility;
    /**
     * Request code passed to startActivityForResult for the capture intent. It is distinct from
     * 101, which is the permission request code.
     */
    int cameraRequestCode = 102;
    private com.caltenex.permissionmadeeasy.helper.PermissionHelper permissionHelper;

    /**
     * If the permissions are missing, builds a location-type helper with a rationale and requests
     * them; the grant arrives in onPermissionsGranted, which calls back here. Once granted, it
     * checks device settings and subscribes to location updates.
     */
    private void checkLocationPermissions(String[] locationPermissions) {
        if (!hasPermissions(NPPBasePage.this, locationPermissions)) {
            com.caltenex.permissionmadeeasy.helper.PermissionHelper.RationaleStep builder = com.caltenex.permissionmadeeasy.helper.PermissionHelper.builder().setActivity(this).setRequestCode(locationRequestCode)
                    .setListener(this).setPermissions(com.caltenex.permissionmadeeasy.enums.PermissionType.LOCATION);
            builder.setRationale("Permissions are required for app to work properly");
            permissionHelper = builder.build();
            permissionHelper.checkAndRequest();
        } else {
            if (locationUtility.permissionIsGranted()) {
                locationUtility.checkDeviceSettings(1);
                locationUtility.getCurrentLocationUpdates(new com.dmgdesignuk.locationutils.easylocationutility.LocationRequestCallback() {
                    @Override
                    public void onLocationResult(final Location location) {
                        // Stores the first fix as strings, then stops updates at once so that only
                        // a single location is taken.
                        StatusHandler.setLatitude(String.valueOf(location.getLatitude()));
                        StatusHandler.setLongitude(String.valueOf(location.getLongitude()));
                        StatusHandler.setAccuracy(String.valueOf(location.getAccuracy()));
                        locationUtility.stopLocationUpdates();
                    }

                    // Failures are ignored and leave the StatusHandler values as they were.
                    // requestMissingLocationPermissions will try again if they are still empty
                    // when it next runs.
                    @Override
                    public void onFailedRequest(String str) {
                    }
                });
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> permissions) {
        // Re-enters checkLocationPermissions only when the granted list is as long as the
        // requested array. For example, with the single fine-location array, a list of size 1
        // passes, while one grant out of a two-element array does not.
        if (locationPermissions.length == permissions.size()) {
            checkLocationPermissions(locationPermissions);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Assigned before the request so that requestMissingLocationPermissions and hasPermissions
        // receive a non-null array.
        locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};

        requestMissingLocationPermissions();
    }

    public void requestMissingLocationPermissions() {
        // Skips all work when all three values already hold text. Any empty one triggers either a
        // permission request, whose result comes back as code 5000, or a direct fetch.
        if (StatusHandler.getLatitude().isEmpty() || StatusHandler.getLongitude().isEmpty() ||
                StatusHandler.getAccuracy().isEmpty()) {
            if (!hasPermissions(NPPBasePage.this, locationPermissions)) {
                ActivityCompat.requestPermissions(this, locationPermissions, locationRequestCode);
            } else {
                fetchLastLocation();
            }
        }
    }

    /**
     * On API 33 and above only the camera grant is checked. Below it, read storage, write storage
     * and camera must all be granted, matching the sets asked for in requestCameraPermissions.
     */
    public Boolean hasCameraPermission() {
        if (Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest
                    .permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        } else if (ContextCompat.checkSelfPermission(
                this, android.Manifest.permission
                        .READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                this, android.Manifest.permission
                        .WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                this, android.Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }


    /**
     * Holds the receipt view while its page loads and is cleared in onPageFinished. The field
     * reference keeps the view reachable until printing has started.
     */
    private WebView webView;


    /**
     * Shows progress, renders the receipt fields into HTML in an off-screen WebView, and prints it
     * when loading finishes. The parameters are inserted into the markup as given, and dmtMID is
     * not placed in the page.
     */
    public void printReceipt(final Context context, String dmtTranId, String trnId, String senderName, String senderMobile, String benificiaryName, String dmtMID, String aC, String amount, String txnDate, String status, String channelMode) {
        showProgress(context);

        WebView receiptView = new WebView(context);
        webView = receiptView;
        receiptView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load any navigation itself rather than handing
                // it to another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Printing waits until here because the adapter created from the view needs the
                // finished page. Progress is dismissed after the job is handed to the print
                // service.
                printWebView(context, view);
                dismissProgress();
                webView = null;
            }
        });

        // Builds the footer stamp in India time. Calendar months start at 0, hence the +1: the 5th
        // day of month index 2 at 14:07:09 renders as 5:3:<year>:14:7:9, with no zero padding.
        Calendar calendar = Calendar.getInstance();
        TimeZone tz = TimeZone.getTimeZone("Asia/Calcutta");
        calendar.setTimeZone(tz);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int mins = calendar.get(Calendar.MINUTE);
        int s = calendar.get(Calendar.SECOND);
        String orderDateTime = StatusHandler.getFirmName() + "<br/> at " + day + ":" + month + ":" + year + ":" + hour + ":" + mins + ":" + s;

        // The page is a logo, a heading, a bordered table of label, colon and value rows, and the
        // footer stamp. The print-media style removes the page margins.
        String html = "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title></title>" + "<style type=\"text/css\" media=\"print\">\n" +
                "        @page {\n" +
                "            size: auto; /* auto is the initial value */\n" +
                "            margin: 0mm; /* this affects the margin in the printer settings */\n" +
                "        }\n" +
                "\n" +
                "        html {\n" +
                "            background-color: #FFFFFF;\n" +
                "            margin: 0px; /* this affects the margin on the html before sending to printer */\n" +
                "        }\n" +
                "    </style>\n" + "    <style type=\"text/css\">\n" +
                "        .auto-style2 {\n" +
                "            text-align: justify;\n" +
                "        }\n" +
                "\n" +
                "        .auto-style4 {\n" +
                "            text-align: right;\n" +
                "            height: 2px;\n" +
                "            margin-top: 0px;\n" +
                "        }\n" +
                "\n" +
                "        tr {\n" +
                "            border-bottom: 1px solid black;\n" +
                "            border-collapse: collapse;\n" +
                "        }\n" +
                "\n" +
                "        \u200b.newStyle1 {\n" +
                "            font-family: Georgia, \"Times New Roman\", Times, serif;\n" +
                "        }\n" +
                "\n" +
                "        .newStyle2 {\n" +
                "            border-collapse: collapse;\n" +
                "        }\n" +
                "    </style>\n" + "</head>\n" + "<body onload=\"gotoHtml()\">\n" + "    <table style=\"width: auto; margin: 0px auto auto auto; border: none; height: 100%;\">\n" + "        <tr style=\"border: none;\">\n" + "            <td class=\"auto-style2\" style=\"text-align:center;\">\n" + "                <img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/icon.png\" style=\"width:100px; height:34px;\" />\n" + "            </td>\n" + "        </tr>\n" + "        <tr style=\"border: none;\">\n" + "            <td class=\"auto-style2\" style=\"text-align:center;\">\n" + "                <h5 class=\"auto-style4\" style=\"text-align:center;\"></h5>\n" + "                <div style=\"height: 15px; width:100%;\">\n" + "                    <h4 class=\"auto-style4\" style=\"text-align:center;\">\n" + "                        <b><font color=\"blue\"><i>PAYMENT RECEIPT</i> </font></b>\n" + "                    </h4>\n" + "                </div>\n" + "            </td>\n" + "        </tr>\n" + "        <tr>\n" + "            <td>\n" + "                <table style=\"width: 250px; padding: 3px 3px 3px 3px; border-top: none; border: 1px solid black; margin-bottom: auto; border-radius: 10px 10px; align:center;\">\n" + "                   <tr style=\"border: 0px;\">\n" + "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Trn ID</td>\n" + "                        <td class=\"auto-style2\">:</td>\n" + "                        <td id=\"txtTxDate\" style=\"font-size: 14px;\">" + trnId + "</td>\n" + "                    </tr>\n" + "                    <tr style=\"border: none;padding:0px;\">\n" + "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Sender Name</td>\n" + "                        <td class=\"auto-style2\">:</td>\n" + "                        <td id=\"txtSN\" style=\"font-size: 14px;\">" + senderName + "</td>\n" + "                    </tr>\n" + "                    <tr style=\"border: 0px;\">\n" + "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Sender Mobile</td>\n" + "                        <td class=\"auto-style2\">:</td>\n" + "                        <td id=\"txtCustMob\" style=\"font-size: 14px;\">" + senderMobile + "</td>\n" + "                    </tr>\n" + "                    <tr style=\"border: 0px;\">\n" + "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Beneficiary Name</td>\n" + "                        <td class=\"auto-style2\">:</td>\n" + "                        <td id=\"txtStatus\" style=\"font-size: 14px;\">" + benificiaryName + "</td>\n" + "                    </tr>\n" + "                    </tr>\n" + "                       <tr style=\"border: 0px;\">\n" + "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Account</td>\n" + "                        <td class=\"auto-style2\">:</td>\n" + "                        <td id=\"txtAmt\" style=\"font-size: 14px;\">" + aC + "</td>\n" + "                    </tr>\n" + "                    </tr>\n" + "                       <tr style=\"border: 0px;\">\n" + "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Amount</td>\n" + "                        <td class=\"auto-style2\">:</td>\n" + "                        <td id=\"txtAmt\" style=\"font-size: 14px;\">" + amount + "</td>\n" + "                    </tr>\n" + "                    </tr>\n" + "                       <tr style=\"border: 0px;\">\n" + "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Transaction Date</td>\n" + "                        <td class=\"auto-style2\">:</td>\n" + "                        <td id=\"txtAmt\" style=\"font-size: 14px;\">" + txnDate + "</td>\n" + "                    </tr>\n" + "                    <tr style=\"border: none;padding:0px;\">\n" + "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Bank Ref No</td>\n" + "                        <td class=\"auto-style2\">:</td>\n" + "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 14px;\">" + dmtTranId + "</td>\n" + "                    </tr>\n" + "                    <tr style=\"border: none;padding:0px;\">\n" + "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Status</td>\n" + "                        <td class=\"auto-style2\">:</td>\n" + "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 14px;\">" + status + "</td>\n" + "                    </tr>\n" + "                   <tr style=\"border: none;padding:0px;\">\n" + "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Transaction Mode</td>\n" + "                        <td class=\"auto-style2\">:</td>\n" + "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 14px;\">" + channelMode + "</td>\n" + "                    </tr>\n" +
                "                </table>\n" + "            </td>\n" + "        </tr>\n" + "        <tr>\n" +
                "            <td style=\"text-align: center\" id=\"txtFooter\">\n" +
                "                <font name=\"Times new Roman\"> <span class=\"newStyle1\">" + orderDateTime + "</span> </font>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "    </table>\n" + "</body>\n" + "</html>";
        // Loading is asynchronous; the print runs later from onPageFinished, not when this call
        // returns.
        receiptView.loadDataWithBaseURL(null, html, "text/HTML", "UTF-8", null);

    }

    // Method to print web view contents using the system print manager
    private void printWebView(Context context, WebView webView) {
        // The print service is fetched only on API 19 and above, and the adapter is created from
        // the view only on API 21 and above. The print call is guarded by the same API 19 check as
        // the service lookup.
        PrintManager printManager;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        } else {
            printManager = null;
        }
        // Name shown for the job in the system print queue.
        String jobName = "Document";

        PrintDocumentAdapter printAdapter;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            printAdapter = webView.createPrintDocumentAdapter(jobName);
        } else {
            printAdapter = null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            PrintAttributes.Builder builder = new PrintAttributes.Builder();
            printManager.print(jobName, printAdapter, builder.build());
        }
    }

    @SuppressLint("MissingPermission")
    void fetchLastLocation() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat
                .checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {

            @SuppressLint("WrongConstant") LocationManager locationManager = (LocationManager)
                    getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_MEDIUM);
            criteria.setCostAllowed(false);
            String bestProvider = locationManager.getBestProvider(criteria, false);
            Location lastLocation = locationManager.getLastKnownLocation(bestProvider);

            // A cached fix is written straight into StatusHandler. With none, the code creates
            // locationUtility, narrows the permission array to fine location and moves to live
            // updates; the utility must exist before checkLocationPermissions reads it.
            if (lastLocation != null) {
                StatusHandler.setLongitude("" + lastLocation.getLongitude());
                StatusHandler.setLatitude("" + lastLocation.getLatitude());
                StatusHandler.setAccuracy("" + lastLocation.getAccuracy());
            } else {
                locationUtility = new com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility(this);
                locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                checkLocationPermissions(locationPermissions);
            }
        }
    }

    /**
     * Starts the system capture intent; the result is delivered to onActivityResult with code 102.
     */
    public void launchCamera() {

        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                System.currentTimeMillis() + ".jpg");
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(i, cameraRequestCode);
    }

    @SuppressLint("NewApi")
    public void requestCameraPermissions() {
        if (Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 101);
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 101);
        }
    }

    /**
     * Shows a non-cancellable error dialog titled with the app name. The button closure adds no
     * action of its own.
     */
    public void showErrorDialog(final Context activity, String strMsg) {
        new com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog(activity).setTitle(ApiConfig.getAppName()).setMessage(strMsg).setColoredCircle(R.color.dialogErrorBackgroundColor).setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white).setCancelable(false).setButtonText(activity.getString(R.string.dialog_ok_button)).setButtonBackgroundColor(R.color.dialogErrorBackgroundColor).setButtonText(activity.getString(R.string.dialog_ok_button)).setErrorButtonClick(new com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure() {
            @Override
            public void exec() {

            }
        }).show();
    }

    /**
     * Success counterpart of showErrorDialog, also non-cancellable and titled with the app name,
     * with an empty positive-button closure.
     */
    public void showSuccessDialog(final Context activity, String strMsg) {
        new com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog(activity).setTitle(ApiConfig.getAppName()).setMessage(strMsg).setColoredCircle(R.color.dialogSuccessBackgroundColor).setDialogIconAndColor(R.drawable.ic_success, R.color.white).setCancelable(false).setPositiveButtonText(activity.getString(R.string.dialog_ok_button)).setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor).setPositiveButtonTextColor(R.color.white).setPositiveButtonClick(new com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure() {
            @Override
            public void exec() {

            }
        }).show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the result to the parent first, then handles the camera code 101 and the location
        // code 5000; other codes fall through untouched.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 101: {
                if (grantResults.length > 0) {
                    // Index 0 is the camera on API 33 and above, where only one permission was
                    // requested.
                    boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean readStorage = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (Build.VERSION.SDK_INT
                            >= Build.VERSION_CODES.TIRAMISU) {
                        if (cameraAccepted) {
                            //launch camera
                            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                                    System.currentTimeMillis() + ".jpg");
                            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(i, cameraRequestCode);
                        } else {
                            // The same storage message is shown on denial in both API branches.
                            Toast.makeText(this, "Please Enable Storage Permissions",
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {

                        // Below API 33 three results arrive in the order requested, so index 1 is
                        // write storage and index 2 replaces the camera flag.
                        boolean writeStorage = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                        cameraAccepted = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                        if (cameraAccepted && readStorage && writeStorage) {

                            //launch camera
                            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                                    System.currentTimeMillis() + ".jpg");
                            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(i, cameraRequestCode);
                        } else {
                            Toast.makeText(this, "Please Enable Storage Permissions",
                                    Toast.LENGTH_LONG).show();
                        }

                    }
                }
            }
            break;
            case 5000:
                // Runs on both grant and denial. fetchLastLocation re-checks the two grants itself
                // and does nothing if either is missing.
                fetchLastLocation();
                break;
        }
    }
}
