/*
 * Compares two amount strings by numeric value, so "140" and "140.00" match, and returns false for
 * null or unparsable input instead of throwing.
 */
package com.beldetor.upiCollectDialog;

import java.math.BigDecimal;

public class AmountUtils {

    public static boolean isSameAmount(String entered, String fetched) {
        try {
            BigDecimal a = new BigDecimal(entered.trim());
            BigDecimal b = new BigDecimal(fetched.trim());
            return a.compareTo(b) == 0;
        } catch (Exception e) {
            return false;
        }
    }
}
