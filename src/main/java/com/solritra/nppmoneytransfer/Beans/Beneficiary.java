/*
 * Holds one recipient of the sender as plain fields with getters and setters. RecipientAdapter
 * fills one bean for each row of a delete reply. Because it is Serializable, instances can be put
 * into a Bundle or an Intent extra.
 */
package com.solritra.nppmoneytransfer.Beans;

import java.io.Serializable;

/**
 * A recipient of the sender, as the login and beneficiary replies list it (RNO, RID, RNM, RMNO,
 * RBNM, RIFSC, RACNO, ASTATUS).
 */
public class Beneficiary implements Serializable {
    /**
     * The string fields start as "" rather than null, so a bean whose setter was never called
     * still gives views and comparisons an empty string.
     */
    private String recipientNo = "";
    /**
     * The recipient id (RID) is separate from the recipient number (RNO); the delete request sends
     * the number, not this id.
     */
    private String recipientId = "";
    private String recipientName = "";
    private String recipientMobile = "";
    private String bankName = "";
    private String ifsc = "";
    private String accountNo = "";
    /**
     * Filled from ASTATUS with getInt; it stays 0 until it is set.
     */
    private int accountStatus;

    public String getRecipientNo() {
        return recipientNo;
    }

    public void setRecipientNo(String recipientNo) {
        this.recipientNo = recipientNo;
    }

    public String getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public String getRecipientMobile() {
        return recipientMobile;
    }

    public void setRecipientMobile(String recipientMobile) {
        this.recipientMobile = recipientMobile;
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

    public int getAccountStatus() {
        return accountStatus;
    }

    public void setAccountStatus(int accountStatus) {
        this.accountStatus = accountStatus;
    }
}
