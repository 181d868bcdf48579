/*
 * A callback interface whose single onLoaded method receives a list of BusFareInfo objects.
 */
package com.TelbeVik.BusInterfaces;

import com.TelbeVik.BusBeans.BusFareInfo;

import java.util.ArrayList;

public interface OnStopListLoaded {
    public void onLoaded(ArrayList<BusFareInfo> records);
}
