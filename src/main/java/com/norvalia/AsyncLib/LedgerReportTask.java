package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.MrRequestBuilder;
import com.norvalia.BeansLib.LedgerItem;
import com.norvalia.InterfaceLib.LedgerCallback;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads a ledger (LEDGER: dates, member code, wallet) under the caller's action, GetMemberLedger
 * or GetMemberDiscLedger, into the static ledgerList that the ledger report screens show, then
 * hands the listener the same list. The five keys name the row fields: date, particulars, credit,
 * debit and balance.
 */
public class LedgerReportTask extends SoapRequest {
    public static ArrayList<LedgerItem> ledgerList = new ArrayList<>();
    private final LedgerCallback listener;
    private final String fromDate, toDate, memberCode;
    private final int wallet;
    private final String dateKey, particularsKey, creditKey, debitKey, balanceKey;

    public LedgerReportTask(Context context, String fromDate, String toDate, LedgerCallback listener, String memberCode,
                            int wallet, String dateKey, String particularsKey, String creditKey, String debitKey,
                            String balanceKey) {
        super(context);
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.listener = listener;
        this.memberCode = memberCode;
        this.wallet = wallet;
        this.dateKey = dateKey;
        this.particularsKey = particularsKey;
        this.creditKey = creditKey;
        this.debitKey = debitKey;
        this.balanceKey = balanceKey;
    }

    public void fetch(String action) {
        post(action, MrRequestBuilder.buildLedgerRequest(fromDate, toDate, memberCode, wallet), true);
    }

    @Override
    void onReply(JSONObject mrResp) throws Exception {
        ArrayList<LedgerItem> ledger = new ArrayList<>();
        for (JSONObject row : rows(mrResp)) {
            LedgerItem item = new LedgerItem();
            item.setDate(row.getString(dateKey));
            item.setParticulars(row.getString(particularsKey));
            item.setCredit(row.getString(creditKey));
            item.setDebit(row.getString(debitKey));
            item.setBalance(row.getString(balanceKey));
            ledger.add(item);
        }
        ledgerList = ledger;
        closeProgress();
        listener.onResult(ledger);
    }
}
