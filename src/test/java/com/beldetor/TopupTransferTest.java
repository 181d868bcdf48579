package com.beldetor;

import static org.junit.Assert.assertEquals;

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

/** The distributor's top-up transfer tile: its downline to pick from, narrowed by a search. */
@RunWith(RobolectricTestRunner.class)
public class TopupTransferTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void transferTileListsTheDownlineAndSearchNarrowsIt() throws Exception {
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
        assertEquals(Arrays.asList("Ravi Mobile Point | Ravi Patel (RT1002) | 9000000001 | 5000 | 1000.00",
                "Mehta Telecom | Sunil Mehta (RT1003) | 9000000003 | 150 | 0.00"), ReportsTestSupport.rows(members));

        // two characters leave the list as it is; from three a search by firm, name, code or mobile runs
        ((EditText) screen.findViewById(R.id.membercode)).setText("Me");
        assertEquals(2, ReportsTestSupport.rows((RecyclerView) screen.findViewById(R.id.listMemberlist)).size());
        ((EditText) screen.findViewById(R.id.membercode)).setText("Meh");
        assertEquals(Arrays.asList("Mehta Telecom | Sunil Mehta (RT1003) | 9000000003 | 150 | 0.00"),
                ReportsTestSupport.rows((RecyclerView) screen.findViewById(R.id.listMemberlist)));
    }
}
