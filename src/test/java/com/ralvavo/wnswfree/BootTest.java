/*
 * Sends the boot-completed broadcast and checks what follows on the main thread: a scan announced
 * by the radio, a widget update broadcast, and the notification posted.
 */
package com.ralvavo.wnswfree;

import static com.ralvavo.wnswfree.Device.ap;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.ralvavo.wnswfree.receivers.WidgetBaseReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BootTest {
    @Test
    public void bootStartsAScanAndRefreshesWidgetsAndNotification() {
        WNSW app = Device.app();
        // A widget has to exist for the widget update to have a target.
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(WidgetBaseReceiver.class,
                R.layout.widget_square_mainscreen);
        // The notification is switched on so that boot has one to post.
        app.setNotificationEnabled(true);
        shadowOf(Device.wifi()).setScanResults(java.util.Collections.singletonList(
                ap("Home", "00:00:00:00:00:01", "[ESS]", -60)));
        // Clearing the history leaves only broadcasts caused by the boot broadcast.
        shadowOf(app).clearBroadcastIntents();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling runs the receivers and the work they post to the main thread.
        Device.idle();

        List<String> sent = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            sent.add(intent.getAction());
        }
        // The radio announces the scan it was asked for.
        assertTrue(sent.toString(), sent.contains(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // The message of the assertion above lists every action sent, so a failure shows what was
        // broadcast instead.
        assertTrue(sent.contains("com.ralvavo.wnsw.widget.update"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is expected under id 1.
        assertTrue(shadowOf(notifications).getNotification(1) != null);
    }
}
