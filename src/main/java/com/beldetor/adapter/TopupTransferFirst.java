/*
 * Activity that tops up child members. askTopupAmount checks the typed amount and stores the
 * member code and amount in fields. onProgress later reads those fields, so it depends on a
 * confirmed amount from that dialog. Members come from the local database: getMemberList gives the
 * full list, and searchMembers searches the child user table.
 */
package com.beldetor.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.MemberBean;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.MrRequestBuilder;
import com.beldetor.BaseActivity;
import com.beldetor.CrashingReport.CrashReporter;
import com.beldetor.HomePage;
import com.beldetor.Interfaces.ProgressListener;
import com.beldetor.R;

import java.util.ArrayList;

/**
 * Lists child members: the full list when the input is empty, and search results once at least
 * three characters are typed. A tap on a member asks the amount (and the wallet when there are two)
 * and tops the member up (TOPUP).
 */
public class TopupTransferFirst extends BaseActivity implements ProgressListener {
    RecyclerView memberList;
    EditText memberCodeInput;
    /**
     * Replaced as a whole by every load or search, and each new list gets a new adapter.
     */
    ArrayList<MemberBean> members;
    DatabaseHelper dbHelper;
    /**
     * Set only in the amount dialog's OK handler and read by onProgress; it stays null until a
     * valid amount is confirmed.
     */
    String topupMemberCode;
    double topupAmount;

    /** The amount for the member tapped in the list; with two wallets the wallet is asked next. */
    public void askTopupAmount(final String memberCode) {
        final EditText amountInput = new EditText(this);
        amountInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        amountInput.setHint("Amount");
        new AlertDialog.Builder(this).setTitle(getString(R.string.topuptransfer) + " - " + memberCode).setView(amountInput)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String amount = amountInput.getText().toString().trim();
                        // Empty input is checked first, so parseAmount is never called on "".
                        if (amount.isEmpty()) {
                            showAlert(TopupTransferFirst.this, getString(R.string.plsenteramnt), R.drawable.error);
                        } else if (parseAmount(amount) <= 0) {
                            showAlert(TopupTransferFirst.this, getString(R.string.plsentercrectamnt), R.drawable.error);
                        } else {
                            // Both fields are set before either branch, so onProgress, whether
                            // called now or after the wallet choice, sees this member and amount.
                            topupMemberCode = memberCode;
                            topupAmount = parseAmount(amount);
                            if (StatusHandler.getWalletType() == 2) {
                                showWalletSelection(TopupTransferFirst.this, new CharSequence[]{"Regular Wallet", "DMR Wallet"});
                            } else {
                                // With any wallet type other than 2, the request goes straight out
                                // with wallet 1.
                                onProgress(1);
                            }
                        }
                    }
                }).setNegativeButton("Cancel", null).show();
    }

    /** Tops the member up from the wallet chosen (1 regular, 2 DMR); the reply's message is shown. */
    @Override
    public void onProgress(int wallet) {
        postWalletRequest(MrRequestBuilder.buildTopUpRequest(topupMemberCode, topupAmount, wallet, ""), "TopupTransfer", new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onFinish() {
    }

    /**
     * Runs searchMembersAll on the given table with the raw text and maps each row to a
     * MemberBean; no rows or a null cursor give an empty list. Each call creates a new
     * DatabaseHelper and keeps it in dbHelper. On an exception a toast shows the error, and the
     * rows read so far are returned.
     */
    protected ArrayList<MemberBean> searchMembers(String searchText, String tableUsed) {
        dbHelper = new DatabaseHelper(this);
        ArrayList<MemberBean> memberBeanArrayList = null;
        Cursor cursor = null;
        try {
            memberBeanArrayList = new ArrayList<MemberBean>();

            String memberName;
            String memberCode;
            String memberId;
            String memberFrimName;
            String mobileNo;
            String commissionScheme;
            String balance;
            String dmrBalance;

            cursor = dbHelper.searchMembersAll(tableUsed, searchText);
            // getCount() > 0 ensures moveToFirst lands on a row, which the do-while needs because
            // it reads before it moves.
            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();
                do {

                    // getColumnIndex returns -1 for a missing column, and getString(-1) throws,
                    // which ends in the catch below.
                    memberName = cursor.getString(cursor.getColumnIndex("MemberName"));
                    memberCode = cursor.getString(cursor.getColumnIndex("MemberCode"));
                    memberId = cursor.getString(cursor.getColumnIndex("MemberId"));
                    memberFrimName = cursor.getString(cursor.getColumnIndex("FirmName"));
                    mobileNo = cursor.getString(cursor.getColumnIndex("MobileNumber"));
                    commissionScheme = cursor.getString(cursor.getColumnIndex("Commision"));
                    balance = cursor.getString(cursor.getColumnIndex("Balance"));
                    dmrBalance = cursor.getString(cursor.getColumnIndex("DMRBal"));
                    MemberBean bean = new MemberBean();
                    bean.setMemberName(memberName);
                    bean.setMemberCode(memberCode);
                    bean.setFirmName(memberFrimName);
                    bean.setMobileNumber(mobileNo);
                    bean.setCommission(commissionScheme);
                    bean.setBalance(balance);
                    bean.setDmrBalance(dmrBalance);
                    memberBeanArrayList.add(bean);
                } while (cursor.moveToNext());

            }

        } catch (Exception ex) {
            Toast.makeText(this, "Bus_City_search - 3" + ex.toString(), Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        } finally {
            // Closed in finally, so the cursor is released on success and on failure.
            if (cursor != null) {
                cursor.close();
            }
        }
        return memberBeanArrayList;
    }

    /**
     * Finishes this screen and returns to HomePage. CLEAR_TOP reuses a HomePage already in the
     * task and closes the activities above it.
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent mi = new Intent(TopupTransferFirst.this, HomePage.class);
        mi.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mi.putExtra("backpage", "home");
        startActivity(mi);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topup_transfer_first);
        // The instanceof check installs CrashReporter once per process, so reopening this screen
        // does not replace the installed reporter with a new one.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(this));
        }
        initPage();

        getResources().getString(R.string.topuptransfer);

        ImageView backButton = (ImageView) findViewById(R.id.back_img);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        members = new ArrayList<>();

        memberCodeInput = findViewById(R.id.membercode);
        memberList = findViewById(R.id.listMemberlist);
        try {
            // Initial fill: the full member list, shown with the "topuptransfer" row mode.
            members = getMemberList(TopupTransferFirst.this);
            MemberListAdapter memberListAdapter = new MemberListAdapter(this, members, R.layout.memberlist_custom_row, "topuptransfer");
            LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
            memberList.setLayoutManager(layoutManager1);
            memberList.setItemAnimator(new DefaultItemAnimator());
            memberList.setAdapter(memberListAdapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Text changes drive the list. One or two characters leave it as it is, three or more run
        // a search, and clearing the field reloads the full list. For each edit, onTextChanged
        // fires before afterTextChanged.
        memberCodeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                String text = memberCodeInput.getText().toString();
                // Only an empty field reloads the full list. For example, deleting "abc" back to
                // "" runs no search, since the length is 0, and this branch restores all members.
                if (text.equals("")) {
                    try {
                        members = getMemberList(TopupTransferFirst.this);
                        MemberListAdapter memberListAdapter = new MemberListAdapter(TopupTransferFirst.this, members, R.layout.memberlist_custom_row, "topuptransfer");
                        LinearLayoutManager layoutManager1 = new LinearLayoutManager(TopupTransferFirst.this);
                        memberList.setLayoutManager(layoutManager1);
                        memberList.setItemAnimator(new DefaultItemAnimator());
                        memberList.setAdapter(memberListAdapter);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                String text = s.toString();
                Log.d("text", text + "");
                int len = text.length();
                // Searches from the third character on; "ab" changes nothing and "abc" searches.
                if (memberCodeInput != null && len >= 3) {
                    members = searchMembers(text, DatabaseHelper.childUserTable);
                    // A search with no hits leaves the previous results on screen, even though
                    // members already holds the empty list.
                    if (members.size() > 0) {
                        MemberListAdapter memberListAdapter = new MemberListAdapter(TopupTransferFirst.this, members, R.layout.memberlist_custom_row, "topuptransfer");
                        LinearLayoutManager layoutManager1 = new LinearLayoutManager(TopupTransferFirst.this);
                        memberList.setLayoutManager(layoutManager1);
                        memberList.setItemAnimator(new DefaultItemAnimator());
                        memberList.setAdapter(memberListAdapter);
                    }
                }
            }
        });

    }
}
