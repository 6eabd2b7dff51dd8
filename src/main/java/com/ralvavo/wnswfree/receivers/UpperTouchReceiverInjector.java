package com.ralvavo.wnswfree.receivers;

import android.net.wifi.WifiManager;

import com.google.android.gms.analytics.Tracker;
import com.ralvavo.wnswfree.WNSW;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects app, wifiManager and tracker into UpperTouchReceiver.
 */
public final class UpperTouchReceiverInjector implements MembersInjector {
    private static boolean assertionsDisabled;
    private final Provider<WNSW> appProvider;
    private final Provider<Tracker> trackerProvider;
    private final Provider<WifiManager> wifiManagerProvider;

    @Override
    public final void injectMembers(Object obj) {
        // Null passes the cast and is caught by the check; another type throws ClassCastException
        // here.
        UpperTouchReceiver upperTouchReceiver = (UpperTouchReceiver) obj;
        if (upperTouchReceiver == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Fields are filled in the order app, wifiManager, tracker. If a provider throws, the
        // later fields stay unset.
        upperTouchReceiver.app = this.appProvider.get();
        upperTouchReceiver.wifiManager = this.wifiManagerProvider.get();
        upperTouchReceiver.tracker = this.trackerProvider.get();
    }

    /**
     * Parameter order is app, wifiManager, tracker, unlike the field declaration order, and create
     * passes them the same way.
     */
    private UpperTouchReceiverInjector(Provider<WNSW> appProvider, Provider<WifiManager> wifiManagerProvider, Provider<Tracker> trackerProvider) {
        // With assertions off, null providers are stored unchecked.
        if (!assertionsDisabled && appProvider == null) {
            throw new AssertionError();
        }
        this.appProvider = appProvider;
        if (!assertionsDisabled && wifiManagerProvider == null) {
            throw new AssertionError();
        }
        this.wifiManagerProvider = wifiManagerProvider;
        if (!assertionsDisabled && trackerProvider == null) {
            throw new AssertionError();
        }
        this.trackerProvider = trackerProvider;
    }

    static {
        boolean disabled;
        if (!UpperTouchReceiverInjector.class.desiredAssertionStatus()) {
            disabled = true;
        } else {
            disabled = false;
        }
        assertionsDisabled = disabled;
    }

    public static MembersInjector<UpperTouchReceiver> create(Provider<WNSW> appProvider, Provider<WifiManager> wifiManagerProvider, Provider<Tracker> trackerProvider) {
        return new UpperTouchReceiverInjector(appProvider, wifiManagerProvider, trackerProvider);
    }
}
