/*
 * Home screen activity that hosts four bottom-tab fragments and starts several payment and
 * biometric flows. Each flow begins with a SOAP request, and the JSON reply is cut out of the raw
 * response text. Hosted views call back through onProgress, onFinish, refresh, onHomeRequested and
 * onServiceResponse, and onProgress picks the access-key launch, the UPI KYC status check or the
 * micro-ATM launch from its id. External apps report back through onActivityResult by request
 * code: 112 posts the micro-ATM outcome to the server, and 1001, 1002 and 1003 continue the
 * capture chain that ends in biometricSheet.startKyc. The fields clientRefId, requestParams and
 * biometricSheet carry state from a launch to its later result, so the launching method must run
 * before the matching result arrives.
 */
package com.beldetor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentTransaction;

import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.MemberListTask;
import com.norvalia.AsyncLib.NewsListTask;
import com.norvalia.AsyncLib.ServiceListTask;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.MemberBean;
import com.norvalia.BeansLib.OperatorItem;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.InterfaceLib.MemberListCallback;
import com.norvalia.InterfaceLib.NavigationCallback;
import com.norvalia.InterfaceLib.NewsCallback;
import com.norvalia.InterfaceLib.ResponseCallback;
import com.norvalia.InterfaceLib.ServiceListCallback;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.nornenix.NPHomePage;
import com.solritra.nppmoneytransfer.utils.XmlParser;
import com.beldetor.Fragment.ComplaintFragment;
import com.beldetor.Fragment.HomeFragment;
import com.beldetor.Fragment.ProfileFragment;
import com.beldetor.Fragment.ReportFragment;
import com.beldetor.Interfaces.ProgressListener;
import com.beldetor.adapter.RefreshCallback;
import com.beldetor.upiCollectDialog.AppInstallChecker;
import com.beldetor.upiCollectDialog.UpiCollectSheet;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.caltenex.permissionmadeeasy.enums.PermissionType;
import com.caltenex.permissionmadeeasy.helper.PermissionHelper;
import com.caltenex.permissionmadeeasy.intefaces.PermissionListener;
import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility;
import com.dmgdesignuk.locationutils.easylocationutility.LocationRequestCallback;

import in.co.eko.ekopay.EkoPayActivity;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;

public class HomePage extends BaseActivity implements NavigationCallback, ResponseCallback, ProgressListener,
        PermissionListener, RefreshCallback {
    /**
     * Static, so balanceReceiver and other code reach the news ticker view; onCreate assigns it,
     * and it holds the view of whichever HomePage instance was created most recently.
     */
    static TextView footerText;
    /**
     * Assigned 81.0 in onCreate and passed unchanged to checkAppVersion.
     */
    static double defaultRate;
    /**
     * "1" makes a back press show the exit dialog. onHomeRequested sets "0" so that exactly one
     * back press skips the dialog, and onBackPressed always sets it back to "1".
     */
    String exitDialogEnabled = "1";
    private BottomNavigationView bottomNavigation;
    /**
     * Filled from the access-key reply in startNovityPayment and passed on as intent extras.
     */
    String sessionId, accessToken, accessKey;
    /**
     * Stays null until onProgress(1) reads the colour resource; startNovityPayment refuses to
     * launch while it is still null.
     */
    Integer statusBarColor;
    /**
     * Request code for the AEPS activity started in onFinish; onActivityResult matches it for both
     * successful and cancelled results.
     */
    int ekoRequestCode = 10923;
    /**
     * Filled by fetchLastKnownLocation with one entry or by onProgress with two;
     * onPermissionsGranted compares its length with the number of granted permissions.
     */
    String[] permissions;
    /**
     * Created only on the no-fix path of fetchLastKnownLocation; the granted branch of
     * requestLocationPermissions calls methods on it.
     */
    private EasyLocationUtility locationHelper;
    private PermissionHelper permissionHelper;
    /**
     * Set by launchMicroAtm before the micro-ATM app starts and read by updateTransactionStatus
     * when result 112 comes back. Until then both are empty strings, which escapeXml returns
     * unchanged.
     */
    String clientRefId = "", requestParams = "";
    /**
     * The sheet currently in use, or null. showBiometricSheet replaces it, and status 5 and
     * onProgress(642) clear it. The handlers for results 1001, 1002, 1003 and 121 call methods on
     * it, so those results expect a sheet to still be open.
     */
    UpiCollectSheet biometricSheet = null;


    /**
     * onCreate registers this receiver under "home_bal_update". Every broadcast recreates the home
     * fragment, and the ticker text changes only when the intent carries isNews set to true.
     */
    public BroadcastReceiver balanceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isNews = intent.getBooleanExtra("isNews", false);
            if (isNews) {
                String news = intent.getStringExtra("news");
                footerText.setText(news);
                footerText.setVisibility(View.VISIBLE);
            }
            // This runs from a broadcast that may arrive after state is saved, which is why
            // showHomeFragment commits with state loss allowed instead of throwing.
            showHomeFragment();
        }
    };


    /**
     * Shows a cancellable, untitled dialog with a fixed remote image and a close icon that
     * dismisses it.
     */
    private void showAdPopup() {
        Dialog dialog = new Dialog(HomePage.this, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.advetiseent_layout);
        dialog.setCancelable(true);
        ImageView cancelimage = dialog.findViewById(R.id.ivcancel);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.ivpopupimage);
        String adImage = "https://www.rechargeportal.example/Admin/Images/Front/slider/1/PopUpImg.png";
        cancelimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // When the URL fails the validity check, the dialog is never shown.
        if (!URLUtil.isValidUrl(adImage)) {
            dialog.dismiss();
        } else {
            // Picasso loads the image asynchronously, so the dialog appears at once with the
            // placeholder. The same drawable is used for load errors, so a failed download still
            // shows an image.
            RequestCreator requestCreator = Picasso.get().load(adImage);
            requestCreator.placeholder(R.drawable.imagenotavailable);
            requestCreator.error(R.drawable.imagenotavailable);
            requestCreator.into(imageView);
            dialog.show();
        }
    }

    /**
     * Runs from onProgress(1) after location and statusBarColor are in place. When the device is
     * offline it does nothing and shows no alert. When the reply's STCODE is 0, it launches
     * NPHomePage for a result, passing the session values and the location stored in
     * StatusHandler.
     */
    private void startNovityPayment() {
        try {
            if (BasePage.isNetworkConnected(HomePage.this)) {
                BasePage.showProgress(HomePage.this);

                String DID = StatusHandler.getDeviceId();
                // Each "--" is replaced, scanning left to right without overlap, so "ab--cd"
                // becomes "ab-cd" and "a---b" becomes "a--b".
                DID = DID.replace("--", "-");
                String MRREQ = "<MRREQ><REQTYPE>NWGAK</REQTYPE><MOBILENO>" + StatusHandler.getMobileNo() + "</MOBILENO><SMSPWD>" + StatusHandler.getSmsPwd() + "</SMSPWD><DID>" + DID + "</DID></MRREQ>";

                // The request XML is wrapped in a SOAP envelope for the named operation and posted
                // as raw bytes with the SOAP 1.2 content type.
                String envelope = BasePage.buildSoapEnvelope(MRREQ, "NWLA_GetAccessKey");
                ANRequest.PostRequestBuilder loginObj = AndroidNetworking.post(ApiConfig.getBaseUrl() + "OtherService.asmx");
                loginObj.setContentType("application/soap+xml");
                loginObj.addByteBody(envelope.getBytes());
                // The tag groups the request so AndroidNetworking can cancel it by tag.
                loginObj.setTag("NWLA_GetAccessKey");
                loginObj.setPriority(Priority.HIGH);
                loginObj.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {

                        // A nonzero code means the server answered with an HTTP error, so code,
                        // body and detail are logged. Code 0 means no response arrived, so only
                        // the detail exists.
                        if (anError.getErrorCode() != 0) {
                            // received error from server: code, body and detail
                            Log.d("PayUMoneySDK Sample", "onError errorCode : " + anError.getErrorCode());
                            Log.d("PayUMoneySDK Sample", "onError errorBody : " + anError.getErrorBody());
                            Log.d("PayUMoneySDK Sample", "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            Log.d("PayUMoneySDK Sample", "onError errorDetail : " + anError.getErrorDetail());
                        }
                        BasePage.dismissProgress();
                        BasePage.showAlert(HomePage.this, getResources().getString(R.string.common_error), R.drawable.error);
                    }

                    @Override
                    public void onResponse(String resultString) {
                        // The progress indicator is hidden before parsing. The later calls to
                        // dismissProgress in this callback hide nothing new.
                        BasePage.dismissProgress();

                        // An empty reply produces neither an alert nor a launch.
                        if (!resultString.isEmpty()) {
                            try {
                                BasePage.dismissProgress();
                                // The JSON is taken from the first "{" to the last "}", so a body
                                // like "<x>{\"MRRESP\":{...}}</x>" yields the inner object. With
                                // no "{", indexOf returns -1, substring throws, and the catch
                                // shows the common error.
                                String result = resultString.substring(resultString.indexOf("{"),
                                        resultString.lastIndexOf("}") + 1);
                                JSONObject obj = new JSONObject(result);
                                JSONObject objMRResp = obj.getJSONObject("MRRESP");

                                // STCODE is read as an int and compared as text. Only 0 continues;
                                // any other code shows STMSG as an error.
                                String stCode = String.valueOf(objMRResp.getInt("STCODE"));

                                if (!stCode.equalsIgnoreCase("0")) {
                                    BasePage.showAlert(HomePage.this, objMRResp.getString("STMSG"), R.drawable.error);
                                } else {
                                    objMRResp.getString("STMSG");

                                    sessionId = objMRResp.getString("SESSIONID");
                                    accessKey = objMRResp.getString("ACCESSKEY");
                                    accessToken = objMRResp.getString("ACCESSTO");

                                    // statusBarColor is set by onProgress(1) just before this flow
                                    // starts; if it is still null, the launch is stopped here.
                                    if (sessionId == null || accessKey == null || accessToken == null || statusBarColor == null) {
                                        BasePage.showAlert(HomePage.this, "Empty Response", R.drawable.error);
                                        return;
                                    }

                                    // The extras carry the session values, the app name, the
                                    // stored coordinates and a fixed colour to the started screen.
                                    Intent intent = new Intent(HomePage.this, NPHomePage.class);
                                    intent.putExtra("sesionkey", sessionId);
                                    intent.putExtra("app_name", getResources().getString(R.string.app_name));
                                    intent.putExtra("accesskey", accessKey);

                                    intent.putExtra("Latitude", StatusHandler.getLatitude());
                                    intent.putExtra("Longitude", StatusHandler.getLongitude());
                                    intent.putExtra("Accuracy", StatusHandler.getAccuracy());
                                    intent.putExtra("URL", "https://api.novitypay.com/NPWAPI/");
                                    intent.putExtra("Colour", "#ef6534");
                                    startActivityForResult(intent, AppConstants.novityRequestCode);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                BasePage.showAlert(HomePage.this, getResources().getString(R.string.common_error), R.drawable.error);
                            }
                        }
                    }

                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onProgress(642) after the sheet is cleared, and again from the sheet's onSuccess
     * callback. For codes 0 and 1 it switches an open sheet to the new page instead of stacking a
     * second one. Like the other requests, it does nothing while offline.
     */
    private void checkUpiKycStatus() {
        try {
            if (BasePage.isNetworkConnected(HomePage.this)) {
                BasePage.showProgress(HomePage.this);

                String MRREQ = "<MRREQ>" +
                        "<REQTYPE>NPPUAKS</REQTYPE>" +
                        "<MOBILENO>" + StatusHandler.getMobileNo() + "</MOBILENO>" +
                        "<SMSPWD>" + StatusHandler.getSmsPwd() + "</SMSPWD>" +
                        "</MRREQ>";

                String envelope = BasePage.buildSoapEnvelope(MRREQ, "NPP_UPIATMKYCStatus");
                ANRequest.PostRequestBuilder loginObj = AndroidNetworking.post(ApiConfig.getBaseUrl() + "AppService.asmx");
                loginObj.setContentType("application/soap+xml");
                loginObj.addByteBody(envelope.getBytes());
                loginObj.setTag("NPP_UPIATMKYCStatus");
                loginObj.setPriority(Priority.HIGH);
                loginObj.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {

                        if (anError.getErrorCode() != 0) {
                            // received error from server: code, body and detail
                            Log.d("PayUMoneySDK Sample", "onError errorCode : " + anError.getErrorCode());
                            Log.d("PayUMoneySDK Sample", "onError errorBody : " + anError.getErrorBody());
                            Log.d("PayUMoneySDK Sample", "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            Log.d("PayUMoneySDK Sample", "onError errorDetail : " + anError.getErrorDetail());
                        }
                        BasePage.dismissProgress();
                        BasePage.showAlert(HomePage.this, getResources().getString(R.string.common_error), R.drawable.error);
                    }

                    @Override
                    public void onResponse(String resultString) {
                        BasePage.dismissProgress();

                        Log.d("PayUMoneySDK Sample", resultString);
                        if (!resultString.isEmpty()) {
                            try {
                                BasePage.dismissProgress();
                                String result = resultString.substring(resultString.indexOf("{"), resultString.lastIndexOf("}") + 1);
                                JSONObject obj = new JSONObject(result);
                                Log.d("PayUMoneySDK Sample", obj + "");
                                JSONObject objMRResp = obj.getJSONObject("MRRESP");

                                int statusCode = objMRResp.getInt("STCODE");

                                // Code 0 opens the KYC page. optString returns "" for a missing
                                // key, and the sheet's onMessage handler rejects empty values
                                // before any fingerprint capture starts.
                                if (statusCode == 0) {
                                    JSONObject objSTMSG = objMRResp.getJSONObject("STMSG");
                                    String pendingAmount = objSTMSG.optString("PIDWADH");
                                    String pendingRef = objSTMSG.optString("REFKEY");
                                    if (biometricSheet != null) {
                                        biometricSheet.setTxnDetails(pendingAmount, pendingRef);
                                        biometricSheet.switchSheet(UpiCollectSheet.SheetType.KYC);
                                    } else {
                                        // showBiometricSheet assigns biometricSheet before it
                                        // returns, so the next line sees a non-null sheet.
                                        showBiometricSheet(UpiCollectSheet.SheetType.KYC);
                                        biometricSheet.setTxnDetails(pendingAmount, pendingRef);
                                    }
                                } else if (statusCode == 1) {
                                    if (biometricSheet != null) {
                                        biometricSheet.switchSheet(UpiCollectSheet.SheetType.INPUT);
                                    } else {
                                        showBiometricSheet(UpiCollectSheet.SheetType.INPUT);
                                    }
                                } else if (statusCode == 4) {
                                    // Code 4 always builds a fresh ONBOARD sheet.
                                    showBiometricSheet(UpiCollectSheet.SheetType.ONBOARD);
                                } else if (statusCode == 5) {
                                    // Code 5 shows a success alert; closing it dismisses the sheet
                                    // and clears the field, so later capture results find no
                                    // sheet.
                                    BasePage.showAlertWithCallback(HomePage.this, objMRResp.getString("STMSG"), R.drawable.success, () -> {
                                        if (biometricSheet != null) {
                                            biometricSheet.dismiss();
                                            biometricSheet = null;
                                        }
                                    });
                                } else {
                                    BasePage.showAlert(HomePage.this, objMRResp.getString("STMSG"), R.drawable.error);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                BasePage.showAlert(HomePage.this, getResources().getString(R.string.common_error), R.drawable.error);
                            }
                        }
                    }

                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a PidOptions XML string from the Opts element, which has empty count and type
     * attributes, pidVer 2.0, a 10000 ms timeout and the computed wadh, followed by a CustOpts
     * block. The result has the shape <PidOptions ver="1.0" env="P"><Opts
     * .../><CustOpts>...</CustOpts></PidOptions>.
     */
    private String buildPidOptions(String txnId, String purpose, String wadh, String finger) {
        // Build Opts
        StringBuilder opts = new StringBuilder();
        opts.append("<Opts");
        opts.append(" fCount=\"\"");
        opts.append(" fType=\"\"");
        opts.append(" iCount=\"\"");
        opts.append(" iType=\"\"");
        opts.append(" pCount=\"\"");
        opts.append(" pType=\"\"");
        opts.append(" format=\"\"");
        opts.append(" pidVer=\"2.0\"");
        opts.append(" timeout=\"10000\"");
        opts.append(" otp=\"\"");
        // computeWadh yields a 44-character Base64 value, because a 32-byte SHA-256 digest fills
        // eleven 4-character groups, the last one padded.
        opts.append(" wadh=\"").append(computeWadh()).append("\"");
        opts.append(" posh=\"\"");
        opts.append(" />");

        // Build Custom Options (CustOpts)
        StringBuilder custOpts = new StringBuilder();
        custOpts.append("<CustOpts>");
        // The txnId parameter holds the current time in milliseconds, so every call produces a
        // different value.
        custOpts.append("<Param")
                .append(" name=\"txnId\"")
                .append(" value=\"").append(System.currentTimeMillis()).append("\"")
                .append("/>");
        custOpts.append("<Param")
                .append(" name=\"purpose\"")
                .append(" value=\"auth\"")
                .append("/>");
        custOpts.append("<Param")
                .append(" name=\"language\"")
                .append(" value=\"en\"")
                .append("/>");
        custOpts.append("</CustOpts>");

        // Build PidOptions
        StringBuilder pidOptions = new StringBuilder();
        // PidOptions is the root element, with Opts placed before CustOpts inside it.
        pidOptions.append("<PidOptions")
                .append(" ver=\"1.0\"")
                .append(" env=\"P\"")
                .append(">")
                .append(opts)
                .append(custOpts)
                .append("</PidOptions>");

        return pidOptions.toString();
    }

    /**
     * Requests the micro-ATM parameters and, when the reply's STCODE is 0, launches the installed
     * micro-ATM app with them for result 112. If the app is missing, it offers the store listing
     * instead. Unlike the other requests, an offline device gets an alert here.
     */
    private void launchMicroAtm() {
        try {
            // Devices below API level 23 (M) are turned away before any request is made.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                BasePage.showAlert(HomePage.this, "Minimum Android Version 7  is required for use this service", R.drawable.error);
                return;
            }

            if (BasePage.isNetworkConnected(HomePage.this)) {
                BasePage.showProgress(HomePage.this);
            } else {
                BasePage.showAlert(HomePage.this, Objects.requireNonNull(getResources().getString(R.string.checkinternet)), R.drawable.error);
                return;
            }

            // trim() strips stray spaces from the stored credentials. A null value would throw
            // here, and the outer catch only logs it.
            String MRREQ = "<MRREQ><REQTYPE>MGAEP</REQTYPE><MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD><TYPE>1</TYPE></MRREQ>";
            String envelope = BasePage.buildSoapEnvelope(MRREQ, "MGAEPSParameter");

            ANRequest.PostRequestBuilder request = AndroidNetworking.post("https://www.rechargeportal.example/mRechargeWSA/OtherService.asmx");
            request.setContentType("application/soap+xml");
            request.addByteBody(envelope.getBytes());
            request.setTag("MGAEPSParameter");
            request.setPriority(Priority.HIGH);

            request.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError anError) {
                    BasePage.dismissProgress();
                    BasePage.showAlert(HomePage.this, getResources().getString(R.string.common_error), R.drawable.error);
                }

                @Override
                public void onResponse(String resultString) {
                    BasePage.dismissProgress();

                    if (!resultString.isEmpty()) {
                        try {
                            BasePage.dismissProgress();
                            String result = resultString.substring(resultString.indexOf("{"), resultString.lastIndexOf("}") + 1);
                            JSONObject obj = new JSONObject(result);
                            JSONObject objMRResp = obj.getJSONObject("MRRESP");

                            String stCode = String.valueOf(objMRResp.getInt("STCODE"));
                            if (stCode.equalsIgnoreCase("0")) {
                                JSONObject objSTMSG = objMRResp.getJSONObject("STMSG");

                                BasePage.dismissProgress();
                                // Installation is checked again after the reply, because the app
                                // may have been removed while the request was running.
                                if (isPackageInstalled("org.egram.microatm", getPackageManager())) {
                                    Intent microAtmIntent = new Intent();
                                    microAtmIntent.setComponent(new ComponentName("org.egram.microatm", "org.egram.microatm.BluetoothMacSearchActivity"));

                                    microAtmIntent.putExtra("saltkey", objSTMSG.getString("SAK"));
                                    microAtmIntent.putExtra("secretkey", objSTMSG.getString("SK"));
                                    microAtmIntent.putExtra("bcid", objSTMSG.getString("BCID"));
                                    microAtmIntent.putExtra("userid", StatusHandler.getUserName());
                                    microAtmIntent.putExtra("bcemailid", objSTMSG.getString("BCEMAIL"));
                                    microAtmIntent.putExtra("phone1", objSTMSG.getString("PH"));
                                    microAtmIntent.putExtra("clientrefid", objSTMSG.getString("CREFID"));
                                    // The vendor and udf extras are sent as empty strings.
                                    microAtmIntent.putExtra("vendorid", "");
                                    microAtmIntent.putExtra("udf1", "");
                                    microAtmIntent.putExtra("udf2", "");
                                    microAtmIntent.putExtra("udf3", "");
                                    microAtmIntent.putExtra("udf4", "");

                                    // Kept for the REFNO element that updateTransactionStatus
                                    // sends when the result returns.
                                    clientRefId = objSTMSG.getString("CREFID");

                                    // Every extra on the launch intent is copied into a JSON
                                    // object, for example {"userid":"...","vendorid":"",...}. That
                                    // snapshot becomes REQPARA in the later status update.
                                    Bundle bundle = microAtmIntent.getExtras();
                                    JSONObject jObj = new JSONObject();
                                    for (String key : bundle.keySet()) {
                                        try {
                                            jObj.put(key, bundle.get(key));
                                        } catch (Exception e) {
                                            // A single key that fails to copy raises an alert but
                                            // does not stop the loop, so the other keys are still
                                            // recorded.
                                            BasePage.showAlert(HomePage.this, "Data Passing Error", R.drawable.error);
                                            e.printStackTrace();
                                        }
                                    }
                                    requestParams = jObj.toString();

                                    // Request code 112 routes the result to
                                    // updateTransactionStatus in onActivityResult.
                                    startActivityForResult(microAtmIntent, 112);
                                } else {
                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(HomePage.this);
                                    alertDialog.setTitle("Get Service");
                                    alertDialog.setMessage("MicroATM Service not installed. Click OK to download .");
                                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                // Opens the store listing; if no app can handle the
                                                // link, the exception is only logged.
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=org.egram.microatm")));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    alertDialog.show();
                                }
                            } else {
                                BasePage.showAlert(HomePage.this, objMRResp.getString("STMSG"), R.drawable.error);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.dismissProgress();
                            BasePage.showAlert(HomePage.this, getResources().getString(R.string.common_error), R.drawable.error);
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an eight-digit string between 10000000 and 99999999: nextInt(90000000) gives 0 to
     * 89999999, and adding 10000000 shifts that range. For example, a draw of 0 gives "10000000".
     */
    public static String generateRandomNumber() {
        Random random = new Random(System.nanoTime());
        return Integer.toString(random.nextInt(90000000) + 10000000);
    }

    /**
     * WADH = Base64(SHA-256(value))
     */
    private String computeWadh() {
        // The input is fixed, so every call returns the same digest.
        String wadhInput = "2.5PYNNN";
        return sha256Base64(wadhInput);
    }

    /**
     * NO_WRAP keeps the Base64 output on one line so it fits inside an XML attribute. Any
     * exception is logged and the method returns null.
     */
    private String sha256Base64(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("sha256");
            byte[] hash = digest.digest(input.getBytes());
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void fetchLastKnownLocation() {
        // Reads nothing unless both fine and coarse location are granted; otherwise the method
        // returns without any action.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // We can call OS for the last known location
            // (NOTE: This can return null in rare cases, for example
            // if location access is turned OFF in phone settings)
            LocationManager mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            // Coarse accuracy with no cost-incurring providers. Passing false to getBestProvider
            // lets it choose a provider even if that provider is disabled.
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setCostAllowed(false);
            @SuppressLint("MissingPermission") Location location = mLocationManager.getLastKnownLocation(mLocationManager.getBestProvider(criteria, false));

            if (location != null) {
                // Values are stored as text, so a longitude of 12.5 is stored as "12.5". All three
                // fields are written together, which the empty check in onProgress(1) relies on.
                StatusHandler.setLongitude(location.getLongitude() + "");
                StatusHandler.setLatitude(location.getLatitude() + "");
                StatusHandler.setAccuracy(location.getAccuracy() + "");
            } else {
                // With no cached fix, a location helper is created and only fine location is
                // requested. When hasPermissions agrees it is already held, this goes on to live
                // updates.
                locationHelper = new EasyLocationUtility(this);
                permissions = new String[1];
                permissions[0] = Manifest.permission.ACCESS_FINE_LOCATION;
                requestLocationPermissions(permissions);
            }
        }
    }

    /**
     * Escapes the five XML special characters for use in element text, so "Tom's <b>" becomes
     * "Tom&apos;s &lt;b&gt;". A null input returns null.
     */
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        // Capacity starts at the input length and grows whenever an entity adds extra characters.
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Flag 0 asks for no extra package details. A package that is not installed throws
     * NameNotFoundException, which becomes false.
     */
    private static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Each tab swaps a new fragment instance into R.id.container, so a tab does not keep its
     * earlier state when shown again.
     */
    private void showSupportFragment() {
        ComplaintFragment fragment = new ComplaintFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }

    /**
     * Unlike the other tabs, this commit allows state loss because balanceReceiver also calls it,
     * possibly after state has been saved.
     */
    private void showHomeFragment() {
        HomeFragment fragment = new HomeFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.commitAllowingStateLoss();
    }

    private void showProfileFragment() {
        ProfileFragment fragment = new ProfileFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }

    private void showReportsFragment() {
        ReportFragment fragment = new ReportFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }

    /**
     * Handles a successful face capture (request 1003). It reads the "response" extra, parses its
     * error code and info, and on code "0" passes the whole XML, Base64-encoded as UTF-8, to
     * biometricSheet.startKyc. When the result has no extras, nothing happens.
     */
    private void handleFaceCaptureResult(Intent result) {
        Bundle extras = result.getExtras();

        if (extras != null) {
            String xmlData = extras.getString("response", "");

            if (xmlData.isEmpty()) {
                BasePage.showAlert(HomePage.this, "Empty data capture , please try again", R.drawable.error);
                return;
            }

            // Parse the PID XML into its error code and error info
            Pair parsedResult = XmlParser.parse(xmlData);

            if (parsedResult != null) {
                String errCode = (String) parsedResult.first;
                String errInfo = (String) parsedResult.second;

                // The literal-first equals also treats a null code as a failure; any other code,
                // such as "1", shows errInfo.
                if (!"0".equals(errCode)) {
                    BasePage.showAlert(HomePage.this, errInfo, R.drawable.error);
                } else {
                    String requestData = "";
                    try {
                        // Java always supports UTF-8, so the catch leaves requestData empty only
                        // in theory.
                        requestData = Base64.encodeToString(xmlData.getBytes("UTF-8"), Base64.NO_WRAP);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    biometricSheet.startKyc(requestData);
                }
            } else {
                BasePage.showAlert(HomePage.this, "Failed to parse XML Data", R.drawable.error);
            }
        }
    }

    /**
     * Same flow as the face result, but for a fingerprint capture (request 1002), with the XML
     * read from the "PID_DATA" extra.
     */
    private void handleFingerCaptureResult(Intent resultData) {
        Bundle extras = resultData.getExtras();

        if (extras != null) {
            String xmlData = extras.getString("PID_DATA", "");

            if (xmlData.isEmpty()) {
                BasePage.showAlert(HomePage.this, "Empty data capture , please try again", R.drawable.error);
                return;
            }

            // Parse the PID XML into its error code and error info
            Pair parsedResult = XmlParser.parse(xmlData);

            if (parsedResult != null) {
                String errCode = (String) parsedResult.first;
                String errInfo = (String) parsedResult.second;

                if (!"0".equals(errCode)) {
                    BasePage.showAlert(HomePage.this, errInfo, R.drawable.error);
                } else {
                    String requestData = "";
                    try {
                        requestData = Base64.encodeToString(xmlData.getBytes("UTF-8"), Base64.NO_WRAP);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    biometricSheet.startKyc(requestData);
                }
            } else {
                BasePage.showAlert(HomePage.this, "Failed to parse XML Data", R.drawable.error);
            }

        }
    }

    /**
     * Handles the device-info reply (request 1001). A "NOTREADY" or empty RD service info shows an
     * alert. Otherwise it builds fingerprint PID options and starts the capture activity in the
     * sheet's device package for request 1002.
     */
    private void handleRdServiceInfo(Intent result) {

        Bundle extras = result.getExtras();

        if (extras != null) {
            Log.i("", "onRDServiceInfoResponse: Device Info: " + "\nDevice = " + extras.getString("DEVICE_INFO", "") + "\nRDService = " + extras.getString("RD_SERVICE_INFO", ""));
            String main = extras.getString("RD_SERVICE_INFO", "");
            if (main != null && main.contains("NOTREADY")) {
                BasePage.showAlert(HomePage.this, "YOUR DEVICE IS NOT CONNECTED.or Other error Display", R.drawable.error);
            } else {
                String f = extras.getString("RD_SERVICE_INFO", "");

                if (f == null || f.isEmpty()) {
                    BasePage.showAlert(HomePage.this, "Other error Display", R.drawable.error);
                } else {
                    try {
                        String pidOptXml = "";
                        String info = "";
                        Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                        intent.setPackage(biometricSheet.getDevicePackage());
                        PackageManager pm = getPackageManager();
                        pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        try {
                            String xmlData = extras.getString("DEVICE_INFO", "");
                            if (xmlData.contains("<additional_info>")) {
                                // The text between the additional_info tags is copied into
                                // CustOpts; 17 is the length of "<additional_info>". For
                                // "<additional_info><Param name=\"a\"/></additional_info>", info
                                // becomes "<Param name=\"a\"/>". If the closing tag is missing,
                                // the second substring throws and info keeps everything after the
                                // opening tag. If the tag is absent, info stays "".
                                int start = xmlData.indexOf("<additional_info>");
                                info = xmlData.substring(start + 17);
                                info = info.substring(0, info.indexOf("</additional_info>"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Asks for one finger capture with fType 2, no iris or face, format 0,
                        // pidVer 2.0 and a 20000 ms timeout, with wadh taken from
                        // biometricSheet.getPendingRef().
                        pidOptXml = "<PidOptions ver=\"1.0\">" + "<Opts fCount=\"1\" fType=\"2\" iCount=\"0\" " + "pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"20000\" " + "wadh=\"" + biometricSheet.getPendingRef() + "\" posh=\"UNKNOWN\" env=\"P\"/>" + "<CustOpts>" + info + "</CustOpts>" + "</PidOptions>";
                        try {

                            intent.putExtra("PID_OPTIONS", pidOptXml);
                            intent.setPackage(biometricSheet.getDevicePackage());
                            // If the package has no activity for the capture action,
                            // ActivityNotFoundException is caught and its message shown.
                            startActivityForResult(intent, 1002);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            BasePage.showAlert(HomePage.this, "EXC: " + e.getMessage(), R.drawable.error);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        BasePage.showAlert(HomePage.this, "EXC: " + e.getMessage(), R.drawable.error);
                    }
                }
            }
        }
    }

    /**
     * When permissions are missing, a location permission request is built, and its result arrives
     * in onPermissionsGranted. When they are granted, the helper's updates are used instead.
     */
    private void requestLocationPermissions(String[] permissions) {
        // permission checking
        if (!BasePage.hasPermissions(HomePage.this, permissions)) {
            // Request code 5000, with this activity as listener, so the outcome reaches
            // onPermissionsGranted.
            PermissionHelper.RationaleStep builder = PermissionHelper.builder().setActivity(this).setRequestCode(5000).setListener(this).setPermissions(PermissionType.LOCATION);
            builder.setRationale("Permissions are required for app to work properly");
            permissionHelper = builder.build();
            permissionHelper.checkAndRequest();
        } else {
            // libraries call
            if (locationHelper.permissionIsGranted()) {
                // The device location settings are checked before updates start.
                locationHelper.checkDeviceSettings(1);

                locationHelper.getCurrentLocationUpdates(new LocationRequestCallback() {

                    @Override
                    public void onLocationResult(Location CurrentLoc) {
                        StatusHandler.setLongitude(String.valueOf(CurrentLoc.getLongitude()));
                        StatusHandler.setLatitude(String.valueOf(CurrentLoc.getLatitude()));
                        StatusHandler.setAccuracy(String.valueOf(CurrentLoc.getAccuracy()));
                        // Updates stop after the first fix, so one reading is stored and tracking
                        // does not keep running.
                        locationHelper.stopLocationUpdates();
                    }

                    @Override
                    public void onFailedRequest(String ErrMessage) {
                    }

                });
            }
        }

    }

    /**
     * Wires the tab listener and then unchecks every item view.
     */
    @SuppressLint("RestrictedApi")
    private void setupBottomNavigation() {
        BottomNavigationHelper.configure(bottomNavigation);

        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Returning true marks the tapped item as selected. The default branch returns
                // false, which leaves the selection unchanged for unknown ids.
                switch (menuItem.getItemId()) {
                    case R.id.nav_home:
                        showHomeFragment();
                        return true;
                    case R.id.nav_reports:
                        showReportsFragment();
                        return true;
                    case R.id.nav_profile:
                        showProfileFragment();
                        return true;
                    case R.id.nav_support:
                        showSupportFragment();
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Child 0 of the navigation view is cast to the menu view. Clearing each item's checked
        // state does not fire the listener, so no tab appears selected until backpage or the user
        // picks one.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) bottomNavigation.getChildAt(0);
        for (int i = 0; i < menuView.getChildCount(); i++) {
            BottomNavigationItemView itemView = (BottomNavigationItemView) menuView.getChildAt(i);
            itemView.setChecked(false); // Ensure no item is selected
        }
    }

    /**
     * Called only from onActivityResult for request 112. It posts the micro-ATM result extras
     * (desc), the launch snapshot (requestParams), the result code and clientRefId, and shows the
     * server's verdict. The progress indicator is shown with no connectivity check.
     */
    private void updateTransactionStatus(String desc, int resultCode) {
        BasePage.showProgress(HomePage.this);
        if (desc == null) {
            desc = "response Create null";
        }
        // User-supplied text is XML-escaped because it is embedded as element content. Example:
        // "a<b&c" becomes "a&lt;b&amp;c".
        String MRREQ = "<MRREQ><REQTYPE>MATMTRN</REQTYPE><MOBILENO>" + StatusHandler.getMobileNo() + "</MOBILENO><SMSPWD>" + StatusHandler.getSmsPwd() + "</SMSPWD><RESPARA>" + escapeXml(desc) + "</RESPARA><REQPARA>" + escapeXml(requestParams) + "</REQPARA><RC>" + String.valueOf(resultCode) + "</RC><REFNO>" + escapeXml(clientRefId) + "</REFNO></MRREQ>";
        String envelope = BasePage.buildSoapEnvelope(MRREQ, "MATM_TransactionStatusUpdate");

        ANRequest.PostRequestBuilder request = AndroidNetworking.post("https://www.rechargeportal.example/mRechargeWSA/OtherService.asmx");
        request.setContentType("application/soap+xml");
        request.addByteBody(envelope.getBytes());
        request.setTag("MATM_TransactionStatusUpdate");
        request.setPriority(Priority.HIGH);
        // onError only hides progress and shows the common error; the outcome is not retried.
        request.build().getAsString(new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                BasePage.dismissProgress();
                BasePage.showAlert(HomePage.this, getResources().getString(R.string.common_error), R.drawable.error);
            }

            @Override
            public void onResponse(String resultString) {
                BasePage.dismissProgress();
                if (!resultString.isEmpty()) {
                    try {
                        String result = resultString.substring(resultString.indexOf("{"), resultString.lastIndexOf("}") + 1);
                        JSONObject obj = new JSONObject(result);
                        JSONObject objMRResp = obj.getJSONObject("MRRESP");

                        String stCode = String.valueOf(objMRResp.getInt("STCODE"));
                        if (stCode.equalsIgnoreCase("0")) {
                            BasePage.dismissProgress();
                            // STMSG is either an object with transaction details or plain text.
                            // For an object, the alert reads like "Done\nTRID: 12\nRRN: 34\nBank
                            // Balance: ...\nCard No: ...\nInvoice No: ...".
                            if (objMRResp.get("STMSG") instanceof JSONObject) {
                                JSONObject objSTMSG = objMRResp.getJSONObject("STMSG");
                                String tranMsg = objSTMSG.getString("MSG");
                                String tranId = objSTMSG.getString("TRID");
                                String tranRef = objSTMSG.getString("RRN");
                                String balance = objSTMSG.getString("MAB");
                                String cardNo = objSTMSG.getString("MCN");
                                String invoiceNo = objSTMSG.getString("MIN");

                                tranMsg = tranMsg + "\nTRID: " + tranId + "\nRRN: " + tranRef + "\nBank Balance: " + balance + "\nCard No: " + cardNo + "\nInvoice No: " + invoiceNo;
                                BasePage.showAlert(HomePage.this, tranMsg, R.drawable.success);
                            } else {
                                BasePage.showAlert(HomePage.this, objMRResp.getString("STMSG"), R.drawable.success);
                            }

                            // When the reply carries BALANCE, the stored balance is updated and
                            // BasePage.sendBalanceUpdate is called so other screens can refresh.
                            boolean isBalance = objMRResp.has("BALANCE");
                            if (isBalance) {
                                String bal = objMRResp.getString("BALANCE");
                                StatusHandler.setBalance(bal);
                                BasePage.sendBalanceUpdate(HomePage.this);
                            }
                        } else {
                            BasePage.showAlert(HomePage.this, objMRResp.getString("STMSG"), R.drawable.error);
                        }
                        BasePage.dismissProgress();
                    } catch (Exception e) {
                        e.printStackTrace();
                        BasePage.dismissProgress();
                        BasePage.showAlert(HomePage.this, getResources().getString(R.string.common_error), R.drawable.error);
                    }
                }
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homepage);
        String[] permissions;
        // From API 33 (TIRAMISU) the notification permission is requested instead of the storage
        // permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        } else {
            permissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
        }
        // If any permission is missing, the whole set is requested with code 1; the location is
        // read only when every permission is already held. This local array is separate from the
        // permissions field.
        if (!BasePage.hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 1);
        } else {
            fetchLastKnownLocation();
        }

        SessionManage session = new SessionManage(this);
        StatusHandler.refreshSession();

        BaseActivity.enableNetworkReceiver(this);

        DatabaseHelper db = new DatabaseHelper(this);

        defaultRate = 81.0;
        footerText = (TextView) findViewById(R.id.home_foter);
        RelativeLayout rootlayout = (RelativeLayout) findViewById(R.id.rootLayout);
        bottomNavigation = (BottomNavigationView) findViewById(R.id.bottomNavigation);
        // Registration comes after footerText is assigned, because the receiver writes to that
        // view.
        BasePage.registerReceiver(this, balanceReceiver, "home_bal_update");

        // Both version strings must be non-empty before parsing. Non-numeric text throws
        // NumberFormatException, which is logged to Crashlytics and shown as a toast, and the
        // AppConstants values stay as they were.
        try {
            if (!StatusHandler.getMobileVersion().equalsIgnoreCase("")
                    && (!StatusHandler.getMinVersion().equalsIgnoreCase(""))) {
                AppConstants.localVersion = Integer.parseInt(StatusHandler.getMobileVersion());
                AppConstants.serverVersion = Integer.parseInt(StatusHandler.getMinVersion());
            }
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
            Crashlytics.logException(nfe);
            Toast.makeText(this, getResources().getString(R.string.numberformaterror), Toast.LENGTH_LONG).show();
        }

        try {
            // When the local version is at least the server minimum, the start-up loads run while
            // switchOn is set; otherwise they run while defaultTrue is set. Each branch clears its
            // flag at the end, so the loads do not repeat while the flag stays cleared. Only the
            // first branch also requests the service list.
            if (AppConstants.localVersion >= AppConstants.serverVersion) {
                if (switchOn) {
                    loadNewsList(this);
                    showAdPopup();

                    // The callback bodies are empty, so nothing in this class uses the lists
                    // returned here.
                    ServiceListTask serviceListTask = new ServiceListTask(
                            this,
                            new ServiceListCallback() {
                                @Override
                                public void onServiceList(ArrayList<OperatorItem> arrRecList) {

                                }
                            },
                            "SERVICEID",
                            "SERVICENAME",
                            "SMSCODE",
                            "SERVICETYPE",
                            "SERVICEMODE",
                            "OPERATORID",
                            true
                    );

                    serviceListTask.request("GetServiceList");
                    try {
                        MemberListTask memberTask = new MemberListTask(this, new MemberListCallback() {
                            @Override
                            public void onMemberList(ArrayList<MemberBean> arrRecList) {

                            }
                        }, "FIRMNAME", "MEMBERNAME", "MOBILENO", "COMMISSION", "BALANCE", "MEMBERID", "MEMBERCODE", "DMRBAL");
                        memberTask.request("GetMemberList");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    checkAppVersion(this, defaultRate);

                    switchOn = false;
                }
            } else {
                if (BaseActivity.defaultTrue) {
                    loadNewsList(this);
                    showAdPopup();

                    try {
                        MemberListTask memberTask = new MemberListTask(this, new MemberListCallback() {
                            @Override
                            public void onMemberList(ArrayList<MemberBean> arrRecList) {

                            }
                        }, "FIRMNAME", "MEMBERNAME", "MOBILENO", "COMMISSION", "BALANCE", "MEMBERID", "MEMBERCODE", "DMRBAL");
                        memberTask.request("GetMemberList");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    checkAppVersion(this, defaultRate);
                    defaultTrue = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty news text hides the ticker. Otherwise setSelected(true) is needed for a
        // single-line marquee to scroll.
        if (BaseActivity.newsText.equals("")) {
            footerText.setVisibility(View.GONE);
        } else {
            footerText.setSelected(true);
            footerText.setSingleLine(true);
            footerText.setText(BaseActivity.newsText);
        }

        setupBottomNavigation();

        try {
            // Errors from fetchStateList are only logged, so onCreate still completes.
            fetchStateList(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        /* News Ticker start*/
        footerText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Tapping the ticker does nothing while offline.
                    if (BasePage.isNetworkConnected(HomePage.this)) {
                        NewsListTask news = new NewsListTask(HomePage.this, new NewsCallback() {

                            @Override
                            public void onResponse(String sResponse) {
                                BasePage.dismissProgress();
                                // StatusHandler holds the task's status. On "0" the news is
                                // stored, the ticker screen opens with a slide animation, and this
                                // activity finishes.
                                if (StatusHandler.getStatusCode().equals("0")) {
                                    BaseActivity.newsText = sResponse;
                                    Intent myIntent = new Intent(HomePage.this,
                                            NewsTickerActivity.class);
                                    HomePage.this.startActivity(myIntent);
                                    HomePage.this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                    finish();
                                } else {
                                    try {
                                        BasePage.showAlert(HomePage.this, StatusHandler.getStatusMessage(), R.drawable.error);
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        // Progress is shown before the request and hidden in onResponse; onPause
                        // also hides it.
                        BasePage.showProgress(HomePage.this);
                        news.request("GetNewsList");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        /* News Ticker end */

        final String backpage = String.valueOf(getIntent().getStringExtra("backpage"));
        // Selecting an item triggers the navigation listener, which swaps in the matching
        // fragment. An unmatched or missing value (the "<pkg>.HomePage" action sends none) leaves
        // no tab selected.
        switch (backpage) {
            // setSelectedItemId fires the navigation listener, which swaps in the matching
            // fragment.
            case "home":
                bottomNavigation.setSelectedItemId(R.id.nav_home);
                break;
            case "profile":
                bottomNavigation.setSelectedItemId(R.id.nav_profile);
                break;
            case "support":
                bottomNavigation.setSelectedItemId(R.id.nav_support);
                break;
            case "report":
                bottomNavigation.setSelectedItemId(R.id.nav_reports);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // A progress indicator left by a pending request is hidden when the activity leaves the
        // foreground.
        BasePage.dismissProgress();
        super.onPause();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Continues to live location updates only when every permission in the permissions field was
     * granted. For example, with one entry in the field and one grant, it proceeds; a partial
     * grant does nothing.
     */
    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> arrAllowPermissions) {
        if (permissions.length == arrAllowPermissions.size()) {
            requestLocationPermissions(permissions);
        }
    }

    @Override
    public void onProgress(int id) {
        // id 1 starts the access-key flow. If latitude, longitude and accuracy are all empty, it
        // only gathers location and returns, so the user must trigger the flow again once a fix is
        // stored.
        if (id == 1) {
            // location is empty
            if (StatusHandler.getLongitude().isEmpty() && StatusHandler.getLatitude().isEmpty() && StatusHandler.getAccuracy().isEmpty()) {
                permissions = new String[2];
                permissions[0] = Manifest.permission.ACCESS_FINE_LOCATION;
                permissions[1] = Manifest.permission.ACCESS_COARSE_LOCATION;

                if (!BasePage.hasPermissions(HomePage.this, permissions)) {
                    ActivityCompat.requestPermissions(HomePage.this, permissions, 1);
                } else {
                    fetchLastKnownLocation();
                }
            } else {
                // Read here because startNovityPayment refuses to launch while statusBarColor is
                // null.
                statusBarColor = getResources().getColor(R.color.statusBarColor);
                startNovityPayment();
            }
        } else if (id == 642) {
            // Clearing the sheet first makes checkUpiKycStatus open a fresh sheet instead of
            // switching an old one.
            biometricSheet = null;
            checkUpiKycStatus();
        } else {
            // Any other id starts the micro-ATM flow, the same path that refresh takes.
            if (isPackageInstalled("org.egram.microatm", getPackageManager())) {
                launchMicroAtm();
            } else {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(HomePage.this);
                alertDialog.setTitle("Get Service");
                alertDialog.setMessage("MicroATM Service not installed. Click OK to download .");
                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=org.egram.microatm"));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        }
    }

    /**
     * Used for the face capture intent in showBiometricSheet. It fixes the purpose to "auth" and
     * the wadh to computeWadh().
     */
    public String buildAuthPidOptions(String txnId, String config) {
        return buildPidOptions(txnId, "auth", computeWadh(), config);
    }

    @Override
    public void onFinish() {
        // Starts the AEPS flow. It checks connectivity, API level and location permission in that
        // order, and each failed check ends the call.
        if (!BasePage.isNetworkConnected(HomePage.this)) {
            BasePage.showAlert(HomePage.this, getResources().getString(R.string.checkinternet), R.drawable.error);
            return;
        }
        // Compared against API 21 (LOLLIPOP).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            BasePage.showAlert(HomePage.this, "Minimum Android Version 7 (Nougat) is required for use AEPS", R.drawable.error);
            return;
        }
        String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Missing location permission is requested with code 1 and the call returns, so the user
        // must start AEPS again after granting it.
        if (!BasePage.hasPermissions(HomePage.this, locationPermissions)) {
            ActivityCompat.requestPermissions(HomePage.this, locationPermissions, 1);
            return;
        }
        BasePage.showProgress(HomePage.this);

        String MRREQ = "<MRREQ><REQTYPE>AEP</REQTYPE><MOBILENO>" + StatusHandler.getMobileNo() + "</MOBILENO><SMSPWD>" + StatusHandler.getSmsPwd() + "</SMSPWD></MRREQ>";
        String envelope = BasePage.buildSoapEnvelope(MRREQ, "AEPSParameter");

        ANRequest.PostRequestBuilder request = AndroidNetworking.post(ApiConfig.getBaseUrl() + "OtherService.asmx");
        request.setContentType("application/soap+xml");
        request.addByteBody(envelope.getBytes());
        request.setTag("AEPSParameter");
        request.setPriority(Priority.HIGH);
        request.build().getAsString(new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                if (anError.getErrorCode() != 0) {
                    Log.d("AepsRequest", "onError errorCode : " + anError.getErrorCode());
                    Log.d("AepsRequest", "onError errorBody : " + anError.getErrorBody());
                    Log.d("AepsRequest", "onError errorDetail : " + anError.getErrorDetail());
                } else {
                    Log.d("AepsRequest", "onError errorDetail : " + anError.getErrorDetail());
                }
                BasePage.dismissProgress();
                BasePage.showAlert(HomePage.this, "Error Occured, Please try again later", R.drawable.error);
            }

            @Override
            public void onResponse(String resultString) {
                BasePage.dismissProgress();
                if (!resultString.isEmpty()) {
                    try {
                        // The same brace-based extraction as the other replies; a body with no
                        // braces throws, and the catch shows the error alert.
                        String result = resultString.substring(resultString.indexOf("{"), resultString.lastIndexOf("}") + 1);
                        JSONObject objMRResp = new JSONObject(result).getJSONObject("MRRESP");
                        int statusCode = objMRResp.getInt("STCODE");
                        BasePage.dismissProgress();
                        if (statusCode == 0) {
                            JSONObject objSTMSG = objMRResp.getJSONObject("STMSG");
                            // The STMSG fields are copied into the extras of the payment activity,
                            // along with fixed production and aeps values. The activity starts
                            // with ekoRequestCode, so its result calls showBalance in
                            // onActivityResult.
                            Intent intent = new Intent(HomePage.this, EkoPayActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("environment", "production");
                            bundle.putString("product", "aeps");
                            bundle.putString("secret_key_timestamp", objSTMSG.getString("SKT"));
                            bundle.putString("secret_key", objSTMSG.getString("SK"));
                            bundle.putString("developer_key", objSTMSG.getString("DK"));
                            bundle.putString("initiator_id", objSTMSG.getString("IID"));
                            bundle.putString("callback_url", objSTMSG.getString("ACBU"));
                            bundle.putString("user_code", objSTMSG.getString("UC"));
                            bundle.putString("initiator_logo_url", objSTMSG.getString("ILU"));
                            bundle.putString("partner_name", objSTMSG.getString("SN"));
                            bundle.putString("language", objSTMSG.getString("LNG"));
                            intent.putExtras(bundle);
                            startActivityForResult(intent, ekoRequestCode);
                        } else {
                            BasePage.showAlert(HomePage.this, objMRResp.getString("STMSG"), R.drawable.error);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        BasePage.showAlert(HomePage.this, "Error Occured, Please try again later", R.drawable.error);
                    }
                }
            }
        });
    }

    @Override
    public void onHomeRequested() {
        // Selecting the home tab fires the listener, which shows the home fragment. The flag then
        // makes the next back press skip the exit dialog.
        bottomNavigation.setSelectedItemId(R.id.nav_home);
        exitDialogEnabled = "0";
    }

    @Override
    public void onServiceResponse() {
        // Status "0" from StatusHandler shows the message in a dialog and calls sendBalanceUpdate
        // before the dialog appears; any other status shows an error alert.
        if (StatusHandler.getStatusCode().equals("0")) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(HomePage.this);
            builder.setTitle(R.string.app_name);
            builder.setMessage(StatusHandler.getStatusMessage());
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            BasePage.sendBalanceUpdate(HomePage.this);
            builder.show();
        } else {
            BasePage.showAlert(HomePage.this, StatusHandler.getStatusMessage(), R.drawable.error);
        }

    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed is never called, so back never closes the activity directly; leaving
        // happens only through Yes and logout. After onHomeRequested, the first back press shows
        // nothing and resets the flag, and the second shows the dialog.
        if (exitDialogEnabled.equals("1")) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setTitle(R.string.app_name);
            builder.setMessage("Do you want to exit?");
            builder.setNegativeButton(android.R.string.no, null);
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    logout(HomePage.this);
                }
            });

            androidx.appcompat.app.AlertDialog alert = builder.create();
            alert.show();
        }
        exitDialogEnabled = "1";
    }

    @Override
    public void refresh() {
        // The same branch as the final case of onProgress. launchMicroAtm checks installation
        // again after the server reply.
        if (isPackageInstalled("org.egram.microatm", getPackageManager())) {
            launchMicroAtm();
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(HomePage.this);
            alertDialog.setTitle("Get Service");
            alertDialog.setMessage("MicroATM Service not installed. Click OK to download .");
            alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=org.egram.microatm"));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Replaces biometricSheet with a new sheet starting at the given page and shows it. onSuccess
     * re-runs checkUpiKycStatus, so the server status code decides the next page. onMessage starts
     * face capture when the package is null, and fingerprint device info otherwise.
     */
    void showBiometricSheet(UpiCollectSheet.SheetType startType) {
        biometricSheet = null;
        biometricSheet = UpiCollectSheet.newInstance(startType);
        biometricSheet.setCallback(new UpiCollectSheet.SheetCallback() {
            @Override
            public void onSuccess() {
                checkUpiKycStatus();
            }

            @Override
            public void onMessage(String packageName) {
                try {
                    if (packageName == null) {
                        // If ensureInstalled reports false, the face capture is not started.
                        if (!AppInstallChecker.ensureInstalled(HomePage.this, "in.gov.uidai.facerd", "Face RD APP")) {
                            return;
                        }
                        Intent intent = new Intent("in.gov.uidai.rdservice.face.CAPTURE");
                        // The random eight-digit id and "P" are passed to buildAuthPidOptions, and
                        // the XML is sent as the "request" extra.
                        String pIdOptions = buildAuthPidOptions(generateRandomNumber(), "P");
                        intent.setPackage("in.gov.uidai.facerd");
                        intent.putExtra("request", pIdOptions);
                        Intent chooser = Intent.createChooser(
                                intent,
                                "Select app for fingerprint capture"
                        );
                        // Request 1003 brings the result back to handleFaceCaptureResult.
                        startActivityForResult(chooser, 1003);
                    } else {
                        if (!AppInstallChecker.ensureInstalled(HomePage.this, packageName, "Finger RD APP")) {
                            return;
                        }
                        // Both pending values come from setTxnDetails on status 0. Each must be
                        // non-empty before the device is queried.
                        if (biometricSheet.getPendingRef().isEmpty()) {
                            BasePage.showAlert(HomePage.this, "WADH value not found", R.drawable.error);
                            return;
                        }

                        if (biometricSheet.getPendingAmount().isEmpty()) {
                            BasePage.showAlert(HomePage.this, "Ref Key not found", R.drawable.error);
                            return;
                        }

                        // The INFO action comes first. Its reply (1001) goes to
                        // handleRdServiceInfo, which builds and starts the capture (1002).
                        Intent intent = new Intent("in.gov.uidai.rdservice.fp.INFO");
                        intent.setPackage(packageName);
                        Intent chooser = Intent.createChooser(
                                intent,
                                "Select app for fingerprint capture"
                        );
                        startActivityForResult(chooser, 1001);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    BasePage.showAlert(HomePage.this, e.getMessage(), R.drawable.error);
                }
            }
        });
        biometricSheet.show(getSupportFragmentManager(), "biometric_sheet");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("PayUMoneySDK Sample", "onActivityResult: " + requestCode);

        // Request 112 is handled whatever the result code, before the chain below. A null intent
        // is reported as "Empty data", and an intent without extras sends no update.
        if (requestCode == 112) {
            try {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        JSONObject jObj = new JSONObject();

                        for (String key : bundle.keySet()) {
                            try {
                                // Every returned extra is copied into JSON, and that JSON becomes
                                // RESPARA in the status update.
                                jObj.put(key, bundle.get(key));
                            } catch (Exception e) {
                                BasePage.showAlert(HomePage.this, "Data Passing Error", R.drawable.error);
                                e.printStackTrace();
                            }
                        }
                        updateTransactionStatus(jObj.toString(), resultCode);
                    }
                } else {
                    updateTransactionStatus("Empty data", resultCode);
                }
            } catch (Exception e) {
                BasePage.showAlert(HomePage.this, e.getMessage().toString(), R.drawable.error);
            }
        }

        // Successful results are routed by request code: 1001 goes to device info, 1002 to
        // fingerprint, 1003 to face, 121 to the sheet's transaction result, and the AEPS code to
        // showBalance.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) {
                handleRdServiceInfo(data);
            } else if (requestCode == 1002) {
                handleFingerCaptureResult(data);
            } else if (requestCode == 1003) {
                handleFaceCaptureResult(data);
            } else if (requestCode == 121) {
                String xmlResponse = data.getStringExtra("response");
                // The "response" extra goes straight to the open sheet.
                biometricSheet.onTransactionResult(xmlResponse);
            } else if (requestCode == ekoRequestCode) {
                String oprid = data.getStringExtra("result");
                showBalance();
            }

        } else if (resultCode == RESULT_CANCELED && requestCode == ekoRequestCode) {
            // For a cancelled AEPS result, a missing or blank "result" extra shows a toast; the
            // balance is then shown either way.
            if (data != null) {
                String oprid = data.getStringExtra("result");
                if (oprid == null || oprid.equalsIgnoreCase("")) {
                    oprid = "response is blank";
                    Toast.makeText(this, "" + oprid, Toast.LENGTH_LONG).show();
                }
            }
            showBalance();
        } else {
            // For other non-success results, only 1001 and 1002 show a failure alert; the rest
            // pass silently.
            if (requestCode == 1001) {
                BasePage.showAlert(HomePage.this, "Device Info Failed! , please try again", R.drawable.error);
            } else if (requestCode == 1002) {
                BasePage.showAlert(HomePage.this, "Fingerprint capture failed! , please try again", R.drawable.error);
            }
        }


    }
}
