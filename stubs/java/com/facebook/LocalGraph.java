/*
 * Part of the stand-in for the Facebook Android SDK 3 (com.facebook), a sign-in service: what the
 * Graph API answers here, with no network. There is one local user; its friends and the app
 * requests sent to it are those that a caller adds, none until then.
 */
package com.facebook;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalGraph {
	public static final String USER_ID = "100000000000001";
	public static final String USER_NAME = "Local Player";

	private static final JSONArray friends = new JSONArray();
	/** The app requests sent to the local user, by request id. */
	private static final Map<String, JSONObject> appRequests = new LinkedHashMap<String, JSONObject>();
	private static int lastId = 0;

	public static synchronized void addFriend(String id, String name) {
		friends.put(user(id, name));
	}

	/** Returns the new request's id. */
	public static synchronized String addAppRequest(String fromId, String fromName, String message, String data) {
		String requestId = newId();
		try {
			JSONObject request = new JSONObject();
			request.put("id", requestId + "_" + USER_ID);
			request.put("from", user(fromId, fromName));
			request.put("to", user(USER_ID, USER_NAME));
			request.put("message", message);
			request.put("data", data);
			appRequests.put(requestId, request);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return requestId;
	}

	/** A new id, as Facebook gives to what is posted. */
	public static synchronized String newId() {
		return String.valueOf(400000000000000L + (++lastId));
	}

	/** The answer to a GET of the path ("me", "me/friends", "me/apprequests" or a request id), or null. */
	static synchronized JSONObject get(String path) throws JSONException {
		if (path.equals("me"))
			return user(USER_ID, USER_NAME);
		if (path.equals("me/friends"))
			return new JSONObject().put("data", new JSONArray(friends.toString()));
		if (path.equals("me/apprequests")) {
			JSONArray data = new JSONArray();
			for (JSONObject request : appRequests.values())
				data.put(new JSONObject(request.toString()));
			return new JSONObject().put("data", data);
		}
		JSONObject request = appRequests.get(path.split("_")[0]);
		return request == null ? null : new JSONObject(request.toString());
	}

	/** The answer to a DELETE of an app request, or null when there is none. */
	static synchronized JSONObject delete(String path) throws JSONException {
		return appRequests.remove(path.split("_")[0]) == null ? null : new JSONObject().put("success", true);
	}

	private static JSONObject user(String id, String name) {
		try {
			return new JSONObject().put("id", id).put("name", name);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
}
