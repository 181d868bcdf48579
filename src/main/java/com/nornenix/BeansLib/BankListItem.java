/*
 * Plain holder of a bank's id and name; toString gives the name, so list adapters display banks by
 * name.
 */
package com.nornenix.BeansLib;

/** A bank of the server's self-bank list (Method 101). */
public class BankListItem {
    private long bankId;
    private String bankName;

    public long getBankId() { return bankId; }
    public void setBankId(long bankId) { this.bankId = bankId; }
    public String getBankName() { return bankName; }
    public void setBankName(String bankName) { this.bankName = bankName; }

    @Override
    public String toString() { return bankName; }
}
