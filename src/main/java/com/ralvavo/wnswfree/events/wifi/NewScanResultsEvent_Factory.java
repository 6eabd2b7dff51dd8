/*
 * Dagger factory that builds a NewScanResultsEvent from providers of the Context, WNSW and
 * WifiManager. Each get call runs the full constructor again, so it rereads scan results and
 * replaces WNSW's access point list and last scan results.
 */
package com.ralvavo.wnswfree.events.wifi;

import dagger.internal.Factory;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.ralvavo.wnswfree.WNSW;

import javax.inject.Provider;

public final class NewScanResultsEvent_Factory implements Factory<NewScanResultsEvent> {
  private final Provider<Context> contextProvider;
  private final Provider<WNSW> wnswProvider;
  private final Provider<WifiManager> wifiManagerProvider;

  public NewScanResultsEvent_Factory(Provider<Context> contextProvider, Provider<WNSW> wnswProvider, Provider<WifiManager> wifiManagerProvider) {  
    // The null checks are assert statements, so they only take effect when assertions are enabled.
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert wnswProvider != null;
    this.wnswProvider = wnswProvider;
    assert wifiManagerProvider != null;
    this.wifiManagerProvider = wifiManagerProvider;
  }

  @Override
  public NewScanResultsEvent get() {  
    return new NewScanResultsEvent(contextProvider.get(), wnswProvider.get(), wifiManagerProvider.get());
  }

  public static Factory<NewScanResultsEvent> create(Provider<Context> contextProvider, Provider<WNSW> wnswProvider, Provider<WifiManager> wifiManagerProvider) {  
    return new NewScanResultsEvent_Factory(contextProvider, wnswProvider, wifiManagerProvider);
  }
}
