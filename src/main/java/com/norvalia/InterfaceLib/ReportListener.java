package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.ReportGroup;
import java.util.ArrayList;

/**
 * Hears the groups of a loaded report.
 */
public interface ReportListener {
    void onReportLoaded(ArrayList<ReportGroup> groups);
}
