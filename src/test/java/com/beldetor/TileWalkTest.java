/*
 * Walks the home screens of two logged-in members, tapping every tile of the grids and every row
 * of the report, profile and support lists, and turns each tap into a short outcome string. enter
 * builds HomePage from a login intent and must run first, because s, tab and walk all read from
 * home. tab switches the bottom navigation page. walk lays a list out, checks its row count
 * against a table and sends each row through tap. tap polls until an activity start, toast, dialog
 * fragment, bottom sheet or new alert shows up, and removes any dialog so the next tap starts
 * clean.
 */
package com.beldetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import backend.BackendRule;
import backend.Store;

/**
 * Every tile of the home grids and every row of the report, profile and support menus, tapped
 * one after the other: each opens the screen (or dialog, or message) its label stands for.
 */
@RunWith(RobolectricTestRunner.class)
public class TileWalkTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * The activity under test, set by enter; it is null until then, so every helper below needs
     * enter first.
     */
    private HomePage home;

    @Before
    public void setUp() {
        // Prepares the device through HubTestSupport before each test, ahead of any login.
        HubTestSupport.device(RuntimeEnvironment.getApplication());
    }

    private void enter(String userId, String password) throws InterruptedException {
        // setup takes the activity through its start-up lifecycle with the login intent, and
        // settle runs before any list is read.
        home = Robolectric.buildActivity(HomePage.class, HubTestSupport.login(userId, password)).setup().get();
        HubTestSupport.settle(home);
    }

    private String s(int id) {
        // Resolves a string resource through the home activity, so the tables use the same labels
        // the tiles show.
        return home.getString(id);
    }

    private void tab(int itemId) {
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(itemId);
        // Runs the main looper so the page switch is applied before the caller looks up that
        // page's list.
        ShadowLooper.idleMainLooper();
    }

    /** Taps every row of the list and checks what each one opened against the expected table. */
    private void walk(int listId, int titleId, Map<String, String> expected) throws InterruptedException {
        RecyclerView list = home.findViewById(listId);
        // An exact 720-pixel width and an unspecified height let the list grow to all its rows, so
        // every position gets a view holder. With a bounded height, rows beyond it would have
        // none, and findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        // The row count must equal the table size, so a tile missing from the table or a table
        // entry with no tile fails here, with the list's resource name in the message.
        assertEquals("rows of " + home.getResources().getResourceEntryName(listId), expected.size(), list.getAdapter().getItemCount());
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            String title = ((TextView) row.findViewById(titleId)).getText().toString();
            // A title absent from the table gives an expected null, which fails against any
            // outcome, since tap only returns once it has one.
            assertEquals("tile " + title, expected.get(title), tap(row));
        }
    }

    /** What a tap opened: an activity, a web page, a dialog or sheet, or a message. */
    private String tap(View view) throws InterruptedException {
        // Pops any activity start left from earlier steps, so the check below sees only what this
        // tap started.
        Shadows.shadowOf(home).getNextStartedActivity();
        // The toast count and the latest dialog are taken before the click, so only ones shown
        // after it count.
        int toasts = ShadowToast.shownToastCount();
        Dialog dialogBefore = ShadowDialog.getLatestDialog();
        view.performClick();
        // A one-element array, because the lambda can only assign through an effectively final
        // holder.
        String[] outcome = new String[1];
        HubTestSupport.waitFor(() -> {
            Intent next = Shadows.shadowOf(home).getNextStartedActivity();
            if (next != null) {
                // An explicit intent gives its class name relative to the app package with the
                // leading dot cut, so .ChangePwd becomes "ChangePwd", a sub-package class keeps
                // its prefix as "adapter.TopupTransferFirst", and a class of another package keeps
                // its full name. A "src" extra appends " src " and its value, and a "kCode" extra
                // appends " with keys". An intent with no component gives "view" plus its data
                // URI.
                outcome[0] = next.getComponent() != null ? next.getComponent().getShortClassName().replaceFirst("^\\.", "")
                        + (next.hasExtra("src") ? " src " + next.getStringExtra("src") : "")
                        + (next.hasExtra("kCode") ? " with keys" : "") : "view " + next.getDataString();
            } else if (ShadowToast.shownToastCount() > toasts) {
                // Checked only when no activity started, so a tap that just shows a toast, such as
                // "Coming Soon..", lands here.
                outcome[0] = "toast " + ShadowToast.getTextOfLatestToast();
            } else if (home.getFragmentManager().findFragmentByTag("dialog") != null) {
                // A platform DialogFragment under the tag "dialog" reports its class name and is
                // removed at once with commitNow, so the next tap does not find it again.
                outcome[0] = home.getFragmentManager().findFragmentByTag("dialog").getClass().getSimpleName();
                home.getFragmentManager().beginTransaction().remove(home.getFragmentManager().findFragmentByTag("dialog")).commitNow();
            } else if (home.getSupportFragmentManager().findFragmentByTag("biometric_sheet") != null) {
                // A support fragment under the tag "biometric_sheet" is reported with a "sheet "
                // prefix and removed the same way.
                outcome[0] = "sheet " + home.getSupportFragmentManager().findFragmentByTag("biometric_sheet").getClass().getSimpleName();
                home.getSupportFragmentManager().beginTransaction().remove(home.getSupportFragmentManager().findFragmentByTag("biometric_sheet")).commitNow();
            } else if (ShadowDialog.getLatestDialog() != dialogBefore && HubTestSupport.alertMessage() != null) {
                // Only a dialog other than the one seen before the click counts; it is dismissed
                // so it does not stay over the screen for the next tap.
                outcome[0] = "alert " + HubTestSupport.alertMessage();
                ShadowDialog.getLatestDialog().dismiss();
            }
            // The poll ends on the first check that matched, so the order of the branches decides
            // the outcome when a tap does several things.
            return outcome[0] != null;
        });
        return outcome[0];
    }

    private static Map<String, String> table(String... pairs) {
        // Insertion order is kept, and a repeated label overwrites its earlier outcome, which
        // would shrink the size that walk compares with.
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            // Pairs are read two at a time: table("a", "A", "b", "B") gives a→A and b→B. An odd
            // number of arguments throws ArrayIndexOutOfBoundsException on the last one.
            m.put(pairs[i], pairs[i + 1]);
        }
        return m;
    }

    private String utility(int label, int serviceId) {
        // The expected outcome of a bill-payment tile: the UtilityServices screen with the service
        // id string as its "src" extra.
        return "UtilityServices src " + s(serviceId);
    }

    @Test
    public void retailerTilesAndMenusOpenTheirScreens() throws Exception {
        enter("9000000001", "Retail123");
        walk(R.id.rv_recharge, R.id.item_text, table(s(R.string.lbl_prepaid), "Prepaid", s(R.string.lbl_dth), "DTH",
                s(R.string.lbl_postpaid), "Postpaid"));
        walk(R.id.rv_transfer, R.id.item_text, table(s(R.string.addmoneynew), "ADDMoneyRoboticsActivity",
                s(R.string.addmoneycomplain), "IciciComplain", s(R.string.topuprequest), "TopupRequest"));
        // Live support starts a view intent with no component, and supervisor details show an
        // alert built from the firm, name and mobile.
        walk(R.id.rv_support, R.id.item_text, table(s(R.string.livesupport), "view https://wa.me/910000000000",
                s(R.string.superviserdetails), "alert Firm : Ravi Mobile Point\nName : 9000000001\nMobile : 9000000001"));
        walk(R.id.rv_ecommerce, R.id.item_text, table(s(R.string.ecommerce), "Ecommerce_Newdesign",
                s(R.string.dth_activation), "DTHActivation_connection"));
        walk(R.id.rv_billpayment, R.id.item_text, table(
                s(R.string.lbl_electricity), utility(R.string.lbl_electricity, R.string.electricityserviceid),
                s(R.string.lbl_landline), utility(R.string.lbl_landline, R.string.landserviceid),
                s(R.string.lbl_water), utility(R.string.lbl_water, R.string.waterserviceid),
                s(R.string.lbl_insurance), utility(R.string.lbl_insurance, R.string.insuranceserviceid),
                s(R.string.lbl_gas), utility(R.string.lbl_gas, R.string.gasserviceid),
                s(R.string.giftcard), "GiftcardActivity",
                s(R.string.educationfees), utility(R.string.educationfees, R.string.educationfeesservicesid),
                s(R.string.cabletv), utility(R.string.cabletv, R.string.cabletvservid),
                s(R.string.housingsociety), utility(R.string.housingsociety, R.string.housingsocietyserid),
                s(R.string.municipletax), utility(R.string.municipletax, R.string.municipletaxserid),
                s(R.string.hospital), utility(R.string.hospital, R.string.hospitalserid),
                s(R.string.lpggas), utility(R.string.lpggas, R.string.lpggasserid),
                s(R.string.subscriptionfee), utility(R.string.subscriptionfee, R.string.subscriptionfeeserid),
                s(R.string.loanrepayment), utility(R.string.loanrepayment, R.string.loanrepaymentserid),
                s(R.string.broadband), utility(R.string.broadband, R.string.broadbandserid),
                s(R.string.creditecard), utility(R.string.creditecard, R.string.creditcardserid),
                s(R.string.municipleserv), utility(R.string.municipleserv, R.string.municipleservserid),
                s(R.string.entertainment), utility(R.string.entertainment, R.string.entertainmentserid),
                s(R.string.travelser), "com.torvavan.RechargeActivity with keys",
                s(R.string.fasttag), utility(R.string.fasttag, R.string.fasttagserid)));
        // Tiles here open activities of other packages under their full names, a dialog fragment,
        // alerts with fixed texts, and a bottom sheet.
        walk(R.id.rv_finance, R.id.item_text, table(s(R.string.aeps), "in.co.eko.ekopay.EkoPayActivity",
                s(R.string.aeps_settelment), "AEPSSettlement", s(R.string.dmt), "com.solritra.nppmoneytransfer.NPPMTSend",
                s(R.string.redeem), "RedeemDialog",
                s(R.string.microatm), "alert MicroATM Service not installed. Click OK to download .",
                s(R.string.pancard), "alert please  use website", s(R.string.selfbank), "SelfBankMaster",
                s(R.string.lbl_service), "com.nornenix.NPHomePage", s(R.string.novUpiCollect), "sheet UpiCollectSheet"));
        walk(R.id.rv_booking, R.id.item_text, table(s(R.string.cabs), "toast Coming Soon..", s(R.string.flightbooking), "toast Coming Soon..",
                s(R.string.bus_private), "Private_Bus_HomePage", s(R.string.hotelbooking), "toast Coming Soon..",
                s(R.string.irctc_lable), "toast Please use computer or laptop for this service"));

        // Rows of the reports, profile and support lists carry their titles in txtTitle, not
        // item_text.
        tab(R.id.nav_reports);
        walk(R.id.report_recycler_view, R.id.txtTitle, table(s(R.string.transactionstatus), "TransactionStatus",
                s(R.string.trnreport), "TransactionReportInput", s(R.string.lbl_dthactivationrpt), "DTHActivationReport",
                s(R.string.lbl_matmreport), "MATMReport", s(R.string.lbl_giftcardrpt), "GiftcardReport", s(R.string.aeps_rpt), "AEPSRpt",
                s(R.string.topuprcv), "TopupReceiveList", s(R.string.lbl_myledger), "MyLedger", s(R.string.offlineservices), "OSerRptInput",
                s(R.string.lbl_memberdiscledger), "MemberDiscLedgerReportInput", s(R.string.prod_ord_status), "com.ecommerce.modulelib.EcommReportInput",
                s(R.string.discount_matrix), "DiscountMatrix", s(R.string.txt_complaint_status), "ComplaintStatus",
                s(R.string.novUpiCollectReport), "upiCollectDialog.UPIATMReportActivity"));

        tab(R.id.nav_profile);
        // Every profile menu row shows the same "coming soon" toast.
        walk(R.id.manu_list, R.id.txtTitle, table(s(R.string.kyc_upload), "toast coming soon", s(R.string.setting), "toast coming soon",
                s(R.string.rateus), "toast coming soon", s(R.string.shareapp), "toast coming soon"));
        // These profile buttons are not rows of a list, so each is tapped on its own.
        assertEquals("ChangeSmspin", tap(home.findViewById(R.id.btnchangepin)));
        assertEquals("ChangePwd", tap(home.findViewById(R.id.btnchangepass)));
        assertEquals("EditProfile", tap(home.findViewById(R.id.nav_header_edit_profile)));

        tab(R.id.nav_support);
        walk(R.id.complaint_recycler_view, R.id.txtTitle, table(s(R.string.txt_complaint), "ComplaintRegister",
                s(R.string.bankdetails), "BankDetailsActivity"));
    }

    @Test
    public void distributorTilesAndMenusOpenTheirScreens() throws Exception {
        // a member's pending top-up request, so that the request list has something to open with
        Store.Topup request = new Store.Topup();
        request.orderId = "8801";
        request.memberId = "1002";
        request.byId = "1001";
        request.amount = 500;
        request.date = Store.now();
        request.status = "0";
        // Added to the backend store before logging in, so it is already there when the
        // distributor's screens load.
        backend.store().topups.add(request);

        enter("9000000002", "Dist123");
        // The add-topup tile opens a class in the adapter sub-package, so its outcome keeps that
        // prefix.
        walk(R.id.rv_transfer, R.id.item_text, table(s(R.string.addmoneynew), "ADDMoneyRoboticsActivity",
                s(R.string.addmoneycomplain), "IciciComplain", s(R.string.addtopup), "adapter.TopupTransferFirst"));
        walk(R.id.rv_billpayment, R.id.item_text, table(s(R.string.txt_Registration), "Registration", s(R.string.lbl_memberlst), "MemberList",
                s(R.string.redeem), "RedeemDialog"));
        walk(R.id.rv_booking, R.id.item_text, table(s(R.string.topuptransfer), "adapter.TopupTransferFirst", s(R.string.txt_voucher), "VoucherEntry",
                s(R.string.topuprequestlist), "TopupRequestList", s(R.string.aeps_settelment), "AEPSSettlement"));

        tab(R.id.nav_reports);
        Map<String, String> reports = table(s(R.string.transactionstatus), "TransactionStatus", s(R.string.lbl_myledger), "MyLedger",
                s(R.string.topuprcv), "TopupReceiveList", s(R.string.lbl_memberledger), "MemberLedger",
                s(R.string.moutstanding), "alert null", s(R.string.topuplist), "TopupList", s(R.string.discount_matrix), "DiscountMatrix",
                s(R.string.txt_complaint_status), "ComplaintStatus", s(R.string.lbl_memberdiscledger), "MemberDiscLedgerReportInput",
                s(R.string.novUpiCollectReport), "upiCollectDialog.UPIATMReportActivity");
        // The outstanding row is checked by hand in the loop, so its entry is dropped, and every
        // other row is looked up in what remains.
        reports.remove(s(R.string.moutstanding));
        // Laid out the way walk does it, since walk cannot handle the wallet choice of the
        // outstanding row.
        RecyclerView list = home.findViewById(R.id.report_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            String title = ((TextView) row.findViewById(R.id.txtTitle)).getText().toString();
            if (title.equals(s(R.string.moutstanding))) {
                // the outstanding report asks for the wallet first
                Shadows.shadowOf(home).getNextStartedActivity();
                row.performClick();
                // That row first shows a wallet choice as an AlertDialog instead of starting an
                // activity.
                android.app.AlertDialog walletDialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
                assertNotNull(walletDialog);
                // Picks the item at index 1; the started activity then carries 2 in
                // "selctedwallet", so index 1 stands for wallet 2.
                Shadows.shadowOf(walletDialog).clickOnItem(1);
                // The choice takes effect only on the positive button, and the looper is run
                // afterwards so the activity start is recorded.
                walletDialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
                ShadowLooper.idleMainLooper();
                Intent next = Shadows.shadowOf(home).getNextStartedActivity();
                assertEquals(MemberOutstanding.class.getName(), next.getComponent().getClassName());
                assertEquals(2, next.getIntExtra("selctedwallet", 0));
            } else {
                assertEquals("row " + title, reports.get(title), tap(row));
            }
        }
        // Ten rows: the nine left in the reports table plus the outstanding one.
        assertEquals(10, list.getAdapter().getItemCount());
    }
}
