/*
 * Checks the text and state fields that the Wi-Fi event classes derive from broadcast intents,
 * with no screen involved. Each helper builds the intent a broadcast would carry and passes it to
 * the event's constructor together with the application. NetworkInfo objects come from
 * ShadowNetworkInfo with type TYPE_WIFI and a coarse state of UNKNOWN, so only the detailed state
 * drives what the events report.
 */
package com.ralvavo.wnswfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;

import com.ralvavo.wnswfree.events.wifi.ConnectivityEvent;
import com.ralvavo.wnswfree.events.wifi.NetworkStateChangedEvent;
import com.ralvavo.wnswfree.events.wifi.SupplicantStateChangedEvent;
import com.ralvavo.wnswfree.events.wifi.WifiStateChangedEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class EventTextTest {
    private final WNSW app = Device.app();

    /**
     * A Wi-Fi NetworkInfo in the given detailed state, with subtype 0, marked available, and
     * coarse state UNKNOWN.
     */
    private static NetworkInfo wifiIn(DetailedState state) {
        return ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.UNKNOWN);
    }

    private NetworkStateChangedEvent network(DetailedState state) {
        Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // A null state leaves EXTRA_NETWORK_INFO out entirely, which is the case the first
        // assertions cover.
        if (state != null) {
            intent.putExtra(WifiManager.EXTRA_NETWORK_INFO, wifiIn(state));
        }
        return new NetworkStateChangedEvent(app, intent, app);
    }

    @Test
    public void networkStates() {
        NetworkStateChangedEvent none = network(null);
        // With no network info the event has neither a state nor state text, and its SSID falls
        // back to an empty string rather than null.
        assertNull(none.getDetailedState());
        assertNull(none.getDetailedStateText());
        assertEquals("", none.getSSID());

        assertEquals("Obtaining IP address", network(DetailedState.OBTAINING_IPADDR).getDetailedStateText());
        // A disconnected event carries an empty BSSID, unlike the placeholder a connected one
        // keeps.
        assertEquals("", network(DetailedState.DISCONNECTED).getBSSID());
        // Connected without the access point's details keeps a placeholder BSSID and no name.
        NetworkStateChangedEvent connected = network(DetailedState.CONNECTED);
        assertEquals("Connected", connected.getDetailedStateText());
        assertEquals("0:0:0:0:0", connected.getBSSID());
        assertEquals("", connected.getSSID());
    }

    private SupplicantStateChangedEvent supplicant(SupplicantState state, int error) {
        // The cast selects the Parcelable overload of putExtra, so the supplicant state is stored
        // as a Parcelable extra.
        return new SupplicantStateChangedEvent(app, new Intent()
                .putExtra(WifiManager.EXTRA_NEW_STATE, (android.os.Parcelable) state)
                .putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, error));
    }

    @Test
    public void supplicantStatesAndErrors() {
        // An error value of -1 yields an empty errortext, so no error message accompanies the
        // state.
        SupplicantStateChangedEvent handshake = supplicant(SupplicantState.FOUR_WAY_HANDSHAKE, -1);
        assertEquals("Four-way handshake", handshake.text);
        // The handshake is an intermediate step, so isFinal is false. INTERFACE_DISABLED below is
        // final.
        assertFalse(handshake.isFinal());
        assertEquals("", handshake.errortext);

        SupplicantStateChangedEvent disabled = supplicant(SupplicantState.INTERFACE_DISABLED, -1);
        assertEquals("Interface disabled", disabled.text);
        assertTrue(disabled.isFinal());
        assertEquals("Authenticating", supplicant(SupplicantState.AUTHENTICATING, -1).text);

        // The error code is given as an offset from ERROR_AUTHENTICATING, and errortext is filled
        // even though the state itself is SCANNING.
        assertEquals("WPS overlap detected",
                supplicant(SupplicantState.SCANNING, WifiManager.ERROR_AUTHENTICATING + 2).errortext);
    }

    @Test
    public void wifiStatesAndWhichAreFinal() {
        String[] texts = {"Disabling", "Disabled", "Enabling", "Enabled", "Unknown"};
        // The loop indexes texts by the state value itself. This works because the WifiManager
        // constants run from 0 for DISABLING to 4 for UNKNOWN. Only DISABLED and ENABLED count as
        // final.
        for (int state = WifiManager.WIFI_STATE_DISABLING; state <= WifiManager.WIFI_STATE_UNKNOWN; state++) {
            WifiStateChangedEvent event = new WifiStateChangedEvent(app, new Intent()
                    .putExtra(WifiManager.EXTRA_WIFI_STATE, state));
            assertEquals(texts[state], event.getStateText());
            assertEquals(state == WifiManager.WIFI_STATE_DISABLED || state == WifiManager.WIFI_STATE_ENABLED, event.isFinal());
        }
    }

    @Test
    public void connectivityStatesAndReasons() {
        ConnectivityEvent lost = new ConnectivityEvent(app, new Intent()
                .putExtra(ConnectivityManager.EXTRA_REASON, "lostDataConnection"), wifiIn(DetailedState.DISCONNECTED));
        assertEquals("Disconnected", lost.getStateText());
        // A known reason key is turned into a sentence. No EXTRA_IS_FAILOVER extra is given, so
        // failover reads false.
        assertEquals("Lost data connection", lost.getReasonText());
        assertFalse(lost.getFailover());

        ConnectivityEvent other = new ConnectivityEvent(app, new Intent()
                .putExtra(ConnectivityManager.EXTRA_REASON, "roaming"), wifiIn(DetailedState.CONNECTED));
        // Only some detailed states get state text: CONNECTED yields an empty string here, where
        // DISCONNECTED yields "Disconnected". The unrecognised reason "roaming" is passed through
        // unchanged.
        assertEquals("", other.getStateText());
        assertEquals("roaming", other.getReasonText());
    }
}
