/*
 * Assigns the application object and the analytics tracker into LowerTouchReceiver's injected
 * fields. Instances come only from the static create factory.
 */
package com.ralvavo.wnswfree.receivers;

import com.google.android.gms.analytics.Tracker;
import com.ralvavo.wnswfree.WNSW;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LowerTouchReceiverInjector implements MembersInjector<LowerTouchReceiver> {
    private final Provider<WNSW> appProvider;
    private final Provider<Tracker> trackerProvider;

    @Override
    public final void injectMembers(LowerTouchReceiver lowerTouchReceiver) {
        // A null target throws before any provider is asked for a value.
        if (lowerTouchReceiver == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        lowerTouchReceiver.app = this.appProvider.get();
        // The tracker is whatever the provider returns; the receiver checks it for null before
        // use.
        lowerTouchReceiver.tracker = this.trackerProvider.get();
    }

    private LowerTouchReceiverInjector(Provider<WNSW> appProvider, Provider<Tracker> trackerProvider) {
        // The asserts check the providers only when JVM assertions are enabled.
        assert appProvider != null;
        this.appProvider = appProvider;
        assert trackerProvider != null;
        this.trackerProvider = trackerProvider;
    }

    public static MembersInjector<LowerTouchReceiver> create(Provider<WNSW> appProvider, Provider<Tracker> trackerProvider) {
        return new LowerTouchReceiverInjector(appProvider, trackerProvider);
    }
}
