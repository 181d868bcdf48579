/*
 * Builds the home screen: it inflates the layout, sets up two banner sliders, fills the wallet
 * header, and then fills several four-column service grids. The comparison of
 * AppConstants.currentLevel with AppConstants.levelCount picks one of two menus. The full menu has
 * transfer, support, ecommerce, bill payment, finance and booking grids. The member menu hides
 * finance, recharge and ecommerce, and reuses the bill payment and booking grids for member and
 * top-up items. The recharge grid gets its adapter in both branches, from the shared
 * AppConstants.menuItems list, which LoginPage builds when it is still null. The wallet TextViews
 * are static so the static loadWalletInfo can reach them, which means it only works after
 * onCreateView has assigned them.
 */
package com.beldetor.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AppConstants;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.LoginPage;
import com.norvalia.bannerslider.Slider;
import com.norvalia.bannerslider.adapters.SliderAdapter;
import com.norvalia.bannerslider.viewholder.ImageSlideViewHolder;
import com.beldetor.Beans.MenuItem2;
import com.beldetor.BannerImageLoader;
import com.beldetor.R;
import com.beldetor.adapter.ServiceGridAdapter;
import com.beldetor.adapter.ServiceGridAdapter2;
import com.beldetor.adapter.TransferAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Home screen: fills the wallet header, two banner sliders and a set of four-column service grids.
 * Which grids appear and what they hold depend on AppConstants.currentLevel.
 */
public class HomeFragment extends Fragment {

    /**
     * Grid views found in onCreateView; in the member branch rv_finance, rv_recharge and
     * rv_ecommerce are hidden, but rv_recharge still receives an adapter after the branch.
     */
    private RecyclerView rv_recharge, rv_transfer,rv_finance,rv_billPay,rv_support,rv_booking,rv_ecommerce;
    private Slider banner_slider1, banner_slider2;

    /**
     * Finance grid items, built only in the full menu branch; in the member branch this list stays
     * unassigned.
     */
    ArrayList<MenuItem2> aepsItems;
    /**
     * billPaymentItems and bookingItems hold different content per branch: bill and booking
     * services in the full menu, member and top-up actions in the member menu.
     */
    ArrayList<MenuItem2> transferItems, supportItems, bookingItems, billPaymentItems, ecommerceItems;
    /**
     * Scratch reference reassigned for every new item; each object is already stored in its list,
     * so reassigning it never changes a list.
     */
    MenuItem2 currentItem;
    private TextView txtRecharge, txtTransfer,txtFiance,txtBooking,txtBillpayment;
    /**
     * Static so loadWalletInfo can set them without a fragment instance; they point at the views
     * of the last onCreateView and are null before the first one runs.
     */
    static TextView txtMainBalnce, txtDMRBalnce, txtComission, txtOSWallet,txtDMROSwallet;
    /**
     * Last raw balance string read from StatusHandler, kept static alongside the header views.
     */
    static String bal;
    RelativeLayout layout_electronics,rltxt_recharge;

    /**
     * Wraps the array in a fixed-size list view and checks with equals, so the match is exact and
     * case-sensitive; for example {"101","642"} with "642" gives true, while "0642" gives false. A
     * null array makes Arrays.asList throw.
     */
    public static boolean arrayContainsSA(String[] arr, String targetValue) {
        return Arrays.asList(arr).contains(targetValue);
    }

    /**
     * Fills the wallet header from StatusHandler; the raw balance is expected as "main|dmr", for
     * example "1500.00 | 320.50" shows "1500.00" and "320.50" after trimming. Without a pipe, only
     * the two balance views are hidden and the commission and outstanding views are left as they
     * are.
     */
    public static void loadWalletInfo(Context context) {
        try {
            bal = StatusHandler.getBalance();
            String[] balArray;
            if (bal.contains("|")) {
                // The pipe is escaped because split takes a regex, where a bare pipe is
                // alternation. The -1 limit keeps trailing empty strings, so "1500|" gives
                // ["1500", ""] and index 1 exists instead of throwing.
                balArray = bal.split("\\|", -1);
                String Mainbalnce = balArray[0];
                String DMRbalnce = balArray[1];

                txtMainBalnce.setText(Mainbalnce.trim());
                txtDMRBalnce.setText(DMRbalnce.trim());
                // Commission and the two outstanding amounts are set only when the balance had a
                // pipe.
                txtComission.setText(StatusHandler.getDiscount());
                txtOSWallet.setText(StatusHandler.getOs());
                txtDMROSwallet.setText(StatusHandler.getDos());
            } else {
                txtMainBalnce.setVisibility(View.GONE);
                txtDMRBalnce.setVisibility(View.GONE);
            }

        } catch (Exception ex) {
            // Any failure, such as a null balance string, null static views or a missing index, is
            // printed and swallowed, leaving the header partly filled.
            ex.printStackTrace();
        }

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        rv_recharge = (RecyclerView) view.findViewById(R.id.rv_recharge);
        rv_transfer = (RecyclerView) view.findViewById(R.id.rv_transfer);
        rv_support = (RecyclerView) view.findViewById(R.id.rv_support);
        rv_billPay = (RecyclerView) view.findViewById(R.id.rv_billpayment);
        rv_finance = (RecyclerView) view.findViewById(R.id.rv_finance);
        rv_ecommerce = (RecyclerView) view.findViewById(R.id.rv_ecommerce);
        rv_booking = (RecyclerView) view.findViewById(R.id.rv_booking);
        txtTransfer = (TextView) view.findViewById(R.id.txt_tr);
        txtBillpayment = (TextView) view.findViewById(R.id.txt_billpayment);
        txtFiance = (TextView) view.findViewById(R.id.txt_fiance);
        txtRecharge = (TextView) view.findViewById(R.id.txt_recharge);
        txtBooking=(TextView) view.findViewById(R.id.txt_booking);
        txtMainBalnce = (TextView) view.findViewById(R.id.txt_mainwallet);
        txtDMRBalnce = (TextView) view.findViewById(R.id.txt_dmrwalet);
        txtComission = (TextView) view.findViewById(R.id.txt_discount);
        txtOSWallet = (TextView) view.findViewById(R.id.txt_oswalet);
        txtDMROSwallet = (TextView) view.findViewById(R.id.txt_dmroswalet);
        layout_electronics = (RelativeLayout) view.findViewById(R.id.rltxt_ecommerce);
        rltxt_recharge=(RelativeLayout)view.findViewById(R.id.rltxt_recharge);

        // Slider.init runs before each slider is looked up and given an adapter, so the image
        // loader is in place before any slide binds.
        Slider.init(new BannerImageLoader(getContext()));
        banner_slider1 = (Slider) view.findViewById(R.id.banner_slider1);
        banner_slider1.setIndicatorStyle(2);
        // Each slider gets its own HomeBannerAdapter instance, so both show the same six slides.
        banner_slider1.setAdapter(new HomeBannerAdapter());
        banner_slider1.setSelectedSlide(0);

        Slider.init(new BannerImageLoader(getContext()));
        banner_slider2 = (Slider) view.findViewById(R.id.banner_slider2);
        banner_slider2.setIndicatorStyle(2);
        banner_slider2.setAdapter(new HomeBannerAdapter());
        banner_slider2.setSelectedSlide(0);

        // Must run after the static header TextViews above are assigned; called earlier, it would
        // hit null views and end in the catch block.
        loadWalletInfo(getContext());

        // full service menu; other user types get the member menu
        if (AppConstants.currentLevel == AppConstants.levelCount) {

            //region define Transfer Menu


            txtTransfer.setText(getResources().getString(R.string.transfe_money));
            // This branch runs only when currentLevel equals levelCount. Item order here is the
            // grid order, filled left to right four per row, so these three items take one row.
            transferItems = new ArrayList<MenuItem2>();

            currentItem = new MenuItem2(R.drawable.ic_sendmoney, getResources().getString(R.string.addmoneynew));
            transferItems.add(currentItem);

            currentItem = new MenuItem2(R.drawable.ic_topup, getResources().getString(R.string.addmoneycomplain));
            transferItems.add(currentItem);

            currentItem = new MenuItem2(R.drawable.ic_topup, getResources().getString(R.string.topuprequest));
            transferItems.add(currentItem);


            // The transfer grid uses TransferAdapter, while the other grids built here use
            // ServiceGridAdapter2.
            TransferAdapter Transonadapter = new TransferAdapter(getContext(), transferItems);
            rv_transfer.setLayoutManager(new GridLayoutManager(getContext(), 4));
            rv_transfer.setItemAnimator(new DefaultItemAnimator());
            rv_transfer.setAdapter(Transonadapter);
            //endregion Transfer Menu

            //region define support Menu
            supportItems = new ArrayList<MenuItem2>();

            // The support grid has the same two items in both branches.
            currentItem = new MenuItem2(R.drawable.ic_livesupport, getResources().getString(R.string.livesupport));
            supportItems.add(currentItem);

            currentItem = new MenuItem2(R.drawable.ic_user, getResources().getString(R.string.superviserdetails));
            supportItems.add(currentItem);


            ServiceGridAdapter2 supportfadapter = new ServiceGridAdapter2(getContext(), supportItems);
            rv_support.setLayoutManager(new GridLayoutManager(getContext(), 4));
            rv_support.setItemAnimator(new DefaultItemAnimator());
            rv_support.setAdapter(supportfadapter);
            //endregion support Menu

            //region define Ecommerce Menu
            ecommerceItems = new ArrayList<MenuItem2>();

            // The ecommerce grid is filled only in this branch; the member branch hides it and its
            // header instead.
            currentItem = new MenuItem2(R.drawable.ic_ecommerce, getResources().getString(R.string.ecommerce));
            ecommerceItems.add(currentItem);

            currentItem = new MenuItem2(R.drawable.ic_dthactivation, getResources().getString(R.string.dth_activation));
            ecommerceItems.add(currentItem);

            ServiceGridAdapter2 Ecommerceadapter = new ServiceGridAdapter2(getContext(), ecommerceItems);
            rv_ecommerce.setLayoutManager(new GridLayoutManager(getContext(), 4));
            rv_ecommerce.setItemAnimator(new DefaultItemAnimator());
            rv_ecommerce.setAdapter(Ecommerceadapter);
            //endregion Ecommerce Menu

            //region define BillPayment Menu
            txtBillpayment.setText(getResources().getString(R.string.txt_billpay));

            billPaymentItems = new ArrayList<MenuItem2>();

            // The bill payment grid gets twenty items here, which at four columns fills exactly
            // five rows.
            currentItem = new MenuItem2(R.drawable.ic_electricity, getResources().getString(R.string.lbl_electricity));
            billPaymentItems.add(currentItem);

            currentItem = new MenuItem2(R.drawable.ic_landline, getResources().getString(R.string.lbl_landline));
            billPaymentItems.add(currentItem);

            currentItem = new MenuItem2(R.drawable.ic_water, getResources().getString(R.string.lbl_water));
            billPaymentItems.add(currentItem);

            currentItem = new MenuItem2(R.drawable.ic_insurance, getResources().getString(R.string.lbl_insurance));
            billPaymentItems.add(currentItem);

            currentItem = new MenuItem2(R.drawable.ic_gas, getResources().getString(R.string.lbl_gas));
            billPaymentItems.add(currentItem);

            currentItem = new MenuItem2(R.drawable.ic_gift, getResources().getString(R.string.giftcard));
            billPaymentItems.add(currentItem);

            currentItem = new MenuItem2(R.drawable.ic_education, getResources().getString(R.string.educationfees));
            billPaymentItems.add(currentItem);

            currentItem = new MenuItem2(R.drawable.ic_cabletv, getResources().getString(R.string.cabletv));
            billPaymentItems.add(currentItem);
            currentItem = new MenuItem2(R.drawable.ic_housing, getResources().getString(R.string.housingsociety));
            billPaymentItems.add(currentItem);
            currentItem = new MenuItem2(R.drawable.ic_municipletax, getResources().getString(R.string.municipletax));
            billPaymentItems.add(currentItem);
            currentItem = new MenuItem2(R.drawable.ic_hospital, getResources().getString(R.string.hospital));
            billPaymentItems.add(currentItem);
            // The LPG entry reuses the gas icon; the two are told apart only by their label
            // strings.
            currentItem = new MenuItem2(R.drawable.ic_gas, getResources().getString(R.string.lpggas));
            billPaymentItems.add(currentItem);
            currentItem = new MenuItem2(R.drawable.ic_subsriptionfee, getResources().getString(R.string.subscriptionfee));
            billPaymentItems.add(currentItem);
            currentItem = new MenuItem2(R.drawable.ic_loanrepayment, getResources().getString(R.string.loanrepayment));
            billPaymentItems.add(currentItem);
            currentItem = new MenuItem2(R.drawable.ic_broadband, getResources().getString(R.string.broadband));
            billPaymentItems.add(currentItem);
            currentItem = new MenuItem2(R.drawable.ic_credittcard, getResources().getString(R.string.creditecard));
            billPaymentItems.add(currentItem);
            currentItem = new MenuItem2(R.drawable.ic_municipalser, getResources().getString(R.string.municipleserv));
            billPaymentItems.add(currentItem);
            currentItem = new MenuItem2(R.drawable.ic_entertainment, getResources().getString(R.string.entertainment));
            billPaymentItems.add(currentItem);
            currentItem = new MenuItem2(R.drawable.ic_busticket, getResources().getString(R.string.travelser));
            billPaymentItems.add(currentItem);
            currentItem = new MenuItem2(R.drawable.ic_fastag, getResources().getString(R.string.fasttag));
            billPaymentItems.add(currentItem);

            ServiceGridAdapter2 billPadapter = new ServiceGridAdapter2(getContext(), billPaymentItems);
            rv_billPay.setLayoutManager(new GridLayoutManager(getContext(), 4));
            rv_billPay.setItemAnimator(new DefaultItemAnimator());
            rv_billPay.setAdapter(billPadapter);
            //endregion BillPayment Menu

            //region define Finance Menu

            txtFiance.setText(getResources().getString(R.string.txt_finance));
            // Eight finance items are always added, plus an optional ninth. That gives two full
            // rows, or three rows with one item in the last.
            aepsItems = new ArrayList<MenuItem2>();

            currentItem = new MenuItem2(R.drawable.ic_aeps, getResources().getString(R.string.aeps));
            aepsItems.add(currentItem);

            currentItem = new MenuItem2(R.drawable.ic_wallets, getResources().getString(R.string.aeps_settelment));
            aepsItems.add(currentItem);

            currentItem = new MenuItem2(R.drawable.ic_money_transfer, getResources().getString(R.string.dmt));
            aepsItems.add(currentItem);

            currentItem = new MenuItem2(R.drawable.ic_payout, getResources().getString(R.string.redeem));
            aepsItems.add(currentItem);

            currentItem = new MenuItem2(R.drawable.ic_matm, getResources().getString(R.string.microatm));
            aepsItems.add(currentItem);

            currentItem = new MenuItem2(R.drawable.ic_pancard, getResources().getString(R.string.pancard));
            aepsItems.add(currentItem);

            currentItem = new MenuItem2(R.drawable.ic_bank, getResources().getString(R.string.selfbank));
            aepsItems.add(currentItem);

            currentItem = new MenuItem2(R.drawable.ic_wallets, getResources().getString(R.string.lbl_service));
            aepsItems.add(currentItem);

            // The UPI collect tile appears only if the user's service codes contain exactly "642";
            // a null code array makes arrayContainsSA throw here, outside any catch.
            if (HomeFragment.arrayContainsSA(StatusHandler.getServiceCodes(), "642")) {
                currentItem = new MenuItem2(R.drawable.ic_upi, getResources().getString(R.string.novUpiCollect));
                aepsItems.add(currentItem);
            }
            ServiceGridAdapter2 Financeadapter = new ServiceGridAdapter2(getContext(), aepsItems);
            rv_finance.setLayoutManager(new GridLayoutManager(getContext(), 4));
            rv_finance.setItemAnimator(new DefaultItemAnimator());
            rv_finance.setAdapter(Financeadapter);
            //endregion Finance Menu

            //region define Booking Menu
            bookingItems = new ArrayList<MenuItem2>();
            // Five booking items give one full row and one item on a second row.
            currentItem = new MenuItem2(R.drawable.ic_cab, getResources().getString(R.string.cabs));
            bookingItems.add(currentItem);
            currentItem = new MenuItem2(R.drawable.ic_flight, getResources().getString(R.string.flightbooking));
            bookingItems.add(currentItem);
            currentItem = new MenuItem2(R.drawable.ic_bus, getResources().getString(R.string.bus_private));
            bookingItems.add(currentItem);
            currentItem = new MenuItem2(R.drawable.ic_hotel, getResources().getString(R.string.hotelbooking));
            bookingItems.add(currentItem);
            currentItem = new MenuItem2(R.drawable.ic_train, getResources().getString(R.string.irctc_lable));
            bookingItems.add(currentItem);
            ServiceGridAdapter2 Bookingadapter = new ServiceGridAdapter2(getContext(), bookingItems);
            rv_booking.setLayoutManager(new GridLayoutManager(getContext(), 4));
            rv_booking.setItemAnimator(new DefaultItemAnimator());
            rv_booking.setAdapter(Bookingadapter);
            //endregion Booking Menu

        } else {

            /*region hide list item for Member menu*/
            rv_finance.setVisibility(View.GONE);
            // The member branch keeps the bill payment header and grid but relabels the header and
            // fills the grid with member actions below.
            txtBillpayment.setText(getResources().getString(R.string.txt_member));
            txtRecharge.setVisibility(View.GONE);
            rv_recharge.setVisibility(View.GONE);
            // The recharge header container, its text and its grid are all hidden, yet the
            // recharge adapter is still attached after this branch.
            rltxt_recharge.setVisibility(View.GONE);
            layout_electronics.setVisibility(View.GONE);
            rv_ecommerce.setVisibility(View.GONE);
            /*endregion hide list item for Member menu*/

            //region define Transfer Menu


            txtTransfer.setText(getResources().getString(R.string.transfe_money));
            transferItems = new ArrayList<MenuItem2>();

            currentItem = new MenuItem2(R.drawable.ic_sendmoney, getResources().getString(R.string.addmoneynew));
            transferItems.add(currentItem);

            currentItem = new MenuItem2(R.drawable.ic_topup, getResources().getString(R.string.addmoneycomplain));
            transferItems.add(currentItem);

            // The member transfer menu swaps the third item for the addtopup label with the
            // send-money icon, where the full menu has the top-up request item.
            currentItem = new MenuItem2(R.drawable.ic_sendmoney, getResources().getString(R.string.addtopup));
            transferItems.add(currentItem);

            TransferAdapter Transonadapter = new TransferAdapter(getContext(), transferItems);
            rv_transfer.setLayoutManager(new GridLayoutManager(getContext(), 4));
            rv_transfer.setItemAnimator(new DefaultItemAnimator());
            rv_transfer.setAdapter(Transonadapter);
            //endregion Transfer Menu

            //region define support Menu
            supportItems = new ArrayList<MenuItem2>();

            currentItem = new MenuItem2(R.drawable.ic_livesupport, getResources().getString(R.string.livesupport));
            supportItems.add(currentItem);

            currentItem = new MenuItem2(R.drawable.ic_user, getResources().getString(R.string.superviserdetails));
            supportItems.add(currentItem);


            ServiceGridAdapter2 supportfadapter = new ServiceGridAdapter2(getContext(), supportItems);
            rv_support.setLayoutManager(new GridLayoutManager(getContext(), 4));
            rv_support.setItemAnimator(new DefaultItemAnimator());
            rv_support.setAdapter(supportfadapter);
            //endregion support Menu

            //region define Member Menu
            billPaymentItems = new ArrayList<MenuItem2>();

            // The registration and member list items share one icon and differ only by label.
            currentItem = new MenuItem2(R.drawable.ic_registration, getResources().getString(R.string.txt_Registration));
            billPaymentItems.add(currentItem);

            currentItem = new MenuItem2(R.drawable.ic_registration, getResources().getString(R.string.lbl_memberlst));
            billPaymentItems.add(currentItem);

            currentItem = new MenuItem2(R.drawable.ic_reedam, getResources().getString(R.string.redeem));
            billPaymentItems.add(currentItem);

            ServiceGridAdapter2 billPadapter = new ServiceGridAdapter2(getContext(), billPaymentItems);
            rv_billPay.setLayoutManager(new GridLayoutManager(getContext(), 4));
            rv_billPay.setItemAnimator(new DefaultItemAnimator());
            rv_billPay.setAdapter(billPadapter);
            //endregion Member Menu

            //region define Top-up Menu
            txtBooking.setText(getResources().getString(R.string.topup));
            // The booking grid is reused as a top-up menu, and its header text is replaced to
            // match.
            bookingItems = new ArrayList<MenuItem2>();
            currentItem = new MenuItem2(R.drawable.ic_topuptransfer, getResources().getString(R.string.topuptransfer));
            bookingItems.add(currentItem);

            currentItem = new MenuItem2(R.drawable.ic_voucher, getResources().getString(R.string.txt_voucher));
            bookingItems.add(currentItem);

            currentItem = new MenuItem2(R.drawable.ic_rechargereport, getResources().getString(R.string.topuprequestlist));
            bookingItems.add(currentItem);

            // The settlement item also appears in the full menu's finance grid; here it sits in
            // the top-up grid instead.
            currentItem = new MenuItem2(R.drawable.ic_wallets, getResources().getString(R.string.aeps_settelment));
            bookingItems.add(currentItem);

            ServiceGridAdapter2 Bookingadapter = new ServiceGridAdapter2(getContext(), bookingItems);
            rv_booking.setLayoutManager(new GridLayoutManager(getContext(), 4));
            rv_booking.setItemAnimator(new DefaultItemAnimator());
            rv_booking.setAdapter(Bookingadapter);
            //endregion Top-up Menu
        }
        //region define Recharge Menu

        if (AppConstants.menuItems == null) {
            // The shared menu list is built only when it is still null. The lookup tables load
            // first, then buildMenuList runs, in that order.
            LoginPage.loadLookupTables();
            LoginPage.buildMenuList();
        }

        // The adapter receives the shared static list directly, so the recharge grid shows
        // whatever AppConstants.menuItems holds.
        ServiceGridAdapter Rachargeadapter = new ServiceGridAdapter(getContext(), AppConstants.menuItems);
        rv_recharge.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rv_recharge.setItemAnimator(new DefaultItemAnimator());
        rv_recharge.setAdapter(Rachargeadapter);
        //endregion Recharge Menu
        return view;
    }

    /**
     * Serves six fixed banner slides. Each position binds one remote image and passes the same
     * fallback drawable for both drawable arguments, so a slide that is loading or fails shows the
     * image-not-available picture.
     */
    public class HomeBannerAdapter extends SliderAdapter {

        @Override
        public void onBindImageSlide(int position, ImageSlideViewHolder holder) {
            // Cases 0 to 5 match getItemCount; any other position falls through without binding,
            // leaving that holder unchanged.
            switch (position) {
                case 0:
                    holder.bindImageSlide(
                            "https://www.payportal.example/Admin/Images/Front/slider/1/011.jpg",
                            R.drawable.imagenotavailable,
                            R.drawable.imagenotavailable);

                    break;
                case 1:
                    holder.bindImageSlide(
                            "https://www.payportal.example/Admin/Images/Front/slider/1/012.jpg",
                            R.drawable.imagenotavailable,
                            R.drawable.imagenotavailable);

                    break;
                case 2:
                    holder.bindImageSlide(
                            "https://www.payportal.example/Admin/Images/Front/slider/1/013.jpg",
                            R.drawable.imagenotavailable,
                            R.drawable.imagenotavailable);

                    break;
                case 3:
                    holder.bindImageSlide(
                            "https://www.payportal.example/Admin/Images/Front/slider/1/014.jpg",
                            R.drawable.imagenotavailable,
                            R.drawable.imagenotavailable);

                    break;
                case 4:
                    holder.bindImageSlide(
                            "https://www.payportal.example/Admin/Images/Front/slider/1/015.jpg",
                            R.drawable.imagenotavailable,
                            R.drawable.imagenotavailable);

                    break;
                case 5:
                    holder.bindImageSlide(
                            "https://www.payportal.example/Admin/Images/Front/slider/1/016.jpg",
                            R.drawable.imagenotavailable,
                            R.drawable.imagenotavailable);

                    break;
            }
        }

        @Override
        public int getItemCount() {
            // This count has to match the switch cases above; raising it without adding a case
            // leaves the extra slides unbound.
            return 6;
        }
    }


}
