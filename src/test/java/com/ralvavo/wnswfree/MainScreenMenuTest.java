/*
 * Drives the main screen's options menu and checks each item's effect on preferences, Wi-Fi state,
 * layout, started intents and dialogs. One InfoPanel is created per test when the fields
 * initialise. The close method tears it down and resets the static DeviceWifiManager.hotspot flag,
 * which would otherwise carry over into later tests. The dialog tests open the auto-switch
 * fragment through the menu and find it by its tag.
 */
package com.ralvavo.wnswfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ShareActionProvider;
import android.view.View;
import android.widget.Spinner;

import com.ralvavo.wnswfree.activities.InfoPanel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class MainScreenMenuTest {
    private final ActivityController<InfoPanel> screen = Robolectric.buildActivity(InfoPanel.class);
    private final InfoPanel panel = screen.setup().get();
    private final WNSW app = Device.app();

    @After
    public void close() {
        screen.pause().stop().destroy();
        DeviceWifiManager.hotspot = false;
    }

    private View autoSwitchOptions() {
        Device.tap(panel, R.id.menu_auto_switch_options);
        // The fragment is looked up by its tag string resource. If no fragment carries that tag,
        // the lookup returns null and getView() throws.
        return ((DialogFragment) panel.getSupportFragmentManager()
                .findFragmentByTag(panel.getString(R.string.fragmentNameAutoSwitchOptions))).getView();
    }

    private static void choose(View dialog, int spinner, String value) {
        Spinner choice = dialog.findViewById(spinner);
        // Scans every entry and selects the ones equal to value. With no match the spinner keeps
        // its current selection, so an absent option only shows up when the saved value is
        // checked.
        for (int i = 0; i < choice.getCount(); i++) {
            if (value.equals(choice.getItemAtPosition(i))) {
                choice.setSelection(i);
            }
        }
    }

    @Test
    public void autoSwitchOptionsSaveWhereTheAutoSwitchTaskReadsThem() {
        View dialog = autoSwitchOptions();
        choose(dialog, R.id.autoSwitchMinStrength, "40");
        choose(dialog, R.id.autoSwitchMinSeconds, "70");
        dialog.findViewById(R.id.saveButton).performClick();
        Device.idle();

        // The spinner strings are stored as ints, so "40" becomes 40 under the key named for the
        // current access point's minimum strength.
        assertEquals(40, app.prefs.getInt(app.getString(R.string.user_prefs_autoSwitchMinStrengthOfCurrentAP), 0));
        assertEquals(70, app.prefs.getInt(app.getString(R.string.user_prefs_autoSwitchMinSecondsOnTopBeforeSwitch), 0));
        // Opened again, the dialog shows what was saved.
        dialog = autoSwitchOptions();
        // Reopening builds a fresh dialog, and its spinner starts at the saved value rather than
        // at its default.
        assertEquals("40", ((Spinner) dialog.findViewById(R.id.autoSwitchMinStrength)).getSelectedItem());
    }

    @Test
    public void autoSwitchOptionsCancelStoresNothing() {
        View dialog = autoSwitchOptions();
        choose(dialog, R.id.autoSwitchMinStrength, "40");
        dialog.findViewById(R.id.cancelButton).performClick();
        Device.idle();

        // Cancel must not even create the key, let alone change an existing value.
        assertFalse(app.prefs.contains(app.getString(R.string.user_prefs_autoSwitchMinStrengthOfCurrentAP)));
    }

    @Test
    public void wifiMenuItemTurnsWifiOffAndOnUnlessTheHotspotIsOn() {
        Device.tap(panel, R.id.menu_wifi_toggle);
        assertFalse(Device.wifi().isWifiEnabled());
        Device.tap(panel, R.id.menu_wifi_toggle);
        assertTrue(Device.wifi().isWifiEnabled());

        // Recording starts only after the two plain toggles, so posted holds only the messages
        // from the hotspot case.
        Device device = new Device().record();
        DeviceWifiManager.hotspot = true;
        Device.tap(panel, R.id.menu_wifi_toggle);
        device.stop();
        // With the hotspot on, the tap leaves Wi-Fi enabled and posts the hotspot warning text
        // instead.
        assertTrue(Device.wifi().isWifiEnabled());
        assertTrue(device.posted.contains(app.getString(R.string.disablewifihotspotfirst)));
    }

    @Test
    public void gridMenuItemSwitchesBetweenTwoColumnsAndOne() {
        RecyclerView list = panel.findViewById(R.id.accessPointListRecyclerView);
        Device.tap(panel, R.id.menu_landscape_grid_toggle);
        // The first tap gives a two-column grid, and the second replaces it with a layout manager
        // that is not a grid.
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        Device.tap(panel, R.id.menu_landscape_grid_toggle);
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);

        // Recreated by the system from its saved state, the screen finds its list again.
        screen.recreate();
        // After recreate, panel still points to the destroyed instance, so the new one is taken
        // from screen.get(). The list was single-column before recreating, so one tap gives the
        // grid again.
        Device.tap(screen.get(), R.id.menu_landscape_grid_toggle);
        list = screen.get().findViewById(R.id.accessPointListRecyclerView);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
    }

    @Test
    public void storeRateVersionAndShare() throws Exception {
        Device.tap(panel, R.id.menu_rate);
        Intent rate = shadowOf(panel).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(panel.getString(R.string.free_app_store_url), rate.getDataString());

        // With checkActivities(true), starting an activity that no installed activity resolves
        // throws. That is how the upgrade item ends up showing the no-store toast.
        shadowOf(app).checkActivities(true);
        Device.tap(panel, R.id.menu_upgrade);
        assertEquals(panel.getString(R.string.donthaveplaystore), ShadowToast.getTextOfLatestToast());

        Device.tap(panel, R.id.app_version);
        ShadowAlertDialog version = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Access Point Switcher Free", version.getTitle().toString());
        assertEquals("Version 4.2.5", version.getMessage().toString());

        // The share item hands its text to the chooser model of the support library.
        Method model = Class.forName("android.support.v7.widget.ActivityChooserModel")
                .getDeclaredMethod("get", Context.class, String.class);
        model.setAccessible(true);
        Object chooser = model.invoke(null, panel, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME);
        Method intent = chooser.getClass().getDeclaredMethod("getIntent");
        intent.setAccessible(true);
        assertEquals("Get Access Point Switcher: " + panel.getString(R.string.free_app_store_url_short),
                ((Intent) intent.invoke(chooser)).getStringExtra(Intent.EXTRA_TEXT));
    }
}
