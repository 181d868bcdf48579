package com.beldetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import backend.BackendRule;

/** The hub after login: its four tabs, the balance refresh, the news ticker, logging out. */
@RunWith(RobolectricTestRunner.class)
public class HubTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        HubTestSupport.device(RuntimeEnvironment.getApplication());
    }

    private HomePage hub(String userId, String password) throws InterruptedException {
        Intent intent = HubTestSupport.login(userId, password);
        HomePage home = Robolectric.buildActivity(HomePage.class, intent).setup().get();
        HubTestSupport.settle(home);
        return home;
    }

    private static int rows(HomePage home, int recyclerId) {
        RecyclerView list = home.findViewById(recyclerId);
        return list.getAdapter().getItemCount();
    }

    private static void tab(HomePage home, int itemId) {
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(itemId);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    @Test
    public void eachTabShowsItsGridOrMenu() throws Exception {
        HomePage home = hub("9000000001", "Retail123");
        // a retailer's home: recharge, money, finance (with UPI collect, right 642), bills, shop, booking, support
        assertEquals(3, rows(home, R.id.rv_recharge));
        assertEquals(3, rows(home, R.id.rv_transfer));
        assertEquals(9, rows(home, R.id.rv_finance));
        assertEquals(20, rows(home, R.id.rv_billpayment));
        assertEquals(2, rows(home, R.id.rv_ecommerce));
        assertEquals(5, rows(home, R.id.rv_booking));
        assertEquals(2, rows(home, R.id.rv_support));

        tab(home, R.id.nav_reports);
        assertEquals(14, rows(home, R.id.report_recycler_view));
        tab(home, R.id.nav_profile);
        assertEquals("Ravi Mobile Point", ((TextView) home.findViewById(R.id.nav_header_name)).getText().toString());
        assertEquals("12 Station Road", ((TextView) home.findViewById(R.id.txt_address)).getText().toString());
        assertEquals(4, rows(home, R.id.manu_list));
        tab(home, R.id.nav_support);
        assertEquals(2, rows(home, R.id.complaint_recycler_view));
        assertEquals("care@rechargeportal.example", ((TextView) home.findViewById(R.id.cuemail)).getText().toString());
        tab(home, R.id.nav_home);
        assertEquals(3, rows(home, R.id.rv_recharge));
    }

    @Test
    public void distributorGetsTheMemberGridsAndReports() throws Exception {
        HomePage home = hub("9000000002", "Dist123");
        assertEquals(3, rows(home, R.id.rv_billpayment));
        assertEquals(4, rows(home, R.id.rv_booking));
        assertEquals(android.view.View.GONE, home.findViewById(R.id.rv_recharge).getVisibility());
        tab(home, R.id.nav_reports);
        assertEquals(10, rows(home, R.id.report_recycler_view));
    }

    @Test
    public void walletIconRefreshesTheBalance() throws Exception {
        HomePage home = hub("9000000001", "Retail123");
        backend.store().member("9000000001").balance = 4321.5;

        home.findViewById(R.id.img_wallet).performClick();
        HubTestSupport.waitFor(() -> "Your current balance is  4321.50|1000.00".equals(HubTestSupport.alertMessage()));
        HubTestSupport.waitFor(() -> "4321.50".equals(((TextView) home.findViewById(R.id.txt_mainwallet)).getText().toString()));
    }

    @Test
    public void newsTickerShowsTheServersNews() throws Exception {
        HomePage home = hub("9000000001", "Retail123");
        TextView ticker = home.findViewById(R.id.home_foter);
        HubTestSupport.waitFor(() -> ticker.getText().toString().equals(
                "Bill payments for all city utilities are now live...Extra 0.5% commission on DTH recharges this week..."));
        assertEquals(android.view.View.VISIBLE, ticker.getVisibility());
    }

    @Test
    public void logoutReturnsToTheLoginScreen() throws Exception {
        HomePage home = hub("9000000001", "Retail123");
        tab(home, R.id.nav_profile);
        home.findViewById(R.id.logout).performClick();
        String[] next = new String[1];
        HubTestSupport.waitFor(() -> (next[0] = HubTestSupport.started(home)) != null);

        assertEquals(LoginActivity.class.getName(), next[0]);
        assertTrue(home.isFinishing());
        assertTrue(backend.store().logins.get(0).loggedOut);
    }
}
