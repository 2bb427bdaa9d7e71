// Stand-in for the Millennial Media SDK (com.millennialmedia.android): an ad service is not rebuilt here.
package com.millennialmedia.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in: an empty banner view. Each getAd answers "no ad" to the listener set at that time, on
 * the main looper.
 */
public class MMAdView extends View implements MMAd {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String apid;
	private MMRequest request;
	private RequestListener listener;
	private int adWidth;
	private int adHeight;

	public MMAdView(Context context) {
		super(context);
	}

	public void setApid(String apid) {
		this.apid = apid;
	}

	public void setMMRequest(MMRequest request) {
		this.request = request;
	}

	public void setListener(RequestListener listener) {
		this.listener = listener;
	}

	public void setWidth(int width) {
		this.adWidth = width;
	}

	public void setHeight(int height) {
		this.adHeight = height;
	}

	public void getAd() {
		final RequestListener given = listener;
		if (given == null)
			return;
		handler.post(new Runnable() {
			@Override
			public void run() {
				given.requestFailed(MMAdView.this, new MMException());
			}
		});
	}
}
