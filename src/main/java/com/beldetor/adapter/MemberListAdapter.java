/*
 * Binds MemberBean rows to a recycler view, with one adapter serving several lists told apart by
 * the mode string. Each row shows firm, name with code, mobile, and the two balances. Only in
 * "topuptransfer" mode does a row get a click listener, which casts the context to
 * TopupTransferFirst and asks for a top-up amount for that member's code.
 */
package com.beldetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.MemberBean;
import com.beldetor.R;

import java.util.ArrayList;

/**
 * Rows of child members (the ChildUserInfo table): firm, name and code, mobile number, and the
 * main and DMR wallet balances. The mode names the list that shows them (memberlist, lowebal,
 * topuptransfer); the rows look the same in each, and in topuptransfer a tap tops the member up.
 */
public class MemberListAdapter extends RecyclerView.Adapter<MemberListAdapter.MemberHolder> {
    private final ArrayList<MemberBean> members;
    private final int layoutRes;
    private final Context context;
    /**
     * Compared as "topuptransfer".equals(mode), so a null mode behaves like any other mode with no
     * clicks.
     */
    private final String mode;

    public MemberListAdapter(Context context, ArrayList<MemberBean> members, int layoutRes, String mode) {
        this.members = members;
        this.layoutRes = layoutRes;
        this.context = context;
        this.mode = mode;
    }

    @Override
    public MemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MemberHolder(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(MemberHolder holder, int position) {
        final MemberBean member = members.get(position);
        holder.firmText.setText(member.getFirmName());
        // A member named "A" with code "M1" shows as "A (M1)".
        holder.nameText.setText(member.getMemberName() + " (" + member.getMemberCode() + ")");
        holder.mobileText.setText(member.getMobileNumber());
        holder.balanceText.setText(member.getBalance());
        holder.dmrBalanceText.setText(member.getDmrBalance());
        // The mode is fixed for the adapter, so either every row gets a listener or none does, and
        // a recycled row never keeps a listener it should not have.
        if ("topuptransfer".equals(mode)) {
            // The tap uses the member captured at bind time; the cast requires the context to be a
            // TopupTransferFirst in this mode, and any other context throws on tap.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((TopupTransferFirst) context).askTopupAmount(member.getMemberCode());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    static class MemberHolder extends RecyclerView.ViewHolder {
        TextView firmText, nameText, mobileText, balanceText, dmrBalanceText;

        MemberHolder(View itemView) {
            super(itemView);
            firmText = itemView.findViewById(R.id.mem_firm);
            nameText = itemView.findViewById(R.id.mem_name);
            mobileText = itemView.findViewById(R.id.mem_mobile);
            balanceText = itemView.findViewById(R.id.mem_balance);
            dmrBalanceText = itemView.findViewById(R.id.mem_dmrbalance);
        }
    }
}
