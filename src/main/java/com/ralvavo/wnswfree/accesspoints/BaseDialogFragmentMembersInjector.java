/*
 * Fills the four shared fields of a BaseDialogFragment from providers. create builds an injector
 * from four providers, and each injectMembers call takes one fresh value from every provider and
 * assigns it to the matching package-private field. The fields on the fragment stay unset until
 * the app component calls this.
 */
package com.ralvavo.wnswfree.accesspoints;

import android.content.SharedPreferences;
import android.net.wifi.WifiManager;

import dagger.MembersInjector;

import com.google.android.gms.analytics.Tracker;
import com.ralvavo.wnswfree.WNSW;

import javax.inject.Provider;

/**
 * Holds four providers and applies them to any BaseDialogFragment passed to injectMembers.
 */
public final class BaseDialogFragmentMembersInjector implements MembersInjector<BaseDialogFragment> {
  private final Provider<WNSW> wnswProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<WifiManager> wifiManagerProvider;

  private final Provider<Tracker> trackerProvider;

  @Override
  public final void injectMembers(BaseDialogFragment instance) {
    // A null instance is rejected with a NullPointerException before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider's get() is called once per injection, so a fragment injected twice receives
    // whatever the providers return on the second call.
    instance.app = this.wnswProvider.get();
    instance.prefs = this.sharedPreferencesProvider.get();
    instance.wifiManager = this.wifiManagerProvider.get();
    instance.tracker = this.trackerProvider.get();
  }

  private BaseDialogFragmentMembersInjector(Provider<WNSW> wnswProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<WifiManager> wifiManagerProvider,
      Provider<Tracker> trackerProvider) {
    // The asserts check for null providers only when the JVM runs with assertions enabled;
    // otherwise a null provider surfaces only when injectMembers calls it.
    assert wnswProvider != null;
    this.wnswProvider = wnswProvider;
    assert sharedPreferencesProvider != null;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    assert wifiManagerProvider != null;
    this.wifiManagerProvider = wifiManagerProvider;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
  }

  /**
   * The only way to build an injector, since the constructor is private; the argument order must
   * match the constructor.
   */
  public static MembersInjector<BaseDialogFragment> create(Provider<WNSW> wnswProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<WifiManager> wifiManagerProvider,
      Provider<Tracker> trackerProvider) {
      return new BaseDialogFragmentMembersInjector(wnswProvider, sharedPreferencesProvider, wifiManagerProvider, trackerProvider);
  }
}
