/*
 * Supplies the Wi-Fi system service. get() passes the WNSW from wnswProvider to
 * WnswModule.provideWifiManager, and the lookup repeats on every call.
 */
package com.ralvavo.wnswfree;

import android.net.wifi.WifiManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WifiManagerFactory implements Factory<WifiManager> {
  private final WnswModule module;
  private final Provider<WNSW> wnswProvider;

  @Override
  public WifiManager get() {
    WifiManager result = WnswModule.provideWifiManager(wnswProvider.get());
    // A null WIFI_SERVICE lookup is rejected here, so any class injected with this provider fails
    // during injection rather than on first use of the field.
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  private WifiManagerFactory(WnswModule module, Provider<WNSW> wnswProvider) {
    assert module != null;
    this.module = module;
    assert wnswProvider != null;
    this.wnswProvider = wnswProvider;
  }

  public static Factory<WifiManager> create(WnswModule module, Provider<WNSW> wnswProvider) {
    return new WifiManagerFactory(module, wnswProvider);
  }
}
