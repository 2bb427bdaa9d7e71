/*
 * Adapts an InMobi ad view to the ad mediation layer, placing it inside a fixed-size LinearLayout.
 * startAdServing creates the view, sets its refresh interval and loads the first ad, then returns
 * the wrapper rather than the view. Refresh is switched off with setRefreshInterval(-1) on stop,
 * on pause and on a failed request. resumeAdServing restores the interval saved in the
 * refreshInterval field.
 */
package in.veltafen.listeners;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.inmobi.androidsdk.IMAdListener;
import com.inmobi.androidsdk.IMAdRequest;
import com.inmobi.androidsdk.IMAdView;

import in.spice.admediation.AdMediation;
import in.spice.admediation.AdNetworkAdapter;
import in.spice.admediation.AdNetworkListener;

import java.util.Hashtable;

public class InmobiAdAdapter extends AdNetworkAdapter implements IMAdListener {

	IMAdView view = null;
	/**
	 * Defaults to 30 seconds in milliseconds; startAdServing replaces it with its argument, and
	 * resumeAdServing reapplies it.
	 */
	int refreshInterval = 30 * 1000;

	public InmobiAdAdapter(String netID, AdNetworkListener listner) {
		super(netID, listner);
	}

	@Override
	public void onAdRequestCompleted(IMAdView adView) {
		actionOnAd(AdNetworkListener.RECEIVED);
	}

	@Override
	public void onAdRequestFailed(IMAdView adview, IMAdRequest.ErrorCode errorCode) {
		adview.stopLoading();
		// Acts on the adapter's own view field, so refresh stays off after a failure until
		// resumeAdServing or a new startAdServing call.
		view.setRefreshInterval(-1);
		actionOnAd(AdNetworkListener.NO_AD);
	}

	@Override
	public void onDismissAdScreen(IMAdView adView) {
	}

	@Override
	public void onLeaveApplication(IMAdView view) {
		// Both this callback and onShowAdScreen report CLICK.
		actionOnAd(AdNetworkListener.CLICK);
	}

	@Override
	public void onShowAdScreen(IMAdView adView) {
		actionOnAd(AdNetworkListener.CLICK);
	}

	@Override
	public View startAdServing(Context context, String publisherID,
			String adSpaceID, float adWidth, float adHeight, int adSize,
			int refreshInterval, Hashtable<String,String> extraParams) {
		super.startAdServing(context, publisherID, adSpaceID, adWidth,
				adHeight, adSize, refreshInterval, extraParams);
		this.refreshInterval = refreshInterval;

		int size = 15;
		// Cleared first, so if building the new view throws, the field does not keep the previous
		// view.
		view = null;

		// Uses the same ADV_LARGE test that getAdWrapper uses to pick its 300x250 size over
		// 320x50.
		if (adSize == AdMediation.ADV_LARGE)
			size = 10;

		view = new IMAdView((Activity) context, size, publisherID);
		view.setIMAdListener(this);
		view.setRefreshInterval(refreshInterval);
		IMAdRequest adRequest = new IMAdRequest();
		view.setIMAdRequest(adRequest);
		view.loadNewAd(adRequest);

		LinearLayout adwrapper = getAdWrapper((Activity) context, adSize);
		// Callers get the wrapper holding the view, sized by getAdWrapper.
		adwrapper.addView(view);

		return adwrapper;

	}

	/**
	 * Sizes are in dp, scaled by density. For example, at density 1.5 a banner is 480x75 px and
	 * ADV_LARGE is 450x375 px. A non-positive density leaves the raw numbers.
	 */
	private LinearLayout getAdWrapper(Activity activity, int adsize) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		float scale = dm.density;

		int width = 320;
		int height = 50;

		if (adsize == AdMediation.ADV_LARGE) {
			width = 300;
			height = 250;
		}
		if (scale > 0) {
			// The cast truncates: at density 1.33 the banner width is 320 * 1.33 = 425.6, giving
			// 425 px.
			width = (int) (width * scale);
			height = (int) (height * scale);
		}
		LinearLayout adwrapper = new LinearLayout(activity);
		adwrapper.setLayoutParams(new LinearLayout.LayoutParams(width, height));

		return adwrapper;
	}

	@Override
	public void stopAdServing() {
		if (view != null)
			view.setRefreshInterval(-1);
	}
	
	@Override
	public void pauseAdServing(){
		if(view != null)
			view.setRefreshInterval(-1);
	}
	
	@Override
	public void resumeAdServing(){
		if(view != null)
			view.setRefreshInterval(refreshInterval);
	}

}
