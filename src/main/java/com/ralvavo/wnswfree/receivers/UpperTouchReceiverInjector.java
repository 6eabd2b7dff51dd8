/*
 * Assigns the application object, WifiManager and analytics tracker into UpperTouchReceiver's
 * injected fields, each from its own provider, on every injectMembers call.
 */
package com.ralvavo.wnswfree.receivers;

import android.net.wifi.WifiManager;

import com.google.android.gms.analytics.Tracker;
import com.ralvavo.wnswfree.WNSW;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UpperTouchReceiverInjector implements MembersInjector<UpperTouchReceiver> {
    private final Provider<WNSW> appProvider;
    private final Provider<Tracker> trackerProvider;
    private final Provider<WifiManager> wifiManagerProvider;

    @Override
    public final void injectMembers(UpperTouchReceiver upperTouchReceiver) {
        // A null target is rejected before any provider is queried.
        if (upperTouchReceiver == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        upperTouchReceiver.app = this.appProvider.get();
        upperTouchReceiver.wifiManager = this.wifiManagerProvider.get();
        upperTouchReceiver.tracker = this.trackerProvider.get();
    }

    /**
     * The parameters come in the order app, WifiManager, tracker, which differs from the field
     * declaration order. create forwards them in that same order, so callers must follow the
     * signature, not the fields. The asserts run only when JVM assertions are enabled.
     */
    private UpperTouchReceiverInjector(Provider<WNSW> appProvider, Provider<WifiManager> wifiManagerProvider, Provider<Tracker> trackerProvider) {
        assert appProvider != null;
        this.appProvider = appProvider;
        assert wifiManagerProvider != null;
        this.wifiManagerProvider = wifiManagerProvider;
        assert trackerProvider != null;
        this.trackerProvider = trackerProvider;
    }

    /**
     * The only public way to build the injector.
     */
    public static MembersInjector<UpperTouchReceiver> create(Provider<WNSW> appProvider, Provider<WifiManager> wifiManagerProvider, Provider<Tracker> trackerProvider) {
        return new UpperTouchReceiverInjector(appProvider, wifiManagerProvider, trackerProvider);
    }
}
