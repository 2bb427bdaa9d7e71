package in.veltafen.listeners;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;
import com.millennialmedia.android.RequestListener;

import in.spice.admediation.AdNetworkAdapter;
import in.spice.admediation.AdNetworkListener;

import java.util.Hashtable;

/**
 * Reports to the mediation layer: RECEIVED when a request completes, NO_AD when it fails, CLICK on
 * clicks and overlay launch.
 */
public class MillenialMediaAdapter extends AdNetworkAdapter implements RequestListener{

	MMAdView adView;
	public MillenialMediaAdapter(String netID,AdNetworkListener listner) {
		super(netID,listner);
	}

	@Override
	public View startAdServing(Context context, String publisherID,
			String adSpaceID, float adWidth, float adHeight, int adSize,
			int refreshInterval, Hashtable<String,String> extraParams) {
		super.startAdServing(context, publisherID, adSpaceID, adWidth,
				adHeight, adSize, refreshInterval,extraParams);

		// Create the MMAdView programmatically
		adView = new MMAdView(context);
		// The placement is identified by adSpaceID; publisherID is only passed on to the base
		// class.
		adView.setApid(adSpaceID);

		// Creating a new request.
		MMRequest request = new MMRequest();

		adView.setMMRequest(request);

		adView.setId(MMSDK.getDefaultAdId());

		adView.setListener(this);

		// Set with respect to width and height of the adview

		adView.setWidth((int) adWidth);
		adView.setHeight((int) adHeight);
		// adWidth and adHeight are truncated to int and treated as dp for the layout. For example,
		// 320x50 at density 2 gives a 640x100 px layout, while setWidth and setHeight get the
		// unscaled numbers.
		int layoutWidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, (int) adWidth, context
				.getResources().getDisplayMetrics());
		int layoutHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, (int) adHeight, context
				.getResources().getDisplayMetrics());

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				layoutWidth, layoutHeight);

		// These rules only take effect when the parent is a RelativeLayout. They pin the ad to the
		// top centre.
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		adView.setLayoutParams(params);
		// ask the view for an ad; its listener answers
		adView.getAd();

		return adView;

	}

	/**
	 * Stop, pause and resume do nothing here; the view keeps running under its own SDK control.
	 */
	@Override
	public void stopAdServing() {
	}
	
	@Override
	public void pauseAdServing(){
		
	}
	
	@Override
	public void resumeAdServing(){
		
	}

	// This notifies the ad view listener that an ad request is being sent.         
	public void MMAdRequestIsCaching(MMAdView adview)
	{

	}

	// This notifies the ad view listener that an ad has been returned, meaning that
	// any and all assets have been downloaded and should be ready to present.
	public void MMAdReturned(MMAdView adview)
	{
		actionOnAd(AdNetworkListener.RECEIVED);
	}

	// This notifies the ad view listener that an ad has failed to load.
	public void MMAdFailed(MMAdView adview)
	{
		actionOnAd(AdNetworkListener.NO_AD);
	}

	// This notifies the ad view listener that the ad screen is about to open.
	public void MMAdClickedToOverlay(MMAdView adview)
	{
		actionOnAd(AdNetworkListener.CLICK);
	}

	// This notifies the ad view listener that the ad screen has opened.
	public void MMAdOverlayLaunched(MMAdView adview)
	{

	}

	// This notifies the ad view listener that the ad screen is about to open.
	public void MMAdClickedToNewBrowser(MMAdView adview)
	{
		actionOnAd(AdNetworkListener.CLICK);
	}

	public void MMAdCachingCompleted(MMAdView adview, boolean success) {
		
	}

	/**
	 * Only this MMAd overload reports CLICK on overlay launch; the MMAdView variant above is empty.
	 */
	@Override
	public void MMAdOverlayLaunched(MMAd ad) {
		actionOnAd(AdNetworkListener.CLICK);		
	}

	@Override
	public void MMAdRequestIsCaching(MMAd ad) {
		
	}

	@Override
	public void requestCompleted(MMAd ad) {
		actionOnAd(AdNetworkListener.RECEIVED);		
	}

	@Override
	public void requestFailed(MMAd ad, MMException exception) {
		actionOnAd(AdNetworkListener.NO_AD);		
	}

}
