/*
 * Immutable value object for one report row. The constructor takes the reply's thirteen fields in
 * order so a parser can pass them by position, and the getters return eleven of them as the raw
 * strings received.
 */
package com.beldetor.upiCollectDialog;

/**
 * One row of the UPI-ATM transaction report (NPP_UPIATMTransactionReport), in the reply's field
 * order: TID, TD, MID, CUSTNO, REFNO, TXNID, AMT, STATUS, STM, TRTYPE, UTR, IP, REM.
 */
public class TransactionItem {
    /**
     * All values stay as unparsed text, so the caller formats or compares amount, date and status;
     * no field is checked for null.
     */
    private final String tid, dateTime, mobile, refNo, txnId, amount, status, statusMessage, txnType, utr, remark;

    /**
     * Argument order must match the reply's field order: every parameter is a String, so a swap
     * would compile unnoticed.
     */
    public TransactionItem(String tid, String dateTime, String merchantId, String mobile, String refNo, String txnId,
                           String amount, String status, String statusMessage, String txnType, String utr, String ip,
                           String remark) {
        this.tid = tid;
        this.dateTime = dateTime;
        this.mobile = mobile;
        this.refNo = refNo;
        this.txnId = txnId;
        this.amount = amount;
        this.status = status;
        this.statusMessage = statusMessage;
        this.txnType = txnType;
        this.utr = utr;
        this.remark = remark;
    }

    public String getTid() {
        return tid;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getMobile() {
        return mobile;
    }

    public String getRefNo() {
        return refNo;
    }

    public String getTxnId() {
        return txnId;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public String getTxnType() {
        return txnType;
    }

    public String getUtr() {
        return utr;
    }

    public String getRemark() {
        return remark;
    }
}
