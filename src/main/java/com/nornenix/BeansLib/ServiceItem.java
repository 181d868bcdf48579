/*
 * One bean serves two lists: service-type rows use the type id and name, and operator rows use the
 * service, SMS-code, operator and mode fields. Fields a row does not use remain null.
 */
package com.nornenix.BeansLib;

/** A service type (id and name) or an operator of one service type, as listed and cached. */
public class ServiceItem {
    /**
     * These values are kept as the strings received, with no parsing.
     */
    private String serviceTypeId, serviceTypeName, serviceId, serviceName, smsCode, operatorId, serviceMode, opeRemarks;
    /**
     * ubServices is the only numeric field and is 0 when never set.
     */
    private int ubServices;

    public String getServiceTypeId() { return serviceTypeId; }
    public void setServiceTypeId(String serviceTypeId) { this.serviceTypeId = serviceTypeId; }
    public String getServiceTypeName() { return serviceTypeName; }
    public void setServiceTypeName(String serviceTypeName) { this.serviceTypeName = serviceTypeName; }
    public String getServiceId() { return serviceId; }
    public void setServiceId(String serviceId) { this.serviceId = serviceId; }
    public String getServiceName() { return serviceName; }
    public void setServiceName(String serviceName) { this.serviceName = serviceName; }
    public String getSmsCode() { return smsCode; }
    public void setSmsCode(String smsCode) { this.smsCode = smsCode; }
    public String getOperatorId() { return operatorId; }
    public void setOperatorId(String operatorId) { this.operatorId = operatorId; }
    public String getServiceMode() { return serviceMode; }
    public void setServiceMode(String serviceMode) { this.serviceMode = serviceMode; }
    public int getUbServices() { return ubServices; }
    public void setUbServices(int ubServices) { this.ubServices = ubServices; }
    public String getOpeRemarks() { return opeRemarks; }
    public void setOpeRemarks(String opeRemarks) { this.opeRemarks = opeRemarks; }
}
