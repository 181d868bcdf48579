/*
 * A callback interface whose single onLoaded method receives a list of BoardingPoint objects.
 */
package com.TelbeVik.BusInterfaces;

import com.TelbeVik.BusBeans.BoardingPoint;

import java.util.ArrayList;

public interface OnSeatListLoaded {
    public void onLoaded(ArrayList<BoardingPoint> seatPlan);

}
