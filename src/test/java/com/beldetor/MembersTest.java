/*
 * Tests of a distributor's downline screens: the member list, the low-balance list and the
 * per-member outstanding. setUp adds a second retailer, RT1003, under the distributor with a
 * balance of 150. It then logs in as the distributor and loads members and services. The member
 * add must come before that load for the screens to list both retailers. The tests check row text
 * and order, the outstanding total and the wallet sent.
 */
package com.beldetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendRule;
import backend.Store;

/** A distributor's downline: the member list, the low-balance list, the outstanding per member. */
@RunWith(RobolectricTestRunner.class)
public class MembersTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Before
    public void setUp() throws Exception {
        // a second retailer under the distributor, nearly out of balance
        Store.Member low = new Store.Member();
        Store.Member ravi = backend.store().memberByCode("RT1002");
        low.userId = low.mobile = "9000000003";
        low.password = "Retail456";
        low.smsPin = "4321";
        low.memberId = "1003";
        low.memberCode = "RT1003";
        low.memberType = 3;
        // Parent id 1001 is the distributor, so the new member is part of its downline.
        low.parentId = "1001";
        low.firstName = "Sunil";
        low.lastName = "Mehta";
        low.firm = "Mehta Telecom";
        low.balance = 150;
        // Shares RT1002's rights, so both retailers differ only in identity and balance.
        low.rights = ravi.rights;
        backend.store().members.add(low);
        ReportsTestSupport.login("9000000002", "Dist123");
        ReportsTestSupport.loadMembersAndServices();
    }

    @Test
    public void memberListShowsTheDownlineTheHubLoaded() {
        MemberList screen = ReportsTestSupport.open(MemberList.class);

        List<String> rows = ReportsTestSupport.rows((RecyclerView) screen.findViewById(R.id.listTrnReport));
        assertEquals(2, rows.size());
        // Rows read firm | name (code) | mobile | balance as a whole number | second wallet with
        // two decimals; RT1003 has no second-wallet amount set and shows 0.00.
        assertEquals("Ravi Mobile Point | Ravi Patel (RT1002) | 9000000001 | 5000 | 1000.00", rows.get(0));
        assertEquals("Mehta Telecom | Sunil Mehta (RT1003) | 9000000003 | 150 | 0.00", rows.get(1));
    }

    @Test
    public void lowBalanceListPutsTheLowestBalanceFirst() {
        LowBalanceMemList screen = ReportsTestSupport.open(LowBalanceMemList.class);

        List<String> rows = ReportsTestSupport.rows((RecyclerView) screen.findViewById(R.id.listTrnReport));
        assertEquals(2, rows.size());
        // 150 is below RT1002's 5000, so the second retailer comes first; rows.toString() is the
        // failure message.
        assertTrue(rows.toString(), rows.get(0).startsWith("Mehta Telecom"));
        assertTrue(rows.toString(), rows.get(1).startsWith("Ravi Mobile Point"));
    }

    @Test
    public void outstandingListsEachMemberOfTheChosenWalletAndTheTotal() throws Exception {
        backend.store().memberByCode("RT1002").outstanding = 1250;
        backend.store().memberByCode("RT1003").outstanding = 300;
        // The wallet chosen by the "selctedwallet" extra goes to the server as WT "1".
        MemberOutstanding screen = ReportsTestSupport.open(MemberOutstanding.class, new Intent().putExtra("selctedwallet", 1));
        ListView list = screen.findViewById(R.id.listMoutstanding);
        HubTestSupport.waitFor(() -> list.getAdapter() != null);

        // The total is 1250 + 300 = 1550.00.
        assertEquals("1550.00", ((TextView) screen.findViewById(R.id.txt_ttloutstanding)).getText().toString());
        assertEquals(2, list.getAdapter().getCount());
        String first = ReportsTestSupport.text(list.getAdapter().getView(0, null, list));
        assertEquals("Ravi Mobile Point (RT1002) | 0.00 | 0.00 | 0.00 | 1250.00", first);
        assertEquals("1", HubTestSupport.lastServiceCall().get("WT"));
    }
}
