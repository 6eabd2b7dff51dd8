/*
 * Fills BlankTouchReceiver's injected tracker field from a provider. create builds the injector
 * from two providers, and injectMembers does the assignment each time it is called.
 */
package com.ralvavo.wnswfree.receivers;

import com.google.android.gms.analytics.Tracker;
import com.ralvavo.wnswfree.WNSW;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BlankTouchReceiverInjector implements MembersInjector<BlankTouchReceiver> {
    private final Provider<WNSW> appProvider;
    private final Provider<Tracker> trackerProvider;

    @Override
    public final void injectMembers(BlankTouchReceiver blankTouchReceiver) {
        // Fails fast on a null target before any provider is queried.
        if (blankTouchReceiver == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // the app instance is resolved but the receiver keeps no field for it
        this.appProvider.get();
        // get() is called on each injection, so the receiver holds whatever instance the provider
        // returns at that moment.
        blankTouchReceiver.tracker = this.trackerProvider.get();
    }

    /**
     * Private, so create is the only way to build one. The asserts check the providers only when
     * JVM assertions are enabled.
     */
    private BlankTouchReceiverInjector(Provider<WNSW> appProvider, Provider<Tracker> trackerProvider) {
        assert appProvider != null;
        this.appProvider = appProvider;
        assert trackerProvider != null;
        this.trackerProvider = trackerProvider;
    }

    public static MembersInjector<BlankTouchReceiver> create(Provider<WNSW> appProvider, Provider<Tracker> trackerProvider) {
        return new BlankTouchReceiverInjector(appProvider, trackerProvider);
    }
}
