// Stand-in for PayU CheckoutPro (not served here): one payment option (kind and name) in the
// order the merchant wants them offered.
package com.payu.base.models;

public class PaymentMode {
    private final PaymentType type;
    private final String name;

    public PaymentMode(PaymentType type, String name) {
        this.type = type;
        this.name = name;
    }
}
