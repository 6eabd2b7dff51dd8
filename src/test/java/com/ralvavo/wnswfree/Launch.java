/*
 * This is a manual run rather than a check. It feeds the system properties into the fake device,
 * opens the main screen and prints its rows, asserting nothing.
 */
package com.ralvavo.wnswfree;

import android.net.wifi.ScanResult;

import com.ralvavo.wnswfree.activities.InfoPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app in its host: Robolectric creates WNSW from the manifest and launches InfoPanel as
 * a device would. The radio finds the access points of -Daps (SSID,BSSID,capabilities,RSSI each,
 * separated by ';'), the networks of -Dsaved (SSIDs separated by ',') are saved ones, the user
 * allows location, and the main screen's rows are printed. Left out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void run() {
        for (String ssid : System.getProperty("saved", "").split(",")) {
            // Splitting an empty property gives one empty string, and this check keeps that string
            // from being saved as a network.
            if (!ssid.isEmpty()) {
                Device.save(ssid);
            }
        }
        List<ScanResult> found = new ArrayList<>();
        for (String ap : System.getProperty("aps", "").split(";")) {
            String[] fields = ap.split(",");
            // Entries without exactly four fields are skipped silently. Only the RSSI is trimmed,
            // so a space before it is allowed, and a non-numeric RSSI makes parseInt throw and
            // fail the run.
            if (fields.length == 4) {
                found.add(Device.ap(fields[0], fields[1], fields[2], Integer.parseInt(fields[3].trim())));
            }
        }
        ActivityController<InfoPanel> screen = Robolectric.buildActivity(InfoPanel.class).setup();
        Device.allowLocation(screen.get());
        // The scan is delivered after location is allowed, the same order the other tests use.
        Device.scan(found.toArray(new ScanResult[0]));
        List<String> rows = AccessPointListTest.rows(screen.get());
        // Adds a placeholder so that an empty list still prints one line.
        if (rows.isEmpty()) {
            rows.add("(no access points)");
        }
        for (String row : rows) {
            System.out.println(row);
        }
        screen.pause().stop().destroy();
    }
}
