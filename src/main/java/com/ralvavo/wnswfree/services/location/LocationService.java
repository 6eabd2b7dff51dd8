package com.ralvavo.wnswfree.services.location;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.ralvavo.wnswfree.WNSW;
import com.ralvavo.wnswfree.events.NewLocationEvent;

import org.greenrobot.eventbus.EventBus;

import javax.inject.Inject;

/**
 * Services for managing to get the location of the user.
 */

public class LocationService extends Service implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /** The activity that the service is being started in */
    private Activity activity = null;
    /** The GoogleApiClient to get location data */
    private GoogleApiClient apiClient = null;
    /** The LocationRequest */
    private LocationRequest locationRequest = null;

    /** The app instance */
    @Inject
    WNSW app;

    /**
     * Services for managing to get the location of the user.
     */
    public LocationService() {

    }

    /**
     * Services for managing to get the location of the user.
     *
     * @param activity The activity
     */
    public LocationService(Activity activity) {
        // Only this constructor sets activity and injects app; the later methods rely on both.
        this.activity = activity;

        ((WNSW) activity.getApplicationContext()).getAppComponent().inject(LocationService.this);

        // Without Google Play, locationRequest and apiClient stay null and the update methods
        // return early.
        if (app.isGooglePlayAvailable()) {
            // Initialise the location request
            this.locationRequest = LocationRequest.create();
            // Updates come every 5000 ms (5 s) normally, but may arrive as often as every 1000 ms
            // (1 s).
            this.locationRequest.setInterval(5000);
            this.locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            this.locationRequest.setFastestInterval(1000);

            // Connect with the API
            this.apiClient = connectApiClient(activity.getApplicationContext());
        }
    }

    /**
     * Connects with the API.
     *
     * @param context The context
     *
     * @return The newly connected GoogleApiClient
     */
    private GoogleApiClient connectApiClient(Context context) {
        // Builds the client once and reuses it; connect() is skipped when already connected.
        if (this.apiClient == null) {
            this.apiClient = new GoogleApiClient.Builder(context)
                    .addApi(LocationServices.API)
                    .addOnConnectionFailedListener(this)
                    .addConnectionCallbacks(this)
                    .build();
        }
        // Connecting is asynchronous, so the returned client may not be connected yet; onConnected
        // follows later.
        if (!apiClient.isConnected()) {
            apiClient.connect();
        }
        return this.apiClient;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; null tells Android no binder exists.
        return null;
    }

    /**
     * Starts the location updates.
     */
    public final void startLocationUpdates() {
        // Check google play services is available
        if (app.isGooglePlayAvailable()) {
            // Check that the Api client is connected, and that the location request is available.
            // If not, then don't go any further.
            if (locationRequest == null || !connectApiClient(activity.getApplicationContext()).isConnected()) {
                // Until the client finishes connecting, this returns; onConnected calls it again
                // once connected.
                return;
            }

            // Check permission, and if not do anything.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                // Without fine location permission, nothing is requested and no permission prompt
                // is shown here.
                return;
            }

            LocationServices.FusedLocationApi.requestLocationUpdates(
                    connectApiClient(activity.getApplicationContext()), locationRequest, this);
        }
    }

    /**
     * Stops the location updates.
     */
    public final void stopLocationUpdates() {
        // Check google play services is available
        if (app.isGooglePlayAvailable()) {
            // Check that the Api client is connected, and that the location request is available.
            if (locationRequest != null && apiClient.isConnected()) {
                // Skipped when not connected, so calling this before connection does nothing.
                LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            }
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Needs the activity for permission checks; without it a connection starts nothing.
        if (activity != null) {
            // Start location updates
            startLocationUpdates();

            // Check we've permission before doing anything
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {

                // Get the last known location and post it to the bus.
                Location location = LocationServices.FusedLocationApi.getLastLocation(apiClient);
                // getLastLocation can return null, for example when no fix exists yet; then
                // nothing is handed on.
                if (location != null) {
                    EventBus.getDefault().post(new NewLocationEvent(location));
                }
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Do nothing
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        /*
         * Google Play services can resolve some errors it detects. If the error has a resolution,
         * try sending an Intent to start a Google Play services activity that can resolve error.
         */
        if (connectionResult.hasResolution()) {
            // 9000 is the request code the activity receives back in onActivityResult.
            try {
                // Start an Activity that tries to resolve the error
                connectionResult.startResolutionForResult(this.activity,
                        9000);
                /*
                 * Thrown if Google Play services canceled the original PendingIntent
                 */
            } catch (IntentSender.SendIntentException e) {
                // Log the error
                app.logException(e);
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Null locations are dropped before reaching the bus.
        if (location != null) {
            EventBus.getDefault().post(new NewLocationEvent(location));
        }
    }
}
