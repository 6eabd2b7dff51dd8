/*
 * Checks automatic switching to networks the user marked in the list. The chosen names are stored
 * in preferences as "Name;;" entries, and a switch shows up as a RequestConnectToAPEvent caught by
 * the Device recorder. Each test lowers the time a network must stay on top before switching to
 * one second. Helpers either wait for a request or wait well past that second and check that none
 * came. The cases cover not being on Wi-Fi, being on a weaker or stronger other network, being on
 * the chosen one, and Wi-Fi going off and on.
 */
package com.ralvavo.wnswfree;

import static com.ralvavo.wnswfree.Device.ap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralvavo.wnswfree.activities.InfoPanel;
import com.ralvavo.wnswfree.events.wifi.RequestConnectToAPEvent;
import com.ralvavo.wnswfree.model.AccessPoint;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AutoSwitchTest {
    private static final String HOME = "00:00:00:00:00:01";
    private static final String CAFE = "00:00:00:00:00:02";
    private final WNSW app = Device.app();
    /**
     * The recorder is registered when the test instance is created and must be unregistered in
     * stop, or it stays on the bus.
     */
    private final Device device = new Device().record();

    @Before
    public void waitOneSecond() {
        // With a one-second minimum, noSwitchAfterTheWait's 2500 ms sleep is more than twice the
        // wait a switch would need.
        app.prefs.edit().putInt(app.getString(R.string.user_prefs_autoSwitchMinSecondsOnTopBeforeSwitch), 1).apply();
    }

    @After
    public void stop() {
        device.stop();
    }

    /**
     * The button is held pressed during the click, as a finger would hold it, and released
     * afterwards.
     */
    private void press(ToggleButton toggle) {
        toggle.setPressed(true);
        toggle.performClick();
        toggle.setPressed(false);
    }

    /**
     * Returns the stored list of chosen names, or "" when nothing is stored.
     */
    private String chosen() {
        return app.prefs.getString(app.getString(R.string.user_prefs_asaps), "");
    }

    @Test
    public void toggledNetworkIsSwitchedToAfterTheWait() throws Exception {
        // Home is saved so the switch can enable it by its network id.
        final int home = Device.save("Home");
        org.robolectric.android.controller.ActivityController<InfoPanel> screen =
                Robolectric.buildActivity(InfoPanel.class).setup();
        Device.allowLocation(screen.get());
        Device.scan(ap("Home", HOME, "[WPA2-PSK-CCMP][ESS]", -70), ap("Cafe", CAFE, "[ESS]", -50));
        RecyclerView list = screen.get().findViewById(R.id.accessPointListRecyclerView);
        // Home is the first row because it is saved, even though Cafe is stronger.
        View homeRow = list.getChildAt(0);
        assertEquals("Home", ((TextView) homeRow.findViewById(R.id.rowSSID)).getText().toString());
        ToggleButton cafe = list.getChildAt(1).findViewById(R.id.rowASButton);

        // Entries are added in the order pressed: Cafe gives "Cafe;;", and Home then gives
        // "Cafe;;Home;;".
        press(cafe);
        press((ToggleButton) homeRow.findViewById(R.id.rowASButton));
        assertEquals("Cafe;;Home;;", chosen());
        // Pressing Cafe again removes only its entry and leaves "Home;;".
        press(cafe);
        assertEquals("Home;;", chosen());

        // Scanning again makes the app work out its top chosen network from the new results.
        Device.scan(ap("Home", HOME, "[WPA2-PSK-CCMP][ESS]", -70), ap("Cafe", CAFE, "[ESS]", -50));
        // Home is the top chosen network although Cafe is stronger, since Cafe is no longer
        // chosen.
        assertEquals("Home", app.getLastScanResults().getTopASAP().ssid);
        // The switch shows up as the radio's last enabled network becoming Home's id.
        Device.await(() -> shadowOf(Device.wifi()).getLastEnabledNetwork() != null
                && shadowOf(Device.wifi()).getLastEnabledNetwork().first == home);
        screen.pause().stop().destroy();
    }

    /** Home is the chosen network; the phone is wherever the case puts it; the wait passes. */
    private void homeIsChosenAndFound() {
        // The list is written straight to preferences, with no screen involved.
        app.prefs.edit().putString(app.getString(R.string.user_prefs_asaps), "Home;;").apply();
        Device.allowLocation();
        // The app is marked paused, as if no screen were in front.
        app.setPaused(true);
        // Cafe is stronger than Home, so any switch to Home comes from the choice and not from
        // signal strength.
        Device.scan(ap("Cafe", CAFE, "[ESS]", -50), ap("Home", HOME, "[ESS]", -60));
    }

    private RequestConnectToAPEvent request() {
        // Returns the first connect request recorded, or null when none has been posted.
        for (Object event : device.posted) {
            if (event instanceof RequestConnectToAPEvent) {
                return (RequestConnectToAPEvent) event;
            }
        }
        return null;
    }

    /**
     * The requested access point must be Home's BSSID.
     */
    private void switchIsRequested() throws Exception {
        homeIsChosenAndFound();
        Device.await(() -> request() != null);
        assertEquals(HOME, request().getAp().bssid);
    }

    private void noSwitchAfterTheWait() throws Exception {
        homeIsChosenAndFound();
        // Sleeping past the one-second wait and then idling runs whatever main-thread work the
        // wait would have triggered.
        Thread.sleep(2500);
        Device.idle();
        assertNull(request());
    }

    @Test
    public void switchesWhenNotOnWifi() throws Exception {
        switchIsRequested();
    }

    @Test
    public void switchesFromAWeakerOtherNetwork() throws Exception {
        // Being on Cafe at -85 is weak enough that the chosen network is requested.
        Device.connect(CAFE, -85);
        switchIsRequested();
    }

    @Test
    public void staysOnAStrongOtherNetworkAndOnTheChosenOne() throws Exception {
        // On Cafe at -50 nothing is requested; posted is not cleared, so the second assertNull
        // still covers both cases.
        Device.connect(CAFE, -50);
        noSwitchAfterTheWait();
        // On Home itself no switch is requested, even at -90.
        Device.connect(HOME, -90);
        noSwitchAfterTheWait();
    }

    @Test
    public void wifiComingBackOnStartsTheWaitAgain() throws Exception {
        homeIsChosenAndFound();
        // With Wi-Fi off, no request comes even after the wait has passed.
        Device.wifiTurns(false);
        Thread.sleep(2500);
        Device.idle();
        assertNull(request());
        // Turning Wi-Fi back on starts the wait again, and the request follows.
        Device.wifiTurns(true);
        Device.await(() -> request() != null);
    }

    @Test
    public void onlyListedNamesCountNotPartsOfThem() {
        // "Home" is the start of "Home2" but is not a listed name, so only whole entries count.
        app.prefs.edit().putString(app.getString(R.string.user_prefs_asaps), "Home2;;Cafe;;").apply();
        AccessPoint home = new AccessPoint();
        home.ssid = "Home";
        assertFalse(app.isAutoSwitchAccessPoint(home));
        home.ssid = "Home2";
        assertTrue(app.isAutoSwitchAccessPoint(home));
    }
}
