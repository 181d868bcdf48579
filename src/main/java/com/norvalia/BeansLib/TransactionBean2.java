package com.norvalia.BeansLib;

/**
 * One row of a service report (offline services, AEPS): transaction id and date, customer number,
 * amount, status text (and the status code, where the report sends one), status message, service
 * and the bank's reference and code.
 */
public class TransactionBean2 {
    private String transactionId;
    private String transactionDate;
    private String customerNumber;
    private String customerName;
    private String billNo;
    private String amount;
    private String statusText;
    private String status;
    private String statusMsg;
    private String serviceName;
    private String bankRef;
    private String bankCode;

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    /** No report in the tree sends the customer's name; it stays empty. */
    public String getCustomerName() {
        return customerName;
    }

    /** No report in the tree sends a bill number; it stays empty. */
    public String getBillNo() {
        return billNo;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getBankRef() {
        return bankRef;
    }

    public void setBankRef(String bankRef) {
        this.bankRef = bankRef;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }
}
