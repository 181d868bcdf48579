/*
 * Holds a beneficiary found by a search, with every field kept as text. OldBeneficiaryAdapter
 * shows the name, bank, account and IFSC and passes them on when a row is tapped.
 */
package com.solritra.nppmoneytransfer.Beans;

/**
 * A beneficiary found by account number (DMR_SearchBeneficiary: BN, BKN, IFS, ACN, VER, LTD).
 */
public class OldBeneficiary {
    /**
     * The fields default to "" so that an unset one binds to a view as blank text rather than
     * null.
     */
    private String beneficiaryName = "";
    private String bankName = "";
    private String ifsc = "";
    private String accountNo = "";
    /**
     * The verify status is kept as the text received, not as an int as in Beneficiary.
     */
    private String verifyStatus = "";
    /**
     * Stored and returned only; the list adapter does not show it.
     */
    private String ltd = "";

    public String getBeneficiaryName() {
        return beneficiaryName;
    }

    public void setBeneficiaryName(String beneficiaryName) {
        this.beneficiaryName = beneficiaryName;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getVerifyStatus() {
        return verifyStatus;
    }

    public void setVerifyStatus(String verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    public String getLtd() {
        return ltd;
    }

    public void setLtd(String ltd) {
        this.ltd = ltd;
    }
}
