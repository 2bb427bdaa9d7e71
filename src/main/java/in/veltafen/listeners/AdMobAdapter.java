/*
 * Adapts an AdMob banner view to the ad mediation layer. startAdServing builds the view and loads
 * the first request. Stop, pause and resume then act on that view and do nothing before it exists.
 * Listener callbacks report RECEIVED, NO_AD or CLICK through actionOnAd.
 */
package in.veltafen.listeners;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.mobisoc.mitr.framework.ds.MitrAdStruct;

import in.spice.admediation.AdMediation;
import in.spice.admediation.AdNetworkAdapter;
import in.spice.admediation.AdNetworkListener;

import java.util.Hashtable;

/**
 * Forwards the ad listener events to the mediation layer: RECEIVED when an ad is received, NO_AD
 * on failure, CLICK when the ad screen is presented.
 */
public class AdMobAdapter extends AdNetworkAdapter implements AdListener {

	MitrAdStruct currentAd;
	/**
	 * Set by startAdServing and null until then, which is the case the null checks below guard.
	 */
	AdView view = null;

	public AdMobAdapter(String netID, AdNetworkListener listner) {
		super(netID, listner);
	}

	@Override
	public void onDismissScreen(Ad view) {
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
		// Loading is stopped before NO_AD is reported.
		ad.stopLoading();
		actionOnAd(AdNetworkListener.NO_AD);
	}

	@Override
	public void onLeaveApplication(Ad view) {
	}

	@Override
	public void onPresentScreen(Ad ad) {
		actionOnAd(AdNetworkListener.CLICK);
	}

	@Override
	public void onReceiveAd(Ad ad) {
		actionOnAd(AdNetworkListener.RECEIVED);
	}

	@Override
	public View startAdServing(Context context, String publisherID,
			String adSpaceID, float adWidth, float adHeight, int adSize,
			int refreshInterval, Hashtable<String,String> extraParams) {
		super.startAdServing(context, publisherID, adSpaceID, adWidth,
				adHeight, adSize, refreshInterval, extraParams);
		
		AdSize size = AdSize.BANNER;
		// ADV_LARGE selects the medium rectangle; any other value falls back to a banner.
		if(adSize == AdMediation.ADV_LARGE)
			size = AdSize.IAB_MRECT;

		view = new AdView((Activity) context, size, publisherID);

		AdRequest adRequest = new AdRequest();
		view.loadAd(adRequest);
		view.setAdListener(this);
		
		return view;

	}

	@Override
	public void stopAdServing() {
		// Stopping and pausing both only halt loading; the view is kept, so resumeAdServing can
		// reuse it.
		if(view != null)
			view.stopLoading();
	}
	
	@Override
	public void pauseAdServing(){
		if(view != null)
			view.stopLoading();
	}
	
	@Override
	public void resumeAdServing(){
		if(view != null){
			// Resuming sends a fresh request rather than continuing the halted one.
			AdRequest adRequest = new AdRequest();
			view.loadAd(adRequest);
			view.setAdListener(this);
		}
	}

}
