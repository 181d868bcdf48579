/*
 * Checks two reports against transactions the backend holds for the retailer: the AEPS report,
 * shown in a ListView, and the micro-ATM report, shown in a RecyclerView. Each test waits for the
 * first load and reads row fields through the text helper. It then opens the filter dialog from
 * the floating button, picks a status in its spinner and submits. The AEPS list shrinks to its one
 * failed row. For micro-ATM the test checks the STATUS parameter sent before and after filtering.
 */
package com.beldetor;

import static com.beldetor.MoneyTestSupport.dialog;
import static com.beldetor.MoneyTestSupport.idle;
import static com.beldetor.MoneyTestSupport.openAs;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendRule;

/** The AEPS and micro-ATM reports list the member's transactions, filtered by status. */
@RunWith(RobolectricTestRunner.class)
public class AepsMatmReportTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aepsReportListsTodaysTransactionsAndFiltersByStatus() throws Exception {
        AEPSRpt screen = openAs("9000000001", "Retail123", AEPSRpt.class);
        ListView list = screen.findViewById(R.id.aepsreport);
        MoneyTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // getView with a null convertView inflates and binds a new row, so no layout pass of the
        // ListView is needed.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("8101", text(first, R.id.trn_id));
        assertEquals("Success", text(first, R.id.status));
        assertEquals("500510123456", text(first, R.id.bank_refno));

        screen.findViewById(R.id.fab_filter).performClick();
        // Idling lets the filter dialog show before dialog() looks it up.
        idle();
        ((Spinner) dialog().findViewById(R.id.trn_status)).setSelection(4); // Failed
        dialog().findViewById(R.id.btn_trnreport).performClick();
        // After the filter only transaction 8102 remains, with its failure remarks.
        MoneyTestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
        View failed = list.getAdapter().getView(0, null, list);
        assertEquals("8102", text(failed, R.id.trn_id));
        assertEquals("Insufficient funds in customer account", text(failed, R.id.remarks));
    }

    @Test
    public void matmReportOpensOnAllTransactionsAndFiltersOnRequest() throws Exception {
        MATMReport screen = openAs("9000000001", "Retail123", MATMReport.class);
        RecyclerView rows = screen.findViewById(R.id.trnreport);
        MoneyTestSupport.waitFor(() -> rows.getAdapter() != null && rows.findViewHolderForAdapterPosition(0) != null);
        // The opening load sends STATUS "-1". After spinner position 1 is chosen, the request
        // carries "0", the backend has no such rows, and the screen shows "No record found".
        assertEquals("-1", HubTestSupport.lastServiceCall().get("STATUS"));
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("8201", text(row, R.id.matm_trnno));
        assertEquals("2000.00", text(row, R.id.matm_amount));
        assertEquals("Cash Withdrawal", text(row, R.id.matm_mode));
        assertEquals("Success", text(row, R.id.matm_status));

        screen.findViewById(R.id.fab_filter).performClick();
        idle();
        ((Spinner) dialog().findViewById(R.id.aeps_Status)).setSelection(1); // Pending
        dialog().findViewById(R.id.btn_aepsreport).performClick();
        MoneyTestSupport.waitFor(() -> "No record found".equals(MoneyTestSupport.alertMessage()));
        assertEquals("0", HubTestSupport.lastServiceCall().get("STATUS"));
    }
}
