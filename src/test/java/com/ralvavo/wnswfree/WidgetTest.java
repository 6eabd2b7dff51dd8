/*
 * Robolectric tests of the home-screen widget, with ShadowAppWidgetManager acting as the host.
 * place() and knownToHost() set a widget up, Device sets up the Wi-Fi scene, and the app's answer
 * is read back from the host's rendered views, activity results, broadcasts and started
 * activities. Results that arrive later, such as redraws after a scan or a size change, are
 * checked through Device.await with a condition rather than at once. resize() pairs an
 * options-changed broadcast with the layout the app must store, and shows() tells the wide layout
 * apart by its row orientation.
 */
package com.ralvavo.wnswfree;

import static com.ralvavo.wnswfree.Device.ap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvavo.wnswfree.activities.InfoPanel;
import com.ralvavo.wnswfree.activities.WidgetConfigure;
import com.ralvavo.wnswfree.model.AccessPoint;
import com.ralvavo.wnswfree.receivers.UpperTouchReceiver;
import com.ralvavo.wnswfree.receivers.WidgetBaseReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    /**
     * BSSID of the saved "Home" network in the scans below; the other access points get their
     * addresses inline.
     */
    private static final String HOME = "00:00:00:00:00:01";
    private final WNSW app = Device.app();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(app);
    private final ShadowAppWidgetManager host = shadowOf(manager);

    /** The user places a widget. */
    private int place() {
        // Binds a new widget to WidgetBaseReceiver with the square layout and returns its id; two
        // calls give two widgets with separate ids and views.
        return host.createWidget(WidgetBaseReceiver.class, R.layout.widget_square_mainscreen);
    }

    /** The host's record of the widget's provider; Robolectric's host then drops the widget's view. */
    private void knownToHost(int id) {
        // Only the configure and resize tests call this; the scan and tap tests use their widget
        // without it.
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, WidgetBaseReceiver.class);
        host.putWidgetInfo(id, info);
    }

    private String text(int widget, int view) {
        // Reads the text from the widget's latest view. A widget with no view yet, or a missing
        // id, throws NullPointerException, so shows() checks for null first.
        return ((TextView) host.getViewFor(widget).findViewById(view)).getText().toString();
    }

    @Test
    public void configureReturnsOkAndAsksForAnUpdate() {
        int id = place();
        knownToHost(id);
        ActivityController<WidgetConfigure> configure = Robolectric.buildActivity(WidgetConfigure.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup();
        // Drops broadcasts sent during setup, so indices 0 and 1 below hold only what the click
        // sent.
        shadowOf(app).clearBroadcastIntents();
        configure.get().findViewById(R.id.createWidgetButton).performClick();

        // The host needs RESULT_OK and the same widget id back, and the activity must finish
        // itself.
        assertEquals(Activity.RESULT_OK, shadowOf(configure.get()).getResultCode());
        assertEquals(id, shadowOf(configure.get()).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(configure.get().isFinishing());
        // The update with messages must be sent before the plain update.
        assertEquals("com.ralvavo.wnsw.widget.update.with_messages", shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertEquals("com.ralvavo.wnsw.widget.update", shadowOf(app).getBroadcastIntents().get(1).getAction());
        configure.destroy();
    }

    @Test
    public void leavingConfigureWithoutCreatingCancelsTheWidget() {
        int id = place();
        knownToHost(id);
        ActivityController<WidgetConfigure> configure = Robolectric.buildActivity(WidgetConfigure.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup();
        // Leaving before the create button is pressed must report RESULT_CANCELED, so the widget
        // is not kept.
        configure.get().onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(configure.get()).getResultCode());
        configure.destroy();

        // Without EXTRA_APPWIDGET_ID, the activity must finish during setup, still with
        // RESULT_CANCELED.
        ActivityController<WidgetConfigure> withoutId = Robolectric.buildActivity(WidgetConfigure.class).setup();
        assertTrue(withoutId.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(withoutId.get()).getResultCode());
        withoutId.destroy();
    }

    @Test
    public void widgetShowsTheTopTwoAccessPoints() throws Exception {
        final int id = place();
        Device.allowLocation();
        Device.save("Home");
        // Home (-60) is weaker than Cafe (-50) yet must fill the first row, because it is saved;
        // Park (-90) falls outside the two rows.
        Device.scan(ap("Cafe", "00:00:00:00:00:02", "[ESS]", -50), ap("Home", HOME, "[WPA2-PSK-CCMP][ESS]", -60),
                ap("Park", "00:00:00:00:00:03", "[ESS]", -90));
        Device.await(() -> "Home".equals(text(id, R.id.firstNetInfoTVline1))
                && "Cafe".equals(text(id, R.id.secondNetInfoTVline1)));
        // Cafe's -50 dBm must show as 100% in the second row's percentage field.
        assertEquals("100%", text(id, R.id.secondNetInfoTVline2_2));
    }

    /** The host gives the widget a size; the app stores the layout for it. */
    private void resize(final int id, int width, int height, final int layout) throws Exception {
        // Minimum width and height in dp, from which the app picks a layout.
        Bundle options = new Bundle();
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, width);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, height);
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
                .setClass(app, WidgetBaseReceiver.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options));
        // Waiting for the stored layout is the only check that the size was handled.
        Device.await(() -> app.getWidgetLayout(id) == layout);
    }

    /** The widget shows these two lines, in the wide layout (rows laid out across) or not. */
    private boolean shows(int id, String top, String bottom, boolean wide) {
        // Before the first draw there is no view; returning false leaves the condition unmet
        // instead of throwing.
        if (host.getViewFor(id) == null) {
            return false;
        }
        // The row holding the first line is horizontal only in the wide layout.
        LinearLayout row = (LinearLayout) host.getViewFor(id).findViewById(R.id.firstNetInfoTVline1).getParent();
        return top.equals(text(id, R.id.firstNetInfoTVline1)) && bottom.equals(text(id, R.id.secondNetInfoTVline1))
                && (row.getOrientation() == LinearLayout.HORIZONTAL) == wide;
    }

    @Test
    public void eachWidgetShowsScanningThenWifiOffInItsOwnLayout() throws Exception {
        final int square = place();
        final int wide = place();
        knownToHost(square);
        knownToHost(wide);
        // Each size change redraws its widget; with no access points listed, it says so.
        resize(square, 40, 40, R.layout.widget_square_mainscreen);
        resize(wide, 250, 40, R.layout.widget_wide_mainscreen);
        Device.await(() -> shows(square, "Scanning", "Scanning", false) && shows(wide, "Scanning", "Scanning", true));
        // With nothing scanned, the wide layout's percentage field reads 0%.
        assertEquals("0%", text(wide, R.id.secondNetInfoTVline2_2));

        // Turning Wi-Fi off must redraw both widgets, each in the layout its size chose.
        Device.wifiTurns(false);
        Device.await(() -> shows(square, "Wi-Fi is", "off", false) && shows(wide, "Wi-Fi is", "off", true));
    }

    @Test
    public void layoutFollowsTheWidgetSize() throws Exception {
        final int id = place();
        knownToHost(id);
        // 40x40 gives the square layout, 40x180 the tall one, 250x40 the wide one and 250x250 the
        // big square. Each step differs from the one before, so every wait sees a real change.
        resize(id, 40, 40, R.layout.widget_square_mainscreen);
        resize(id, 40, 180, R.layout.widget_tall_mainscreen);
        resize(id, 250, 40, R.layout.widget_wide_mainscreen);
        resize(id, 250, 250, R.layout.widget_square_mainscreen_big);
    }

    /** The user taps the widget's top row. */
    private void tapTopRow(int id) {
        // Carries the widget id so the receiver knows which widget was tapped.
        app.sendBroadcast(new Intent(app, UpperTouchReceiver.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
    }

    @Test
    public void tappingASavedNetworkConnectsToIt() throws Exception {
        int id = place();
        Device.allowLocation();
        // save returns the network id that the tap must enable.
        final int home = Device.save("Home");
        Device.scan(ap("Home", HOME, "[WPA2-PSK-CCMP][ESS]", -60));
        tapTopRow(id);
        // The first value of the pair is the network id; it stays null until some network is
        // enabled.
        Device.await(() -> shadowOf(Device.wifi()).getLastEnabledNetwork() != null
                && shadowOf(Device.wifi()).getLastEnabledNetwork().first == home);
    }

    @Test
    public void tappingAnUnsavedOrTheConnectedNetworkOpensTheMainScreen() throws Exception {
        int id = place();
        Device.allowLocation();
        // Cafe is not saved, so the tap must open InfoPanel with its AccessPoint rather than
        // connect.
        Device.scan(ap("Cafe", "00:00:00:00:00:02", "[ESS]", -50));
        tapTopRow(id);
        // Peeking leaves the intent in place. getNextStartedActivity then takes it, so the wait at
        // the second tap sees only the next start.
        Device.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(InfoPanel.class.getName(), open.getComponent().getClassName());
        AccessPoint cafe = open.getParcelableExtra(app.getString(R.string.accesspoint));
        assertEquals("Cafe", cafe.ssid);

        // Cafe is now saved, scanned and connected, so the tap opens InfoPanel with no access
        // point.
        Device.save("Cafe");
        Device.scan(ap("Cafe", "00:00:00:00:00:02", "[ESS]", -50));
        Device.connect("00:00:00:00:00:02", -50);
        tapTopRow(id);
        Device.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        open = shadowOf(app).getNextStartedActivity();
        assertEquals(InfoPanel.class.getName(), open.getComponent().getClassName());
        assertFalse(open.hasExtra(app.getString(R.string.accesspoint)));
        // Neither tap enabled any network.
        assertNull(shadowOf(Device.wifi()).getLastEnabledNetwork());
    }
}
