/*
 * Pairs a seat number, kept as a String, with an int seat count; both are plain fields that start
 * as null and 0.
 */
package com.TelbeVik.BusBeans;

public class BusSeatInfo {
  String seatNo;
  int seatCount;

  public int getSeatCount() {
    return seatCount;
  }

  public String getSeatNo() {
    return seatNo;
  }

  public void setSeatCount(int count) {
    seatCount = count;
  }

  public void setSeatNo(String number) {
    seatNo = number;
  }
}
