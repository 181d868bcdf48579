package com.beldetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.BeansLib.StatusHandler;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import backend.BackendRule;
import backend.Store;

/** The hub's own screens that no file held: what they send, what the server keeps, what they show. */
@RunWith(RobolectricTestRunner.class)
public class HubScreensTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        HubTestSupport.device(RuntimeEnvironment.getApplication());
    }

    /** Logs in and lets the hub load the service and state lists onto the device. */
    private void enter(String userId, String password) throws InterruptedException {
        HomePage home = Robolectric.buildActivity(HomePage.class, HubTestSupport.login(userId, password)).setup().get();
        HubTestSupport.settle(home);
        home.finish();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void mobileRechargeDebitsTheWalletOnlyWithAnOperatorChosen() throws Exception {
        enter("9000000001", "Retail123");
        Prepaid prepaid = Robolectric.buildActivity(Prepaid.class).setup().get();
        Spinner operators = prepaid.findViewById(R.id.operator_spinner);
        assertEquals(4, operators.getAdapter().getCount());
        type(prepaid, R.id.customer_no, "9811122233");
        type(prepaid, R.id.amount, "100");
        prepaid.findViewById(R.id.btnSubmit).performClick();
        assertEquals(prepaid.getString(R.string.lbl_operator), HubTestSupport.alertMessage());

        operators.setSelection(2);
        prepaid.findViewById(R.id.btnSubmit).performClick();
        HubTestSupport.waitFor(() -> HubTestSupport.alertMessage() != null && HubTestSupport.alertMessage().startsWith("Recharge of Rs. 100.00"));

        Store.Txn txn = backend.store().transactions.get(backend.store().transactions.size() - 1);
        assertEquals("2", txn.serviceId);
        assertEquals("9811122233", txn.customerNo);
        // 2.5 % commission: 97.50 debited
        assertEquals(4902.5, backend.store().member("9000000001").balance, 0.001);
        assertEquals("4902.50|1000.00", StatusHandler.getBalance());

        DTH dth = Robolectric.buildActivity(DTH.class).setup().get();
        assertEquals(3, ((Spinner) dth.findViewById(R.id.operator_spinner)).getAdapter().getCount());
    }

    @Test
    public void changedPasswordIsUsedFromThenOn() throws Exception {
        enter("9000000001", "Retail123");
        ChangePwd change = Robolectric.buildActivity(ChangePwd.class).setup().get();
        type(change, R.id.oldpwd, "Retail123");
        type(change, R.id.newpwd, "Shop2025");
        type(change, R.id.confirmpwd, "Shop2024");
        change.findViewById(R.id.btnSubmit).performClick();
        assertEquals(change.getString(R.string.pwdnotmatch), HubTestSupport.alertMessage());

        type(change, R.id.oldpwd, "Retail12");
        type(change, R.id.confirmpwd, "Shop2025");
        change.findViewById(R.id.btnSubmit).performClick();
        HubTestSupport.waitFor(() -> "Old password is wrong".equals(HubTestSupport.alertMessage()));

        type(change, R.id.oldpwd, "Retail123");
        change.findViewById(R.id.btnSubmit).performClick();
        HubTestSupport.waitFor(() -> "Password changed successfully".equals(HubTestSupport.alertMessage()));
        assertEquals("Shop2025", backend.store().member("9000000001").password);
        assertEquals("Shop2025", StatusHandler.getPassword());
    }

    @Test
    public void registeredComplaintIsListedWithItsStatus() throws Exception {
        enter("9000000001", "Retail123");
        ComplaintRegister register = Robolectric.buildActivity(ComplaintRegister.class).setup().get();
        register.findViewById(R.id.btnSubmit).performClick();
        assertEquals(register.getString(R.string.plsentercomplaint), HubTestSupport.alertMessage());
        type(register, R.id.complaint_details, "Recharge to 9811122233 not received");
        register.findViewById(R.id.btnSubmit).performClick();
        HubTestSupport.waitFor(() -> HubTestSupport.alertMessage() != null && HubTestSupport.alertMessage().startsWith("Complaint registered successfully"));
        Store.Complaint complaint = backend.store().complaints.get(backend.store().complaints.size() - 1);
        assertEquals("2", complaint.type);

        ComplaintStatus status = Robolectric.buildActivity(ComplaintStatus.class).setup().get();
        type(status, R.id.complaint_no, complaint.id);
        status.findViewById(R.id.btnSubmit).performClick();
        ListView list = status.findViewById(R.id.complaint_list);
        HubTestSupport.waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        backend.Call query = HubTestSupport.lastServiceCall();
        assertEquals("CMS", query.get("REQTYPE"));
        assertEquals(complaint.id, query.get("CID"));
    }

    @Test
    public void distributorDebitsAMemberOfItsDownlineOnly() throws Exception {
        enter("9000000002", "Dist123");
        memberdebit debit = Robolectric.buildActivity(memberdebit.class).setup().get();
        type(debit, R.id.member_code, "RT9999");
        type(debit, R.id.amount, "250");
        type(debit, R.id.remarks, "Excess topup");
        debit.findViewById(R.id.btnSubmit).performClick();
        HubTestSupport.waitFor(() -> "Member RT9999 is not in your downline".equals(HubTestSupport.alertMessage()));

        type(debit, R.id.member_code, "RT1002");
        debit.findViewById(R.id.btnSubmit).performClick();
        HubTestSupport.waitFor(() -> "Rs. 250.00 debited from Ravi Mobile Point".equals(HubTestSupport.alertMessage()));
        assertEquals(4750.0, backend.store().member("9000000001").balance, 0.001);
        assertEquals(25250.0, backend.store().member("9000000002").balance, 0.001);
        assertEquals("", ((EditText) debit.findViewById(R.id.member_code)).getText().toString());
    }

    @Test
    public void dthActivationBooksTheChosenOffer() throws Exception {
        HomePage home = Hub.home("9000000001", "Retail123");
        DTHActivation_connection dth = Robolectric.buildActivity(DTHActivation_connection.class,
                Hub.tap(home, 0, R.id.rv_ecommerce, R.id.item_text, R.string.dth_activation)).setup().get();
        dth.findViewById(R.id.btnSubmit).performClick();
        assertEquals(dth.getString(R.string.plsselectoffer), HubTestSupport.alertMessage());

        ((Spinner) dth.findViewById(R.id.operator_spinner)).setSelection(1);
        ((Spinner) dth.findViewById(R.id.boxtype_spinner)).setSelection(1);
        dth.findViewById(R.id.btn_offers).performClick();
        Spinner offers = dth.findViewById(R.id.offer_spinner);
        // the loader puts a "Select" entry before the operator's offers for this box type
        HubTestSupport.waitFor(() -> offers.getAdapter() != null && offers.getAdapter().getCount() == 2);
        dth.findViewById(R.id.btnSubmit).performClick();
        assertEquals(dth.getString(R.string.plsselectoffer), HubTestSupport.alertMessage());
        offers.setSelection(1);

        type(dth, R.id.fname, "Asha");
        type(dth, R.id.lname, "Mehta");
        type(dth, R.id.edt_address, "22 Lake View");
        type(dth, R.id.pincode, "380009");
        type(dth, R.id.city, "Ahmedabad");
        type(dth, R.id.mobile, "9822200011");
        dth.findViewById(R.id.btnSubmit).performClick();
        HubTestSupport.waitFor(() -> HubTestSupport.alertMessage() != null && HubTestSupport.alertMessage().startsWith("DTH activation booked"));

        Store.Txn txn = backend.store().transactions.get(backend.store().transactions.size() - 1);
        assertEquals("11", txn.serviceId);
        assertEquals(1999.0, txn.amount, 0.001);
        assertEquals("Pending", txn.status);
        assertTrue(txn.statusMsg.endsWith("StarView HD Starter"));
    }
}
