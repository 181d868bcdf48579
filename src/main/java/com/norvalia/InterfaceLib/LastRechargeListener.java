package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.LastRechargeItem;
import java.util.ArrayList;

/**
 * Hears the member's last recharges.
 */
public interface LastRechargeListener {
    void onResult(ArrayList<LastRechargeItem> lastRecharges);
}
