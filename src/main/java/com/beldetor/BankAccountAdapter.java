/*
 * Shows saved bank accounts in a RecyclerView and reports the one tapped. Each row is inflated
 * from the layout id given to the constructor and filled from the BankAccount at its position. The
 * row's click listener passes all nine values of that account to the AccountSelectListener. The
 * adapter keeps the list it was given rather than a copy, so later changes to that list appear
 * only after the caller notifies the adapter.
 */
package com.beldetor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The member's saved bank accounts; a tap on a row hands that account to the listener.
 */
public class BankAccountAdapter extends RecyclerView.Adapter<BankAccountAdapter.AccountHolder> {
    private final ArrayList<BankAccount> accounts;
    private final int layoutId;
    private final AccountSelectListener listener;

    public BankAccountAdapter(Context context, ArrayList<BankAccount> accounts, int layoutId, AccountSelectListener listener) {
        this.accounts = accounts;
        this.layoutId = layoutId;
        this.listener = listener;
    }

    @Override
    public AccountHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AccountHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(AccountHolder holder, int position) {
        // account is final, so the click lambda captures the account bound to this position. A
        // recycled holder gets a new listener on every bind, so a tap always reports the account
        // bound most recently.
        final BankAccount account = accounts.get(position);
        holder.bankName.setText(account.getBankName());
        holder.branchName.setText(account.getBranchName());
        holder.accountNumber.setText(account.getAccountNumber());
        holder.holderName.setText(account.getHolderName());
        holder.ifscCode.setText(account.getIfscCode());
        holder.accountType.setText(account.getAccountType());
        holder.upi.setText(account.getUpi());
        // The order follows the listener: upi comes before remarks, remarks is sent as the UPI
        // flag, and id is last as autoNo.
        holder.itemView.setOnClickListener(v -> listener.onAccountSelected(account.getBankName(), account.getBranchName(),
                account.getAccountNumber(), account.getHolderName(), account.getIfscCode(), account.getAccountType(),
                account.getUpi(), account.getRemarks(), account.getId()));
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    static class AccountHolder extends RecyclerView.ViewHolder {
        final TextView bankName, branchName, accountNumber, holderName, ifscCode, accountType, upi;

        AccountHolder(View itemView) {
            super(itemView);
            bankName = itemView.findViewById(R.id.sb_bankname);
            branchName = itemView.findViewById(R.id.sb_branch);
            accountNumber = itemView.findViewById(R.id.sb_acno);
            holderName = itemView.findViewById(R.id.sb_acname);
            ifscCode = itemView.findViewById(R.id.sb_ifsc);
            accountType = itemView.findViewById(R.id.sb_actype);
            upi = itemView.findViewById(R.id.sb_upiid);
        }
    }
}
