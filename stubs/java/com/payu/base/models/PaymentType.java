// Stand-in for PayU CheckoutPro (in.payu:payu-checkout-pro, not served here): the kinds of payment
// a merchant can put first in the checkout.
package com.payu.base.models;

public enum PaymentType {
    UPI, WALLET
}
