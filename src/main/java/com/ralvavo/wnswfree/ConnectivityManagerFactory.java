/*
 * Supplies the connectivity system service on demand. get() passes the WNSW from the shared
 * provider to WnswModule.provideConnectivityManager and turns a null answer into an exception.
 * DaggerWnswComponent obtains instances through create().
 */
package com.ralvavo.wnswfree;

import android.net.ConnectivityManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConnectivityManagerFactory implements Factory<ConnectivityManager> {
  private final WnswModule module;
  private final Provider<WNSW> wnswProvider;

  @Override
  public ConnectivityManager get() {
    ConnectivityManager result = WnswModule.provideConnectivityManager(wnswProvider.get());
    // A missing system service fails here, at injection time, instead of leaving a null field in
    // the class being injected.
    if (result == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  private ConnectivityManagerFactory(WnswModule module, Provider<WNSW> wnswProvider) {
    assert module != null;
    this.module = module;
    assert wnswProvider != null;
    this.wnswProvider = wnswProvider;
  }

  public static Factory<ConnectivityManager> create(WnswModule module, Provider<WNSW> wnswProvider) {
    return new ConnectivityManagerFactory(module, wnswProvider);
  }
}
