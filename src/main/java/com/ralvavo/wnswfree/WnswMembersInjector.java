/*
 * Fills the six injected fields of a WNSW from providers supplied by DaggerWnswComponent. create()
 * only stores the providers. Each injectMembers call then asks every provider for a value, in
 * field order, at that moment. The instance field receives whatever wnswProvider yields, which
 * through ProvideWnswFactory is the app held by WnswModule.
 */
package com.ralvavo.wnswfree;

import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.google.android.gms.analytics.Tracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WnswMembersInjector implements MembersInjector<WNSW> {
  private final Provider<WNSW> wnswProvider;
  private final Provider<SharedPreferences> sharedPreferencesProvider;
  private final Provider<ConnectivityManager> connectivityManagerProvider;
  private final Provider<WifiManager> wifiManagerProvider;
  private final Provider<Tracker> trackerProvider;
  private final Provider<NotificationManager> notificationManagerProvider;

  @Override
  public void injectMembers(WNSW target) {
    // Checked before any provider is touched, so a null target causes no lookups.
    if (target == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set one at a time. If a later provider throws, for example on a null system
    // service, the fields already assigned keep their values and the target is left partly
    // injected.
    target.instance = wnswProvider.get();
    // Through the provider that DaggerWnswComponent wraps with ScopedProvider.wrap.
    target.prefs = sharedPreferencesProvider.get();
    target.connectivityManager = connectivityManagerProvider.get();
    target.wifiManager = wifiManagerProvider.get();
    // The unscoped Tracker factory still yields the single Tracker cached in WnswModule.
    target.tracker = trackerProvider.get();
    target.notificationManager = notificationManagerProvider.get();
  }

  /**
   * Private, so instances come from create(). The asserts reject null providers only when JVM
   * assertions are enabled.
   */
  private WnswMembersInjector(Provider<WNSW> wnswProvider, Provider<SharedPreferences> sharedPreferencesProvider, Provider<ConnectivityManager> connectivityManagerProvider, Provider<WifiManager> wifiManagerProvider, Provider<Tracker> trackerProvider, Provider<NotificationManager> notificationManagerProvider) {
    assert wnswProvider != null;
    this.wnswProvider = wnswProvider;
    assert sharedPreferencesProvider != null;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    assert connectivityManagerProvider != null;
    this.connectivityManagerProvider = connectivityManagerProvider;
    assert wifiManagerProvider != null;
    this.wifiManagerProvider = wifiManagerProvider;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
    assert notificationManagerProvider != null;
    this.notificationManagerProvider = notificationManagerProvider;
  }

  public static MembersInjector<WNSW> create(Provider<WNSW> wnswProvider, Provider<SharedPreferences> sharedPreferencesProvider, Provider<ConnectivityManager> connectivityManagerProvider, Provider<WifiManager> wifiManagerProvider, Provider<Tracker> trackerProvider, Provider<NotificationManager> notificationManagerProvider) {
    return new WnswMembersInjector(wnswProvider, sharedPreferencesProvider, connectivityManagerProvider, wifiManagerProvider, trackerProvider, notificationManagerProvider);
  }
}
