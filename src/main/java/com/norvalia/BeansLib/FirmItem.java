/*
 * Holds one firm found by a member search: firm name, mobile number, member code, member id and
 * balance, all as strings.
 */
package com.norvalia.BeansLib;

/**
 * One member firm in the firm search list.
 */
public class FirmItem {
    private String firmName;
    private String mobileNumber;
    private String memberCode;
    /**
     * Balance is kept as the text received, so any sum or comparison needs it parsed to a number
     * first.
     */
    private String balance;
    private String memberId;

    public void setFirmName(String firmName) {
        this.firmName = firmName;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getFirmName() {
        return firmName;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public String getMemberId() {
        return memberId;
    }
}
