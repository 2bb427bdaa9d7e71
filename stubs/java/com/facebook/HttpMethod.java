/*
 * Stand-in for the Facebook Android SDK 3 (com.facebook), a sign-in service, with no network: the
 * method of a Graph request.
 */
package com.facebook;

public enum HttpMethod {
	GET, DELETE
}
