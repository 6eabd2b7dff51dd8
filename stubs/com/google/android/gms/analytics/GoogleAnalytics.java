/*
 * Each call builds a new instance; tracking IDs are ignored.
 */
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics client: the real one reports to a remote service. Its trackers build
 * their hits and send them nowhere.
 */
public final class GoogleAnalytics {
    private GoogleAnalytics() {
    }

    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
