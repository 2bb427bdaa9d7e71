// Stand-in for the Millennial Media SDK (com.millennialmedia.android): an ad service is not rebuilt here.
package com.millennialmedia.android;

/**
 * Stand-in: the events of an ad request.
 */
public interface RequestListener {
	void MMAdOverlayLaunched(MMAd mmAd);

	void MMAdRequestIsCaching(MMAd mmAd);

	void requestCompleted(MMAd mmAd);

	void requestFailed(MMAd mmAd, MMException exception);
}
