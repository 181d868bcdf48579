/*
 * Robolectric test of the received top-up list, seen by the seed retailer. Two top-ups are first
 * put into the backend store. The test checks each row's status and sender, then applies the
 * status filter through its dialog. After the filter only the pending row is left, and the last
 * service call carries ST "0".
 */
package com.beldetor;

import static com.beldetor.MoneyTestSupport.dialog;
import static com.beldetor.MoneyTestSupport.idle;
import static com.beldetor.MoneyTestSupport.openAs;
import static org.junit.Assert.assertEquals;

import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendRule;

/** A retailer looks at the top-ups it asked for and received, by status. */
@RunWith(RobolectricTestRunner.class)
public class TopupReceiveListTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Reads the status text of the row at this adapter position. The row's view holder must
     * already be bound: findViewHolderForAdapterPosition gives null for an unbound row, so this
     * would throw. Callers therefore wait for the holder first.
     */
    private static String status(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tstatus)).getText().toString();
    }

    @Test
    public void todaysTopupsShowTheirStatusAndTheFilterKeepsThePendingOne() throws Exception {
        MoneyTestSupport.topup(backend.store(), "9501", "0", 300, "2", "Weekend stock");
        MoneyTestSupport.topup(backend.store(), "9502", "1", 200, "1", "Cash at counter");
        TopupReceiveList screen = openAs("9000000001", "Retail123", TopupReceiveList.class);
        RecyclerView list = screen.findViewById(R.id.topuprcvreport);
        // The wait covers both the count and the holder at position 1. That way both rows are laid
        // out before status reads them, not just counted by the adapter.
        MoneyTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2
                && list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("Pending", status(list, 0));
        assertEquals("Accepted", status(list, 1));
        // The sender column of the accepted row shows the firm name the server returns for that
        // top-up.
        assertEquals("Shah Distributors", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tby)).getText().toString());

        // The filter button opens a dialog, and idle lets it show before dialog() looks it up.
        screen.findViewById(R.id.fab_filter).performClick();
        idle();
        ((Spinner) dialog().findViewById(R.id.trn_status)).setSelection(3); // Pending
        dialog().findViewById(R.id.btn_trnreport).performClick();
        // The wait checks for exactly one row, so the filtered reply has replaced the list and not
        // been added to it.
        MoneyTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Pending", status(list, 0));
        // The spinner pick was position 3, but the request carries ST "0". The screen maps the
        // spinner position to a status code instead of sending the index.
        assertEquals("0", HubTestSupport.lastServiceCall().get("ST"));
    }
}
