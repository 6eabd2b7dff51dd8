package com.ralvavo.wnswfree.services;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ralvavo.wnswfree.R;
import com.ralvavo.wnswfree.WNSW;

import javax.inject.Inject;

/**
 * Enable wifi from the notification.
 */

public class TurnWifiOn extends IntentService {

    /** The app instance */
    @Inject
    WNSW app;
    /** The tracker */
    @Inject
    Tracker tracker;

    /**
     * Enable wifi from the notification.
     */
    public TurnWifiOn() {
        // Android creates services through this constructor; the name labels the worker thread.
        super("WNSW_TurnWifiOn");
    }

    /**
     * Enable wifi from the notification.
     *
     * @param name The service name.
     */
    public TurnWifiOn(String name) {
        super(name);
    }

    /**
     * Injection must come first, because app and tracker stay null until it runs.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        ((WNSW) getApplication()).getAppComponent().inject(TurnWifiOn.this);

        // Turn wifi on
        app.setWifiEnabledSafely(true);

        // Track event
        if (tracker != null) {
            // Value 1 marks an on click, sharing the wifi label with TurnWifiOff's value 0.
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(getString(R.string.ga_cat_notif))
                    .setLabel(getString(R.string.ga_lb_notif_wifi))
                    .setAction(getString(R.string.ga_ac_click))
                    .setValue(1)
                    .build());
        }
    }
}
