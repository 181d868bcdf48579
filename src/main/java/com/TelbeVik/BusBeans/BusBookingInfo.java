/*
 * Carries a booking's identifiers (booking id, ticket number, pnr), its stops, travel date, bus
 * id, boarding time and status as plain strings. Each field has one getter and one setter that
 * assign without checking, so a field never set reads as null and a date or time keeps the exact
 * text given.
 */
package com.TelbeVik.BusBeans;

public class BusBookingInfo {
  String bookingId, ticketNo, pnr;
  String fromStop, toStop;
  String travelDate, busId;
  String boardingTime, status;

  public String getToStop() {
    return toStop;
  }

  public String getBoardingTime() {
    return boardingTime;
  }

  public String getFromStop() {
    return fromStop;
  }

  public String getBusId() {
    return busId;
  }

  public String getTravelDate() {
    return travelDate;
  }

  public String getBookingId() {
    return bookingId;
  }

  public String getTicketNo() {
    return ticketNo;
  }

  public String getPnr() {
    return pnr;
  }

  public String getStatus() {
    return status;
  }

  public void setToStop(String stop) {
    toStop = stop;
  }

  public void setBoardingTime(String time) {
    boardingTime = time;
  }

  public void setFromStop(String stop) {
    fromStop = stop;
  }

  public void setBusId(String id) {
    busId = id;
  }

  public void setTravelDate(String date) {
    travelDate = date;
  }

  public void setBookingId(String id) {
    bookingId = id;
  }

  public void setTicketNo(String no) {
    ticketNo = no;
  }

  /**
   * Any status text is accepted; no set of allowed values is enforced here.
   */
  public void setStatus(String bookingStatus) {
    status = bookingStatus;
  }

  public void setPnr(String pnrNo) {
    pnr = pnrNo;
  }
}
