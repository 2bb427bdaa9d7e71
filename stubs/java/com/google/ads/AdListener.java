// Stand-in for the legacy AdMob SDK (com.google.ads): an ad service is not rebuilt here.
package com.google.ads;

/**
 * Stand-in: the events an AdMob ad unit reports.
 */
public interface AdListener {
	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);

	void onPresentScreen(Ad ad);

	void onDismissScreen(Ad ad);

	void onLeaveApplication(Ad ad);
}
