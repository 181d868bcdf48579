/*
 * Runs a bottom sheet with one ViewFlipper page per SheetType, covering merchant onboarding,
 * fingerprint or face KYC, a mobile-number change confirmed by OTP, and collecting a UPI payment
 * through a QR code. showSheet maps a SheetType to a setup method that flips to the page and wires
 * its buttons, and switchSheet moves between pages after onViewCreated has shown the first one.
 * Each server call builds an MRREQ XML string with user text escaped, wraps it in a SOAP envelope
 * and posts it, then reads a JSON MRRESP out of the reply, where STCODE 0 means success. Fields
 * such as refKey, hash and the qr values carry server results from one request or page to the
 * next, and onDestroyView resets them. While the QR page is shown, the sheet is the
 * ResultDispatcher listener, and onResult closes the sheet once an incoming message names the
 * amount that was entered.
 */
package com.beldetor.upiCollectDialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.norvalia.AdapterLib.StateSpinnerAdapter;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.StateBean;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.HelperLib.DatabaseHelper;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.beldetor.adapter.SearchableArrayAdapter;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Implements ResultDispatcher.ResultListener so setupQr can register this instance. The listener
 * is cleared when a new QR is requested, when the timeout alert is confirmed, when a QR response
 * succeeds, and in onDestroyView.
 */
public class UpiCollectSheet extends BottomSheetDialogFragment implements ResultDispatcher.ResultListener {

    /**
     * Holds the five pages in the order showSheet relies on: ONBOARD 0, KYC 1, INPUT 2, QR 3,
     * CHANGE_MOB 4.
     */
    private ViewFlipper viewFlipper;
    /**
     * Positions in this spinner line up with authTypes and kycTypes: position 0 is fingerprint,
     * position 1 is face.
     */
    private Spinner kycTypeSpinner;
    private Spinner deviceSpinner;
    /**
     * Wraps the device spinner. It is shown only while fingerprint is the selected KYC type.
     */
    private LinearLayout deviceLayout;

    private Button captureButton;

    private TextView mobileView;
    private TextView amountView;
    private ImageView qrImageView;
    private LinearLayout progressLayout;
    private Button qrSubmitButton;

    private EditText amountInput;
    private EditText mobileInput;
    private Button generateButton;
    private ImageView closeView;

    private Button changeMobSubmitButton;
    private TextView backView;

    private EditText newMobileInput;
    private EditText oldMobileInput;
    private EditText otpInput;
    private Button resetButton;

    private Button changeMobButton;

    private Button generateNewButton;

    /**
     * Shown when the QR page starts its countdown and hidden again when the QR expires.
     */
    private TextView timerView;
    /**
     * Receives the remaining-time text on each timer tick.
     */
    private TextView verifyTransView;
    StateSpinnerAdapter stateAdapter;
    Spinner genderSpinner;
    Spinner stateSpinner;
    TextView dobView;
    private Button submitButton;
    EditText firmNameInput;
    EditText firstNameInput;
    EditText lastNameInput;
    EditText onboardMobileInput;
    EditText emailInput;
    EditText addressInput;
    EditText cityInput;
    EditText pincodeInput;
    EditText aadhaarInput;
    EditText panNoInput;
    EditText panNameInput;
    /**
     * Supplied by the host through setCallback. The capture button and the KYC success path call
     * it without a null check, so it must be set before the KYC page is used. The onboard success
     * path checks it for null first.
     */
    private SheetCallback callback;
    /**
     * Tracks the page on screen. The close button reads it to decide whether to ask for
     * confirmation.
     */
    private SheetType sheetType;

    /**
     * refKey and hash come from a successful initiateChangeMobile response and are sent back
     * unchanged in submitChangeMobile. Both are emptied before each new initiate request and after
     * a successful change.
     */
    String refKey = "";
    String hash = "";
    /**
     * Filled from AGTID and AGTCD in the initiate response. They are cleared after a successful
     * change.
     */
    String agentId;
    String agentCode;
    /**
     * QR payload from the server, with each "$$" replaced by "&". setupQr draws it as the QR
     * image, and the pay button parses it as a URI.
     */
    String qrString = "";
    String qrMasterString = "";
    /**
     * Expiry value as text. setupQr parses it with Long.parseLong, so it must hold a whole number
     * by the time the QR page is shown.
     */
    String qrExpiry = "";
    /**
     * Passed unchanged to QrTimerManager together with the parsed qrExpiry.
     */
    String qrExpiryDate = "";
    String transactionMode;
    /**
     * Server total for the QR. When it is non-empty, the QR page shows it instead of the typed
     * amount.
     */
    String totalAmount = "";
    /**
     * Same order as the state spinner's adapter, so a spinner position indexes this list directly.
     */
    ArrayList<StateBean> stateList = new ArrayList<StateBean>();
    /**
     * Parallel to genderCodes: position 1 shows "Female" and sends "F".
     */
    String[] genderNames = {"Male", "Female", "Other"};
    String[] genderCodes = {"M", "F", "O"};
    /**
     * Instance used here only to load the state list in fillProfile.
     */
    BasePage basePage = new BasePage();

    /**
     * Parallel to devicePackages: the device chosen at position n selects the package at position
     * n, so both lists must keep the same length and order.
     */
    List<String> deviceNames = Arrays.asList(
            "MORPHO L1",
            "MANTRA L1",
            "SECUGEN",
            "STARTEK(APCL)",
            "GEMALTo"
    );

    List<String> devicePackages = Arrays.asList(
            "com.idemia.l1rdservice",
            "com.mantra.mfs110.rdservice",
            "com.secugen.rdservice",
            "com.acpl.registersdk_l1",
            "in.co.precisionit.innaitaadhaar"
    );
    /**
     * authTypes labels the KYC spinner, and kycTypes gives the value sent as KYCTYP for the same
     * position, so Face at position 1 sends "4".
     */
    List<String> authTypes = Arrays.asList("Fingerprint", "Face");
    List<String> kycTypes = Arrays.asList("2", "4");

    /**
     * Package of the selected capture device. It stays "" until the device spinner reports a
     * selection and is reset in onDestroyView.
     */
    public String devicePackage = "";
    /**
     * Data handed in through startKyc and sent as the PID element of the KYC request.
     */
    public String pid = "";
    /**
     * Stored by setTxnDetails, read back through the getters, and emptied in onDestroyView.
     * Nothing else in the class reads them.
     */
    public String pendingRef = "";
    public String pendingAmount = "";

    /**
     * Stores the type's constant name under "sheet_type" in the fragment arguments. Fragment
     * arguments survive recreation, and onViewCreated turns the name back into the same constant
     * with SheetType.valueOf.
     */
    public static UpiCollectSheet newInstance(SheetType type) {

        UpiCollectSheet sheet = new UpiCollectSheet();

        Bundle args = new Bundle();
        args.putString("sheet_type", type.name());

        sheet.setArguments(args);
        return sheet;
    }

    /**
     * Only stores the values. No request or UI change follows.
     */
    public void setTxnDetails(String ref, String amount) {
        this.pendingRef = ref;
        this.pendingAmount = amount;
    }
    // ---------- PUBLIC METHODS ----------

    public void startKyc(String pidData) {
        // Stores the data first because submitKyc reads the pid field. submitKyc also reads the
        // KYC type spinner, so the KYC page must already be set up when the host calls this.
        this.pid = pidData;
        submitKyc();
    }

    /**
     * The host calls this before the sheet's KYC or onboard flows need to report back.
     */
    public void setCallback(SheetCallback callback) {
        this.callback = callback;
    }

    /**
     * Updates sheetType before showing the page, so the close button sees the new page. Re-running
     * a setup method replaces earlier click listeners instead of adding to them, because
     * setOnClickListener keeps one listener per view.
     */
    public void switchSheet(SheetType type) {

        sheetType = type;

        showSheet(type);
    }

    /**
     * Implemented by the host. onSuccess follows a confirmed KYC or onboard success, and onMessage
     * receives the capture device package, or null for face capture.
     */
    public interface SheetCallback {

        void onSuccess();

        void onMessage(String packageName);
    }

    /**
     * Each case flips the ViewFlipper to its page index and wires that page. A type with no case
     * leaves the current page as it is.
     */
    private void showSheet(SheetType type) {

        switch (type) {

            case ONBOARD:
                setupOnboard();
                break;

            case KYC:
                setupKyc();
                break;

            case INPUT:
                setupInput();
                break;

            case QR:
                setupQr();
                break;

            case CHANGE_MOB:
                setupChangeMobile();
                break;
        }
    }

    /**
     * getDialog returns null before the dialog exists. In that case nothing is configured, which
     * is why this runs from onViewCreated.
     */
    private void configureSheet() {

        BottomSheetDialog dialog =
                (BottomSheetDialog) getDialog();

        if (dialog != null) {

            BottomSheetBehavior<FrameLayout> behavior =
                    dialog.getBehavior();

            // Opens the sheet fully. With skip-collapsed set, dragging it down hides it instead of
            // stopping at a half-open height.
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

            behavior.setSkipCollapsed(true);

            // Back presses and taps outside no longer dismiss the sheet, so the close icon's
            // handler is the way out.
            dialog.setCancelable(false);

            dialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Called each time the KYC page is shown. It builds new adapters and listeners for both
     * spinners.
     */
    private void setupSpinners() {

        ArrayAdapter<String> kycAdapter =
                new ArrayAdapter<>(
                        requireContext(),
                        android.R.layout.simple_spinner_dropdown_item,
                        authTypes
                );

        kycTypeSpinner.setAdapter(kycAdapter);

        kycTypeSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(
                            AdapterView<?> parent,
                            View view,
                            int position,
                            long id
                    ) {

                        // Position 0 is fingerprint, so the device picker is shown only then.
                        // Choosing face hides it, and the capture button then ignores
                        // devicePackage.
                        boolean fingerprintSelected =
                                (position == 0);

                        deviceLayout.setVisibility(
                                fingerprintSelected
                                        ? View.VISIBLE
                                        : View.GONE
                        );
                    }

                    @Override
                    public void onNothingSelected(
                            AdapterView<?> parent
                    ) {}
                }
        );

        ArrayAdapter<String> deviceAdapter =
                new ArrayAdapter<>(
                        requireContext(),
                        android.R.layout.simple_spinner_dropdown_item,
                        deviceNames
                );

        deviceSpinner.setAdapter(deviceAdapter);

        deviceSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(
                            AdapterView<?> parent,
                            View view,
                            int position,
                            long id
                    ) {

                        // The position in deviceNames indexes devicePackages directly. For
                        // example, position 1 stores the second package string.
                        devicePackage =
                                devicePackages.get(position);
                    }

                    @Override
                    public void onNothingSelected(
                            AdapterView<?> parent
                    ) {}
                }
        );
    }

    /**
     * Handles a two-step change. The first submit with the OTP field hidden requests an OTP, and a
     * later submit with the OTP field visible sends the OTP.
     */
    private void setupChangeMobile() {

        viewFlipper.setDisplayedChild(4);
        // Pre-fills the old number from the onboard page's mobile field. The onboard page is where
        // this page is opened from.
        oldMobileInput.setText("" + onboardMobileInput.getText().toString().trim());
        backView.setOnClickListener(
                view -> switchSheet(SheetType.ONBOARD)
        );
        // Checks run in order and stop at the first failure, with the error shown on the field
        // that failed. Both numbers must be exactly 10 characters after trimming, so "98765 43210"
        // (11 characters) is rejected.
        changeMobSubmitButton.setOnClickListener(view -> {
            if(oldMobileInput.getText().toString().trim().isEmpty()){
                oldMobileInput.setError("Please enter Old Mobile No. Linked With PAN");
                return;
            }
            if(oldMobileInput.getText().toString().trim().length()!= 10){
                oldMobileInput.setError("Please enter valid Old Mobile No. Linked With PAN");
                return;
            }
            if(newMobileInput.getText().toString().trim().isEmpty()){
                newMobileInput.setError("Please enter New Mobile No. Linked With Aadhaar");
                return;
            }
            if(newMobileInput.getText().toString().trim().length()!= 10){
                newMobileInput.setError("Please enter valid New Mobile No. Linked With Aadhaar");
                return;
            }
            // A visible OTP field means initiateChangeMobile has already succeeded and stored
            // refKey and hash, so this press completes the change.
            if(otpInput.getVisibility()== View.VISIBLE){
                if(otpInput.getText().toString().trim().isEmpty()){
                    otpInput.setError("Please enter OTP");
                    return;
                }
                submitChangeMobile();
            }else{
                // Clears the earlier reference and hash so a fresh initiate response supplies new
                // ones.
                refKey="";
                hash="";
                initiateChangeMobile();
            }
        });
        // Returns the page to its first step. With the OTP field hidden, the next submit takes the
        // initiate branch, which also clears hash.
        resetButton.setOnClickListener(view->{
            otpInput.setVisibility(View.GONE);
            resetButton.setVisibility(View.GONE);
            refKey="";
            newMobileInput.setEnabled(true);
            oldMobileInput.setEnabled(true);
        });
    }

    /**
     * Checks mobile first, then amount, showing an alert for the first failure. A QR is requested
     * only after every check passes.
     */
    private void setupInput() {
        viewFlipper.setDisplayedChild(2);
        generateButton.setOnClickListener(v -> {
            String str = "";
            if(mobileInput.getText().toString().trim().isEmpty()){
                str = "Please enter mobile number";
                BasePage.showAlert(requireActivity(), str, com.beldetor.R.drawable.error);
                return;
            }
            if(mobileInput.getText().toString().trim().length() != 10){
                str = "Please enter valid mobile number";
                BasePage.showAlert(requireActivity(), str, com.beldetor.R.drawable.error);
                return;
            }
            if(amountInput.getText().toString().trim().isEmpty()){
                str = "Please enter amount";
                BasePage.showAlert(requireActivity(), str, com.beldetor.R.drawable.error);
                return;
            }
            // The amount must parse as a number between 100 and 5000 inclusive and be a whole
            // multiple of 100. For example, 1500 passes (1500 % 100 is 0), 250 fails (remainder
            // 50), 99 fails the minimum and 5100 fails the maximum.
            try {
                double amtD = Double.parseDouble(amountInput.getText().toString().trim());
                if (amtD > 5000) {
                    str = "The maximum QR limit is ₹5,000";
                    BasePage.showAlert(requireActivity(), str, com.beldetor.R.drawable.error);
                    return;
                }
                if (amtD < 100) {
                    str = "The minimum QR limit is ₹100";
                    BasePage.showAlert(requireActivity(), str, com.beldetor.R.drawable.error);
                    return;
                }
                if((amtD % 100) != 0.0){
                    str = "Transaction allowed such as ₹100, ₹300, ₹1,500, ₹3,000, etc. Custom amounts like ₹210, ₹250, ₹1,230, or any other non-supported values are not allowed.";
                    BasePage.showAlert(requireActivity(), str, com.beldetor.R.drawable.error);
                    return;
                }
            } catch (Exception e) {
                // Text that is not a number, such as "abc", makes parseDouble throw. The
                // exception's message is shown and no request is sent.
                BasePage.showAlert(requireActivity(), e.getMessage(), com.beldetor.R.drawable.error);
                e.printStackTrace();
                return;
            }
            // Sends the trimmed text as typed, not the parsed double, so "500" goes out as "500".
            generateQr(mobileInput.getText().toString().trim(),amountInput.getText().toString().trim());
        });
    }

    /**
     * Flips to the KYC page and rebuilds the spinners before wiring capture, since the capture
     * handler reads the KYC type spinner's position.
     */
    private void setupKyc() {

        viewFlipper.setDisplayedChild(1);
        setupSpinners();
        captureButton.setOnClickListener(v -> {
            int selectedPos =
                    kycTypeSpinner.getSelectedItemPosition();

            // With fingerprint the host receives the selected device package, which is "" if no
            // device was ever reported. With face it receives null. Capture itself happens outside
            // this class, and the host later passes the result back through startKyc.
            String packageName = (selectedPos == 0) ? devicePackage : null;
            callback.onMessage(packageName);
        });
    }

    /**
     * fillProfile runs before the flip, so the fields and both spinners are filled when the page
     * appears. Re-entering ONBOARD fills them again from StatusHandler.
     */
    private void setupOnboard() {
        // Also rebuilds the state and gender spinners, replacing their adapters and selections.
        fillProfile();
        viewFlipper.setDisplayedChild(0);
        submitButton.setOnClickListener(v -> {
            if(!validateOnboard()) {
                return;
            }
            submitOnboard();
        });
        changeMobButton.setOnClickListener(v ->
                switchSheet(SheetType.CHANGE_MOB)
        );
    }

    /**
     * Registers this sheet with ResultDispatcher before drawing anything, so a payment message
     * that arrives while the QR is shown reaches onResult. Reads qrString, qrExpiry, qrExpiryDate
     * and totalAmount, which generateQr stores before switching here.
     */
    private void setupQr() {

        // Register listener

        ResultDispatcher.getInstance().setListener(this);

        viewFlipper.setDisplayedChild(3);

        mobileView.setText("+91 " + mobileInput.getText().toString().trim());
        // If the server sent no total, the typed amount is shown. For example, typed "500" with
        // TOTALAMT "" displays "₹500".
        CharSequence amountStr = (totalAmount.isEmpty()) ? amountInput.getText() : totalAmount;
        amountView.setText("₹" + amountStr);

        // Generate QR
        Bitmap qrBitmap =
                QrCodeGenerator.generateQrWithLogo(
                        requireActivity(),
                        qrString,
                        com.beldetor.R.drawable.icon
                );

        // A null bitmap leaves the image view as it was and shows a toast, but the countdown still
        // starts.
        if (qrBitmap != null) {

            qrImageView.setVisibility(View.VISIBLE);
            qrImageView.setImageBitmap(qrBitmap);

        } else {

            Toast.makeText(
                    requireActivity(),
                    "Failed to generate QR Code",
                    Toast.LENGTH_SHORT
            ).show();
        }

        // The progress layout stays hidden while the QR is live. The expiry callback shows it
        // again.
        progressLayout.setVisibility(View.GONE);

        // Long.parseLong throws if qrExpiry is empty or not a whole number. When this page is
        // reached from generateQr's response handler, that exception lands in the handler's catch
        // and shows the common error.
        timerView.setVisibility(View.VISIBLE);

        // Start timer
        QrTimerManager.startExpiryCountdown(
                qrExpiryDate,
                Long.parseLong(qrExpiry),
                timerView,
                new QrTimerManager.CountdownCallback() {

                    // Called on each tick with the countdown text formatted by QrTimerManager.
                    @Override
                    public void onTimeoutTick(String countDown) {

                        verifyTransView.setText(
                                "Please perform transaction within\n\n"
                                        + "remaining time: "
                                        + countDown
                        );
                    }

                    // Hides the QR so it can no longer be scanned and shows the progress layout in
                    // its place.
                    @Override
                    public void onQrExpired() {

                        progressLayout.setVisibility(View.VISIBLE);

                        qrImageView.setVisibility(View.GONE);

                        timerView.setVisibility(View.GONE);
                    }


                    // After the alert is confirmed, performs the same reset as the generate-new
                    // button and returns to the input page.
                    @Override
                    public void onFinished() {

                        BasePage.showAlertWithCallback(
                                requireActivity(),

                                "Transaction verification failed, "
                                        + "please check report",

                                com.beldetor.R.drawable.error,

                                new BasePage.ConfirmAction() {

                                    @Override
                                    public void onConfirm() {

                                        // The listener is cleared and the timers stopped before
                                        // any state is wiped, so a late message or tick cannot act
                                        // on the cleared fields.
                                        ResultDispatcher.getInstance().clearListener();

                                        QrTimerManager.cancelTimers();

                                        qrString = "";
                                        qrMasterString = "";
                                        qrExpiry = "";
                                        qrExpiryDate = "";
                                        transactionMode = "";
                                        totalAmount = "";
                                        mobileView.setText("");
                                        amountView.setText("");
                                        mobileInput.getText().clear();
                                        amountInput.getText().clear();
                                        qrImageView.setImageDrawable(requireActivity().getDrawable(com.beldetor.R.drawable.imagenotavailable));

                                        switchSheet(SheetType.INPUT);
                                    }
                                }
                        );
                    }
                }
        );

        // Drops the current QR completely: stops listening and timing, clears the QR fields and
        // inputs, and shows the placeholder image before returning to INPUT.
        generateNewButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                ResultDispatcher.getInstance().clearListener();

                // Stop timer
                QrTimerManager.cancelTimers();

                // Clear variables
                qrString = "";
                qrMasterString = "";
                qrExpiry = "";
                qrExpiryDate = "";
                transactionMode = "";
                totalAmount = "";

                // Clear UI
                mobileView.setText("");
                amountView.setText("");

                mobileInput.getText().clear();
                amountInput.getText().clear();

                // Reset QR image
                qrImageView.setImageDrawable(
                        requireActivity().getDrawable(
                                com.beldetor.R.drawable.imagenotavailable
                        )
                );

                // Back to input
                switchSheet(SheetType.INPUT);
            }
        });

        // Opens the QR payload as a VIEW intent through a chooser, so any installed app that
        // handles the URI can pay.
        qrSubmitButton.setOnClickListener(v -> {

            Intent upiIntent = new Intent(Intent.ACTION_VIEW);

            // Relies on the "$$" to "&" replacement made in generateQr, so the query parameters in
            // the URI are separated correctly.
            upiIntent.setData(Uri.parse(qrString));

            Intent chooser = Intent.createChooser(
                    upiIntent,
                    "Pay with any UPI app"
            );

            try {

                // Request code 121 identifies this launch. Any exception from starting the chooser
                // shows the no-app toast.
                startActivityForResult(chooser, 121);

            } catch (Exception e) {

                Toast.makeText(
                        requireActivity(),
                        "No UPI app found on this device.",
                        Toast.LENGTH_SHORT
                ).show();
            }
        });
    }

    /**
     * Second step of the mobile change. It sends both numbers, the typed OTP and the refKey and
     * hash from the initiate response. A success resets the page and puts the new number on the
     * onboard page.
     */
    private void submitChangeMobile() {
        try {
            if (BasePage.isNetworkConnected(requireActivity())) {
                BasePage.showProgress(requireActivity());
                // This request names its coordinate tags LAT and LONG and sends no accuracy,
                // unlike the KYC, onboard and QR requests. Values typed by the user pass through
                // escapeXml, and the session values are inserted as they are.
                String str = "<MRREQ>" +
                        "<REQTYPE>NPPUACM</REQTYPE>" +
                        "<MOBILENO>" + StatusHandler.getMobileNo() + "</MOBILENO>" +
                        "<SMSPWD>" + StatusHandler.getSmsPwd() + "</SMSPWD>" +
                        "<NMNO>" + escapeXml(newMobileInput.getText().toString().trim()) + "</NMNO>" +
                        "<OMNO>" + escapeXml(oldMobileInput.getText().toString().trim()) + "</OMNO>" +
                        "<REFKEY>" + refKey + "</REFKEY>" +
                        "<OTP>" + escapeXml(otpInput.getText().toString().trim()) + "</OTP>" +
                        "<HASH>" + hash + "</HASH>" +
                        "<LAT>" + StatusHandler.getLatitude() + "</LAT>" +
                        "<LONG>" + StatusHandler.getLongitude() + "</LONG>" +
                        "</MRREQ>";

                // The second argument names the SOAP method. The same name is used as the request
                // tag.
                String data = BasePage.buildSoapEnvelope(str, "NPP_UPIATMChangeMobileNo");

                ANRequest.PostRequestBuilder apiManager =
                        AndroidNetworking.post(ApiConfig.getBaseUrl() + "AppService.asmx");
                apiManager.setContentType("application/soap+xml");
                // The body is the envelope's bytes in the platform default charset, which is UTF-8
                // on Android.
                apiManager.addByteBody(data.getBytes());
                apiManager.setTag("NPP_UPIATMChangeMobileNo");
                apiManager.setPriority(Priority.HIGH);
                apiManager.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("KYC_SUB", response);
                        BasePage.dismissProgress();
                        // An empty reply only dismisses the progress dialog and shows nothing
                        // else.
                        if(!response.isEmpty()){
                            try {
                                BasePage.dismissProgress();
                                // Takes the text from the first "{" to the last "}", inclusive, as
                                // the JSON. A reply with no braces makes substring throw, and the
                                // catch shows the common error.
                                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                Log.d("KYC_SUB", "" + jsonObject);
                                JSONObject mrresp = jsonObject.getJSONObject("MRRESP");
                                // STCODE 0 is success. Any other code shows STMSG as an error and
                                // keeps the OTP step on screen.
                                if (mrresp.getInt("STCODE") == 0) {
                                    BasePage.showAlertWithCallback(requireActivity(), mrresp.getString("STMSG"), com.beldetor.R.drawable.success, new BasePage.ConfirmAction() {
                                        @Override
                                        public void onConfirm() {
                                            // switchSheet runs first because ONBOARD calls
                                            // fillProfile, which resets the mobile field from
                                            // StatusHandler. The new number is written afterwards
                                            // so it is not overwritten, and newMobileInput is read
                                            // before it is cleared.
                                            switchSheet(SheetType.ONBOARD);
                                            otpInput.setVisibility(View.GONE);
                                            resetButton.setVisibility(View.GONE);
                                            newMobileInput.setEnabled(true);
                                            oldMobileInput.setEnabled(true);
                                            agentId = "";
                                            agentCode = "";
                                            refKey = "";
                                            hash = "";
                                            onboardMobileInput.setText(newMobileInput.getText().toString().trim());
                                            newMobileInput.getText().clear();
                                            oldMobileInput.getText().clear();
                                            otpInput.getText().clear();
                                        }
                                    });
                                }else BasePage.showAlert(requireActivity(), mrresp.getString("STMSG"), com.beldetor.R.drawable.error);
                            } catch (Exception e) {
                                e.printStackTrace();
                                BasePage.showAlert(requireActivity(), getResources().getString(com.beldetor.R.string.common_error), com.beldetor.R.drawable.error);
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Error code 0 marks a failure with no HTTP response, so only the detail
                        // is logged. Either way the progress dialog is dismissed and the common
                        // error is shown.
                        if (anError.getErrorCode() != 0) {
                            Log.d("KYC_SUB", "onError errorCode : " + anError.getErrorCode());
                            Log.d("KYC_SUB", "onError errorBody : " + anError.getErrorBody());
                            Log.d("KYC_SUB", "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            Log.d("KYC_SUB", "onError errorDetail : " + anError.getErrorDetail());
                        }
                        BasePage.dismissProgress();
                        BasePage.showAlert(requireActivity(), getResources().getString(com.beldetor.R.string.common_error), com.beldetor.R.drawable.error);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends the stored pid with the KYCTYP mapped from the KYC spinner. When the success alert is
     * confirmed, the host's onSuccess runs.
     */
    private void submitKyc() {
        try {
            if (BasePage.isNetworkConnected(requireActivity())) {
                BasePage.showProgress(requireActivity());
                // Maps the spinner position to its code. For example, position 0 (fingerprint)
                // sends "2".
                String authType = kycTypes.get(kycTypeSpinner.getSelectedItemPosition());

                String str = "<MRREQ>" +
                        "<REQTYPE>NPPUK</REQTYPE>" +
                        "<MOBILENO>" + StatusHandler.getMobileNo() + "</MOBILENO>" +
                        "<SMSPWD>" + StatusHandler.getSmsPwd() + "</SMSPWD>" +
                        "<PID>" + pid + "</PID>" +
                        "<KYCTYP>" + authType + "</KYCTYP>" +
                        "<LT>" + StatusHandler.getLatitude() + "</LT>" +
                        "<LG>" + StatusHandler.getLongitude() + "</LG>" +
                        "<GAC>" + StatusHandler.getAccuracy() + "</GAC>" +
                        "</MRREQ>";

                String data = BasePage.buildSoapEnvelope(str, "NPP_UPIATMKYC");

                ANRequest.PostRequestBuilder apiManager =
                        AndroidNetworking.post(ApiConfig.getBaseUrl() + "AppService.asmx");
                apiManager.setContentType("application/soap+xml");
                apiManager.addByteBody(data.getBytes());
                apiManager.setTag("NPP_UPIATMKYC");
                apiManager.setPriority(Priority.HIGH);
                apiManager.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("KYC_SUB", response);
                        BasePage.dismissProgress();
                        if(!response.isEmpty()){
                            try {
                                BasePage.dismissProgress();
                                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                Log.d("KYC_SUB", "" + jsonObject);
                                JSONObject mrresp = jsonObject.getJSONObject("MRRESP");
                                if (mrresp.getInt("STCODE") == 0) {
                                    BasePage.showAlertWithCallback(requireActivity(), mrresp.getString("STMSG"), com.beldetor.R.drawable.success, new BasePage.ConfirmAction() {
                                        @Override
                                        public void onConfirm() {
                                            // Runs only after the user confirms the success alert,
                                            // not when the response arrives.
                                            callback.onSuccess();
                                        }
                                    });
                                }else BasePage.showAlert(requireActivity(), mrresp.getString("STMSG"), com.beldetor.R.drawable.error);
                            } catch (Exception e) {
                                e.printStackTrace();
                                BasePage.showAlert(requireActivity(), getResources().getString(com.beldetor.R.string.common_error), com.beldetor.R.drawable.error);
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (anError.getErrorCode() != 0) {
                            Log.d("KYC_SUB", "onError errorCode : " + anError.getErrorCode());
                            Log.d("KYC_SUB", "onError errorBody : " + anError.getErrorBody());
                            Log.d("KYC_SUB", "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            Log.d("KYC_SUB", "onError errorDetail : " + anError.getErrorDetail());
                        }
                        BasePage.dismissProgress();
                        BasePage.showAlert(requireActivity(), getResources().getString(com.beldetor.R.string.common_error), com.beldetor.R.drawable.error);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends the onboard form together with the selected state's ID and the gender code.
     */
    private void submitOnboard() {
        try {
            if (BasePage.isNetworkConnected(requireActivity())) {
                BasePage.showProgress(requireActivity());
                // The selected position indexes stateList directly. This holds because fillProfile
                // built the spinner's adapter from the same list.
                int selectedPosition = stateSpinner.getSelectedItemPosition();
                StateBean sBean = stateList.get(selectedPosition);
                // The gender position indexes genderCodes, so the second entry ("Female") sends
                // "F".
                String str = "<MRREQ>" +
                        "<REQTYPE>NPPUAMO</REQTYPE>" +
                        "<MOBILENO>" + StatusHandler.getMobileNo() + "</MOBILENO>" +
                        "<SMSPWD>" + StatusHandler.getSmsPwd() + "</SMSPWD>" +
                        "<FNAME>" + escapeXml(firstNameInput.getText().toString().trim()) + "</FNAME>" +
                        "<LNAME>" + escapeXml(lastNameInput.getText().toString().trim()) + "</LNAME>" +
                        "<GEN>" + genderCodes[(genderSpinner.getSelectedItemPosition())] + "</GEN>" +
                        "<MNO>" + escapeXml(onboardMobileInput.getText().toString().trim()) + "</MNO>" +
                        "<FRNM>" + escapeXml(firmNameInput.getText().toString().trim()) + "</FRNM>" +
                        "<ADD>" + escapeXml(addressInput.getText().toString().trim()) + "</ADD>" +
                        "<STTID>" + (sBean.getStateId()) + "</STTID>" +
                        "<CITY>" + escapeXml(cityInput.getText().toString().trim()) + "</CITY>" +
                        "<PCODE>" + escapeXml(pincodeInput.getText().toString().trim()) + "</PCODE>" +
                        "<ANO>" + escapeXml(aadhaarInput.getText().toString().trim()) + "</ANO>" +
                        "<PAN>" + escapeXml(panNoInput.getText().toString().trim()) + "</PAN>" +
                        "<PANNM>" + escapeXml(panNameInput.getText().toString().trim()) + "</PANNM>" +
                        "<PANDOB>" + escapeXml(dobView.getText().toString().trim()) + "</PANDOB>" +
                        "<EML>" + escapeXml(emailInput.getText().toString().trim()) + "</EML>" +
                        "<LT>" + StatusHandler.getLatitude() + "</LT>" +
                        "<LG>" + StatusHandler.getLongitude() + "</LG>" +
                        "<GAC>" + StatusHandler.getAccuracy() + "</GAC>" +

                        "</MRREQ>";

                String data = BasePage.buildSoapEnvelope(str, "NPP_UPIATMMerchantOnboard");

                ANRequest.PostRequestBuilder apiManager =
                        AndroidNetworking.post(ApiConfig.getBaseUrl() + "AppService.asmx");
                apiManager.setContentType("application/soap+xml");
                apiManager.addByteBody(data.getBytes());
                apiManager.setTag("NPP_UPIATMMerchantOnboard");
                apiManager.setPriority(Priority.HIGH);
                apiManager.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("KYC_SUB", response);
                        BasePage.dismissProgress();
                        if(!response.isEmpty()){
                            try {
                                BasePage.dismissProgress();
                                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                Log.d("KYC_SUB", "" + jsonObject);
                                JSONObject mrresp = jsonObject.getJSONObject("MRRESP");
                                if (mrresp.getInt("STCODE") == 0) {
                                    BasePage.showAlertWithCallback(requireActivity(), mrresp.getString("STMSG"), com.beldetor.R.drawable.success, new BasePage.ConfirmAction() {
                                        @Override
                                        public void onConfirm() {
                                            // Unlike the KYC path, this success path skips the
                                            // callback when none is set.
                                            if(callback!=null){
                                                callback.onSuccess();
                                            }
                                        }
                                    });
                                }else BasePage.showAlert(requireActivity(), mrresp.getString("STMSG"), com.beldetor.R.drawable.error);
                            } catch (Exception e) {
                                e.printStackTrace();
                                BasePage.showAlert(requireActivity(), getResources().getString(com.beldetor.R.string.common_error), com.beldetor.R.drawable.error);
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (anError.getErrorCode() != 0) {
                            Log.d("KYC_SUB", "onError errorCode : " + anError.getErrorCode());
                            Log.d("KYC_SUB", "onError errorBody : " + anError.getErrorBody());
                            Log.d("KYC_SUB", "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            Log.d("KYC_SUB", "onError errorDetail : " + anError.getErrorDetail());
                        }
                        BasePage.dismissProgress();
                        BasePage.showAlert(requireActivity(), getResources().getString(com.beldetor.R.string.common_error), com.beldetor.R.drawable.error);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the fields in form order and stops at the first empty one after trimming, marking
     * that field. Only presence is checked, not format.
     */
    private boolean validateOnboard(){
        String str = "";
        if(firmNameInput.getText().toString().trim().isEmpty()){
            firmNameInput.setError("Please fill the required details");
            return false;
        }
        if(firstNameInput.getText().toString().trim().isEmpty()){
            firstNameInput.setError("Please fill the required details");
            return false;
        }
        if(lastNameInput.getText().toString().trim().isEmpty()){
            lastNameInput.setError("Please fill the required details");
            return false;
        }
        if(onboardMobileInput.getText().toString().trim().isEmpty()){
            onboardMobileInput.setError("Please fill the required details");
            return false;
        }
        if(emailInput.getText().toString().trim().isEmpty()){
            emailInput.setError("Please fill the required details");
            return false;
        }
        if(addressInput.getText().toString().trim().isEmpty()){
            addressInput.setError("Please fill the required details");
            return false;
        }
        if(cityInput.getText().toString().trim().isEmpty()){
            cityInput.setError("Please fill the required details");
            return false;
        }
        if(pincodeInput.getText().toString().trim().isEmpty()){
            pincodeInput.setError("Please fill the required details");
            return false;
        }
        if(aadhaarInput.getText().toString().trim().isEmpty()){
            aadhaarInput.setError("Please fill the required details");
            return false;
        }
        if(panNoInput.getText().toString().trim().isEmpty()){
            panNoInput.setError("Please fill the required details");
            return false;
        }
        if(panNameInput.getText().toString().trim().isEmpty()){
            panNameInput.setError("Please fill the required details");
            return false;
        }
        // The date of birth is a TextView filled outside this method, so its absence is reported
        // with an alert instead of a field error.
        if(dobView.getText().toString().trim().isEmpty()){
            str = "Please select date of birth as per pan";
            BasePage.showAlert(requireActivity(), str, com.beldetor.R.drawable.error);
            return false;
        }
        return true;
    }
    /**
     * Requests a QR for the customer mobile and amount. On success it stores the payment fields
     * and switches to QR, where setupQr draws the code and starts the countdown.
     */
    private void generateQr(String mobile, String amount){
        try {
            if (BasePage.isNetworkConnected(requireActivity())) {
                BasePage.showProgress(requireActivity());
                String str = "<MRREQ>" +
                        "<REQTYPE>NPPUAGQ</REQTYPE>" +
                        "<MOBILENO>" + StatusHandler.getMobileNo() + "</MOBILENO>" +
                        "<SMSPWD>" + StatusHandler.getSmsPwd() + "</SMSPWD>" +
                        "<CMOBNO>" + escapeXml(mobile) + "</CMOBNO>" +
                        "<AMOUNT>" + escapeXml(amount) + "</AMOUNT>" +
                        "<LT>" + StatusHandler.getLatitude() + "</LT>" +
                        "<LG>" + StatusHandler.getLongitude() + "</LG>" +
                        "<GAC>" + StatusHandler.getAccuracy() + "</GAC>" +
                        "</MRREQ>";

                String data = BasePage.buildSoapEnvelope(str,"NPP_UPIATMGenerateQR");

                ANRequest.PostRequestBuilder apiManager =
                                AndroidNetworking.post(ApiConfig.getBaseUrl() + "AppService.asmx");
                apiManager.setContentType("application/soap+xml");
                apiManager.addByteBody(data.getBytes());
                apiManager.setTag("NPP_UPIATMGenerateQR");
                apiManager.setPriority(Priority.HIGH);
                apiManager.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("GEN_QR-->", response);
                        BasePage.dismissProgress();
                        if(!response.isEmpty()){
                            try {
                                BasePage.dismissProgress();
                                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                Log.d("GEN_QR-->", "" + jsonObject);
                                JSONObject mrresp = jsonObject.getJSONObject("MRRESP");
                                if (mrresp.getInt("STCODE") == 0) {
                                    // Clears any earlier registration. switchSheet(SheetType.QR)
                                    // below registers this sheet again inside setupQr.
                                    ResultDispatcher.getInstance().clearListener();
                                    JSONObject stMsg = mrresp.getJSONObject("STMSG");
                                    // optString returns "" for a missing key, so an absent QREXP
                                    // reaches setupQr as "" and fails Long.parseLong there.
                                    qrString = stMsg.optString("QRSTR");
                                    qrMasterString = stMsg.optString("QRMSTR");
                                    qrExpiry = stMsg.optString("QREXP");
                                    qrExpiryDate = stMsg.optString("QREXPDATE");
                                    transactionMode = stMsg.optString("TMODE");
                                    totalAmount = stMsg.optString("TOTALAMT");
                                    // Replaces every "$$" in both strings with "&". For example,
                                    // "a$$b" becomes "a&b".
                                    qrString = qrString.replace("$$", "&");
                                    qrMasterString = qrMasterString.replace("$$", "&");
                                    // Every QR field is assigned above before this call, because
                                    // setupQr reads them straight away.
                                    switchSheet(SheetType.QR);
                                }else BasePage.showAlert(requireActivity(), mrresp.getString("STMSG"), com.beldetor.R.drawable.error);
                            } catch (Exception e) {
                                e.printStackTrace();
                                BasePage.showAlert(requireActivity(), getResources().getString(com.beldetor.R.string.common_error), com.beldetor.R.drawable.error);
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (anError.getErrorCode() != 0) {
                            Log.d("GEN_QR-->", "onError errorCode : " + anError.getErrorCode());
                            Log.d("GEN_QR-->", "onError errorBody : " + anError.getErrorBody());
                            Log.d("GEN_QR-->", "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            Log.d("GEN_QR-->", "onError errorDetail : " + anError.getErrorDetail());
                        }
                        BasePage.dismissProgress();
                        BasePage.showAlert(requireActivity(), getResources().getString(com.beldetor.R.string.common_error), com.beldetor.R.drawable.error);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * First step of the mobile change. It asks the server to send an OTP for the old and new
     * numbers.
     */
    private void initiateChangeMobile() {
        try {
            if (BasePage.isNetworkConnected(requireActivity())) {
                BasePage.showProgress(requireActivity());
                // Sends no OTP, reference or hash. These only exist once this request has
                // succeeded.
                String str = "<MRREQ>" +
                        "<REQTYPE>NPPUACMI</REQTYPE>" +
                        "<MOBILENO>" + StatusHandler.getMobileNo() + "</MOBILENO>" +
                        "<SMSPWD>" + StatusHandler.getSmsPwd() + "</SMSPWD>" +
                        "<NMNO>" + escapeXml(newMobileInput.getText().toString().trim()) + "</NMNO>" +
                        "<OMNO>" + escapeXml(oldMobileInput.getText().toString().trim()) + "</OMNO>" +
                        "<LAT>" + StatusHandler.getLatitude() + "</LAT>" +
                        "<LONG>" + StatusHandler.getLongitude() + "</LONG>" +
                        "</MRREQ>";

                String data = BasePage.buildSoapEnvelope(str, "NPP_UPIATMChangeMNoInitiate");

                ANRequest.PostRequestBuilder apiManager =
                                AndroidNetworking.post(ApiConfig.getBaseUrl() + "AppService.asmx");
                apiManager.setContentType("application/soap+xml");
                apiManager.addByteBody(data.getBytes());
                apiManager.setTag("NPP_UPIATMChangeMNoInitiate");
                apiManager.setPriority(Priority.HIGH);
                apiManager.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("KYC_SUB", response);
                        BasePage.dismissProgress();
                        if(!response.isEmpty()){
                            try {
                                BasePage.dismissProgress();
                                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                Log.d("KYC_SUB", "" + jsonObject);
                                JSONObject mrresp = jsonObject.getJSONObject("MRRESP");
                                if (mrresp.getInt("STCODE") == 0) {
                                    JSONObject stMSg = mrresp.getJSONObject("STMSG");
                                    // Each value falls back to "" if its key is missing. refKey
                                    // and hash are kept for submitChangeMobile.
                                    agentId = stMSg.optString("AGTID", "");
                                    agentCode = stMSg.optString("AGTCD", "");
                                    refKey = stMSg.optString("REFKEY", "");
                                    hash = stMSg.optString("HASH", "");
                                    otpInput.setVisibility(View.VISIBLE);
                                    resetButton.setVisibility(View.VISIBLE);
                                    // Locks both numbers so the second request sends the same pair
                                    // this OTP was issued for. The reset button unlocks them.
                                    newMobileInput.setEnabled(false);
                                    oldMobileInput.setEnabled(false);
                                    Toast.makeText(requireActivity(), "OTP Sent Successfully", Toast.LENGTH_SHORT).show();
                                }else BasePage.showAlert(requireActivity(), mrresp.getString("STMSG"), com.beldetor.R.drawable.error);
                            } catch (Exception e) {
                                e.printStackTrace();
                                BasePage.showAlert(requireActivity(), getResources().getString(com.beldetor.R.string.common_error), com.beldetor.R.drawable.error);
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (anError.getErrorCode() != 0) {
                            Log.d("KYC_SUB", "onError errorCode : " + anError.getErrorCode());
                            Log.d("KYC_SUB", "onError errorBody : " + anError.getErrorBody());
                            Log.d("KYC_SUB", "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            Log.d("KYC_SUB", "onError errorDetail : " + anError.getErrorDetail());
                        }
                        BasePage.dismissProgress();
                        BasePage.showAlert(requireActivity(), getResources().getString(com.beldetor.R.string.common_error), com.beldetor.R.drawable.error);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null value becomes "". The five XML special characters are replaced by entities, so "A&B"
     * becomes "A&amp;B" and "<x>" becomes "&lt;x&gt;". This keeps typed text from altering the
     * MRREQ structure.
     */
    private static String escapeXml(String value) {
        if (value == null) {
            return "";
        }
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
     * Fills the onboard form from the StatusHandler profile. It then rebuilds the state spinner
     * from the local database table and the gender spinner from genderNames.
     */
    private void fillProfile(){
        // Prefixing "" turns any value into a String, and a null value becomes the text "null".
        firmNameInput.setText(""+StatusHandler.getFirmName());
        firstNameInput.setText(""+StatusHandler.getFirstName());
        lastNameInput.setText(""+StatusHandler.getLastName());
        onboardMobileInput.setText(""+StatusHandler.getMobileNo());
        emailInput.setText(""+StatusHandler.getEmail());
        addressInput.setText(""+StatusHandler.getAddress());
        cityInput.setText(""+StatusHandler.getCity());
        pincodeInput.setText(""+StatusHandler.getPincode());
        aadhaarInput.setText(""+StatusHandler.getAadharNo());
        panNoInput.setText(""+StatusHandler.getPanNo());
        // Replaces stateList. The adapter built next uses this same list, so spinner positions and
        // list indexes match.
        stateList = basePage.getStateList(requireActivity(), DatabaseHelper.stateInfoTable);
        stateAdapter = new StateSpinnerAdapter(requireActivity(), com.beldetor.R.layout.listview_raw, stateList);
        stateSpinner.setAdapter(stateAdapter);
        // Selects the first state whose ID equals the profile's. If none matches, the adapter's
        // default selection stays.
        for (int i = 0; i < stateList.size(); i++) {
            if (stateList.get(i).getStateId() == StatusHandler.getStateId()) {
                stateSpinner.setSelection(i);
                break;
            }
        }
        // Passes a copy of genderNames. The order matters because submitOnboard maps the selected
        // position through genderCodes.
        SearchableArrayAdapter genderAdapter = new SearchableArrayAdapter(requireActivity(), com.beldetor.R.layout.listview_raw, com.beldetor.R.id.desc, new ArrayList<>(Arrays.asList(genderNames)));
        genderSpinner.setAdapter(genderAdapter);
    }
    /**
     * Inflates the layout that holds the ViewFlipper and every page. bindViews expects all of its
     * IDs to be in it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(com.beldetor.R.layout.dialog_upi_collect, container, false);
    }

    /**
     * Binds views before configuring the dialog and before showing any page, since every setup
     * method uses the bound fields. The sheet type comes from the arguments, or KYC if there are
     * none.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Bind views

        bindViews(view);
        configureSheet();

        // Get sheet type
        String type =
                (getArguments() != null)
                        ? getArguments().getString("sheet_type")
                        : SheetType.KYC.name();

        // valueOf needs the exact constant name. newInstance stores type.name(), which satisfies
        // this.
        sheetType = SheetType.valueOf(type);

        showSheet(sheetType);
    }

    /**
     * Stops the countdown and stops listening for payment results before the view goes away. It
     * then resets the carried data and drops references to the bound views.
     */
    @Override
    public void onDestroyView() {

        super.onDestroyView();

        // Cancelling here stops timer callbacks from touching views after they are destroyed.
        QrTimerManager.cancelTimers();
        ResultDispatcher.getInstance().clearListener();

        // Reset data
        qrString = "";
        qrMasterString = "";
        qrExpiry = "";
        qrExpiryDate = "";
        totalAmount = "";

        pendingRef = "";
        pendingAmount = "";
        pid = "";
        devicePackage = "";

        // Reset UI

        viewFlipper = null;
        kycTypeSpinner = null;
        deviceSpinner = null;
        deviceLayout = null;
        captureButton = null;
        mobileView = null;
        amountView = null;
        qrImageView = null;
        progressLayout = null;
        qrSubmitButton = null;

        amountInput = null;
        mobileInput = null;
        generateButton = null;
        closeView = null;
    }

    /**
     * Applies the custom bottom sheet theme to this dialog.
     */
    @Override
    public int getTheme() {

        return com.beldetor.R.style.CustomBottomSheetTheme;
    }

    /**
     * Looks up every view by ID in the inflated layout. It also wires the close icon and the
     * date-of-birth picker, which stay the same on every page.
     */
    private void bindViews(View view) {

        viewFlipper =
                view.findViewById(com.beldetor.R.id.viewFlipper);

        kycTypeSpinner =
                view.findViewById(com.beldetor.R.id.spinnerKycType);

        deviceSpinner =
                view.findViewById(com.beldetor.R.id.spinnerDevice);

        deviceLayout =
                view.findViewById(com.beldetor.R.id.layoutDeviceSpinner);

        captureButton =
                view.findViewById(com.beldetor.R.id.btnCapture);


        submitButton =
                view.findViewById(com.beldetor.R.id.btnSubmit);
        firmNameInput =
                view.findViewById(com.beldetor.R.id.etFirmName);
        firstNameInput =
                view.findViewById(com.beldetor.R.id.etFirstName);
        lastNameInput =
                view.findViewById(com.beldetor.R.id.etLastName);
        onboardMobileInput =
                view.findViewById(com.beldetor.R.id.etOnboardMobile);
        emailInput =
                view.findViewById(com.beldetor.R.id.etEmail);
        genderSpinner =
                view.findViewById(com.beldetor.R.id.spGender);
        addressInput =
                view.findViewById(com.beldetor.R.id.etAddress);
        cityInput =
                view.findViewById(com.beldetor.R.id.etCity);
        stateSpinner =
                view.findViewById(com.beldetor.R.id.sState);
        pincodeInput =
                view.findViewById(com.beldetor.R.id.etPincode);
        aadhaarInput =
                view.findViewById(com.beldetor.R.id.etAadhaar);
        panNoInput =
                view.findViewById(com.beldetor.R.id.etPanNo);
        panNameInput =
                view.findViewById(com.beldetor.R.id.etPanName);
        dobView =
                view.findViewById(com.beldetor.R.id.tvDOB);


        timerView =
                view.findViewById(com.beldetor.R.id.txtTimer);

        verifyTransView =
                view.findViewById(com.beldetor.R.id.tvVerifyTrans);

        progressLayout =
                view.findViewById(com.beldetor.R.id.llTrnProgress);

        mobileView =
                view.findViewById(com.beldetor.R.id.tvMobileNumber);

        amountView =
                view.findViewById(com.beldetor.R.id.tvAmount);

        qrImageView =
                view.findViewById(com.beldetor.R.id.imgQrCode);

        closeView =
                view.findViewById(com.beldetor.R.id.ivClose);

        qrSubmitButton =
                view.findViewById(com.beldetor.R.id.btnQrSubmit);

        generateNewButton =
                view.findViewById(com.beldetor.R.id.btnGenerateNew);

        changeMobSubmitButton =
                view.findViewById(com.beldetor.R.id.btnChangeMobSubmit);
        backView =
                view.findViewById(com.beldetor.R.id.tvBack);
        newMobileInput =
                view.findViewById(com.beldetor.R.id.etNewMobile);
        oldMobileInput =
                view.findViewById(com.beldetor.R.id.etOldMobile);
        otpInput =
                view.findViewById(com.beldetor.R.id.etOTP);
        resetButton =
                view.findViewById(com.beldetor.R.id.btnReset);

        changeMobButton =
                view.findViewById(com.beldetor.R.id.btnChangeMob);

        amountInput =
                view.findViewById(com.beldetor.R.id.etAmount);

        mobileInput =
                view.findViewById(com.beldetor.R.id.etMobile);

        generateButton =
                view.findViewById(com.beldetor.R.id.btnGenerate);
        closeView.setOnClickListener(v -> {
            // On any page except INPUT, asks the user to confirm before discarding. The dialog's
            // buttons are handled by the listener classes given this sheet. On INPUT the sheet
            // closes directly.
            if(sheetType != SheetType.INPUT){
                AlertDialog.Builder builder=new AlertDialog.Builder(requireActivity());
                builder.setTitle("Confirm Close!");
                builder.setMessage("Are you sure, you want to discard the changes?");
                builder.setPositiveButton("Confirm", new DialogPositiveListener(UpiCollectSheet.this));
                builder.setNegativeButton("Cancel", new DialogCancelListener(UpiCollectSheet.this));
                builder.show();
            }else{
                dismiss();
            }
        });
        // The calendar is read once when the views are bound, so the picker opens at that date on
        // every tap.
        Calendar calendar = Calendar.getInstance();
        // The chosen date goes to a DateSetListener that holds this sheet.
        dobView.setOnClickListener(v -> new DatePickerDialog(requireActivity(), new DateSetListener(UpiCollectSheet.this), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show());
    }

    /**
     * Returns "" until a device is selected, and again after onDestroyView.
     */
    public String getDevicePackage() {
        return devicePackage;
    }
    public String getPendingAmount(){
        return pendingAmount;
    }
    public String getPendingRef(){
        return pendingRef;
    }
    /**
     * For example, "Status=SUCCESS" succeeds, because after lowercasing a word boundary sits
     * between "=" and "success". "unsuccessful" alone fails, because "success" there starts
     * mid-word. Success shows a toast and closes the sheet, and failure only shows a toast.
     */
    public void onTransactionResult(String status) {

        // The transaction counts as success if the status contains a word starting with "success"
        // in any case, or contains "Status=00" exactly. A null status takes the failure branch.
        if (status != null && (status.toLowerCase().matches("(?s).*\\bsuccess.*") || status.contains("Status=00"))) {

            Toast.makeText(requireActivity(), "Transaction Successful!", Toast.LENGTH_LONG).show();

            dismiss();

        } else {

            Toast.makeText(requireActivity(), "Transaction Failed Or Cancelled", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called through ResultDispatcher while this sheet is registered. It acts only on a message
     * whose amount matches the amount typed for the QR, and ignores any other.
     */
    @Override
    public void onResult(String message) {

        // Moves the work onto the UI thread, since the sheet and its alerts are touched below.
        requireActivity().runOnUiThread(() -> {

            // Extract amount from the message
            String msgAmount =
                    TransactionTextParser.extractAmount(message);

            // Transaction success
            boolean txSuccess =
                    TransactionTextParser.isSuccessStatus(message);

            // Transaction failed
            boolean txFailed =
                    TransactionTextParser.isFailedStatus(message);

            // No amount found in the message
            if (msgAmount == null) {

                // A message with no amount is ignored, and the sheet stays open and registered.
                return;
            }

            // Amount entered for the QR
            String pendingAmt =
                    amountInput.getText().toString().trim();

            // Compare amounts
            boolean sameAmount =
                    AmountUtils.isSameAmount(
                            pendingAmt,
                            msgAmount
                    );

            // Compares against the typed amount, not totalAmount. A mismatch is ignored, so a
            // message for a different payment leaves the QR up. On a match the sheet is dismissed,
            // allowing state loss, before the alert is shown.
            if (!sameAmount) {

                // Different amount

                return;
            }

            // Dismiss the sheet
            dismissAllowingStateLoss();

            // Handle result

            if (txSuccess) {
                // Shows the message itself as the alert text. Success uses the success icon.
                BasePage.showAlert(requireActivity(), message, com.beldetor.R.drawable.success);

            } else if (txFailed) {
                BasePage.showAlert(requireActivity(), message, com.beldetor.R.drawable.error);

            } else {
                // A matching message that is neither success nor failure is shown with the error
                // icon, the same as a failure.
                BasePage.showAlert(requireActivity(), message, com.beldetor.R.drawable.error);
            }
        });
    }

    /**
     * Each constant selects one setup method in showSheet. The constant names are also what
     * newInstance stores in the arguments, so renaming one changes the stored value.
     */
    public enum SheetType {
        ONBOARD,
        KYC,
        INPUT,
        QR,
        CHANGE_MOB
    }
}
