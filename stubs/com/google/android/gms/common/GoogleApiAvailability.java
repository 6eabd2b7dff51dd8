/*
 * Always reports SUCCESS, whatever the device has.
 */
package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for the Play services check: the stand-in location client is always there.
 */
public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
