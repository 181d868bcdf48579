/*
 * Carries one gift-card report row as twelve string fields. Whoever reads the server reply fills
 * it through the setters, and the report reads it back through the getters, with no checks or
 * conversion in between.
 */
package com.beldetor;

/**
 * One gift-card purchase of the gift-card report.
 */
public class GiftcardReportItem {
    /**
     * Every value, qty and amount included, is kept as the text received, so sums or comparisons
     * need parsing first. rtdp and rttds are kept under these names as they stand.
     */
    private String trnId, trnDate, serviceName, email, customerMobile, txnId, qty, amount, rtdp, status, rttds,
            customerName;

    public String getTrnId() {
        return trnId;
    }

    public void setTrnId(String trnId) {
        this.trnId = trnId;
    }

    public String getTrnDate() {
        return trnDate;
    }

    public void setTrnDate(String trnDate) {
        this.trnDate = trnDate;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCustomerMobile() {
        return customerMobile;
    }

    public void setCustomerMobile(String customerMobile) {
        this.customerMobile = customerMobile;
    }

    public String getTxnId() {
        return txnId;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public String getQty() {
        // Returns the quantity as text; it is null until setQty is called.
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getAmount() {
        // Returns the amount as text, unformatted and unparsed.
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRtdp() {
        return rtdp;
    }

    public void setRtdp(String rtdp) {
        this.rtdp = rtdp;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRttds() {
        return rttds;
    }

    public void setRttds(String rttds) {
        this.rttds = rttds;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }
}
