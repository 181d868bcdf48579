/*
 * Delivers the loaded ledger as a list of LedgerItem entries.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.LedgerItem;

import java.util.ArrayList;

public interface LedgerCallback {
    void onResult(ArrayList<LedgerItem> ledger);
}
