/*
 * Robolectric tests of UPI collection, each opened as the seed retailer. The first pays a typed
 * amount from the member's own QR screen through a chooser. The second shares the saved QR image
 * from two QR screens to a messaging app as a content URI. The third generates a UPI-ATM QR for a
 * customer from the input sheet, checks its amount rule, and finds it in the report. The last
 * checks that an unsuccessful UPI reply to the home screen leaves the sheet open. Backend records
 * are read through MoneyActions.
 */
package com.beldetor;

import static com.beldetor.MoneyTestSupport.idle;
import static com.beldetor.MoneyTestSupport.openAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetor.upiCollectDialog.UPIATMReportActivity;
import com.beldetor.upiCollectDialog.UpiCollectSheet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Arrays;

import backend.BackendRule;
import backend.MoneyActions;

/** Collecting money by UPI: the member's own collection QR, and a UPI-ATM QR shown to a customer. */
@RunWith(RobolectricTestRunner.class)
public class UpiCollectTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void collectionQrShowsAndPaysTheTypedAmountThroughAUpiApp() throws Exception {
        IcIcIUPI screen = openAs("9000000001", "Retail123", IcIcIUPI.class);
        ImageView qr = screen.findViewById(R.id.iv_qrcode);
        // The QR image arrives after the member's details load. The wait for a BitmapDrawable
        // skips any earlier placeholder.
        MoneyTestSupport.waitFor(() -> qr.getDrawable() instanceof BitmapDrawable);
        assertEquals(240, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());

        ((EditText) screen.findViewById(R.id.et_amount)).setText("250");
        screen.findViewById(R.id.btnupipayment).performClick();
        ShadowActivity shadow = Shadows.shadowOf(screen);
        // The payment is offered through a chooser, so the upi intent itself is the EXTRA_INTENT
        // inside the chooser intent.
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        Intent pay = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // pa is the member's collection address, am the typed amount as entered, cu the currency
        // code.
        assertEquals("rp.rt1002@utbank", pay.getData().getQueryParameter("pa"));
        assertEquals("250", pay.getData().getQueryParameter("am"));
        assertEquals("INR", pay.getData().getQueryParameter("cu"));
        // A cancelled chooser result clears the amount field, so no stale amount stays for the
        // next payment.
        shadow.receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertEquals("", ((EditText) screen.findViewById(R.id.et_amount)).getText().toString());
    }

    @Test
    public void sharedQrReachesWhatsAppAsAContentUriOfTheSavedImage() throws Exception {
        // The external storage must be mounted for the screens to save the QR image before sharing
        // it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // as on a device, DCIM lies in the external storage directory (Robolectric keeps them apart)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        // Installs a SEND handler for images, so the share intent has an app to reach.
        MoneyTestSupport.install(new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker"), filter);
        // The same share checks run for both QR screens. Each saves under its own
        // getStorageDirectory.
        for (Class<? extends BaseActivity> type : Arrays.asList(IcIcIUPI.class, PayUQRcode.class)) {
            BaseActivity screen = openAs("9000000001", "Retail123", type);
            ImageView qr = screen.findViewById(R.id.iv_qrcode);
            MoneyTestSupport.waitFor(() -> qr.getDrawable() instanceof BitmapDrawable);
            screen.findViewById(R.id.btn_share).performClick();
            Intent share = Shadows.shadowOf(screen).getNextStartedActivity();
            Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content", image.getScheme());
            // The read grant lets the receiving app open a content URI it could not read on its
            // own.
            assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            File saved = new File(screen.getStorageDirectory(), "RetailerQRCODE/QRCode.jpeg");
            assertTrue(saved.length() > 0);
            // The URI must be the one FileProvider gives for the saved file under the
            // com.beldetor.provider authority. The authority has to match the provider the app
            // declares, otherwise getUriForFile throws.
            assertEquals(FileProvider.getUriForFile(screen, "com.beldetor.provider", saved), image);
        }
    }

    @Test
    public void upiAtmQrForACustomerIsGeneratedAndListedInTheReport() throws Exception {
        // Any AppCompatActivity opened as the retailer can host the sheet; its fragment manager is
        // all the test needs.
        AppCompatActivity home = openAs("9000000001", "Retail123", AppCompatActivity.class);
        // what the hub shows once the server says the merchant's KYC is done
        UpiCollectSheet sheet = UpiCollectSheet.newInstance(UpiCollectSheet.SheetType.INPUT);
        sheet.show(home.getSupportFragmentManager(), "upi");
        // idle lets the fragment transaction commit, so getView below is not null.
        idle();
        View view = sheet.getView();
        ((EditText) view.findViewById(R.id.etMobile)).setText("9811122233");
        ((EditText) view.findViewById(R.id.etAmount)).setText("250");
        // An amount of 250 is refused with an alert that starts "Transaction allowed such as". No
        // QR is generated for it.
        view.findViewById(R.id.btnGenerate).performClick();
        assertTrue(MoneyTestSupport.alertMessage().startsWith("Transaction allowed such as"));
        MoneyTestSupport.dialog().dismiss();

        ((EditText) view.findViewById(R.id.etAmount)).setText("1500");
        // With 1500 the sheet asks the backend for a QR. The drawable turns into a bitmap once the
        // reply lands.
        view.findViewById(R.id.btnGenerate).performClick();
        ImageView qr = view.findViewById(R.id.imgQrCode);
        MoneyTestSupport.waitFor(() -> qr.getDrawable() instanceof BitmapDrawable);
        // The amount shows with the rupee sign and two decimals, and the mobile with a +91 prefix.
        assertEquals("₹1500.00", ((TextView) view.findViewById(R.id.tvAmount)).getText().toString());
        assertEquals("+91 9811122233", ((TextView) view.findViewById(R.id.tvMobileNumber)).getText().toString());
        // The backend's first UPI-ATM record carries the typed amount and customer mobile. Its
        // txnId is matched against the report row below.
        MoneyActions.UpiAtmTxn txn = MoneyActions.data().upiAtmTxns.get(0);
        assertEquals(1500.0, txn.amount, 0.001);
        assertEquals("9811122233", txn.customerMobile);
        sheet.dismiss();

        // The report is built with no intent, and its submit button runs the query.
        UPIATMReportActivity report = Robolectric.buildActivity(UPIATMReportActivity.class).setup().get();
        report.findViewById(R.id.btnSubmit).performClick();
        RecyclerView rows = report.findViewById(R.id.rvReport);
        MoneyTestSupport.waitFor(() -> rows.getAdapter() != null && rows.findViewHolderForAdapterPosition(0) != null);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertNotNull(row);
        assertTrue(((TextView) row.findViewById(R.id.tv_txn_id)).getText().toString().contains(txn.txnId));
        assertTrue(((TextView) row.findViewById(R.id.tvMobile)).getText().toString().contains("9811122233"));
    }

    @Test
    public void aPaymentTheUpiAppReportsUnsuccessfulIsNotTakenAsPaid() throws Exception {
        HomePage home = openAs("9000000001", "Retail123", HomePage.class);
        UpiCollectSheet sheet = UpiCollectSheet.newInstance(UpiCollectSheet.SheetType.INPUT);
        sheet.show(home.getSupportFragmentManager(), "upi");
        // The home screen's biometricSheet field is pointed at this sheet before the result
        // arrives. The isAdded check below therefore concerns the sheet that screen holds.
        home.biometricSheet = sheet;
        idle();
        // Request code 121 is delivered straight to onActivityResult with a response that carries
        // no success status. No UPI app was actually started.
        home.onActivityResult(121, Activity.RESULT_OK, new Intent().putExtra("response", "Payment unsuccessful"));
        idle();
        assertEquals("Transaction Failed Or Cancelled", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The failed payment leaves the sheet in place instead of closing it.
        assertTrue(sheet.isAdded());
    }
}
