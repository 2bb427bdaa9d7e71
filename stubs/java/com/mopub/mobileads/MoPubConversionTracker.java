// Stand-in for the MoPub SDK (com.mopub.mobileads): an ad service is not rebuilt here.
package com.mopub.mobileads;

import android.app.Activity;

/**
 * Stand-in: reports an app open to no one.
 */
public class MoPubConversionTracker {

	public void reportAppOpen(Activity activity) {
	}
}
