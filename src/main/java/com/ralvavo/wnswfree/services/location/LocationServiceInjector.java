/*
 * Sets only the app field of a LocationService from one provider given to create; its constructor
 * taking an activity needs app set.
 */
package com.ralvavo.wnswfree.services.location;

import com.ralvavo.wnswfree.WNSW;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LocationServiceInjector
        implements MembersInjector<LocationService> {

    private final Provider<WNSW> appProvider;

    private LocationServiceInjector(Provider<WNSW> appProvider) {
        // Checked only when assertions are enabled; otherwise a null provider fails in
        // injectMembers.
        assert appProvider != null;
        this.appProvider = appProvider;
    }

    @Override
    public final void injectMembers(LocationService instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The provider is asked on each injection.
        instance.app = appProvider.get();
    }

    public static MembersInjector<LocationService> create(
            Provider<WNSW> appProvider) {
        return new LocationServiceInjector(appProvider);
    }
}
