/*
 * Passes a loaded list of NamedListItem entries back through its one onResult method.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.NamedListItem;
import java.util.ArrayList;

/**
 * Hears the loaded schemes.
 */
public interface SchemeCallback {
    void onResult(ArrayList<NamedListItem> schemes);
}
