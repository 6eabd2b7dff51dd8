package com.crashlytics.android.answers;

/**
 * Stand-in for the crash-reporting service's analytics kit, which is not served.
 */
public class Answers {
}
