/*
 * Drives the postpaid bill screen, opened from the home page's recharge grid, through fetching a
 * bill and paying it from the wallet. fetchBill is the shared step: it picks an operator, asks for
 * the bill and waits for the bill dialog. The operator's spinner position decides the codes the
 * server call carries. In the first test, position 1 goes out as OPCODE SMP and is booked as
 * service 21; in the second test, position 2 goes out as SERID 22. The nested Contacts provider
 * stands in for the phone's contacts during the contact-picker test, and backend.store() lets the
 * tests check balances and transactions after payment.
 */
package com.beldetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendRule;
import backend.Call;
import backend.Store;

/** Postpaid bills: the number typed or picked from the contacts, the bill fetched, paid from the wallet. */
@RunWith(RobolectricTestRunner.class)
public class PostpaidTest {
    @Rule
    public BackendRule backend = new BackendRule();

    private Postpaid screen;

    @Before
    public void setUp() throws Exception {
        HomePage home = Hub.home("9000000001", "Retail123");
        // Hub.tap returns the intent the recharge grid's postpaid item starts, so the screen is
        // built exactly as a tap on that item would open it.
        screen = Robolectric.buildActivity(Postpaid.class, Hub.tap(home, 0, R.id.rv_recharge, R.id.item_text, R.string.lbl_postpaid)).setup().get();
    }

    private void fetchBill(int operatorPosition) throws InterruptedException {
        ((Spinner) screen.findViewById(R.id.oprList)).setSelection(operatorPosition);
        // Running the main looper lets the spinner's selection callbacks finish before the fetch
        // button reads the chosen operator.
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.btnRoffer).performClick();
        // The dialog is matched on its text as well as on being shown, since an earlier dialog may
        // still be the latest one before the bill arrives.
        HubTestSupport.waitFor(() -> ReportsTestSupport.dialog() != null && ReportsTestSupport.dialog().isShowing()
                && ReportsTestSupport.text(ReportsTestSupport.dialog().getWindow().getDecorView()).contains("Bill Amount"));
    }

    @Test
    public void typedNumbersBillIsFetchedAndPaidFromTheWallet() throws Exception {
        ((EditText) screen.findViewById(R.id.pCustomermobile)).setText("9822001122");
        fetchBill(1);
        assertTrue(ReportsTestSupport.text(ReportsTestSupport.dialog().getWindow().getDecorView())
                .contains("SMP-556677\nKiran Desai\n02/12/2026\n22/12/2026\nBill Amount : 699.00"));
        // The bill dialog must be closed with its OK button before the amount and PIN fields are
        // filled, or the later dialog lookups would find it again.
        ReportsTestSupport.clickButton(screen.getString(R.string.dialog_ok_button));

        ((EditText) screen.findViewById(R.id.pAmount)).setText("699");
        ((EditText) screen.findViewById(R.id.pPin)).setText("1234");
        screen.findViewById(R.id.button4).performClick();
        // The pay button raises a confirmation dialog first; the payment request is sent only
        // after its OK is clicked.
        ReportsTestSupport.clickButton(screen.getString(R.string.dialog_ok_button));
        HubTestSupport.waitFor(() -> String.valueOf(HubTestSupport.alertMessage()).startsWith("Bill of Rs. 699.00 for 9822001122 paid"));

        // The last server call made must be the payment itself, so a later background request
        // would make these checks read the wrong call.
        Call paid = HubTestSupport.lastServiceCall();
        assertEquals("PostPaidBillPay", paid.action);
        assertEquals("SMP", paid.get("OPCODE"));
        Store.Member ravi = backend.store().memberByCode("RT1002");
        // 4318.48 is the retailer's wallet after the 699 bill is deducted by the test backend.
        assertEquals(4318.48, ravi.balance, 0.001);
        Store.Txn bill = backend.store().transactions.get(backend.store().transactions.size() - 1);
        assertEquals("21", bill.serviceId);
        assertEquals("9822001122", bill.customerNo);

        // the recent postpaid bills, reloaded when the result is closed, hold the payment
        ReportsTestSupport.press(android.app.AlertDialog.BUTTON_POSITIVE);
        ExpandableListView recent = screen.findViewById(R.id.exp_list);
        HubTestSupport.waitFor(() -> recent.getExpandableListAdapter() != null && recent.getExpandableListAdapter().getGroupCount() == 1);
        String shown = ReportsTestSupport.text(recent.getExpandableListAdapter().getGroupView(0, false, null, recent));
        assertTrue(shown, shown.contains("9822001122") && shown.contains("699.00"));
    }

    @Test
    public void numberPickedFromTheContactsFetchesItsBill() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        EditText number = screen.findViewById(R.id.pCustomermobile);
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP far to the right of the number field is the touch that starts the contact
        // pick, as the next lines check by reading the started intent.
        number.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10000, 10, 0));
        ShadowActivity shadow = Shadows.shadowOf(screen);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE, pick.getType());

        // the contacts app hands back the chosen contact's phone entry
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/7")));
        // The contact's number, stored as "+91 98330 04455", is filled in as the ten digits
        // 9833004455, with the country prefix and spaces gone.
        assertEquals("9833004455", number.getText().toString());
        fetchBill(2);
        assertTrue(ReportsTestSupport.text(ReportsTestSupport.dialog().getWindow().getDecorView())
                .contains("ZTP-112233\nNilesh Kumar"));
        assertEquals("22", HubTestSupport.lastServiceCall().get("SERID"));
    }

    /** The contacts app's phone entries as the picker returns them. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor takes the caller's projection as its columns, so the three values below
            // fill whichever three columns the screen asks for, in that order.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Nilesh Kumar", "+91 98330 04455", null});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The bill is not fetched here: the amount is typed directly, and the paise must survive into
     * the result message as 699.50.
     */
    @Test
    public void billAmountWithPaiseIsPaid() throws Exception {
        ((EditText) screen.findViewById(R.id.pCustomermobile)).setText("9822001122");
        ((Spinner) screen.findViewById(R.id.oprList)).setSelection(1);
        ShadowLooper.idleMainLooper();
        ((EditText) screen.findViewById(R.id.pAmount)).setText("699.50");
        ((EditText) screen.findViewById(R.id.pPin)).setText("1234");
        screen.findViewById(R.id.button4).performClick();
        ReportsTestSupport.clickButton(screen.getString(R.string.dialog_ok_button));
        HubTestSupport.waitFor(() -> String.valueOf(HubTestSupport.alertMessage()).startsWith("Bill of Rs. 699.50 for 9822001122 paid"));
    }
}
