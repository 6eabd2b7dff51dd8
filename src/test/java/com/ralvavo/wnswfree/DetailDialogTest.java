/*
 * Checks the detail dialog that opens when a row is tapped on the main screen. Each test opens
 * InfoPanel with location granted, scans one access point, and taps its row with real touch
 * events. It then reads the dialog's texts and icons or presses its right button. The outcome is
 * checked through the shadow Wi-Fi manager's configured networks, its last enabled network and its
 * connection, and once through the service the connect starts.
 */
package com.ralvavo.wnswfree;

import static com.ralvavo.wnswfree.Device.ap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvavo.wnswfree.activities.InfoPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DetailDialogTest {
    /**
     * Each test instance builds its own activity controller, so every test starts from a new
     * screen.
     */
    private final ActivityController<InfoPanel> screen = Robolectric.buildActivity(InfoPanel.class);
    private InfoPanel panel;

    @Before
    public void open() {
        // Each test starts with the screen set up and location already granted.
        panel = screen.setup().get();
        Device.allowLocation(panel);
    }

    @After
    public void close() {
        screen.pause().stop().destroy();
    }

    /** The user taps the row of this SSID; the dialog that opens. */
    private View tapRow(String ssid) {
        // Only rows currently laid out are searched; if no visible row has this SSID an
        // AssertionError is thrown.
        RecyclerView list = panel.findViewById(R.id.accessPointListRecyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (ssid.equals(((TextView) row.findViewById(R.id.rowSSID)).getText().toString())) {
                long now = SystemClock.uptimeMillis();
                // A down and an up event at the same time and point make a tap on the row.
                row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
                row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
                // Idling lets the click handler run and the dialog's fragment transaction complete
                // before the lookup.
                Device.idle();
                DialogFragment dialog = (DialogFragment) panel.getSupportFragmentManager()
                        .findFragmentByTag(panel.getString(R.string.fragmentNameDetail));
                return dialog.getView();
            }
        }
        throw new AssertionError("no row " + ssid);
    }

    private static int icon(View dialog, int id) {
        // Returns the resource id the image's drawable was created from, so icons can be compared
        // with R.drawable values.
        return shadowOf(((ImageView) dialog.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void connectWithPasswordAddsASecuredNetworkAndEnablesIt() {
        // Device.ap fixes the frequency at 2437 MHz, which is 2.4 GHz channel 6, hence "Channel
        // 6".
        Device.scan(ap("Office", "00:00:00:00:00:0a", "[WPA2-PSK-CCMP][ESS]", -60));
        View dialog = tapRow("Office");
        assertEquals("Office", text(dialog, R.id.detailSSID));
        assertEquals("00:00:00:00:00:0a", text(dialog, R.id.detailBSSID));
        assertEquals("[WPA2-PSK-CCMP][ESS]", text(dialog, R.id.detailSecurity));
        assertEquals("100%", text(dialog, R.id.detailStrength));
        assertEquals("Channel 6", text(dialog, R.id.detailChannel));
        // The lock icon is shown for a secured network and the grey checkmark for one that is not
        // saved.
        assertEquals(R.drawable.locksmall, icon(dialog, R.id.detailLock));
        assertEquals(R.drawable.checkmarksmallgrey, icon(dialog, R.id.detailCheckmark));
        EditText password = dialog.findViewById(R.id.password_EditText);
        assertEquals(View.VISIBLE, password.getVisibility());

        // "letmein1" is a text passphrase, so it is stored quoted.
        password.setText("letmein1");
        dialog.findViewById(R.id.detailRightButton).performClick();
        Device.idle();

        WifiConfiguration added = Device.wifi().getConfiguredNetworks().get(0);
        assertEquals("\"Office\"", added.SSID);
        assertEquals("\"letmein1\"", added.preSharedKey);
        assertTrue(added.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
        // The new network is the one enabled, and the true second value means the other networks
        // were disabled when it was enabled.
        assertEquals(added.networkId, (int) shadowOf(Device.wifi()).getLastEnabledNetwork().first);
        assertTrue(shadowOf(Device.wifi()).getLastEnabledNetwork().second);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void otherSavedNetworksComeBackOnlyOnceTheNewOneIsConnected() throws Exception {
        // Home is saved first so there is an existing network to watch being disabled and enabled
        // again.
        int home = Device.save("Home");
        Device.scan(ap("Office", "00:00:00:00:00:0a", "[WPA2-PSK-CCMP][ESS]", -60));
        View dialog = tapRow("Office");
        ((EditText) dialog.findViewById(R.id.password_EditText)).setText("letmein1");
        dialog.findViewById(R.id.detailRightButton).performClick();
        Device.idle();
        // The connect started a service, and it is created here from its own intent so it can
        // receive the state broadcasts below.
        Intent watcher = shadowOf(Device.app()).getNextStartedService();
        Robolectric.buildService((Class<Service>) Class.forName(watcher.getComponent().getClassName()), watcher).create();

        // While the new network is still connecting, Home stays disabled.
        Device.networkIs(NetworkInfo.DetailedState.CONNECTING, null, "Connecting…");
        assertFalse(shadowOf(Device.wifi()).isNetworkEnabled(home));
        // Once the new network is connected, Home is enabled again.
        Device.networkIs(NetworkInfo.DetailedState.CONNECTED, null, "Connected…");
        assertTrue(shadowOf(Device.wifi()).isNetworkEnabled(home));
    }

    @Test
    public void connectEnablesTheSavedNetworkWithoutAskingForItsPassword() {
        int saved = Device.save("Home");
        Device.scan(ap("Home", "00:00:00:00:00:0b", "[WPA2-PSK-CCMP][ESS]", -60));
        View dialog = tapRow("Home");
        // A saved network needs no password, so the field is hidden and the checkmark is the plain
        // one.
        assertEquals(View.GONE, dialog.findViewById(R.id.password_EditText).getVisibility());
        assertEquals(R.drawable.checkmarksmall, icon(dialog, R.id.detailCheckmark));

        dialog.findViewById(R.id.detailRightButton).performClick();
        Device.idle();

        // No second configuration is added, and the enabled network is the saved one's id.
        assertEquals(1, Device.wifi().getConfiguredNetworks().size());
        assertEquals(saved, (int) shadowOf(Device.wifi()).getLastEnabledNetwork().first);
    }

    @Test
    public void disconnectOnTheConnectedNetwork() {
        Device.scan(ap("Home", "00:00:00:00:00:0b", "[ESS]", -60));
        // The phone is connected to the very access point the row shows.
        Device.connect("00:00:00:00:00:0b", -60);
        View dialog = tapRow("Home");
        TextView button = dialog.findViewById(R.id.detailRightButton);
        assertEquals("Disconnect", button.getText().toString());

        button.performClick();
        Device.idle();

        // DeviceWifiManager's disconnect replaces the connection info with a blank one, whose
        // BSSID is null.
        assertEquals(null, Device.wifi().getConnectionInfo().getBSSID());
        // The dialog closes after disconnecting.
        assertEquals(null, panel.getSupportFragmentManager()
                .findFragmentByTag(panel.getString(R.string.fragmentNameDetail)));
    }
}
