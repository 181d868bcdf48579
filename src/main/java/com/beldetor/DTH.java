package com.beldetor;

/**
 * DTH recharge: the mobile recharge screen with the DTH operators and a customer id.
 */
public class DTH extends Prepaid {
    @Override
    String serviceType() {
        return "2";
    }

    @Override
    int titleRes() {
        return R.string.lbl_dth;
    }

    @Override
    int numberHintRes() {
        return R.string.customerid;
    }
}
