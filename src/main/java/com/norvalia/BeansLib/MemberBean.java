/*
 * Holds one downline member: name, code, id, firm name, mobile number, commission and two
 * balances, all as strings set and read without checks.
 */
package com.norvalia.BeansLib;

/**
 * One downline member as kept in the ChildUserInfo table.
 */
public class MemberBean {
    private String memberName;
    private String memberCode;
    /**
     * memberCode and memberId are kept side by side as separate strings; nothing here ties one to
     * the other.
     */
    private String memberId;
    private String firmName;
    private String mobileNumber;
    /**
     * Commission is text, not a number, so any rate arithmetic needs it parsed first.
     */
    private String commission;
    /**
     * balance and dmrBalance are two separate values; setting one leaves the other unchanged.
     */
    private String balance;
    private String dmrBalance;

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getFirmName() {
        return firmName;
    }

    public void setFirmName(String firmName) {
        this.firmName = firmName;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getDmrBalance() {
        return dmrBalance;
    }

    public void setDmrBalance(String dmrBalance) {
        this.dmrBalance = dmrBalance;
    }
}
