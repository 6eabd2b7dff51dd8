/*
 * Checks how AccessPoint is built from scan results and how it passes through a Parcel, plus the
 * string-list and cell-index helpers of WnswComponentBuilder. The from helper is how the tests
 * build scanned points: it takes a fake scan result, sets its frequency and runs
 * updateFromScanResult.
 */
package com.ralvavo.wnswfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.wifi.ScanResult;
import android.os.Parcel;

import com.ralvavo.wnswfree.model.AccessPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {
    private static AccessPoint from(String ssid, String capabilities, int frequency) {
        ScanResult result = Device.ap(ssid, "00:00:00:00:00:01", capabilities, -60);
        result.frequency = frequency;
        AccessPoint ap = new AccessPoint();
        ap.updateFromScanResult(result);
        return ap;
    }

    @Test
    public void parcelCarriesEveryFieldIncludingConfigured() {
        AccessPoint ap = from("\"Home\"", "[WPA2-PSK-CCMP][ESS]", 2484);
        ap.setStrength(77);
        ap.setConfigured(true);
        ap.latitude = 1.25;
        ap.longitude = 2.5;
        Parcel parcel = Parcel.obtain();
        ap.writeToParcel(parcel, 0);
        // Rewinding to position 0 is required before reading. Otherwise createFromParcel would
        // start after the data just written.
        parcel.setDataPosition(0);

        AccessPoint back = AccessPoint.CREATOR.createFromParcel(parcel);
        // Comparing toString output covers the scanned fields at once, and configured is checked
        // separately.
        assertEquals(ap.toString(), back.toString());
        assertTrue(back.isConfigured());
        parcel.recycle();
    }

    @Test
    public void channelAndSecurityComeFromTheScan() {
        AccessPoint six = from("Cafe", "[ESS]", 2437);
        // A frequency of 2437 MHz gives channel 6, since (2437 − 2407) / 5 = 6. The 5 GHz
        // frequency 5180 yields −1.
        assertEquals(6, six.channel);
        assertEquals("Cafe", six.ssid);
        assertFalse(six.isSecure());
        assertEquals(-1, from("Fast", "[WEP]", 5180).channel);
        // WEP and WPA-EAP both count as secure, while a bare [ESS] does not. An empty SSID is
        // stored as "[hidden]".
        assertTrue(from("Old", "[WEP]", 2412).isSecure());
        assertTrue(from("Corp", "[WPA-EAP-TKIP]", 2412).isSecure());
        assertEquals("[hidden]", from("", "[ESS]", 2412).ssid);
    }

    @Test
    public void listsOfNamesAndWidgetCells() {
        // join skips empty entries and writes the separator after each kept one. split drops the
        // trailing empty piece, but an empty input still gives one empty string.
        assertEquals("a;;b;;", WnswComponentBuilder.join(Arrays.asList("a", "", "b"), ";;"));
        assertEquals(Arrays.asList("a", "b"), WnswComponentBuilder.split("a;;b;;", ";;"));
        assertEquals(Arrays.asList(""), WnswComponentBuilder.split("", ";;"));
        // The index changes from 1 to 2 between 110 and 111, and is 3 at 250.
        assertEquals(1, WnswComponentBuilder.indexFor(110));
        assertEquals(2, WnswComponentBuilder.indexFor(111));
        assertEquals(3, WnswComponentBuilder.indexFor(250));
    }
}
