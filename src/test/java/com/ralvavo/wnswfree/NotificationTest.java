/*
 * Checks the ongoing status notification, looked up by id 1. The tests cover switching it on from
 * the menu or the app, its title as Wi-Fi and scans change, its content intent connecting to a
 * saved network, and the services behind its buttons. Effects are checked by polling conditions
 * through Device.await rather than right after each step.
 */
package com.ralvavo.wnswfree;

import static com.ralvavo.wnswfree.Device.ap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.ralvavo.wnswfree.activities.InfoPanel;
import com.ralvavo.wnswfree.services.ExitNotification;
import com.ralvavo.wnswfree.services.TurnWifiOff;
import com.ralvavo.wnswfree.services.TurnWifiOn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private final WNSW app = Device.app();
    private final NotificationManager manager =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private String title() {
        Notification notification = shadowOf(manager).getNotification(1);
        // A null result means nothing is posted under id 1. Otherwise the title is read from the
        // notification's extras.
        return notification == null ? null : notification.extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void menuToggleShowsTheTopNetworkAndExitRemovesIt() throws Exception {
        ActivityController<InfoPanel> screen = Robolectric.buildActivity(InfoPanel.class).setup();
        Device.allowLocation(screen.get());
        Device.scan(ap("Home", "00:00:00:00:00:01", "[ESS]", -60));

        Device.tap(screen.get(), R.id.menu_notification_toggle);
        Device.await(() -> "Connected to Home".equals(title()));
        Notification shown = shadowOf(manager).getNotification(1);
        // The notification carries FLAG_ONGOING_EVENT and three action buttons.
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(3, shown.actions.length);
        screen.pause().stop().destroy();

        ServiceController<ExitNotification> exit = Robolectric.buildService(ExitNotification.class).create();
        // Starting the exit service once removes every notification and switches the notification
        // setting off.
        exit.startCommand(0, 1);
        Device.await(() -> shadowOf(manager).size() == 0);
        exit.destroy();
        assertFalse(app.isNotificationEnabled());
    }

    @Test
    public void wifiGoingOffIsShownWhileTheNotificationIsOn() throws Exception {
        app.setNotificationEnabled(true);
        Device.wifiTurns(false);
        Device.await(() -> "Wi-Fi is off".equals(title()));
    }

    @Test
    public void touchingTheNotificationConnectsToTheSavedTopNetwork() throws Exception {
        Device.allowLocation();
        // save returns the network id that the content intent is expected to enable.
        final int home = Device.save("Home");
        app.setNotificationEnabled(true);
        Device.scan(ap("Home", "00:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -60));
        Device.await(() -> "Connected to Home".equals(title()));

        shadowOf(manager).getNotification(1).contentIntent.send();
        // getLastEnabledNetwork returns a pair whose first value is the network id, and that id
        // must equal the saved one.
        Device.await(() -> shadowOf(Device.wifi()).getLastEnabledNetwork() != null
                && shadowOf(Device.wifi()).getLastEnabledNetwork().first == home);
    }

    @Test
    public void notificationActionsTurnWifiOffAndOn() throws Exception {
        // The off and on services are each created, started once and destroyed, with a wait for
        // the Wi-Fi state in between.
        ServiceController<TurnWifiOff> off = Robolectric.buildService(TurnWifiOff.class).create();
        off.startCommand(0, 1);
        Device.await(() -> !Device.wifi().isWifiEnabled());
        off.destroy();
        ServiceController<TurnWifiOn> on = Robolectric.buildService(TurnWifiOn.class).create();
        on.startCommand(0, 1);
        Device.await(() -> Device.wifi().isWifiEnabled());
        on.destroy();
    }
}
