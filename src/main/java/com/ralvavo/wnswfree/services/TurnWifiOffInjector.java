/*
 * Sets the app and tracker fields of a TurnWifiOff service from two providers given to create, so
 * the service can switch WiFi off.
 */
package com.ralvavo.wnswfree.services;

import com.google.android.gms.analytics.Tracker;
import com.ralvavo.wnswfree.WNSW;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TurnWifiOffInjector
        implements MembersInjector<TurnWifiOff> {

    private final Provider<WNSW> appProvider;
    private final Provider<Tracker> trackerProvider;

    private TurnWifiOffInjector(
            Provider<WNSW> appProvider,
            Provider<Tracker> trackerProvider) {
        // Asserts only fire when assertions are enabled, so a null provider may otherwise surface
        // later as an exception in injectMembers.
        assert appProvider != null;
        this.appProvider = appProvider;
        assert trackerProvider != null;
        this.trackerProvider = trackerProvider;
    }

    @Override
    public final void injectMembers(TurnWifiOff instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Providers are asked on every injection; whatever tracker comes back, even null, is
        // stored, and the service guards its use.
        instance.app = appProvider.get();
        instance.tracker = trackerProvider.get();
    }

    public static MembersInjector<TurnWifiOff> create(
            Provider<WNSW> appProvider,
            Provider<Tracker> trackerProvider) {
        return new TurnWifiOffInjector(appProvider, trackerProvider);
    }
}
