/*
 * Provides the analytics Tracker through WnswModule.provideTracker. That method builds the Tracker
 * on its first call and returns the stored one afterwards, so although this factory is unscoped,
 * every injected class shares one Tracker. Like the other factories, it rejects a null result.
 */
package com.ralvavo.wnswfree;

import com.google.android.gms.analytics.Tracker;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TrackerFactory implements Factory<Tracker> {
  private final WnswModule module;
  private final Provider<WNSW> wnswProvider;

  @Override
  public Tracker get() {
    Tracker result = WnswModule.provideTracker(wnswProvider.get());
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  private TrackerFactory(WnswModule module, Provider<WNSW> wnswProvider) {
    assert module != null;
    this.module = module;
    assert wnswProvider != null;
    this.wnswProvider = wnswProvider;
  }

  public static Factory<Tracker> create(WnswModule module, Provider<WNSW> wnswProvider) {
    return new TrackerFactory(module, wnswProvider);
  }
}
