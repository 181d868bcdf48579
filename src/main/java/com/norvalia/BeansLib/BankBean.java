/*
 * Holds one bank record as plain fields with no checks. Id, name and account number have both
 * setters and getters. Code, IFSC status, channels and verification are exposed through getters,
 * the last one named hasVerification.
 */
package com.norvalia.BeansLib;

/**
 * One bank of a bank table.
 */
public class BankBean {
    private String bankId;
    private String bankName;
    private String bankCode;
    private int ifscStatus;
    private int channels;
    /**
     * A primitive boolean, so it reads false, never null, when nothing has set it.
     */
    private boolean verification;
    private String accountNo;

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankCode() {
        return bankCode;
    }

    public int getIfscStatus() {
        return ifscStatus;
    }

    public int getChannels() {
        return channels;
    }

    public boolean hasVerification() {
        return verification;
    }
}
