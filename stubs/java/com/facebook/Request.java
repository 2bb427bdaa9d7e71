/*
 * Stand-in for the Facebook Android SDK 3 (com.facebook), a sign-in service, with no network: a
 * Graph API request, answered from LocalGraph. The callback comes on the main thread, after the
 * call that sent the request has returned. Without an open session the answer is an error.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request {
	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public interface GraphUserListCallback {
		void onCompleted(List<GraphUser> users, Response response);
	}

	private final Session session;
	private final String graphPath;
	private final HttpMethod httpMethod;
	private final Callback callback;

	/**
	 * The parameters argument is ignored in this stub, unlike the SDK, which keeps the parameters
	 * and sends them with the request.
	 */
	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				GraphObject me = response.getGraphObject();
				callback.onCompleted(me == null ? null : new GraphUser(me.getInnerJSONObject()), response);
			}
		});
	}

	public static Request newMyFriendsRequest(Session session, final GraphUserListCallback callback) {
		return new Request(session, "me/friends", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				List<GraphUser> friends = null;
				if (response.getGraphObject() != null) {
					friends = new ArrayList<GraphUser>();
					JSONArray data = (JSONArray) response.getGraphObject().getProperty("data");
					for (int i = 0; i < data.length(); i++)
						friends.add(new GraphUser(data.optJSONObject(i)));
				}
				callback.onCompleted(friends, response);
			}
		});
	}

	/** The answers here hold every field, so the fields asked for are not needed. */
	public void setParameters(Bundle parameters) {
	}

	/**
	 * This returns nothing in this stub, unlike the SDK, which returns the RequestAsyncTask that
	 * runs the request.
	 */
	public void executeAsync() {
		executeBatchAsync(this);
	}

	public static void executeBatchAsync(Request... requests) {
		executeBatchAsync(Arrays.asList(requests));
	}

	public static void executeBatchAsync(Collection<Request> requests) {
		Handler mainThread = new Handler(Looper.getMainLooper());
		for (final Request request : requests) {
			// The answer is worked out right here, on the calling thread, before the callback is
			// posted. The SDK instead runs the request in a background task.
			final Response response = request.answer();
			mainThread.post(new Runnable() {
				@Override
				public void run() {
					if (request.callback != null)
						request.callback.onCompleted(response);
				}
			});
		}
	}

	private Response answer() {
		if (session == null || !session.isOpened())
			return new Response(null, new FacebookRequestError("An active access token must be used to query information."));
		try {
			JSONObject answer = httpMethod == HttpMethod.DELETE ? LocalGraph.delete(graphPath) : LocalGraph.get(graphPath);
			if (answer == null)
				return new Response(null, new FacebookRequestError("Unsupported " + httpMethod + " request: " + graphPath));
			return new Response(new GraphObject(answer), null);
		} catch (JSONException e) {
			return new Response(null, new FacebookRequestError(e.getMessage()));
		}
	}
}
