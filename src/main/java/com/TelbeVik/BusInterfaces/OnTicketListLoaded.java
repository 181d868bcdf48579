/*
 * A callback interface whose single onLoaded method receives a list of BusSessionInfo objects.
 */
package com.TelbeVik.BusInterfaces;

import com.TelbeVik.BusBeans.BusSessionInfo;

import java.util.ArrayList;

public interface OnTicketListLoaded {
    public void onLoaded(ArrayList<BusSessionInfo> ticketList);


}
