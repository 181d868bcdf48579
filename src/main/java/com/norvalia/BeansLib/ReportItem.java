package com.norvalia.BeansLib;

/**
 * One report row.
 */
public class ReportItem {
    private String transactionNo;
    private String transactionDate;
    private String recordType;
    private String amount;
    private String status;
    private String operatorId;
    private String operatorCode;
    private int imageResource;
    private String rtdp;
    private String rtdr;
    private String serviceType;
    private String serviceId;
    private String remarks;
    private String fifthKeyValue;
    private String transactionRef;
    private String closingBalance;
    private String serviceKey;

    public void setTransactionNo(String transactionNo) {
        this.transactionNo = transactionNo;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public void setOperatorCode(String operatorCode) {
        this.operatorCode = operatorCode;
    }

    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
    }

    public void setRtdp(String rtdp) {
        this.rtdp = rtdp;
    }

    public void setRtdr(String rtdr) {
        this.rtdr = rtdr;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setFifthKeyValue(String fifthKeyValue) {
        this.fifthKeyValue = fifthKeyValue;
    }

    public void setTransactionRef(String transactionRef) {
        this.transactionRef = transactionRef;
    }

    public void setClosingBalance(String closingBalance) {
        this.closingBalance = closingBalance;
    }

    public void setServiceKey(String serviceKey) {
        this.serviceKey = serviceKey;
    }
}
