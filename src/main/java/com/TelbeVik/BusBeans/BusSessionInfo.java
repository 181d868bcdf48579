/*
 * Holds session values (device id, agent code and name, session key, api token, user id) in static
 * fields. Because they are static, every instance shares one set: a setter called on any instance
 * changes what all instances, and the static getUserId and getApiToken, return. Creating a new
 * instance does not reset them.
 */
package com.TelbeVik.BusBeans;

public class BusSessionInfo {
  public static String deviceId;
  public static String agentCode;
  public static String agentName;
  public static String sessionKey;
  public static String apiToken;
  public static String userId;

  public static String getUserId() {
    return userId;
  }

  public static String getApiToken() {
    return apiToken;
  }

  public String getAgentCode() {
    return agentCode;
  }

  public String getAgentName() {
    return agentName;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public String getSessionKey() {
    return sessionKey;
  }

  public void setAgentCode(String code) {
    agentCode = code;
  }

  public void setAgentName(String name) {
    agentName = name;
  }

  public void setDeviceId(String id) {
    deviceId = id;
  }

  public void setSessionKey(String key) {
    sessionKey = key;
  }

  public void setUserId(String id) {
    userId = id;
  }

  public void setApiToken(String token) {
    apiToken = token;
  }
}
