package com.ralvavo.wnswfree.receivers;

import com.ralvavo.wnswfree.WNSW;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects only app into WidgetBaseReceiver. Callbacks reached through its super.onReceive run
 * before this injection and cannot rely on app.
 */
public final class WidgetBaseReceiverInjector implements MembersInjector {
    private static boolean assertionsDisabled;
    private final Provider<WNSW> appProvider;

    @Override
    public final void injectMembers(Object obj) {
        // A null argument survives the cast and hits the explicit check.
        WidgetBaseReceiver widgetBaseReceiver = (WidgetBaseReceiver) obj;
        if (widgetBaseReceiver == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        widgetBaseReceiver.app = this.appProvider.get();
    }

    private WidgetBaseReceiverInjector(Provider<WNSW> appProvider) {
        // Checked only when assertions are enabled for this class.
        if (!assertionsDisabled && appProvider == null) {
            throw new AssertionError();
        }
        this.appProvider = appProvider;
    }

    static {
        boolean disabled;
        if (!WidgetBaseReceiverInjector.class.desiredAssertionStatus()) {
            disabled = true;
        } else {
            disabled = false;
        }
        assertionsDisabled = disabled;
    }

    public static MembersInjector<WidgetBaseReceiver> create(Provider<WNSW> appProvider) {
        return new WidgetBaseReceiverInjector(appProvider);
    }
}
