/*
 * Keeps only the interval; the fastest interval and the priority are dropped.
 */
package com.google.android.gms.location;

/**
 * Stand-in for the Play services location request: how often updates are wanted.
 */
public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long interval;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }
}
