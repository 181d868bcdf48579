package com.TelbeVik.BusBeans;

/**
 * One pickup or drop point of a bus route: id (POID), name (PONM), time (POTM), and for pickup
 * points the address (POAD) and landmark (POCN).
 */
public class BoardingPoint {
  String id, name, time, address, landmark;

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getTime() {
    return time;
  }

  public String getAddress() {
    return address;
  }

  public String getLandmark() {
    return landmark;
  }

  public void setId(String pointId) {
    id = pointId;
  }

  public void setName(String pointName) {
    name = pointName;
  }

  public void setTime(String pointTime) {
    time = pointTime;
  }

  public void setAddress(String pointAddress) {
    address = pointAddress;
  }

  public void setLandmark(String pointLandmark) {
    landmark = pointLandmark;
  }
}
