package com.sydetix.ads.interstitial;

import android.app.Activity;

/**
 * Interface to be implemented by all interstitial providers.
 **/

public interface InterstialProvider 
{
	/**
	 * Each hook receives the hosting activity, except the back-press hook.
	 */
	public boolean onDestroy(Activity sampleActivity);
	public void onStart(Activity sampleActivity);
	public void onStop(Activity sampleActivity);
	public boolean onBackPressed();
}
