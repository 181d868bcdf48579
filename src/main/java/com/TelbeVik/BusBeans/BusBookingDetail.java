/*
 * Holds one booking's display details (reference, operator, times, seats and total) as strings
 * with plain getters and setters; nothing is parsed or checked, so unset fields read as null and
 * times or amounts keep whatever text the caller stores.
 */
package com.TelbeVik.BusBeans;

public class BusBookingDetail {
  /**
   * Package-private, so classes in BusBeans can also write these without the setters.
   */
  String bookingRef;
  String operatorName;
  String departureTime;
  String arrivalTime;
  String seatNumbers;
  String totalAmount;

  public String getOperatorName() {
    return operatorName;
  }

  public String getDepartureTime() {
    return departureTime;
  }

  public String getArrivalTime() {
    return arrivalTime;
  }

  public String getSeatNumbers() {
    return seatNumbers;
  }

  public String getTotalAmount() {
    return totalAmount;
  }

  public String getBookingRef() {
    return bookingRef;
  }

  public void setOperatorName(String name) {
    operatorName = name;
  }

  public void setDepartureTime(String time) {
    departureTime = time;
  }

  public void setArrivalTime(String time) {
    arrivalTime = time;
  }

  public void setSeatNumbers(String seats) {
    seatNumbers = seats;
  }

  public void setTotalAmount(String amount) {
    totalAmount = amount;
  }

  public void setBookingRef(String ref) {
    bookingRef = ref;
  }
}
