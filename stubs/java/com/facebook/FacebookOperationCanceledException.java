/*
 * Stand-in for the Facebook Android SDK 3 (com.facebook), a sign-in service, with no network: an
 * operation that the user cancelled.
 */
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
	private static final long serialVersionUID = 1L;

	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
