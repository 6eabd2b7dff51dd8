/*
 * Holds the WNSW application object and produces each injected value from it: a private
 * preferences file, three system services and one analytics Tracker. The static provide methods
 * take the app as an argument instead of reading the field, so the factories pass in whatever
 * wnswProvider yields. Only getApp() reads the stored app.
 */
package com.ralvavo.wnswfree;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.provider.Settings.Secure;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

class WnswModule {
  /**
   * Static, so it is shared by every module instance in the process. Its key type has a single
   * constant, APP_TRACKER, so it holds at most one Tracker.
   */
  private static final HashMap<TrackerId, Tracker> sTrackers = new HashMap<TrackerId, Tracker>();
  private WNSW app;

  WnswModule(WNSW app) {
    this.app = app;
  }

  final WNSW getApp() {
    return app;
  }

  static SharedPreferences provideSharedPreferences(WNSW app) {
    return app.getSharedPreferences("wnsw_user_prefs", Context.MODE_PRIVATE);
  }

  static Tracker provideTracker(WNSW app) {
    // The first call builds and stores the Tracker. Later calls skip the setup and return the
    // stored one.
    if (!sTrackers.containsKey(TrackerId.APP_TRACKER)) {
      GoogleAnalytics analytics = GoogleAnalytics.getInstance(app);
      Tracker t = analytics.newTracker(app.getString(R.string.ga_trackingId));
      t.enableAdvertisingIdCollection(true);
      t.enableExceptionReporting(true);
      // The client id is taken from the device's ANDROID_ID setting.
      t.setClientId(Secure.getString(app.getContentResolver(), Secure.ANDROID_ID));
      sTrackers.put(TrackerId.APP_TRACKER, t);
    }
    return sTrackers.get(TrackerId.APP_TRACKER);
  }

  static ConnectivityManager provideConnectivityManager(WNSW app) {
    // Each getSystemService lookup may return null. The calling factory then turns that into a
    // NullPointerException.
    return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
  }

  static WifiManager provideWifiManager(WNSW app) {
    return (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
  }

  static NotificationManager provideNotificationManager(WNSW app) {
    return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
  }

  enum TrackerId {
    APP_TRACKER
  }
}
