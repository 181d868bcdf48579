/*
 * Describes one bus service in search results: cities, operator, type, seat counts, boarding and
 * drop point ids, hours, rating, fare and amenity flags. It implements Parcelable so it can pass
 * between Android components. writeToParcel and the Parcel constructor must handle the same fields
 * in the same order, and CREATOR calls that constructor to rebuild an instance. Only part of the
 * state goes into the parcel, and two static settings are shared by all instances.
 */
package com.TelbeVik.BusBeans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class BusTicketInfo implements Parcelable {
  /**
   * Static, so the instance setters and getters for refreshInterval and retryCount touch one value
   * for every BusTicketInfo; neither is parcelled.
   */
  static int refreshInterval;
  static int retryCount;
  /**
   * routeCode, routeName and seatCapacity are not written to the parcel, so a copy rebuilt from a
   * Parcel has null, null and 0 for them.
   */
  private String routeCode;
  private String routeName;
  private int seatCapacity;

  String originCity, destinationCity;
  /**
   * operatorName and busType have no accessors here; they are set only by the Parcel constructor
   * or by code in the same package.
   */
  String operatorName, busType, remarks;
  int totalSeats, availableSeats;
  int boardingPointId, dropPointId;
  int departureHour, arrivalHour;
  int rating;
  boolean isAc, isSleeper, isSemiSleeper, isVolvo, isWifi, isPromo;
  /**
   * A boxed Double, so it is null until setFareAmount runs; it is not parcelled, so copies rebuilt
   * from a Parcel also hold null.
   */
  Double fareAmount;

  /**
   * Sets every amenity flag to false, the same as Java's default; fareAmount and the strings stay
   * null.
   */
  public BusTicketInfo() {
    isAc = false;
    isSleeper = false;
    isSemiSleeper = false;
    isVolvo = false;
    isWifi = false;
    isPromo = false;
  }

  public int getRetryCount() {
    return retryCount;
  }

  public int getRefreshInterval() {
    return refreshInterval;
  }

  public void setDropPointId(int id) {
    dropPointId = id;
  }

  public void setAc(boolean hasAc) {
    isAc = hasAc;
  }

  public void setVolvo(boolean hasVolvo) {
    isVolvo = hasVolvo;
  }

  public void setBoardingPointId(int id) {
    boardingPointId = id;
  }

  public void setWifi(boolean hasWifi) {
    isWifi = hasWifi;
  }

  public void setDepartureHour(int hour) {
    departureHour = hour;
  }

  public void setPromo(boolean hasPromo) {
    isPromo = hasPromo;
  }

  public void setFilterMap(HashMap<String, BusTicketInfo> map) {

  }

  public void setSeatCapacity(int capacity) {
    seatCapacity = capacity;
  }

  public void setRouteCode(String code) {
    routeCode = code;
  }

  public void setRouteName(String name) {
    routeName = name;
  }

  public void setAvailableSeats(int seats) {
    availableSeats = seats;
  }

  public void setFareAmount(Double amount) {
    fareAmount = amount;
  }

  public void setArrivalHour(int hour) {
    arrivalHour = hour;
  }

  public void setRemarks(String text) {
    remarks = text;
  }

  public void setTotalSeats(int total) {
    totalSeats = total;
  }

  public int getDropPointId() {
    return dropPointId;
  }

  public void setOriginCity(String city) {
    originCity = city;
  }

  public boolean isAc() {
    return isAc;
  }

  public void setRating(int value) {
    rating = value;
  }

  public int getBoardingPointId() {
    return boardingPointId;
  }

  public boolean isVolvo() {
    return isWifi;
  }

  public int getDepartureHour() {
    return departureHour;
  }

  public boolean isPromo() {
    return isPromo;
  }

  public int getSeatCapacity() {
    return seatCapacity;
  }

  public String getRouteCode() {
    return routeCode;
  }

  public String getRouteName() {
    return routeName;
  }

  public void setDestinationCity(String city) {
    destinationCity = city;
  }

  public int getAvailableSeats() {
    return availableSeats;
  }

  public void setSemiSleeper(boolean hasSemiSleeper) {
    isSemiSleeper = hasSemiSleeper;
  }

  public void setSleeper(boolean hasSleeper) {
    isSleeper = hasSleeper;
  }

  public Double getFareAmount() {
    return fareAmount;
  }

  public void setRetryCount(int count) {
    retryCount = count;
  }

  public int getArrivalHour() {
    return arrivalHour;
  }

  public String getRemarks() {
    return remarks;
  }

  public void setRefreshInterval(int interval) {
    refreshInterval = interval;
  }

  public int getTotalSeats() {
    return totalSeats;
  }

  public String getOriginCity() {
    return originCity;
  }

  public int getRating() {
    return rating;
  }

  public String getDestinationCity() {
    return destinationCity;
  }

  public boolean isSemiSleeper() {
    return isSemiSleeper;
  }

  public boolean isSleeper() {
    return isSleeper;
  }

  @Override
  public int describeContents() {
    // 0 means the parcel carries no file descriptors.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Write order is the contract: five strings, seven ints, then six flags; changing the order
    // here without the same change in BusTicketInfo(Parcel) shifts every later value.
    dest.writeString(originCity);
    dest.writeString(destinationCity);
    dest.writeString(operatorName);
    dest.writeString(busType);
    dest.writeString(remarks);
    dest.writeInt(totalSeats);
    dest.writeInt(availableSeats);
    dest.writeInt(boardingPointId);
    dest.writeInt(dropPointId);
    dest.writeInt(departureHour);
    dest.writeInt(arrivalHour);
    dest.writeInt(rating);
    // Each boolean goes in as one byte, 1 for true and 0 for false, and any non-zero byte reads
    // back as true.
    dest.writeByte((byte) (isAc ? 1 : 0));
    dest.writeByte((byte) (isSleeper ? 1 : 0));
    dest.writeByte((byte) (isSemiSleeper ? 1 : 0));
    dest.writeByte((byte) (isVolvo ? 1 : 0));
    dest.writeByte((byte) (isWifi ? 1 : 0));
    dest.writeByte((byte) (isPromo ? 1 : 0));
  }

  protected BusTicketInfo(Parcel in) {
    // Reads in exactly the order writeToParcel wrote: the first readString yields originCity and
    // the first readInt yields totalSeats.
    originCity = in.readString();
    destinationCity = in.readString();
    operatorName = in.readString();
    busType = in.readString();
    remarks = in.readString();
    totalSeats = in.readInt();
    availableSeats = in.readInt();
    boardingPointId = in.readInt();
    dropPointId = in.readInt();
    departureHour = in.readInt();
    arrivalHour = in.readInt();
    rating = in.readInt();
    isAc = in.readByte() != 0;
    isSleeper = in.readByte() != 0;
    isSemiSleeper = in.readByte() != 0;
    isVolvo = in.readByte() != 0;
    isWifi = in.readByte() != 0;
    isPromo = in.readByte() != 0;
  }

  /**
   * Android uses this static CREATOR field to rebuild instances; newArray only allocates an array
   * of nulls of the requested size.
   */
  public static final Parcelable.Creator<BusTicketInfo> CREATOR = new Parcelable.Creator<BusTicketInfo>() {
    @Override
    public BusTicketInfo createFromParcel(Parcel source) {
      return new BusTicketInfo(source);
    }

    @Override
    public BusTicketInfo[] newArray(int size) {
      return new BusTicketInfo[size];
    }
  };
}
