package com.solritra.nppmoneytransfer.Beans;

/**
 * A bank of the bank list: id, name, master IFSC and whether accounts there can be verified.
 */
public class BankInfo {
    private int bankId;
    private String bankName = "";
    private String masterIfsc = "";
    private int accVerify;

    public int getBankId() {
        return bankId;
    }

    public void setBankId(int bankId) {
        this.bankId = bankId;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getMasterIfsc() {
        return masterIfsc;
    }

    public void setMasterIfsc(String masterIfsc) {
        this.masterIfsc = masterIfsc;
    }

    public int getAccVerify() {
        return accVerify;
    }

    public void setAccVerify(int accVerify) {
        this.accVerify = accVerify;
    }
}
