/*
 * Describes one seat in a layout: its number, row and column, boarding point, passenger name,
 * ticket number and status. It can be built empty and filled by setters, or filled at once by the
 * seven-argument constructor.
 */
package com.TelbeVik.BusBeans;

public class BusSeatDetail {
  /**
   * Static, so setSequence on any instance changes what getSequence returns for all of them.
   */
  static int sequence;
  int seatNumber;
  String boardingPoint;
  int rowNumber, columnNumber;
  String passengerName;
  String ticketNumber, status;

  /**
   * Leaves the ints at 0 and the strings null until setters run.
   */
  public BusSeatDetail() {

  }

  public static int getSequence() {
    return sequence;
  }

  public int getColumnNumber() {
    return columnNumber;
  }

  public int getSeatNumber() {
    return seatNumber;
  }

  public String getStatus() {
    return status;
  }

  public String getTicketNumber() {
    return ticketNumber;
  }

  public int getRowNumber() {
    return rowNumber;
  }

  public String getBoardingPoint() {
    return boardingPoint;
  }

  public String getPassengerName() {
    return passengerName;
  }

  public void setColumnNumber(int col) {
    columnNumber = col;
  }

  public void setSeatNumber(int num) {
    seatNumber = num;
  }

  public void setTicketNumber(String ticket) {
    ticketNumber = ticket;
  }

  public void setRowNumber(int row) {
    rowNumber = row;
  }

  public void setBoardingPoint(String point) {
    boardingPoint = point;
  }

  public void setPassengerName(String name) {
    passengerName = name;
  }

  public void setSequence(int seq) {
    sequence = seq;
  }

  public void resetSeats(int seatCount) {

  }

  /**
   * Arguments map in order to seat number, boarding point, row, column, passenger, ticket and
   * status; sequence is left untouched.
   */
  public BusSeatDetail(int seatNum, String point, int row, int col,
                       String passenger, String ticket, String seatStatus) {
    seatNumber = seatNum;
    boardingPoint = point;
    rowNumber = row;
    columnNumber = col;
    passengerName = passenger;
    ticketNumber = ticket;
    status = seatStatus;
  }
}
