/*
 * Sets the app and tracker fields of an ExitNotification from two providers handed to create, so
 * the service can use both after injection.
 */
package com.ralvavo.wnswfree.services;

import com.google.android.gms.analytics.Tracker;
import com.ralvavo.wnswfree.WNSW;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ExitNotificationInjector
        implements MembersInjector<ExitNotification> {

    private final Provider<WNSW> appProvider;
    private final Provider<Tracker> trackerProvider;

    private ExitNotificationInjector(Provider<WNSW> appProvider,
            Provider<Tracker> trackerProvider) {
        // These null checks are asserts, so they run only when assertions are enabled; otherwise a
        // null provider fails later, inside injectMembers.
        assert appProvider != null;
        this.appProvider = appProvider;
        assert trackerProvider != null;
        this.trackerProvider = trackerProvider;
    }

    @Override
    public final void injectMembers(ExitNotification instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each call asks both providers again; the tracker is stored as returned, and the service
        // checks it for null before sending events.
        instance.app = appProvider.get();
        instance.tracker = trackerProvider.get();
    }

    public static MembersInjector<ExitNotification> create(
            Provider<WNSW> appProvider,
            Provider<Tracker> trackerProvider) {
        return new ExitNotificationInjector(appProvider, trackerProvider);
    }
}
