/*
 * Checks the temporary store of open access points and its synchronisation with the remote table.
 * Tests seed the location preferences, push scans through FreeAPTempStorageDBHelper.updateAPs and
 * read the rows back keyed by BSSID. For the sync case they also place items in the remote table
 * and run AwsSyncTask once. Each helper obtains the database helper and closes it again, so no
 * connection stays open between steps.
 */
package com.ralvavo.wnswfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.PutItemRequest;
import com.j256.ormlite.dao.Dao;
import com.ralvavo.wnswfree.db.FreeAPTempStorageDBHelper;
import com.ralvavo.wnswfree.db.FreeAPTempStorageObject;
import com.ralvavo.wnswfree.model.AccessPoint;

import app.sync.AwsSyncTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OpenApStorageTest {
    private final WNSW app = Device.app();

    private void userIsAt(double lat, double lng) {
        // Coordinates are stored as the raw long bits of each double, so readers must convert them
        // with Double.longBitsToDouble. A value such as 10.5 then comes back exactly.
        app.prefs.edit().putLong(app.getString(R.string.last_known_lat), Double.doubleToLongBits(lat))
                .putLong(app.getString(R.string.last_known_long), Double.doubleToLongBits(lng)).apply();
    }

    private static AccessPoint seen(String bssid, String capabilities, int strength) {
        AccessPoint ap = new AccessPoint();
        // The SSID is derived from the BSSID, so every row is distinct.
        ap.ssid = "Net " + bssid;
        ap.bssid = bssid;
        ap.capabilities = capabilities;
        ap.setStrength(strength);
        return ap;
    }

    /** What the app does with each scan's open access points. */
    private void store(AccessPoint... aps) {
        FreeAPTempStorageDBHelper helper = FreeAPTempStorageDBHelper.getHelper(app);
        helper.updateAPs(app, Arrays.asList(aps));
        helper.close();
    }

    private Map<String, FreeAPTempStorageObject> rows() throws Exception {
        FreeAPTempStorageDBHelper helper = FreeAPTempStorageDBHelper.getHelper(app);
        Map<String, FreeAPTempStorageObject> rows = new HashMap<>();
        for (FreeAPTempStorageObject row : helper.getSimpleDataDao().queryForAll()) {
            rows.put(row.getBSSID(), row);
        }
        helper.close();
        return rows;
    }

    @Test
    public void openAccessPointsAreKeptWithTheLastLocationAndTheirStrongestSighting() throws Exception {
        store(seen("b1", "[ESS]", 50));
        // With no stored location, the scan is not stored at all.
        assertTrue("nothing is stored without a location", rows().isEmpty());

        userIsAt(10.5, 20.5);
        store(seen("b1", "[ESS]", 50), seen("b2", "[ESS]", 70), seen("b3", "[WPA2-PSK-CCMP][ESS]", 90));
        Map<String, FreeAPTempStorageObject> rows = rows();
        // b3 is WPA2-secured, so only b1 and b2 are kept.
        assertEquals(2, rows.size());
        assertEquals(10.5, rows.get("b1").getLAT(), 0);
        assertEquals(20.5, rows.get("b1").getLONG(), 0);

        userIsAt(11.5, 21.5);
        long before = rows.get("b2").getTIME();
        // The short sleep gives the next store a later timestamp, so the TIME comparison below
        // cannot tie.
        Thread.sleep(5);
        store(seen("b1", "[ESS]", 80), seen("b2", "[ESS]", 40));
        rows = rows();
        // b1's new reading of 80 beats its earlier 50, so both its strength and its location are
        // replaced by the new sighting at 11.5.
        assertEquals(80, rows.get("b1").getSTRENGTH());
        assertEquals(11.5, rows.get("b1").getLAT(), 0);
        // b2's new reading of 40 is weaker than the stored 70, so its strength and location stay.
        // Its TIME is refreshed all the same.
        assertEquals(70, rows.get("b2").getSTRENGTH());
        assertEquals(10.5, rows.get("b2").getLAT(), 0);
        assertTrue(rows.get("b2").getTIME() > before);
    }

    /**
     * Writes a remote item whose CAPABILITIES differ from every local value, so a test can tell
     * whether a row was taken from the remote side.
     */
    private static Map<String, AttributeValue> remote(String bssid, int strength, double lat) {
        Map<String, AttributeValue> item = new HashMap<>();
        item.put("BSSID", new AttributeValue().withS(bssid));
        item.put("STRENGTH", new AttributeValue().withN("" + strength));
        item.put("LAT", new AttributeValue().withN("" + lat));
        item.put("LONG", new AttributeValue().withN("1.0"));
        item.put("CAPABILITIES", new AttributeValue().withS("[ESS][remote]"));
        PutItemRequest put = new PutItemRequest();
        put.setTableName("WNSW-Free-APs");
        put.setItem(item);
        new AmazonDynamoDBClient(null, null).putItem(put);
        return item;
    }

    @Test
    public void syncUploadsTakesOverStrongerRemoteRowsAndDropsStaleOnes() throws Exception {
        userIsAt(5.5, 6.5);
        store(seen("s1", "[ESS]", 60), seen("s2", "[ESS]", 60), seen("s3", "[ESS]", 60),
                seen("s4", "[ESS]", 60), seen("s5", "[ESS]", 60));
        // s2 is stronger remotely (90 against 60), and s3 is weaker (30 against 60).
        remote("s2", 90, 7.5);
        remote("s3", 30, 8.5);
        FreeAPTempStorageDBHelper helper = FreeAPTempStorageDBHelper.getHelper(app);
        Dao<FreeAPTempStorageObject, Integer> dao = helper.getSimpleDataDao();
        for (FreeAPTempStorageObject row : dao.queryForAll()) {
            if ("s4".equals(row.getBSSID())) {
                // 5 × 24 × 3600 × 1000 ms puts s4's last sighting five days back.
                row.setTIME(System.currentTimeMillis() - 5L * 24 * 3600 * 1000);
                dao.update(row);
            } else if ("s5".equals(row.getBSSID())) {
                // s5 gets a latitude of 0, and the sync below removes it as well as the
                // five-day-old s4.
                row.setLAT(0);
                dao.update(row);
            }
        }
        helper.close();
        app.prefs.edit().putBoolean(app.getString(R.string.is_aws_enabled), true).apply();
        // s1 is added to the app's current list and connected, and the sync is expected to upload
        // it with the stored latitude 5.5.
        app.getAccessPoints().add(seen("s1", "[ESS]", 60));
        Device.connect("s1", -50);

        // Calling run() directly executes the sync on the test thread before the assertions.
        new AwsSyncTask(app).run();

        assertEquals("5.5", DiscoveryTest.uploaded("s1").get("LAT").getN());
        Map<String, FreeAPTempStorageObject> rows = rows();
        // s2 takes the remote strength, latitude and capabilities and is marked as synced.
        assertEquals(90, rows.get("s2").getSTRENGTH());
        assertEquals(7.5, rows.get("s2").getLAT(), 0);
        assertEquals("[ESS][remote]", rows.get("s2").getCAPABILITIES());
        assertTrue(rows.get("s2").getIS_SYNCED_WITH_AWS());
        // For s3, the local strength of 60 is written to the remote table, while the local row
        // stays unsynced.
        assertEquals("60", DiscoveryTest.uploaded("s3").get("STRENGTH").getN());
        assertFalse(rows.get("s3").getIS_SYNCED_WITH_AWS());
        // Both s4 and s5 are deleted locally, and the five-day-old s4 never reaches the remote
        // table.
        assertNull(rows.get("s4"));
        assertNull(rows.get("s5"));
        assertNull(DiscoveryTest.uploaded("s4"));
    }
}
