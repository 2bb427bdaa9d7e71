/*
 * Stand-in for the Facebook Android SDK 3 (com.facebook), a sign-in service, with no network: a
 * user that the Graph API answers.
 */
package com.facebook.model;

import org.json.JSONObject;

public class GraphUser extends GraphObject {
	public GraphUser(JSONObject json) {
		super(json);
	}

	public String getId() {
		return (String) getProperty("id");
	}

	public String getName() {
		return (String) getProperty("name");
	}
}
