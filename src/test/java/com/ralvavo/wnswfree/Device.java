/*
 * Lets tests act as the phone and the user around the app. Static helpers set the shadow Wi-Fi
 * manager's scan results, saved networks and connection, send the broadcasts the system would
 * send, and deliver permission answers and menu taps. idle runs the main looper's queued work, and
 * await repeats that until a condition holds or ten seconds pass. An instance is a recorder:
 * record registers it on the default EventBus, its subscribers collect snackbar texts and connect
 * requests, and stop must unregister it.
 */
package com.ralvavo.wnswfree;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.view.MenuItem;

import com.ralvavo.wnswfree.activities.InfoPanel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device as a user's phone would present it to the app: access points in range, saved
 * networks, the connection, broadcasts; and a recorder of what the app puts on its bus.
 */
public class Device {
    /**
     * Subscribers without a thread mode run on the thread that posts, which may not be the test
     * thread, so both lists use copy-on-write to be read while others write.
     */
    public final List<Object> posted = new CopyOnWriteArrayList<>();
    /**
     * Filled only when the main looper runs the main-thread subscriber, which is how networkIs
     * knows a snackbar has actually been shown.
     */
    private final List<String> shown = new CopyOnWriteArrayList<>();

    static WNSW app() {
        return (WNSW) RuntimeEnvironment.getApplication();
    }

    static WifiManager wifi() {
        return (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Every access point is put at 2437 MHz (channel 6), and the RSSI given becomes the scan
     * level.
     */
    static ScanResult ap(String ssid, String bssid, String capabilities, int rssi) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.capabilities = capabilities;
        result.level = rssi;
        result.frequency = 2437;
        return result;
    }

    /** The radio finds these access points and the system announces fresh results. */
    static void scan(ScanResult... results) {
        // The results are copied into a new ArrayList so the shadow holds a list of its own.
        shadowOf(wifi()).setScanResults(new ArrayList<>(Arrays.asList(results)));
        // The extra marks the results as freshly updated, as a finished scan would.
        app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
                .putExtra(WifiManager.EXTRA_RESULTS_UPDATED, true));
        // Idling runs the app's receivers for the broadcast before the call returns.
        idle();
    }

    /** A network the user saved earlier. */
    static int save(String ssid) {
        // The SSID is stored in double quotes, the form WifiConfiguration uses, and every saved
        // network gets the same PSK passphrase.
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = '"' + ssid + '"';
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        config.preSharedKey = "\"secret123\"";
        // Returns the network id the shadow assigns, which tests compare with the last enabled
        // network.
        return wifi().addNetwork(config);
    }

    /** The phone is connected to this access point over Wi-Fi. */
    static void connect(String bssid, int rssi) {
        // Sets the connection the app reads when it asks, with Wi-Fi as the active connected
        // network; no broadcast is sent.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setRssi(rssi);
        shadowOf(wifi()).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The user allows location when the main screen asks. */
    static void allowLocation(InfoPanel panel) {
        // The grant is recorded first, and then the result is handed straight to the screen's
        // callback as if the user had answered the request.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        panel.onRequestPermissionsResult(1, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED});
    }

    /** The answer a user gave to the location-permission request, as the app keeps it. */
    static void allowLocation() {
        // Stores the answer under the app's location_permission key, for cases that have no screen
        // to ask.
        app().prefs.edit().putInt(app().getString(R.string.location_permission), 0).apply();
    }

    /** The user opens the main screen's menu and taps an item. */
    static MenuItem tap(InfoPanel panel, int id) {
        // The menu is created and prepared before selecting, so the item reflects the screen's
        // current state.
        MenuBuilder menu = new MenuBuilder(panel);
        panel.onCreateOptionsMenu(menu);
        panel.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(id);
        panel.onOptionsItemSelected(item);
        idle();
        return item;
    }

    /**
     * The device announces the Wi-Fi network's state; returns once the main thread has shown its
     * snackbar, so that nothing the app hands to the main thread is left over when a test ends.
     */
    static void networkIs(NetworkInfo.DetailedState state, String bssid, String snackbar) throws Exception {
        // A recorder of its own is registered just for this call and removed before returning.
        final Device device = new Device().record();
        // Only the detailed state is meaningful; the coarse state is UNKNOWN, and the BSSID may be
        // null.
        app().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_BSSID, bssid)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(state,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.UNKNOWN)));
        await(() -> device.shown.contains(snackbar));
        device.stop();
    }

    /** The user turns Wi-Fi off or on; the device announces it. */
    static void wifiTurns(boolean on) {
        // The shadow's Wi-Fi state is changed before the broadcast, so receivers that check it see
        // the new value.
        wifi().setWifiEnabled(on);
        app().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE,
                on ? WifiManager.WIFI_STATE_ENABLED : WifiManager.WIFI_STATE_DISABLED));
        idle();
    }

    static void idle() {
        // Runs all tasks currently due on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the app's background handlers have made the condition true. */
    static void await(Callable<Boolean> condition) throws Exception {
        // Idling before each check runs main-thread work, the 20 ms sleeps give background threads
        // time, and the assertion fails once ten seconds have passed.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * Returns this so a recorder can be made and registered in one expression.
     */
    Device record() {
        EventBus.getDefault().register(this);
        return this;
    }

    void stop() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the posting thread and records every snackbar text as soon as it is posted.
     */
    @Subscribe
    public void on(com.ralvavo.wnswfree.events.SnackbarEvent event) {
        posted.add(event.getText());
    }

    /**
     * ThreadMode.MAIN queues delivery to the main looper when the post comes from another thread,
     * so this runs only when the looper is idled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shown(com.ralvavo.wnswfree.events.SnackbarEvent event) {
        shown.add(event.getText());
    }

    /**
     * Keeps the whole request so tests can read the access point it asks for.
     */
    @Subscribe
    public void on(com.ralvavo.wnswfree.events.wifi.RequestConnectToAPEvent event) {
        posted.add(event);
    }
}
