// Stand-in for PayU CheckoutPro (not served here): what the checkout tells the merchant app.
package com.payu.ui.model.listeners;

import android.webkit.WebView;

import com.payu.base.models.ErrorResponse;

import java.util.HashMap;

public interface PayUCheckoutProListener {
    void setWebViewProperties(WebView webView, Object bank);

    void onPaymentSuccess(Object response);

    void onPaymentFailure(Object response);

    void onPaymentCancel(boolean isTxnInitiated);

    void onError(ErrorResponse errorResponse);

    void generateHash(HashMap<String, String> valueMap, PayUHashGenerationListener hashGenerationListener);
}
