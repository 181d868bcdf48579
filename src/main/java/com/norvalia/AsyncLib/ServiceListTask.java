/*
 * Fetches services and operators and maps each reply row into an OperatorItem. On status 0 it
 * rewrites the operator table, then hands the list to the listener. Six fields come through
 * caller-given keys and are required; three come through fixed keys and may be absent. The
 * progress dialog, if asked for, is opened by post and closed here before the listener runs.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.MrRequestBuilder;
import com.norvalia.BeansLib.OperatorItem;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.ServiceListCallback;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads the member's services and operators (GSERL) and, on success, replaces the OperatorList
 * table with them: the operator spinners and grids read that table. The six keys name the row
 * fields; the plans link, remarks and bill-payment flag come as PLANS_LINK, REMARKS and UBSERVICES.
 */
public class ServiceListTask extends SoapRequest {
    private final ServiceListCallback listener;
    private final String serviceIdKey, serviceNameKey, smsCodeKey, serviceTypeKey, serviceModeKey, operatorIdKey;
    /**
     * Used only to pass to post; SoapRequest keeps its own copy, and closeProgress reads that
     * copy.
     */
    private final boolean showProgress;

    public ServiceListTask(Context context, ServiceListCallback listener, String serviceIdKey, String serviceNameKey,
                           String smsCodeKey, String serviceTypeKey, String serviceModeKey, String operatorIdKey,
                           boolean showProgress) {
        super(context);
        this.listener = listener;
        this.serviceIdKey = serviceIdKey;
        this.serviceNameKey = serviceNameKey;
        this.smsCodeKey = smsCodeKey;
        this.serviceTypeKey = serviceTypeKey;
        this.serviceModeKey = serviceModeKey;
        this.operatorIdKey = operatorIdKey;
        this.showProgress = showProgress;
    }

    public void request(String action) {
        post(action, MrRequestBuilder.buildBasicActionRequest("GSERL"), showProgress);
    }

    @Override
    void onReply(JSONObject mrResp) throws Exception {
        ArrayList<OperatorItem> services = new ArrayList<>();
        for (JSONObject row : rows(mrResp)) {
            OperatorItem item = new OperatorItem();
            item.setServiceId(row.getString(serviceIdKey));
            item.setServiceName(row.getString(serviceNameKey));
            item.setSmsCode(row.getString(smsCodeKey));
            item.setServiceType(row.getString(serviceTypeKey));
            item.setServiceMode(row.getString(serviceModeKey));
            item.setOperatorId(row.getString(operatorIdKey));
            // optString and optInt give "" and 0 when a key is missing, so a row without
            // PLANS_LINK still loads. A missing required key throws instead, and the whole reply
            // goes to the error alert.
            item.setPlansLink(row.optString("PLANS_LINK"));
            item.setRemarks(row.optString("REMARKS"));
            item.setUbServices(row.optInt("UBSERVICES"));
            services.add(item);
        }
        // On a failed status rows returned nothing, so the table keeps its old rows while the
        // listener still gets the empty list.
        if (StatusHandler.getStatusCode().equals("0")) {
            DatabaseHelper db = new DatabaseHelper(context);
            // Cleared first, so an operator no longer in the reply does not stay behind in the
            // table the spinners read.
            db.clearTable(DatabaseHelper.operatorListTable);
            db.insertServices(DatabaseHelper.operatorListTable, services);
        }
        closeProgress();
        listener.onServiceList(services);
    }
}
