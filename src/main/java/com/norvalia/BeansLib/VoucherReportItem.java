/*
 * Holds one voucher of the voucher report as six strings: voucher number, firm name, date,
 * reference number, amount and remarks. Each field has a plain getter and setter.
 * VoucherReportCallback passes lists of these items.
 */
package com.norvalia.BeansLib;

/**
 * One voucher of the voucher report.
 */
public class VoucherReportItem {
    private String voucherNo;
    private String firmName;
    private String date;
    private String refNo;
    /**
     * Kept as text, so the amount is neither parsed nor checked, and an unset amount reads as
     * null.
     */
    private String amount;
    private String remarks;

    public String getVoucherNo() {
        return voucherNo;
    }

    public void setVoucherNo(String voucherNo) {
        this.voucherNo = voucherNo;
    }

    public String getFirmName() {
        return firmName;
    }

    public void setFirmName(String firmName) {
        this.firmName = firmName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getRefNo() {
        return refNo;
    }

    public void setRefNo(String refNo) {
        this.refNo = refNo;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
