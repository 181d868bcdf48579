/*
 * Mutable bean for one report row, filled one field at a time through setters; lists of it are
 * kept by SessionInfo.saveTransactions.
 */
package com.nornenix.BeansLib;

/** One row of the credit-card bill payment report. */
public class CreditTransaction {
    /**
     * Every field is kept as the text received. Amount and date are not parsed, and the card
     * number is stored exactly as given. Fields never set stay null.
     */
    private String trnId, trnDate, mobileNo, cardNumber, amount, ifsc, branchNo, bankName, status, statusMsg;

    public String getTrnId() { return trnId; }
    public void setTrnId(String trnId) { this.trnId = trnId; }
    public String getTrnDate() { return trnDate; }
    public void setTrnDate(String trnDate) { this.trnDate = trnDate; }
    public String getMobileNo() { return mobileNo; }
    public void setMobileNo(String mobileNo) { this.mobileNo = mobileNo; }
    public String getCardNumber() { return cardNumber; }
    public void setCardNumber(String cardNumber) { this.cardNumber = cardNumber; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getIfsc() { return ifsc; }
    public void setIfsc(String ifsc) { this.ifsc = ifsc; }
    public String getBranchNo() { return branchNo; }
    public void setBranchNo(String branchNo) { this.branchNo = branchNo; }
    public String getBankName() { return bankName; }
    public void setBankName(String bankName) { this.bankName = bankName; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getStatusMsg() { return statusMsg; }
    public void setStatusMsg(String statusMsg) { this.statusMsg = statusMsg; }
}
