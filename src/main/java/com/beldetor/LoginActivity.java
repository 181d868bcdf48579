/*
 * Drives the login screen: on creation it fills the shared ApiConfig settings, loads any
 * remembered credentials and theme name from the local database, asks for location and either
 * storage or notification permissions, and wires up the form's listeners. Location reaches
 * StatusHandler from either a cached fix or a one-shot live update, and the login click and
 * submitLogin read it back from there when the request is built and sent. A login click validates
 * the fields, saves or clears the remembered user, picks an OTP flag from the local OTP table and
 * passes the built request to submitLogin. Its callback registers the push token, then opens the
 * OTP dialog, the home page or the store page, or shows an error. The permission callbacks
 * re-enter fetchLastKnownLocation, so location is read only after the needed permissions are
 * granted.
 */
package com.beldetor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.InterfaceLib.ResultCallback2;
import com.norvalia.LoginPage;
import com.norvalia.MrRequestBuilder;
import com.norvalia.location.LocationActivity;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.beldetor.CrashingReport.CrashReporter;
import com.caltenex.permissionmadeeasy.enums.PermissionType;
import com.caltenex.permissionmadeeasy.helper.PermissionHelper;
import com.caltenex.permissionmadeeasy.intefaces.PermissionListener;
import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility;
import com.dmgdesignuk.locationutils.easylocationutility.LocationRequestCallback;

import java.io.File;
import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class LoginActivity extends LocationActivity implements PermissionListener {
    /**
     * Time of the previous back press in milliseconds; it starts at 0, so the first press always
     * takes the toast branch.
     */
    private long lastBackPressTime;

    /**
     * Exiting needs two presses within 2000 ms. A first press at t=10000 stores 10000; a second at
     * t=11500 passes 10000+2000 > 11500 and leaves, while one at t=12500 shows the toast again and
     * restarts the window.
     */
    public void onBackPressed() {
        if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            Toast.makeText(getBaseContext(), "Please Press Back Again To Exit", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    // Session Manager Class
    SessionManage session;
    TextView forgotPasswordView, signUpView, contactNoView, versionView;
    CheckBox rememberCheckBox;
    Button loginButton, smsButton;
    EditText usernameField, passwordField;
    String userId, password, deviceModel, osVersion;
    int appVersionCode;
    /**
     * Static so other classes can reach them; onCreate closes both after reading their first row.
     */
    public static Cursor userCursor = null, themeCursor = null;
    DatabaseHelper dbHelper = null;
    /**
     * Single quote, double quote and space are rejected in passwords, both while typing and again
     * on the login click.
     */
    char[] forbiddenChars = {'\'', '"', ' '};
    BaseActivity base;
    LinearLayout rateUsLayout, shareLayout;
    private PermissionHelper permissionHelper;
    File dir;

    /**
     * Shared by onCreate, fetchLastKnownLocation and onPermissionsGranted; each assignment
     * replaces the array that onPermissionsGranted compares the granted list against.
     */
    String[] permissions;
    private EasyLocationUtility locationUtility;

    /**
     * Does nothing unless both fine and coarse location are granted, which is why the lint
     * suppression holds. It asks the best no-cost, coarse-accuracy provider for its cached fix and
     * stores longitude, latitude and accuracy as strings in StatusHandler. With no cached fix it
     * narrows the permission list to fine location only and calls ensurePermissions to get a live
     * update instead.
     */
    @SuppressLint("MissingPermission")
    private void fetchLastKnownLocation() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            LocationManager mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setCostAllowed(false);
            // With enabledOnly set to false the chosen provider may be disabled, in which case the
            // cached fix can be null and the else branch runs.
            Location lastKnownLocation = mLocationManager.getLastKnownLocation(mLocationManager.getBestProvider(criteria, false));

            if (lastKnownLocation != null) {

                StatusHandler.setLongitude("" + lastKnownLocation.getLongitude());
                StatusHandler.setLatitude("" + lastKnownLocation.getLatitude());
                StatusHandler.setAccuracy("" + lastKnownLocation.getAccuracy());

            } else {

                // A fresh utility replaces the one made in onCreate before the live-update path
                // uses it.
                locationUtility = new EasyLocationUtility(this);
                permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                ensurePermissions(permissions);
            }

        }


    }

    /**
     * Reached through the permission helper's listener; ensurePermissions runs again only when the
     * granted count equals the length of the current permissions array, and that second pass then
     * takes the live-update branch. A partial grant leaves StatusHandler's location as it was.
     */
    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> granted) {


        if (permissions.length == granted.size()) {
            ensurePermissions(permissions);
        }


    }

    /**
     * Takes one of two paths. If any listed permission is missing, it builds a helper for the
     * location permission group with request code 5000 and a rationale, and the result comes back
     * through onPermissionsGranted. If all are present and the utility also reports permission, it
     * checks the device location settings and starts updates. When hasPermissions passes but the
     * utility reports no permission, neither branch runs.
     */
    private void ensurePermissions(String[] permissionsArray) {

        if (!BasePage.hasPermissions(this, permissionsArray)) {
            PermissionHelper.RationaleStep rationaleStep = PermissionHelper.builder().setActivity(this).setRequestCode(5000).setListener(this).setPermissions(PermissionType.LOCATION);
            rationaleStep.setRationale("Permissions are required for app to work properly");
            this.permissionHelper = rationaleStep.build();
            permissionHelper.checkAndRequest();
        } else if (locationUtility.permissionIsGranted()) {
            locationUtility.checkDeviceSettings(1);
            locationUtility.getCurrentLocationUpdates(new LocationRequestCallback() {
                @Override
                public void onLocationResult(final Location location) {
                    StatusHandler.setLatitude(String.valueOf(location.getLatitude()));
                    StatusHandler.setLongitude(String.valueOf(location.getLongitude()));
                    StatusHandler.setAccuracy(String.valueOf(location.getAccuracy()));
                    // Updates stop after the first result, so only one fix is written to
                    // StatusHandler.
                    locationUtility.stopLocationUpdates();
                }

                // Failures are ignored, so StatusHandler keeps whatever location it held before.
                @Override
                public void onFailedRequest(final String s) {

                }
            });
        }


    }

    /**
     * Order matters here: the layout is set before any findViewById, ApiConfig is filled before
     * the version footer reads the version back, and both database cursors are read before they
     * are closed further down.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login);
        // The instanceof check keeps a recreated activity from installing a second crash reporter
        // over the first.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(this, "LoginActivity"));
        }

        ApiConfig.setDatabaseVersion(22);
        ApiConfig.setAppName(BaseActivity.appName);
        ApiConfig.setDatabasePath(BaseActivity.databasePath);
        ApiConfig.setPackageName("com.beldetor");
        ApiConfig.setAppDisplayName(getResources().getString(R.string.app_name));
        contactNoView = findViewById(R.id.contact_no);
        ApiConfig.setBaseUrl("https://www.rechargeportal.example/mRechargeWSA/");
        ApiConfig.setAppIcon(R.drawable.icon);
        ApiConfig.setAppVersion("5.34(81)");

        dbHelper = new DatabaseHelper(LoginActivity.this);
        dbHelper.deleteOldChats(DatabaseHelper.oldChatTable, -24);

        userCursor = dbHelper.selectAll(DatabaseHelper.userInfoTable);
        themeCursor = dbHelper.selectAll(DatabaseHelper.themeInfoTable);
        base = new BaseActivity();

        // Getting device model and OS version
        deviceModel = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
        // Build number sent with every login request; it matches the number in brackets in the
        // version string set above.
        appVersionCode = 81;

        locationUtility = new EasyLocationUtility(this);

        // Android 13 and later get the notification permission in place of the two storage
        // permissions; both arrays start with fine and coarse location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS};
        else {
            permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        }

        // Request code 1 is answered in onRequestPermissionsResult, which fetches location once
        // both location permissions are present; when everything is already granted the fetch
        // happens at once.
        if (!BasePage.hasPermissions(this, permissions)) {

            ActivityCompat.requestPermissions(this, permissions, 1);

        } else {
            fetchLastKnownLocation();
        }


        loginButton = findViewById(R.id.btn);
        smsButton = findViewById(R.id.btn_sms);
        usernameField = findViewById(R.id.username);
        passwordField = findViewById(R.id.password);
        forgotPasswordView = findViewById(R.id.forgot_password);
        signUpView = findViewById(R.id.signup);
        rateUsLayout = findViewById(R.id.linly_rateus);
        shareLayout = findViewById(R.id.linly_share);
        rememberCheckBox = findViewById(R.id.chkRem);
        versionView = findViewById(R.id.footer_login);

        // Every character of the password is shown as an asterisk, including the last one typed.
        passwordField.setTransformationMethod(new PasswordMaskTransformation());

        versionView.setText(" Version: " + ApiConfig.getAppVersion());

        contactNoView.setText("+91 9000000000");

        // The same fixed base URL literal is tested against three hosts, and the SMS button is
        // hidden only on a match; since both sides are constants the outcome is the same on every
        // run.
        if ("https://www.rechargeportal.example/mRechargeWSA/".toLowerCase().contains("www.portal-one.example") || "https://www.rechargeportal.example/mRechargeWSA/".toLowerCase().contains("www.portal-two.example") || "https://www.rechargeportal.example/mRechargeWSA/".toLowerCase().contains("www.portal-three.example")) {
            smsButton.setVisibility(View.GONE);
        }
        BaseActivity.switchOn = true;
        BaseActivity.defaultTrue = true;

        // get session Manager class instance
        session = new SessionManage(LoginActivity.this);

        rateUsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The market scheme with this app's own package name opens its store listing.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                startActivity(intent);

            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.beldetor");
                shareIntent.setType("text/plain");
                Intent sendIntent = Intent.createChooser(shareIntent, null);
                startActivity(sendIntent);


            }
        });

        // Raises an alert on each text change while the text holds any forbidden character; the
        // text itself is kept, and the login click repeats the check to block submission.
        passwordField.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Boolean changeError = false;
                String sPassword = s.toString();
                for (char c : forbiddenChars) {
                    if (sPassword.contains(Character.toString(c))) {
                        changeError = true;
                    }
                }
                if (changeError) {
                    BasePage.showAlert(LoginActivity.this, getResources().getString(R.string.pwd_errormsg), R.drawable.error);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // Makes sure a folder named after the app exists under the storage directory; a failed
        // mkdirs is tried once more and the second result is not checked.
        dir = base.getStorageDirectory();
        File file = new File(dir.getAbsoluteFile() + "/" + ApiConfig.getAppName());
        if (!file.exists()) {
            if (!file.mkdirs()) {
                file.mkdirs();
            }
        }

        // Holding the right-hand drawable shows the password, releasing it hides it again
        passwordField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A touch counts as on the drawable when its raw x is within the drawable's
                    // width of the field's right edge; with a right edge of 1000 and a 60-pixel
                    // icon, x must be at least 940.
                    if (event.getRawX() >= (passwordField.getRight() - passwordField.getCompoundDrawables()[2].getBounds().width())) {
                        // Returning to the password variation hides the text again, and returning
                        // true consumes the event so the field does not also handle it.
                        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        return true;
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (event.getRawX() >= (passwordField.getRight() - passwordField.getCompoundDrawables()[2].getBounds().width())) {
                        passwordField.setInputType(InputType.TYPE_CLASS_TEXT);
                        return true;
                    }
                }
                // Touches away from the drawable fall through, so cursor placement and focus still
                // work normally.
                return false;
            }
        });

        // Only the first stored row is used; the click handler keeps at most one row, and finding
        // one fills both fields and ticks Remember.
        if (userCursor != null && userCursor.getCount() > 0) {
            userCursor.moveToFirst();
            userId = userCursor.getString(userCursor.getColumnIndex("UserID"));
            password = userCursor.getString(userCursor.getColumnIndex("Password"));
            usernameField.setText(userId);
            passwordField.setText(password);
            rememberCheckBox.setChecked(true);
        }
        userCursor.close();

        // The theme name from the first row goes into AppConstants for later screens; with no rows
        // the existing value stays.
        if (themeCursor != null && themeCursor.moveToFirst()) {

            AppConstants.themeName = themeCursor.getString(themeCursor.getColumnIndex("Themename"));

        }
        themeCursor.close();

        // Checks run in order and stop at the first failure: empty username, empty password, a
        // forbidden password character, then any username character that is not a letter or digit,
        // so "ab_12" is rejected on the underscore.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // check blank userid
                if (usernameField.getText().toString().length() == 0) {
                    BasePage.showAlert(LoginActivity.this, getResources().getString(R.string.plsenteruseid), R.drawable.error);
                    usernameField.requestFocus();
                    return;
                }

                if (passwordField.getText().toString().length() == 0) {
                    BasePage.showAlert(LoginActivity.this, getResources().getString(R.string.plsenterpassword), R.drawable.error);
                    passwordField.requestFocus();
                    return;
                }

                if (passwordField.getText().toString().length() > 0) {
                    for (char c : forbiddenChars) {
                        if (passwordField.getText().toString().contains(Character.toString(c))) {
                            BasePage.showAlert(LoginActivity.this, getResources().getString(R.string.pwd_errormsg), R.drawable.error);
                            return;
                        }
                    }
                }

                if (usernameField.getText().toString().length() != 0) {
                    Boolean uidError = false;
                    for (int i = 0; i < usernameField.getText().toString().length(); i++) {
                        if (!Character.isLetterOrDigit(usernameField.getText().toString().charAt(i))) {
                            uidError = true;
                        }
                    }
                    if (uidError) {
                        BasePage.showAlert(LoginActivity.this, getResources().getString(R.string.uid_error), R.drawable.error);
                        usernameField.requestFocus();
                        return;
                    }
                }

                // The table is cleared on both branches, so it holds at most one remembered login,
                // and unticking Remember removes the saved one.
                if (rememberCheckBox.isChecked()) {
                    dbHelper.clearTable(DatabaseHelper.userInfoTable);
                    dbHelper.insertUser(usernameField.getText().toString(), passwordField.getText().toString());
                } else {
                    dbHelper.clearTable(DatabaseHelper.userInfoTable);
                }

                userId = usernameField.getText().toString();
                password = passwordField.getText().toString();
                String requestData;

                String longitude = StatusHandler.getLongitude();
                String latitude = StatusHandler.getLatitude();

                // #################### Check Network Availability
                // ######################### //
                if (BasePage.isNetworkConnected(LoginActivity.this)) {

                    // A row for this user id in the OTP status table sends 0 as the OTP flag and
                    // no row sends 1; the flag goes to the request builder with the device details
                    // and the location read just above.
                    Cursor otpStatusCursor = dbHelper.queryWhereEquals(DatabaseHelper.otpStatusTable, "MobileNumber", userId);

                    if (otpStatusCursor != null && otpStatusCursor.getCount() > 0) {
                        requestData = MrRequestBuilder.buildLoginRequest(userId, password, deviceModel, osVersion, appVersionCode, 0, longitude, latitude);

                    } else {
                        requestData = MrRequestBuilder.buildLoginRequest(userId, password, deviceModel, osVersion, appVersionCode, 1, longitude, latitude);
                    }
                    otpStatusCursor.close();

                    // #################### Submit Login Request
                    // ########################## //
                    submitLogin(LoginActivity.this, requestData, "DoLogin");
                } else {
                    BasePage.showAlert(LoginActivity.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                }
            }
        });

        // finish runs before the forgot-password screen starts, so this screen does not stay on
        // the back stack.
        forgotPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

                Intent forgotIntent = new Intent(LoginActivity.this, ForgetPwd.class);
                startActivityForResult(forgotIntent, 1);

                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });

        signUpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent registerIntent = new Intent(LoginActivity.this, MemberRegistration.class);
                startActivity(registerIntent);

            }

        });

    }


    /**
     * charAt always returns an asterisk, so nothing typed is ever shown in clear, unlike the stock
     * transformation that briefly shows the newest character. length and subSequence use the real
     * text, so cursor and selection positions still line up with what was typed.
     */
    public class PasswordMaskTransformation extends PasswordTransformationMethod {
        public CharSequence getTransformation(CharSequence source, View view) {
            return new MaskedText(source);
        }

        private class MaskedText implements CharSequence {
            private CharSequence text;

            public MaskedText(CharSequence text) {
                this.text = text;
            }

            @Override
            public int length() {
                return text.length();
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                return text.subSequence(start, end);
            }

            @Override
            public char charAt(int index) {
                return '*';
            }
        }
    }

    /**
     * Answers the request made with code 1 in onCreate; location is fetched only when both
     * location permissions are now held, whatever became of storage or notification.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (BasePage.hasPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})) {
            fetchLastKnownLocation();
        }
    }


    // ################# Method To Submit Login Request To Server
    // ############################ //

    public void submitLogin(Context context, String request, String method) {

        // Sends the request through LoginPage with code "121", the given method name, the user id
        // and password stored by the click handler and the location read again from StatusHandler.
        // The callback treats "0" as success, "2" as a prompt to open the store page, and anything
        // else as a failure whose message comes from StatusHandler.
        LoginPage loginPage = new LoginPage(LoginActivity.this);
        String longitude = StatusHandler.getLongitude();
        String latitude = StatusHandler.getLatitude();

        loginPage.sendLoginRequest("121", method, userId, password, request, longitude, latitude, new ResultCallback2() {

            @Override
            public void onResult(String result) {

                try {

                    // On success the push token is fetched and registered when none is stored or
                    // when the stored one differs from StatusHandler's device id; then the
                    // progress indicator is dismissed and the OTP status picks the next screen.
                    if (result.equalsIgnoreCase("0")) {

                        // ########## code for registering device for push
                        // OTP start ########## //
                        if (!session.hasDeviceToken()) {
                            // An empty token skips registration; a registration error is caught
                            // and shown as a generic alert without stopping the rest of the
                            // success path.
                            session.setDeviceToken(FirebaseInstanceId.getInstance().getToken());
                            if (!session.getDeviceToken().isEmpty()) {
                                try
                                {
                                    new BasePage().registerDevice(LoginActivity.this, session, false, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.showAlert(LoginActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            }

                        } else {
                            // With a token already stored, it is replaced and registered only when
                            // it no longer matches the device id held by StatusHandler.
                            if (!session.getDeviceToken().equals(StatusHandler.getDeviceId())) {
                                session.setDeviceToken(FirebaseInstanceId.getInstance().getToken());
                                if (!session.getDeviceToken().isEmpty()) {
                                    try {
                                        new BasePage().registerDevice(LoginActivity.this, session, false, false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        BasePage.showAlert(LoginActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                    }
                                }
                            }
                        }
                        // ########## code for registering device for push
                        // OTP end ########## //

                        BasePage.dismissProgress();

                        // ########## if service OTP then start OTP Dialog //
                        // ############ //
                        if (StatusHandler.getOtpStatus() == 1) {

                            // With OTP status 1 the dialog is made non-cancelable, so the user
                            // cannot leave it with back or an outside tap; otherwise the home page
                            // opens directly.
                            FragmentManager fmOtp = getFragmentManager();

                            DialogFragment dialogOtp = new LoginOtpDialog();
                            dialogOtp.setCancelable(false);

                            dialogOtp.show(fmOtp, "dialog");

                        } else {

                            Intent intent = new Intent(LoginActivity.this, HomePage.class);
                            // The "backpage" extra is set to "home" for the next screen to read.
                            intent.putExtra("backpage", "home");
                            startActivity(intent);

                            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

                        }


                    } else if (result.equalsIgnoreCase("2")) {
                        // Result "2" sends the user to this app's store page through the market
                        // scheme.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));

                    } else {

                        BasePage.dismissProgress();

                        BasePage.showAlert(LoginActivity.this, StatusHandler.getStatusMessage(), R.drawable.error);
                    }

                } catch (NullPointerException exc) {
                    // Each exception type gets the same treatment: it is logged to the crash
                    // reporting service and the user sees the generic error alert.
                    Crashlytics.logException(exc);
                    exc.printStackTrace();
                    BasePage.showAlert(LoginActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                } catch (ArithmeticException ae) {
                    Crashlytics.logException(ae);
                    ae.printStackTrace();
                    BasePage.showAlert(LoginActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                    BasePage.showAlert(LoginActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                }

            }
        });

    }

    /**
     * Opens the same registration screen as the sign-up link but with the slide animation; the
     * public View parameter is the signature needed for an onClick attribute in a layout.
     */
    public void openEnquiry(View view) {
        Intent registerIntent = new Intent(LoginActivity.this, MemberRegistration.class);
        startActivity(registerIntent);

        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing here keeps a progress indicator started by BasePage from lingering when the
        // screen is paused mid-request.
        BasePage.dismissProgress();
    }
}
