package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.DescriptionItem;

import java.util.ArrayList;

/**
 * Hears the ID proof types loaded from the server.
 */
public interface ProofListCallback {
    void onLoaded(ArrayList<DescriptionItem> proofList);
}
