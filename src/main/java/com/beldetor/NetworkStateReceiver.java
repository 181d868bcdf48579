package com.beldetor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.norvalia.BasePage;

/**
 * Tells the user when the connection drops while the hub is in use. Declared disabled in the
 * manifest: HomePage enables it, logout and the crash handler disable it again.
 */
public class NetworkStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!BasePage.isNetworkConnected(context)) {
            Toast.makeText(context, context.getString(R.string.checkinternet), Toast.LENGTH_LONG).show();
        }
    }
}
