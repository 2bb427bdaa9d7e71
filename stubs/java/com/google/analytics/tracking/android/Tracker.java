/*
 * Stand-in for Google Analytics v3 for Android (com.google.analytics.tracking.android): a
 * tracker, which would send hits to one property.
 */
package com.google.analytics.tracking.android;

public class Tracker {
	private final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}
}
