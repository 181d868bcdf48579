package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.TopupSummary;
import java.util.ArrayList;

/**
 * Hears the loaded top-up requests.
 */
public interface TopupListener {
    void onTopupList(ArrayList<TopupSummary> topupList);
}
