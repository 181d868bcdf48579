package com.beldetor;

/**
 * Told which saved bank account was picked in the list, with all its values.
 */
public interface AccountSelectListener {
    void onAccountSelected(String bankName, String branchName, String accountNumber, String accountHolder, String ifscCode,
                           String accountType, String upi, String upiFlag, String autoNo);
}
