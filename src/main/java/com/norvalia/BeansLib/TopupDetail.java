/*
 * Holds the detail of one top-up request as plain mutable values: operator, number, date, a key,
 * five further values, status, remarks, an int file value and a reference number. Each field has
 * its own setter and getter with no checks, so nulls and empty strings pass through unchanged. An
 * unset string reads as null and an unset file reads as 0. TopupSummary keeps a list of these as
 * its detail list.
 */
package com.norvalia.BeansLib;

/**
 * The detail of one top-up request.
 */
public class TopupDetail {
    private String operatorValue;
    private String numberValue;
    private String dateValue;
    /**
     * fieldKeyA through fieldValueF are carried as separate strings; nothing here relates them to
     * each other or validates them.
     */
    private String fieldKeyA;
    private String fieldValueB;
    private String fieldValueC;
    private String fieldValueD;
    private String fieldValueE;
    private String fieldValueF;
    private String statusValue;
    private String remarksValue;
    /**
     * A primitive int, so it reads as 0 until setFile is called, and a real 0 looks the same as an
     * unset value.
     */
    private int file;
    private String refNo;

    public void setOperatorValue(String operatorValue) {
        this.operatorValue = operatorValue;
    }

    public void setNumberValue(String numberValue) {
        this.numberValue = numberValue;
    }

    public void setDateValue(String dateValue) {
        this.dateValue = dateValue;
    }

    public void setFieldKeyA(String fieldKeyA) {
        this.fieldKeyA = fieldKeyA;
    }

    public void setFieldValueB(String fieldValueB) {
        this.fieldValueB = fieldValueB;
    }

    public void setFieldValueC(String fieldValueC) {
        this.fieldValueC = fieldValueC;
    }

    public void setFieldValueD(String fieldValueD) {
        this.fieldValueD = fieldValueD;
    }

    public void setFieldValueE(String fieldValueE) {
        this.fieldValueE = fieldValueE;
    }

    public void setFieldValueF(String fieldValueF) {
        this.fieldValueF = fieldValueF;
    }

    public void setStatusValue(String statusValue) {
        this.statusValue = statusValue;
    }

    public void setRemarksValue(String remarksValue) {
        this.remarksValue = remarksValue;
    }

    /**
     * Any int is stored as given, negatives included.
     */
    public void setFile(int file) {
        this.file = file;
    }

    public void setRefNo(String refNo) {
        this.refNo = refNo;
    }

    public String getOperatorValue() {
        return operatorValue;
    }

    public String getNumberValue() {
        return numberValue;
    }

    public String getDateValue() {
        return dateValue;
    }

    public String getFieldKeyA() {
        return fieldKeyA;
    }

    public String getFieldValueB() {
        return fieldValueB;
    }

    public String getFieldValueC() {
        return fieldValueC;
    }

    public String getFieldValueD() {
        return fieldValueD;
    }

    public String getFieldValueE() {
        return fieldValueE;
    }

    public String getFieldValueF() {
        return fieldValueF;
    }

    public String getStatusValue() {
        return statusValue;
    }

    public String getRemarksValue() {
        return remarksValue;
    }

    public int getFile() {
        return file;
    }

    public String getRefNo() {
        return refNo;
    }
}
