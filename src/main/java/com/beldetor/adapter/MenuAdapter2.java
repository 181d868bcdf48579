/*
 * Builds the report menu as a RecyclerView and routes each tapped row to its screen.
 * onBindViewHolder sets the title and icon, then attaches a click listener that compares the row's
 * title against string resources and starts the matching Activity, usually with a slide transition
 * and finishing the current screen. A few entries show a "coming soon" toast, the mini-statement
 * entry first fetches recent recharges from the network, and the outstanding entry opens a wallet
 * dialog through showWalletSelection. The chosen wallet lives in the static selectedWallet, shared
 * by every instance and kept between dialogs.
 */
package com.beldetor.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AsyncLib.LastRechargeRequest;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.LastRechargeItem;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.InterfaceLib.LastRechargeListener;
import com.ecommerce.modulelib.ReportInputLauncher;
import com.solritra.ekomoneytransfer.EKOMTRefund;
import com.solritra.ekomoneytransfer.EKOMTReport;
import com.beldetor.AEPSRpt;
import com.beldetor.Beans.MenuItem2;
import com.beldetor.ComplaintStatus;
import com.beldetor.CrashingReport.CrashReporter;
import com.beldetor.DTHActivationReport;
import com.beldetor.DiscountMatrix;
import com.beldetor.GiftcardReport;
import com.beldetor.LastRecharge;
import com.beldetor.MATMReport;
import com.beldetor.MemberDiscLedgerReportInput;
import com.beldetor.MemberLedger;
import com.beldetor.MemberOutstanding;
import com.beldetor.MyLedger;
import com.beldetor.OSerRptInput;
import com.beldetor.R;
import com.beldetor.TopupList;
import com.beldetor.TopupReceiveList;
import com.beldetor.TransactionReportInput;
import com.beldetor.TransactionStatus;
import com.beldetor.upiCollectDialog.UPIATMReportActivity;

import java.util.ArrayList;
import java.util.Objects;

public class MenuAdapter2 extends RecyclerView.Adapter<MenuAdapter2.MenuViewHolder> {

    private ArrayList<MenuItem2> items;
    /**
     * Must be an Activity: the click handler casts it to start screens, apply transitions and
     * finish.
     */
    private Context context;
    /**
     * One-based wallet choice: 1 for "Regular Wallet", 2 for "DMR Wallet", matching the dialog's
     * list order. It starts at 1 and, being static, survives across dialogs and adapter instances
     * until Cancel resets it.
     */
    static int selectedWallet = 1;

    public MenuAdapter2(Context context, ArrayList<MenuItem2> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses listview_item_row, which must hold R.id.imgIcon and R.id.txtTitle.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listview_item_row, parent, false);

        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        MenuItem2 menuItem = items.get(position);
        holder.title.setText(menuItem.getTitle());

        // getIdentifier looks up a drawable by the item's icon name in this app's package and
        // returns 0 when no drawable has that name.
        int resId = context.getResources().getIdentifier(menuItem.getIconName(), "drawable", context.getPackageName());
        // Only icon names containing "ic_" set an image; other rows clear the ImageView.
        if (menuItem.getIconName().contains("ic_")) {
            holder.icon.setImageResource(resId);
        } else {
            holder.icon.setImageDrawable(null);
        }
        // A new listener replaces the old one on each bind, so a recycled row always acts for the
        // item it now shows.
        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title is read at click time through getAdapterPosition, not the bound
                // position, so it matches the row's current item. Matching is by displayed text,
                // so a title must equal its string resource exactly for the row to do anything.
                String itemName = items.get(holder.getAdapterPosition()).getTitle();
                // The checks below are separate ifs rather than one chain, so every title is
                // tested against each entry in turn; if two entries shared the same text, both
                // actions would run.
                if (itemName.equals(context.getResources().getString(R.string.lbl_myledger))) {
                    // Navigation entries follow the same steps: start the screen, slide the new
                    // one in from the right, then finish this Activity so Back does not return to
                    // the menu.
                    Intent iLedger = new Intent(context,  MyLedger.class);
                    ((Activity)context).startActivity(iLedger);
                    ((Activity)context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity)context).finish();
                }
                if (itemName.equals(context.getResources().getString(R.string.lbl_memberledger))) {
                    Intent iMemberLedger = new Intent(context, MemberLedger.class);
                    ((Activity)context).startActivity(iMemberLedger);
                    ((Activity)context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity)context).finish();
                }
                if (itemName.equals(context.getResources().getString(R.string.lbl_matmreport))) {
                    Intent iLedger = new Intent(context,  MATMReport.class);
                    ((Activity)context).startActivity(iLedger);
                    ((Activity)context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity)context).finish();
                }
                if (itemName.equals(context.getResources().getString(R.string.lbl_giftcardrpt))) {
                    Intent iLedger = new Intent(context,  GiftcardReport.class);
                    ((Activity)context).startActivity(iLedger);
                    ((Activity)context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity)context).finish();
                }
                if (itemName.equals(context.getResources().getString(R.string.lbl_memberdiscledger))) {
                    Intent iDisLedger = new Intent(context, MemberDiscLedgerReportInput.class);
                    ((Activity) context).startActivity(iDisLedger);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }
                if (itemName.equals(context.getResources().getString(R.string.lbl_dthactivationrpt))) {
                    Intent iDthLedger = new Intent(context, DTHActivationReport.class);
                    ((Activity) context).startActivity(iDthLedger);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }
                if (itemName.equals(context.getResources().getString(R.string.ministatement))) {
                    try {
                        // The network check comes first, so LastRechargeRequest is only started
                        // when the device reports a connection.
                        if (BasePage.isNetworkConnected(context) == true) {
                            // LastRechargeRequest takes a listener and ten field names, and
                            // execute runs the "GetLastRecharge" call; the items passed to
                            // onResult are not read here, only the status decides what happens.
                            new LastRechargeRequest(context,
                                    new LastRechargeListener() {

                                        @Override
                                        public void onResult(
                                                ArrayList<LastRechargeItem> items) {

                                            String responseStatus = StatusHandler.getStatusCode();

                                            // Status "0" opens LastRecharge with returnPage set to
                                            // "report"; any other code shows StatusHandler's
                                            // message as an error alert and leaves the menu open.
                                            if (responseStatus.equals("0")) {
                                                Intent introIntent = new Intent(context, LastRecharge.class);
                                                introIntent.putExtra("returnPage", "report");
                                                ((Activity) context).startActivity(introIntent);
                                                ((Activity) context).overridePendingTransition(
                                                        R.anim.pull_in_right,
                                                        R.anim.push_out_left);
                                                ((Activity) context).finish();

                                            } else {
                                                BasePage.showAlert(context,
                                                        StatusHandler.getStatusMessage(),
                                                        R.drawable.error);
                                            }
                                        }
                                    }, "TRNNO", "SERNAME", "CUSTNO", "AMT",
                                    "STATUS", "TRNDATE", "OPRID", "STATUSMSG",
                                    "SERID", "SERTYPE"
                            ).execute("GetLastRecharge");

                        } else {

                            BasePage.showAlert(context,
                                    context.getResources().getString(R.string.checkinternet),
                                    R.drawable.error);
                        }
                    } catch (Exception e) {
                        // A failure while starting the request prints the trace and installs a
                        // CrashReporter as the default handler for uncaught exceptions; the click
                        // itself does not crash the menu.
                        e.printStackTrace();
                        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(context));
                    }
                }
                if (itemName.equals(context.getResources().getString(R.string.trnreport))) {

                    Intent iLedger = new Intent(context, TransactionReportInput.class);
                    ((Activity)context).startActivity(iLedger);
                    ((Activity)context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity)context).finish();
                }

                // This entry opens the UPI collect report without finishing, so Back returns to
                // the menu.
                if (itemName.equals(MenuAdapter2.this.context.getResources().getString(R.string.novUpiCollectReport))) {

                    Intent iLedger = new Intent(context, UPIATMReportActivity.class);
                    ((Activity)context).startActivity(iLedger);
                    ((Activity)context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                }

                if (itemName.equals(context.getResources().getString(R.string.txt_complaint_status))) {

                    Intent iComplaintStatus = new Intent(context, ComplaintStatus.class);
                    ((Activity) context).startActivity(iComplaintStatus);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }


                // Five entries only show a "coming soon" toast: member list, KYC upload, settings,
                // rate us and share app.
                if (itemName.equals(context.getResources().getString(R.string.lbl_memberlst))) {

                    Toast.makeText(MenuAdapter2.this.context, "coming soon", Toast.LENGTH_SHORT).show();

                }
                if (itemName.equals(context.getResources().getString(R.string.transactionstatus))) {
                    Intent iTxnStatus = new Intent(context, TransactionStatus.class);
                    ((Activity) context).startActivity(iTxnStatus);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }
                if (itemName.equals(context.getResources().getString(R.string.discount_matrix))) {
                    // Started for a result with request code 20 and the menu stays open, so the
                    // calling Activity's onActivityResult receives the answer.
                    Intent iDisLedger = new Intent(context, DiscountMatrix.class);
                    ((Activity) context).startActivityForResult(iDisLedger, 20);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                }
                if (itemName.equals(context.getResources().getString(R.string.topuprcv))) {

                    Intent iTopupReceive = new Intent(context, TopupReceiveList.class);
                    ((Activity) context).startActivity(iTopupReceive);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }

                if (itemName.equals(context.getResources().getString(R.string.topuplist))) {
                    Intent iTopuplst = new Intent(context, TopupList.class);
                    ((Activity) context).startActivity(iTopuplst);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity)context).finish();
                }
                if (itemName.equals(context.getResources().getString(R.string.moutstanding))) {

                    // The array order sets selectedWallet: index 0 gives 1 and index 1 gives 2, so
                    // adding a wallet means extending this array in the same order.
                    CharSequence[] items={"Regular Wallet","DMR Wallet"};
                    showWalletSelection(context, items);
                    // Returning ends the handler here, so no later check runs for this title.
                    return;
                }

                if(itemName.equals(context.getResources().getString(R.string.offlineservices))){
                    Intent iOfferService = new Intent(context, OSerRptInput.class);
                    ((Activity) context).startActivity(iOfferService);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right,
                            R.anim.push_out_left);
                    ((Activity) context).finish();
                }

                if(itemName.equals(context.getResources().getString(R.string.prod_ord_status))){
                    // The module library's launcher opens the order-status input; unlike most
                    // entries, this menu is not finished.
                    ReportInputLauncher.openReportInput((Activity) context);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right,
                            R.anim.push_out_left);
                }

                if(itemName.equals(context.getResources().getString(R.string.aeps_rpt))){
                    Intent iAEPSRpt = new Intent(context, AEPSRpt.class);
                    ((Activity) context).startActivity(iAEPSRpt);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right,
                            R.anim.push_out_left);
                    ((Activity) context).finish();
                }

                if (itemName.equals(context.getResources().getString(R.string.kyc_upload))) {

                    Toast.makeText(MenuAdapter2.this.context, "coming soon", Toast.LENGTH_SHORT).show();

                } else if (itemName.equals(context.getResources().getString(R.string.setting))) {

                    Toast.makeText(MenuAdapter2.this.context, "coming soon", Toast.LENGTH_SHORT).show();

                } else if (itemName.equals(context.getResources().getString(R.string.rateus))) {

                    Toast.makeText(MenuAdapter2.this.context, "coming soon", Toast.LENGTH_SHORT).show();

                }

                if(itemName.equals(context.getResources().getString(R.string.dmr_rpt))){
                    Intent iDMRRpt = new Intent(context, EKOMTReport.class);
                    ((Activity) context).startActivity(iDMRRpt);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right,
                            R.anim.push_out_left);
                    ((Activity) context).finish();
                }
                // The share app check is the else branch of this DMR refund check, so it is
                // reached for every title that is not DMR refund.
                if(itemName.equals(context.getResources().getString(R.string.dmr_refund))){
                    Intent iDMRRefund = new Intent(context, EKOMTRefund.class);
                    ((Activity) context).startActivity(iDMRRefund);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right,
                            R.anim.push_out_left);
                    ((Activity) context).finish();
                }

                else if (itemName.equals(context.getResources().getString(R.string.shareapp))) {
                    Toast.makeText(MenuAdapter2.this.context, "coming soon", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds a wallet dialog whose radio list starts on selectedWallet. Picking a row only updates
     * selectedWallet; OK starts MemberOutstanding with that value under the "selctedwallet" extra
     * and leaves this screen open, while Cancel resets the choice to 1. Example: picking "DMR
     * Wallet" gives which = 1, selectedWallet becomes 2, and OK sends 2.
     */
    public void showWalletSelection(Context c, CharSequence[] items) {

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(c);
        builder.setTitle("Wallet Selection");
        // Not cancelable, so Back and taps outside do not close it; only OK or Cancel do.
        builder.setCancelable(false);

        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {

                        Intent myOutstanding = new Intent(c, MemberOutstanding.class);
                        myOutstanding.putExtra("selctedwallet", selectedWallet);
                        // AlertDialog buttons dismiss the dialog on their own, so OK needs no
                        // explicit dismiss.
                        Objects.requireNonNull(c).startActivity(myOutstanding);
                    }
                });

        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        // Resetting to 1 means the next dialog opens on "Regular Wallet", whereas
                        // OK keeps the pick for next time.
                        selectedWallet=1;
                        dialog.dismiss();

                    }
                });

        // The checked index is selectedWallet - 1, converting the one-based value to the list's
        // zero-based index.
        builder.setSingleChoiceItems(items, selectedWallet-1,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedWallet = which + 1;
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the icon, the title and the whole row view; rowView is the click target set in
     * onBindViewHolder.
     */
    static class MenuViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        View rowView;

        MenuViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.imgIcon);

            title = (TextView) view.findViewById(R.id.txtTitle);
            rowView = view;

        }
    }
}
