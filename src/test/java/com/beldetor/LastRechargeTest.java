/*
 * Robolectric tests that seed a recharge for member RT1002 into the BackendRule store, log in as
 * that member, and drive the last-recharge screen and the transaction report. The first test
 * refreshes the mini statement, then raises a complaint from the report row's complaint button.
 * The second recreates the report activity while the complaint dialog shows, then dismisses the
 * dialog before the reply arrives. In both tests the transaction is added before login and screens
 * open only after login. The test then checks the store's complaint list and the screens' rows.
 */
package com.beldetor;

import static org.junit.Assert.assertEquals;

import android.app.DialogFragment;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


import backend.BackendRule;
import backend.Store;

/** The mini statement of last recharges, and a complaint raised on one of the member's recharges. */
@RunWith(RobolectricTestRunner.class)
public class LastRechargeTest {
    /**
     * JUnit makes a new test instance, and so a new rule and store, for each test method; data is
     * seeded through backend.store() before logging in.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void refreshShowsTheLastRechargesAndAComplaintIsRaisedOnOne() throws Exception {
        // The returned Txn carries the store-assigned trnNo and date that the row and complaint
        // assertions rebuild; the "1" argument is what the row later shows as the operator name.
        Store.Txn recharge = backend.store().addTransaction(backend.store().memberByCode("RT1002"), "1", "9822334455", 249,
                "Success", "Recharge successful");
        // These credentials belong to RT1002, the member the recharge was added for.
        ReportsTestSupport.login("9000000001", "Retail123");
        LastRecharge screen = ReportsTestSupport.open(LastRecharge.class);
        ListView list = screen.findViewById(R.id.listLastRecharge);

        // The list fills from a network reply, so the test polls the looper until the adapter
        // exists and holds three rows, the newly added recharge coming first.
        screen.findViewById(R.id.btnReferesh).performClick();
        HubTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // A row reads trnNo | date | operator | mobile | amount with two decimals | status, so 249
        // becomes "249.00".
        assertEquals(recharge.trnNo + " | " + recharge.date + " | Skyline Mobile | 9822334455 | 249.00 | Success",
                ReportsTestSupport.text(list.getAdapter().getView(0, null, list)));

        // the recharge report's row for it has the complaint button
        TransactionReportInput report = ReportsTestSupport.open(TransactionReportInput.class);
        // Submitting the form unchanged is expected to list exactly one row, the seeded recharge.
        report.findViewById(R.id.btnSubmit).performClick();
        RecyclerView rows = report.findViewById(R.id.report_list);
        HubTestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        // Called with its result unused before getChildAt(0) reads the first row's view.
        ReportsTestSupport.rows(rows);
        rows.getChildAt(0).findViewById(R.id.cmplnt_image).performClick();
        // The complaint dialog is a platform DialogFragment added under the tag "dialog", so the
        // test looks it up by that tag once the looper has run.
        HubTestSupport.waitFor(() -> report.getFragmentManager().findFragmentByTag("dialog") != null);
        DialogFragment complaint = (DialogFragment) report.getFragmentManager().findFragmentByTag("dialog");
        ((Spinner) complaint.getView().findViewById(R.id.number_spinner)).setSelection(1);
        complaint.getView().findViewById(R.id.btnSubmit).performClick();
        // The condition accepts either no dialog at all or one no longer showing, as submitting
        // closes it.
        HubTestSupport.waitFor(() -> complaint.getDialog() == null || !complaint.getDialog().isShowing());

        // The store begins with one complaint, so the new one sits at index 1 and the size becomes
        // 2.
        Store.Complaint raised = backend.store().complaints.get(1);
        assertEquals("Customer Not Get Balance Trn No.: " + recharge.trnNo, raised.message);
        // A freshly raised complaint is stored with status PENDING.
        assertEquals("PENDING", raised.status);
        assertEquals(2, backend.store().complaints.size());
    }

    @Test
    public void theComplaintDialogSurvivesRotationAndClosingItBeforeTheReplyStillRegistersTheComplaint() throws Exception {
        Store.Txn recharge = backend.store().addTransaction(backend.store().memberByCode("RT1002"), "1", "9822334455", 249,
                "Success", "Recharge successful");
        ReportsTestSupport.login("9000000001", "Retail123");
        // An ActivityController is used instead of ReportsTestSupport.open so that recreate() can
        // replay a configuration change on the same activity.
        ActivityController<TransactionReportInput> controller = Robolectric.buildActivity(TransactionReportInput.class).setup();
        controller.get().findViewById(R.id.btnSubmit).performClick();
        RecyclerView rows = controller.get().findViewById(R.id.report_list);
        HubTestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        ReportsTestSupport.rows(rows);
        rows.getChildAt(0).findViewById(R.id.cmplnt_image).performClick();
        HubTestSupport.waitFor(() -> controller.get().getFragmentManager().findFragmentByTag("dialog") != null);

        // rotated while it shows: the recreated dialog has the same recharge
        controller.recreate();
        // recreate() replaces the activity instance, so the dialog is looked up again through the
        // new activity's fragment manager.
        TransactionReportInput report = controller.get();
        DialogFragment complaint = (DialogFragment) report.getFragmentManager().findFragmentByTag("dialog");
        // The restored dialog still shows the recharge's trnNo, which proves its state survived
        // recreation.
        assertEquals(recharge.trnNo, ((TextView) complaint.getView().findViewById(R.id.trnno)).getText().toString());
        ((Spinner) complaint.getView().findViewById(R.id.number_spinner)).setSelection(1);
        complaint.getView().findViewById(R.id.btnSubmit).performClick();

        // closed before the reply: no crash, the complaint is registered and its message shown
        complaint.dismiss();
        // Runs the dismissal at once, so the server's reply arrives with no dialog attached.
        report.getFragmentManager().executePendingTransactions();
        // String.valueOf turns a missing toast into "null", so startsWith does not throw while
        // polling.
        HubTestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Complaint registered successfully"));
        assertEquals("Customer Not Get Balance Trn No.: " + recharge.trnNo, backend.store().complaints.get(1).message);
    }
}
