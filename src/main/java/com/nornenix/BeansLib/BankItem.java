package com.nornenix.BeansLib;

/** A bank of the AEPS list (IIN) or of the agent's own bank list (id). */
public class BankItem {
    private String bankName;
    private long iin;
    private int bankId;

    public String getBankName() { return bankName; }
    public void setBankName(String bankName) { this.bankName = bankName; }
    public long getIin() { return iin; }
    public void setIin(long iin) { this.iin = iin; }
    public int getBankId() { return bankId; }
    public void setBankId(int bankId) { this.bankId = bankId; }

    /** Shown by the AutoComplete field and the spinner rows. */
    @Override
    public String toString() { return bankName; }
}
