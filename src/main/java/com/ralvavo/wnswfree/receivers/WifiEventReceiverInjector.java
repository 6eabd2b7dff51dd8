/*
 * Assigns the application object, preferences, ConnectivityManager and WifiManager into
 * WifiEventReceiver's injected fields from four providers. Instances come only from the static
 * create factory.
 */
package com.ralvavo.wnswfree.receivers;

import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.ralvavo.wnswfree.WNSW;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WifiEventReceiverInjector implements MembersInjector<WifiEventReceiver> {
    private final Provider<WNSW> appProvider;
    private final Provider<ConnectivityManager> connectivityManagerProvider;
    private final Provider<SharedPreferences> prefsProvider;
    private final Provider<WifiManager> wifiManagerProvider;

    @Override
    public final void injectMembers(WifiEventReceiver wifiEventReceiver) {
        // A null target throws before any provider is queried, so nothing is half‑assigned.
        if (wifiEventReceiver == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each field gets a fresh get() from its provider on every injection.
        wifiEventReceiver.app = this.appProvider.get();
        wifiEventReceiver.prefs = this.prefsProvider.get();
        wifiEventReceiver.connectivityManager = this.connectivityManagerProvider.get();
        wifiEventReceiver.wifiManager = this.wifiManagerProvider.get();
    }

    /**
     * The parameters come in the order app, preferences, ConnectivityManager, WifiManager, which
     * differs from the declared field order. create forwards them in that same order, so callers
     * must follow the signature. The asserts check each provider only when JVM assertions are
     * enabled.
     */
    private WifiEventReceiverInjector(Provider<WNSW> appProvider, Provider<SharedPreferences> prefsProvider, Provider<ConnectivityManager> connectivityManagerProvider, Provider<WifiManager> wifiManagerProvider) {
        assert appProvider != null;
        this.appProvider = appProvider;
        assert prefsProvider != null;
        this.prefsProvider = prefsProvider;
        assert connectivityManagerProvider != null;
        this.connectivityManagerProvider = connectivityManagerProvider;
        assert wifiManagerProvider != null;
        this.wifiManagerProvider = wifiManagerProvider;
    }

    /**
     * The only public way to build the injector.
     */
    public static MembersInjector<WifiEventReceiver> create(Provider<WNSW> appProvider, Provider<SharedPreferences> prefsProvider, Provider<ConnectivityManager> connectivityManagerProvider, Provider<WifiManager> wifiManagerProvider) {
        return new WifiEventReceiverInjector(appProvider, prefsProvider, connectivityManagerProvider, wifiManagerProvider);
    }
}
