// Stand-in for the InMobi SDK (com.inmobi.androidsdk): an ad service is not rebuilt here.
package com.inmobi.androidsdk;

/**
 * Stand-in: the events an InMobi banner reports.
 */
public interface IMAdListener {
	void onAdRequestCompleted(IMAdView adView);

	void onAdRequestFailed(IMAdView adView, IMAdRequest.ErrorCode errorCode);

	void onShowAdScreen(IMAdView adView);

	void onDismissAdScreen(IMAdView adView);

	void onLeaveApplication(IMAdView adView);
}
