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
    private boolean verification;

    public String getBankId() {
        return bankId;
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
