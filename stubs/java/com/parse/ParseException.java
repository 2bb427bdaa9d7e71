/*
 * Stand-in for the Parse Android SDK 1.x (com.parse): the error a call reports; see Parse.java.
 */
package com.parse;

public class ParseException extends Exception {
	private static final long serialVersionUID = 1L;

	public ParseException(String message) {
		super(message);
	}
}
