// Stand-in for the MoPub SDK (com.mopub.mobileads): an ad service is not rebuilt here.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in: a full-screen ad that is never loaded. Each load answers "no ad" to the listener, on
 * the main looper; after destroy no answer is given.
 */
public class MoPubInterstitial {

	public interface InterstitialAdListener {
		void onInterstitialLoaded(MoPubInterstitial interstitial);

		void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

		void onInterstitialShown(MoPubInterstitial interstitial);

		void onInterstitialClicked(MoPubInterstitial interstitial);

		void onInterstitialDismissed(MoPubInterstitial interstitial);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private InterstitialAdListener listener;
	private final Runnable noFill = new Runnable() {
		@Override
		public void run() {
			if (listener != null)
				listener.onInterstitialFailed(MoPubInterstitial.this, MoPubErrorCode.NO_FILL);
		}
	};

	public MoPubInterstitial(Activity activity, String adUnitId) {
	}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void load() {
		handler.post(noFill);
	}

	/** Nothing is ever loaded, so nothing is shown. */
	public boolean show() {
		return false;
	}

	public void destroy() {
		handler.removeCallbacks(noFill);
		listener = null;
	}
}
