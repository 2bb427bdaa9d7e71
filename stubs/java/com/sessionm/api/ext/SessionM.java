// Stand-in for the SessionM SDK (com.sessionm.api): a rewards service is not rebuilt here.
package com.sessionm.api.ext;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in: the shared SessionM session. It is told of the activity lifecycle and keeps the actions
 * logged to it, in order; nothing is sent anywhere.
 */
public class SessionM {
	private static SessionM instance;

	private final List<String> loggedActions = new ArrayList<String>();

	public static synchronized SessionM getInstance() {
		if (instance == null)
			instance = new SessionM();
		return instance;
	}

	public void onActivityStart(Activity activity) {
	}

	public void onActivityResume(Activity activity) {
	}

	public void onActivityPause(Activity activity) {
	}

	public void onActivityStop(Activity activity) {
	}

	public synchronized void logAction(String action) {
		loggedActions.add(action);
	}

	/** The actions logged so far, oldest first. */
	public synchronized List<String> getLoggedActions() {
		return new ArrayList<String>(loggedActions);
	}
}
