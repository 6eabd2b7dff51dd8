/*
 * Checks how the main screen's access point list reacts to scans by driving InfoPanel through
 * Device. Each test builds the screen with setup, grants location, sends one or more scans, and
 * then compares the rendered RecyclerView rows, each read as "SSID BSSID strength". The cases are
 * ordering, de-duplication, row updates across scans, colouring a row on connect, the empty-list
 * state and the permission request. JUnit makes a new instance per test, so every test gets a
 * fresh activity controller, and close ends its lifecycle.
 */
package com.ralvavo.wnswfree;

import static com.ralvavo.wnswfree.Device.ap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvavo.wnswfree.activities.InfoPanel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccessPointListTest {
    private final ActivityController<InfoPanel> screen = Robolectric.buildActivity(InfoPanel.class);

    @After
    public void close() {
        // Running the screen through pause, stop and destroy after each test closes its lifecycle
        // before the next test builds a new one.
        screen.pause().stop().destroy();
    }

    /**
     * Only children the RecyclerView has laid out are read, so rows scrolled off screen are
     * missing from the result.
     */
    static List<String> rows(InfoPanel panel) {
        RecyclerView list = panel.findViewById(R.id.accessPointListRecyclerView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.rowSSID)).getText() + " "
                    + ((TextView) row.findViewById(R.id.rowBSSID)).getText() + " "
                    + ((TextView) row.findViewById(R.id.rowSignalStrength)).getText());
        }
        return rows;
    }

    @Test
    public void scanListsConfiguredFirstThenStrongestOneRowPerSsid() {
        InfoPanel panel = screen.setup().get();
        // Setup alone makes the screen ask for fine location; this is checked before the grant is
        // given.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(panel).getLastRequestedPermission().requestedPermissions[0]);
        Device.allowLocation(panel);
        // Saving Home makes it a configured network, which is what puts it ahead of stronger open
        // ones.
        Device.save("Home");

        Device.scan(ap("Cafe", "00:00:00:00:00:01", "[ESS]", -50),
                ap("Home", "00:00:00:00:00:02", "[WPA2-PSK-CCMP][ESS]", -80),
                ap("Cafe", "00:00:00:00:00:03", "[ESS]", -90),
                ap("Library", "00:00:00:00:00:04", "[ESS]", -70));

        // Home comes first although it is the weakest, because it is saved. Cafe appears once,
        // keeping its -50 access point and dropping the -90 one, and it comes before Library
        // because it is stronger.
        assertEquals(Arrays.asList("Home 00:00:00:00:00:02 44%", "Cafe 00:00:00:00:00:01 100%",
                "Library 00:00:00:00:00:04 67%"), rows(panel));
    }

    @Test
    public void laterScansRemoveMoveAndInsertRows() {
        InfoPanel panel = screen.setup().get();
        Device.allowLocation(panel);
        Device.scan(ap("A", "00:00:00:00:00:0a", "[ESS]", -50), ap("B", "00:00:00:00:00:0b", "[ESS]", -60),
                ap("C", "00:00:00:00:00:0c", "[ESS]", -70));

        // In the second scan B is gone, C rises from last to first, D is new and A falls to last,
        // so the one list has to remove, move and insert rows.
        Device.scan(ap("C", "00:00:00:00:00:0c", "[ESS]", -50), ap("D", "00:00:00:00:00:0d", "[ESS]", -58),
                ap("A", "00:00:00:00:00:0a", "[ESS]", -70));

        assertEquals(Arrays.asList("C 00:00:00:00:00:0c 100%", "D 00:00:00:00:00:0d 92%",
                "A 00:00:00:00:00:0a 67%"), rows(panel));
        // The app's own list of access points follows the same order as the rows shown.
        assertEquals("C", Device.app().getAccessPoints().get(0).ssid);
    }

    @Test
    public void aBssidUnderTwoNamesStillLetsLaterRowsIn() {
        InfoPanel panel = screen.setup().get();
        Device.allowLocation(panel);
        // Guest and Staff share BSSID 00:00:00:00:00:0a, and Cafe comes after them in the scan.
        Device.scan(ap("Guest", "00:00:00:00:00:0a", "[ESS]", -50), ap("Staff", "00:00:00:00:00:0a", "[ESS]", -60),
                ap("Cafe", "00:00:00:00:00:0b", "[ESS]", -70));

        // Only the first name seen for that BSSID gets a row, and the shared BSSID does not block
        // Cafe's later row.
        assertEquals(Arrays.asList("Guest 00:00:00:00:00:0a 100%", "Cafe 00:00:00:00:00:0b 67%"), rows(panel));
    }

    @Test
    public void connectingColoursItsRowInAScrolledList() throws Exception {
        InfoPanel panel = screen.setup().get();
        Device.allowLocation(panel);
        // Thirty access points make the list longer than the screen, so some rows are not laid out
        // until the list scrolls.
        ScanResult[] aps = new ScanResult[30];
        for (int i = 0; i < aps.length; i++) {
            // The last byte runs "00" to "29" and the RSSI from -50 to -79, so the rows stay in
            // index order.
            aps[i] = ap("Net" + i, String.format("00:00:00:00:00:%02d", i), "[ESS]", -50 - i);
        }
        Device.scan(aps);
        RecyclerView list = panel.findViewById(R.id.accessPointListRecyclerView);
        list.scrollToPosition(20);
        // Idling lets the scroll's layout pass run; after it, child 2 is a row past the top of the
        // list, not data position 2.
        Device.idle();
        // The SSID view is taken before the broadcast, so the colour read afterwards belongs to
        // that same row.
        TextView ssid = list.getChildAt(2).findViewById(R.id.rowSSID);
        // The connected BSSID is whatever row 2 shows, and networkIs returns only after the
        // "Connected…" snackbar has been shown.
        Device.networkIs(NetworkInfo.DetailedState.CONNECTED,
                ((TextView) list.getChildAt(2).findViewById(R.id.rowBSSID)).getText().toString(), "Connected…");
        assertEquals(ContextCompat.getColor(panel, R.color.green), ssid.getCurrentTextColor());
    }

    @Test
    public void emptyScanShowsTheMessageAndTheButtonRescans() {
        InfoPanel panel = screen.setup().get();
        Device.allowLocation(panel);
        Device.scan();
        // After an empty scan the no-access-points message is visible and the main layout is
        // hidden.
        assertEquals(View.VISIBLE, panel.findViewById(R.id.infoPanelNoAccessPointsMessageLL).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.infoPanelMainLayout).getVisibility());

        // The recorder is registered only around the button press, so it sees just the snackbar
        // that press causes.
        Device device = new Device().record();
        shadowOf(Device.wifi()).setScanResults(Arrays.asList(ap("A", "00:00:00:00:00:0a", "[ESS]", -50)));
        // Clearing the broadcast history makes get(0) below the first broadcast sent after the
        // click.
        shadowOf(Device.app()).clearBroadcastIntents();
        panel.findViewById(R.id.fab).performClick();
        Device.idle();
        device.stop();
        // Exactly one snackbar, "Refreshing…", is posted, and the rescan is shown by the
        // scan-results broadcast that follows.
        assertEquals(Arrays.asList((Object) "Refreshing…"), device.posted);
        assertEquals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION,
                shadowOf(Device.app()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void emptyListWithoutLocationPermissionAsksForIt() throws Exception {
        final InfoPanel panel = screen.setup().get();
        // The request made during setup is kept so that a new request can be told apart from it by
        // reference.
        final Object asked = shadowOf(panel).getLastRequestedPermission();
        Device.tap(panel, R.id.menu_notification_toggle);
        // Without location granted, toggling the notification must lead to a new permission
        // request within await's ten seconds.
        Device.await(() -> shadowOf(panel).getLastRequestedPermission() != asked);
    }
}
