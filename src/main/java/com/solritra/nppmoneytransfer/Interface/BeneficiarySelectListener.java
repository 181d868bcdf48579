package com.solritra.nppmoneytransfer.Interface;

/**
 * A beneficiary picked from the search result list.
 */
public interface BeneficiarySelectListener {
    void onBeneficiarySelected(String bankName, String customerNumber, String accountNo, String beneficiaryName, String ifsc);
}
