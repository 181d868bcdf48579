/*
 * Hands push messages and token refreshes to MessagingService directly, as the Firebase runtime
 * would, and checks their effects. The notification helper builds the RemoteMessage that a
 * notification payload arrives as, and shown reads what was posted to the NotificationManager
 * through Robolectric's shadow. The tests cover a balance in the title updating the home page's
 * wallet, a link opened from a tapped notification, a UPI payment message closing the matching
 * collect sheet, a new token reaching the server through TokenSendService, and a message with no
 * title.
 */
package com.beldetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.beldetor.PushNotification.MessagingService;
import com.beldetor.PushNotification.TokenSendService;
import com.beldetor.upiCollectDialog.UpiCollectSheet;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

import backend.BackendRule;

/** Push messages and token refreshes, handed to the app's Firebase services as the system does. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /** What Firebase hands the service for a notification message. */
    private static RemoteMessage notification(String title, String body, String image, String link) {
        Bundle data = new Bundle();
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", title);
        data.putString("gcm.n.body", body);
        data.putString("gcm.n.image", image);
        data.putString("gcm.n.click_action", link);
        return new RemoteMessage(data);
    }

    private static List<Notification> shown(Context context) {
        // Robolectric's shadow records every notification posted through this manager, so the list
        // grows with each message the service shows.
        ShadowNotificationManager manager = Shadows.shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        return manager.getAllNotifications();
    }

    @Test
    public void balanceInTheTitleReachesTheHubAndTheNotificationShows() throws Exception {
        HomePage home = Hub.home("9000000001", "Retail123");
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        // The BAL part of the title, 4321.50|1000, carries the balance; the hub's main wallet
        // shows only the part before the separator, 4321.50.
        service.onMessageReceived(notification("Recharge of 9811122233 Rs 100 Success (BAL:4321.50|1000)", "Thank you", null, null));
        HubTestSupport.waitFor(() -> "4321.50".equals(((TextView) home.findViewById(R.id.txt_mainwallet)).getText().toString()));
        // Only one message was sent, so the first posted notification is the one for this title.
        Notification n = shown(home).get(0);
        assertEquals("Recharge of 9811122233 Rs 100 Success (BAL:4321.50|1000)", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Thank you", n.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void imageMessageWithALinkOpensTheLinkWhenTapped() throws Exception {
        HomePage home = Hub.home("9000000001", "Retail123");
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        service.onMessageReceived(notification("Diwali offer", "Extra 1% on DTH", "https://www.rechargeportal.example/offer.png",
                "https://www.rechargeportal.example/offers"));
        HubTestSupport.waitFor(() -> !shown(home).isEmpty());
        // The saved intent is the one wrapped in the notification's PendingIntent, i.e. what a tap
        // would launch.
        Intent tap = Shadows.shadowOf(shown(home).get(0).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("https://www.rechargeportal.example/offers", tap.getDataString());
    }

    @Test
    public void paymentResultClosesTheUpiCollectQrForItsAmount() throws Exception {
        // Any AppCompatActivity can host the sheet; it only needs a fragment manager and a
        // logged-in session.
        AppCompatActivity home = MoneyTestSupport.openAs("9000000001", "Retail123", AppCompatActivity.class);
        UpiCollectSheet sheet = UpiCollectSheet.newInstance(UpiCollectSheet.SheetType.INPUT);
        sheet.show(home.getSupportFragmentManager(), "upi");
        MoneyTestSupport.idle();
        View view = sheet.getView();
        ((EditText) view.findViewById(R.id.etMobile)).setText("9811122233");
        ((EditText) view.findViewById(R.id.etAmount)).setText("1500");
        view.findViewById(R.id.btnGenerate).performClick();
        // The QR code becomes visible only after the collect request for 1500 succeeds, so the
        // payment messages below are sent while the sheet is waiting.
        MoneyTestSupport.waitFor(() -> view.findViewById(R.id.imgQrCode).getVisibility() == View.VISIBLE);

        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        service.onMessageReceived(notification("Rs 900.00 received from 9811100000 Success", "UPI", null, null));
        MoneyTestSupport.idle();
        // A payment of 900.00 from another number does not match the collect request, so the sheet
        // stays open.
        assertTrue(sheet.isAdded());
        service.onMessageReceived(notification("Rs 1500.00 received from 9811122233 Success", "UPI", null, null));
        MoneyTestSupport.waitFor(() -> "Rs 1500.00 received from 9811122233 Success".equals(MoneyTestSupport.alertMessage()));
        // The matching 1500.00 payment removes the sheet and shows the message's title as an
        // alert.
        assertFalse(sheet.isAdded());
    }

    @Test
    public void refreshedTokenIsMappedToTheMemberOnTheServer() throws Exception {
        // a device of its own: Firebase keeps its app and token store for the whole process
        FirebaseInstanceId.clearInstancesForTest();
        // Both Firebase stores are cleared so this test's token is not mixed up with instances
        // from earlier tests in the same process.
        FirebaseApp.clearInstancesForTest();
        HomePage home = Hub.home("9000000001", "Retail123");
        // the token Firebase keeps on the device for the app's sender id
        home.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).edit().putString("|T|900000000001|*",
                new JSONObject().put("token", "fcm-token-0042").put("appVersion", "81").put("timestamp", System.currentTimeMillis())
                        .toString()).commit();
        Robolectric.buildService(MessagingService.class).create().get().onNewToken("fcm-token-0042");
        // onNewToken only starts TokenSendService; Robolectric records that start without running
        // it, so the next line runs the service by hand.
        Intent started = Shadows.shadowOf(home.getApplication()).getNextStartedService();
        assertEquals(TokenSendService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(TokenSendService.class, started).create().startCommand(0, 1);
        // The token lands on the store's first member once the service's request completes.
        HubTestSupport.waitFor(() -> "fcm-token-0042".equals(backend.store().members.get(0).deviceToken));
    }

    @Test
    public void messageWithABodyButNoTitleIsTakenWithoutFailing() throws Exception {
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        service.onMessageReceived(notification(null, "Service window tonight 1 AM to 2 AM", null, null));
        MoneyTestSupport.idle();
        // like a message with an empty title, it shows nothing
        assertTrue(shown(service).isEmpty());
    }
}
