/*
 * Serves both as a per-recipient data object and as a static store of shared beneficiary state.
 * Instances hold one recipient's number, id, name, account, bank, IFSC, mobile, overseas flag and
 * priority. The static fields hold the current beneficiary list and a "selected" beneficiary's
 * name, id, bank, account, mobile and index. OtpRequestTask fills instances from STMSG and
 * publishes them with setBeneficiaries, then reads the first entry's recipient number.
 * AccountVerifyTask writes the selected name. Serializable covers only instance fields, because
 * Java never serializes static fields.
 */
package com.prinefen.MTBeans;

import java.io.Serializable;
import java.util.ArrayList;

public class BeneficiaryBean implements Serializable {

    /**
     * Null until setBeneficiaries runs; it holds the caller's list itself, so changes to that list
     * are seen by everyone reading it.
     */
    static ArrayList<BeneficiaryBean> beneficiaries;

    /**
     * overseasFlag comes from the parsed OVS text and priority from IIS; both default to 0.
     */
    private int overseasFlag;
    private int priority;
    private String recipientNo = "";
    private String recipientId = "";
    private String recipientName = "";
    private String accountNumber = "";
    private String bankName = "";
    private String ifscCode = "";
    private String mobileNumber = "";

    /**
     * Shared across all instances and threads of use; only selectedIndex is an int, so it defaults
     * to 0.
     */
    private static String selectedName = "";
    private static String selectedId = "";
    private static String selectedBank = "";
    private static String selectedAccount = "";
    private static String selectedMobile = "";
    private static int selectedIndex;

    public static void setSelectedName(String name) {
        selectedName = name;
    }

    public static void setSelectedBank(String bankName) {
        selectedBank = bankName;
    }

    public static String getSelectedId() {
        return selectedId;
    }

    /**
     * Returns the stored reference, or null if no list was set; callers that take index 0 need a
     * non-empty list.
     */
    public static ArrayList<BeneficiaryBean> getBeneficiaries() {
        return beneficiaries;
    }

    public static String getSelectedName() {
        return selectedName;
    }

    public static String getSelectedAccount() {
        return selectedAccount;
    }

    public static String getSelectedMobile() {
        return selectedMobile;
    }

    public static String getSelectedBank() {
        return selectedBank;
    }

    public static int getSelectedIndex() {
        return selectedIndex;
    }

    public void setMobileNumber(String mob) {
        mobileNumber = mob;
    }

    public static void setSelectedIndex(int pos) {
        selectedIndex = pos;
    }

    public static void setSelectedId(String recipId) {
        selectedId = recipId;
    }

    /**
     * Replaces the shared list wholesale; an empty list is stored as-is.
     */
    public static void setBeneficiaries(ArrayList<BeneficiaryBean> list) {
        beneficiaries = list;
    }

    public void setRecipientName(String name) {
        recipientName = name;
    }

    public void setRecipientNo(String recipNo) {
        recipientNo = recipNo;
    }

    public int getPriority() {
        return priority;
    }

    public int getOverseasFlag() {
        return overseasFlag;
    }

    public String getRecipientNo() {
        return recipientNo;
    }

    public String getRecipientId() {
        return recipientId;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getBankName() {
        return bankName;
    }

    public String getIfscCode() {
        return ifscCode;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setPriority(int pri) {
        priority = pri;
    }

    public void setOverseasFlag(int value) {
        overseasFlag = value;
    }

    public void setAccountNumber(String accountNo) {
        accountNumber = accountNo;
    }

    public void setBankName(String bankNm) {
        bankName = bankNm;
    }

    public void setIfscCode(String ifsc) {
        ifscCode = ifsc;
    }

    public void setRecipientId(String recipId) {
        recipientId = recipId;
    }

    // The bank id is not stored
    public void setBankId(String bankId) {

    }
}
