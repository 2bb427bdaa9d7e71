/*
 * Shows MoPub banner ads in an Android activity and hands full-screen ads to InterstitialHelper.
 * The constructor only stores the ids and reports an app open; initAds then creates the banner on
 * the UI thread, adds it to the RelativeLayout named by adLayoutId and builds the interstitial
 * helper. showAdds, hideAdds and showInterstitial do nothing until those objects exist, and
 * destroy releases both.
 */
package in.veltafen.ads;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.mopub.mobileads.MoPubConversionTracker;
import com.mopub.mobileads.MoPubView;

public class AndroidAdsHandler implements AdsHandler{
	
	private Activity mainActivity;
	private MoPubView moPubView;
	
	String addUnitId;
	
	String interstitialId;
	
	String cbId;
	String cbSig;
	
	int adLayoutId;
	
	InterstitialHelper interstitialHelper;
	
	
	
	public AndroidAdsHandler(Activity activity, String bannerAdId, String interstitialId, int adLayoutId, String cbId, String cbSig){
		mainActivity = activity;
		this.addUnitId = bannerAdId;
		this.interstitialId = interstitialId;
		this.cbId = cbId;
		this.cbSig = cbSig;
		this.adLayoutId = adLayoutId;
		new MoPubConversionTracker().reportAppOpen(activity);
	}

	@Override
	public void initAds() {
		// Posted to the UI thread, which Android requires for view work; the banner exists only
		// once this runs, so a show call made straight after may still see null and be skipped.
		mainActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				initAds(mainActivity, addUnitId, interstitialId, adLayoutId, cbId, cbSig);
			}
		});
	}

	
	
    public void initAds(Activity activity, String addUnitId, String interstitialId, int adLayoutId, String cbId, String cbSig) {
        moPubView = new MoPubView(activity);
        moPubView.setAdUnitId(addUnitId);
        moPubView.loadAd();
        moPubView.setId(12345);
        
        // adLayoutId must name a RelativeLayout in the activity's current content, or the cast or
        // addView fails.
        RelativeLayout adLayout = (RelativeLayout) activity.findViewById(adLayoutId);
        adLayout.addView(moPubView);
        
        interstitialHelper = new InterstitialHelper(activity, interstitialId, cbId, cbSig);
    }
    
    public void destroy() {        
        if (moPubView != null) {
            moPubView.destroy();
        }
        if (interstitialHelper !=null ) interstitialHelper.destroy(mainActivity);
    }

    /**
     * Both arguments go straight to addRule as RelativeLayout rule verbs, replacing the banner's
     * earlier layout params.
     */
    private void setAddsPosition(int alignment, int bottom) {
    	RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(alignment);
        rlp.addRule(bottom);
        moPubView.setLayoutParams(rlp);
    }
    
	@Override
	public void showAdds(final int vertical, final int horizontal) {
		if(moPubView!=null) {
			mainActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					setAddsPosition(vertical, horizontal);
					if(moPubView.getVisibility()==View.INVISIBLE)
						moPubView.setVisibility(View.VISIBLE);
					// Requests a fresh ad on every show.
					moPubView.loadAd();	
				}
			});
        }
	}

	@Override
	public void hideAdds() {
		if(moPubView!=null) {
			mainActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(moPubView.getVisibility()==View.VISIBLE)
						moPubView.setVisibility(View.INVISIBLE);		
				}
			});
        }
	}

	@Override
	public void showInterstitial() {
		if(interstitialHelper!=null)
			interstitialHelper.showInterstitial();
	}


}
