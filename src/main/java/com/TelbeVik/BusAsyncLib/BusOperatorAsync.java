/*
 * Holds a Context and, on prepare(), creates a BasePage, replaces the static results list with an
 * empty one and shows the progress indicator; the constructor stores only the context.
 */
package com.TelbeVik.BusAsyncLib;

import android.content.Context;

import com.TelbeVik.BusBeans.BusRouteInfo;
import com.TelbeVik.BusInterfaces.BusEventListener;
import com.norvalia.BasePage;

import java.util.ArrayList;

public class BusOperatorAsync {

    Context context;
    BasePage basePage;
    /**
     * Static, so every instance shares one list and each prepare() call discards what it held.
     */
    public static ArrayList<BusRouteInfo> results;

    public BusOperatorAsync(Context context, BusEventListener listener, int fromCityId, int toCityId, String journeyDate, String routeIdKey,
                            String routeNameKey, String departureTimeKey, String arrivalTimeKey,String fareKey, String busTypeIdKey, String busTypeKey, String distanceKey,
                            String seatsAvailableKey) {
        this.context = context;
    }

    public void prepare(String key) {
        basePage = new BasePage();
        results = new ArrayList();
        BasePage.showProgress(context);
    }



}
