package com.ralvavo.wnswfree.receivers;

import android.net.wifi.WifiManager;

import com.ralvavo.wnswfree.WNSW;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets app and wifiManager on a BootCompleteReceiver, calling each provider once per injection.
 */
public final class BootCompleteReceiverInjector implements MembersInjector {
    private static boolean assertionsDisabled;
    private final Provider<WNSW> appProvider;
    private final Provider<WifiManager> wifiManagerProvider;

    @Override
    public final void injectMembers(Object obj) {
        // A null argument passes the cast and is reported by the explicit check. A wrong type
        // throws ClassCastException first.
        BootCompleteReceiver bootCompleteReceiver = (BootCompleteReceiver) obj;
        if (bootCompleteReceiver == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        bootCompleteReceiver.app = this.appProvider.get();
        bootCompleteReceiver.wifiManager = this.wifiManagerProvider.get();
    }

    private BootCompleteReceiverInjector(Provider<WNSW> appProvider, Provider<WifiManager> wifiManagerProvider) {
        // These checks run only with assertions enabled. With them off, a null provider is
        // accepted until injectMembers calls get on it.
        if (!assertionsDisabled && appProvider == null) {
            throw new AssertionError();
        }
        this.appProvider = appProvider;
        if (!assertionsDisabled && wifiManagerProvider == null) {
            throw new AssertionError();
        }
        this.wifiManagerProvider = wifiManagerProvider;
    }

    static {
        boolean disabled;
        // Decided once at class load from this class's assertion status.
        if (!BootCompleteReceiverInjector.class.desiredAssertionStatus()) {
            disabled = true;
        } else {
            disabled = false;
        }
        assertionsDisabled = disabled;
    }

    public static MembersInjector<BootCompleteReceiver> create(Provider<WNSW> appProvider, Provider<WifiManager> wifiManagerProvider) {
        return new BootCompleteReceiverInjector(appProvider, wifiManagerProvider);
    }
}
