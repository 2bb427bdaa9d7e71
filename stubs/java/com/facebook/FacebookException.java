/*
 * Stand-in for the Facebook Android SDK 3 (com.facebook), a sign-in service, with no network: an
 * error of the SDK.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public FacebookException(String message) {
		super(message);
	}
}
