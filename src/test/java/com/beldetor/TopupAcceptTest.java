/*
 * Checks the distributor side of top-up requests against the backend store. A request is seeded
 * with MoneyTestSupport.topup, the list is opened through openRequestList, and a row's buttons are
 * clicked on child views taken straight from the list's adapter. Accepting goes through a confirm
 * DialogFragment under the tag "dialog" and is judged by the toast, the members' balances in the
 * store, StatusHandler's cached balance and the reloaded list. One test rotates the screen and
 * closes the dialog before the reply, and one downloads a request's receipt to disk.
 */
package com.beldetor;

import static com.beldetor.MoneyTestSupport.idle;
import static com.beldetor.MoneyTestSupport.openAs;
import static org.junit.Assert.assertEquals;

import android.app.DialogFragment;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norvalia.AsyncLib.TopupRequestTask;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.StatusHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import backend.BackendRule;
import backend.Store;

/** A distributor goes through the top-up requests its members sent and accepts one. */
@RunWith(RobolectricTestRunner.class)
public class TopupAcceptTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /** The distributor's pending top-up requests, opened as the "topuprequestlist" tile does. */
    private static ActivityController<TopupRequestList> openRequestList() throws InterruptedException {
        // Logs in as the distributor; this activity is passed to the task below as its host.
        AppCompatActivity home = openAs("9000000002", "Dist123", AppCompatActivity.class);
        // what the "topuprequestlist" tile does before it opens the list
        boolean[] loaded = new boolean[1];
        // The callback ignores the list it receives and only records that it arrived.
        new TopupRequestTask(home, list -> loaded[0] = true, "FIRMNAME", "ORDERID", "ORDERAMT", "MEMBERCODE", "TOPUPAMT",
                "BANKNAME", "PAYMENTMODE", "DISCPER", "DISCRS", "ORDERDATE", "WT", "WTN").start("GetTopupRequestList");
        MoneyTestSupport.waitFor(() -> loaded[0]);
        // Built only after the callback fired, so the request list reply is handled before the
        // screen exists; the controller is returned so a test can recreate the activity.
        return Robolectric.buildActivity(TopupRequestList.class).setup();
    }

    @Test
    public void acceptingARequestMovesTheAmountToTheMember() throws Exception {
        // Seeds one request, order 9501 for 300, to be accepted below.
        MoneyTestSupport.topup(backend.store(), "9501", "0", 300, "2", "Weekend stock");
        TopupRequestList screen = openRequestList().get();

        ExpandableListView requests = screen.findViewById(R.id.topup_request_list);
        // Asks the adapter for fresh row views instead of laid-out children: group 0 shows the
        // member's firm, and child 0 its first request.
        View group = requests.getExpandableListAdapter().getGroupView(0, false, null, requests);
        assertEquals("Ravi Mobile Point", ((TextView) group.findViewById(R.id.trl_firm)).getText().toString());
        View request = requests.getExpandableListAdapter().getChildView(0, 0, true, null, requests);
        assertEquals("9501", ((TextView) request.findViewById(R.id.trl_oid)).getText().toString());
        assertEquals("Bank Transfer", ((TextView) request.findViewById(R.id.trl_pmode)).getText().toString());
        // The click handler the adapter set works on this detached view, and idle then lets the
        // confirm dialog show.
        request.findViewById(R.id.btntopup).performClick();
        idle();

        DialogFragment confirm = (DialogFragment) screen.getFragmentManager().findFragmentByTag("dialog");
        // The amount is shown with two decimals, so 300 reads "300.00".
        assertEquals("300.00", ((TextView) confirm.getView().findViewById(R.id.topup_amnt)).getText().toString());
        confirm.getView().findViewById(R.id.btnAccept).performClick();

        MoneyTestSupport.waitFor(() -> "Topup of Rs. 300.00 done".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        Store.Member distributor = backend.store().member("9000000002");
        Store.Member retailer = backend.store().member("9000000001");
        // The 300 moves between wallets: the distributor's 24700 is 300 below 25000, and the
        // retailer's 5300 is 300 above 5000.
        assertEquals(24700.0, distributor.balance, 0.001);
        assertEquals(5300.0, retailer.balance, 0.001);
        // The app's cached balance string carries the distributor's new wallet figure first.
        assertEquals("24700.00|0.00", StatusHandler.getBalance());
        // the list is loaded again: nothing is pending any more
        MoneyTestSupport.waitFor(() -> "No record found".equals(MoneyTestSupport.alertMessage()));
    }

    @Test
    public void theConfirmDialogSurvivesRotationAndClosingItBeforeTheReplyStillCompletesTheTopup() throws Exception {
        MoneyTestSupport.topup(backend.store(), "9501", "0", 300, "2", "Weekend stock");
        ActivityController<TopupRequestList> controller = openRequestList();
        ExpandableListView requests = controller.get().findViewById(R.id.topup_request_list);
        requests.getExpandableListAdapter().getChildView(0, 0, true, null, requests).findViewById(R.id.btntopup).performClick();
        idle();

        // rotated while it shows: the recreated dialog has the same request
        controller.recreate();
        DialogFragment confirm = (DialogFragment) controller.get().getFragmentManager().findFragmentByTag("dialog");
        assertEquals("300.00", ((TextView) confirm.getView().findViewById(R.id.topup_amnt)).getText().toString());
        assertEquals("9501", ((TextView) confirm.getView().findViewById(R.id.dialog_oid)).getText().toString());
        confirm.getView().findViewById(R.id.btnAccept).performClick();

        // closed before the reply: the top-up is done and the list loaded again
        confirm.dismiss();
        // Applies the dismissal now rather than on a later pass of the looper.
        controller.get().getFragmentManager().executePendingTransactions();
        MoneyTestSupport.waitFor(() -> "No record found".equals(MoneyTestSupport.alertMessage()));
        // By the time the reload shows no record, the toast for the top-up has already been shown.
        assertEquals("Topup of Rs. 300.00 done", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertEquals(5300.0, backend.store().member("9000000001").balance, 0.001);
    }

    @Test
    public void receiptOfARequestIsSavedUnderTheStorageDirectory() throws Exception {
        // Gives the request an attached receipt: a file name, a type and Base64 content.
        Store.Topup t = MoneyTestSupport.topup(backend.store(), "9502", "0", 300, "2", "Bank slip");
        t.fileName = "slip9502.pdf";
        t.fileType = ".pdf";
        t.fileData = Base64.getEncoder().encodeToString("%PDF-1.4 slip".getBytes());
        // External storage is marked as mounted before the download is tapped.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ExpandableListView requests = openRequestList().get().findViewById(R.id.topup_request_list);
        requests.getExpandableListAdapter().getChildView(0, 0, true, null, requests).findViewById(R.id.download_receipt).performClick();
        // The expected path is a folder named after the app under BasePage's storage directory,
        // followed by the file name from the request.
        File receipt = new File(new BasePage().getStorageDirectory(), ApiConfig.getAppName() + "/slip9502.pdf");
        MoneyTestSupport.waitFor(receipt::exists);
        // The file holds the plain text that was sent as Base64, so the app decodes the data
        // before writing it.
        assertEquals("%PDF-1.4 slip", new String(Files.readAllBytes(receipt.toPath())));
    }
}
