/*
 * Fills the app, tracker, WifiManager and preferences fields of a WidgetConfigure from four
 * providers. create builds the injector, and each injectMembers call takes one fresh value from
 * every provider and assigns it to the matching field. Until the app component calls this, the
 * fields on the object stay unset.
 */
package com.ralvavo.wnswfree.activities;

import android.content.SharedPreferences;
import android.net.wifi.WifiManager;

import dagger.MembersInjector;

import com.google.android.gms.analytics.Tracker;
import com.ralvavo.wnswfree.WNSW;

import javax.inject.Provider;

/**
 * Keeps one provider for each field to be injected into WidgetConfigure.
 */
public final class WidgetConfigureMembersInjector implements MembersInjector<WidgetConfigure> {
  private final Provider<WNSW> wnswProvider;

  private final Provider<Tracker> trackerProvider;

  private final Provider<WifiManager> wifiManagerProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  @Override
  public final void injectMembers(WidgetConfigure instance) {
    // Passing null throws NullPointerException immediately, so no provider is called for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Every provider is asked once per call, so repeated injection may store new objects if a
    // provider does not cache its value.
    instance.app = this.wnswProvider.get();
    instance.tracker = this.trackerProvider.get();
    instance.wifiManager = this.wifiManagerProvider.get();
    instance.prefs = this.sharedPreferencesProvider.get();
  }

  private WidgetConfigureMembersInjector(Provider<WNSW> wnswProvider,
      Provider<Tracker> trackerProvider,
      Provider<WifiManager> wifiManagerProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    // These null checks run only when assertions are enabled; without them a missing provider
    // surfaces as an exception inside injectMembers.
    assert wnswProvider != null;
    this.wnswProvider = wnswProvider;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
    assert wifiManagerProvider != null;
    this.wifiManagerProvider = wifiManagerProvider;
    assert sharedPreferencesProvider != null;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  /**
   * The only way to obtain an instance; arguments follow the order app, tracker, WifiManager,
   * preferences.
   */
  public static MembersInjector<WidgetConfigure> create(Provider<WNSW> wnswProvider,
      Provider<Tracker> trackerProvider,
      Provider<WifiManager> wifiManagerProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
      return new WidgetConfigureMembersInjector(wnswProvider, trackerProvider, wifiManagerProvider, sharedPreferencesProvider);
  }
}
