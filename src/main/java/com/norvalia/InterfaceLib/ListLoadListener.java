/*
 * Passes a loaded list of names back through its single onListLoaded method.
 */
package com.norvalia.InterfaceLib;

import java.util.ArrayList;

public interface ListLoadListener {
    void onListLoaded(ArrayList<String> names);
}
