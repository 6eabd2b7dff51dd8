/*
 * Every method does nothing; nothing is recorded or sent.
 */
package com.crashlytics.android;

/**
 * Stand-in for the crash-reporting kit, which is not served: it accepts the app's calls and
 * reports nothing.
 */
public class Crashlytics {
    public static void setUserIdentifier(String identifier) {
    }

    public static void setInt(String key, int value) {
    }

    public static void setString(String key, String value) {
    }

    public static void setBool(String key, boolean value) {
    }

    public static void logException(Throwable throwable) {
    }
}
