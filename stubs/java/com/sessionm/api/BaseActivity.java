// Stand-in for the SessionM SDK (com.sessionm.api): a rewards service is not rebuilt here.
package com.sessionm.api;

import android.app.Activity;

import com.sessionm.api.ext.SessionM;

/**
 * Stand-in: an Activity that tells the SessionM session of its lifecycle.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onStart() {
		super.onStart();
		SessionM.getInstance().onActivityStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SessionM.getInstance().onActivityResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SessionM.getInstance().onActivityPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		SessionM.getInstance().onActivityStop(this);
	}
}
