// Stand-in for the InMobi SDK (com.inmobi.androidsdk): an ad service is not rebuilt here.
package com.inmobi.androidsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in: an empty banner view. Each loadNewAd answers "no ad" to the listener set at that
 * time, on the main looper; stopLoading drops an answer not yet given. The refresh interval is
 * kept, and no refresh is ever made.
 */
public class IMAdView extends View {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private IMAdListener listener;
	private IMAdRequest request;
	private int refreshInterval;
	private final Runnable noFill = new Runnable() {
		@Override
		public void run() {
			if (listener != null)
				listener.onAdRequestFailed(IMAdView.this, IMAdRequest.ErrorCode.NO_FILL);
		}
	};

	public IMAdView(Activity activity, int adUnitSize, String appId) {
		super(activity);
	}

	public void setIMAdListener(IMAdListener listener) {
		this.listener = listener;
	}

	public void setRefreshInterval(int refreshInterval) {
		this.refreshInterval = refreshInterval;
	}

	public void setIMAdRequest(IMAdRequest request) {
		this.request = request;
	}

	public void loadNewAd(IMAdRequest request) {
		this.request = request;
		handler.post(noFill);
	}

	public void stopLoading() {
		handler.removeCallbacks(noFill);
	}
}
