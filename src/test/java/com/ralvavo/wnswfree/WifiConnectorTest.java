/*
 * Robolectric tests of WifiConnector.connect against the shadow WifiManager. The connect() helper
 * calls it with a fixed BSSID and 10, requires it to return true, then looks up the configuration
 * it enabled last and checks its quoted SSID. One test checks the key settings for each kind of
 * security; the other checks which saved networks remain after a new secured one is added.
 */
package com.ralvavo.wnswfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.zennora.connection.helper.WifiConnector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiConnectorTest {
    private final WifiManager wifi = Device.wifi();

    private WifiConfiguration connect(String ssid, String capabilities, String password) {
        assertTrue(WifiConnector.connect(Device.app(), wifi, ssid, "00:00:00:00:00:01", capabilities, password, 10));
        // The configuration is found through the id of the network that connect() enabled last.
        WifiConfiguration stored = shadowOf(wifi).getWifiConfiguration(shadowOf(wifi).getLastEnabledNetwork().first);
        // Stored SSIDs are wrapped in double quotes.
        assertEquals('"' + ssid + '"', stored.SSID);
        return stored;
    }

    @Test
    public void eachSecurityGetsItsOwnSettings() {
        WifiConfiguration open = connect("Open", "[ESS]", "");
        // An open network uses key management NONE and gets neither a WEP key nor a pre-shared
        // key.
        assertTrue(open.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        assertNull(open.wepKeys[0]);
        assertNull(open.preSharedKey);

        WifiConfiguration wep = connect("Wep", "[WEP][ESS]", "abcde");
        assertTrue(wep.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        // A five-character WEP key is stored in quotes.
        assertEquals("\"abcde\"", wep.wepKeys[0]);

        // Ten hex digits are stored unquoted, as a raw hex key.
        assertEquals("0123456789", connect("WepHex", "[WEP][ESS]", "0123456789").wepKeys[0]);

        WifiConfiguration psk = connect("Psk", "[WPA2-PSK-CCMP][ESS]", "secret99");
        assertTrue(psk.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
        // The WPA pre-shared key is stored in quotes.
        assertEquals("\"secret99\"", psk.preSharedKey);
    }

    @Test
    public void aNewSecuredNetworkKeepsAtMostNineOthers() {
        // Robolectric numbers a new network by the count of stored ones, so the networks to be
        // removed are added last, to free the number the new one gets.
        for (int i = 11; i >= 0; i--) {
            WifiConfiguration config = new WifiConfiguration();
            config.SSID = "\"Saved" + i + "\"";
            // The priority equals the number, so Saved0 ranks lowest.
            config.priority = i;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            config.preSharedKey = "\"secret99\"";
            wifi.addNetwork(config);
        }
        // The open network is saved too and must survive the pruning.
        WifiConfiguration open = new WifiConfiguration();
        open.SSID = "\"OpenSaved\"";
        open.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        wifi.addNetwork(open);

        connect("New", "[WPA2-PSK-CCMP][ESS]", "secret99");

        List<String> ssids = new ArrayList<>();
        for (WifiConfiguration config : wifi.getConfiguredNetworks()) {
            ssids.add(config.SSID);
        }
        // 13 saved networks plus New make 14; 11 remain, so three go. These are Saved0 to Saved2,
        // the lowest priorities, leaving nine secured networks besides New, plus OpenSaved.
        assertEquals(11, ssids.size());
        assertTrue(ssids.contains("\"OpenSaved\""));
        for (int i = 0; i < 3; i++) {
            assertFalse(ssids.contains("\"Saved" + i + "\""));
        }
        assertTrue(ssids.contains("\"Saved3\""));
    }
}
