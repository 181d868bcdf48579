/*
 * Holds one member's outstanding row as seven strings: id, firm name, code and four money figures.
 */
package com.norvalia.BeansLib;

/**
 * One member's outstanding row: refill given, amount received, debit and what is still owed.
 */
public class MemberOutstandingBean {
    private String memberId;
    private String firmName;
    private String memberCode;
    /**
     * The money figures are text, so arithmetic on them needs parsing first.
     */
    private String refill;
    private String received;
    private String debit;
    /**
     * Outstanding is stored as given, not derived from refill, received and debit. This class does
     * not keep the four figures consistent, so a caller that changes one must set outstanding
     * itself.
     */
    private String outstanding;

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

    public String getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public String getRefill() {
        return refill;
    }

    public void setRefill(String refill) {
        this.refill = refill;
    }

    public String getReceived() {
        return received;
    }

    public void setReceived(String received) {
        this.received = received;
    }

    public String getDebit() {
        return debit;
    }

    public void setDebit(String debit) {
        this.debit = debit;
    }

    public String getOutstanding() {
        return outstanding;
    }

    public void setOutstanding(String outstanding) {
        this.outstanding = outstanding;
    }
}
