/*
 * Shows the user's bank accounts in a scrolling list, parsed from a stored login response and not
 * fetched over the network. onCreate reads the BDETAILS value under MRRESP, which may be an array
 * of accounts, one account object or a plain message. Each account becomes a UserProfile, and the
 * nested adapter binds each one to a row. An empty result or a parse error shows the no-data view
 * instead, and a plain message is shown as an error alert. The back button and the system back key
 * both return to HomePage with the extra "backpage" set to "support".
 */
package com.beldetor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.HelperLib.SessionManage;
import com.beldetor.Beans.UserProfile;
import com.beldetor.CrashingReport.CrashReporter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class BankDetailsActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private TextView noDataView;
    ImageView backButton;
    /**
     * CLEAR_TOP brings an existing HomePage to the front and drops the activities above it.
     * finish() then removes this screen, so going back from HomePage does not return here.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(BankDetailsActivity.this,HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage","support");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_list_dialog);

        // The crash handler is installed only when the current default handler is not already a
        // CrashReporter, so opening this screen again does not wrap or replace one that is already
        // in place.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(BankDetailsActivity.this));
        }

        initPage();

        backButton = (ImageView) findViewById(R.id.back_img);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.report_list);
        noDataView = (TextView) findViewById(R.id.txtNodata);

        String key = null;
        String bName, aName, aNO, bRNAME, Ifsc, ActType;
        Object isjsonobj;

        SessionManage session = new SessionManage(BankDetailsActivity.this);
        // The progress indicator is shown before parsing. Each of the three exit paths (list
        // built, message alert, JSONException) dismisses it, so a new exit path must do the same
        // or the indicator stays on screen.
        showProgress(this);

        // The preference holds the text of an earlier response. It must parse as JSON with an
        // MRRESP object, or the catch below shows the no-data view.
        key = session.getPreference("PREF_KEY_CURRENT_LOG");
        try {
            // If the stored text is not valid JSON, control jumps to the catch, which hides the
            // list and shows the no-data view.
            JSONObject jobj = new JSONObject(key);
            jobj = jobj.getJSONObject("MRRESP");
            // BDETAILS holds either a list of accounts, a single account or an error message
            isjsonobj= jobj.get("BDETAILS");
            ArrayList<UserProfile> bankAccountList = new ArrayList<>();


            // The same six keys are read in both the array branch and the single-object branch. A
            // change to the field mapping has to be made in both places.
            if (isjsonobj instanceof JSONArray) {

                JSONArray list = jobj.getJSONArray("BDETAILS");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject listDetails = list.getJSONObject(i);
                    // Every key is read with getString, so one missing key in any account throws
                    // JSONException, and the whole list is dropped in favour of the no-data view.
                    bName = listDetails.getString("BNAME");
                    aName = listDetails.getString("ANAME");
                    aNO = listDetails.getString("ANO");
                    bRNAME = listDetails.getString("BRNAME");
                    Ifsc = listDetails.getString("IFSC");
                    ActType = listDetails.getString("ACTYPE");

                    // Bank fields go into UserProfile setters whose names do not match them: bank
                    // name to setName, account name to setEmail, number to setCode, branch to
                    // setAddress, IFSC to setPhone, type to setStatus. onBindViewHolder reads them
                    // back through the matching getters, so the two mappings must stay in step.
                    UserProfile lg = new UserProfile();
                    lg.setName(bName);
                    lg.setEmail(aName);
                    lg.setCode(aNO);
                    lg.setAddress(bRNAME);
                    lg.setPhone(Ifsc);
                    lg.setStatus(ActType);
                    bankAccountList.add(lg);
                }


            } else if (isjsonobj instanceof JSONObject) {
                JSONObject jobjData = (jobj.getJSONObject("BDETAILS"));
                bName = jobjData.getString("BNAME");
                aName = jobjData.getString("ANAME");
                aNO = jobjData.getString("ANO");
                bRNAME = jobjData.getString("BRNAME");
                Ifsc = jobjData.getString("IFSC");
                ActType = jobjData.getString("ACTYPE");

                UserProfile lg = new UserProfile();
                lg.setName(bName);
                lg.setEmail(aName);
                lg.setCode(aNO);
                lg.setAddress(bRNAME);
                lg.setPhone(Ifsc);
                lg.setStatus(ActType);
                bankAccountList.add(lg);

            }
            else{
                dismissProgress();
                // Any other kind of BDETAILS value (for example a string) is read as text and
                // shown as the error message.
                key = jobj.getString("BDETAILS");
                showAlert(BankDetailsActivity.this, key, R.drawable.error);
                // Returning here skips the list setup, so the RecyclerView and the no-data view
                // keep their layout defaults.
                return;
            }

            // An empty JSON array reaches this point with zero accounts and takes the no-data
            // branch.
            if (bankAccountList.size() > 0) {
                BankAccountAdapter bankAccountAdapter = new BankAccountAdapter(bankAccountList, this);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(bankAccountAdapter);
                noDataView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            }
            dismissProgress();
        } catch (JSONException e) {
            e.printStackTrace();
            recyclerView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
            dismissProgress();
        }

    }

    /**
     * Binds each UserProfile in the list to one bank_list_row view, reading the bank fields back
     * through the getters that onCreate filled.
     */
    public class BankAccountAdapter extends RecyclerView.Adapter<BankAccountAdapter.AccountViewHolder> {


        private ArrayList<UserProfile> accounts;

        public BankAccountAdapter(ArrayList<com.beldetor.Beans.UserProfile> bankAccounts,
                                  Context orgcontext) {
            // The adapter keeps the caller's list itself, so later changes to that list change
            // what it shows (after a notify call).
            this.accounts = bankAccounts;

        }

        @Override
        public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // inflate the item layout
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.bank_list_row, parent, false);
            AccountViewHolder vh = new AccountViewHolder(v); // pass the view to View Holder
            return vh;
        }

        @Override
        public void onBindViewHolder(AccountViewHolder holder, int position) {
            // position is the row index that RecyclerView passes in. It is always below
            // getItemCount, so get(position) stays in range.
            UserProfile account = accounts.get(position);


            holder.nameView.setText(account.getName());
            holder.accountNameView.setText(account.getEmail());
            holder.accountNumberView.setText(account.getCode());
            holder.branchView.setText(account.getAddress());
            holder.ifscView.setText(account.getPhone());
            holder.accountTypeView.setText(account.getStatus());


        }


        @Override
        public int getItemCount() {
            return accounts.size();
        }

        /**
         * Looks up the six TextViews once per inflated row, so that rebinding a recycled row does
         * not search the view tree again.
         */
        class AccountViewHolder extends RecyclerView.ViewHolder {
            private TextView nameView, accountNameView, accountNumberView, branchView, ifscView, accountTypeView;


            AccountViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.b_name);
                accountNameView = (TextView) itemView.findViewById(R.id.ac_name);
                accountNumberView = (TextView) itemView.findViewById(R.id.ac_number);
                branchView = (TextView) itemView.findViewById(R.id.branch);
                ifscView = (TextView) itemView.findViewById(R.id.ifsc);
                accountTypeView = (TextView) itemView.findViewById(R.id.ac_type);

            }
        }
    }
}
