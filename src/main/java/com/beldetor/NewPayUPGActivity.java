/*
 * Takes a top-up amount, asks the user to confirm it, then gets transaction and merchant details
 * from a SOAP web service and opens the PayU CheckoutPro screen with them. On creation the
 * activity fetches and lists charge details with payType "1". Confirming the dialog sets payType
 * to "0" and calls startPayment, whose reply fills the transaction fields that buildPaymentParams
 * and the hash callback later read. CheckoutListener receives the checkout outcome: success clears
 * the amount, while failure, cancel and error send the transaction id and a reason back to the
 * service through reportTransactionFailure. Each service call shows a progress indicator, posts a
 * SOAP envelope and parses the JSON found between the first "{" and the last "}" of the reply
 * text.
 */
package com.beldetor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.StatusHandler;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.payu.base.models.ErrorResponse;
import com.payu.base.models.PayUPaymentParams;
import com.payu.base.models.PaymentMode;
import com.payu.base.models.PaymentType;
import com.payu.checkoutpro.PayUCheckoutPro;
import com.payu.checkoutpro.models.PayUCheckoutProConfig;
import com.payu.ui.model.listeners.PayUCheckoutProListener;
import com.payu.ui.model.listeners.PayUHashGenerationListener;
import com.beldetor.Beans.ServiceItem;
import com.beldetor.adapter.CartAdapter;
import com.beldetor.adapter.ChargeAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;

public class NewPayUPGActivity extends BaseActivity {

    /**
     * Static, so it belongs to the class rather than one screen; onCreate gives it a new empty
     * list before fetchChargeDetails appends the parsed charge rows to it.
     */
    public static ArrayList<ServiceItem> chargeDetailsList = null;
    RecyclerView chargeDetailsRecycler;
    private Button payNowButton;
    /**
     * Sent as TYPE in every PGP request. It starts as "1" for the charge-detail fetch in onCreate,
     * and the confirm button sets it to "0" before startPayment, where it stays for the rest of
     * this instance.
     */
    String payType = "1";
    private EditText amountEdit;
    SwitchCompat googlePaySwitch;
    SwitchCompat phonePeSwitch;
    SwitchCompat paytmSwitch;
    RelativeLayout reviewOrderLayout;
    RecyclerView reviewOrderList;
    private CartAdapter cartAdapter;
    SwitchCompat reviewOrderSwitch;
    /**
     * Holds the most recently parsed charge row; it is replaced by a new ServiceItem for each
     * CHGDET entry, so after parsing it points at the last one.
     */
    public ServiceItem currentChargeDetail;
    /**
     * All of these are set together from a successful PGP reply in startPayment.
     * reportTransactionFailure reads transactionId, generateHash reads merchantSalt, and
     * buildPaymentParams reads the id, product info, key and URLs.
     */
    String transactionId, productInfo, merchantId, merchantKey, merchantSalt, paymentHash, successUrl, failureUrl, cancelUrl;
    AlertDialog.Builder confirmDialogBuilder;
    ImageView backButton;
    /**
     * elapsedRealtime value, in milliseconds, of the last time startPayment opened checkout; it is
     * compared against the next successful reply to drop a repeat within one second.
     */
    private long lastPaymentClickTime;

    public NewPayUPGActivity() {
        new BaseActivity();
    }

    /**
     * Reports a failed or cancelled checkout as a PGTF request carrying the mobile number, SMS
     * password, the transactionId stored by startPayment and the reason text. The reason is joined
     * into the XML as given. On STCODE 0 the service's message is shown as a success and the
     * amount field is cleared; any other code shows the message as an error.
     */
    private void reportTransactionFailure(String reason) {
        String envelope = BasePage.buildSoapEnvelope("<MRREQ><REQTYPE>PGTF</REQTYPE><MOBILENO>" +
                StatusHandler.getMobileNo().trim() + "</MOBILENO><SMSPWD>" +
                StatusHandler.getSmsPwd().trim() + "</SMSPWD><PGTRNID>" + this.transactionId +
                "</PGTRNID><STATUSMSG>" + reason + "</STATUSMSG></MRREQ>", "PGTransactionFail");

        BasePage.showProgress(this);
        // Posted as a SOAP 1.2 body. The tag lets AndroidNetworking identify or cancel this
        // request by name.
        final ANRequest.PostRequestBuilder request = AndroidNetworking.post("https://api.topup.example/mRechargeWSA/Service.asmx");
        request.setContentType("application/soap+xml");
        request.addByteBody(envelope.getBytes());
        request.setTag("PGTransactionFail");
        request.setPriority(Priority.HIGH);
        request.build().getAsString(new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                // A non-zero error code means the server answered, so its code and body are logged
                // with the detail; with code 0 only the detail is available.
                if (anError.getErrorCode() != 0) {
                    Log.d("MainActivity : ", anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                } else {
                    Log.d("MainActivity : ", anError.getErrorDetail());
                }
                BasePage.dismissProgress();
                BasePage.showAlert(NewPayUPGActivity.this,
                        NewPayUPGActivity.this.getResources().getString(R.string.error_occured),
                        R.drawable.error);
            }

            @Override
            public void onResponse(String s) {
                if (!s.isEmpty()) {
                    try {
                        // Cuts the JSON object out of the SOAP wrapper: for a reply such as
                        // <Result>{"MRRESP":{...}}</Result>, it keeps the text from the first "{"
                        // to the last "}". If no "{" is present, indexOf gives -1, substring
                        // throws, and the catch below shows the generic error.
                        JSONObject mainJson = new JSONObject(s.substring(s.indexOf("{"), s.lastIndexOf("}") + 1));
                        JSONObject respJson = mainJson.getJSONObject("MRRESP");
                        int statusCode = respJson.getInt("STCODE");
                        String statusMsg = respJson.getString("STMSG");
                        // STCODE 0 is the service's accepted status; any other value comes with a
                        // message in STMSG that is shown as an error.
                        if (statusCode == 0) {
                            BasePage.showAlert(NewPayUPGActivity.this, statusMsg, R.drawable.success);
                            NewPayUPGActivity.this.amountEdit.setText("");
                        } else {
                            BasePage.showAlert(NewPayUPGActivity.this, statusMsg, R.drawable.error);
                            BasePage.dismissProgress();
                        }
                        BasePage.dismissProgress();
                    } catch (Exception ex) {
                        BasePage.dismissProgress();
                        ex.printStackTrace();
                        BasePage.showAlert(NewPayUPGActivity.this,
                                NewPayUPGActivity.this.getResources().getString(R.string.error_occured),
                                R.drawable.error);
                    }
                }
            }
        });
    }

    /**
     * Positive button of the confirm dialog: it switches the request type to payment ("0") and
     * starts the payment request.
     */
    class DialogOnClickListener implements DialogInterface.OnClickListener {
        DialogOnClickListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            NewPayUPGActivity.this.payType = "0";
            NewPayUPGActivity.this.startPayment();
        }
    }

    /**
     * Negative button of the confirm dialog: it only closes the dialog, so no request is sent.
     */
    class DialogOnClickListener2 implements DialogInterface.OnClickListener {
        DialogOnClickListener2() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Callbacks that PayUCheckoutPro calls with the checkout outcome and for hash generation. They
     * run against the enclosing activity, so they read its merchantSalt and clear its amount
     * field.
     */
    class CheckoutListener implements PayUCheckoutProListener {
        @Override
        public void setWebViewProperties(WebView ww, Object apiHandler) {
        }

        @Override
        public void onPaymentSuccess(Object response) {
            // The SDK delivers the result as a map; its two response strings are read here, and
            // success only clears the amount and shows an alert.
            HashMap<String, Object> responseMap = (HashMap) response;
            String payuResponse = (String) responseMap.get("payuResponse");
            String merchantResponse = (String) responseMap.get("merchantResponse");
            NewPayUPGActivity.this.amountEdit.setText("");

            BasePage.showAlert(NewPayUPGActivity.this, "Transaction Accepted Successfully", R.drawable.success);
        }

        @Override
        public void onPaymentFailure(Object response) {
            HashMap<String, Object> responseMap = (HashMap) response;
            String payuResponse = (String) responseMap.get("payuResponse");
            String merchantResponse = (String) responseMap.get("merchantResponse");
            // On failure the merchant response text becomes the reason sent to the service, so the
            // server records why the payment failed.
            String str = "Error response : " + merchantResponse;
            NewPayUPGActivity.this.reportTransactionFailure(str);
            NewPayUPGActivity.this.amountEdit.setText("");
        }

        @Override
        public void onPaymentCancel(boolean isTxnInitiated) {
            // A cancel is reported the same way as a failure, whether or not the transaction had
            // started (isTxnInitiated is not checked).
            String str = "Error response : " + NewPayUPGActivity.this.getResources().getString(R.string.transaction_cancelled_by_user);
            NewPayUPGActivity.this.reportTransactionFailure(str);
        }

        @Override
        public void onError(ErrorResponse errorResponse) {
            String errorMessage = errorResponse.getErrorMessage();
            // Falls back to a generic string when the SDK gives no message, so the alert and the
            // reported reason are never empty.
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = NewPayUPGActivity.this.getResources().getString(R.string.some_error_occurred);
            }
            BasePage.showAlert(NewPayUPGActivity.this, errorMessage, R.drawable.error);
            String str = "Error response : " + errorMessage;
            NewPayUPGActivity.this.reportTransactionFailure(str);
            NewPayUPGActivity.this.amountEdit.setText("");
        }

        @Override
        public void generateHash(HashMap<String, String> valueMap, PayUHashGenerationListener hashGenerationListener) {
            String hashName = valueMap.get("hashName");
            String hashData = valueMap.get("hashString");
            if (!TextUtils.isEmpty(hashName) && !TextUtils.isEmpty(hashData)) {
                String hash = NewPayUPGActivity.sha512Hex(hashData + NewPayUPGActivity.this.merchantSalt);
                HashMap<String, String> dataMap = new HashMap<>();
                dataMap.put(hashName, hash);
                hashGenerationListener.onHashGenerated(dataMap);
            }
        }
    }

    /**
     * Returns the SHA-512 digest of the input as lowercase hex: 64 bytes give 128 characters. The
     * bytes come from String.getBytes with the platform default charset. Any exception is printed
     * and "" is returned.
     */
    private static String sha512Hex(String input) {
        try {
            StringBuilder sb = new StringBuilder();
            MessageDigest md = MessageDigest.getInstance("SHA-512");
            md.update(input.getBytes());
            byte[] digest = md.digest();
            for (byte b : digest) {
                // Adding 256 to the unsigned byte gives a value from 256 to 511, whose hex always
                // has three digits starting with "1"; dropping that digit leaves a zero-padded
                // pair. Example: 0x0A gives 266 = "10a", so "0a" is appended; -1 gives 511 =
                // "1ff", so "ff".
                sb.append(Integer.toString((b & 255) + 256, 16).substring(1));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Builds the checkout's payment-mode order from the three switches, in the order checked here.
     * With all switches off the list is empty.
     */
    private ArrayList<PaymentMode> buildPaymentModes() {
        ArrayList<PaymentMode> modes = new ArrayList<>();
        if (googlePaySwitch.isChecked()) {
            modes.add(new PaymentMode(PaymentType.UPI, "Google Pay"));
        }
        if (phonePeSwitch.isChecked()) {
            modes.add(new PaymentMode(PaymentType.WALLET, "PhonePe"));
        }
        if (paytmSwitch.isChecked()) {
            modes.add(new PaymentMode(PaymentType.WALLET, "PAYTM"));
        }
        return modes;
    }

    /**
     * Built fresh on each checkout, so the current switch states and review-order choice apply.
     * Cart details are added only while the review switch is on, because hideReviewOrder sets
     * cartAdapter to null.
     */
    private PayUCheckoutProConfig buildCheckoutConfig() {
        PayUCheckoutProConfig config = new PayUCheckoutProConfig();
        config.setPaymentModesOrder(buildPaymentModes());
        config.setMerchantName(StatusHandler.getFirstName());
        config.setMerchantLogo(R.drawable.icon);
        if (cartAdapter != null) {
            config.setCartDetails(cartAdapter.getOrderDetails());
        }
        return config;
    }

    /**
     * Sends a PGP request with the current amount text and payType, and on success fills the
     * charge-detail list. onCreate calls it with payType "1", the only case in which the reply is
     * parsed for charges.
     */
    private void fetchChargeDetails() {
        String amount = amountEdit.getText().toString();
        String envelope = BasePage.buildSoapEnvelope("<MRREQ><REQTYPE>PGP</REQTYPE><MOBILENO>" +
                StatusHandler.getMobileNo().trim() + "</MOBILENO><SMSPWD>" +
                StatusHandler.getSmsPwd().trim() + "</SMSPWD><AMT>" +
                amount.trim() + "</AMT><TYPE>" +
                payType + "</TYPE></MRREQ>", "PGPaymentProcess");

        BasePage.showProgress(this);
        final ANRequest.PostRequestBuilder req = AndroidNetworking.post("https://api.topup.example/mRechargeWSA/Service.asmx");
        req.setContentType("application/soap+xml");
        req.addByteBody(envelope.getBytes());
        req.setTag("PGPaymentProcess");
        req.setPriority(Priority.HIGH);
        req.build().getAsString(new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                if (anError.getErrorCode() != 0) {
                    Log.d("MainActivity : ", anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                } else {
                    Log.d("MainActivity : ", anError.getErrorDetail());
                }
                BasePage.dismissProgress();
                BasePage.showAlert(NewPayUPGActivity.this,
                        NewPayUPGActivity.this.getResources().getString(R.string.error_occured),
                        R.drawable.error);
            }

            @Override
            public void onResponse(String s) {
                if (!s.isEmpty()) {
                    try {
                        // Same JSON extraction as the other replies; a body without braces throws
                        // and falls into the catch.
                        JSONObject mainJson = new JSONObject(s.substring(s.indexOf("{"), s.lastIndexOf("}") + 1));
                        JSONObject respJson = mainJson.getJSONObject("MRRESP");
                        if (respJson.getInt("STCODE") == 0) {
                            // For payType "1", STMSG is a nested object rather than text, and
                            // charge rows appear only when it has CHGDET.
                            if (NewPayUPGActivity.this.payType.equals("1")) {
                                JSONObject statusJson = respJson.getJSONObject("STMSG");
                                if (statusJson.has("CHGDET")) {
                                    Object chargeObj = statusJson.get("CHGDET");
                                    // CHGDET comes back as an array when there are several rows
                                    // and as a single object when there is one. Both branches map
                                    // TYPE to id, SUBT to label, MINAMT to detail, MAXAMT to
                                    // category, CHGTYPE to unused and CHGAMT to iconUrl.
                                    if (chargeObj instanceof JSONArray) {
                                        JSONArray chargeArray = statusJson.getJSONArray("CHGDET");
                                        for (int j = 0; j < chargeArray.length(); j++) {
                                            JSONObject chargeJson = chargeArray.getJSONObject(j);
                                            NewPayUPGActivity.this.currentChargeDetail = new ServiceItem();
                                            NewPayUPGActivity.this.currentChargeDetail.setId(chargeJson.getString("TYPE"));
                                            NewPayUPGActivity.this.currentChargeDetail.setLabel(chargeJson.getString("SUBT"));
                                            NewPayUPGActivity.this.currentChargeDetail.setDetail(chargeJson.getString("MINAMT"));
                                            NewPayUPGActivity.this.currentChargeDetail.setCategory(chargeJson.getString("MAXAMT"));
                                            NewPayUPGActivity.this.currentChargeDetail.setUnused(chargeJson.getString("CHGTYPE"));
                                            NewPayUPGActivity.this.currentChargeDetail.setIconUrl(chargeJson.getString("CHGAMT"));
                                            NewPayUPGActivity.this.currentChargeDetail.setIconUrl(chargeJson.getString("CHGAMT"));
                                            NewPayUPGActivity.chargeDetailsList.add(NewPayUPGActivity.this.currentChargeDetail);
                                        }
                                    } else if (chargeObj instanceof JSONObject) {
                                        JSONObject chargeJson = statusJson.getJSONObject("CHGDET");
                                        NewPayUPGActivity.this.currentChargeDetail = new ServiceItem();
                                        NewPayUPGActivity.this.currentChargeDetail.setId(chargeJson.getString("TYPE"));
                                        NewPayUPGActivity.this.currentChargeDetail.setLabel(chargeJson.getString("SUBT"));
                                        NewPayUPGActivity.this.currentChargeDetail.setDetail(chargeJson.getString("MINAMT"));
                                        NewPayUPGActivity.this.currentChargeDetail.setCategory(chargeJson.getString("MAXAMT"));
                                        NewPayUPGActivity.this.currentChargeDetail.setUnused(chargeJson.getString("CHGTYPE"));
                                        NewPayUPGActivity.this.currentChargeDetail.setIconUrl(chargeJson.getString("CHGAMT"));
                                        NewPayUPGActivity.chargeDetailsList.add(NewPayUPGActivity.this.currentChargeDetail);
                                    }
                                    // The adapter and layout manager are set after parsing, so the
                                    // recycler shows the whole list at once.
                                    ChargeAdapter chargeAdapter = new ChargeAdapter(NewPayUPGActivity.this, NewPayUPGActivity.chargeDetailsList, R.layout.payucharge_details);
                                    NewPayUPGActivity.this.chargeDetailsRecycler.setLayoutManager(new LinearLayoutManager(NewPayUPGActivity.this));
                                    NewPayUPGActivity.this.chargeDetailsRecycler.setItemAnimator(new DefaultItemAnimator());
                                    NewPayUPGActivity.this.chargeDetailsRecycler.setAdapter(chargeAdapter);
                                }
                            }
                        } else {
                            // On a non-zero code STMSG is read as plain text and shown as the
                            // error.
                            BasePage.showAlert(NewPayUPGActivity.this,
                                    respJson.getString("STMSG"), R.drawable.error);
                            BasePage.dismissProgress();
                        }
                        BasePage.dismissProgress();
                    } catch (Exception ex) {
                        BasePage.dismissProgress();
                        ex.printStackTrace();
                        BasePage.showAlert(NewPayUPGActivity.this,
                                NewPayUPGActivity.this.getResources().getString(R.string.error_occured),
                                R.drawable.error);
                    }
                }
            }
        });
    }

    /**
     * Sends the payment request (payType "0" after confirmation). A successful reply saves the
     * transaction and merchant fields and opens checkout. An empty amount is rejected before any
     * request is sent.
     */
    private void startPayment() {
        String amount = amountEdit.getText().toString();
        if (amountEdit.getText().toString().length() == 0) {
            BasePage.showAlert(this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
            return;
        }

        String envelope = BasePage.buildSoapEnvelope("<MRREQ><REQTYPE>PGP</REQTYPE><MOBILENO>" +
                StatusHandler.getMobileNo().trim() + "</MOBILENO><SMSPWD>" +
                StatusHandler.getSmsPwd().trim() + "</SMSPWD><AMT>" +
                amount.trim() + "</AMT><TYPE>" +
                payType + "</TYPE></MRREQ>", "PGPaymentProcess");

        BasePage.showProgress(this);
        final ANRequest.PostRequestBuilder req = AndroidNetworking.post("https://api.topup.example/mRechargeWSA/Service.asmx");
        req.setContentType("application/soap+xml");
        req.addByteBody(envelope.getBytes());
        req.setTag("a");
        req.setPriority(Priority.HIGH);
        req.build().getAsString(new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                if (anError.getErrorCode() != 0) {
                    Log.d("MainActivity : ", anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                } else {
                    Log.d("MainActivity : ", anError.getErrorDetail());
                }
                BasePage.dismissProgress();
                BasePage.showAlert(NewPayUPGActivity.this,
                        NewPayUPGActivity.this.getResources().getString(R.string.error_occured),
                        R.drawable.error);
            }

            @Override
            public void onResponse(String s) {
                if (!s.isEmpty()) {
                    try {
                        JSONObject mainJson = new JSONObject(s.substring(s.indexOf("{"), s.lastIndexOf("}") + 1));
                        JSONObject respJson = mainJson.getJSONObject("MRRESP");
                        int statusCode = respJson.getInt("STCODE");
                        String statusMsg = respJson.getString("STMSG");
                        if (statusCode == 0) {
                            // getString throws if any of these nine keys is missing, so one absent
                            // field sends control to the catch with the generic error, and
                            // checkout does not open.
                            NewPayUPGActivity.this.transactionId = respJson.getString("PGTRNID");
                            NewPayUPGActivity.this.productInfo = respJson.getString("PINFO");
                            NewPayUPGActivity.this.merchantId = respJson.getString("MID");
                            NewPayUPGActivity.this.merchantKey = respJson.getString("MKEY");
                            NewPayUPGActivity.this.merchantSalt = respJson.getString("MSALT");
                            NewPayUPGActivity.this.paymentHash = respJson.getString("HASH");
                            NewPayUPGActivity.this.successUrl = respJson.getString("SURL");
                            NewPayUPGActivity.this.failureUrl = respJson.getString("FURL");
                            NewPayUPGActivity.this.cancelUrl = respJson.getString("CURL");
                            // Drops a checkout opening that comes within 1000 ms of the last one:
                            // with a previous opening at 5000 and this reply at 5400, 400 < 1000,
                            // so it returns. The fields above are already overwritten by then.
                            if (SystemClock.elapsedRealtime() - NewPayUPGActivity.this.lastPaymentClickTime < 1000L) {
                                BasePage.dismissProgress();
                                return;
                            }
                            NewPayUPGActivity.this.lastPaymentClickTime = SystemClock.elapsedRealtime();
                            // The timestamp is recorded before opening, so the next reply is
                            // measured from this opening.
                            NewPayUPGActivity.this.openCheckout(NewPayUPGActivity.this.buildPaymentParams());
                        } else {
                            BasePage.showAlert(NewPayUPGActivity.this, statusMsg, R.drawable.error);
                            BasePage.dismissProgress();
                        }
                        BasePage.dismissProgress();
                    } catch (Exception ex) {
                        BasePage.dismissProgress();
                        ex.printStackTrace();
                        BasePage.showAlert(NewPayUPGActivity.this,
                                NewPayUPGActivity.this.getResources().getString(R.string.error_occured),
                                R.drawable.error);
                    }
                } else {
                    // An empty reply body is treated as an error here, unlike the other two
                    // request listeners.
                    BasePage.dismissProgress();
                    BasePage.showAlert(NewPayUPGActivity.this,
                            NewPayUPGActivity.this.getResources().getString(R.string.error_occured),
                            R.drawable.error);
                }
            }
        });
    }

    /**
     * Setting cartAdapter to null is what makes buildCheckoutConfig leave cart details out.
     */
    private void hideReviewOrder() {
        reviewOrderLayout.setVisibility(View.GONE);
        cartAdapter = null;
    }

    /**
     * Each opening gets a new config and a new CheckoutListener instance.
     */
    private void openCheckout(PayUPaymentParams paymentParams) {
        PayUCheckoutPro.open(this, paymentParams, buildCheckoutConfig(), new CheckoutListener());
    }

    /**
     * Builds the SDK payment parameters from the stored reply fields and the signed-in user's
     * details. The amount is read from the field at the moment the reply arrives. udf1 carries the
     * member id, udf2 the mobile number, and udf3 to udf5 are empty. The user credential is the
     * merchant key followed by the mobile number, and production mode is set to true.
     */
    private PayUPaymentParams buildPaymentParams() {
        HashMap<String, Object> additionalParams = new HashMap<>();
        additionalParams.put("udf1", StatusHandler.getMemberId());
        additionalParams.put("udf2", StatusHandler.getMobileNo());
        additionalParams.put("udf3", "");
        additionalParams.put("udf4", "");
        additionalParams.put("udf5", "");
        PayUPaymentParams.Builder builder = new PayUPaymentParams.Builder();
        builder.setAmount(amountEdit.getText().toString()).setTransactionId(transactionId).setProductInfo(productInfo).setEmail(StatusHandler.getEmail()).setPhone(StatusHandler.getMobileNo()).setKey(merchantKey).setFirstName(StatusHandler.getFirstName()).setUserCredential(merchantKey + StatusHandler.getMobileNo()).setSurl(successUrl).setFurl(failureUrl).setIsProduction(true).setAdditionalParams(additionalParams);
        return builder.build();
    }

    /**
     * A new CartAdapter is made each time the switch turns on, and buildCheckoutConfig reads its
     * order details.
     */
    private void showReviewOrder() {
        reviewOrderLayout.setVisibility(View.VISIBLE);
        cartAdapter = new CartAdapter();
        reviewOrderList.setLayoutManager(new LinearLayoutManager(this));
        reviewOrderList.setAdapter(cartAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns to HomePage rather than the previous screen. CLEAR_TOP removes activities above an
     * existing HomePage, the "backpage" extra is set to "home", and the slide animation runs
     * before this activity finishes.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    /**
     * Inflates the layout and finds every view before calling fetchChargeDetails, because its
     * reply handler uses chargeDetailsRecycler and the list set up here. The pay button, confirm
     * dialog and review switch are wired after that.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payu_online_topup);
        initPage();
        this.backButton = (ImageView) findViewById(R.id.back);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewPayUPGActivity.this.onBackPressed();
            }
        });
        // The list is reset before the fetch appends to it, so rows from an earlier instance of
        // this class are not shown again.
        chargeDetailsList = new ArrayList<>();
        new ArrayList();
        new ArrayList();
        this.confirmDialogBuilder = new AlertDialog.Builder(this);
        getSharedPreferences("settings", MODE_PRIVATE);
        this.chargeDetailsRecycler = (RecyclerView) findViewById(R.id.list_chargedetails);
        this.amountEdit = (EditText) findViewById(R.id.amount_et);
        this.googlePaySwitch = (SwitchCompat) findViewById(R.id.switchShowGooglePay);
        this.phonePeSwitch = (SwitchCompat) findViewById(R.id.switchShowPhonePe);
        this.paytmSwitch = (SwitchCompat) findViewById(R.id.switchShowPaytm);
        this.reviewOrderLayout = (RelativeLayout) findViewById(R.id.rlReviewOrder);
        this.reviewOrderList = (RecyclerView) findViewById(R.id.rvReviewOrder);
        this.reviewOrderSwitch = (SwitchCompat) findViewById(R.id.switchEnableReviewOrder);
        this.payNowButton = (Button) findViewById(R.id.pay_now_button);
        // Runs with payType still "1", so this request is the one whose reply fills the charge
        // list.
        fetchChargeDetails();
        this.payNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NewPayUPGActivity.this.amountEdit.getText().toString().length() == 0) {
                    BasePage.showAlert(NewPayUPGActivity.this, NewPayUPGActivity.this.getResources().getString(R.string.plsenteramnt), R.drawable.error);
                    return;
                }
                // Parses the text as a double; "0" gives 0.0 and is rejected below, while "150"
                // passes to the confirm dialog.
                double enteredAmount = NewPayUPGActivity.this.amountEdit.getText().toString().length() != 0 ? Double.parseDouble(NewPayUPGActivity.this.amountEdit.getText().toString()) : 0.0d;
                if (enteredAmount <= 0.0d) {
                    BasePage.showAlert(NewPayUPGActivity.this, NewPayUPGActivity.this.getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                    return;
                }
                // The dialog repeats the mobile number and amount so the user can check them
                // before the request is sent.
                String dialogMessage = "Are you sure you want to Add Money? \nService Name : Wallet Topup\nMobile No : " + StatusHandler.getMobileNo() + "\nAmount : " + NewPayUPGActivity.this.amountEdit.getText();
                NewPayUPGActivity.this.confirmDialogBuilder.setTitle(R.string.app_name);
                NewPayUPGActivity.this.confirmDialogBuilder.setIcon(R.drawable.confirmation);
                NewPayUPGActivity.this.confirmDialogBuilder.setMessage(dialogMessage);
                // The same builder is reused, so each click replaces its listeners and message
                // before show() creates a new dialog. setCancelable(false) means only the two
                // buttons close it.
                NewPayUPGActivity.this.confirmDialogBuilder.setPositiveButton("CONFIRM", new DialogOnClickListener());
                NewPayUPGActivity.this.confirmDialogBuilder.setNegativeButton("CANCEL", new DialogOnClickListener2());
                NewPayUPGActivity.this.confirmDialogBuilder.setCancelable(false);
                NewPayUPGActivity.this.confirmDialogBuilder.show();
            }
        });
        // Shows or hides the review-order panel, which decides whether cart details go into the
        // checkout config.
        this.reviewOrderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    NewPayUPGActivity.this.showReviewOrder();
                } else {
                    NewPayUPGActivity.this.hideReviewOrder();
                }
            }
        });
    }

    /**
     * Shows the menu_rt menu when currentLevel has reached levelCount, and the sign-out menu
     * otherwise.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        if (AppConstants.currentLevel >= AppConstants.levelCount) {
            inflater.inflate(R.menu.menu_rt, menu);
        } else {
            inflater.inflate(R.menu.menu_signout, menu);
        }
        return true;
    }

    /**
     * Recharge status shows the last recharge and sign-out logs out. Every item, known or not,
     * returns true as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId != R.id.action_recharge_status) {
            if (itemId != R.id.action_signout) {
                return true;
            }
            logout(this);
            return true;
        }
        showLastRecharge(this);
        return true;
    }

    /**
     * Re-enables the pay button each time the screen comes back into view.
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.payNowButton.setEnabled(true);
    }
}
