// Stand-in for PayU CheckoutPro (not served here): one line of the order shown for review.
package com.payu.base.models;

public class OrderDetails {
    private final String key;
    private final String value;

    public OrderDetails(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
