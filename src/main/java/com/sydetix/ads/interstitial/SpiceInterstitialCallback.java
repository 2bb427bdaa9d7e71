package com.sydetix.ads.interstitial;

/**
 * Every method returns void, so a listener cannot veto or change the ad flow.
 */
public interface SpiceInterstitialCallback
{
	/*Any thing to be excuted on ad Ready*/
	public void adCached();
	/*Any thing to be excuted on ad shown*/
	public void adShown();
	/*Any thing to be excuted on ad dismiss*/
	public void adDismissed();
	/*Any thing to be excuted on ad clicked*/
	public  void adClicked();
	/*Any thing to be excuted on Ad Cache failed*/
	public void adCacheFailed();
}
