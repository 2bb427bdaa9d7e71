// Stand-in for the InMobi SDK (com.inmobi.androidsdk): an ad service is not rebuilt here.
package com.inmobi.androidsdk;

import android.app.Activity;

/**
 * Stand-in: a full-screen ad that is never ready; loading leaves it in INIT.
 */
public class IMAdInterstitial {

	public enum State {
		INIT, READY
	}

	public IMAdInterstitial(Activity activity, String appId) {
	}

	public void loadNewAd() {
	}

	public void loadNewAd(IMAdRequest request) {
	}

	public State getState() {
		return State.INIT;
	}

	public void show() {
	}
}
