/*
 * Holds one ledger line as five strings, stored and returned exactly as set.
 */
package com.norvalia.BeansLib;

/**
 * One ledger entry: date, particulars, credit, debit and the balance after it.
 */
public class LedgerItem {
    /**
     * The date is text; ordering entries by it needs parsing unless the format sorts correctly as
     * a string.
     */
    private String date;
    private String particulars;
    /**
     * Credit and debit are both plain text; this class never computes the balance from them, so
     * balance holds only what was set.
     */
    private String credit;
    private String debit;
    private String balance;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getParticulars() {
        return particulars;
    }

    public void setParticulars(String particulars) {
        this.particulars = particulars;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getDebit() {
        return debit;
    }

    public void setDebit(String debit) {
        this.debit = debit;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
