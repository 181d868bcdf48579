/*
 * A callback interface whose single onLoaded method receives a list of BusBookingDetail objects.
 */
package com.TelbeVik.BusInterfaces;

import com.TelbeVik.BusBeans.BusBookingDetail;

import java.util.ArrayList;

public interface OnBusListLoaded {
    public void onLoaded(ArrayList<BusBookingDetail> buses);

}
