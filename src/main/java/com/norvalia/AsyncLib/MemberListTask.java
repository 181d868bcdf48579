/*
 * Fetches the member list with no progress dialog and maps each reply row into a MemberBean
 * through the eight keys the caller gives. The rows are written to the local table only when the
 * status code is 0. The shared post in SoapRequest sets that code before onReply runs, and the
 * check here relies on it. A failed status leaves the table untouched, and the listener gets an
 * empty list.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.MrRequestBuilder;
import com.norvalia.BeansLib.MemberBean;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.MemberListCallback;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads the member's own members (GML) and, on success, replaces the ChildUserInfo table with
 * them: the member pickers, member list and low-balance list read that table. The eight keys name
 * the row fields. Runs without a progress dialog.
 */
public class MemberListTask extends SoapRequest {
    private final MemberListCallback listener;
    /**
     * JSON keys for each row field. A row missing any of them makes getString throw, so the whole
     * reply goes to SoapRequest's error alert and the listener is not called.
     */
    private final String firmNameKey, memberNameKey, mobileKey, commissionKey, balanceKey, memberIdKey,
            memberCodeKey, dmrBalanceKey;

    public MemberListTask(Context context, MemberListCallback listener, String firmNameKey, String memberNameKey,
                          String mobileKey, String commissionKey, String balanceKey, String memberIdKey,
                          String memberCodeKey, String dmrBalanceKey) {
        super(context);
        this.listener = listener;
        this.firmNameKey = firmNameKey;
        this.memberNameKey = memberNameKey;
        this.mobileKey = mobileKey;
        this.commissionKey = commissionKey;
        this.balanceKey = balanceKey;
        this.memberIdKey = memberIdKey;
        this.memberCodeKey = memberCodeKey;
        this.dmrBalanceKey = dmrBalanceKey;
    }

    public void request(String action) {
        // Progress is off here, so onReply has no closeProgress call to make.
        post(action, MrRequestBuilder.buildMemberListQuery(), false);
    }

    @Override
    void onReply(JSONObject mrResp) throws Exception {
        ArrayList<MemberBean> members = new ArrayList<>();
        // rows yields nothing unless the status is 0, so on failure this loop is skipped and
        // StatusHandler holds the server's message instead.
        for (JSONObject row : rows(mrResp)) {
            MemberBean member = new MemberBean();
            member.setFirmName(row.getString(firmNameKey));
            member.setMemberName(row.getString(memberNameKey));
            member.setMobileNumber(row.getString(mobileKey));
            member.setCommission(row.getString(commissionKey));
            member.setBalance(row.getString(balanceKey));
            member.setMemberId(row.getString(memberIdKey));
            member.setMemberCode(row.getString(memberCodeKey));
            member.setDmrBalance(row.getString(dmrBalanceKey));
            members.add(member);
        }
        if (StatusHandler.getStatusCode().equals("0")) {
            DatabaseHelper db = new DatabaseHelper(context);
            // Clearing first means the table holds exactly this reply's members: a reply of 3 rows
            // leaves 3 rows, not 3 added to the old ones.
            db.clearTable(DatabaseHelper.childUserTable);
            db.insertMembers(DatabaseHelper.childUserTable, members);
        }
        listener.onMemberList(members);
    }
}
