/*
 * Robolectric tests of the distributor's top-up transfer screen, opened from the home hub's
 * booking tile as the seed distributor. The first test adds a second downline retailer to the
 * store. It checks the rows, the search that starts at three characters, and the refusal of an
 * empty amount. It then checks a 500 transfer that credits RT1003, debits DT1001 and updates
 * StatusHandler's cached balances. The second test checks that an amount of only "." is refused.
 */
package com.beldetor;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.beldetor.adapter.TopupTransferFirst;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import backend.BackendRule;
import backend.Store;

/**
 * The distributor's top-up transfer tile: its downline to pick from, narrowed by a search; a tap on
 * a member asks the amount and the wallet and tops it up.
 */
@RunWith(RobolectricTestRunner.class)
public class TopupTransferTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void transferTileListsTheDownlineAndSearchNarrowsIt() throws Exception {
        // A second retailer under parent 1001 gives the list two rows, so the search has one to
        // drop.
        Store.Member other = new Store.Member();
        other.userId = other.mobile = "9000000003";
        other.memberId = "1003";
        other.memberCode = "RT1003";
        other.memberType = 3;
        other.parentId = "1001";
        other.firstName = "Sunil";
        other.lastName = "Mehta";
        other.firm = "Mehta Telecom";
        other.balance = 150;
        backend.store().members.add(other);

        HomePage home = Hub.home("9000000002", "Dist123");
        TopupTransferFirst screen = Robolectric.buildActivity(TopupTransferFirst.class,
                Hub.tap(home, 0, R.id.rv_booking, R.id.item_text, R.string.topuptransfer)).setup().get();
        RecyclerView members = screen.findViewById(R.id.listMemberlist);
        // Each row reads firm | name (code) | mobile | balance | a second amount. Mehta's 150
        // comes from the member set up above.
        assertEquals(Arrays.asList("Ravi Mobile Point | Ravi Patel (RT1002) | 9000000001 | 5000 | 1000.00",
                "Mehta Telecom | Sunil Mehta (RT1003) | 9000000003 | 150 | 0.00"), ReportsTestSupport.rows(members));

        // two characters leave the list as it is; from three a search by firm, name, code or mobile runs
        ((EditText) screen.findViewById(R.id.membercode)).setText("Me");
        // Neither row contains "Me" as typed, yet both remain: with two characters no search runs.
        assertEquals(2, ReportsTestSupport.rows((RecyclerView) screen.findViewById(R.id.listMemberlist)).size());
        ((EditText) screen.findViewById(R.id.membercode)).setText("Meh");
        assertEquals(Arrays.asList("Mehta Telecom | Sunil Mehta (RT1003) | 9000000003 | 150 | 0.00"),
                ReportsTestSupport.rows((RecyclerView) screen.findViewById(R.id.listMemberlist)));

        // a tap asks the amount: none is refused, 500 from the regular wallet moves to the member
        RecyclerView found = screen.findViewById(R.id.listMemberlist);
        // The first tap is confirmed with no amount entered, which must bring the plsenteramnt
        // alert.
        found.getChildAt(0).performClick();
        ReportsTestSupport.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(screen.getString(R.string.plsenteramnt), ReportsTestSupport.alert());
        found.getChildAt(0).performClick();
        // The amount dialog's first EditText is its amount field.
        ReportsTestSupport.find(ReportsTestSupport.dialog().getWindow().getDecorView(), EditText.class).get(0).setText("500");
        ReportsTestSupport.press(AlertDialog.BUTTON_POSITIVE);
        ReportsTestSupport.press(AlertDialog.BUTTON_POSITIVE); // wallet selection: the regular wallet
        HubTestSupport.waitFor(() -> "Topup of Rs. 500.00 to Mehta Telecom done".equals(ReportsTestSupport.alert()));
        // MEMBERCODE is RT1003 and not the first row of the unfiltered list. The tapped row of the
        // filtered list maps to the right member.
        assertEquals("RT1003", HubTestSupport.lastServiceCall().get("MEMBERCODE"));
        // 150 plus 500 gives 650 for the member. The distributor's store balance ends at 24500.
        assertEquals(650.0, other.balance, 0.001);
        assertEquals(24500.0, backend.store().memberByCode("DT1001").balance, 0.001);
        // The pair reads main|second wallet, as in WalletTransferTest. StatusHandler's cached
        // balance is refreshed from the transfer's answer.
        assertEquals("24500.00|0.00", com.norvalia.BeansLib.StatusHandler.getBalance());
    }

    @Test
    public void anAmountOfOnlyADecimalPointIsRefused() throws Exception {
        HomePage home = Hub.home("9000000002", "Dist123");
        TopupTransferFirst screen = Robolectric.buildActivity(TopupTransferFirst.class,
                Hub.tap(home, 0, R.id.rv_booking, R.id.item_text, R.string.topuptransfer)).setup().get();
        ((RecyclerView) screen.findViewById(R.id.listMemberlist)).getChildAt(0).performClick();
        // A lone "." is not empty but is not a number. It gets its own alert, plsentercrectamnt,
        // not the empty-amount one.
        ReportsTestSupport.find(ReportsTestSupport.dialog().getWindow().getDecorView(), EditText.class).get(0).setText(".");
        ReportsTestSupport.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(screen.getString(R.string.plsentercrectamnt), ReportsTestSupport.alert());
    }
}
