/*
 * Groups the parts of a fare (base fare, tax, service charge, discount, convenience fee, GST, net
 * fare) and a currency code, each a String with a getter and setter. No arithmetic happens here:
 * netFare is stored as given, not computed from the other parts, and nothing is null-checked.
 */
package com.TelbeVik.BusBeans;

public class BusFareInfo {
  /**
   * Amounts are Strings, so callers must parse them before doing any math.
   */
  String baseFare, tax, serviceCharge, discount, convenienceFee, currency, gst, netFare;

  public String getNetFare() {
    return netFare;
  }

  public String getTax() {
    return tax;
  }

  public String getConvenienceFee() {
    return convenienceFee;
  }

  public String getGst() {
    return gst;
  }

  public String getServiceCharge() {
    return serviceCharge;
  }

  public String getBaseFare() {
    return baseFare;
  }

  public String getCurrency() {
    return currency;
  }

  public String getDiscount() {
    return discount;
  }

  public void setNetFare(String fare) {
    netFare = fare;
  }

  public void setTax(String taxAmount) {
    tax = taxAmount;
  }

  public void setConvenienceFee(String fee) {
    convenienceFee = fee;
  }

  public void setGst(String gstAmount) {
    gst = gstAmount;
  }

  public void setServiceCharge(String charge) {
    serviceCharge = charge;
  }

  public void setBaseFare(String fare) {
    baseFare = fare;
  }

  public void setCurrency(String currencyCode) {
    currency = currencyCode;
  }

  public void setDiscount(String discountAmount) {
    discount = discountAmount;
  }
}
