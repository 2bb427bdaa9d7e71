/*
 * Stand-in for the Facebook Android SDK 3 (com.facebook), a sign-in service, with no network: a
 * dialog of Facebook's web pages (an app request or a feed story). Nothing is shown: the user
 * sends it as it was built, and it completes on the main thread with the values it was built
 * with, plus the id that Facebook gives it ("request" and each recipient as "to[i]" for an app
 * request, "post_id" for a story). It can only be built with an open session.
 */
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.LocalGraph;
import com.facebook.Session;

public class WebDialog {
	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private final Bundle values;
	private final OnCompleteListener listener;

	private WebDialog(Bundle values, OnCompleteListener listener) {
		this.values = values;
		this.listener = listener;
	}

	public void show() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onComplete(values, null);
			}
		});
	}

	public static class Builder {
		private final String action;
		private final Bundle parameters;
		private OnCompleteListener listener;

		public Builder(Context context, Session session, String action, Bundle parameters) {
			if (session == null || !session.isOpened())
				throw new FacebookException("Attempted to use a Session that was not open.");
			this.action = action;
			this.parameters = parameters;
		}

		public Builder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			Bundle values = new Bundle(parameters);
			if (action.equals("apprequests")) {
				values.putString("request", LocalGraph.newId());
				String to = parameters.getString("to");
				String[] recipients = to == null ? new String[0] : to.split(",");
				for (int i = 0; i < recipients.length; i++)
					values.putString("to[" + i + "]", recipients[i]);
			} else {
				values.putString("post_id", LocalGraph.USER_ID + "_" + LocalGraph.newId());
			}
			return new WebDialog(values, listener);
		}
	}

	public static class RequestsDialogBuilder extends Builder {
		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			super(context, session, "apprequests", parameters);
		}
	}
}
