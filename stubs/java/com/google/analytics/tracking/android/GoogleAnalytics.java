/*
 * Stand-in for Google Analytics v3 for Android (com.google.analytics.tracking.android): the
 * analytics service of the app. No hit leaves the device; it keeps its trackers and settings.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {
	private static GoogleAnalytics instance;

	private final Map<String, Tracker> trackers = new HashMap<String, Tracker>();
	private final Logger logger = new Logger() {
		@Override
		public void setLogLevel(LogLevel level) {
			logLevel = level;
		}
	};
	private Logger.LogLevel logLevel;
	private boolean dryRun;
	private boolean appOptOut;

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new GoogleAnalytics();
		return instance;
	}

	/** One tracker for each tracking id. */
	public synchronized Tracker getTracker(String trackingId) {
		Tracker tracker = trackers.get(trackingId);
		if (tracker == null) {
			tracker = new Tracker(trackingId);
			trackers.put(trackingId, tracker);
		}
		return tracker;
	}

	public void setDryRun(boolean dryRun) {
		this.dryRun = dryRun;
	}

	public Logger getLogger() {
		return logger;
	}

	public void setAppOptOut(boolean optOut) {
		this.appOptOut = optOut;
	}

	public boolean getAppOptOut() {
		return appOptOut;
	}
}
