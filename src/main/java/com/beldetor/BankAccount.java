/*
 * Plain holder for one saved bank account. Every field starts null and is set only through its
 * setter, then read back by getter when a row is bound and when a tapped account is handed on. No
 * setter checks or converts its value, so a field that is never set stays null.
 */
package com.beldetor;

/**
 * One of the member's own bank accounts (GetMemberSelfBank). remarks holds the UPI flag and id
 * the account's AUTONO.
 */
public class BankAccount {
    /**
     * remarks goes to the listener as the UPI flag and id goes as the last value, autoNo; the row
     * shows the other seven fields but neither of these two.
     */
    private String bankName, branchName, accountNumber, holderName, ifscCode, accountType, remarks, upi, id;

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getHolderName() {
        return holderName;
    }

    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }

    public String getIfscCode() {
        return ifscCode;
    }

    public void setIfscCode(String ifscCode) {
        this.ifscCode = ifscCode;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getUpi() {
        return upi;
    }

    public void setUpi(String upi) {
        this.upi = upi;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
