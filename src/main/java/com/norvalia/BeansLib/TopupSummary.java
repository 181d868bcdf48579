/*
 * Groups one top-up request's reference and number with the list of its TopupDetail entries. The
 * setter keeps the exact list it is given rather than a copy, so later changes to that list show
 * through getDetailList. An unset list reads as null.
 */
package com.norvalia.BeansLib;

/**
 * One top-up request with its detail.
 */
public class TopupSummary {
    private String referenceValue;
    private String numberValue;
    private java.util.ArrayList<TopupDetail> detailList;

    public void setReferenceValue(String referenceValue) {
        this.referenceValue = referenceValue;
    }

    public void setNumberValue(String numberValue) {
        this.numberValue = numberValue;
    }

    public void setDetailList(java.util.ArrayList<TopupDetail> detailList) {
        this.detailList = detailList;
    }

    public String getReferenceValue() {
        return referenceValue;
    }

    public String getNumberValue() {
        return numberValue;
    }

    public java.util.ArrayList<TopupDetail> getDetailList() {
        return detailList;
    }
}
