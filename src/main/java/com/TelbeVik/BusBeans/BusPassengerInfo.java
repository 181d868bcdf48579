/*
 * Stores one passenger's entries for a booking: name, age, gender, identity document type and
 * number, mobile, email, address, and pickup and drop points. Every field is a String set and read
 * through its own accessor with no validation, so unset fields are null.
 */
package com.TelbeVik.BusBeans;

public class BusPassengerInfo {
  String passengerName, passengerAge, gender, idType;
  String idNumber, mobile, email, address;
  String pickupPoint, dropPoint;

  public String getPassengerAge() {
    return passengerAge;
  }

  public String getAddress() {
    return address;
  }

  public String getIdType() {
    return idType;
  }

  public String getEmail() {
    return email;
  }

  public String getPickupPoint() {
    return pickupPoint;
  }

  public String getIdNumber() {
    return idNumber;
  }

  public String getDropPoint() {
    return dropPoint;
  }

  public String getGender() {
    return gender;
  }

  public String getPassengerName() {
    return passengerName;
  }

  public String getMobile() {
    return mobile;
  }

  /**
   * Age is kept as text; a caller needing a number has to parse it and handle non-numeric input.
   */
  public void setPassengerAge(String age) {
    passengerAge = age;
  }

  public void setAddress(String addr) {
    address = addr;
  }

  public void setIdType(String type) {
    idType = type;
  }

  public void setEmail(String emailId) {
    email = emailId;
  }

  public void setPickupPoint(String location) {
    pickupPoint = location;
  }

  public void setIdNumber(String idNum) {
    idNumber = idNum;
  }

  public void setDropPoint(String location) {
    dropPoint = location;
  }

  public void setGender(String gen) {
    gender = gen;
  }

  public void setPassengerName(String name) {
    passengerName = name;
  }

  public void setMobile(String phone) {
    mobile = phone;
  }
}
