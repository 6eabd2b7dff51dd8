/*
 * Fills the app, WifiManager, tracker and preferences fields of an InfoPanel from four providers.
 * create is the only way to build one. Each injectMembers call takes a fresh value from every
 * provider and assigns it directly to the panel's fields.
 */
package com.ralvavo.wnswfree.activities;

import android.content.SharedPreferences;
import android.net.wifi.WifiManager;

import dagger.MembersInjector;

import com.google.android.gms.analytics.Tracker;
import com.ralvavo.wnswfree.WNSW;

import javax.inject.Provider;

/**
 * Keeps one provider for each injected InfoPanel field.
 */
public final class InfoPanelMembersInjector implements MembersInjector<InfoPanel> {
  private final Provider<WNSW> wnswProvider;

  private final Provider<WifiManager> wifiManagerProvider;

  private final Provider<Tracker> trackerProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  @Override
  public final void injectMembers(InfoPanel instance) {
    // A null InfoPanel is rejected with a NullPointerException before any provider is used.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider is asked once per call, in the order the fields are listed, and the results
    // are stored directly on the instance.
    instance.app = this.wnswProvider.get();
    instance.wifiManager = this.wifiManagerProvider.get();
    instance.tracker = this.trackerProvider.get();
    instance.prefs = this.sharedPreferencesProvider.get();
  }

  private InfoPanelMembersInjector(Provider<WNSW> wnswProvider,
      Provider<WifiManager> wifiManagerProvider,
      Provider<Tracker> trackerProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    // These null checks run only when the JVM has assertions enabled; otherwise a null provider
    // fails later, inside injectMembers.
    assert wnswProvider != null;
    this.wnswProvider = wnswProvider;
    assert wifiManagerProvider != null;
    this.wifiManagerProvider = wifiManagerProvider;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
    assert sharedPreferencesProvider != null;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  /**
   * Public factory; its parameter order (app, WifiManager, tracker, preferences) differs from the
   * other injectors, so arguments must follow this signature.
   */
  public static MembersInjector<InfoPanel> create(Provider<WNSW> wnswProvider,
      Provider<WifiManager> wifiManagerProvider,
      Provider<Tracker> trackerProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
      return new InfoPanelMembersInjector(wnswProvider, wifiManagerProvider, trackerProvider, sharedPreferencesProvider);
  }
}
