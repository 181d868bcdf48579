/*
 * Groups report rows under one status, amount, record type and reference, with the rows kept in an
 * ArrayList of ReportItem.
 */
package com.norvalia.BeansLib;

/**
 * One report group and its rows.
 */
public class ReportGroup {
    private String status;
    /**
     * The amount is text; nothing here sums it from the rows' amounts.
     */
    private String amount;
    private String recordType;
    /**
     * setItems keeps the very list passed in, and getItems hands back that same list. Adding or
     * removing rows through either therefore changes the group. The list is null until setItems is
     * called.
     */
    private java.util.ArrayList<ReportItem> items;
    private String fifthKeyValue;
    private String transactionRef;
    private String serviceType;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public void setItems(java.util.ArrayList<ReportItem> items) {
        this.items = items;
    }

    public void setFifthKeyValue(String fifthKeyValue) {
        this.fifthKeyValue = fifthKeyValue;
    }

    public void setTransactionRef(String transactionRef) {
        this.transactionRef = transactionRef;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getStatus() {
        return status;
    }

    public String getAmount() {
        return amount;
    }

    public String getRecordType() {
        return recordType;
    }

    public java.util.ArrayList<ReportItem> getItems() {
        return items;
    }
}
