/*
 * Stand-in for the Parse Android SDK 1.x (com.parse): the outcome of a background call; see
 * Parse.java.
 */
package com.parse;

import java.util.List;

public abstract class FindCallback<T extends ParseObject> {
	public abstract void done(List<T> objects, ParseException e);
}
