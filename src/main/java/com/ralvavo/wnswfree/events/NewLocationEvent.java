/*
 * Holds the latitude and longitude read from a location when the event is built, and hands both
 * back unchanged.
 */
package com.ralvavo.wnswfree.events;

import android.location.Location;

/**
 * A new location of the user, as LocationService received it.
 */
public class NewLocationEvent {
    private final double latitude;
    private final double longitude;

    /**
     * Only the two coordinates are kept, as primitive copies, so later changes to the Location do
     * not show here.
     */
    public NewLocationEvent(Location location) {
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
    }

    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
}
