/*
 * Copies one WNSW and one SharedPreferences from their providers into an AccessPointAdapter's
 * fields; create builds the injector, and injectMembers fills each adapter.
 */
package com.ralvavo.wnswfree.adapters;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import com.ralvavo.wnswfree.WNSW;

import javax.inject.Provider;

public final class AccessPointAdapterInjector implements MembersInjector<AccessPointAdapter> {
  private final Provider<WNSW> wnswProvider;
  private final Provider<SharedPreferences> prefsProvider;

  @Override
  public void injectMembers(AccessPointAdapter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.wnsw = wnswProvider.get();
    instance.prefs = prefsProvider.get();
  }

  private AccessPointAdapterInjector(Provider<WNSW> wnswProvider, Provider<SharedPreferences> prefsProvider) {
    // These asserts only run when the JVM enables assertions.
    assert wnswProvider != null;
    this.wnswProvider = wnswProvider;
    assert prefsProvider != null;
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<AccessPointAdapter> create(Provider<WNSW> wnswProvider, Provider<SharedPreferences> prefsProvider) {
    return new AccessPointAdapterInjector(wnswProvider, prefsProvider);
  }
}
