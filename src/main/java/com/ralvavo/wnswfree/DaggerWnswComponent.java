/*
 * Builds the app's dependency graph and fills the injected fields of seventeen target types on
 * request. builder() returns a WnswComponentBuilder whose build() passes itself to the
 * package-private constructor, which runs initialize() once. initialize() creates every provider
 * and members injector up front from the builder's WnswModule, and all of them share the same
 * wnswProvider. Each inject overload then hands its target to the matching injector. That injector
 * pulls values from the providers at the moment of the call, so unscoped values are looked up
 * again on every inject.
 */
package com.ralvavo.wnswfree;

import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.google.android.gms.analytics.Tracker;
import com.ralvavo.wnswfree.accesspoints.AccessPointListFragment;
import com.ralvavo.wnswfree.accesspoints.AccessPointListFragment_MembersInjector;
import com.ralvavo.wnswfree.accesspoints.BaseDialogFragment;
import com.ralvavo.wnswfree.accesspoints.BaseDialogFragmentMembersInjector;
import com.ralvavo.wnswfree.activities.InfoPanel;
import com.ralvavo.wnswfree.activities.InfoPanelMembersInjector;
import com.ralvavo.wnswfree.activities.WidgetConfigure;
import com.ralvavo.wnswfree.activities.WidgetConfigureMembersInjector;
import com.ralvavo.wnswfree.adapters.AccessPointAdapter;
import com.ralvavo.wnswfree.adapters.AccessPointAdapterInjector;
import com.ralvavo.wnswfree.db.FreeAPTempStorageDBHelper;
import com.ralvavo.wnswfree.db.FreeAPTempStorageDBHelper_MembersInjector;
import com.ralvavo.wnswfree.receivers.BlankTouchReceiver;
import com.ralvavo.wnswfree.receivers.BlankTouchReceiverInjector;
import com.ralvavo.wnswfree.receivers.BootCompleteReceiver;
import com.ralvavo.wnswfree.receivers.BootCompleteReceiverInjector;
import com.ralvavo.wnswfree.receivers.LowerTouchReceiver;
import com.ralvavo.wnswfree.receivers.LowerTouchReceiverInjector;
import com.ralvavo.wnswfree.receivers.UpperTouchReceiver;
import com.ralvavo.wnswfree.receivers.UpperTouchReceiverInjector;
import com.ralvavo.wnswfree.receivers.WidgetBaseReceiver;
import com.ralvavo.wnswfree.receivers.WidgetBaseReceiverInjector;
import com.ralvavo.wnswfree.receivers.WifiEventReceiver;
import com.ralvavo.wnswfree.receivers.WifiEventReceiverInjector;
import com.ralvavo.wnswfree.services.ExitNotification;
import com.ralvavo.wnswfree.services.ExitNotificationInjector;
import com.ralvavo.wnswfree.services.TurnWifiOff;
import com.ralvavo.wnswfree.services.TurnWifiOffInjector;
import com.ralvavo.wnswfree.services.TurnWifiOn;
import com.ralvavo.wnswfree.services.TurnWifiOnInjector;
import com.ralvavo.wnswfree.services.location.LocationService;
import com.ralvavo.wnswfree.services.location.LocationServiceInjector;

import app.injection.ScopedProvider;
import dagger.MembersInjector;

import javax.inject.Provider;

public final class DaggerWnswComponent implements WnswComponent {
  /**
   * Root of the graph: every other provider and injector built in initialize() is handed this
   * instance, so it has to be assigned before any of them.
   */
  private Provider<WNSW> wnswProvider;
  private Provider<SharedPreferences> sharedPreferencesProvider;
  private Provider<ConnectivityManager> connectivityManagerProvider;
  private Provider<WifiManager> wifiManagerProvider;
  /**
   * The factory behind this field is unscoped, but WnswModule.provideTracker keeps its Tracker in
   * a static map, so every get() after the first returns that same Tracker.
   */
  private Provider<Tracker> trackerProvider;
  private Provider<NotificationManager> notificationManagerProvider;
  /**
   * One injector per inject overload. Each keeps Provider references rather than values, so
   * nothing is fetched until an inject method runs.
   */
  private MembersInjector<WNSW> wnswMembersInjector;
  private MembersInjector<InfoPanel> infoPanelMembersInjector;
  private MembersInjector<WidgetConfigure> widgetConfigureMembersInjector;
  private MembersInjector<BaseDialogFragment> baseDialogFragmentMembersInjector;
  private MembersInjector<AccessPointListFragment> accessPointListFragmentMembersInjector;
  private MembersInjector<BlankTouchReceiver> blankTouchReceiverMembersInjector;
  private MembersInjector<BootCompleteReceiver> bootCompleteReceiverMembersInjector;
  private MembersInjector<LowerTouchReceiver> lowerTouchReceiverMembersInjector;
  private MembersInjector<UpperTouchReceiver> upperTouchReceiverMembersInjector;
  private MembersInjector<WidgetBaseReceiver> widgetBaseReceiverMembersInjector;
  private MembersInjector<WifiEventReceiver> wifiEventReceiverMembersInjector;
  private MembersInjector<TurnWifiOn> turnWifiOnMembersInjector;
  private MembersInjector<TurnWifiOff> turnWifiOffMembersInjector;
  private MembersInjector<ExitNotification> exitNotificationMembersInjector;
  private MembersInjector<LocationService> locationServiceMembersInjector;
  private MembersInjector<AccessPointAdapter> accessPointAdapterMembersInjector;
  private MembersInjector<FreeAPTempStorageDBHelper> freeAPTempStorageDBHelperMembersInjector;

  /**
   * Package-private and reached through WnswComponentBuilder.build(), which has already rejected a
   * missing module, so initialize() reads builder.module without its own check. The assert only
   * checks when JVM assertions are enabled.
   */
  DaggerWnswComponent(WnswComponentBuilder builder) {
    assert builder != null;
    initialize(builder);
  }

  /**
   * Callers chain module(...) and then build(). build() without a module throws
   * IllegalStateException.
   */
  public static WnswComponentBuilder builder() {
    return new WnswComponentBuilder();
  }

  private void initialize(final WnswComponentBuilder builder) {
    // Only wnswProvider and sharedPreferencesProvider go through ScopedProvider.wrap; the others are
    // plain factories, so each get() on them calls the module again.
    this.wnswProvider = ScopedProvider.wrap(ProvideWnswFactory.create(builder.module));
    // This assignment depends on wnswProvider already being set. If the order were reversed,
    // SharedPreferencesFactory would hold a null provider and its get() would throw
    // NullPointerException.
    this.sharedPreferencesProvider = ScopedProvider.wrap(SharedPreferencesFactory.create(builder.module, wnswProvider));
    // The four service providers are plain factories over the same wnswProvider, each resolving
    // the app and asking WnswModule again on every get().
    this.connectivityManagerProvider = ConnectivityManagerFactory.create(builder.module, wnswProvider);
    this.wifiManagerProvider = WifiManagerFactory.create(builder.module, wnswProvider);
    this.trackerProvider = TrackerFactory.create(builder.module, wnswProvider);
    this.notificationManagerProvider = NotificationManagerFactory.create(builder.module, wnswProvider);
    // The WNSW injector is the only one that receives all six providers, and the only consumer of
    // notificationManagerProvider.
    this.wnswMembersInjector = WnswMembersInjector.create(wnswProvider, sharedPreferencesProvider, connectivityManagerProvider, wifiManagerProvider, trackerProvider, notificationManagerProvider);
    this.infoPanelMembersInjector = InfoPanelMembersInjector.create(wnswProvider, wifiManagerProvider, trackerProvider, sharedPreferencesProvider);
    this.widgetConfigureMembersInjector = WidgetConfigureMembersInjector.create(wnswProvider, trackerProvider, wifiManagerProvider, sharedPreferencesProvider);
    this.baseDialogFragmentMembersInjector = BaseDialogFragmentMembersInjector.create(wnswProvider, sharedPreferencesProvider, wifiManagerProvider, trackerProvider);
    // This injector and those for WidgetBaseReceiver, LocationService and
    // FreeAPTempStorageDBHelper receive nothing but wnswProvider.
    this.accessPointListFragmentMembersInjector = AccessPointListFragment_MembersInjector.create(wnswProvider);
    this.blankTouchReceiverMembersInjector = BlankTouchReceiverInjector.create(wnswProvider, trackerProvider);
    this.bootCompleteReceiverMembersInjector = BootCompleteReceiverInjector.create(wnswProvider, wifiManagerProvider);
    this.lowerTouchReceiverMembersInjector = LowerTouchReceiverInjector.create(wnswProvider, trackerProvider);
    this.upperTouchReceiverMembersInjector = UpperTouchReceiverInjector.create(wnswProvider, wifiManagerProvider, trackerProvider);
    this.widgetBaseReceiverMembersInjector = WidgetBaseReceiverInjector.create(wnswProvider);
    // Apart from the WNSW injector, only this injector receives connectivityManagerProvider.
    this.wifiEventReceiverMembersInjector = WifiEventReceiverInjector.create(wnswProvider, sharedPreferencesProvider, connectivityManagerProvider, wifiManagerProvider);
    this.turnWifiOnMembersInjector = TurnWifiOnInjector.create(wnswProvider, trackerProvider);
    this.turnWifiOffMembersInjector = TurnWifiOffInjector.create(wnswProvider, trackerProvider);
    this.exitNotificationMembersInjector = ExitNotificationInjector.create(wnswProvider, trackerProvider);
    this.locationServiceMembersInjector = LocationServiceInjector.create(wnswProvider);
    this.accessPointAdapterMembersInjector = AccessPointAdapterInjector.create(wnswProvider, sharedPreferencesProvider);
    this.freeAPTempStorageDBHelperMembersInjector = FreeAPTempStorageDBHelper_MembersInjector.create(wnswProvider);
  }

  @Override
  public void inject(WNSW target) {
    // Fills six fields of the target and throws NullPointerException for a null target. See
    // WnswMembersInjector for the order in which the fields are filled.
    wnswMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(InfoPanel target) {
    infoPanelMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(WidgetConfigure target) {
    widgetConfigureMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(BaseDialogFragment target) {
    // Java chooses the overload by the argument's declared type, so a subclass passed as
    // BaseDialogFragment is routed to this injector.
    baseDialogFragmentMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(AccessPointListFragment target) {
    accessPointListFragmentMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(BlankTouchReceiver target) {
    blankTouchReceiverMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(BootCompleteReceiver target) {
    bootCompleteReceiverMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(LowerTouchReceiver target) {
    lowerTouchReceiverMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(UpperTouchReceiver target) {
    upperTouchReceiverMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(WidgetBaseReceiver target) {
    widgetBaseReceiverMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(WifiEventReceiver target) {
    wifiEventReceiverMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(TurnWifiOn target) {
    turnWifiOnMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(TurnWifiOff target) {
    turnWifiOffMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(ExitNotification target) {
    exitNotificationMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(LocationService target) {
    locationServiceMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(AccessPointAdapter target) {
    accessPointAdapterMembersInjector.injectMembers(target);
  }

  @Override
  public void inject(FreeAPTempStorageDBHelper target) {
    freeAPTempStorageDBHelperMembersInjector.injectMembers(target);
  }
}
