/*
 * A plain mutable record of a remitter's identity, address, status, KYC status, account, code and
 * an integer limit. Each field has a getter and a setter, with no logic between them.
 */
package com.prinefen.MTBeans;

import java.util.ArrayList;

public class RemitterBean {
    /**
     * String fields start as "", so getters never return null unless a setter was given null.
     */
    private String recordId = "";
    private String firstName = "";
    private String lastName = "";
    private String address = "";
    private String city = "";
    private String state = "";
    private String pincode = "";
    private String country = "";
    private String phone = "";
    private String status = "";
    private String remarks = "";
    /**
     * An int that defaults to 0; setLimit stores any value, including negatives, with no range
     * check.
     */
    private int limit;
    private String kycStatus = "";
    private String bankAccount = "";
    private String remitterCode = "";

    /**
     * Like every setter here, it stores the argument as given, with no trimming or validation.
     */
    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * Any value is kept as-is, so a caller that needs a non-negative limit must check it before
     * calling.
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getCountry() {
        return country;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public String getPincode() {
        return pincode;
    }

    public String getRemitterCode() {
        return remitterCode;
    }

    public String getStatus() {
        return status;
    }

    public String getAddress() {
        return address;
    }

    public String getLastName() {
        return lastName;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    public String getKycStatus() {
        return kycStatus;
    }

    public String getRemarks() {
        return remarks;
    }

    public int getLimit() {
        return limit;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Returns "" until setRecordId is called.
     */
    public String getRecordId() {
        return recordId;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public void setRemitterCode(String remitterCode) {
        this.remitterCode = remitterCode;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setKycStatus(String kycStatus) {
        this.kycStatus = kycStatus;
    }

    public static void storeList(ArrayList<RemitterBean> list) {

    }
}
