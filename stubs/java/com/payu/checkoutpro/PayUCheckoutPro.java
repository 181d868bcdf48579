// Stand-in for PayU CheckoutPro (in.payu:payu-checkout-pro, which no registry here serves). The
// payment gateway's pages are not rebuilt: open() asks the merchant app for the payment hash the way
// the checkout does, then answers "not paid" (the user closed the checkout) unless a test has set
// the outcome of the next checkout in `outcome`.
package com.payu.checkoutpro;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.payu.base.models.ErrorResponse;
import com.payu.base.models.PayUPaymentParams;
import com.payu.checkoutpro.models.PayUCheckoutProConfig;
import com.payu.ui.model.listeners.PayUCheckoutProListener;

import org.json.JSONObject;

import java.util.HashMap;

public final class PayUCheckoutPro {
    public enum Outcome { NOT_PAID, PAID, FAILED }

    /** What the next checkout ends with; back to NOT_PAID after each checkout. */
    public static Outcome outcome = Outcome.NOT_PAID;
    /** The hashes the merchant app gave for the last checkout, by hash name. */
    public static final HashMap<String, String> lastHashes = new HashMap<>();

    private PayUCheckoutPro() {
    }

    public static void open(Activity activity, final PayUPaymentParams params, PayUCheckoutProConfig config,
                            final PayUCheckoutProListener listener) {
        final Outcome result = outcome;
        outcome = Outcome.NOT_PAID;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (params.getKey() == null || params.getTransactionId() == null || params.getAmount() == null) {
                listener.onError(new ErrorResponse("Mandatory param is missing"));
                return;
            }
            HashMap<String, String> request = new HashMap<>();
            request.put("hashName", "payment_hash");
            request.put("hashString", params.getKey() + "|" + params.getTransactionId() + "|" + params.getAmount() + "|"
                    + params.getProductInfo() + "|" + params.getFirstName() + "|" + params.getEmail() + "|"
                    + params.getAdditionalParams().get("udf1") + "|" + params.getAdditionalParams().get("udf2") + "|||||||||");
            lastHashes.clear();
            listener.generateHash(request, lastHashes::putAll);
            if (result == Outcome.NOT_PAID) {
                listener.onPaymentCancel(false);
                return;
            }
            HashMap<String, Object> response = new HashMap<>();
            try {
                response.put("payuResponse", new JSONObject().put("txnid", params.getTransactionId())
                        .put("amount", params.getAmount()).put("status", result == Outcome.PAID ? "success" : "failure").toString());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            response.put("merchantResponse", result == Outcome.PAID ? "" : "Transaction failed");
            if (result == Outcome.PAID) {
                listener.onPaymentSuccess(response);
            } else {
                listener.onPaymentFailure(response);
            }
        });
    }
}
