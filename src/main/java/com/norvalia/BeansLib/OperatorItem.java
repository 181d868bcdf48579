/*
 * Holds one operator or service row as strings and two int values. The strings are names and ids,
 * a plans link, remarks, type and mode. The two ints are iconRes and ubServices. Every value is
 * stored and returned unchanged; the class has no logic of its own.
 */
package com.norvalia.BeansLib;

/**
 * One operator/service row of the OperatorList table.
 */
public class OperatorItem {
    private int iconRes;
    private String serviceName;
    private String smsCode;
    /**
     * operatorId and serviceId are distinct strings, and nothing here checks that they belong
     * together.
     */
    private String operatorId;
    private String serviceId;
    /**
     * The plans link is kept as plain text; nothing here checks that it is well formed.
     */
    private String plansLink;
    private String remarks;
    private String serviceType;
    private String serviceMode;
    /**
     * An int that reads 0 until setUbServices is called; this class gives it no meaning beyond
     * storage.
     */
    private int ubServices;

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getPlansLink() {
        return plansLink;
    }

    public void setPlansLink(String plansLink) {
        this.plansLink = plansLink;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getServiceMode() {
        return serviceMode;
    }

    public void setServiceMode(String serviceMode) {
        this.serviceMode = serviceMode;
    }

    public int getUbServices() {
        return ubServices;
    }

    public void setUbServices(int ubServices) {
        this.ubServices = ubServices;
    }
}
