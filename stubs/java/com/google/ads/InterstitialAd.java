// Stand-in for the legacy AdMob SDK (com.google.ads): an ad service is not rebuilt here.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in: a full-screen ad that is never ready. Each loadAd answers "no ad" to the listener,
 * on the main looper.
 */
public class InterstitialAd implements Ad {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener listener;
	private final Runnable noFill = new Runnable() {
		@Override
		public void run() {
			if (listener != null)
				listener.onFailedToReceiveAd(InterstitialAd.this, AdRequest.ErrorCode.NO_FILL);
		}
	};

	public InterstitialAd(Activity activity, String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		handler.post(noFill);
	}

	public boolean isReady() {
		return false;
	}

	public void show() {
	}

	@Override
	public void stopLoading() {
		handler.removeCallbacks(noFill);
	}
}
