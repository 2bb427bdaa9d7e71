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
	public boolean onDestroy(Activity activity);
	public void onStart(Activity activity);
	public void onStop(Activity activity);
	public boolean onBackPressed();
}
