// Stand-in for the Chartboost SDK (com.chartboost.sdk): an ad service is not rebuilt here.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in: the shared Chartboost instance. No interstitial is ever cached; each cache or show
 * request answers "no ad" through the delegate given to onCreate, on the main looper.
 */
public class Chartboost {
	private static Chartboost shared;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private ChartboostDelegate delegate;

	public static synchronized Chartboost sharedChartboost() {
		if (shared == null)
			shared = new Chartboost();
		return shared;
	}

	public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate) {
		this.delegate = delegate;
	}

	public void startSession() {
	}

	public void onStart(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}

	/** No interstitial is ever on screen to close, so Back is left to the caller. */
	public boolean onBackPressed() {
		return false;
	}

	public void cacheInterstitial(String location) {
		answerNoAd(location);
	}

	public boolean hasCachedInterstitial(String location) {
		return false;
	}

	public void showInterstitial(String location) {
		answerNoAd(location);
	}

	private void answerNoAd(final String location) {
		final ChartboostDelegate given = delegate;
		if (given == null)
			return;
		handler.post(new Runnable() {
			@Override
			public void run() {
				given.didFailToLoadInterstitial(location);
			}
		});
	}
}
