package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.DthOffer;
import java.util.ArrayList;

/**
 * Hears the loaded DTH offers.
 */
public interface OfferListener {
    void onOffersLoaded(ArrayList<DthOffer> offers);
}
