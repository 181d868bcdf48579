/*
 * Passes a loaded list of ComplaintItem entries back through its one method.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.ComplaintItem;
import java.util.ArrayList;

/**
 * Hears the loaded complaints.
 */
public interface ListCallback {
    void onResult(ArrayList<ComplaintItem> complaints);
}
