package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.ReportItem;
import java.util.ArrayList;

/**
 * Hears the rows of a transaction report.
 */
public interface TransactionListener {
    void onResult(ArrayList<ReportItem> transactions);
}
