package com.caltenex.permissionmadeeasy.enums;

/**
 * Permission groups PermissionHelper's builder turns into manifest permissions.
 */
public enum PermissionType {
    CALENDAR, CAMERA, CONTACTS, LOCATION, MICROPHONE, PHONE, SENSORS, SMS, STORAGE
}
