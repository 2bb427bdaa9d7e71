/*
 * Stand-in for the Parse Android SDK 1.x (com.parse): the outcome of a background call; see
 * Parse.java.
 */
package com.parse;

public abstract class SaveCallback {
	public abstract void done(ParseException e);
}
