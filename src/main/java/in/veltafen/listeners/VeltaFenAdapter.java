/*
 * Adapts an AdsHandler ad source to the mediation layer. startAdServing creates the handler once,
 * then asks it for the ad layout that it returns. Stop, pause and resume forward to the handler
 * and do nothing before it exists. Handler callbacks report RECEIVED and CLICK with the ad's data,
 * and NO_AD without it.
 */
package in.veltafen.listeners;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.mobisoc.mitr.framework.ds.MitrAdStruct;
import com.sydetix.ads.AdsHandler;
import com.sydetix.ads.SpiceAdsCallBack;

import in.spice.admediation.AdNetworkAdapter;
import in.spice.admediation.AdNetworkListener;

import java.util.Hashtable;

public class VeltaFenAdapter extends AdNetworkAdapter implements SpiceAdsCallBack {

	LinearLayout adView;
	AdsHandler adsHandler;

	public VeltaFenAdapter(String netID, AdNetworkListener listner) {
		super(netID, listner);
	}

	@Override
	public View startAdServing(Context context, String publisherID,
			String adSpaceID, float adWidth, float adHeight, int adSize,
			int refreshInterval, Hashtable<String,String> extraParams) {
		super.startAdServing(context, publisherID, adSpaceID, adWidth,
				adHeight, adSize, refreshInterval, extraParams);
		
		String baseURL = null;
		// The service address may come from the adServiceUrl extra; with no extras or no such
		// entry, the built-in default is used.
		if(extraParams != null)
			baseURL = extraParams.get("adServiceUrl");
		
		if(baseURL == null)
			baseURL = "http://adserver.example:8080/AdService/AdService";
		
		
		// The handler is built only on the first call, so the address, publisher id and refresh
		// interval passed in later calls are not applied; each call still gets a layout from
		// setAd.
		if (adsHandler == null) {
			adsHandler = new AdsHandler(
					(Activity) context,baseURL,
					publisherID);
			adsHandler.setRefreshInterval(refreshInterval);
			adsHandler.setAdCallBack(this);
		}
		Log.i("SpiceAdMediation"," Spice start serving ad");

		adView = adsHandler.setAd(Gravity.NO_GRAVITY,false);
		return adView;
	}

	@Override
	public void stopAdServing() {
		if (adsHandler != null)
			adsHandler.stop();
	}
	
	@Override
	public void pauseAdServing(){
		if(adsHandler != null)
			adsHandler.pause();
	}
	
	@Override
	public void resumeAdServing(){
		if(adsHandler != null)
			adsHandler.resume();
	}

	@Override
	public void onReceiveAd(MitrAdStruct adstruct) {
		actionOnAd(adstruct,AdNetworkListener.RECEIVED);		
	}

	@Override
	public void onClick(MitrAdStruct adstruct) {
		actionOnAd(adstruct,AdNetworkListener.CLICK);
	}

	@Override
	public void onError() {
		actionOnAd(AdNetworkListener.NO_AD);
	}

}
