/*
 * Covers the profile tab's edit flow and the news ticker's screen on a logged-in home page. setUp
 * gives the member an Aadhaar and PAN on the test server before login, so the login reply fills
 * the session, and then lets the hub finish its first-start work. The profile test reads the
 * form's prefilled fields, checks that an empty first name is refused, and saves changes. It then
 * checks the server's copy, the StatusHandler session and the profile tab's state. The ticker test
 * follows the ticker to NewsTickerActivity and back to HomePage, and the last test feeds the
 * session a balance with an empty part after the separator.
 */
package com.beldetor;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendRule;
import backend.Store;

/** Editing the profile (EditMyProfile, EMP) from the profile tab, and the news ticker's screen. */
@RunWith(RobolectricTestRunner.class)
public class ProfileAndNewsTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private HomePage home;

    @Before
    public void setUp() throws Exception {
        HubTestSupport.device(RuntimeEnvironment.getApplication());
        // the member's own Aadhaar and PAN, which the login reply carries (AN, PCN)
        backend.store().member("9000000001").aadharNo = "234123412346";
        backend.store().member("9000000001").panNo = "BNZPP1234K";
        // The member must be changed in the store before this login, since the prefilled Aadhaar
        // and PAN come from the login reply and not from a later request.
        home = Robolectric.buildActivity(HomePage.class, HubTestSupport.login("9000000001", "Retail123")).setup().get();
        // the hub stores the server's states on the device on its first start
        HubTestSupport.settle(home);
    }

    @Test
    public void editedProfileIsSavedAndKeptInTheSession() throws Exception {
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_profile);
        ShadowLooper.idleMainLooper();
        // Before any edit the tab shows Gujarat; the edited test later switches the state and
        // expects the tab to follow.
        assertEquals("Gujarat", ((TextView) home.findViewById(R.id.txt_state)).getText().toString());
        home.findViewById(R.id.nav_header_edit_profile).performClick();
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        EditProfile edit = Robolectric.buildActivity(EditProfile.class, next).setup().get();
        assertEquals("Ravi Mobile Point", ((TextView) edit.findViewById(R.id.editpro_firm)).getText().toString());
        assertEquals("Patel", ((EditText) edit.findViewById(R.id.editpro_lname)).getText().toString());
        assertEquals("234123412346", ((EditText) edit.findViewById(R.id.aadharno)).getText().toString());
        assertEquals("BNZPP1234K", ((EditText) edit.findViewById(R.id.pancard)).getText().toString());

        ((EditText) edit.findViewById(R.id.editpro_fname)).setText("");
        edit.findViewById(R.id.btn_editpro).performClick();
        // An empty first name is refused on the device with the plsenterfname message, before any
        // profile is saved.
        assertEquals(edit.getString(R.string.plsenterfname), HubTestSupport.alertMessage());

        ((EditText) edit.findViewById(R.id.editpro_fname)).setText("Ravi");
        ((EditText) edit.findViewById(R.id.editpro_lname)).setText("Shah");
        ((EditText) edit.findViewById(R.id.editpro_address1)).setText("14 Relief Road");
        ((EditText) edit.findViewById(R.id.pancard)).setText("ABCDE1234F");
        ((android.widget.Spinner) edit.findViewById(R.id.sState)).setSelection(1);
        edit.findViewById(R.id.btn_editpro).performClick();
        HubTestSupport.waitFor(() -> "Profile updated successfully".equals(HubTestSupport.alertMessage()));

        Store.Member member = backend.store().member("9000000001");
        assertEquals("Shah", member.lastName);
        assertEquals("14 Relief Road", member.address);
        assertEquals("ABCDE1234F", member.panNo);
        // The Aadhaar field was left as prefilled, so the server keeps the value the login reply
        // carried.
        assertEquals("234123412346", member.aadharNo);
        // Spinner position 1 maps to state id 2, which the profile tab later shows as Maharashtra.
        assertEquals(2, member.stateId);
        // The session's last name changes as well, which is what the other screens read after the
        // update.
        assertEquals("Shah", com.norvalia.BeansLib.StatusHandler.getLastName());
        // the profile tab shows the member's new state, not the customer-care address's (Gujarat)
        BottomNavigationView tabs = home.findViewById(R.id.bottomNavigation);
        // Leaving the profile tab and coming back rebuilds it, so the new state is read from the
        // session and not from the view drawn earlier.
        tabs.setSelectedItemId(R.id.nav_home);
        tabs.setSelectedItemId(R.id.nav_profile);
        ShadowLooper.idleMainLooper();
        assertEquals("Maharashtra", ((TextView) home.findViewById(R.id.txt_state)).getText().toString());
    }

    @Test
    public void tickerOpensTheNewsScreenWithEveryLine() throws Exception {
        TextView ticker = home.findViewById(R.id.home_foter);
        // The ticker's text arrives with a server reply; clicking it while empty would not prove
        // the news screen opens with lines.
        HubTestSupport.waitFor(() -> ticker.getText().length() > 0);
        ticker.performClick();
        // A one-element array lets the waiting lambda keep the started intent, since a lambda
        // cannot assign a local variable.
        Intent[] next = new Intent[1];
        HubTestSupport.waitFor(() -> (next[0] = Shadows.shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(NewsTickerActivity.class.getName(), next[0].getComponent().getClassName());

        NewsTickerActivity news = Robolectric.buildActivity(NewsTickerActivity.class, next[0]).setup().get();
        ListView lines = news.findViewById(R.id.list_report);
        assertEquals(2, lines.getAdapter().getCount());
        // Item 1 is the second of the two lines, so the order of the server's news lines is kept.
        assertEquals("Extra 0.5% commission on DTH recharges this week.", lines.getAdapter().getItem(1));
        news.findViewById(R.id.back).performClick();
        Intent back = Shadows.shadowOf(news).getNextStartedActivity();
        assertEquals(HomePage.class.getName(), back.getComponent().getClassName());
        // The back button does not just finish; it starts HomePage with backpage set to home.
        assertEquals("home", back.getStringExtra("backpage"));
    }

    @Test
    public void profileTabShowsTheWalletWhenTheDmrPartIsEmpty() throws Exception {
        // a balance whose DMR part after the separator is empty
        com.norvalia.BeansLib.StatusHandler.setBalance("5000.00|");
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_profile);
        ShadowLooper.idleMainLooper();
        // Only the part before the separator, 5000.00, is shown, with the rupee sign added.
        assertEquals("₹5000.00", ((TextView) home.findViewById(R.id.regular_wallet)).getText().toString());
    }
}
