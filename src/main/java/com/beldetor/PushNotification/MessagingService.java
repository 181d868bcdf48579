/*
 * Receives Firebase messages, scans each notification title for a "(BAL:…)" tag and shows the
 * message as a system notification. onMessageReceived runs off the main thread, so the balance
 * goes through a main-looper Handler, which stores it in StatusHandler and calls
 * BasePage.sendBalanceUpdate. A notification without an image is built at once. With an image,
 * LogoDownloadTask fetches the bitmap in the background and builds the notification in
 * onPostExecute on the main thread. Both builders first dispatch the title through
 * ResultDispatcher and post under id 1, and a refreshed token only starts TokenSendService.
 */
package com.beldetor.PushNotification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.core.app.NotificationCompat;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.StatusHandler;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.beldetor.R;
import com.beldetor.upiCollectDialog.ResultDispatcher;

import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pulls a balance out of each incoming message and publishes it, then shows a notification; when
 * the image URL is non-null it is fetched as an image before the notification is built.
 */
public class MessagingService extends FirebaseMessagingService {
    /**
     * Matches "(BAL:", an optional space, a number with optional decimals, an optional "|", a
     * second number and ")". Both digit runs need at least one digit, so "(BAL:150)" matches by
     * splitting its digits, but "(BAL:5)" does not match.
     */
    static String balanceRegex = "\\(BAL:\\s?(([0-9]+)(\\.\\d+)?)\\|?([0-9]+)(\\.\\d+)?\\)";
    /**
     * Static and overwritten only on a match, so it survives across messages and service
     * instances. A later message without a tag still publishes the old balance again.
     */
    static String lastBalance = "";
    /**
     * Holds the last click action, which LogoDownloadTask receives as its tap URL.
     */
    String lastUrl = "";
    Pattern balancePattern;

    /**
     * Text-only notification with the app icon as large icon; the body also goes into a
     * BigTextStyle, so long text expands instead of being cut to one line.
     */
    private void showNotification(String title, String body) {
        ResultDispatcher.getInstance().dispatch(title);
        // Channel id and name come from the app name, e.g. an app name "Pay" gives
        // "pay_channel_id" and "Pay Channel"; both builders use this same channel.
        String channelId = getString(R.string.app_name).toLowerCase() + "_channel_id";
        String channelName = getString(R.string.app_name) + " Channel";
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O on; creating an existing channel again does not reset
        // its importance, so repeating this on every notification keeps the user's settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("send notification for the updates");
            channel.enableLights(true);
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
        }

        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
        notificationBuilder.setSmallIcon(R.drawable.icon);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon));
        notificationBuilder.setContentText(body);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setPriority(Notification.PRIORITY_HIGH);
        notificationBuilder.setSound(uri);
        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.bigText(body);
        notificationBuilder.setStyle(bigText);


        // Fixed id 1, shared with showImageNotification, so each new notification replaces the
        // previous one instead of stacking.
        notificationManager.notify(1, notificationBuilder.build());
    }

    /**
     * bitmap is null when the download or decoding failed; url is the tap target, or "" for none,
     * and must not be null.
     */
    private void showImageNotification(String title, String body, Bitmap bitmap, String url) {
        ResultDispatcher.getInstance().dispatch(title);
        String channelId = getString(R.string.app_name).toLowerCase() + "_channel_id";
        String channelName = getString(R.string.app_name) + " Channel";
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("send notification for the updates");
            channel.enableLights(true);
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
        }

        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
        notificationBuilder.setSmallIcon(R.drawable.icon);
        notificationBuilder.setContentText(body);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setPriority(Notification.PRIORITY_HIGH);
        notificationBuilder.setSound(uri);
        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.bigText(body);
        notificationBuilder.setStyle(bigText);
        // Only a non-empty url gets a large image and a tap intent that opens the link through
        // ACTION_VIEW; with "" the downloaded bitmap is not used.
        if (!url.equals("")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // PendingIntents must declare their mutability on Android 12 and later, hence
            // FLAG_IMMUTABLE.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            notificationBuilder.setLargeIcon(bitmap);
            notificationBuilder.setContentIntent(pendingIntent);
        } else {
            notificationBuilder.setSmallIcon(R.drawable.icon);
        }

        notificationManager.notify(1, notificationBuilder.build());
    }


    /**
     * Firebase calls this on a worker thread. Only messages with a notification payload are
     * handled, and data-only messages are ignored. Only IndexOutOfBoundsException is caught; any
     * other exception leaves the method.
     */
    @Override
    @SuppressLint("WrongThread")
    public void onMessageReceived(RemoteMessage message) {
        try {
            if (message.getNotification() != null) {
                // The pattern is compiled again from balanceRegex on every message.
                balancePattern = Pattern.compile(balanceRegex);
                String scanTitle = message.getNotification().getTitle();
                // A null title is scanned as "", which never matches and leaves lastBalance as it
                // was.
                Matcher matcher = balancePattern.matcher(scanTitle != null ? scanTitle : "");
                if (matcher.find()) {
                    // Strips the prefix and closing bracket but keeps any leading space and the
                    // "|". For example, "Done (BAL: 120.50|30.00)" gives " 120.50|30.00", which is
                    // trimmed to "120.50|30.00" when stored.
                    lastBalance = matcher.group().replace("(BAL:", "").replace(")", "");
                }

                if (lastBalance != null && !lastBalance.isEmpty()) {
                    // StatusHandler is updated on the main thread. handleMessage reads lastBalance
                    // only when it runs, so a newer message may already have replaced the value.
                    new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            if (StatusHandler.getWalletType() == 2) {
                                StatusHandler.setBalance(lastBalance.trim());
                            } else {
                                StatusHandler.setBalance(lastBalance.trim());
                            }
                            StatusHandler.setBalance(lastBalance.trim());
                            BasePage.sendBalanceUpdate(getBaseContext());

                        }
                    }.sendEmptyMessage(1);
                } else {
                    if (message.getNotification().getImageUrl() != null) {
                        new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(Message msg) {
                            }
                        }.sendEmptyMessage(1);
                    } else {
                        new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(Message msg) {
                            }
                        }.sendEmptyMessage(1);
                    }
                }

                // The same title that was scanned for the balance becomes the notification
                // title.
                if (message.getNotification().getTitle() != null && !message.getNotification().getTitle().toString().isEmpty()) {


                    // With no image URL the notification is shown at once; otherwise it is shown
                    // later from LogoDownloadTask.onPostExecute.
                    if (message.getNotification().getImageUrl() == null) {
                        showNotification(message.getNotification().getTitle(), message.getNotification().getBody());
                    } else {
                        if (message.getNotification().getClickAction() != null) {
                            lastUrl = message.getNotification().getClickAction();
                            // The link becomes the tap action; the "" passed below means no action.
                            new LogoDownloadTask(message.getNotification().getTitle(), message.getNotification().getBody(), lastUrl).execute(message.getNotification().getImageUrl().toString());
                        } else {
                            new LogoDownloadTask(message.getNotification().getTitle(), message.getNotification().getBody(), "").execute(message.getNotification().getImageUrl().toString());
                        }

                    }

                }

            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

    }

    /**
     * The new token is not put on the intent; TokenSendService is started with no extras.
     */
    @Override
    public void onNewToken(String token) {
        Intent intent = new Intent(this, TokenSendService.class);
        startService(intent);
    }

    /**
     * Carries the title, body and tap URL from the message to the image notification.
     * doInBackground runs on a background thread and onPostExecute on the main thread.
     */
    private class LogoDownloadTask extends AsyncTask<String, Void, Bitmap> {
        String title;
        String body;
        String actionUrl;

        public LogoDownloadTask(String title, String body, String actionUrl) {
            this.title = title;
            this.body = body;
            this.actionUrl = actionUrl;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // Only the first URL passed to execute is used.
            final String targetUrl = params[0];
            try {
                URL url = new URL(targetUrl);
                // try-with-resources closes the stream even if decoding throws; decodeStream
                // returns null for data that is not an image.
                try (InputStream inputStream = url.openStream()) {   // Download Image from URL
                    return BitmapFactory.decodeStream(inputStream);
                }
            } catch (final Exception e) {

                e.printStackTrace();
            }
            // Any failure, including a malformed URL, ends in null, and a notification is still
            // shown, just without the image.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {

            // Runs on the main thread after the download, whether or not it succeeded.
            showImageNotification(title, body, result, actionUrl);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }

}
