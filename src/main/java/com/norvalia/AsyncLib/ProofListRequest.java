package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.MrRequestBuilder;
import com.norvalia.BeansLib.DescriptionItem;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.ProofListCallback;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads the ID proofs a bus passenger can show (HGIPL). The list starts with a "Select" entry
 * (id 0), as the pickup and drop lists do, so the first real proof is at position 1. On success
 * the list also replaces the ProofDetails table, which the passenger screen reads first next time.
 */
public class ProofListRequest extends SoapRequest {
    private final ProofListCallback listener;
    private final String idKey, nameKey;

    public ProofListRequest(Context context, ProofListCallback listener, String idKey, String nameKey) {
        super(context);
        this.listener = listener;
        this.idKey = idKey;
        this.nameKey = nameKey;
    }

    public void sendRequest(String action) {
        post(action, MrRequestBuilder.buildBasicActionRequest("HGIPL"), true);
    }

    @Override
    void onReply(JSONObject mrResp) throws Exception {
        ArrayList<DescriptionItem> proofs = new ArrayList<>();
        DescriptionItem select = new DescriptionItem();
        select.setName("Select");
        proofs.add(select);
        for (JSONObject row : rows(mrResp)) {
            DescriptionItem proof = new DescriptionItem();
            proof.setId(row.getInt(idKey));
            proof.setName(row.getString(nameKey));
            proofs.add(proof);
        }
        if (StatusHandler.getStatusCode().equals("0")) {
            DatabaseHelper db = new DatabaseHelper(context);
            db.clearTable(DatabaseHelper.proofDetailsTable);
            for (DescriptionItem proof : proofs) {
                db.insertProof(DatabaseHelper.proofDetailsTable, proof.getId(), proof.getName());
            }
        }
        closeProgress();
        listener.onLoaded(proofs);
    }
}
