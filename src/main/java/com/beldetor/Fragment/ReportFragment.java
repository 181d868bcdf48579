/*
 * Builds the reports menu as a list of MenuItem2 entries rendered by MenuAdapter2, choosing
 * between two item sets by comparing AppConstants.currentLevel with AppConstants.levelCount. Those
 * two static fields are updated here from StatusHandler when both source strings are present, so
 * any other code reading them sees the values set by the last view creation. The root view is made
 * focusable so its key listener can catch the back key and pass it to the host's
 * NavigationCallback.
 */
package com.beldetor.Fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AppConstants;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.InterfaceLib.NavigationCallback;
import com.crashlytics.android.Crashlytics;
import com.beldetor.Beans.MenuItem2;
import com.beldetor.R;
import com.beldetor.adapter.MenuAdapter2;

import java.util.ArrayList;

/**
 * Holds no state beyond the list and its RecyclerView, both rebuilt on every onCreateView.
 */
public class ReportFragment extends Fragment {

    ArrayList<MenuItem2> reportItems;
    RecyclerView reportRecyclerView;


    /**
     * onResume and onPause only call through to the framework; they add no behaviour of their own.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        View v = inflater.inflate(R.layout.fragment_report, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar();
        reportRecyclerView = (RecyclerView) v.findViewById(R.id.report_recycler_view);
        reportItems = new ArrayList<>();

        // Every label is resolved up front through getActivity(), so this must run while the
        // fragment is attached, otherwise getActivity() returns null and the call throws.
        String str_mledger = getActivity().getResources().getString(R.string.lbl_myledger);
        String mLedger = getActivity().getResources().getString(R.string.lbl_memberledger);
        String topupRcv = getActivity().getResources().getString(R.string.topuprcv);
        String topuplist = getActivity().getResources().getString(R.string.topuplist);
        String memberlist = getActivity().getResources().getString(R.string.lbl_memberlst);
        String strtransactionrpt = getActivity().getResources().getString(R.string.trnreport);
        String dmrrpt = getActivity().getResources().getString(R.string.dmr_rpt);
        String dmrrfnd = getActivity().getResources().getString(R.string.dmr_refund);
        String aepsrpt = getActivity().getResources().getString(R.string.aeps_rpt);
        String memberoutstanding = getActivity().getResources().getString(R.string.moutstanding);
        String dismtx = getActivity().getResources().getString(R.string.discount_matrix);
        String lstrech = getActivity().getResources().getString(R.string.offlineservices);
        String prdodrstatus = getActivity().getResources().getString(R.string.prod_ord_status);
        String str_mdiscledger = getActivity().getResources().getString(R.string.lbl_memberdiscledger);
        String strtranstatus = getActivity().getResources().getString(R.string.transactionstatus);
        String strcompsts = getActivity().getResources().getString(R.string.txt_complaint_status);
        String dthactRpt = getActivity().getResources().getString(R.string.lbl_dthactivationrpt);
        String matmRpt = getActivity().getResources().getString(R.string.lbl_matmreport);
        String giftcardrpt = getActivity().getResources().getString(R.string.lbl_giftcardrpt);
        String upiRpt = getActivity().getResources().getString(R.string.novUpiCollectReport);

        try {
            // Both values are parsed only when both strings are non-empty. Otherwise AppConstants
            // keeps whatever values it already held. If the second parse fails, currentLevel has
            // already been updated but levelCount has not.
            if (!StatusHandler.getMemberType().equalsIgnoreCase("") && !StatusHandler.getRtLevel().equalsIgnoreCase("")) {
                // With member type "3" and RT level "2", currentLevel becomes 3 and levelCount 2,
                // so 3 >= 2 selects the first menu below. Values such as "3a" throw
                // NumberFormatException and are caught below.
                AppConstants.currentLevel = Integer.parseInt(StatusHandler.getMemberType());
                AppConstants.levelCount = Integer.parseInt((StatusHandler.getRtLevel()));
            }
        } catch (NumberFormatException nFE) {
            // The failure is logged and reported, but the menu is still built from whatever levels
            // AppConstants held before.
            nFE.printStackTrace();
            Crashlytics.logException(nFE);
        }

        // the menu depends on the user type compared with the retailer type
        if (AppConstants.currentLevel >= AppConstants.levelCount) {
            // When currentLevel is at least levelCount the list gets fourteen entries. Equal
            // levels, for example 2 and 2, also land here, because the test is >= rather than >.
            MenuItem2 myTransctionStatus = new MenuItem2(0,"");
            myTransctionStatus.setTitle(strtranstatus);
            myTransctionStatus.setIcon("ic_transctionstatus");
            reportItems.add(myTransctionStatus);

            MenuItem2 transactionReport = new MenuItem2(0,"");
            transactionReport.setTitle(strtransactionrpt);
            transactionReport.setIcon("ic_rechargereport");
            reportItems.add(transactionReport);

            MenuItem2 dth_activation = new MenuItem2(0,"");
            dth_activation.setTitle(dthactRpt);
            dth_activation.setIcon("ic_dthactivation");
            reportItems.add(dth_activation);

            MenuItem2 matmReport = new MenuItem2(0,"");
            matmReport.setTitle(matmRpt);
            matmReport.setIcon("ic_matm");
            reportItems.add(matmReport);

            MenuItem2 giftCard = new MenuItem2(0,"");
            giftCard.setTitle(giftcardrpt);
            giftCard.setIcon("ic_gift");
            reportItems.add(giftCard);

            MenuItem2 aepsrpt_menu = new MenuItem2(0,"");
            aepsrpt_menu.setTitle(aepsrpt);
            aepsrpt_menu.setIcon("ic_list_outstanding");
            reportItems.add(aepsrpt_menu);

            MenuItem2 topupRcvReport = new MenuItem2(0,"");
            topupRcvReport.setTitle(topupRcv);
            topupRcvReport.setIcon("ic_topuprev");
            reportItems.add(topupRcvReport);

            MenuItem2 ledgerAdmin = new MenuItem2(0,"");
            ledgerAdmin.setTitle(str_mledger);
            ledgerAdmin.setIcon("ic_ledger");
            reportItems.add(ledgerAdmin);

            MenuItem2 lastRecharge = new MenuItem2(0,"");
            lastRecharge.setTitle(lstrech);
            lastRecharge.setIcon("ic_lastrecharge");
            reportItems.add(lastRecharge);

            MenuItem2 mDiscLedger = new MenuItem2(0,"");
            mDiscLedger.setTitle(str_mdiscledger);
            mDiscLedger.setIcon("ic_ledger");
            reportItems.add(mDiscLedger);

            MenuItem2 productOrdStatus = new MenuItem2(0,"");
            productOrdStatus.setTitle(prdodrstatus);
            productOrdStatus.setIcon("ic_ecommerce");
            reportItems.add(productOrdStatus);

            MenuItem2 mdisMatrix = new MenuItem2(0,"");
            mdisMatrix.setTitle(dismtx);
            mdisMatrix.setIcon("ic_discount_matrix");
            reportItems.add(mdisMatrix);

            MenuItem2 complaintStatus = new MenuItem2(0,"");
            complaintStatus.setTitle(strcompsts);
            complaintStatus.setIcon("ic_complainsts");
            reportItems.add(complaintStatus);

            MenuItem2 novupiReport = new MenuItem2(0,"");
            novupiReport.setTitle(upiRpt);
            novupiReport.setIcon("ic_upi");
            reportItems.add(novupiReport);



        } else {

            // Otherwise the list gets ten entries, including member ledger, member outstanding and
            // top-up list, which the first branch does not offer. It omits DTH activation, mATM,
            // gift card, AEPS, last recharge and product order status.
            MenuItem2 myTransctionStatus = new MenuItem2(0,"");
            myTransctionStatus.setTitle(strtranstatus);
            myTransctionStatus.setIcon("ic_transctionstatus");
            reportItems.add(myTransctionStatus);

            MenuItem2 ledgerAdmin = new MenuItem2(0,"");
            ledgerAdmin.setTitle(str_mledger);
            ledgerAdmin.setIcon("ic_ledger");
            reportItems.add(ledgerAdmin);

            // This is the only item built with a non-empty second constructor argument; the title
            // is then set to the same string.
            MenuItem2 topupRcvReport = new MenuItem2(0,topupRcv);
            topupRcvReport.setTitle(topupRcv);
            topupRcvReport.setIcon("ic_topuprev");
            reportItems.add(topupRcvReport);

            MenuItem2 retailerLedger = new MenuItem2(0,"");
            retailerLedger.setTitle(mLedger);
            retailerLedger.setIcon("ic_ledger");
            reportItems.add(retailerLedger);

            // built but not shown in the list
            MenuItem2 memberList = new MenuItem2(0,"");
            memberList.setTitle(memberlist);
            memberList.setIcon("ic_team");

            MenuItem2 MOutstandingRcvReport = new MenuItem2(0,"");
            MOutstandingRcvReport.setTitle(memberoutstanding);
            MOutstandingRcvReport.setIcon("ic_list_outstanding");
            reportItems.add(MOutstandingRcvReport);

            MenuItem2 topuplst = new MenuItem2(0,"");
            topuplst.setTitle(topuplist);
            topuplst.setIcon("ic_wallet");
            reportItems.add(topuplst);

            MenuItem2 mdisMatrix = new MenuItem2(0,"");
            mdisMatrix.setTitle(dismtx);
            mdisMatrix.setIcon("ic_discount_matrix");
            reportItems.add(mdisMatrix);

            MenuItem2 complaintStatus = new MenuItem2(0,"");
            complaintStatus.setTitle(strcompsts);
            complaintStatus.setIcon("ic_complainsts");
            reportItems.add(complaintStatus);

            MenuItem2 mdisLedger = new MenuItem2(0,"");
            mdisLedger.setTitle(str_mdiscledger);
            mdisLedger.setIcon("ic_ledger");
            reportItems.add(mdisLedger);

            MenuItem2 novupiReport = new MenuItem2(0,"");
            novupiReport.setTitle(upiRpt);
            novupiReport.setIcon("ic_upi");
            reportItems.add(novupiReport);
        }

        // The adapter receives the list in insertion order, which becomes the top-to-bottom order
        // in the vertical LinearLayoutManager.
        MenuAdapter2 mAdapter = new MenuAdapter2(getContext(), reportItems);
        reportRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        reportRecyclerView.setItemAnimator(new DefaultItemAnimator());
        reportRecyclerView.setAdapter(mAdapter);


        // Key events reach a view's OnKeyListener only while that view holds focus.
        // Focusable-in-touch-mode plus requestFocus makes the root view focused, so the back key
        // reaches it; if a child later takes focus, the listener no longer sees keys.
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        // The anonymous listener's parameter v shadows the outer v; inside it refers to the view
        // that received the key, which is the root view.
        v.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)

            {

                // onHomeRequested runs once, on the key-up of each back key event
                // this view receives. The host context has to implement NavigationCallback, or the cast throws
                // ClassCastException.
                if( keyCode == KeyEvent.KEYCODE_BACK )
                {
                    // Checking ACTION_UP skips the matching ACTION_DOWN, so one back press calls
                    // onHomeRequested once rather than twice.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        ((NavigationCallback) getContext()).onHomeRequested();
                    }
                }
                // Returning false leaves the event unconsumed, so the activity's own back handling
                // still runs after onHomeRequested.
                return false;
            }
        });
        // The returned root already has focus and the key listener attached, so back-key handling
        // is active as soon as the view is shown.
        return v;

    }

}
