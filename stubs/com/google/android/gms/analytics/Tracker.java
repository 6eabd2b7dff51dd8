/*
 * Every call is ignored; hits go nowhere.
 */
package com.google.android.gms.analytics;

import java.util.Map;

/**
 * Stand-in for the analytics tracker: it accepts its settings and sends each hit nowhere.
 */
public class Tracker {
    Tracker() {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void enableExceptionReporting(boolean enabled) {
    }

    public void setClientId(String clientId) {
    }

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> hit) {
    }
}
