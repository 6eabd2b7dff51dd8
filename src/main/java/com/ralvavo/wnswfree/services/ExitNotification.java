package com.ralvavo.wnswfree.services;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ralvavo.wnswfree.R;
import com.ralvavo.wnswfree.WNSW;
import com.ralvavo.wnswfree.events.noti.ToggleNotificationEvent;

import org.greenrobot.eventbus.EventBus;

import javax.inject.Inject;

/**
 * Intent service that turns the notification off from its exit action.
 */

public class ExitNotification extends IntentService {

    /** The app instance */
    @Inject
    WNSW app;
    /** The tracker instance */
    @Inject
    Tracker tracker;

    /**
     * Intent service that turns the notification off from its exit action.
     *
     * @param name name of service
     */
    public ExitNotification(String name) {
        super(name);
    }

    /**
     * Intent service that turns the notification off from its exit action.
     */
    public ExitNotification() {
        // Android creates services through this no-argument constructor; the name labels the
        // worker thread.
        super("WNSW-ExitNotification");
    }

    /**
     * Runs on the IntentService worker thread, one intent at a time; the intent's contents are
     * never read.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        ((WNSW) getApplicationContext()).getAppComponent().inject(ExitNotification.this);

        app.setNotificationEnabled(false);
        EventBus.getDefault().post(new ToggleNotificationEvent(false, false));

        // A null tracker only skips the analytics hit; the notification is already off by this
        // point.
        if (tracker != null) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(getString(R.string.ga_cat_notif))
                    .setLabel(getString(R.string.ga_lb_notif_exit))
                    .setAction(getString(R.string.ga_ac_click))
                    .build());
        }
    }
}
