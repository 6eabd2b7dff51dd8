/*
 * Runs the app's main screen: it hosts the access point list fragment, opens a detail dialog for
 * an access point passed in an intent, and starts Wi-Fi scans. Its options menu toggles Wi-Fi,
 * notifications, the list or grid layout and open-AP discovery, opens other screens, and reports
 * each click to the analytics tracker when one is present. Between onStart and onStop it is
 * registered on the EventBus. While registered, background subscribers turn Wi-Fi, network,
 * connectivity and supplicant events into SnackbarEvents, which a main-thread subscriber shows. A
 * ControlAWSThreadPoolExecuterEvent, posted from onResume and from the discovery menu item, starts
 * or stops location updates and a scheduled AwsSyncTask executor kept on the WNSW application
 * object. SharedPreferences flags carry state between these steps and other components.
 */
package com.ralvavo.wnswfree.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ShareCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ShareActionProvider;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ralvavo.wnswfree.R;
import com.ralvavo.wnswfree.WNSW;
import com.ralvavo.wnswfree.WnswComponentBuilder;
import com.ralvavo.wnswfree.accesspoints.AccessPointDetailFragment;
import com.ralvavo.wnswfree.accesspoints.AccessPointListFragment;
import com.ralvavo.wnswfree.accesspoints.AutoSwitchOptionsFragment;
import com.ralvavo.wnswfree.accesspoints.BaseDialogFragment.TitleProvider;
import com.ralvavo.wnswfree.events.ControlAWSThreadPoolExecuterEvent;
import com.ralvavo.wnswfree.events.RequestLocationPermissionsEvent;
import com.ralvavo.wnswfree.events.SnackbarEvent;
import com.ralvavo.wnswfree.events.noti.ToggleNotificationEvent;
import com.ralvavo.wnswfree.events.wifi.ConnectivityEvent;
import com.ralvavo.wnswfree.events.wifi.NetworkStateChangedEvent;
import com.ralvavo.wnswfree.events.wifi.SupplicantStateChangedEvent;
import com.ralvavo.wnswfree.events.wifi.WifiStateChangedEvent;
import com.ralvavo.wnswfree.model.AccessPoint;
import com.ralvavo.wnswfree.services.location.LocationService;

import app.sync.AwsSyncTask;

import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the share listener so it can launch the chosen share target itself, and TitleProvider
 * so it can supply a title resource.
 */
public class InfoPanel extends AppCompatActivity implements
        ShareActionProvider.OnShareTargetSelectedListener, TitleProvider {
    private static final String TAG = WNSW.LOG_TAG + "-InfoPanel";
    WNSW app;
    WifiManager wifiManager;
    /**
     * May be null; every use in this class checks for that, so analytics hits are simply skipped
     * then.
     */
    Tracker tracker;
    SharedPreferences prefs;
    /**
     * Bound by ButterKnife.bind in onCreate; fabClicked(fab) relies on that binding having
     * happened.
     */
    @BindView(R.id.fab)
    FloatingActionButton fab;
    private MenuItem wifiMenuItem;
    private MenuItem upgradeMenuItem;
    private MenuItem notificationMenuItem;
    private MenuItem discoverApsMenuItem;
    private MenuItem landscapeGridMenuItem;
    /**
     * Icons swapped onto the Wi-Fi menu item so that it follows the Wi-Fi state reported by
     * WifiManager or by WifiStateChangedEvent.
     */
    @BindDrawable(R.drawable.wifioff)
    Drawable wifioff;
    @BindDrawable(R.drawable.wifion)
    Drawable wifion;
    private AccessPointListFragment accessPointListFragment;
    private AccessPointDetailFragment accessPointDetailFragment;
    private AutoSwitchOptionsFragment autoSwitchOptionsFragment;
    /**
     * The location updates that open-AP discovery started, so that turning it off stops them.
     */
    private LocationService locationService;
    /**
     * True means the list currently uses the linear layout and the next grid toggle switches to
     * the grid; the grid menu item's check mark is the inverse. Trace: it starts true, so the item
     * is unchecked; one toggle applies GRID_LAYOUT_MANAGER and sets it to false, so the item is
     * checked; a second toggle applies LINEAR_LAYOUT_MANAGER and sets it back to true.
     */
    private boolean isGridLayout = true;
    /**
     * Loaded once in onCreate and replayed on the refresh button at each fabClicked call.
     */
    private Animation rotateAnimation;

    /**
     * Stores the menu items that onPrepareOptionsMenu, onConfigurationChanged and the Wi-Fi event
     * handler update later. onPrepareOptionsMenu dereferences them without null checks, so it
     * depends on this method having run first.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.infopanelmenu, menu);
        wifiMenuItem = menu.findItem(R.id.menu_wifi_toggle);
        upgradeMenuItem = menu.findItem(R.id.menu_upgrade);
        MenuItem shareMenuItem = menu.findItem(R.id.menu_share);
        landscapeGridMenuItem = menu.findItem(R.id.menu_landscape_grid_toggle);
        discoverApsMenuItem = menu.findItem(R.id.menu_discover_open_aps);
        notificationMenuItem = menu.findItem(R.id.menu_notification_toggle);
        // The share action provider is wired only when WNSW.HAS_ICE_CREAM_SANDWICH holds;
        // otherwise the share item has no share intent set.
        if (WNSW.HAS_ICE_CREAM_SANDWICH) {
            ShareActionProvider shareActionProvider = (ShareActionProvider) MenuItemCompat
                    .getActionProvider(shareMenuItem);
            // The share text is the get_the_aps format string filled with three other string
            // resources, and it is sent as plain text.
            String shareMsg = String.format(
                    getString(R.string.get_the_aps),
                    getString(R.string.get),
                    getString(R.string.aps_name),
                    getString(R.string.free_app_store_url_short));
            Intent shareIntent = ShareCompat.IntentBuilder.from(this)
                    .setType("text/plain").setText(shareMsg)
                    .getIntent();
            shareActionProvider.setShareIntent(shareIntent);
        }
        return true;
    }

    /**
     * Injects the dependencies, binds the views and finds any list and options fragments that were
     * restored with the activity. It then opens a detail dialog for an access point passed in the
     * launch intent, sets the should-update-list flag and starts a Wi-Fi scan.
     */
    @Override
    @SuppressWarnings("unchecked")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((WNSW) getApplication()).getAppComponent().inject(this);
        setContentView(R.layout.infopanel);
        ButterKnife.bind(this);
        rotateAnimation =
                AnimationUtils.loadAnimation(this, R.anim.rotate);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation this finds the restored list fragment, so the add further down runs
        // only when there is no saved state.
        accessPointListFragment =
                (AccessPointListFragment) fragmentManager.findFragmentById(
                        R.id.infoPanelMainLayout);
        autoSwitchOptionsFragment =
                (AutoSwitchOptionsFragment) fragmentManager.findFragmentById(
                        R.id.optionsFragmentMainLinearLayout);
        // Pairs with onNewIntent: this handles the intent that created the activity, and
        // onNewIntent handles intents delivered to the running one.
        AccessPoint ap = getIntent().getParcelableExtra(
                getString(R.string.accesspoint));
        if (ap != null) {
            showAccessPointDetail(ap);
        }
        // Set true here and back to false in onPause, so the flag is true only while this screen
        // is between creation or resume and pause.
        prefs.edit()
                .putBoolean(getString(R.string.user_prefs_should_update_list),
                        true).apply();
        wifiManager.startScan();
        // Adds the list fragment only on first creation; when savedInstanceState is non-null, the
        // fragment manager has already restored it, and adding it again would put a second copy
        // into the same container.
        if (savedInstanceState == null && fragmentManager != null) {
            FragmentTransaction fragmentTransaction =
                    fragmentManager.beginTransaction();
            if (accessPointListFragment == null) {
                accessPointListFragment =
                        new AccessPointListFragment();
            }
            if (fragmentTransaction != null) {
                fragmentTransaction.add(R.id.infoPanelMainLayout,
                        accessPointListFragment);
                // commitAllowingStateLoss lets the add go through even if state has already been
                // saved, instead of throwing.
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * On each resume it either asks for the location permission or triggers a refresh scan. It
     * also records a screen view and shows an intent's access point at most once per app flag.
     * Finally it posts a control event that starts discovery only if both the AWS and discovery
     * preferences are set. The post happens after onStart registered this activity, so
     * controlAWSThreadPoolExecutor receives it.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onResume() {
        super.onResume();
        app.setPaused(true);
        // Without the permission, the scan is left to onRequestPermissionsResult, which calls
        // fabClicked(fab) once the user has answered.
        if (!app.hasLocationPermission()) {
            requestLocationPermission();
        } else {
            fabClicked();
        }
        // Computed on the calling thread before the worker starts; the worker only reads the
        // captured result.
        final boolean packageInstalled =
                app.isPackageInstalled(getString(R.string.freePackageName));
        Thread t = new Thread(new Runnable() {
            public void run() {
                // The uninstall prompt and its analytics goal run only when
                // WnswComponentBuilder.alwaysFalse() returns true and the package named by
                // freePackageName is installed.
                if (WnswComponentBuilder.alwaysFalse() && packageInstalled) {
                    Uri packageUri = Uri.parse(
                            "package:" + getString(R.string.freePackageName));
                    Intent uninstallIntent =
                            new Intent(Intent.ACTION_DELETE, packageUri);
                    // NEW_TASK is added because the intent is started from this background thread
                    // rather than from a direct user action in the activity's own task.
                    uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(uninstallIntent);
                    if (!WNSW.DEBUG && tracker != null) {
                        tracker.setScreenName(
                                getResources().getString(
                                        R.string.goalUninstallFreeversion));
                        tracker.setClientId(
                                prefs.getString(
                                        getString(
                                                R.string
                                                        .user_prefs_unique_id_key_label),
                                        "-1"));
                        tracker.send(new HitBuilders.ScreenViewBuilder()
                                .build());
                    }
                }
            }
        }, getString(R.string.uninstall_thread_name));
        t.start();
        // Records the list screen view, using the stored unique id as the client id, or "-1" when
        // none is stored.
        if (tracker != null) {
            tracker.setScreenName(
                    getResources()
                            .getString(R.string.fragmentNameAccessPointsList));
            tracker.setClientId(
                    prefs.getString(
                            getString(R.string.user_prefs_unique_id_key_label),
                            "-1"));
            tracker.send(new HitBuilders.ScreenViewBuilder()
                    .build());
        }
        Bundle extras = getIntent().getExtras();
        // The app-wide shown-intent flag limits this to the first resume that carries an access
        // point; onCreate and onNewIntent show intent access points without this flag.
        if (!app.hasShownIntentDialog() &&
                extras != null) {
            AccessPoint ap = extras.getParcelable(getString(R.string.accesspoint));
            if (ap != null) {
                showAccessPointDetail(ap);
                app.setShownIntentDialog(true);
            }
        }
        // Example: is_aws_enabled true and is_discovering_open_aps false posts start=false, which
        // stops location updates and shuts the executor down if one is running.
        EventBus.getDefault().post(new ControlAWSThreadPoolExecuterEvent(
                isAwsEnabled() && isDiscoveringOpenAps()
        ));
        // Picks up the list fragment if the field is still null, for example when the fragment was
        // attached after onCreate.
        if (accessPointListFragment == null) {
            accessPointListFragment
                    = (AccessPointListFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.infoPanelMainLayout);
        }
    }

    /**
     * Runs on an EventBus worker thread, so shutting down or creating the executor does not block
     * the UI thread. The executor lives on the WNSW object, so it is shared beyond this activity
     * instance and persists until a stop event or a disabled AWS preference clears it.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void controlAWSThreadPoolExecutor(ControlAWSThreadPoolExecuterEvent event) {
        // While the AWS preference is off, every event, including a start, only tears down an
        // existing executor.
        if (!isAwsEnabled()) {
            if (app.getBackgroundExecutor() != null) {
                app.getBackgroundExecutor().shutdownNow();
                app.setBackgroundExecutor(null);
            }
            return;
        }
        // On start, location updates begin only if Google Play services are available and the
        // permission is held. The sync is scheduled even when either condition fails.
        if (event.getStart()) {
            if (app.isGooglePlayAvailable()) {
                if (!app.hasLocationPermission()) {
                    requestLocationPermission();
                } else {
                    // Reuses one LocationService per activity so that the stop branch can stop the
                    // same updates it started.
                    if (locationService == null) {
                        locationService = new LocationService(this);
                    }
                    locationService.startLocationUpdates();
                }
            }
            try {
                if (app.getBackgroundExecutor() == null) {
                    // A single worker thread runs the sync tasks one after another. The null check
                    // means repeated start events never schedule a second task.
                    ScheduledThreadPoolExecutor newSTPE = new ScheduledThreadPoolExecutor(1);
                    app.setBackgroundExecutor(newSTPE);
                    // The first run comes after 1 unit and each later run 5 units after the
                    // previous one finishes, in AwsSyncTask.timeUnit units.
                    app.getBackgroundExecutor()
                            .scheduleWithFixedDelay(new AwsSyncTask(this), 1,
                                    5L,
                                    AwsSyncTask.timeUnit);
                }
            } catch (VerifyError ve) {
                // A VerifyError while the executor or AwsSyncTask is set up is logged instead of
                // crashing the subscriber.
                app.logException(ve);
            }
        } else {
            // Stopping requires the same conditions as starting, plus an existing LocationService.
            if (app.isGooglePlayAvailable() && app.hasLocationPermission() && locationService != null) {
                locationService.stopLocationUpdates();
            }
            // The executor is dropped so that the next start schedules the sync again.
            if (app.getBackgroundExecutor() != null) {
                app.getBackgroundExecutor().shutdownNow();
                app.setBackgroundExecutor(null);
            }
        }
    }

    /**
     * The list fragment asks for the location permission when a scan finds nothing without it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestLocationPermissionsEvent(RequestLocationPermissionsEvent event) {
        requestLocationPermission();
    }

    /**
     * The request code is not checked, since requestLocationPermission only ever uses code 1. The
     * first result (granted or denied) is stored under location_permission, and a refresh scan
     * runs either way.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(final int requestCode,
                                           @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        // grantResults can be empty when the request is interrupted, so nothing is stored then.
        if (grantResults.length > 0) {
            prefs.edit().putInt(getString(R.string.location_permission),
                    grantResults[0]).apply();
        }
        fabClicked(fab);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Undoes what resume set up: it clears the detail-dialog flag, dismisses any open detail
     * dialog and turns the should-update-list flag back off.
     */
    @Override
    public void onPause() {
        app.setPaused(false);
        app.setShowingDetailFragment(false);
        // The dismiss can throw a NullPointerException when the dialog is not attached; that case
        // is swallowed so that the pause still completes.
        if (accessPointDetailFragment != null) {
            try {
                accessPointDetailFragment.dismissAllowingStateLoss();
            } catch (NullPointerException e) {
                // ignored
            }
        }
        prefs.edit().putBoolean(getString(R.string.user_prefs_should_update_list),
                false).apply();
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    /**
     * Resets the scrolling flag so that no other reader of that preference sees it still set after
     * this screen stops.
     */
    @Override
    public void onStop() {
        prefs.edit().putBoolean(getString(R.string.user_prefs_isscrolling),
                false).apply();
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only portrait changes are handled: the list returns to the linear layout and isGridLayout is
     * reset to true. onPrepareOptionsMenu re-derives the grid item's check state from that flag
     * the next time the menu is prepared.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (landscapeGridMenuItem != null) {
                landscapeGridMenuItem.setChecked(!isGridLayout);
            }
            RecyclerView recyclerView
                    = (RecyclerView) findViewById(R.id.accessPointListRecyclerView);
            if (accessPointListFragment != null) {
                accessPointListFragment.setLayoutManagerType(recyclerView,
                        AccessPointListFragment.LayoutManagerType.LINEAR_LAYOUT_MANAGER);
                isGridLayout = true;
            }
        }
        super.onConfigurationChanged(config);
    }

    /**
     * Handles access points sent to the already-running activity; onCreate covers the first
     * launch.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AccessPoint ap = intent.getParcelableExtra(getString(R.string.accesspoint));
        if (ap != null) {
            showAccessPointDetail(ap);
        }
    }

    /**
     * Runs before each display of the menu, so the check marks and icons are re-read from the
     * current app state, preferences and WifiManager rather than trusting earlier toggles.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (upgradeMenuItem != null) {
            upgradeMenuItem.setVisible(!WnswComponentBuilder.alwaysFalse());
        }
        notificationMenuItem.setChecked(app.isNotificationEnabled());
        landscapeGridMenuItem.setChecked(!isGridLayout);
        // The discovery item is hidden entirely while AWS is disabled; when shown, its check
        // follows the stored discovery preference.
        if (isAwsEnabled()) {
            discoverApsMenuItem.setVisible(true);
            discoverApsMenuItem.setChecked(isDiscoveringOpenAps());
        } else {
            discoverApsMenuItem.setVisible(false);
        }
        // Only WIFI_STATE_ENABLED shows as on here; enabling, disabling and unknown states all
        // show the off icon.
        int wifiState = wifiManager.getWifiState();
        if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
            wifiMenuItem.setChecked(true);
            wifiMenuItem.setIcon(wifion);
        } else {
            wifiMenuItem.setChecked(false);
            wifiMenuItem.setIcon(wifioff);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Starts the chosen share intent directly and reports false.
     */
    @Override
    public boolean onShareTargetSelected(ShareActionProvider source,
                                         Intent intent) {
        startActivity(intent);
        return false;
    }

    /**
     * The same resource is the analytics category for every event this activity sends.
     */
    @Override
    public final int getTitleRes() {
        return R.string.ga_cat_infopanel;
    }

    /**
     * Each known item does its action, sends a click event when a tracker exists and returns true.
     * Unknown ids return false so that the platform or fragments can handle them.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean processed;
        Intent intent;

        switch (item.getItemId()) {
            case R.id.menu_wifi_toggle:
                // With the hotspot off, the check mark and icon flip at once. With it on they are
                // left unchanged, and the WifiStateChangedEvent handler updates them when the
                // state changes.
                if (!app.isWifiHotspotEnabled()) {
                    item.setChecked(!item.isChecked());
                    item.setIcon(item.isChecked() ? wifion : wifioff);
                }
                // Asks for Wi-Fi on only when both Wi-Fi and the hotspot are off. Example: Wi-Fi
                // off and hotspot off gives true; Wi-Fi on or hotspot on gives false. The
                // analytics value is 1 or 0 to match.
                boolean wifiEnable =
                        !(wifiManager.isWifiEnabled() || app.isWifiHotspotEnabled());
                app.setWifiEnabledSafely(wifiEnable);
                if (tracker != null) {
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory(getString(R.string.ga_cat_infopanel))
                            .setLabel(getString(R.string.ga_lb_wifi_toggle))
                            .setAction(getString(R.string.ga_ac_click))
                            .setValue(wifiEnable ? 1 : 0)
                            .build());
                }
                processed = true;
                break;
            // The new state comes from the app's current notification setting rather than the
            // check mark, so the posted ToggleNotificationEvent always inverts the real setting.
            case R.id.menu_notification_toggle:
                item.setChecked(!item.isChecked());
                boolean enableNotification = !app.isNotificationEnabled();
                EventBus.getDefault()
                        .post(new ToggleNotificationEvent(enableNotification, true));
                processed = true;
                break;
            // The layout applied comes from isGridLayout before it is flipped, and the flip is
            // skipped when the list fragment is missing; the analytics value follows the item's
            // new check state.
            case R.id.menu_landscape_grid_toggle:
                item.setChecked(!item.isChecked());
                if (accessPointListFragment != null) {
                    RecyclerView recyclerView =
                            (RecyclerView) findViewById(R.id.accessPointListRecyclerView);
                    accessPointListFragment.setLayoutManagerType(recyclerView,
                            isGridLayout ?
                                    AccessPointListFragment.LayoutManagerType.GRID_LAYOUT_MANAGER :
                                    AccessPointListFragment.LayoutManagerType.LINEAR_LAYOUT_MANAGER);
                    isGridLayout = !isGridLayout;
                }
                if (tracker != null) {
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory(getString(R.string.ga_cat_infopanel))
                            .setLabel(getString(R.string.ga_lb_menu_landscape_grid))
                            .setAction(getString(R.string.ga_ac_click))
                            .setValue(item.isChecked() ? 1 : 0)
                            .build());
                }
                processed = true;
                break;
            // The new check state is stored as is_discovering_open_aps before the event is posted.
            // onResume therefore reproduces the same start or stop from preferences later.
            case R.id.menu_discover_open_aps:
                item.setChecked(!item.isChecked());
                boolean isChecked = item.isChecked();
                prefs.edit().putBoolean(getString(R.string.is_discovering_open_aps),
                        isChecked).apply();
                EventBus.getDefault().post(new ControlAWSThreadPoolExecuterEvent(isChecked));
                if (tracker != null) {
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory(getString(R.string.ga_cat_infopanel))
                            .setLabel(getString(R.string.ga_lb_menu_discover_open_aps))
                            .setAction(getString(R.string.ga_ac_click))
                            .setValue(item.isChecked() ? 1 : 0)
                            .build());
                }
                processed = true;
                break;
            // One options dialog instance is kept and shown again on later clicks.
            case R.id.menu_auto_switch_options:
                if (autoSwitchOptionsFragment == null) {
                    autoSwitchOptionsFragment = new AutoSwitchOptionsFragment();
                }
                autoSwitchOptionsFragment.show(getSupportFragmentManager(),
                        getString(R.string.fragmentNameAutoSwitchOptions));
                if (tracker != null) {
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory(getString(R.string.ga_cat_infopanel))
                            .setLabel(getString(R.string.ga_lb_menu_auto_switch))
                            .setAction(getString(R.string.ga_ac_click))
                            .build());
                }
                processed = true;
                break;
            // Opens the store page for the paid app, or shows a toast when no activity can handle
            // the view intent.
            case R.id.menu_upgrade:
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getString(R.string.paid_app_store_url)));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException anf) {
                    Toast.makeText(this, R.string.donthaveplaystore, Toast.LENGTH_LONG)
                            .show();
                }
                if (tracker != null) {
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory(getString(R.string.ga_cat_infopanel))
                            .setLabel(getString(R.string.ga_lb_menu_upgrade))
                            .setAction(getString(R.string.ga_ac_click))
                            .build());
                }
                processed = true;
                break;
            // The title picks the pro or free label from WnswComponentBuilder.alwaysFalse(); the
            // message fills the three-string format with the version label, a version string and
            // an empty third part.
            case R.id.app_version:
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle(String.format(getString(R.string.two_strings),
                                getString(R.string.APSwitcher),
                                WnswComponentBuilder.alwaysFalse() ?
                                        getString(R.string.pro) : getString(R.string.free)))
                        .setMessage(String.format(getString(R.string.three_strings),
                                getString(R.string.menu_version),
                                "4.2.5",
                                ""))
                        .create();
                dialog.show();
                if (tracker != null) {
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory(getString(R.string.ga_cat_infopanel))
                            .setLabel(getString(R.string.ga_lb_menu_version))
                            .setAction(getString(R.string.ga_ac_click))
                            .build());
                }
                processed = true;
                break;
            // Opens the paid store URL when WnswComponentBuilder.alwaysFalse() returns true and
            // the free one otherwise, with the same fallback toast.
            case R.id.menu_rate:
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getString(WnswComponentBuilder.alwaysFalse() ?
                        R.string.paid_app_store_url : R.string.free_app_store_url)));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException anf) {
                    Toast.makeText(this, R.string.donthaveplaystore,
                            Toast.LENGTH_LONG).show();
                }
                if (tracker != null) {
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory(getString(R.string.ga_cat_infopanel))
                            .setLabel(getString(R.string.ga_lb_menu_rate))
                            .setAction(getString(R.string.ga_ac_click))
                            .build());
                }
                processed = true;
                break;
            // Unhandled ids fall through to false.
            default:
                processed = false;
        }

        return processed;
    }

    /**
     * Runs on the main thread because it changes menu items. Enabling counts as on, so the icon
     * switches as soon as Wi-Fi starts coming up. It does nothing before onCreateOptionsMenu has
     * stored the item.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void toggleWifiIconOnWifiStateChangeEvent(WifiStateChangedEvent event) {
        if (wifiMenuItem != null) {
            if (event.isEnabled() || event.isEnabling()) {
                wifiMenuItem.setChecked(true);
                wifiMenuItem.setIcon(wifion);
            } else {
                wifiMenuItem.setChecked(false);
                wifiMenuItem.setIcon(wifioff);
            }
        }
    }

    /**
     * Only this subscriber touches views, on the main thread; the background subscribers below
     * only build text and post it here. The snackbar is skipped if the content view is not found.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showSnackbar(SnackbarEvent event) {
        View v = findViewById(android.R.id.content);
        if (v != null) {
            Snackbar s = Snackbar.make(v, event.getText(), Snackbar.LENGTH_LONG);
            s.show();
        }
    }

    /**
     * With a non-empty SSID, the format receives the SSID, the detailed state text and an empty
     * third part; with an empty SSID, the message is just the state text followed by the ellipses
     * string.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void showSnackbarOnNetworkStateChangedEvent(NetworkStateChangedEvent event) {
        EventBus.getDefault()
                .post(new SnackbarEvent(event.getSSID().length() > 0 ?
                        String.format(getString(R.string.stringcolon_stringstring),
                                event.getSSID(), event.getDetailedStateText(), "") :
                        event.getDetailedStateText() + getString(R.string.ellipses)));
    }

    /**
     * Runs alongside toggleWifiIconOnWifiStateChangeEvent for the same event. Final states get an
     * empty suffix, and transitional ones end with the ellipses string.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void showSnackbarOnWifiStateChangeEvent(WifiStateChangedEvent event) {
        EventBus.getDefault().post(
                new SnackbarEvent(String.format(getString(R.string.stringcolon_stringstring),
                        getString(R.string.wifi), event.getStateText(),
                        event.isFinal() ? "" : getString(R.string.ellipses))));
    }

    /**
     * One event can post up to three snackbars: the state text if present, a failover notice, and
     * a failure reason if present. Each one is skipped when its text is empty or its flag is
     * false.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void showSnackbarOnConnectivityEvent(ConnectivityEvent event) {
        if (event.getStateText().length() > 0) {
            EventBus.getDefault().post(
                    new SnackbarEvent(String.format(getString(R.string.stringcolon_stringstring),
                            getString(R.string.connectivity), event.getStateText(),
                            getString(R.string.ellipses))));
        }
        // Within failover, the nodata flag chooses between the lost-connection and using-failover
        // messages.
        if (event.getFailover()) {
            EventBus.getDefault().post(
                    new SnackbarEvent(event.getNodata() ? getString(R.string.lost_data_connection) :
                            getString(R.string.using_failover)));
        }
        if (event.getReasonText().length() > 0) {
            EventBus.getDefault().post(
                    new SnackbarEvent(String.format(
                            getString(R.string.string_stringcolon_stringstring),
                            getString(R.string.connection), getString(R.string.failed),
                            event.getReasonText(), "")));
        }
    }

    /**
     * A non-empty error text takes priority and is reported as a supplicant error. Otherwise the
     * state text is shown, ending with the ellipses string unless the state is final.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void showSnackbarOnSupplicantStateChangedEvent(SupplicantStateChangedEvent event) {
        if (!event.errortext.equals("")) {
            EventBus.getDefault().post(
                    new SnackbarEvent(String.format(
                            getString(R.string.string_stringcolon_stringstring),
                            getString(R.string.supplicant), getString(R.string.error),
                            event.errortext, "")));
        } else {
            EventBus.getDefault().post(
                    new SnackbarEvent(String.format(getString(R.string.stringcolon_stringstring),
                            getString(R.string.supplicant), event.text,
                            event.isFinal() ? "" : getString(R.string.ellipses))));
        }
    }

    /**
     * Keeps a single detail dialog instance. A visible dialog is dismissed first, and the access
     * point is passed through the arguments bundle under the accesspoint key. The dialog is shown
     * only while it is not added and isDetailFragmentShowing reads false, and
     * app.setShowingDetailFragment(true) is set just before it is shown.
     */
    public final void showAccessPointDetail(AccessPoint accessPoint) {
        if (isDetailFragmentShowing() &&
                accessPointDetailFragment != null && accessPointDetailFragment.isVisible()) {
            accessPointDetailFragment.dismissAllowingStateLoss();
        }
        if (accessPointDetailFragment == null) {
            accessPointDetailFragment = new AccessPointDetailFragment();
        }
        // Arguments are set only while the fragment is not added.
        if (!accessPointDetailFragment.isAdded()) {
            Bundle b = new Bundle();
            b.putParcelable(getString(R.string.accesspoint), accessPoint);
            accessPointDetailFragment.setArguments(b);
            if (!isDetailFragmentShowing()) {
                app.setShowingDetailFragment(true);
                try {
                    accessPointDetailFragment.show(getSupportFragmentManager(),
                            getString(R.string.fragmentNameDetail));
                } catch (IllegalStateException e) {
                    // show can throw IllegalStateException, for instance once the activity's state
                    // has been saved; the exception is logged and the dialog is not shown.
                    app.logException(e);
                }
            }
        }
    }

    /**
     * Lets code without a clicked view, such as onResume, run the same refresh with the bound
     * button.
     */
    public void fabClicked() {
        fabClicked(fab);
    }

    /**
     * Spins the given view, posts a refreshing snackbar and starts a scan; the scan's own result
     * is not checked here.
     */
    public void fabClicked(View v) {
        v.startAnimation(rotateAnimation);
        EventBus.getDefault().post(
                new SnackbarEvent(getString(R.string.refreshing) + getString(R.string.ellipses)));
        wifiManager.startScan();
    }

    /**
     * The three readers below default to false when their preference has never been written, so a
     * fresh install shows no detail dialog and has AWS and discovery off.
     */
    private boolean isDetailFragmentShowing() {
        return prefs.getBoolean(getString(R.string.isShowingDetailFragment), false);
    }

    private boolean isDiscoveringOpenAps() {
        return prefs.getBoolean(getString(R.string.is_discovering_open_aps), false);
    }

    private boolean isAwsEnabled() {
        return prefs.getBoolean(getString(R.string.is_aws_enabled), false);
    }

    /**
     * Always uses request code 1 for the fine location permission; onRequestPermissionsResult
     * handles every answer the same way.
     */
    private void requestLocationPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
    }
}
