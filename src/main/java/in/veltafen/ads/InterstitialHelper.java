/*
 * Combines a MoPub interstitial with Chartboost ones and shows whichever is ready when asked. The
 * constructor registers itself as the MoPub listener, starts a load and then sets up Chartboost.
 * interstitialLoaded turns true on the load callback and false on each new request, which follows
 * each dismissal.
 */
package in.veltafen.ads;

import android.app.Activity;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

public class InterstitialHelper implements MoPubInterstitial.InterstitialAdListener{

	public MoPubInterstitial moPubInterstitial;
	
	private boolean interstitialLoaded = false;
	
    public InterstitialHelper(Activity activity, String interstitialId, String cbId, String cbSig){
	    moPubInterstitial = new MoPubInterstitial(activity, interstitialId);
	    moPubInterstitial.setInterstitialAdListener(this);
	    requestInterstitial();
	    ChartboostHelper.initFullScreen(activity, cbId, cbSig);
    }
    
    /**
     * Priority is Chartboost P1, then P2, then a loaded MoPub ad, then Chartboost P3; if none is
     * ready nothing is shown.
     */
    public void showInterstitial(){
    	if (ChartboostHelper.hasInterstitial(ChartboostHelper.CB_LOCATION_P1))
    		ChartboostHelper.showIntrestitial(ChartboostHelper.CB_LOCATION_P1);
    	else if (ChartboostHelper.hasInterstitial(ChartboostHelper.CB_LOCATION_P2))
    		ChartboostHelper.showIntrestitial(ChartboostHelper.CB_LOCATION_P2);
    	else if (interstitialLoaded)
    		moPubInterstitial.show();
    	else if (ChartboostHelper.hasInterstitial(ChartboostHelper.CB_LOCATION_P3))
    		ChartboostHelper.showIntrestitial(ChartboostHelper.CB_LOCATION_P3);
    } 
    
    public boolean onBackpressed(Activity activity) {
    	return ChartboostHelper.onBackPressed(activity);
    }
    
    public void destroy(Activity activity) {
    	moPubInterstitial.destroy();
		ChartboostHelper.destroy(activity);
    }
    
    /**
     * Clears the flag first so the ad just shown is not offered again before the new one loads.
     */
    private void requestInterstitial(){
    	interstitialLoaded = false;
    	moPubInterstitial.load();
    }
    
	@Override
	public void onInterstitialClicked(MoPubInterstitial interstitial) {
		
	}

	@Override
	public void onInterstitialDismissed(MoPubInterstitial interstitial) {
		requestInterstitial();
	}

	/**
	 * A failed load leaves interstitialLoaded false and starts no new request.
	 */
	@Override
	public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
		
	}

	@Override
	public void onInterstitialLoaded(MoPubInterstitial interstitial) {
		interstitialLoaded = true;
	}

	@Override
	public void onInterstitialShown(MoPubInterstitial interstitial) {
		
	}
}
