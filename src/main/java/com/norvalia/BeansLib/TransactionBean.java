/*
 * Carries one row of a top-up or transfer list as strings plus an int order id. ResultCallback
 * passes lists of these rows on. Every value is stored and returned as given, with no parsing or
 * checks, so an unset string reads as null.
 */
package com.norvalia.BeansLib;

/**
 * One row of a top-up or transfer list.
 */
public class TransactionBean {
    private String itemCode;
    private String itemName;
    private String itemDate;
    private String itemStatus;
    private String itemRef;
    private String firstValue;
    private String secondValue;
    /**
     * Kept as text like the other amounts, so any string, empty included, is accepted.
     */
    private String walletValue;
    private String itemInfo;
    private String extra;
    private String remarks;
    /**
     * Stays 0 until setOrderId is called, so 0 cannot tell an unset id from a real id of 0.
     */
    private int orderId;

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setItemDate(String itemDate) {
        this.itemDate = itemDate;
    }

    public void setItemStatus(String itemStatus) {
        this.itemStatus = itemStatus;
    }

    public void setItemRef(String itemRef) {
        this.itemRef = itemRef;
    }

    public void setFirstValue(String firstValue) {
        this.firstValue = firstValue;
    }

    public void setSecondValue(String secondValue) {
        this.secondValue = secondValue;
    }

    public void setWalletValue(String walletValue) {
        this.walletValue = walletValue;
    }

    public void setItemInfo(String itemInfo) {
        this.itemInfo = itemInfo;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * Stored as an int, so an id outside the int range cannot be held here.
     */
    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getItemCode() {
        return itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemDate() {
        return itemDate;
    }

    public String getItemStatus() {
        return itemStatus;
    }

    public String getItemRef() {
        return itemRef;
    }

    public String getFirstValue() {
        return firstValue;
    }

    public String getWalletValue() {
        return walletValue;
    }

    public String getItemInfo() {
        return itemInfo;
    }

    public String getExtra() {
        return extra;
    }

    public int getOrderId() {
        return orderId;
    }
}
