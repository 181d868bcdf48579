/*
 * Collects the values of a bus search and the booking that follows it: cities, date, operator,
 * times, seats, fare, boarding and drop points, ticket id, payment mode, agent code, status and
 * remarks. Every field is a public String starting as "", so getters return an empty string rather
 * than null until something is set. Callers may read or assign the fields directly as well as
 * through the accessors.
 */
package com.TelbeVik.BusBeans;

public class BusSearchParams {
  /**
   * Because of the "" defaults, a missing value shows up only through isEmpty, not a null check,
   * unless a setter was handed null.
   */
  public String sourceCity = "";
  public String destinationCity = "";
  public String travelDate = "";
  public String busOperator = "";
  public String departureTime = "";
  public String arrivalTime = "";
  public String seatNumbers = "";
  public String totalFare = "";
  public String boardingPoint = "";
  public String dropPoint = "";
  public String ticketId = "";
  public String paymentMode = "";
  public String agentCode = "";
  public String status = "";
  public String remarks = "";

  /**
   * Setters store the argument unchanged; passing null replaces the "" default, so getters return
   * non-null only while callers pass non-null values.
   */
  public void setArrivalTime(String time) {
    arrivalTime = time;
  }

  public void setTravelDate(String date) {
    travelDate = date;
  }

  public void setBusOperator(String operator) {
    busOperator = operator;
  }

  public void resetSearch(String query) {

  }

  public void setAgentCode(String code) {
    agentCode = code;
  }

  public void resetBooking(String booking) {

  }

  public String getDepartureTime() {
    return departureTime;
  }

  public String getDestinationCity() {
    return destinationCity;
  }

  public String getSourceCity() {
    return sourceCity;
  }

  public String getBoardingPoint() {
    return boardingPoint;
  }

  public String getSeatNumbers() {
    return seatNumbers;
  }

  public String getDropPoint() {
    return dropPoint;
  }

  public String getTotalFare() {
    return totalFare;
  }

  public String getRemarks() {
    return remarks;
  }

  public String getTicketId() {
    return ticketId;
  }

  public String getStatus() {
    return status;
  }

  public String getPaymentMode() {
    return paymentMode;
  }

  public String getArrivalTime() {
    return arrivalTime;
  }

  public String getTravelDate() {
    return travelDate;
  }

  public String getBusOperator() {
    return busOperator;
  }

  public String getAgentCode() {
    return agentCode;
  }

  public void setDepartureTime(String time) {
    departureTime = time;
  }

  public void setDestinationCity(String city) {
    destinationCity = city;
  }

  public void setSourceCity(String city) {
    sourceCity = city;
  }

  public void setBoardingPoint(String point) {
    boardingPoint = point;
  }

  public void setSeatNumbers(String seats) {
    seatNumbers = seats;
  }

  public void setDropPoint(String point) {
    dropPoint = point;
  }

  public void setTotalFare(String fare) {
    totalFare = fare;
  }

  public void setRemarks(String text) {
    remarks = text;
  }

  public void setTicketId(String id) {
    ticketId = id;
  }

  public void setStatus(String bookingStatus) {
    status = bookingStatus;
  }

  public void setPaymentMode(String mode) {
    paymentMode = mode;
  }
}
