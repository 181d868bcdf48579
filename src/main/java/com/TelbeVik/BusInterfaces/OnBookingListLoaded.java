/*
 * A callback interface whose single onLoaded method receives a list of BusTicketInfo objects.
 */
package com.TelbeVik.BusInterfaces;

import com.TelbeVik.BusBeans.BusTicketInfo;

import java.util.ArrayList;

public interface OnBookingListLoaded {
    public void onLoaded(ArrayList<BusTicketInfo> bookings);

}
