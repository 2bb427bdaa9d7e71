/*
 * Stand-in for the Parse Android SDK 1.x (com.parse), the game's backend. No Parse server exists
 * here: objects, users, the installation and queries live in this process's memory, and every
 * call completes at once and calls back on the main thread.
 */
package com.parse;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Parse {
	/** There is no server to reach: the keys are not checked. */
	public static void initialize(Context context, String applicationId, String clientKey) {
	}

	/** Callbacks arrive on the main thread, after the call that started the work has returned. */
	static void callBack(Runnable callback) {
		new Handler(Looper.getMainLooper()).post(callback);
	}
}
