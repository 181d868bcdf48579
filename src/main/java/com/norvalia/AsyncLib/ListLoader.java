package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BasePage;
import com.norvalia.MrRequestBuilder;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.ListLoadListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads the payment modes a top-up can be paid by (GPM). On success they replace the PaymentMode
 * table and BasePage.paymentModeIds (mode name to id, what the top-up request sends), as the top-up
 * screen fills them itself when the table already has rows; the listener hears the names.
 */
public class ListLoader extends SoapRequest {
    private final ListLoadListener listener;
    private final String idKey, nameKey;
    private final boolean showProgress;

    public ListLoader(Context context, ListLoadListener listener, String idKey, String nameKey, boolean showProgress) {
        super(context);
        this.listener = listener;
        this.idKey = idKey;
        this.nameKey = nameKey;
        this.showProgress = showProgress;
    }

    public void execute(String action) {
        post(action, MrRequestBuilder.buildBasicActionRequest("GPM"), showProgress);
    }

    @Override
    void onReply(JSONObject mrResp) throws Exception {
        ArrayList<String> names = new ArrayList<>();
        HashMap<String, Integer> ids = new HashMap<>();
        for (JSONObject row : rows(mrResp)) {
            names.add(row.getString(nameKey));
            ids.put(row.getString(nameKey), row.getInt(idKey));
        }
        if (StatusHandler.getStatusCode().equals("0")) {
            BasePage.paymentModeIds = ids;
            DatabaseHelper db = new DatabaseHelper(context);
            db.clearTable(DatabaseHelper.paymentModeTable);
            for (String name : names) {
                db.insertPaymentMode(DatabaseHelper.paymentModeTable, ids.get(name), name);
            }
        }
        closeProgress();
        listener.onListLoaded(names);
    }
}
