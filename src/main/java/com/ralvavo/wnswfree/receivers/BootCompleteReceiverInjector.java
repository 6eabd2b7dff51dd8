/*
 * Assigns the application object and the WifiManager into BootCompleteReceiver's injected fields.
 * The static create factory is the only way to build one, since the constructor is private.
 */
package com.ralvavo.wnswfree.receivers;

import android.net.wifi.WifiManager;

import com.ralvavo.wnswfree.WNSW;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BootCompleteReceiverInjector implements MembersInjector<BootCompleteReceiver> {
    private final Provider<WNSW> appProvider;
    private final Provider<WifiManager> wifiManagerProvider;

    @Override
    public final void injectMembers(BootCompleteReceiver bootCompleteReceiver) {
        // A null target is rejected before any provider is queried.
        if (bootCompleteReceiver == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Both fields are set on every call, each from a fresh get() on its provider, replacing
        // any values the receiver already held.
        bootCompleteReceiver.app = this.appProvider.get();
        bootCompleteReceiver.wifiManager = this.wifiManagerProvider.get();
    }

    private BootCompleteReceiverInjector(Provider<WNSW> appProvider, Provider<WifiManager> wifiManagerProvider) {
        // The asserts run only when JVM assertions are enabled; otherwise a null provider is
        // stored and fails later, inside injectMembers.
        assert appProvider != null;
        this.appProvider = appProvider;
        assert wifiManagerProvider != null;
        this.wifiManagerProvider = wifiManagerProvider;
    }

    public static MembersInjector<BootCompleteReceiver> create(Provider<WNSW> appProvider, Provider<WifiManager> wifiManagerProvider) {
        return new BootCompleteReceiverInjector(appProvider, wifiManagerProvider);
    }
}
