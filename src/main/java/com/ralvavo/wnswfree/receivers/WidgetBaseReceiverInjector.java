/*
 * Assigns the application object into WidgetBaseReceiver's single injected field. Instances are
 * built only through the static create factory.
 */
package com.ralvavo.wnswfree.receivers;

import com.ralvavo.wnswfree.WNSW;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WidgetBaseReceiverInjector implements MembersInjector<WidgetBaseReceiver> {
    private final Provider<WNSW> appProvider;

    @Override
    public final void injectMembers(WidgetBaseReceiver widgetBaseReceiver) {
        // A null target is rejected before the provider is asked for a value.
        if (widgetBaseReceiver == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        widgetBaseReceiver.app = this.appProvider.get();
    }

    private WidgetBaseReceiverInjector(Provider<WNSW> appProvider) {
        // The assert checks the provider only when JVM assertions are enabled.
        assert appProvider != null;
        this.appProvider = appProvider;
    }

    public static MembersInjector<WidgetBaseReceiver> create(Provider<WNSW> appProvider) {
        return new WidgetBaseReceiverInjector(appProvider);
    }
}
