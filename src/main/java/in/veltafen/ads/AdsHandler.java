/*
 * Declares the ad operations callers use: setup, banner show and hide, and interstitials.
 */
package in.veltafen.ads;

public interface AdsHandler {
	public void initAds();
	
	public void showAdds(int alignment, int bottom);
	
	public void showInterstitial();

	public void hideAdds();
}
