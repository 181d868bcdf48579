/*
 * Opens three report screens from rows of the home page's reports tab and checks what each shows
 * from the test server's data. Each screen is built from the intent Hub.tap returns for the row
 * whose title carries the given string resource. The transaction report takes a one-day range and
 * lists a single transaction. The status screen looks up a transaction by number and shows an
 * alert when none exists. The discount matrix lists one row per service in the store.
 */
package com.beldetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendRule;

/** The reports tab's transaction report, transaction status and discount matrix, opened from their rows. */
@RunWith(RobolectricTestRunner.class)
public class ReportScreensTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void transactionReportListsTheTransactionsOfTheRange() throws Exception {
        HomePage home = Hub.home("9000000001", "Retail123");
        TransactionReportInput report = Robolectric.buildActivity(TransactionReportInput.class,
                Hub.tap(home, R.id.nav_reports, R.id.report_recycler_view, R.id.txtTitle, R.string.trnreport)).setup().get();
        ((TextView) report.findViewById(R.id.from_date)).setText("3/1/2025");
        ((TextView) report.findViewById(R.id.to_date)).setText("3/1/2025");
        // The from and to dates are the same day, so only the transaction booked on that day is
        // listed.
        report.findViewById(R.id.btnSubmit).performClick();
        RecyclerView list = report.findViewById(R.id.report_list);
        HubTestSupport.waitFor(() -> list.getAdapter() != null);
        List<String> rows = ReportsTestSupport.rows(list);
        assertEquals(1, rows.size());
        // 5001 is the transaction number, followed by the customer number and the amount with two
        // decimals.
        assertTrue(rows.get(0), rows.get(0).contains("5001") && rows.get(0).contains("9811111111") && rows.get(0).contains("199.00"));
    }

    @Test
    public void transactionStatusShowsTheTransactionOfTheNumber() throws Exception {
        HomePage home = Hub.home("9000000001", "Retail123");
        TransactionStatus status = Robolectric.buildActivity(TransactionStatus.class,
                Hub.tap(home, R.id.nav_reports, R.id.report_recycler_view, R.id.txtTitle, R.string.transactionstatus)).setup().get();
        ((TextView) status.findViewById(R.id.trn_no)).setText("5002");
        status.findViewById(R.id.btnSubmit).performClick();
        TextView result = status.findViewById(R.id.trn_status_result);
        HubTestSupport.waitFor(() -> result.getText().length() > 0);
        // Transaction 5002 is a failed one, and its status message is shown alongside the status.
        assertTrue(result.getText().toString(), result.getText().toString().contains("STATUS : Failed"));
        assertTrue(result.getText().toString().contains("STATUSMSG : Invalid subscriber id"));

        ((TextView) status.findViewById(R.id.trn_no)).setText("9999");
        status.findViewById(R.id.btnSubmit).performClick();
        // An unknown number gives an alert instead of a result, while the earlier result text
        // stays as it was.
        HubTestSupport.waitFor(() -> "No transaction found".equals(HubTestSupport.alertMessage()));
    }

    @Test
    public void discountMatrixListsTheServersDiscounts() throws Exception {
        HomePage home = Hub.home("9000000001", "Retail123");
        DiscountMatrix matrix = Robolectric.buildActivity(DiscountMatrix.class,
                Hub.tap(home, R.id.nav_reports, R.id.report_recycler_view, R.id.txtTitle, R.string.discount_matrix)).setup().get();
        ListView list = matrix.findViewById(R.id.discount_list);
        HubTestSupport.waitFor(() -> list.getAdapter() != null);
        // One row per service in the store, so adding a service to the test data changes this
        // count.
        assertEquals(backend.store().services.size(), list.getAdapter().getCount());
        String row = ReportsTestSupport.text(list.getAdapter().getView(0, null, list));
        assertTrue(row, row.contains("2.50"));
    }
}
