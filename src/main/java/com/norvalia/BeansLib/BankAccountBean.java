package com.norvalia.BeansLib;

/**
 * One bank account (or UPI id) of a GetBankList reply, offered to pay a top-up into. The UPI id
 * stays empty for accounts that have none.
 */
public class BankAccountBean {
    private String bankId;
    private String bankName;
    private String accountNumber;
    private String upi = "";

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getUpi() {
        return upi;
    }

    public void setUpi(String upi) {
        this.upi = upi;
    }
}
