/*
 * Describes a route (id, name, end cities, depart and arrive times, operator, bus type, seats
 * available) as Strings exposed by getters only.
 */
package com.TelbeVik.BusBeans;

public class BusRouteInfo {
  /**
   * With no setters or constructor, these package-private fields are filled only by code in
   * BusBeans and read null otherwise.
   */
  String routeId, routeName;
  String fromCity, toCity;
  String departTime, arriveTime;
  String operator, busType;
  String seatsAvailable;

  public String getToCity() {
    return toCity;
  }

  public String getArriveTime() {
    return arriveTime;
  }

  public String getSeatsAvailable() {
    return seatsAvailable;
  }

  public String getFromCity() {
    return fromCity;
  }

  public String getOperator() {
    return operator;
  }

  public String getDepartTime() {
    return departTime;
  }

  public String getRouteId() {
    return routeId;
  }

  public String getRouteName() {
    return routeName;
  }

  public String getBusType() {
    return busType;
  }
}
