/*
 * A callback interface whose single onLoaded method receives a list of BusBookingInfo objects.
 */
package com.TelbeVik.BusInterfaces;

import com.TelbeVik.BusBeans.BusBookingInfo;

import java.util.ArrayList;

public interface OnFareListLoaded {
    public void onLoaded(ArrayList<BusBookingInfo> fareList);
}
