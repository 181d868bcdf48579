/*
 * A callback interface whose single onLoaded method receives a list of BusPassengerInfo objects.
 */
package com.TelbeVik.BusInterfaces;

import com.TelbeVik.BusBeans.BusPassengerInfo;

import java.util.ArrayList;

public interface OnRouteListLoaded {
    public void onLoaded(ArrayList<BusPassengerInfo> routeList);
}
