/*
 * A callback interface whose single onLoaded method receives a list of BusSearchParams objects.
 */
package com.TelbeVik.BusInterfaces;

import com.TelbeVik.BusBeans.BusSearchParams;

import java.util.ArrayList;

public interface OnTripListLoaded {
    public void onLoaded(ArrayList<BusSearchParams> tripList);
}
