/*
 * Holds one report row as strings plus an int image value: transaction number, date and reference,
 * amount, status, operator and service details, closing balance and request data. Values are
 * stored and returned unchanged. getFilterKey exposes the service type under a second name, so
 * filtering code reads the same field.
 */
package com.norvalia.BeansLib;

/**
 * One report row (transaction reports, last recharges, DTH activations).
 */
public class ReportItem {
    private String transactionNo;
    /**
     * The date is kept as text; sorting rows by it works as a string sort only for year-first
     * formats.
     */
    private String transactionDate;
    private String recordType;
    /**
     * Amount is text; totals across rows need each value parsed first.
     */
    private String amount;
    private String status;
    private String operatorId;
    private String operatorCode;
    /**
     * An int that reads 0 until setImageResource is called; the class attaches no meaning to it.
     */
    private int imageResource;
    /**
     * rtdp and rtdr are separate strings, each with its own setter and getter.
     */
    private String rtdp;
    private String rtdr;
    /**
     * Backs both getServiceType and getFilterKey, so one call to setServiceType changes what both
     * return.
     */
    private String serviceType;
    private String serviceId;
    private String remarks;
    private String fifthKeyValue;
    private String transactionRef;
    /**
     * The closing balance is the text set on the row; it is not worked out from amount or any
     * other field here.
     */
    private String closingBalance;
    private String serviceKey;
    /**
     * srNo and reqId are plain strings with setters and getters; nothing here numbers rows or
     * generates ids.
     */
    private String srNo;
    private String reqId;
    private String serviceName;
    private String operatorName;
    /**
     * Customer mobile is kept as text, so leading zeros and a plus sign survive as set.
     */
    private String customerMobile;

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

    public String getTransactionNo() {
        return transactionNo;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }

    public String getOperatorCode() {
        return operatorCode;
    }

    public int getImageResource() {
        return imageResource;
    }

    public String getRtdp() {
        return rtdp;
    }

    public String getRtdr() {
        return rtdr;
    }

    public String getServiceType() {
        return serviceType;
    }

    /** What a report's filter value is matched against: the row's service type (category), e.g. "3" postpaid. */
    public String getFilterKey() {
        // Returns the same field as getServiceType, so both always agree. Before setServiceType is
        // called it returns null, which any filter match on it must allow for.
        return serviceType;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getFifthKeyValue() {
        return fifthKeyValue;
    }

    public String getTransactionRef() {
        return transactionRef;
    }

    public String getClosingBalance() {
        return closingBalance;
    }

    public String getServiceKey() {
        return serviceKey;
    }

    public String getSrNo() {
        return srNo;
    }

    public void setSrNo(String srNo) {
        this.srNo = srNo;
    }

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getCustomerMobile() {
        return customerMobile;
    }

    public void setCustomerMobile(String customerMobile) {
        this.customerMobile = customerMobile;
    }
}
