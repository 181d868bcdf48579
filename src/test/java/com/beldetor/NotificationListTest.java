/*
 * Checks that the notification list screen shows the server's notifications after a launcher
 * login. The row count is compared with backend.store().notifications, and the first two rows with
 * fixed texts, so the screen must keep the server's order.
 */
package com.beldetor;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendRule;

/** The notifications the company posted, as the toolbar's bell opens them. */
@RunWith(RobolectricTestRunner.class)
public class NotificationListTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void listsTheServersNotifications() throws Exception {
        ReportsTestSupport.login("9000000001", "Retail123");
        NotificationList screen = ReportsTestSupport.open(NotificationList.class);
        RecyclerView list = screen.findViewById(R.id.settinglist);
        // The adapter is set only once the server's reply arrives, so the rows are read after this
        // wait and not before.
        HubTestSupport.waitFor(() -> list.getAdapter() != null);

        // ReportsTestSupport.rows lays the list out at 720 by 4000 pixels first, so the count
        // covers only the rows that fit in that height.
        List<String> rows = ReportsTestSupport.rows(list);
        assertEquals(backend.store().notifications.size(), rows.size());
        assertEquals("Your monthly commission statement is ready.", rows.get(0));
        assertEquals("Service maintenance tonight from 1 AM to 2 AM.", rows.get(1));
    }
}
