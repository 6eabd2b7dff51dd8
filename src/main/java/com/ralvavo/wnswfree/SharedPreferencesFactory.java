/*
 * Provides the app's preferences by handing the WNSW from wnswProvider to
 * WnswModule.provideSharedPreferences whenever get() runs. A null result is turned into an
 * exception.
 */
package com.ralvavo.wnswfree;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Supplies the app's "wnsw_user_prefs" SharedPreferences. DaggerWnswComponent wraps this factory
 * with ScopedProvider.wrap, unlike the service factories.
 */
public final class SharedPreferencesFactory implements Factory<SharedPreferences> {
  private final WnswModule module;
  private final Provider<WNSW> wnswProvider;

  @Override
  public SharedPreferences get() {
    // The file name and MODE_PRIVATE are fixed inside WnswModule, so every consumer of this
    // factory reads and writes the same preferences file. Changing the name there moves all of
    // them at once.
    SharedPreferences result = WnswModule.provideSharedPreferences(wnswProvider.get());
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  private SharedPreferencesFactory(WnswModule module, Provider<WNSW> wnswProvider) {
    assert module != null;
    this.module = module;
    assert wnswProvider != null;
    this.wnswProvider = wnswProvider;
  }

  public static Factory<SharedPreferences> create(WnswModule module, Provider<WNSW> wnswProvider) {
    return new SharedPreferencesFactory(module, wnswProvider);
  }
}
