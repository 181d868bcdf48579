/*
 * Single callback that receives a transaction id and its financial message text.
 */
package com.beldetor.Interfaces;

public interface ResultCallback {
    void onResult(String transactionId , String financialMessage);
}
