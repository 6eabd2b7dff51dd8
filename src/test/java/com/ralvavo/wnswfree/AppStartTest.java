/*
 * Covers the application's own start: what onCreate injects and registers, that crash reporting
 * records its start, and that a process started while a home-screen widget exists keeps sending
 * widget update broadcasts.
 */
package com.ralvavo.wnswfree;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;

import com.ralvavo.wnswfree.receivers.WidgetBaseReceiver;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startInjectsRegistersAndStartsReporting() throws Exception {
        // Robolectric creates the application and runs its onCreate before each test, so all of
        // these are already set.
        final WNSW app = Device.app();
        assertNotNull(app.getAppComponent());
        assertSame(app, app.instance);
        // The preferences must be the same object as the named "wnsw_user_prefs" file opened in
        // mode 0.
        assertSame(app.prefs, app.getSharedPreferences("wnsw_user_prefs", 0));
        assertNotNull(app.wifiManager);
        assertNotNull(app.tracker);
        assertTrue(EventBus.getDefault().isRegistered(app));
        // The crash-reporting start stores whether Play services are there.
        Device.await(() -> app.isGooglePlayAvailable());
        // By this point crash reporting has stored that it was started.
        assertTrue(app.prefs.getBoolean(app.getString(R.string.crashlytics_has_initialized), false));
    }

    @Test
    public void processStartedWithAWidgetRefreshesItEveryFewSeconds() throws Exception {
        final WNSW app = Device.app();
        // The widget exists before the second onCreate, as if the process were started for it.
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(WidgetBaseReceiver.class,
                R.layout.widget_square_mainscreen);
        // onCreate registers the app on the event bus again, and EventBus throws when an object is
        // registered twice, so the first registration is removed first.
        EventBus.getDefault().unregister(app);
        app.onCreate();
        // Clearing the history means only broadcasts sent after this restart can satisfy the wait.
        shadowOf(app).clearBroadcastIntents();
        // The wait polls for up to ten seconds, so the widget update must come from the app's own
        // repeating work.
        Device.await(() -> {
            for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                if ("com.ralvavo.wnsw.widget.update".equals(intent.getAction())) {
                    return true;
                }
            }
            return false;
        });
    }
}
