/*
 * Turns Wi‑Fi and connectivity system broadcasts into EventBus events, one event type per action,
 * for other code to handle. Its four fields are filled by the application component's inject call
 * at the top of onReceive. Every action is dropped while the application reports that auto
 * switching should stop, and scan results are filtered further before they are posted.
 */
package com.ralvavo.wnswfree.receivers;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.ralvavo.wnswfree.R;
import com.ralvavo.wnswfree.WNSW;
import com.ralvavo.wnswfree.events.wifi.ConnectivityEvent;
import com.ralvavo.wnswfree.events.wifi.NetworkStateChangedEvent;
import com.ralvavo.wnswfree.events.wifi.NewScanResultsEvent;
import com.ralvavo.wnswfree.events.wifi.SupplicantConnectionChangeEvent;
import com.ralvavo.wnswfree.events.wifi.SupplicantStateChangedEvent;
import com.ralvavo.wnswfree.events.wifi.WifiStateChangedEvent;

import org.greenrobot.eventbus.EventBus;

import javax.inject.Inject;

public class WifiEventReceiver extends BroadcastReceiver {
    @Inject
    WNSW app;
    @Inject
    SharedPreferences prefs;
    @Inject
    ConnectivityManager connectivityManager;
    @Inject
    WifiManager wifiManager;

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceive(final Context context, final Intent intent) {
        ((WNSW) context.getApplicationContext()).getAppComponent().inject(this);

        if (!app.shouldStopAutoSwitch()) {
            switch (intent.getAction()) {
                case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:
                    // Scan results are posted only with location permission and while the
                    // scrolling preference, which defaults to false, is unset.
                    // shouldStopAutoSwitch is checked again here even though the outer test
                    // already passed.
                    if (!app.shouldStopAutoSwitch() && app.hasLocationPermission() && !prefs.getBoolean(context.getString(R.string.user_prefs_isscrolling), false)) {
                        // On Marshmallow and later, a broadcast whose EXTRA_RESULTS_UPDATED is
                        // false brings no fresh results and is skipped; on older versions every
                        // scan broadcast is posted.
                        if (!WNSW.HAS_MARSHMALLOW || intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false)) {
                            EventBus.getDefault().post(new NewScanResultsEvent(context, app, wifiManager));
                        }
                    }
                    break;
                case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                    EventBus.getDefault().post(new NetworkStateChangedEvent(context, intent, app));
                    break;
                case WifiManager.SUPPLICANT_STATE_CHANGED_ACTION:
                    EventBus.getDefault().post(new SupplicantStateChangedEvent(context, intent));
                    break;
                case WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION:
                    EventBus.getDefault().post(new SupplicantConnectionChangeEvent());
                    break;
                case WifiManager.WIFI_STATE_CHANGED_ACTION:
                    EventBus.getDefault().post(new WifiStateChangedEvent(context, intent));
                    break;
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    // Uses the current active network instead of the broadcast's extras. It posts
                    // only when that network is Wi‑Fi, and posts nothing when there is no active
                    // network.
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

                    if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        EventBus.getDefault().post(new ConnectivityEvent(context, intent, networkInfo));
                    }
                    break;
                // Actions not listed above are ignored.
                default:
                    break;
            }
        }
    }
}
