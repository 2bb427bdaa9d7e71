/*
 * Stand-in for the Parse Android SDK 1.x (com.parse): a user of the app. Accounts live in this
 * process's memory beside the saved objects; the current user is kept until logOut. See
 * Parse.java.
 */
package com.parse;

import java.util.HashMap;
import java.util.Map;

public class ParseUser extends ParseObject {
	private static ParseUser currentUser;
	private static boolean automaticUser = false;
	/** The object id and password of each user name that signed up. */
	private static final Map<String, String[]> accounts = new HashMap<String, String[]>();
	/** The object id of the user linked to each Facebook user id. */
	private static final Map<String, String> facebookUsers = new HashMap<String, String>();

	private String username;
	private String password;
	private boolean isNew = false;
	String facebookId;

	public ParseUser() {
		super("_User");
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/** True for a user that the call which made it current has just created. */
	public boolean isNew() {
		return isNew;
	}

	public void signUpInBackground(final SignUpCallback callback) {
		ParseException error = null;
		if (username == null || username.length() == 0) {
			error = new ParseException("Username cannot be missing or blank");
		} else if (password == null || password.length() == 0) {
			error = new ParseException("Password cannot be missing or blank");
		} else if (accounts.containsKey(username)) {
			error = new ParseException("username " + username + " already taken");
		} else {
			save();
			accounts.put(username, new String[] { getObjectId(), password });
			isNew = true;
			currentUser = this;
		}
		final ParseException result = error;
		Parse.callBack(new Runnable() {
			@Override
			public void run() {
				callback.done(result);
			}
		});
	}

	public static void logInInBackground(String username, String password, final LogInCallback callback) {
		String[] account = accounts.get(username);
		ParseUser user = null;
		if (account != null && account[1].equals(password)) {
			user = savedUser(account[0]);
			user.username = username;
			user.password = password;
			currentUser = user;
		}
		final ParseUser result = user;
		Parse.callBack(new Runnable() {
			@Override
			public void run() {
				callback.done(result, result == null ? new ParseException("invalid login parameters") : null);
			}
		});
	}

	/**
	 * Logs in the user linked to the Facebook user id, or signs up a new one linked to it, as
	 * ParseFacebookUtils does.
	 */
	static ParseUser logInWithFacebook(String facebookUserId) {
		String objectId = facebookUsers.get(facebookUserId);
		ParseUser user;
		if (objectId != null) {
			user = savedUser(objectId);
		} else {
			user = new ParseUser();
			user.save();
			user.isNew = true;
			facebookUsers.put(facebookUserId, user.getObjectId());
		}
		user.facebookId = facebookUserId;
		currentUser = user;
		return user;
	}

	private static ParseUser savedUser(String objectId) {
		ParseUser user = new ParseUser();
		user.setObjectId(objectId);
		user.load(savedData("_User", objectId));
		return user;
	}

	/** With automatic users enabled, a new anonymous user stands in when nobody is logged in. */
	public static ParseUser getCurrentUser() {
		if (currentUser == null && automaticUser)
			currentUser = new ParseUser();
		return currentUser;
	}

	public static void enableAutomaticUser() {
		automaticUser = true;
	}

	public static void logOut() {
		currentUser = null;
	}
}
