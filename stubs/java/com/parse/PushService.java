/*
 * Stand-in for the Parse Android SDK 1.x (com.parse): push registration. No push server exists
 * here; pushes reach the app as broadcasts carrying "com.parse.Data". See Parse.java.
 */
package com.parse;

import android.app.Activity;
import android.content.Context;

public class PushService {
	/** The activity that a plain push (an alert with no receiver of its own) opens. */
	static Class<? extends Activity> defaultPushCallback;

	public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
		defaultPushCallback = cls;
	}
}
