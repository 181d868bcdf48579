/*
 * Opens the distributor's list of top-ups it gave and reverses one. The test checks the row text,
 * the remark check, the confirm step and the effect on the backend store, the cached balance and
 * the ledger. row waits until a position has a view holder before returning its view, and text
 * reads one TextView of a row.
 */
package com.beldetor;

import static com.beldetor.MoneyTestSupport.dialog;
import static com.beldetor.MoneyTestSupport.idle;
import static com.beldetor.MoneyTestSupport.openAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.StatusHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendRule;
import backend.Store;

/** The top-ups a distributor gave, and taking one back. */
@RunWith(RobolectricTestRunner.class)
public class TopupListTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private static View row(RecyclerView list, int position) throws InterruptedException {
        // Rows exist only after the list reply is bound and laid out, so this waits for the view
        // holder at the position.
        MoneyTestSupport.waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void reversingATopupTakesTheAmountBackFromTheMember() throws Exception {
        // A top-up of 200 already given, order 9502; the record is kept so its status can be
        // watched.
        Store.Topup given = MoneyTestSupport.topup(backend.store(), "9502", "1", 200, "1", "Cash at counter");
        TopupList screen = openAs("9000000002", "Dist123", TopupList.class);
        View topup = row(screen.findViewById(R.id.topuprcvreport), 0);
        // The giver column is the firm name, a dash and the member code.
        assertEquals("Ravi Mobile Point- RT1002", text(topup, R.id.tby));
        assertEquals("200.00", text(topup, R.id.tamount));
        // The screen's total equals the single row's amount.
        assertEquals("200.00", ((TextView) screen.findViewById(R.id.txt_topupamt)).getText().toString());

        // no remark: the screen asks for one and nothing is sent
        topup.findViewById(R.id.btnReverse).performClick();
        assertEquals("Enter Remarks", MoneyTestSupport.alertMessage());
        MoneyTestSupport.dialog().dismiss();

        ((EditText) topup.findViewById(R.id.edtRemarks)).setText("Given twice");
        topup.findViewById(R.id.btnReverse).performClick();
        idle();
        // Confirms the reversal in the dialog that the second click opened.
        dialog().findViewById(R.id.btDialogYes).performClick();

        // Waits on the store's own record, whose status turns "2" once the backend handles the
        // reversal.
        MoneyTestSupport.waitFor(() -> "2".equals(given.status));
        Store.Member distributor = backend.store().member("9000000002");
        Store.Member retailer = backend.store().member("9000000001");
        // The 200 goes back: 25000 + 200 = 25200 for the distributor and 5000 − 200 = 4800 for the
        // retailer.
        assertEquals(25200.0, distributor.balance, 0.001);
        assertEquals(4800.0, retailer.balance, 0.001);
        assertEquals("Given twice", given.actionRemarks);
        MoneyTestSupport.waitFor(() -> "25200.00|0.00".equals(StatusHandler.getBalance()));
        // the list is loaded again: no top-up of today is left to show
        MoneyTestSupport.waitFor(() -> String.valueOf(MoneyTestSupport.alertMessage()).contains("No record found"));
        // The reversal is recorded as the first ledger entry.
        assertTrue(backend.store().ledger.get(0).particulars.startsWith("Topup reversed"));
    }
}
