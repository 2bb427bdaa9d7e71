/*
 * Stand-in for the Parse Android SDK 1.x (com.parse): the outcome of a background call; see
 * Parse.java.
 */
package com.parse;

public abstract class LogInCallback {
	public abstract void done(ParseUser user, ParseException e);
}
