/*
 * Delivers the voucher report's rows, as VoucherReportItem entries, through onReportLoaded.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.VoucherReportItem;

import java.util.ArrayList;

public interface VoucherReportCallback {
    void onReportLoaded(ArrayList<VoucherReportItem> vouchers);
}
