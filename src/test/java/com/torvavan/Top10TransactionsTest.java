/*
 * Makes two mobile recharges through the recharge screen, then opens the top-10 report from the
 * menu and checks its rows against what the backend recorded. It then searches the report by a
 * number prefix and raises a complaint on the remaining row. Each wait uses TestSupport.answered,
 * whose count is the total number of answers for a method so far in this test, not new ones since
 * the last wait. That is why the counts grow: report 1, 2, 3; Find_Operator and Process_Recharge i
 * + 1.
 */
package com.torvavan;

import static com.torvavan.TestSupport.answered;
import static com.torvavan.TestSupport.calls;
import static com.torvavan.TestSupport.text;
import static com.torvavan.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.torvavan.fragment.MobileRechargeFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendRule;
import backend.Store;

/** The top-10 report of the recorded recharges, and a complaint raised on one. */
@RunWith(RobolectricTestRunner.class)
public class Top10TransactionsTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void recordedRechargesAreListedAndAComplaintRaisedOnOneShowsOnItsRow() throws Exception {
        RechargeActivity a = TestSupport.rechargeTabs();
        View v = TestSupport.tab(a, "Mobile", MobileRechargeFragment.class).getView();
        String[][] recharges = {{"9825012345", "149"}, {"9909012345", "239"}};
        for (int i = 0; i < recharges.length; i++) {
            type(v, R.id.etMobileNo, recharges[i][0]);
            // The test waits for Find_Operator only after focus leaves the number field. The
            // amount is typed after that answer has reached the screen.
            v.findViewById(R.id.etAmount).requestFocus();
            // The count is cumulative, so on the second pass (i = 1) this waits for the second
            // Find_Operator answer in all.
            answered("Find_Operator", i + 1);
            type(v, R.id.etAmount, recharges[i][1]);
            v.findViewById(R.id.tvRecharge).performClick();
            answered("Process_Recharge", i + 1);
        }

        // Under Robolectric the menu tap only records the started intent. The test builds the
        // report activity from that intent itself.
        shadowOf(a).clickMenuItem(R.id.action_top_trans);
        Top10TransactionsActivity top = Robolectric.buildActivity(Top10TransactionsActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        answered("TOP_10_Transaction_Report", 1);
        ListView list = top.findViewById(R.id.lvTop10Trans);
        assertEquals(2, list.getAdapter().getCount());
        // The report lists newest first, so the second recharge (9909012345) is at position 0.
        assertEquals("9909012345", text(list.getAdapter().getView(0, null, list), R.id.tvNumber));

        type(top.getWindow().getDecorView(), R.id.etSearch, "98250");
        top.findViewById(R.id.ivSearch).performClick();
        // The search sends the report request again, which is the second answer overall. The
        // prefix 98250 matches only 9825012345.
        answered("TOP_10_Transaction_Report", 2);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        Store.Txn t = backend.store().transactions.stream().filter(x -> x.customerNo.equals("9825012345")).findFirst().get();
        // The shown order id is "RC" followed by the backend's transaction number for that
        // customer number.
        assertEquals("RC" + t.trnNo, text(row, R.id.tvOrderId));
        assertEquals("Skyline Mobile", text(row, R.id.tvOperator));
        assertEquals("Gujarat", text(row, R.id.tvCircle));
        assertEquals("149.00", text(row, R.id.tvAmount));
        // No complaint exists yet, so the row hides its complaint status and shows the raise
        // action.
        assertEquals(View.GONE, row.findViewById(R.id.llComplainStatusContainer).getVisibility());

        row.findViewById(R.id.tvRaiseComplain).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Order Id: RC" + t.trnNo, text(d.getWindow().getDecorView(), R.id.tvOrderId));
        d.findViewById(R.id.tvSubmit).performClick();
        assertTrue(d.isShowing());
        assertEquals(View.VISIBLE, d.findViewById(R.id.tvErrComments).getVisibility());
        type(d.getWindow().getDecorView(), R.id.etComments, "Amount debited, talktime not received");
        d.findViewById(R.id.tvSubmit).performClick();
        answered("Raise_Complain_From_Top_10_Transactions", 1);
        Store.Complaint k = TestSupport.last(backend.store().complaints);
        assertEquals("Amount debited, talktime not received", k.message);
        // The confirmation text holds the complaint id that the backend just stored, taken from
        // the last row of complaints.
        AlertDialog done = (AlertDialog) TestSupport.dialogWithMessage(
                "Complaint registered for order RC" + t.trnNo + ". Complaint No. " + k.id);
        // Confirming reloads the report, which is the third answer. Only then does the row show
        // the complaint.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        answered("TOP_10_Transaction_Report", 3);

        row = list.getAdapter().getView(0, null, list);
        assertEquals(View.GONE, row.findViewById(R.id.tvRaiseComplain).getVisibility());
        assertEquals("PENDING", text(row, R.id.tvComplainStatus));
        assertEquals("Amount debited, talktime not received", text(row, R.id.tvComplainComment));
        assertEquals(1, calls("Raise_Complain_From_Top_10_Transactions"));
    }
}
