/*
 * Stand-in for Google Analytics v3 for Android (com.google.analytics.tracking.android): the log
 * of the analytics service.
 */
package com.google.analytics.tracking.android;

public interface Logger {
	enum LogLevel {
		INFO
	}

	void setLogLevel(LogLevel level);
}
