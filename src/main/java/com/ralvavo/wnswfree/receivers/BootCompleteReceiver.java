/*
 * After the device finishes booting, requests a Wi‑Fi scan and then refreshes the widgets and the
 * notification through the application object. Every other action is ignored.
 */
package com.ralvavo.wnswfree.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.ralvavo.wnswfree.WNSW;

import javax.inject.Inject;

public class BootCompleteReceiver extends BroadcastReceiver {

    @Inject
    WNSW app;
    @Inject
    WifiManager wifiManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        ((WNSW) context.getApplicationContext()).getAppComponent().inject(this);

        switch (intent.getAction()) {
            case Intent.ACTION_BOOT_COMPLETED:
                // This only requests the scan; its results arrive later as a separate broadcast,
                // while the widget and notification refresh run at once.
                wifiManager.startScan();
                app.sendWidgetUpdateBroadcast();
                app.updateNotification();
                break;

            default:
                break;
        }
    }
}
