/*
 * Describes one input field of a form: its id, label, type, maximum length, two int flags and
 * whether it is mandatory, all stored without validation.
 */
package com.norvalia.BeansLib;

/**
 * One input field of a bill-payment form.
 */
public class FieldInfo {
    private String fieldId;
    private String fieldName;
    private String fieldType;
    /**
     * Stored as given and never checked against fieldType or any entered value; it reads 0 until
     * setMaxLength is called.
     */
    private int maxLength;
    private int pfFlag;
    private int afFlag;
    /**
     * A primitive boolean, so a field whose flag was never set reads as not mandatory.
     */
    private boolean mandatory;

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public int getPfFlag() {
        return pfFlag;
    }

    public void setPfFlag(int pfFlag) {
        this.pfFlag = pfFlag;
    }

    public void setAfFlag(int afFlag) {
        this.afFlag = afFlag;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }
}
