// Stand-in for the MoPub SDK (com.mopub.mobileads): an ad service is not rebuilt here.
package com.mopub.mobileads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in: an empty banner view. The project's code gives it no listener, so its "no ad"
 * answers reach no one.
 */
public class MoPubView extends View {
	private String adUnitId;

	public MoPubView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd() {
	}

	public void destroy() {
	}
}
