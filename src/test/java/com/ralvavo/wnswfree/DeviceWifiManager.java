/*
 * Robolectric Wi-Fi shadow that adds a graded signal level, a disconnect that clears the
 * connection, and a hotspot flag that tests can set.
 */
package com.ralvavo.wnswfree;

import android.net.wifi.WifiManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * Robolectric's Wi-Fi radio with the device answers its own shadow lacks: the signal level of an
 * RSSI (the shadow gives every RSSI the same level), the hotspot state and a disconnect.
 */
@Implements(WifiManager.class)
public class DeviceWifiManager extends ShadowWifiManager {
    /**
     * One static flag is shared by every instance and by all tests; volatile makes a write visible
     * to any thread that reads it.
     */
    static volatile boolean hotspot;

    /**
     * For example, RSSI -70 with 5 levels gives (30 × 4) / 45 = 2 after integer division; -55 and
     * above give 4, and -100 and below give 0.
     */
    @Implementation
    protected static int calculateSignalLevel(int rssi, int numLevels) {
        // The platform's linear scale between -100 dBm and -55 dBm.
        if (rssi <= -100) {
            return 0;
        }
        return rssi >= -55 ? numLevels - 1 : (rssi + 100) * (numLevels - 1) / 45;
    }

    /**
     * A new, blank WifiInfo has no BSSID, so after a disconnect getConnectionInfo().getBSSID() is
     * null.
     */
    @Implementation
    protected boolean disconnect() {
        setConnectionInfo(ShadowWifiInfo.newInstance());
        return true;
    }

    @Implementation
    protected boolean isWifiApEnabled() {
        return hotspot;
    }
}
