/*
 * A callback interface whose single onLoaded method receives a list of BusSeatDetail objects.
 */
package com.TelbeVik.BusInterfaces;

import com.TelbeVik.BusBeans.BusSeatDetail;

import java.util.ArrayList;

public interface OnCityListLoaded {

    public void onLoaded(ArrayList<BusSeatDetail> cities);

}
