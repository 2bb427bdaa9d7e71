/*
 * Stand-in for the Parse Android SDK 1.x (com.parse): this device's installation, an object saved
 * like any other; see Parse.java.
 */
package com.parse;

public class ParseInstallation extends ParseObject {
	private static ParseInstallation currentInstallation;

	public ParseInstallation() {
		super("_Installation");
	}

	public static ParseInstallation getCurrentInstallation() {
		if (currentInstallation == null)
			currentInstallation = new ParseInstallation();
		return currentInstallation;
	}
}
