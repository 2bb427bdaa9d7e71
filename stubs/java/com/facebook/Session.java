/*
 * Stand-in for the Facebook Android SDK 3 (com.facebook), a sign-in service: the log-in session.
 * There is no network; a completed log-in opens the session of the one local user (LocalGraph).
 */
package com.facebook;

public class Session {
	private static Session activeSession;
	private boolean opened = true;

	private Session() {
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	/** Opens the local user's session and makes it the active one, as a completed log-in does. */
	public static Session openForLocalUser() {
		activeSession = new Session();
		return activeSession;
	}

	public boolean isOpened() {
		return opened;
	}

	public void closeAndClearTokenInformation() {
		opened = false;
	}
}
