/*
 * Stand-in for the Parse Android SDK 1.x (com.parse): Parse users signed in with Facebook, through
 * the Facebook stand-in (com.facebook). logIn shows Facebook's log-in screen; its result, handed
 * to finishAuthentication, opens the Facebook session of the local user and logs in the Parse user
 * linked to it, or signs up a new one. See Parse.java.
 */
package com.parse;

import android.app.Activity;
import android.content.Intent;

import com.facebook.LocalGraph;
import com.facebook.LoginActivity;
import com.facebook.Session;

import java.util.Collection;

public class ParseFacebookUtils {
	private static LogInCallback pendingLogIn;
	private static int pendingActivityCode;

	/** There is no Facebook app to reach: the id is not checked. */
	public static void initialize(String appId) {
	}

	public static void logIn(Collection<String> permissions, Activity activity, int activityCode, LogInCallback callback) {
		pendingLogIn = callback;
		pendingActivityCode = activityCode;
		activity.startActivityForResult(new Intent(activity, LoginActivity.class), activityCode);
	}

	public static void finishAuthentication(int requestCode, int resultCode, Intent data) {
		final LogInCallback callback = pendingLogIn;
		if (callback == null || requestCode != pendingActivityCode)
			return;
		pendingLogIn = null;
		ParseUser user = null;
		if (resultCode == Activity.RESULT_OK) {
			Session.openForLocalUser();
			user = ParseUser.logInWithFacebook(LocalGraph.USER_ID);
		}
		// A cancelled log-in reports neither a user nor an error.
		final ParseUser result = user;
		Parse.callBack(new Runnable() {
			@Override
			public void run() {
				callback.done(result, null);
			}
		});
	}

	public static boolean isLinked(ParseUser user) {
		return user != null && user.facebookId != null;
	}

	public static Session getSession() {
		return Session.getActiveSession();
	}
}
