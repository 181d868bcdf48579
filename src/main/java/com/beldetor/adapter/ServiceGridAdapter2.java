/*
 * Binds a list of menu items to grid cells that show a title and an icon, and turns a tap into an
 * action. The tap handler reads the tapped row's title and compares it with localized string
 * resources in one long if/else chain, where the first match wins. Most matches start a screen
 * with a slide transition and then finish the host; bill-type entries all go to UtilityServices
 * with a TAG label and a src service id. The travel entry posts a SOAP request before navigating.
 * The top-up request list entry runs a background task and navigates only when StatusHandler
 * reports code "0". Other entries hand off to the host through ProgressListener or
 * RefreshCallback, or show an alert, a toast or a dialog, and a title with no branch shows "Coming
 * Soon..".
 */
package com.beldetor.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AsyncLib.TopupRequestTask;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.BeansLib.TopupSummary;
import com.norvalia.InterfaceLib.TopupListener;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.torvavan.RechargeActivity;
import com.beldetor.AEPSSettlement;
import com.beldetor.BaseActivity;
import com.beldetor.Beans.MenuItem2;
import com.beldetor.DTHActivation_connection;
import com.beldetor.Ecommerce_Newdesign;
import com.beldetor.GiftcardActivity;
import com.beldetor.Interfaces.ProgressListener;
import com.beldetor.LowBalanceMemList;
import com.beldetor.MemberList;
import com.solritra.nppmoneytransfer.NPPMTSend;
import com.beldetor.Postpaid;
import com.beldetor.Private_Bus_HomePage;
import com.beldetor.R;
import com.beldetor.RedeemDialog;
import com.beldetor.Registration;
import com.beldetor.SelfBankMaster;
import com.beldetor.TopupRequestList;
import com.beldetor.UtilityServices;
import com.beldetor.VoucherEntry;
import com.beldetor.VoucherReportsInput;
import com.beldetor.memberdebit;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Adapter for the service menu grid. A tap matches the row's title against string resources and
 * opens the matching screen or action. The context must be an Activity, since most branches cast
 * it to start transitions and finish it. Some entries also cast it to ProgressListener or
 * RefreshCallback, so a host used with those entries must implement them or the tap throws
 * ClassCastException.
 */
public class ServiceGridAdapter2 extends RecyclerView.Adapter<ServiceGridAdapter2.ItemViewHolder> {

    /**
     * Host context, used for resources, for starting screens and for casts to Activity,
     * ProgressListener and RefreshCallback in the tap handler, so its runtime type decides which
     * entries can work.
     */
    private Context context;

    /**
     * The caller's own list, kept by reference, so getItemCount and each tap read its contents at
     * that moment; a caller that changes it must notify the adapter so positions stay in step.
     */
    private ArrayList<MenuItem2> items;
    private BaseActivity baseActivity = new BaseActivity();
    /**
     * Stores both arguments and does nothing else with them; the lists and views are first touched
     * when RecyclerView calls onCreateViewHolder and onBindViewHolder.
     */
    public ServiceGridAdapter2(Context context, ArrayList<MenuItem2> items) {
        // The created object is not kept, so only whatever its constructor does has any effect
        // here.
        new BasePage();
        this.context = context;
        this.items = items;
    }
    /**
     * Called by RecyclerView only when it needs a new cell; cells are then recycled and rebound
     * through onBindViewHolder.
     */
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflating recycler item view
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_row, parent, false);

        // Passing attachToRoot false above is required, because RecyclerView attaches the returned
        // view itself, and the holder caches its child views once.
        return new ItemViewHolder(itemView);
    }

    /**
     * Runs on every bind, including rebinds of recycled holders, so it must reset everything a
     * previous item set: text, icon and click listener.
     */
    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Reads the item at the bound position only for display; the click handler looks the item
        // up again when the tap happens.
        MenuItem2 item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.icon.setImageResource(item.getIconRes());

        // The listener is put on the whole row view and replaces any listener from an earlier bind
        // of this holder, so a recycled cell never acts for its old item.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so a row that moved after binding still maps
                // to its current item. While an adapter change is pending it can be
                // RecyclerView.NO_POSITION (-1), which ArrayList.get rejects with
                // IndexOutOfBoundsException.
                String any = items.get(holder.getAdapterPosition()).getTitle();

                // Every comparison loads the string resource for the current locale, so the match
                // depends on the item titles using the same resources. Matching is case-sensitive
                // except in the top-up request list and live support branches, which use
                // equalsIgnoreCase. Example: a title equal to the lbl_postpaid text enters this
                // branch and no later one.
                if (any.equals(context.getResources().getString(R.string.lbl_postpaid))) {


                    // Postpaid has its own screen but gets the same two extras that the
                    // UtilityServices branches use: the visible label as TAG and a service id
                    // resource as src.
                    Intent i = new Intent(context, Postpaid.class);
                    i.putExtra("TAG", context.getResources().getString(R.string.lbl_postpaid));
                    i.putExtra("src", context.getResources().getString(R.string.postpaidserviceid));
                    // overridePendingTransition only takes effect when called right after
                    // startActivity, and finish then removes the grid's host from the back stack,
                    // so Back on the new screen does not return here.
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                } else if (any.equals(context.getResources().getString(R.string.lbl_electricity))) {


                    // From here on, each bill-type entry opens UtilityServices and differs only in
                    // its label/id resource pair. Example: electricity sends TAG = lbl_electricity
                    // text and src = electricityserviceid text, so a new bill type needs a branch
                    // with both resources.
                    Intent i = new Intent(context, UtilityServices.class);
                    i.putExtra("TAG", context.getResources().getString(R.string.lbl_electricity));
                    i.putExtra("src", context.getResources().getString(R.string.electricityserviceid));
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                } else if (any.equals(context.getResources().getString(R.string.lbl_landline))) {

                    Intent i = new Intent(context, UtilityServices.class);
                    i.putExtra("TAG", context.getResources().getString(R.string.lbl_landline));
                    i.putExtra("src", context.getResources().getString(R.string.landserviceid));
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                } else if (any.equals(context.getResources().getString(R.string.lbl_gas))) {

                    Intent i = new Intent(context, UtilityServices.class);
                    i.putExtra("TAG", context.getResources().getString(R.string.lbl_gas));
                    i.putExtra("src", context.getResources().getString(R.string.gasserviceid));
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (any.equals(context.getResources().getString(R.string.lbl_water))) {


                    Intent i = new Intent(context, UtilityServices.class);
                    i.putExtra("TAG", context.getResources().getString(R.string.lbl_water));
                    i.putExtra("src", context.getResources().getString(R.string.waterserviceid));
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (any.equals(context.getResources().getString(R.string.lbl_insurance))) {

                    Intent i = new Intent(context, UtilityServices.class);
                    i.putExtra("TAG", context.getResources().getString(R.string.lbl_insurance));
                    i.putExtra("src", context.getResources().getString(R.string.insuranceserviceid));
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                } else if (any.equals(context.getResources().getString(R.string.fasttag))) {

                    // Unlike the lbl_ labels above, this and several later branches match on plain
                    // resource names such as fasttag, and each pairs the label with its own id
                    // resource name.
                    Intent i = new Intent(context, UtilityServices.class);
                    i.putExtra("TAG", context.getResources().getString(R.string.fasttag));
                    i.putExtra("src", context.getResources().getString(R.string.fasttagserid));
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                } else if (any.equals(context.getResources().getString(R.string.emicollection))) {

                    Intent i = new Intent(context, UtilityServices.class);
                    i.putExtra("TAG", context.getResources().getString(R.string.emicollection));
                    i.putExtra("src", context.getResources().getString(R.string.emiserviceid));
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                } else if (any.equals(context.getResources().getString(R.string.pipedgas))) {

                    Intent i = new Intent(context, UtilityServices.class);
                    i.putExtra("TAG", context.getResources().getString(R.string.pipedgas));
                    i.putExtra("src", context.getResources().getString(R.string.pipedgasserid));
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                } else if (any.equals(context.getResources().getString(R.string.broadband))) {

                    Intent i = new Intent(context, UtilityServices.class);
                    i.putExtra("TAG", context.getResources().getString(R.string.broadband));
                    i.putExtra("src", context.getResources().getString(R.string.broadbandserid));
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                } else if (any.equals(context.getResources().getString(R.string.creditecard))) {

                    Intent i = new Intent(context, UtilityServices.class);
                    i.putExtra("TAG", context.getResources().getString(R.string.creditecard));
                    i.putExtra("src", context.getResources().getString(R.string.creditcardserid));
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                } else if (any.equals(context.getResources().getString(R.string.lbl_landline))) {

                    Intent i = new Intent(context, UtilityServices.class);
                    i.putExtra("TAG", context.getResources().getString(R.string.lbl_landline));
                    i.putExtra("src", context.getResources().getString(R.string.landserviceid));
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                } else if (any.equals(context.getResources().getString(R.string.lbl_water))) {

                    Intent i = new Intent(context, UtilityServices.class);
                    i.putExtra("TAG", context.getResources().getString(R.string.lbl_water));
                    i.putExtra("src", context.getResources().getString(R.string.waterserviceid));
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                } else if (any.equals(context.getResources().getString(R.string.municipleserv))) {

                    // Municipal services, entertainment, internet, education, cable TV, housing,
                    // tax, hospital, LPG, subscription and loan branches all follow the same
                    // label-plus-id pattern.
                    Intent i = new Intent(context, UtilityServices.class);
                    i.putExtra("TAG", context.getResources().getString(R.string.municipleserv));
                    i.putExtra("src", context.getResources().getString(R.string.municipleservserid));
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                } else if (any.equals(context.getResources().getString(R.string.entertainment))) {

                    Intent i = new Intent(context, UtilityServices.class);
                    i.putExtra("TAG", context.getResources().getString(R.string.entertainment));
                    i.putExtra("src", context.getResources().getString(R.string.entertainmentserid));
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                } else if (any.equals(context.getResources().getString(R.string.lbl_internet))) {

                    Intent i = new Intent(context, UtilityServices.class);
                    i.putExtra("TAG", context.getResources().getString(R.string.lbl_internet));
                    i.putExtra("src", context.getResources().getString(R.string.internetserviceid));
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                } else if (any.equals(context.getResources().getString(R.string.educationfees))) {

                    Intent i = new Intent(context, UtilityServices.class);
                    i.putExtra("TAG", context.getResources().getString(R.string.educationfees));
                    i.putExtra("src", context.getResources().getString(R.string.educationfeesservicesid));
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                } else if (any.equals(context.getResources().getString(R.string.cabletv))) {

                    Intent i = new Intent(context, UtilityServices.class);
                    i.putExtra("TAG", context.getResources().getString(R.string.cabletv));
                    i.putExtra("src", context.getResources().getString(R.string.cabletvservid));
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                } else if (any.equals(context.getResources().getString(R.string.housingsociety))) {

                    Intent i = new Intent(context, UtilityServices.class);
                    i.putExtra("TAG", context.getResources().getString(R.string.housingsociety));
                    i.putExtra("src", context.getResources().getString(R.string.housingsocietyserid));
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                } else if (any.equals(context.getResources().getString(R.string.municipletax))) {

                    Intent i = new Intent(context, UtilityServices.class);
                    i.putExtra("TAG", context.getResources().getString(R.string.municipletax));
                    i.putExtra("src", context.getResources().getString(R.string.municipletaxserid));
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (any.equals(context.getResources().getString(R.string.hospital))) {

                    Intent i = new Intent(context, UtilityServices.class);
                    i.putExtra("TAG", context.getResources().getString(R.string.hospital));
                    i.putExtra("src", context.getResources().getString(R.string.hospitalserid));
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                } else if (any.equals(context.getResources().getString(R.string.lpggas))) {

                    Intent i = new Intent(context, UtilityServices.class);
                    i.putExtra("TAG", context.getResources().getString(R.string.lpggas));
                    i.putExtra("src", context.getResources().getString(R.string.lpggasserid));
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (any.equals(context.getResources().getString(R.string.subscriptionfee))) {

                    Intent i = new Intent(context, UtilityServices.class);
                    i.putExtra("TAG", context.getResources().getString(R.string.subscriptionfee));
                    i.putExtra("src", context.getResources().getString(R.string.subscriptionfeeserid));
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                } else if (any.equals(context.getResources().getString(R.string.loanrepayment))) {

                    Intent i = new Intent(context, UtilityServices.class);
                    i.putExtra("TAG", context.getResources().getString(R.string.loanrepayment));
                    i.putExtra("src", context.getResources().getString(R.string.loanrepaymentserid));
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (any.equals(context.getResources().getString(R.string.travelser))) {

                    // Navigation here is asynchronous: TravelBusRecharge opens a screen only after
                    // a successful server reply, and it does not finish the host.
                    TravelBusRecharge();

                } else if (any.equals(context.getResources().getString(R.string.lbl_otherutility))) {

                    // The catch-all utility entry still needs its own otherutilityid resource;
                    // titles that match no branch fall through to the final toast, not to here.
                    Intent i = new Intent(context, UtilityServices.class);
                    i.putExtra("TAG", context.getResources().getString(R.string.lbl_otherutility));
                    i.putExtra("src", context.getResources().getString(R.string.otherutilityid));
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();

                } else if (any.equals(context.getResources().getString(R.string.aeps))) {
                    ((ProgressListener) context).onFinish();
                } else if (any.equals(context.getResources().getString(R.string.ecommerce))) {

                    // Screens from this branch onward get no extras, so they must work from state
                    // they read themselves, such as StatusHandler.
                    Intent i = new Intent(context, Ecommerce_Newdesign.class);
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (any.equals(context.getResources().getString(R.string.pancard))) {
                    // Shows the message in an alert with the success icon and leaves the grid
                    // open.
                    BasePage.showAlert(context, "please  use website", R.drawable.success);
                } else if(any.equals(context.getResources().getString(R.string.selfbank))) {
                    // Opens the self bank screen and replaces the host, like the other screen
                    // branches.
                    Intent i = new Intent(context, SelfBankMaster.class);
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }else if (any.equals(context.getResources().getString(R.string.superviserdetails))) {
                    // Builds a three-line text from StatusHandler values read at tap time, for
                    // example "Firm : A\nName : B\nMobile : C"; the values are appended as they
                    // are, so a null value prints as "null".
                    StringBuilder sb = new StringBuilder();
                    sb.append("Firm : ").append(StatusHandler.getFirmName()).append("\nName : ").append(StatusHandler.getUserName()).append("\nMobile : ").append(StatusHandler.getMobileNo());
                    // The details are only displayed in an alert; nothing is sent or stored.
                    BasePage.showAlert(context, sb.toString(), R.drawable.success);
                } else if (any.equals(context.getResources().getString(R.string.dmt))) {
                    // The money transfer screen comes from a separate package, but it is started
                    // and the host finished the same way as local screens.
                    Intent i = new Intent(context, NPPMTSend.class);
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }
                else if (any.equals(context.getResources().getString(R.string.txt_Registration))) {
                    // Registration, member list and the later member screens open with no extras
                    // and replace the host.
                    Intent i = new Intent(context, Registration.class);
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }
                else if (any.equals(context.getResources().getString(R.string.lbl_memberlst))) {
                    // Opens the member list screen and finishes the host.
                    Intent i = new Intent(context, MemberList.class);
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (any.equals(context.getResources().getString(R.string.microatm))) {
                    ((RefreshCallback) context).refresh();
                } else if (any.equals(context.getResources().getString(R.string.lbl_service))) {
                    ((ProgressListener) context).onProgress(1);
                } else if (any.equals(context.getResources().getString(R.string.novUpiCollect))) {
                    ((ProgressListener) context).onProgress(642);
                } else if (any.equals(context.getResources().getString(R.string.txt_mdebit))) {
                    // Member debit uses the same start, transition and finish sequence.
                    Intent i = new Intent(context, memberdebit.class);
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (any.equalsIgnoreCase(context.getResources().getString(R.string.topuprequestlist))) {
                    // The screen opens only from the task callback, and only when the fetched
                    // status is "0"; otherwise an alert with the server's message appears.
                    openTopupRequestList(context);

                }
                else if(any.equalsIgnoreCase(context.getResources().getString(R.string.livesupport))){
                    // An implicit ACTION_VIEW intent lets the system choose the app for the https
                    // link; if none can handle it, startActivity throws ActivityNotFoundException.
                    // The host is not finished, so Back returns to the grid.
                    Intent i = new Intent(Intent.ACTION_VIEW);

                    String url = "https://wa.me/910000000000";
                    i.setData(Uri.parse(url));
                    context.startActivity(i);
                } else if (any.equals(context.getResources().getString(R.string.txt_lowbalmemlist))) {
                    // Opens the low balance member list and replaces the host.
                    Intent i = new Intent(context, LowBalanceMemList.class);
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }else if (any.equals(context.getResources().getString(R.string.topuptransfer))) {
                    // TopupTransferFirst has no import, so it resolves from this adapter's own
                    // package.
                    Intent i = new Intent(context, TopupTransferFirst.class);
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else if (any.equals(context.getResources().getString(R.string.txt_vouchersummary))) {
                    // Opens the voucher report input screen and finishes the host.
                    Intent i = new Intent(context, VoucherReportsInput.class);
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }
                else if (any.equals(context.getResources().getString(R.string.txt_voucher))) {
                    // Opens voucher entry and finishes the host.
                    Intent i = new Intent(context, VoucherEntry.class);
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }
                else if (any.equals(context.getResources().getString(R.string.dth_activation))) {
                    // Opens DTH activation and finishes the host.
                    Intent i = new Intent(context, DTHActivation_connection.class);
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }else if (any.equals(context.getResources().getString(R.string.aeps_settelment))) {
                    // Opens AEPS settlement and finishes the host.
                    Intent i = new Intent(context, AEPSSettlement.class);
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                }else if(any.equals(context.getResources().getString(R.string.redeem))){
                    // The dialog is shown over the current host with the platform FragmentManager
                    // under tag "dialog", and the host stays open; the cast requires an Activity
                    // context.
                    FragmentManager fm = ((Activity)context).getFragmentManager();
                    new RedeemDialog().show(fm, "dialog");
                }
                else if (any.equals(context.getResources().getString(R.string.irctc_lable))){
                    // Only a toast is shown and no screen opens.
                    Toast.makeText(context, "Please use computer or laptop for this service", Toast.LENGTH_LONG).show();
                }
                else if (any.equals(context.getResources().getString(R.string.aeps))){
                    ((ProgressListener) context).onFinish();
                } else if (any.equals(context.getResources().getString(R.string.pancard))) {
                    Toast.makeText(context, "Coming Soon..", Toast.LENGTH_LONG).show();
                } else if (any.equals(context.getResources().getString(R.string.bus_private))) {
                    // No overridePendingTransition call, so this screen opens with the default
                    // animation while the host is still finished.
                    Intent i = new Intent(context, Private_Bus_HomePage.class);
                    context.startActivity(i);
                    ((Activity) context).finish();
                } else if (any.equals(context.getResources().getString(R.string.giftcard))) {
                    // Gift cards open with the usual slide transition and finish the host.
                    Intent i = new Intent(context, GiftcardActivity.class);
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                } else {
                    // Reached by any title that matched no branch, including items whose titles
                    // come from resources not listed above.
                    Toast.makeText(context, "Coming Soon..", Toast.LENGTH_LONG).show();
                }

            }
        });
    }





    /**
     * Requests two values from the server and opens RechargeActivity with them. The flow is: check
     * connectivity, show progress, post a SOAP call, extract the JSON from the reply, then either
     * navigate or alert. Nothing is retried, and every failure path ends in an alert or, for an
     * empty body, silence.
     */
    private void TravelBusRecharge(){

        // Without a connection no request is built and only the check-internet alert is shown.
        if (BasePage.isNetworkConnected(context)){
            String strPrepareRequest;

            // Progress is shown before the request, and each callback path dismisses it: success,
            // server error code, parse failure and network error.
            BasePage.showProgress(context);
            // The mobile number and SMS password are read from StatusHandler when the tap happens
            // and placed into the XML as they are, so they must already be set by an earlier
            // login.
            strPrepareRequest = "<MRREQ><REQTYPE>MOSKC</REQTYPE><MOBILENO>" + StatusHandler.getMobileNo() + "</MOBILENO><SMSPWD>" + StatusHandler.getSmsPwd() + "</SMSPWD></MRREQ>";
            // The service endpoint is formed by appending the .asmx name to the base path.
            String strUrl = "https://www.recharge-host.example/mRechargeWSA/";
            strUrl = strUrl + "OtherService.asmx";
            // The XML is wrapped in a SOAP envelope for the MOSGetKCode operation, which is the
            // same name used as the request tag below.
            strPrepareRequest = BasePage.buildSoapEnvelope(strPrepareRequest, "MOSGetKCode");

            ANRequest.PostRequestBuilder request = AndroidNetworking.post(strUrl);
            request.setContentType("application/soap+xml");
            // String.getBytes() with no argument encodes with the platform default charset.
            request.addByteBody(strPrepareRequest.getBytes());
            // The tag lets the request be found and cancelled through AndroidNetworking by name.
            request.setTag("MOSGetKCode");
            request.setPriority(Priority.HIGH);
            // The result arrives later through this listener; the tap handler has already returned
            // by then.
            request.build().getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            // An empty body only closes the progress: no screen opens and no
                            // message is shown.
                            BasePage.dismissProgress();
                            // Only a non-empty body is parsed.
                            if(!response.isEmpty()) {
                                // Example: a body like
                                // "<soap...>{\"MRRESP\":{\"STCODE\":0,...}}</soap...>" is cut from
                                // the first '{' to the last '}' inclusive. A body with no brace
                                // gives index -1, the substring call throws, and the catch shows
                                // the generic alert.
                                try {
                                    // the JSON payload is embedded in the SOAP response body
                                    JSONObject jObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                                    // STCODE 0 is the success case, in which STMSG is an object
                                    // holding SK and KC. In any other case STMSG is read as a
                                    // plain string and shown as the error text.
                                    if (jObj.getInt("STCODE") == 0) {
                                        BasePage.dismissProgress();
                                        JSONObject ST = jObj.getJSONObject("STMSG");
                                        // A missing SK or KC key makes getString throw
                                        // JSONException, which lands in the catch below, so no
                                        // half-filled screen is opened.
                                        String SK = ST.getString("SK");
                                        String KC = ST.getString("KC");
                                        // The host is not finished here, unlike most tap branches,
                                        // so Back from RechargeActivity returns to the grid.
                                        Intent i = new Intent(context,RechargeActivity.class);
                                        i.putExtra("secretKey",SK);
                                        i.putExtra("kCode",KC);
                                        context.startActivity(i);
                                    } else {
                                        BasePage.showAlert(context, jObj.getString("STMSG"),R.drawable.error);
                                    }
                                    BasePage.dismissProgress();
                                } catch (Exception ex) {
                                    // Covers malformed JSON, missing keys and bad substring bounds
                                    // alike; the user sees one generic message.
                                    ex.printStackTrace();
                                    BasePage.showAlert(context, "Error Occured, Please try again later", R.drawable.error);
                                }
                            }
                        }
                        @Override
                        public void onError(ANError anError) {
                            // Called for connection failures and server error responses; progress
                            // is closed before the alert so the two do not overlap.
                            BasePage.dismissProgress();
                            BasePage.showAlert(context, "Error Occured, Please try again later", R.drawable.error);
                        }
                    });




        }else{
            // Shown when the connectivity check fails; no request is made.
            BasePage.showAlert(context,context.getResources().getString(R.string.checkinternet),R.drawable.error);
        }



    }

    /**
     * Holds the row views found once at creation, so binding does not search the layout again. It
     * is static, so it keeps no reference to the adapter.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView icon;
        View container;

        ItemViewHolder(View itemView) {
            super(itemView);
            // The ids must exist in gridview_row, or findViewById returns null and binding fails
            // with NullPointerException.
            title = itemView.findViewById(R.id.item_text);
            icon = itemView.findViewById(R.id.item_image);
            // The row root is what receives taps, so the whole cell is clickable rather than just
            // the icon or text.
            container = itemView;
        }
    }

    /**
     * Reports the size of the list shared with the caller, so the grid shows exactly as many cells
     * as the list currently holds.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Fetches the top-up request list with TopupRequestTask under the method name
     * "GetTopupRequestList", passing the listed field names as its remaining arguments. The
     * callback ignores the returned list and decides only on StatusHandler's status code. The
     * parameter shadows the field, but the only caller passes the field, so both refer to the same
     * host.
     */
    private void openTopupRequestList(final Context context) {
        // The try only covers starting the task; an exception thrown later inside onTopupList runs
        // outside this block and is not caught here.
        try {
            if (BasePage.isNetworkConnected(context)) {
                new TopupRequestTask(context, new TopupListener() {
                    @Override
                    public void onTopupList(ArrayList<TopupSummary> topupList) {
                        // The status code is compared as the string "0", so a code of "00" or one
                        // with spaces takes the error branch.
                        if (StatusHandler.getStatusCode().equals("0")) {


                            // The intent carries no extras; TopupRequestList is started bare and
                            // the host is finished, so Back does not return to the grid.
                            Intent i = new Intent(context, TopupRequestList.class);
                            ServiceGridAdapter2.this.context.startActivity(i);
                            ((Activity) ServiceGridAdapter2.this.context).finish();

                        } else {
                            // Shows the server's status message as the error text and leaves the
                            // grid open.
                            BasePage.showAlert(context, StatusHandler.getStatusMessage(), R.drawable.error);
                        }
                    }
                }, "FIRMNAME", "ORDERID", "ORDERAMT", "MEMBERCODE", "TOPUPAMT", "BANKNAME", "PAYMENTMODE", "DISCPER", "DISCRS", "ORDERDATE", "WT", "WTN").start("GetTopupRequestList");
            } else {

                // With no connection the task is not started and only the alert appears.
                BasePage.showAlert(context, context.getResources().getString(R.string.checkinternet), R.drawable.error);
            }

        } catch (Exception ex) {
            // Failures while starting the task are only logged, so the user sees no message in
            // that case.
            ex.printStackTrace();
        }
    }

}
