/*
 * Stand-in for the Facebook Android SDK 3 (com.facebook), a sign-in service: the log-in screen.
 * The local user (LocalGraph) signs in at once, with no network.
 */
package com.facebook;

import android.app.Activity;
import android.os.Bundle;

public class LoginActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK);
		finish();
	}
}
