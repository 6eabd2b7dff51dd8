/*
 * Checks that Wi-Fi, supplicant and connectivity broadcasts sent to the app turn into snackbar
 * messages on the open InfoPanel. A Device recorder started with each test collects posted
 * messages. Before each send, broadcast moves the earlier messages into seen, so every wait looks
 * only at text produced by that broadcast. The close method stops recording before destroying the
 * screen.
 */
package com.ralvavo.wnswfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.ralvavo.wnswfree.activities.InfoPanel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class StatusMessagesTest {
    private final ActivityController<InfoPanel> screen = Robolectric.buildActivity(InfoPanel.class);
    private final InfoPanel panel = screen.setup().get();
    private final WNSW app = Device.app();
    private final Device device = new Device().record();

    @After
    public void close() {
        device.stop();
        screen.pause().stop().destroy();
    }

    /**
     * Keeps every message posted during the test, since posted is cleared before each broadcast.
     */
    private final java.util.List<Object> seen = new java.util.ArrayList<>();

    private void broadcast(final Intent intent, final String snackbar) throws Exception {
        seen.addAll(device.posted);
        device.posted.clear();
        app.sendBroadcast(intent);
        // The wait matches the exact snackbar text, so different wording or punctuation does not
        // count.
        Device.await(() -> device.posted.contains(snackbar));
    }

    @Test
    public void wifiNetworkSupplicantAndConnectivityBroadcastsBecomeSnackbars() throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"Office\"");
        shadowOf(info).setBSSID("00:00:00:00:00:0c");
        // The SSID is given in quotes, as WifiInfo reports it, and the expected message shows it
        // without them: "Office: Connected".
        broadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
                .putExtra(WifiManager.EXTRA_WIFI_INFO, info), "Office: Connected");

        broadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NEW_STATE, (android.os.Parcelable) SupplicantState.COMPLETED),
                "Supplicant: Completed");
        // An intent carrying only EXTRA_SUPPLICANT_ERROR is expected to yield the error message
        // rather than a state message.
        broadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING),
                "Supplicant error: Authentication failed");

        Device.connect("00:00:00:00:00:0c", -60);
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_REASON, "apnFailed"), "Connection Failed: APN failed");

        broadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED), "Wi-Fi: Enabled");
        // The messages reach the screen.
        TextView shown = panel.findViewById(android.support.design.R.id.snackbar_text);
        seen.addAll(device.posted);
        assertTrue(shown.getText().toString(), seen.contains(shown.getText().toString()));
    }

    @Test
    public void failoverAndUnnamedNetworkMessages() throws Exception {
        Device.connect("00:00:00:00:00:0c", -60);
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_IS_FAILOVER, true), "Using failover network");
        // When EXTRA_NO_CONNECTIVITY accompanies failover, the lost-connection text is expected
        // instead of the failover one.
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_IS_FAILOVER, true)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true), "Lost data connection");
        // A disconnect without Wi-Fi details gives a message with no network name, ending in an
        // ellipsis.
        broadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED)), "Disconnected…");
    }
}
