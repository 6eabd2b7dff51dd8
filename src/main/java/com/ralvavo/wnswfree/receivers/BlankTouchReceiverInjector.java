package com.ralvavo.wnswfree.receivers;

import com.google.android.gms.analytics.Tracker;
import com.ralvavo.wnswfree.WNSW;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the injected fields of BlankTouchReceiver from providers. Instances come only from create,
 * since the constructor is private.
 */
public final class BlankTouchReceiverInjector implements MembersInjector {
    private static boolean assertionsDisabled;
    private final Provider<WNSW> appProvider;
    private final Provider<Tracker> trackerProvider;

    @Override
    public final void injectMembers(Object obj) {
        // Casting null succeeds, so a null argument reaches the check below. An object of another
        // type fails here with ClassCastException.
        BlankTouchReceiver blankTouchReceiver = (BlankTouchReceiver) obj;
        if (blankTouchReceiver == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // the app instance is resolved but the receiver keeps no field for it
        this.appProvider.get();
        blankTouchReceiver.tracker = this.trackerProvider.get();
    }

    private BlankTouchReceiverInjector(Provider<WNSW> appProvider, Provider<Tracker> trackerProvider) {
        // Null providers are rejected only when assertions are enabled for this class. Otherwise a
        // null is stored and fails at the first injection.
        if (!assertionsDisabled && appProvider == null) {
            throw new AssertionError();
        }
        this.appProvider = appProvider;
        if (!assertionsDisabled && trackerProvider == null) {
            throw new AssertionError();
        }
        this.trackerProvider = trackerProvider;
    }

    static {
        boolean disabled;
        // assertionsDisabled is the inverse of desiredAssertionStatus, decided once when the class
        // loads.
        if (!BlankTouchReceiverInjector.class.desiredAssertionStatus()) {
            disabled = true;
        } else {
            disabled = false;
        }
        assertionsDisabled = disabled;
    }

    public static MembersInjector<BlankTouchReceiver> create(Provider<WNSW> appProvider, Provider<Tracker> trackerProvider) {
        return new BlankTouchReceiverInjector(appProvider, trackerProvider);
    }
}
