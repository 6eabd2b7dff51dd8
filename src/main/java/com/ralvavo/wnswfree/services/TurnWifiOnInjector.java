/*
 * Sets the app and tracker fields of a TurnWifiOn service from two providers passed to create, so
 * the service can switch WiFi on.
 */
package com.ralvavo.wnswfree.services;

import com.google.android.gms.analytics.Tracker;
import com.ralvavo.wnswfree.WNSW;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TurnWifiOnInjector
        implements MembersInjector<TurnWifiOn> {

    private final Provider<WNSW> appProvider;
    private final Provider<Tracker> trackerProvider;

    private TurnWifiOnInjector(
            Provider<WNSW> appProvider,
            Provider<Tracker> trackerProvider) {
        // Asserts only fire when assertions are enabled, so without them a null provider shows up
        // later, when injectMembers calls it.
        assert appProvider != null;
        this.appProvider = appProvider;
        assert trackerProvider != null;
        this.trackerProvider = trackerProvider;
    }

    @Override
    public final void injectMembers(TurnWifiOn instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Both fields are read from the providers on each call; a null tracker is stored as is,
        // and the service skips tracking then.
        instance.app = appProvider.get();
        instance.tracker = trackerProvider.get();
    }

    public static MembersInjector<TurnWifiOn> create(
            Provider<WNSW> appProvider,
            Provider<Tracker> trackerProvider) {
        return new TurnWifiOnInjector(appProvider, trackerProvider);
    }
}
