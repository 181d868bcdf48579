/*
 * Passes a loaded list of OperatorItem entries back through onServiceList.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.OperatorItem;

import java.util.ArrayList;

public interface ServiceListCallback {
    void onServiceList(ArrayList<OperatorItem> services);
}
