// Stand-in for the legacy AdMob SDK (com.google.ads): an ad service is not rebuilt here.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in: an empty banner view. Each loadAd answers "no ad" to the listener set at that time,
 * on the main looper; stopLoading drops an answer not yet given.
 */
public class AdView extends View implements Ad {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener listener;
	private final Runnable noFill = new Runnable() {
		@Override
		public void run() {
			if (listener != null)
				listener.onFailedToReceiveAd(AdView.this, AdRequest.ErrorCode.NO_FILL);
		}
	};

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		handler.post(noFill);
	}

	@Override
	public void stopLoading() {
		handler.removeCallbacks(noFill);
	}
}
