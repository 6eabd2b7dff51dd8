/*
 * Application object that registers itself on the default EventBus and turns Wi-Fi, network, scan,
 * location, widget-touch and notification-toggle events into actions. It keeps a ranked access
 * point list, whose first two entries feed the two widget rows and the ongoing notification, along
 * with the last scan results and the top auto-switch AP. Per-widget layout and background ids, the
 * notification flag, the signal maximum and the last location live in SharedPreferences, which
 * handlers on different bus threads share. An auto-switch task runs on a single-thread scheduler
 * that each reset event rebuilds; after the configured wait it asks to connect to the top
 * auto-switch AP when the current link is missing or too weak. onCreate registers on the bus, then
 * builds the component and injects the fields the handlers use.
 */
package com.ralvavo.wnswfree;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import app.sync.RefreshTask;

import com.zennora.connection.helper.WifiConnector;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.ralvavo.wnswfree.activities.InfoPanel;
import com.ralvavo.wnswfree.db.FreeAPTempStorageDBHelper;
import com.ralvavo.wnswfree.events.ControlAWSThreadPoolExecuterEvent;
import com.ralvavo.wnswfree.events.NewLocationEvent;
import com.ralvavo.wnswfree.events.ResetAutoSwitchScheduledThreadPoolExecuterEvent;
import com.ralvavo.wnswfree.events.SnackbarEvent;
import com.ralvavo.wnswfree.events.StartCrashlyticsAndGoogleAnalyticsEvent;
import com.ralvavo.wnswfree.events.noti.ToggleNotificationEvent;
import com.ralvavo.wnswfree.events.widget.WidgetTouchEvent;
import com.ralvavo.wnswfree.events.widget.WidgetUpdateEvent;
import com.ralvavo.wnswfree.events.widget.WidgetUpdateMessagesEvent;
import com.ralvavo.wnswfree.events.wifi.NetworkStateChangedEvent;
import com.ralvavo.wnswfree.events.wifi.NewScanResultsEvent;
import com.ralvavo.wnswfree.events.wifi.RequestConnectToAPEvent;
import com.ralvavo.wnswfree.events.wifi.WifiStateChangedEvent;
import com.ralvavo.wnswfree.model.AccessPoint;
import com.ralvavo.wnswfree.receivers.BlankTouchReceiver;
import com.ralvavo.wnswfree.receivers.LowerTouchReceiver;
import com.ralvavo.wnswfree.receivers.UpperTouchReceiver;
import com.ralvavo.wnswfree.receivers.WidgetBaseReceiver;
import com.ralvavo.wnswfree.services.ExitNotification;
import com.ralvavo.wnswfree.services.TurnWifiOff;
import com.ralvavo.wnswfree.services.TurnWifiOn;

import io.fabric.sdk.android.Fabric;

import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Extending MultiDexApplication lets the multidex support library load secondary dex files; the
 * cast in getInstance only succeeds while this class is the process's application.
 */
public class WNSW extends MultiDexApplication {
    /**
     * The universal tag for logging.
     */
    public final static String LOG_TAG = "WNSW" + (WnswComponentBuilder.alwaysFalse() ? "" : "free");
    /**
     * The flag for if the app is in debug mode.
     */
    public final static boolean DEBUG = "release".equals("debug");
    /**
     * Helper flags.
     */
    public final static boolean HAS_HONEYCOMB = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    /**
     * Each flag is fixed once at class load from the running SDK level; HAS_JELLY_BEAN guards
     * setPriority and the widget size options, and HAS_NOUGAT guards the notification action
     * labels.
     */
    public final static boolean HAS_ICE_CREAM_SANDWICH = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    public final static boolean HAS_JELLY_BEAN = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    public final static boolean HAS_LOLLIPOP = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    public final static boolean HAS_MARSHMALLOW = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    private static boolean HAS_NOUGAT = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;

    /**
     * Built in onCreate before inject is called and handed out through getAppComponent.
     */
    private WnswComponent appComponent;

    /**
     * Last top auto-switch AP taken from scan results; doASAPFunctions compares only its SSID to
     * decide whether the auto-switch timer must start over.
     */
    private volatile AccessPoint topAccessPoint = null;
    /**
     * Ranked list that the widget and notification read: index 0 is the top access point and index
     * 1 the second. This class never adds to it; it is exposed through getAccessPoints.
     */
    private final LinkedList<AccessPoint> accessPoints = new LinkedList<>();
    /**
     * Set through setLastScanResults and read by the auto-switch task on its own thread; volatile
     * so that thread sees the latest assignment, and the task copies it into a local so one run
     * works on a single snapshot.
     */
    private volatile NewScanResultsEvent lastScanResults;

    /**
     * Written through setPaused and read by shouldStopAutoSwitch; while true, auto-switch is never
     * reported as stoppable.
     */
    private volatile boolean paused;
    /**
     * Supplied from outside through setBackgroundExecutor; this class only shuts it down in
     * onTerminate.
     */
    private ScheduledThreadPoolExecutor backgroundExecutor;
    /**
     * Created in onCreate only when at least one widget exists at start, so it can stay null;
     * onTerminate checks for that.
     */
    private ScheduledThreadPoolExecutor widgetExecutor;
    /**
     * Single-thread scheduler for the auto-switch task. Each reset event shuts the old one down
     * and installs a new one, and stopAutoSwitchExecutor may set it to null, so every use checks
     * for null.
     */
    private ScheduledThreadPoolExecutor autoSwitchExecutor;

    /**
     * These fields stay null until appComponent.inject runs in onCreate.
     */
    @Inject
    WifiManager wifiManager;
    @Inject
    NotificationManager notificationManager;
    @Inject
    ConnectivityManager connectivityManager;
    @Inject
    SharedPreferences prefs;
    @Inject
    Tracker tracker;
    /**
     * Injected reference used by onNotificationToggleEvent to store the notification flag and to
     * build the fresh scan event.
     */
    @Inject
    WNSW instance;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // Registration makes every @Subscribe method of this class a receiver on the default bus;
        // onTerminate undoes it.
        EventBus.getDefault().register(this);

        appComponent = DaggerWnswComponent.builder()
                .module(new WnswModule(this))
                .build();

        // Fills every @Inject field below from the component just built.
        appComponent.inject(this);

        // DEBUG comes from comparing two fixed strings, so this branch depends only on that
        // constant; outside debug builds crash reporting and analytics start through the bus.
        if (!DEBUG) {
            // Handled on an ASYNC bus thread by onStartCrashlyticsAndGoogleAnalyticsEvent, so
            // onCreate does not wait for the Fabric setup.
            EventBus.getDefault().post(new StartCrashlyticsAndGoogleAnalyticsEvent());
        }

        // if installed widgets, than start widget refresh thread
        if (getWidgetIds().length > 0) {
            // set up widget auto-update executor
            widgetExecutor = new ScheduledThreadPoolExecutor(1);
            // First refresh after 4 units of RefreshTask.timeUnit, then 4 units after each run
            // ends; with a fixed delay a slow refresh pushes the next one back instead of stacking
            // runs.
            widgetExecutor.scheduleWithFixedDelay(new RefreshTask(getApplicationContext()), 4, 4, RefreshTask.timeUnit);
        }

        // Starts with no task; resetAutoSwitchScheduledThreadPoolExecuterEvent replaces it with
        // one that carries the auto-switch task.
        autoSwitchExecutor = new ScheduledThreadPoolExecutor(1);
    }

    @Override
    public void onTerminate() {
        // Any executor may be null here (no widgets at start, auto-switch stopped, background
        // executor never set); shutdownNow interrupts a running task and drops queued ones.
        if (autoSwitchExecutor != null) {
            autoSwitchExecutor.shutdownNow();
        }
        if (widgetExecutor != null) {
            widgetExecutor.shutdownNow();
        }
        if (backgroundExecutor != null) {
            backgroundExecutor.shutdownNow();
        }
        // After this no further bus events reach this application object.
        EventBus.getDefault().unregister(this);
        super.onTerminate();
    }

    /**
     * Updates the temporary DB of open APs.
     *
     * @param event the NewScanResultsEvent that was broadcasted
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void updateFreeDBonNewAPs(NewScanResultsEvent event) {
        // Skips the database entirely when the scan found no open access points; ASYNC mode keeps
        // the write off the posting thread.
        if (event.getOpenAcccessPoints().size() > 0) {
            FreeAPTempStorageDBHelper helper = FreeAPTempStorageDBHelper.getHelper(getApplicationContext());
            helper.updateAPs(getApplicationContext(), event.getOpenAcccessPoints());
            // The helper obtained for this update is closed as soon as the update returns.
            helper.close();
        }
    }

    /**
     * updates the current known location in preferences
     *
     * @param event the event one the bus
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void updateLocation(NewLocationEvent event) {
        double lat = event.getLatitude();
        double lng = event.getLongitude();

        // A coordinate of exactly 0 counts as no fix: the update is skipped when either latitude
        // or longitude is 0, so a point on the equator or the prime meridian is never stored.
        if (lat != 0 && lng != 0) {
            // SharedPreferences has no double type, so the raw IEEE bits are stored as a long;
            // Double.longBitsToDouble on read restores the exact value, e.g. 51.5 comes back as
            // 51.5.
            prefs.edit().putLong(getString(R.string.last_known_lat), Double.doubleToLongBits(lat)).apply();
            prefs.edit().putLong(getString(R.string.last_known_long), Double.doubleToLongBits(lng)).apply();
        }
    }

    /**
     * Remembers the top auto-switch AP and resets the auto-switch executor when it changes
     *
     * @param event the event one the bus
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void doASAPFunctions(NewScanResultsEvent event) {
        // Events without a top auto-switch AP change nothing, leaving the remembered AP and the
        // running timer alone.
        if (event.getTopASAP() != null) {
            AccessPoint current = topAccessPoint;
            if (current != null) {
                AccessPoint topASAP = event.getTopASAP();
                // An unchanged SSID means the ranking held, so the timer keeps its schedule.
                // Example: top stays "A" across scans, so it returns here; top becomes "B", so "B"
                // is stored and the timer is reset.
                if (topASAP != null && current.ssid.equals(topASAP.ssid)) {
                    return;
                }
            }
            topAccessPoint = event.getTopASAP();
            // Posting rather than calling runs the reset on the bus's background delivery instead
            // of inside this handler's call.
            EventBus.getDefault().post(new ResetAutoSwitchScheduledThreadPoolExecuterEvent());
        }
    }

    /**
     * Starts Crashlytics if necessary
     *
     * @param event the event one the bus
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onStartCrashlyticsAndGoogleAnalyticsEvent(StartCrashlyticsAndGoogleAnalyticsEvent event) {
        Crashlytics crashlyticsKit = new Crashlytics();
        // Fabric.with registers the Crashlytics and Answers kits for this application before the
        // static Crashlytics calls below.
        Fabric.with(this, crashlyticsKit, new Answers());

        Crashlytics.setUserIdentifier("android_id");
        // Version code and name are recorded as fixed values under keys held in string resources.
        Crashlytics.setInt(getString(R.string.crashlytics_version_code), 240);
        Crashlytics.setString(getString(R.string.crashlytics_version_name), "4.2.5");
        // isCrashlyticsInitialized reads this stored flag, and it gates logException and the
        // notification flag sent to Crashlytics in updateNotification.
        prefs.edit().putBoolean(getString(R.string.crashlytics_has_initialized), true).apply();

        // Play services availability goes to prefs through setGpsFlag, where isGooglePlayAvailable
        // reads it, and is mirrored to Crashlytics.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getApplicationContext()) != ConnectionResult.SUCCESS) {
            setGpsFlag(false);
            Crashlytics.setBool(getString(R.string.crashlytics_has_gps), false);
        } else {
            setGpsFlag(true);
            Crashlytics.setBool(getString(R.string.crashlytics_has_gps), true);
        }
    }

    /**
     * Connects to an AP requested to connect to.
     *
     * @param event the event one the bus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void connectToAP(RequestConnectToAPEvent event) {
        // MAIN mode delivers this on the main thread, so the debug toast can be shown directly.
        showToast("req: connect to " + event.getAp().ssid);

        List<WifiConfiguration> confNets = wifiManager.getConfiguredNetworks();
        // The snackbar is posted before the Wi-Fi check, so it appears even when Wi-Fi is off and
        // no connection attempt follows.
        EventBus.getDefault().post(new SnackbarEvent(String.format(getString(R.string.two_strings), getString(R.string.connectingTo).substring(0, 1) + getString(R.string.connectingTo).substring(1), event.getAp().ssid + getString(R.string.ellipses))));

        if (wifiManager.isWifiEnabled()) {
            // A configured AP reuses its saved network; an unconfigured one is handed to
            // WifiConnector with its SSID, BSSID, capabilities and the event's password.
            if (event.getAp().isConfigured()) {
                WifiConfiguration wc = null;

                for (WifiConfiguration tConf : confNets) {
                    // Saved network SSIDs are stored wrapped in double quotes, so the AP's plain
                    // SSID is quoted before comparing. The first match wins; with no match nothing
                    // is attempted.
                    if (tConf.SSID.equals("\"" + event.getAp().ssid + "\"")) {
                        wc = tConf;
                        break;
                    }
                }
                if (wc != null) {
                    showToast("connecting to " + wc.SSID);
                    WifiConnector.enableAndVerify(getApplicationContext(), wifiManager, wc);
                }
            } else {
                WifiConnector.connect(getApplicationContext(), wifiManager, event.getAp().ssid, event.getAp().bssid, event.getAp().capabilities, event.getPassword(), 10);
            }
        }
    }

    /**
     * Shows the wifi off notification when wifi is disabled
     *
     * @param event the event one the bus
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void showWifiOffInNotificationOnWifiStateChangedEvent(WifiStateChangedEvent event) {
        // Needs both Wi-Fi disabled and the notification option on; otherwise nothing is shown.
        if (event.isDisabled() && isNotificationEnabled()) {
            // Both PendingIntents use request code 0 but target different services, so neither
            // replaces the other.
            PendingIntent pIBackToScreenOff = PendingIntent.getService(this, 0, new Intent(getApplicationContext(), ExitNotification.class), PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent pIBackTurnWiFiOn = PendingIntent.getService(this, 0, new Intent(this, TurnWifiOn.class), PendingIntent.FLAG_UPDATE_CURRENT);
            // The text switches when isWifiHotspotEnabled reports an active hotspot; tapping the
            // body starts TurnWifiOn, and the single action starts ExitNotification.
            NotificationCompat.Builder nb = new NotificationCompat.Builder(this)
                    .setContentTitle(getString(R.string.notificationWifiIsOff))
                    .setContentText(isWifiHotspotEnabled() ? getString(R.string.disablewifihotspotfirst) : getString(R.string.notificationTouchToTurnOn))
                    .setContentIntent(pIBackTurnWiFiOn)
                    .setSmallIcon(R.drawable.notif_icon_list)
                    .setOngoing(false)
                    .addAction(R.drawable.notif_action_exit, "", pIBackToScreenOff);
            if (HAS_JELLY_BEAN) {
                // Notification priority is only applied from Jelly Bean on, hence the version
                // check.
                nb.setPriority(Notification.PRIORITY_MAX);
            }

            Notification notification = nb.build();
            // Id 1 is also the id updateNotification posts and onNotificationToggleEvent cancels,
            // so this replaces the ongoing notification.
            notificationManager.notify(1, notification);
        }
    }

    /**
     * Maintain notification and send widget update.
     *
     * @param event the event one the bus
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void maintainNotiAndWidgetOnNetworkStateChangedEvent(NetworkStateChangedEvent event) {
        // The widget broadcast is sent whatever the notification setting; the notification is
        // rebuilt only when the option is on.
        sendWidgetUpdateBroadcast();
        if (isNotificationEnabled()) {
            updateNotification();
        }
    }

    /**
     * Maintain notification and send widget update.
     *
     * @param event the event one the bus
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void maintainNotiAndWidgetOnWifiStateChangedEvent(WifiStateChangedEvent event) {
        sendWidgetUpdateBroadcast();
        // No setting check here: updateNotification reads the option itself and only draws when it
        // is on.
        updateNotification();
    }

    /**
     * Maintain notification and send widget update.
     *
     * @param event the event one the bus
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void maintainNotiAndWidgetOnScanResultsEvent(NewScanResultsEvent event) {
        // Runs for every scan event, including the synthetic one onNotificationToggleEvent posts
        // when notifications are switched on.
        sendWidgetUpdateBroadcast();
        updateNotification();
    }

    /**
     * Update widget on a change in wifi
     *
     * @param event the event one the bus
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void updateWidgetOnWifiStateChanged(WifiStateChangedEvent event) {
        // WifiStateChangedEvent has several subscribers in this class and each sends its own
        // widget broadcast, so one state change can produce more than one broadcast.
        sendWidgetUpdateBroadcast();
    }

    /**
     * Update the widget when the network changes
     *
     * @param event the event one the bus
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void updateWidgetOnNetworkStateChanged(NetworkStateChangedEvent event) {
        // Intermediate states such as AUTHENTICATING or OBTAINING_IPADDR are skipped; only the
        // four listed states refresh the widget.
        if (event.getDetailedState() == NetworkInfo.DetailedState.CONNECTING
                || event.getDetailedState() == NetworkInfo.DetailedState.CONNECTED
                || event.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTING
                || event.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED) {
            sendWidgetUpdateBroadcast();
        }
    }

    /**
     * Update the widget on new scan results
     *
     * @param event the event one the bus
     */
    @SuppressWarnings("unused")
    @Subscribe
    public void updateWidgetOnScanResults(NewScanResultsEvent event) {
        // No thread mode given, so EventBus uses POSTING and this runs on whichever thread posted
        // the scan event.
        sendWidgetUpdateBroadcast();
    }

    /**
     * When enabled, trigger a new scan
     *
     * @param event the event one the bus
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void requestNewScanResultsOnConnect(WifiStateChangedEvent event) {
        // A scan is requested only when the event reports Wi-Fi enabled; every other state is
        // ignored.
        if (event.isEnabled()) {
            wifiManager.startScan();
        }
    }

    /**
     * turns notifications on or off
     *
     * @param event the event one the bus
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onNotificationToggleEvent(ToggleNotificationEvent event) {
        // The new state is stored first, so the handlers triggered by the event posted below
        // already see it.
        instance.setNotificationEnabled(event.getState());

        if (event.getState()) {
            // A freshly built scan-results event drives the notification and widget handlers, so
            // the notification is drawn right away.
            EventBus.getDefault().post(new NewScanResultsEvent(getApplicationContext(), instance, wifiManager));
        } else {
            // Removes the notification posted under id 1 by updateNotification.
            notificationManager.cancel(1);

            // Auto-switch is stopped only when nothing else needs it: not paused, no notification
            // and no widgets.
            if (shouldStopAutoSwitch()) {
                EventBus.getDefault().post(new ControlAWSThreadPoolExecuterEvent(false));
            }
        }

        // The analytics hit is sent only for toggles from the menu, with value 1 for on and 0 for
        // off; a null tracker skips it.
        if (event.getIsFromMenu() && tracker != null) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(getString(R.string.ga_cat_infopanel))
                    .setLabel(getString(R.string.ga_lb_menu_toggle_notif))
                    .setAction(getString(R.string.ga_ac_click))
                    .setValue(event.getState() ? 1 : 0)
                    .build());
        }
    }

    /**
     * Resets the auto-switch executor when the network changes
     *
     * @param event the event one the bus
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void resetASSTPEonNetworkChangeEvent(NetworkStateChangedEvent event) {
        // Only the settled CONNECTED and DISCONNECTED states restart the timer, so joining or
        // leaving a network restarts the wait before any switch.
        if (event.getDetailedState() == NetworkInfo.DetailedState.CONNECTED || event.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED) {
            EventBus.getDefault().post(new ResetAutoSwitchScheduledThreadPoolExecuterEvent());
        }
    }

    /**
     * Turns on or off auto-switch thread pool executer on wifi state changes
     *
     * @param event the event one the bus
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void turnASSTPEonWifiStateChangedEvent(WifiStateChangedEvent event) {
        // Disabling only shuts the executor down and leaves the field set; enabling rebuilds it
        // through the reset event.
        if (event.isDisabled()) {
            // disabled, stop auto switch
            if (autoSwitchExecutor != null) {
                autoSwitchExecutor.shutdownNow();
            }
        } else if (event.isEnabled()) {
            EventBus.getDefault().post(new ResetAutoSwitchScheduledThreadPoolExecuterEvent());
        }
    }

    /**
     * Resets auto switch scheduled thread pool executer
     *
     * @param event the event one the bus
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void resetAutoSwitchScheduledThreadPoolExecuterEvent(ResetAutoSwitchScheduledThreadPoolExecuterEvent event) {
        // A ScheduledThreadPoolExecutor cannot be restarted after shutdown, so each reset discards
        // the old one and creates a new one; the wait therefore starts over from zero.
        if (autoSwitchExecutor != null) {
            autoSwitchExecutor.shutdownNow();
        }

        autoSwitchExecutor = new ScheduledThreadPoolExecutor(1);

        // Seconds between runs, from user prefs with a default of 90; scheduleAtFixedRate rejects
        // a period of 0 or less, so such a stored value is rewritten to 90 before use.
        int numberOfSecondsToWaitBeforeSwitch = prefs.getInt(getString(R.string.user_prefs_autoSwitchMinSecondsOnTopBeforeSwitch), 90);
        if (numberOfSecondsToWaitBeforeSwitch <= 0) {
            prefs.edit().putInt(getString(R.string.user_prefs_autoSwitchMinSecondsOnTopBeforeSwitch), 90).apply();
            numberOfSecondsToWaitBeforeSwitch = 90;
        }

        // The anonymous task reaches the injected fields and private helpers through this captured
        // reference.
        final WNSW wnsw = this;
        // The executor this task runs on, for stopAutoSwitchExecutor.
        final ScheduledThreadPoolExecutor executor = autoSwitchExecutor;

        // The first run comes after one full wait, then one every wait. Example: 90 gives runs at
        // 90 s, 180 s and so on, until a reset, Wi-Fi off or stopAutoSwitchExecutor shuts the
        // executor down.
        autoSwitchExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public final void run() {
                // Debug-only toast; it re-reads the interval from prefs, which can differ from the
                // period actually scheduled.
                showToast("running auto switch task, every " + wnsw.prefs.getInt(getString(R.string.user_prefs_autoSwitchMinSecondsOnTopBeforeSwitch), 90));

                if (!wnsw.wifiManager.isWifiEnabled()) {
                    // Calling shutdownNow from inside the task stops any later runs. Setting the
                    // field to null, unless a reset has replaced it, makes the null checks in the
                    // other handlers and in onTerminate skip it.
                    stopAutoSwitchExecutor(executor);
                    return;
                }

                // Minimum acceptable strength, in percent, of the current connection; default 60.
                final int connectedStrength = wnsw.prefs.getInt(getString(R.string.user_prefs_autoSwitchMinStrengthOfCurrentAP), 60);
                NewScanResultsEvent lastScanResultsCopy = wnsw.lastScanResults;

                // Until some scan results have been stored, a run does nothing.
                if (lastScanResultsCopy != null) {
                    // With no top auto-switch AP, or when already on its BSSID, later runs are
                    // stopped; this run still goes on through the checks below.
                    if (lastScanResultsCopy.getTopASAP() == null) {
                        stopAutoSwitchExecutor(executor);
                    } else if (lastScanResultsCopy.getTopASAP().bssid.equals(wnsw.getCurrentBssid())) {
                        stopAutoSwitchExecutor(executor);
                    }

                    String connBssid = wnsw.getCurrentBssid();
                    // Read once, so the checks below agree even if a connection comes up meanwhile.
                    boolean connectedToWifi = wnsw.isConnectedToWifi();

                    // Switch when not on Wi-Fi at all, or when on another BSSID than the top
                    // auto-switch AP with a signal below the minimum. Example: minimum 60, on
                    // BSSID X at 45 % while the top is Y, so it switches; the same case at 70 %
                    // stays.
                    if (!connectedToWifi
                            || (connBssid != null
                                && lastScanResultsCopy.getTopASAP() != null
                                && !connBssid.equals(lastScanResultsCopy.getTopASAP().bssid)
                                && wnsw.getConnectedSignalPercent() < connectedStrength)) {
                        // These branches only pick a debug message; every case that reaches here
                        // posts the connect request.
                        if (!connectedToWifi) {
                            showToast("wasn't connected to wifi");
                        } else if (!connBssid.equals(lastScanResultsCopy.getTopASAP().bssid)) {
                            showToast("current BSSID is not top BSSID");
                        } else if (wnsw.getConnectedSignalPercent() < connectedStrength) {
                            showToast("currently connected str " + wnsw.getConnectedSignalPercent() + " < min " + connectedStrength);
                        } else {
                            showToast("connecting for some other reason");
                        }

                        // switch to top
                        EventBus.getDefault().post(new RequestConnectToAPEvent(lastScanResultsCopy.getTopASAP(), ""));
                    }
                }
            }
        }, numberOfSecondsToWaitBeforeSwitch, numberOfSecondsToWaitBeforeSwitch, TimeUnit.SECONDS);
    }

    /**
     * When the widget is touched.
     *
     * @param event the event one the bus
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onTouched(WidgetTouchEvent event) {
        RemoteViews rv = event.getRemoteViews();
        AppWidgetManager appWidgetManager = event.getAppWidgetManager();
        int appWidgetId = event.getAppWidgetId();
        boolean isUpper = event.isUpper();

        // With Wi-Fi off both rows flash as pressed and are then reset; no connection or panel is
        // started.
        if (!wifiManager.isWifiEnabled()) {
            updateBackground(false, true, rv, appWidgetManager, appWidgetId);
            resetBackground(rv, appWidgetManager, appWidgetId);
        } else {
            // The touched row, top or bottom, is highlighted before acting, and resetBackground at
            // the end restores the normal background.
            updateBackground(isUpper, false, rv, appWidgetManager, appWidgetId);
            // An upper touch maps to index 0 of the list and a lower touch to index 1; when no AP
            // is there only the flash happens.
            AccessPoint ap = isUpper ? getTopAccessPoint() : getSecondAccessPoint();
            if (ap != null) {
                if (ap.isConfigured()) {
                    String connBssid = getCurrentBssid();

                    // Tapping the AP whose BSSID is already connected opens the info panel instead
                    // of reconnecting.
                    if (isConnectedToWifi() && connBssid != null && connBssid.equals(ap.bssid)) {
                        Intent intent = new Intent(this, InfoPanel.class);
                        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from
                        // the application context, not from an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        // The password is null; for a configured AP connectToAP uses the saved
                        // network and does not read it.
                        EventBus.getDefault().post(new RequestConnectToAPEvent(ap, null));
                    }
                } else {
                    // For an unconfigured AP the dialog flag is cleared and the AP travels as an
                    // extra to the info panel.
                    setShownIntentDialog(false);
                    Intent intent = new Intent(this, InfoPanel.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(getString(R.string.accesspoint), ap);
                    startActivity(intent);
                }
            }
            resetBackground(rv, appWidgetManager, appWidgetId);
        }
    }

    /**
     * Updates the widget.
     *
     * @param event the event one the bus
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void updateWidget(WidgetUpdateEvent event) {
        // Without options the layout stored earlier for this id is kept and used below.
        Bundle options = event.getBundle();
        AppWidgetManager appWidgetManager = event.getAppWidgetManager();
        final int appWidgetId = event.getAppWidgetId();
        if (options != null) {
            // Size calculations
            int width = HAS_JELLY_BEAN ? options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH) : 200;
            int height = HAS_JELLY_BEAN ? options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT) : 200;
            int columns = WnswComponentBuilder.indexFor(width);
            int rows = WnswComponentBuilder.indexFor(height);

            // A null info means this id has no provider info, so nothing is drawn.
            AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(appWidgetId);
            if (info == null) {
                return;
            }
            info.minWidth = width;
            info.minHeight = height;

            // Prep remote views for update
            SharedPreferences.Editor ed = prefs.edit();
            // Layout choice from the indexFor values for width and height: 1 and 1 gives square, 1
            // column and 2 or more rows gives tall, 2 or more columns and 1 row gives wide,
            // anything else gives the big square. Keys are per widget, e.g. id 7 writes
            // widget7layoutcontainer and widget7layout.
            if (columns == 1 && rows == 1) {
                // Single cell widget layout
                ed.putInt("widget" + appWidgetId + "layoutcontainer", R.layout.widget_square);
                ed.putInt("widget" + appWidgetId + "layout", R.layout.widget_square_mainscreen);
            } else if (columns == 1 && rows >= 2) {
                // Two cells tall widget layout
                ed.putInt("widget" + appWidgetId + "layoutcontainer", R.layout.widget_tall);
                ed.putInt("widget" + appWidgetId + "layout", R.layout.widget_tall_mainscreen);
            } else if (columns >= 2 && rows == 1) {
                // Two cells wide widget layout
                ed.putInt("widget" + appWidgetId + "layoutcontainer", R.layout.widget_wide);
                ed.putInt("widget" + appWidgetId + "layout", R.layout.widget_wide_mainscreen);
            } else {
                // Big widget layout
                ed.putInt("widget" + appWidgetId + "layoutcontainer", R.layout.widget_square);
                ed.putInt("widget" + appWidgetId + "layout", R.layout.widget_square_mainscreen_big);
            }
            // apply writes to disk later but updates the in-memory prefs at once, so
            // getWidgetLayout below already sees the new layout.
            ed.apply();
        }

        // Redraw all
        RemoteViews rv = new RemoteViews(getPackageName(), getWidgetLayout(appWidgetId));
        // The background id comes from per-widget prefs, so a highlight stored by updateBackground
        // stays on redraws until resetBackground overwrites it; the setter method name passed to
        // setInt is held in a string resource.
        rv.setInt(R.id.wholeWidgetLayoutID, getString(R.string.setbackgroundresource), getWidgetBackground(appWidgetId));

        // setting up listeners
        Intent tapIntentUp = new Intent(this, UpperTouchReceiver.class);
        // The widget id travels as an extra so the touch receivers know which widget was tapped.
        tapIntentUp.putExtra("appWidgetId", appWidgetId);

        Intent tapIntentDown = new Intent(this, LowerTouchReceiver.class);
        tapIntentDown.putExtra("appWidgetId", appWidgetId);

        // Using the widget id as request code gives each widget its own PendingIntent; with a
        // shared code FLAG_UPDATE_CURRENT would overwrite the extras and every widget would report
        // the last id. Upper and lower intents differ by receiver class, so they stay apart as
        // well.
        PendingIntent pendingIntentUp = PendingIntent.getBroadcast(this, appWidgetId, tapIntentUp, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pendingIntentDown = PendingIntent.getBroadcast(this, appWidgetId, tapIntentDown, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.firstNetInfoTVline1, pendingIntentUp);
        rv.setOnClickPendingIntent(R.id.firstNetInfoTVline2, pendingIntentUp);
        rv.setOnClickPendingIntent(R.id.firstNetInfoTVline2_2, pendingIntentUp);
        rv.setOnClickPendingIntent(R.id.firstCheckmark, pendingIntentUp);
        rv.setOnClickPendingIntent(R.id.firstLock, pendingIntentUp);
        rv.setOnClickPendingIntent(R.id.secondNetInfoTVline1, pendingIntentDown);
        rv.setOnClickPendingIntent(R.id.secondNetInfoTVline2, pendingIntentDown);
        rv.setOnClickPendingIntent(R.id.secondNetInfoTVline2_2, pendingIntentDown);
        rv.setOnClickPendingIntent(R.id.secondCheckmark, pendingIntentDown);
        rv.setOnClickPendingIntent(R.id.secondLock, pendingIntentDown);

        // Both rows start white; the row whose AP's BSSID matches the current connection turns
        // green, with the top row checked first.
        int firstColor = Color.WHITE;
        int secColor = Color.WHITE;
        if (isConnectedToTopAccessPoint()) {
            firstColor = Color.GREEN;
            // Only a connected top row gets a content description.
            rv.setContentDescription(R.id.rowSSID, getString(R.string.connectedTo, getTopAccessPoint().ssid));
        } else if (isSecondAccessPointConnected()) {
            secColor = Color.GREEN;
        }
        rv.setTextColor(R.id.firstNetInfoTVline1, firstColor);
        rv.setTextColor(R.id.firstNetInfoTVline2_2, firstColor);
        rv.setViewVisibility(R.id.firstNetInfoTVline2, View.VISIBLE);
        rv.setImageViewResource(R.id.firstLock, R.drawable.locksmallgrey);
        rv.setImageViewResource(R.id.firstCheckmark, R.drawable.checkmarksmallgrey);

        // Top row: SSID, checkmark when configured, lock when secure, and strength followed by the
        // percent string, e.g. 72 becomes "72" plus that string.
        AccessPoint topAP = getTopAccessPoint();
        if (topAP != null) {
            rv.setTextViewText(R.id.firstNetInfoTVline1, topAP.ssid);
            if (topAP.isConfigured()) {
                rv.setImageViewResource(R.id.firstCheckmark, R.drawable.checkmarksmall);
            } else {
                rv.setImageViewResource(R.id.firstCheckmark, R.drawable.checkmarksmallgrey);
            }
            if (topAP.isSecure()) {
                rv.setImageViewResource(R.id.firstLock, R.drawable.locksmall);
            } else {
                rv.setImageViewResource(R.id.firstLock, R.drawable.locksmallgrey);
            }
            rv.setTextViewText(R.id.firstNetInfoTVline2_2, topAP.getStrength() + getString(R.string.percent));
        } else {
            // This handler already runs off the main thread, so EventBus delivers this BACKGROUND
            // event directly in this thread. The scanning message is therefore written into rv
            // before the updateAppWidget call below; each widget gets its own in its own update.
            EventBus.getDefault().post(new WidgetUpdateMessagesEvent(this, R.string.scanning, R.string.scanning, rv, appWidgetManager, appWidgetId));
        }

        // Second row with the same fields as the top. When only one AP exists a placeholder row is
        // drawn whose taps go to BlankTouchReceiver; with an empty list the messages event above
        // has already filled both rows.
        AccessPoint secondAP = getSecondAccessPoint();
        if (secondAP != null) {
            if (secondAP.isConfigured()) {
                // The helpers return the same RemoteViews they receive, so reassigning rv keeps
                // the same object.
                rv = setSecondCheckmark(rv, true);
            } else {
                rv = setSecondCheckmark(rv, false);
            }
            if (secondAP.isSecure()) {
                rv = setSecondLock(rv, true);
            } else {
                rv = setSecondLock(rv, false);
            }
            rv.setTextColor(R.id.secondNetInfoTVline1, secColor);
            rv.setTextColor(R.id.secondNetInfoTVline2_2, secColor);
            rv.setTextViewText(R.id.secondNetInfoTVline1, secondAP.ssid);
            rv.setTextViewText(R.id.secondNetInfoTVline2_2, secondAP.getStrength() + getString(R.string.percent));
        } else if (accessPoints.size() == 1) {
            // only one AP: show a placeholder in the second row
            rv.setImageViewResource(R.id.secondCheckmark, R.drawable.checkmarksmallgrey);
            rv.setImageViewResource(R.id.secondLock, R.drawable.locksmallgrey);
            // The setter named by the settext resource receives a string resource id, so the
            // widget host resolves the text itself.
            rv.setInt(R.id.secondNetInfoTVline1, getString(R.string.settext), R.string.scanning);
            rv.setInt(R.id.secondNetInfoTVline2_2, getString(R.string.settext), R.string.zeropercent);
            rv.setTextColor(R.id.secondNetInfoTVline1, Color.WHITE);
            rv.setTextColor(R.id.secondNetInfoTVline2_2, Color.WHITE);

            Intent tapIntent = new Intent(this, BlankTouchReceiver.class);
            tapIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // The widget id as request code keeps each widget's own extras, as for the rows above.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, appWidgetId, tapIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setOnClickPendingIntent(R.id.secondNetInfoTVline1, pendingIntent);
            rv.setOnClickPendingIntent(R.id.secondNetInfoTVline2, pendingIntent);
            rv.setOnClickPendingIntent(R.id.secondNetInfoTVline2_2, pendingIntent);
            rv.setOnClickPendingIntent(R.id.secondCheckmark, pendingIntent);
            rv.setOnClickPendingIntent(R.id.secondLock, pendingIntent);
        }
        try {
            appWidgetManager.updateAppWidget(appWidgetId, rv);
        } catch (RuntimeException ignored) {
            // a failed widget update is ignored
        }
    }

    /**
     * Resets every row to white text, grey icons and zero percent, then writes the event's two
     * string resource ids as the row titles; the RemoteViews come from the event, so the caller's
     * layout and click intents are kept.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void updateWidgetWithMessages(WidgetUpdateMessagesEvent event) {
        int msg1 = event.getTop();
        int msg2 = event.getBot();
        RemoteViews rv = event.getRemoteViews();
        AppWidgetManager appWidgetManager = event.getAppWidgetManager();
        int appWidgetId = event.getAppWidgetId();

        // A scanning message also requests a new Wi-Fi scan.
        if (msg1 == R.string.scanning) {
            wifiManager.startScan();
        }

        rv.setInt(R.id.wholeWidgetLayoutID, getString(R.string.setbackgroundresource), getWidgetBackground(appWidgetId));
        rv.setTextColor(R.id.firstNetInfoTVline1, Color.WHITE);
        rv.setTextColor(R.id.firstNetInfoTVline2_2, Color.WHITE);
        rv.setTextColor(R.id.secondNetInfoTVline1, Color.WHITE);
        rv.setTextColor(R.id.secondNetInfoTVline2_2, Color.WHITE);
        rv.setViewVisibility(R.id.firstNetInfoTVline2, View.VISIBLE);
        rv.setImageViewResource(R.id.firstLock, R.drawable.locksmallgrey);
        rv.setImageViewResource(R.id.firstCheckmark, R.drawable.checkmarksmallgrey);
        rv.setViewVisibility(R.id.secondNetInfoTVline2, View.VISIBLE);
        rv.setImageViewResource(R.id.secondLock, R.drawable.locksmallgrey);
        rv.setViewVisibility(R.id.secondLock, View.VISIBLE);
        rv.setImageViewResource(R.id.secondCheckmark, R.drawable.checkmarksmallgrey);
        rv.setInt(R.id.firstNetInfoTVline1, getString(R.string.settext), msg1);
        rv.setInt(R.id.secondNetInfoTVline1, getString(R.string.settext), msg2);
        rv.setInt(R.id.firstNetInfoTVline2_2, getString(R.string.settext), R.string.zeropercent);
        rv.setInt(R.id.secondNetInfoTVline2_2, getString(R.string.settext), R.string.zeropercent);
        // Unlike updateWidget, this call is not wrapped, so a RuntimeException here reaches the
        // bus.
        appWidgetManager.updateAppWidget(appWidgetId, rv);
    }

    /**
     * Works from any Context because it casts the application context; a different application
     * class makes the cast throw ClassCastException.
     */
    public static WNSW getInstance(Context c) {
        return ((WNSW) c.getApplicationContext());
    }

    /**
     * Rebuilds the ongoing notification under id 1 from the Wi-Fi state and the first two APs;
     * when the option is off it only rewrites the flag and cancels nothing.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final void updateNotification() {
        int iconNotifResource = R.drawable.notif_icon_list;

        // The flag is written back with the value just read, and reported to Crashlytics only
        // after Crashlytics was started.
        if (!isNotificationEnabled()) {
            setNotificationEnabled(false);
            if (isCrashlyticsInitialized()) {
                Crashlytics.setBool(getString(R.string.crashlytics_has_notif), false);
            }
        } else {
            setNotificationEnabled(true);
            if (isCrashlyticsInitialized()) {
                Crashlytics.setBool(getString(R.string.crashlytics_has_notif), true);
            }

            Intent exitIntent = new Intent(getApplicationContext(), ExitNotification.class);
            // All PendingIntents here use request code 0; they stay apart because each targets
            // another component or kind of intent.
            PendingIntent pIBackToScreenOff = PendingIntent.getService(getApplicationContext(), 0, exitIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Intent widgetIntent = new Intent(getApplicationContext(), UpperTouchReceiver.class);
            // The extra marks this broadcast as coming from the notification rather than from a
            // widget row.
            widgetIntent.putExtra(getString(R.string.intent_extra_isfromnoti), true);
            Intent turnWiFiOff = new Intent(getApplicationContext(), TurnWifiOff.class);
            Intent turnWiFiOn = new Intent(getApplicationContext(), TurnWifiOn.class);
            Intent showInfoPanel = new Intent(getApplicationContext(), InfoPanel.class);

            PendingIntent pIBackToIP = PendingIntent.getBroadcast(getApplicationContext(), 0, widgetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent pIBackToWiFiOff = PendingIntent.getService(getApplicationContext(), 0, turnWiFiOff, PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent pIBackToWiFiOn = PendingIntent.getService(getApplicationContext(), 0, turnWiFiOn, PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent pIBackToApp = PendingIntent.getActivity(getApplicationContext(), 0, showInfoPanel, PendingIntent.FLAG_UPDATE_CURRENT);

            String title = "";
            String description = "";
            String actionWifiTitle;

            // Tap action by state: no top AP turns Wi-Fi off, a connection to the top AP opens the
            // info panel, anything else sends the UpperTouchReceiver broadcast; with Wi-Fi off the
            // tap turns Wi-Fi on.
            if (wifiManager.isWifiEnabled()) {
                if (getTopAccessPoint() == null) {
                    description = getString(R.string.notificationTextToTurnWifiOff);
                    pIBackToIP = pIBackToWiFiOff;
                } else if (isConnectedToTopAccessPoint()) {
                    iconNotifResource = R.drawable.notif_top;
                    description = getString(R.string.notificationTextForTheListOfNetworks);
                    pIBackToIP = pIBackToApp;
                } else {
                    // The icon marks a connection to the second AP; the description asks to
                    // configure an unconfigured top AP and otherwise to connect.
                    if (isSecondAccessPointConnected()) {
                        iconNotifResource = R.drawable.notif_bot;
                    }
                    if (getTopAccessPoint() == null || !getTopAccessPoint().isConfigured()) {
                        description = getString(R.string.notificationTextToConfigure);
                    } else {
                        description = getString(R.string.notificationtoconnect);
                    }
                }
                // The title shows the top AP's SSID whenever its strength is above 0, and the
                // scanning text otherwise.
                if (getTopAccessPoint() != null && getTopAccessPoint().getStrength() > 0) {
                    title = getString(R.string.connectedTo, getTopAccessPoint().ssid);
                } else {
                    title = getString(R.string.scanning);
                }
                // Action labels are set only from Nougat on; earlier versions get empty labels.
                if (HAS_NOUGAT) {
                    actionWifiTitle = getString(R.string.wifi_off);
                } else {
                    actionWifiTitle = "";
                }
            } else {
                title = getString(R.string.notificationWifiIsOff);
                description = getString(R.string.notificationTextToTurnWifiOn);
                iconNotifResource = R.drawable.notif_action_exit;
                pIBackToIP = pIBackToWiFiOn;
                // Reassigning the Wi-Fi action makes the same button turn Wi-Fi on while it is
                // off.
                pIBackToWiFiOff = pIBackToWiFiOn;

                if (HAS_NOUGAT) {
                    actionWifiTitle = getString(R.string.wifi_on);
                } else {
                    actionWifiTitle = "";
                }

            }

            // Ongoing, so the user cannot swipe it away; the content text is the touch prefix, a
            // space and the description.
            NotificationCompat.Builder nb = new NotificationCompat.Builder(getApplicationContext())
                    .setContentIntent(pIBackToIP)
                    .setContentTitle(title)
                    .setContentText(getString(R.string.touch) + " " + description)
                    .setSmallIcon(iconNotifResource)
                    .setOngoing(true)
                    .addAction(R.drawable.notif_action_wifi, actionWifiTitle, pIBackToWiFiOff)
                    .addAction(R.drawable.notif_action_list, HAS_NOUGAT ? getString(R.string.access_points) : "", pIBackToApp)
                    .addAction(R.drawable.notif_action_exit, HAS_NOUGAT ? getString(R.string.exit) : "", pIBackToScreenOff);
            if (HAS_JELLY_BEAN) {
                nb.setPriority(Notification.PRIORITY_DEFAULT);
            }

            // Same id as the Wi-Fi-off notification and the cancel in the toggle handler, so each
            // call replaces the previous notification.
            notificationManager.notify(1, nb.build());
        }
    }

    /**
     * Toasts appear only when DEBUG is set; otherwise the call does nothing.
     */
    public final void showToast(String string) {
        if (DEBUG) {
            Toast.makeText(this, string, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Compares BSSIDs, not SSIDs, so another access point with the same name does not count as the
     * top one.
     */
    public final boolean isConnectedToTopAccessPoint() {
        String connBssid = getCurrentBssid();
        return getCurrentBssid() != null && getTopAccessPoint() != null && getTopAccessPoint().bssid.equals(connBssid);
    }

    /**
     * Only receivers holding the permission named by this resource get the broadcast.
     */
    public final void sendPermissionBroadcast(Intent intent) {
        sendBroadcast(intent, getString(R.string.com_ralvavo_wnswfree_perm));
    }

    public final void sendWidgetUpdateBroadcast() {
        // No broadcast is sent when no widgets are placed. While Wi-Fi is off the widgets are told
        // so instead of being drawn with the last access points.
        if (getWidgetIds().length > 0) {
            Intent intent = new Intent(this, WidgetBaseReceiver.class);
            intent.setAction(wifiManager.isWifiEnabled() ? "com.ralvavo.wnsw.widget.update"
                    : "com.ralvavo.wnsw.widget.update.wifi.disabled");
            sendPermissionBroadcast(intent);
        }
    }

    /**
     * The stored result is compared with PERMISSION_GRANTED; the default -2 never matches, so with
     * nothing stored the answer is false.
     */
    public final boolean hasLocationPermission() {
        return prefs.getInt(getString(R.string.location_permission), -2) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Matches by SSID, so every BSSID that advertises a listed name counts as auto-switch.
     */
    public final boolean isAutoSwitchAccessPoint(AccessPoint ap) {
        // Membership in the stored list, split as AccessPointAdapter splits it.
        return WnswComponentBuilder.split(prefs.getString(getString(R.string.user_prefs_asaps), ""),
                getString(R.string.ASAP_delimeter)).contains(ap.ssid);
    }

    /**
     * False until setShownIntentDialog has stored a value.
     */
    public final boolean hasShownIntentDialog() {
        return prefs.getBoolean(getString(R.string.has_shown_dialog_from_intent), false);
    }

    public final void setShownIntentDialog(boolean newValue) {
        prefs.edit().putBoolean(getString(R.string.has_shown_dialog_from_intent), newValue).apply();
    }

    public final void setRecentlyConnectedBssid(String bssid) {
        prefs.edit().putString(getString(R.string.recentlyConnectedAPBSSID), bssid).apply();
    }

    /**
     * Gives the empty string when no BSSID has been stored yet.
     */
    public final String getRecentlyConnectedBssid() {
        return prefs.getString(getString(R.string.recentlyConnectedAPBSSID), "");
    }

    public final void setShowingDetailFragment(boolean isShowingDetailFragment) {
        prefs.edit().putBoolean(getString(R.string.isShowingDetailFragment), isShowingDetailFragment).apply();
    }

    /**
     * A NameNotFoundException from the lookup means the package is not installed, so it returns
     * false.
     */
    public final boolean isPackageInstalled(String name) {
        try {
            getPackageManager().getPackageInfo(name, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True only for a connected active network of Wi-Fi type; no active network gives false.
     */
    public final boolean isConnectedToWifi() {
        NetworkInfo info = this.connectivityManager.getActiveNetworkInfo();
        return info != null
                && info.getType() == ConnectivityManager.TYPE_WIFI
                && info.isConnected();
    }

    /**
     * Calculate signal strength given a user's max signal strength so far.
     *
     * @param signal the RSSI number
     * @return the strength as a percentage
     */
    public final int calculateSignalPercent(int signal) {
        // The highest level seen so far is kept in prefs and counts as 100 %, so percentages are
        // relative to this device's best reading; levels run 0 to 39 in 40 steps. Example: stored
        // max 30 and an RSSI giving level 20 give round(20 * 100 / 30) = 67; level 35 raises the
        // max to 35 and gives 100.
        int currentMaxSignal = prefs.getInt("wnsw_user_prefs_max_level", 1);
        try {
            int numLevels = 40;
            int signalLevel = WifiManager.calculateSignalLevel(signal, numLevels);
            if (signalLevel > currentMaxSignal) {
                currentMaxSignal = signalLevel;
                prefs.edit().putInt("wnsw_user_prefs_max_level", currentMaxSignal).apply();
            }
            return (int) Math.min(100, Math.round(signalLevel * 100.0f / currentMaxSignal));
        } catch (ArithmeticException e) {
            return 0;
        }
    }

    public final void logException(Throwable e) {
        if (this.isCrashlyticsInitialized()) {
            Crashlytics.logException(e);
        }
    }

    /**
     * True only when no consumer is left: not paused, notification off and no placed widgets.
     */
    public final boolean shouldStopAutoSwitch() {
        return !paused && !isNotificationEnabled() && getWidgetIds().length <= 0;
    }

    /**
     * Ids of widgets placed for WidgetBaseReceiver; an empty array when there are none, which is
     * what onCreate and sendWidgetUpdateBroadcast test.
     */
    public final int[] getWidgetIds() {
        return AppWidgetManager.getInstance(this).getAppWidgetIds(new ComponentName(this, WidgetBaseReceiver.class));
    }

    public final boolean isNotificationEnabled() {
        return prefs.getBoolean(getString(R.string.has_notification), false);
    }

    /**
     * Null when there is no connection info or it carries no BSSID.
     */
    @Nullable
    public final String getCurrentBssid() {
        WifiInfo conInfo = wifiManager.getConnectionInfo();
        if (conInfo != null && conInfo.getBSSID() != null) {
            return conInfo.getBSSID();
        } else {
            return null;
        }
    }

    /**
     * Falls back to the main square layout until updateWidget stores one for this id.
     */
    public final int getWidgetLayout(int widgetId) {
        return prefs.getInt("widget" + widgetId + "layout", R.layout.widget_square_mainscreen);
    }

    /**
     * Looks up a declared WifiManager method whose name is held in a string resource, forces it
     * accessible and invokes it through reflection.
     */
    public final boolean isWifiHotspotEnabled() {
        boolean result = false;
        Method method;
        try {
            method = wifiManager.getClass()
                    .getDeclaredMethod(this.getString(R.string.wifiAPDeclaredMethodName));
            method.setAccessible(true);
            result = (Boolean) method.invoke(wifiManager);
        } catch (Throwable throwable) {
            // hidden API not available, treat hotspot as disabled
        }
        return result;
    }

    public final WnswComponent getAppComponent() {
        return appComponent;
    }

    /**
     * Refuses to change Wi-Fi while the hotspot is on and posts a snackbar instead, for enabling
     * and disabling alike.
     */
    public final void setWifiEnabledSafely(boolean enable) {
        if (isWifiHotspotEnabled()) {
            EventBus.getDefault().post(new SnackbarEvent(this.getString(R.string.disablewifihotspotfirst)));
        } else {
            wifiManager.setWifiEnabled(enable);
        }
    }

    /**
     * Returns the field itself, so what callers put there is what the widget and notification
     * draw.
     */
    public final LinkedList<AccessPoint> getAccessPoints() {
        return accessPoints;
    }

    public final NewScanResultsEvent getLastScanResults() {
        return lastScanResults;
    }

    public final void setLastScanResults(NewScanResultsEvent lastScanResults) {
        this.lastScanResults = lastScanResults;
    }

    /**
     * Synchronized with setNotificationEnabled on this object; readers of paused do not take the
     * lock and rely on the field being volatile.
     */
    public final synchronized void setPaused(boolean paused) {
        this.paused = paused;
    }

    public final synchronized void setNotificationEnabled(boolean hasNotification) {
        this.prefs.edit().putBoolean(getString(R.string.has_notification), hasNotification).apply();
    }

    /**
     * Reports the value stored when Crashlytics was started, and false if that never ran.
     */
    public final boolean isGooglePlayAvailable() {
        return prefs.getBoolean(getString(R.string.crashlytics_has_gps), false);
    }

    public final ScheduledThreadPoolExecutor getBackgroundExecutor() {
        return backgroundExecutor;
    }

    public final void setBackgroundExecutor(ScheduledThreadPoolExecutor backgroundExecutor) {
        this.backgroundExecutor = backgroundExecutor;
    }

    /**
     * Stops the executor an auto-switch task runs on. The field is cleared only while it still
     * holds that executor, since a reset may already have put a new one there.
     */
    private void stopAutoSwitchExecutor(ScheduledThreadPoolExecutor executor) {
        executor.shutdownNow();
        if (autoSwitchExecutor == executor) {
            autoSwitchExecutor = null;
        }
    }

    /**
     * Same key that isGooglePlayAvailable reads.
     */
    private void setGpsFlag(boolean hasGps) {
        prefs.edit().putBoolean(getString(R.string.crashlytics_has_gps), hasGps).apply();
    }

    /**
     * Returns the RemoteViews it was given, so callers can reassign the result.
     */
    private static RemoteViews setSecondCheckmark(RemoteViews rv, boolean enable) {
        rv.setImageViewResource(R.id.secondCheckmark, enable ? R.drawable.checkmarksmall : R.drawable.checkmarksmallgrey);
        return rv;
    }

    private static RemoteViews setSecondLock(RemoteViews rv, boolean enable) {
        rv.setImageViewResource(R.id.secondLock, enable ? R.drawable.locksmall : R.drawable.locksmallgrey);
        return rv;
    }

    /**
     * Wi-Fi off colours both rows, otherwise the top or bottom row. The background is stored per
     * widget first and then read back and pushed, so a full redraw in updateWidget keeps the
     * highlight until it is reset.
     */
    private void updateBackground(Boolean isUpper, Boolean isWiFiOff, RemoteViews rv, AppWidgetManager appWidgetManager, int appWidgetId) {
        int background;
        if (isWiFiOff) {
            background = R.drawable.backgroundbothgreen;
        } else if (isUpper) {
            background = R.drawable.backgroundtopgreen;
        } else {
            background = R.drawable.backgroundbottomgreen;
        }
        // Locale.US keeps the digits ASCII so the key matches the concatenated keys used
        // elsewhere; id 12 gives widget12background.
        prefs.edit().putInt(String.format(Locale.US, "widget%dbackground", appWidgetId), background).apply();

        rv.setInt(R.id.wholeWidgetLayoutID, getString(R.string.setbackgroundresource), getWidgetBackground(appWidgetId));
        appWidgetManager.updateAppWidget(appWidgetId, rv);
    }

    /**
     * Restores the default background in prefs and on screen, ending the touch highlight.
     */
    private void resetBackground(RemoteViews rv, AppWidgetManager appWidgetManager, int appWidgetId) {
        prefs.edit().putInt("widget" + appWidgetId + "background", R.drawable.background).apply();
        rv.setInt(R.id.wholeWidgetLayoutID, getString(R.string.setbackgroundresource), getWidgetBackground(appWidgetId));
        appWidgetManager.updateAppWidget(appWidgetId, rv);
    }

    private int getWidgetBackground(int widgetId) {
        return prefs.getInt("widget" + widgetId + "background", R.drawable.background);
    }

    @Nullable
    private AccessPoint getTopAccessPoint() {
        // First entry of the ranked list, or null when the list is empty.
        return accessPoints.size() == 0 ? null : accessPoints.get(0);
    }

    @Nullable
    private AccessPoint getSecondAccessPoint() {
        return accessPoints.size() < 2 ? null : accessPoints.get(1);
    }

    private boolean isSecondAccessPointConnected() {
        String connBssid = getCurrentBssid();
        // Same BSSID test as for the top AP, applied to index 1 of the list.
        return connBssid != null && getSecondAccessPoint() != null && getSecondAccessPoint().bssid.equals(connBssid);
    }

    private boolean isCrashlyticsInitialized() {
        // Read from prefs, so it reflects the flag written when Crashlytics was started.
        return prefs.getBoolean(getString(R.string.crashlytics_has_initialized), false);
    }

    /**
     * @return the signal strength percentage of the current connection, or 0 without one
     */
    private int getConnectedSignalPercent() {
        WifiInfo conInfo = wifiManager.getConnectionInfo();
        // Runs the current RSSI through calculateSignalPercent, which can also raise the stored
        // maximum level.
        return conInfo != null ? calculateSignalPercent(conInfo.getRssi()) : 0;
    }

}
