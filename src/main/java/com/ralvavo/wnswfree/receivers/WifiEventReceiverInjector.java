package com.ralvavo.wnswfree.receivers;

import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.ralvavo.wnswfree.WNSW;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects app, prefs, connectivityManager and wifiManager into WifiEventReceiver.
 */
public final class WifiEventReceiverInjector implements MembersInjector {
    private static boolean assertionsDisabled;
    private final Provider<WNSW> appProvider;
    private final Provider<ConnectivityManager> connectivityManagerProvider;
    private final Provider<SharedPreferences> prefsProvider;
    private final Provider<WifiManager> wifiManagerProvider;

    @Override
    public final void injectMembers(Object obj) {
        WifiEventReceiver wifiEventReceiver = (WifiEventReceiver) obj;
        if (wifiEventReceiver == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Assigns app, prefs, the connectivity manager and the Wi-Fi manager in that order. A
        // provider that throws leaves the fields after it unchanged.
        wifiEventReceiver.app = this.appProvider.get();
        wifiEventReceiver.prefs = this.prefsProvider.get();
        wifiEventReceiver.connectivityManager = this.connectivityManagerProvider.get();
        wifiEventReceiver.wifiManager = this.wifiManagerProvider.get();
    }

    /**
     * Parameter order differs from the field declaration order. Each Provider has a distinct type
     * argument, so swapped arguments at a call site do not compile.
     */
    private WifiEventReceiverInjector(Provider<WNSW> appProvider, Provider<SharedPreferences> prefsProvider, Provider<ConnectivityManager> connectivityManagerProvider, Provider<WifiManager> wifiManagerProvider) {
        // With assertions disabled, a null provider is stored and fails only when injectMembers
        // calls get.
        if (!assertionsDisabled && appProvider == null) {
            throw new AssertionError();
        }
        this.appProvider = appProvider;
        if (!assertionsDisabled && prefsProvider == null) {
            throw new AssertionError();
        }
        this.prefsProvider = prefsProvider;
        if (!assertionsDisabled && connectivityManagerProvider == null) {
            throw new AssertionError();
        }
        this.connectivityManagerProvider = connectivityManagerProvider;
        if (!assertionsDisabled && wifiManagerProvider == null) {
            throw new AssertionError();
        }
        this.wifiManagerProvider = wifiManagerProvider;
    }

    static {
        boolean disabled;
        // Set once when the class loads.
        if (!WifiEventReceiverInjector.class.desiredAssertionStatus()) {
            disabled = true;
        } else {
            disabled = false;
        }
        assertionsDisabled = disabled;
    }

    public static MembersInjector<WifiEventReceiver> create(Provider<WNSW> appProvider, Provider<SharedPreferences> prefsProvider, Provider<ConnectivityManager> connectivityManagerProvider, Provider<WifiManager> wifiManagerProvider) {
        return new WifiEventReceiverInjector(appProvider, prefsProvider, connectivityManagerProvider, wifiManagerProvider);
    }
}
