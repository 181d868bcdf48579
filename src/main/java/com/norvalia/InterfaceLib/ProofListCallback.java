/*
 * Passes a loaded list of DescriptionItem entries back through onLoaded.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.DescriptionItem;

import java.util.ArrayList;

public interface ProofListCallback {
    void onLoaded(ArrayList<DescriptionItem> proofs);
}
