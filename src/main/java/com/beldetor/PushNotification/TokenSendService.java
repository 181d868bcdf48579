/*
 * Started by MessagingService.onNewToken, it sends an in-process "token_send" broadcast with
 * success_dialog and progressNeed both false, for receivers registered through
 * LocalBroadcastManager.
 */
package com.beldetor.PushNotification;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvalia.HelperLib.SessionManage;

public class TokenSendService extends IntentService {
    SessionManage sessionManager;
    public TokenSendService() {
        // The name labels the worker thread that runs onHandleIntent.
        super("RegIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        try {

            // Receivers filter on this action string, so it must match their IntentFilter exactly.
            Intent registrationComplete = new Intent("token_send");
            registrationComplete.putExtra("success_dialog", false);
            registrationComplete.putExtra("progressNeed", false);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(registrationComplete);
        } catch (Exception e) {
            e.printStackTrace();
            sessionManager.setDeviceRegistered(false);
        }
    }
}
