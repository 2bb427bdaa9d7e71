/*
 * Stand-in for the Facebook Android SDK 3 (com.facebook), a sign-in service, with no network: the
 * error that the Graph API answers to a request.
 */
package com.facebook;

public class FacebookRequestError {
	private final String errorMessage;

	FacebookRequestError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
