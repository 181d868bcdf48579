/*
 * Covers three account screens under Robolectric: the pin change and redeem reached from the
 * logged-in home page, and the enquiry form built on its own. Each test types into the real views
 * and waits on HubTestSupport until the server's reply appears as an alert. It then checks three
 * places: the member in the backend store, the parameters of the last service call, and the
 * session values held by StatusHandler.
 */
package com.beldetor;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norvalia.BeansLib.StatusHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendRule;

/** The SMS pin change of the profile tab, the redeem tile, and the public enquiry form. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Looks the field up by id under whatever root it is given, so it works on an activity's decor
     * view and a dialog fragment's view alike.
     */
    private static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void changedSmsPinIsTheOneTheServerTakesAndAWrongOldOneIsRefused() throws Exception {
        HomePage home = Hub.home("9000000001", "Retail123");
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_profile);
        // Idling lets the profile tab attach its views before the pin button is looked up.
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.btnchangepin).performClick();
        // The change screen is built from the intent the button actually started, so it receives
        // whatever extras the home page put in it.
        ChangeSmspin change = Robolectric.buildActivity(ChangeSmspin.class, Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        View form = change.getWindow().getDecorView();
        // The old pin 1111 does not match the stored 1234, as the assertion after the refusal
        // shows. The server refuses and the stored pin is left as it was.
        type(form, R.id.oldpin, "1111");
        type(form, R.id.newpin, "4321");
        type(form, R.id.confirmpin, "4321");
        change.findViewById(R.id.btnSubmit).performClick();
        HubTestSupport.waitFor(() -> "Invalid mobile number or SMS pin".equals(HubTestSupport.alertMessage()));
        assertEquals("1234", backend.store().member("9000000001").smsPin);

        // Only the old pin is retyped; the new and confirm fields still hold 4321 from the refused
        // attempt.
        type(form, R.id.oldpin, "1234");
        change.findViewById(R.id.btnSubmit).performClick();
        HubTestSupport.waitFor(() -> "SMS pin changed successfully".equals(HubTestSupport.alertMessage()));
        assertEquals("4321", backend.store().member("9000000001").smsPin);
        assertEquals("4321", HubTestSupport.lastServiceCall().get("NEWPWD"));
        // the session's later requests carry the new pin
        assertEquals("4321", StatusHandler.getSmsPwd());
    }

    @Test
    public void redeemMovesTheAmountToTheMainWallet() throws Exception {
        HomePage home = Hub.home("9000000001", "Retail123");
        RecyclerView tiles = home.findViewById(R.id.rv_finance);
        // An exact 720 width with unspecified height lets the RecyclerView lay out every tile.
        // Without this layout pass, findViewHolderForAdapterPosition returns null for the unbound
        // positions.
        tiles.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        tiles.layout(0, 0, 720, tiles.getMeasuredHeight());
        for (int i = 0; i < tiles.getAdapter().getItemCount(); i++) {
            View tile = tiles.findViewHolderForAdapterPosition(i).itemView;
            // Tiles are matched by their label text rather than by position, so reordering the
            // tiles does not break the test.
            if (home.getString(R.string.redeem).contentEquals(((TextView) tile.findViewById(R.id.item_text)).getText())) {
                tile.performClick();
            }
        }
        ShadowLooper.idleMainLooper();
        // The redeem form is a framework DialogFragment, found under the tag "dialog" in the
        // activity's framework fragment manager.
        View dialog = ((DialogFragment) home.getFragmentManager().findFragmentByTag("dialog")).getView();
        type(dialog, R.id.amount, "300");
        dialog.findViewById(R.id.btnSubmit).performClick();
        HubTestSupport.waitFor(() -> "Rs. 300.00 redeemed to your main wallet".equals(HubTestSupport.alertMessage()));
        // 300 moves from dmrBalance to balance: 1000 becomes 700 and 5000 becomes 5300. The
        // session balance string holds both, main wallet first, as "5300.00|700.00".
        assertEquals(5300.0, backend.store().member("9000000001").balance, 0.001);
        assertEquals(700.0, backend.store().member("9000000001").dmrBalance, 0.001);
        assertEquals("5300.00|700.00", StatusHandler.getBalance());
    }

    /** Nothing in the app opens this form (the login screen's links open the sign-up): it is started as itself. */
    @Test
    public void membershipEnquiryIsSentWithTheChosenTypeAndTheServersRefusalShown() throws Exception {
        // No login runs in this test, so the device helper is called on the application before the
        // activity is built.
        HubTestSupport.device(RuntimeEnvironment.getApplication());
        Enquiry enquiry = Robolectric.buildActivity(Enquiry.class).setup().get();
        // Tapping the type field opens a list dialog. Item 1 is picked, and the request sent later
        // carries MTYPE "Distributor".
        enquiry.findViewById(R.id.enquiry_mtype).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
        Shadows.shadowOf(types).clickOnItem(1);
        View form = enquiry.getWindow().getDecorView();
        type(form, R.id.firm, "Kiran Telecom");
        type(form, R.id.fname, "Kiran");
        type(form, R.id.lname, "Shah");
        type(form, R.id.city, "Surat");
        // ten characters pass the form's own check; the server wants digits
        type(form, R.id.mobile, "98222abcde");
        enquiry.findViewById(R.id.btnSubmit).performClick();
        // The server refuses the non-digit number with a message that repeats it; only the mobile
        // field is changed before the second submit.
        HubTestSupport.waitFor(() -> "Invalid mobile number 98222abcde".equals(HubTestSupport.alertMessage()));

        type(form, R.id.mobile, "9822200033");
        enquiry.findViewById(R.id.btnSubmit).performClick();
        HubTestSupport.waitFor(() -> "Thank you. \n We will get back to you soon".equals(HubTestSupport.alertMessage()));
        backend.Call sent = HubTestSupport.lastServiceCall();
        assertEquals("MembershipEnquiry", sent.action);
        assertEquals("Distributor", sent.get("MTYPE"));
        assertEquals("9822200033", sent.get("MOBILE"));
    }
}
