/*
 * Checks the open-network discovery menu from end to end. Each test turns AWS uploads on and gives
 * the GPS provider a last known fix. It then opens InfoPanel with location allowed, taps the
 * discovery item and reads back what reached the "WNSW-Free-APs" table. The uploaded helper is
 * static so that OpenApStorageTest can read the same table. Setup must finish before the first
 * tap, because the tests expect the fix given here to come back as the uploaded coordinates.
 */
package com.ralvavo.wnswfree;

import static com.ralvavo.wnswfree.Device.ap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.GetItemRequest;
import com.ralvavo.wnswfree.activities.InfoPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {
    /**
     * BSSIDs of the open networks. A third, WPA2-secured BSSID appears inline in the first test
     * and is expected never to be uploaded.
     */
    private static final String CAFE = "00:00:00:00:d0:01";
    private static final String PARK = "00:00:00:00:d0:02";
    private final WNSW app = Device.app();
    private final ActivityController<InfoPanel> screen = Robolectric.buildActivity(InfoPanel.class);
    private final LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    @Before
    public void awsOnAndPlayServicesChecked() throws Exception {
        app.prefs.edit().putBoolean(app.getString(R.string.is_aws_enabled), true).apply();
        Device.await(() -> app.isGooglePlayAvailable());
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.85);
        here.setLongitude(2.35);
        // This fix of 48.85, 2.35 is what the first test expects back in the LAT and LONG number
        // attributes, as the strings "48.85" and "2.35".
        shadowOf(location).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        screen.setup();
        Device.allowLocation(screen.get());
    }

    @After
    public void close() {
        screen.pause().stop().destroy();
    }

    /**
     * Reads one item by its BSSID key. GetItemResult.getItem() is null when the table holds no
     * such key, which is how the tests assert that a network was not uploaded.
     */
    static Map<String, AttributeValue> uploaded(String bssid) {
        return new AmazonDynamoDBClient(null, null).getItem(new GetItemRequest("WNSW-Free-APs",
                Collections.singletonMap("BSSID", new AttributeValue().withS(bssid)))).getItem();
    }

    @Test
    public void discoveredOpenNetworksAreUploadedWithTheUsersLocation() throws Exception {
        Device.tap(screen.get(), R.id.menu_discover_open_aps);
        // Waits until discovery has stored a latitude in the preferences, so the scan below is
        // handled with a location already known.
        Device.await(() -> app.prefs.contains(app.getString(R.string.last_known_lat)));
        Device.connect(CAFE, -50);
        Device.scan(ap("Cafe", CAFE, "[ESS]", -50), ap("Office", "00:00:00:00:d0:03", "[WPA2-PSK-CCMP][ESS]", -60));

        Device.await(() -> uploaded(CAFE) != null);
        assertEquals("48.85", uploaded(CAFE).get("LAT").getN());
        assertEquals("2.35", uploaded(CAFE).get("LONG").getN());
        assertEquals("Cafe", uploaded(CAFE).get("SSID").getS());
        // The WPA2 network is absent from the table, so only the open network was uploaded.
        assertNull(uploaded("00:00:00:00:d0:03"));
    }

    @Test
    public void turningDiscoveryOffStopsLocationAndOnStartsUploadsAgain() throws Exception {
        Device.tap(screen.get(), R.id.menu_discover_open_aps);
        // Once discovery is on, a location listener is registered. The next tap turns it off, and
        // the list emptying shows that the updates were released.
        Device.await(() -> !shadowOf(location).getLocationUpdateListeners().isEmpty());
        Device.tap(screen.get(), R.id.menu_discover_open_aps);
        Device.idle();
        Device.await(() -> shadowOf(location).getLocationUpdateListeners().isEmpty());

        Device.connect(CAFE, -50);
        Device.scan(ap("Cafe", CAFE, "[ESS]", -50), ap("Park", PARK, "[ESS]", -70));
        // The third tap turns discovery on again after the scan has already happened. The PARK
        // upload therefore comes from discovery restarting, and the stored flag must read true
        // again.
        Device.tap(screen.get(), R.id.menu_discover_open_aps);
        Device.await(() -> uploaded(PARK) != null);
        assertTrue(app.prefs.getBoolean(app.getString(R.string.is_discovering_open_aps), false));
    }
}
