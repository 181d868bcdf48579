package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.MrRequestBuilder;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.BeansLib.VoucherReportItem;
import com.norvalia.InterfaceLib.VoucherReportCallback;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads the vouchers entered between two dates (VREP: dates, member code, wallet), all members'
 * when the member code is empty. On success the reply's TOTALAMT becomes the static totalAmount
 * the report shows above the list. The seven keys name the row fields: voucher number, member
 * code, firm, date, reference, amount and remarks.
 */
public class VoucherReportRequest extends SoapRequest {
    public static String totalAmount = "";
    private final VoucherReportCallback listener;
    private final String fromDate, toDate, memberCode;
    private final int wallet;
    private final String voucherNoKey, firmNameKey, dateKey, refNoKey, amountKey, remarksKey;

    public VoucherReportRequest(Context context, String fromDate, String toDate, VoucherReportCallback listener,
                                String memberCode, int wallet, String voucherNoKey, String memberCodeKey,
                                String firmNameKey, String dateKey, String refNoKey, String amountKey,
                                String remarksKey) {
        super(context);
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.listener = listener;
        this.memberCode = memberCode;
        this.wallet = wallet;
        this.voucherNoKey = voucherNoKey;
        this.firmNameKey = firmNameKey;
        this.dateKey = dateKey;
        this.refNoKey = refNoKey;
        this.amountKey = amountKey;
        this.remarksKey = remarksKey;
    }

    public void send(String action) {
        post(action, MrRequestBuilder.buildVoucherReportRequest(fromDate, toDate, memberCode, wallet), true);
    }

    @Override
    void onReply(JSONObject mrResp) throws Exception {
        ArrayList<VoucherReportItem> vouchers = new ArrayList<>();
        for (JSONObject row : rows(mrResp)) {
            VoucherReportItem item = new VoucherReportItem();
            item.setVoucherNo(row.getString(voucherNoKey));
            item.setFirmName(row.getString(firmNameKey));
            item.setDate(row.getString(dateKey));
            item.setRefNo(row.getString(refNoKey));
            item.setAmount(row.getString(amountKey));
            item.setRemarks(row.getString(remarksKey));
            vouchers.add(item);
        }
        if (StatusHandler.getStatusCode().equals("0")) {
            totalAmount = mrResp.getString("TOTALAMT");
        }
        closeProgress();
        listener.onReportLoaded(vouchers);
    }
}
