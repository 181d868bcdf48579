package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.MrRequestBuilder;
import com.norvalia.BeansLib.LastRechargeItem;
import com.norvalia.InterfaceLib.LastRechargeListener;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads the member's last recharges (LASTRECH, the same query as TransactionReportLoader) into the
 * static lastRechargeList. The ten keys name the row fields in LastRechargeItem's order: number,
 * service, customer number, amount, status, date, operator id, status message, service id and
 * service type. The status goes to StatusHandler before the listener hears the list.
 */
public class LastRechargeRequest extends SoapRequest {
    public static ArrayList<LastRechargeItem> lastRechargeList = new ArrayList<>();
    private final LastRechargeListener listener;
    private final String[] keys;

    public LastRechargeRequest(Context context, LastRechargeListener listener, String trnNoKey, String serviceNameKey,
                               String customerNoKey, String amountKey, String statusKey, String trnDateKey,
                               String operatorIdKey, String statusMessageKey, String serviceIdKey, String serviceTypeKey) {
        super(context);
        this.listener = listener;
        this.keys = new String[]{trnNoKey, serviceNameKey, customerNoKey, amountKey, statusKey, trnDateKey,
                operatorIdKey, statusMessageKey, serviceIdKey, serviceTypeKey};
    }

    private LastRechargeItem toItem(JSONObject row) throws Exception {
        LastRechargeItem item = new LastRechargeItem();
        item.setTrnNo(row.getString(keys[0]));
        item.setServiceName(row.getString(keys[1]));
        item.setCustomerNo(row.getString(keys[2]));
        item.setAmount(row.getString(keys[3]));
        item.setStatus(row.getString(keys[4]));
        item.setTrnDate(row.getString(keys[5]));
        item.setOperatorId(row.getString(keys[6]));
        item.setStatusMessage(row.getString(keys[7]));
        item.setServiceId(row.getString(keys[8]));
        item.setServiceType(row.getString(keys[9]));
        return item;
    }

    public void execute(String action) {
        post(action, MrRequestBuilder.buildLastRechargeQuery(), true);
    }

    @Override
    void onReply(JSONObject mrResp) throws Exception {
        ArrayList<LastRechargeItem> list = new ArrayList<>();
        for (JSONObject row : rows(mrResp)) {
            list.add(toItem(row));
        }
        lastRechargeList = list;
        closeProgress();
        listener.onResult(list);
    }
}
