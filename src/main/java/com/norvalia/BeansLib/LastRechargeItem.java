/*
 * Holds one past recharge as ten strings: transaction number and date, service name, id and type,
 * customer number, amount, status with its message, and operator id. Each value is stored and
 * returned unchanged, so formatting and parsing are left to whoever fills or reads the item.
 */
package com.norvalia.BeansLib;

/**
 * One of the member's last recharges.
 */
public class LastRechargeItem {
    private String trnNo;
    private String serviceName;
    private String customerNo;
    /**
     * The amount is text, not a number, so totals across recharges need each value parsed first.
     */
    private String amount;
    /**
     * Status and statusMessage are separate fields; nothing here keeps them consistent with each
     * other.
     */
    private String status;
    /**
     * The date is text in whatever format it was set with; this class never parses it.
     */
    private String trnDate;
    private String operatorId;
    private String statusMessage;
    private String serviceId;
    private String serviceType;

    public String getTrnNo() {
        return trnNo;
    }

    public void setTrnNo(String trnNo) {
        this.trnNo = trnNo;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getCustomerNo() {
        return customerNo;
    }

    public void setCustomerNo(String customerNo) {
        this.customerNo = customerNo;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTrnDate() {
        return trnDate;
    }

    public void setTrnDate(String trnDate) {
        this.trnDate = trnDate;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }
}
