package com.ralvavo.wnswfree.services;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ralvavo.wnswfree.R;
import com.ralvavo.wnswfree.WNSW;

import javax.inject.Inject;

/**
 * Service to disable wifi from the notification.
 */

public class TurnWifiOff extends IntentService {

    /** The app instance */
    @Inject
    WNSW app;
    /** The tracker */
    @Inject
    Tracker tracker;

    /**
     * Service to disable wifi from the notification.
     */
    public TurnWifiOff() {
        // Android creates services through this constructor; the name labels the worker thread.
        super("WNSW-TurnWifiOff");
    }

    /**
     * Service to disable wifi from the notification.
     *
     * @param name name of service
     */
    public TurnWifiOff(String name) {
        super(name);
    }

    /**
     * Fields are injected on each intent before use; without it app would still be null here.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        ((WNSW) getApplication()).getAppComponent().inject(TurnWifiOff.this);

        // Turn WiFi off
        app.setWifiEnabledSafely(false);

        // Log event
        if (tracker != null) {
            // Value 0 marks an off click; TurnWifiOn sends the same label with 1.
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(getString(R.string.ga_cat_notif))
                    .setLabel(getString(R.string.ga_lb_notif_wifi))
                    .setAction(getString(R.string.ga_ac_click))
                    .setValue(0)
                    .build());
        }
    }
}
