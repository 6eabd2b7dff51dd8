/*
 * Event with no fields; receiving this type is the whole signal.
 */
package com.ralvavo.wnswfree.events;

@SuppressWarnings({"WeakerAccess", "EmptyClass"})
public class StartCrashlyticsAndGoogleAnalyticsEvent {
	public StartCrashlyticsAndGoogleAnalyticsEvent() { }
}
