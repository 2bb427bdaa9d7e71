/*
 * Fills one banner container by rotating through ad networks. getAd creates the container, and
 * setAd asks DistHandler for the next network, looks up that network's adapter and properties, and
 * starts serving. Adapters report events back through adActivity. Any event other than a click or
 * a receipt posts handleNoAd, which refills with the next network and pauses 30 seconds after five
 * failures in a row. stop and pause set stopTimerLoops to break this loop; resume and getAd clear
 * it.
 */
package in.spice.admediation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.mobisoc.mitr.framework.ds.MitrAdStruct;

import in.veltafen.listeners.AdMobAdapter;
import in.veltafen.listeners.InmobiAdAdapter;
import in.veltafen.listeners.MillenialMediaAdapter;
import in.veltafen.listeners.VeltaFenAdapter;

import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

public class AdNetworkManager  implements AdNetworkListener{

	/**
	 * Keyed by the network names used in the distribution. A name with no entry gives a null
	 * adapter, which setAd reports as NO_AD.
	 */
	Hashtable<String,AdNetworkAdapter> adNetworkAdapterTable;

	Context context = null;
	String currentAdNetork;
	private RelativeLayout adContainer;
	int adSize;
	/**
	 * Default Refresh interval
	 */
	private int refreshInterval = 30;

	private DistHandler distHandler = null;
	/**
	 * Rotation cursor passed to distHandler.getNextSdk. setAd resets it to null on every tenth
	 * call.
	 */
	private DistHandler.ContextInfo ctx = null;
	private int refreshContextCount = 0, 
				continuous_NoAd_Count = 0;
	private Logger logger = null;
	
	/**
	 * Messages sent here also end in handleNoAd on this handler's thread.
	 */
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					handleNoAd();
				}
			});
		}
	};
	
	private void loadAdNetworkAdapters(AdNetworkListener listner) {
		adNetworkAdapterTable = new Hashtable<String, AdNetworkAdapter>();
		adNetworkAdapterTable.put("ANDROID_AD_MOB", new AdMobAdapter("ANDROID_AD_MOB", listner));
		adNetworkAdapterTable.put("ANDROID_IN_MOBI", new InmobiAdAdapter("ANDROID_IN_MOBI", listner));
		adNetworkAdapterTable.put("ANDROID_MILLENNIAL", new MillenialMediaAdapter("ANDROID_MILLENNIAL", listner));
		adNetworkAdapterTable.put("SELF", new VeltaFenAdapter("SELF", listner));
	}
	
	protected AdNetworkManager() {
	}
	
	private boolean stopTimerLoops = false;
	
	public AdNetworkManager(DistHandler distHandler, Logger logger) { 

		this.distHandler = distHandler;
		this.logger = logger;
		loadAdNetworkAdapters(this);
	}
	
	/**
	 * 
	 * @param context context used to create the ad container
	 * @param adSize requested ad size
	 */
	public View getAd( Context context, int adSize)
	{

		this.context = context;
		this.adSize = adSize;
		
		// Clears any stop left by stop or pause, so the refill loop works for the new container.
		stopTimerLoops = false;

		if (adContainer != null)
			adContainer.removeAllViews();
		
		adContainer = new RelativeLayout(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		adContainer.setLayoutParams(params);
		
		// false reuses the current network if one is set, instead of advancing the rotation.
		setAd(adContainer, false);

		return adContainer;
	}
	
	/*
	 * Method for refill ad in a loop
	 */
	private void refillAd()
	{
			// The old adapter is stopped and its view removed before the next network fills the
			// same container.
			if( currentAdNetork != null ) {
				AdNetworkAdapter adAdapter = adNetworkAdapterTable.get(currentAdNetork);
				adAdapter.stopAdServing();
			}
			adContainer.removeAllViews();
			setAd(adContainer, true);
	}

	/**
	 * Sets the current ad to given RelativeLayout
	 * @param adCont RElative layput specified
	 * @param checkNextNetwork refreshing the context case
	 */
	private void setAd(RelativeLayout adCont, boolean checkNextNetwork)
	{
		// Starts from the current network. Each call counts; on the tenth call the cursor is
		// cleared and a new network is forced. For example, calls 1–9 follow checkNextNetwork, and
		// call 10 picks afresh with ctx null.
		String sdk = currentAdNetork;
		
		refreshContextCount++;
		
		if( refreshContextCount == 10 ){
			refreshContextCount = 0;
			ctx = null;
			sdk = null;
			checkNextNetwork = true;
		}

		if( checkNextNetwork || (sdk == null) ) {
			sdk = getAdNetwork();
		}
		
		// publisherId is required to serve; adSpaceId may be absent and is passed as null.
		Hashtable<String, String> distProps = distHandler.getSdkProp(sdk);
		String publisherID = null, applicationID = null;
		int refreshInterval = getRefreshInterval(sdk);
		if(distProps != null){
			publisherID = distProps.get("publisherId");
			applicationID = distProps.get("adSpaceId");
		}

		AdNetworkAdapter networkAdapter = adNetworkAdapterTable.get(sdk);

		if ((networkAdapter != null) && (publisherID != null)) {

			Log.i("SpiceAdMediation", "Next network ->" + sdk+"("+publisherID+")");	
			float w, h;
			// Default banner size is 320x50; ADV_LARGE uses 300x250.
			w = 320; h = 50;
			if( adSize == AdMediation.ADV_LARGE )
			{
				w = 300;
				h = 250;
			}

			View adView = networkAdapter.startAdServing(context, publisherID, applicationID, w, h, adSize, refreshInterval, distProps);
			// Recorded even when no view comes back, so refillAd and stop can still stop this
			// adapter.
			currentAdNetork = sdk;
			if(adView == null)
			{
				//retry
				adActivity(null,sdk,NO_AD);
			}
			else
			{
				adCont.addView(adView);
			}
		} else {
			// An unknown network or a missing publisherId counts as NO_AD, which starts a refill
			// with the next network.
			adActivity(null,sdk,NO_AD);
		}	
	}

	
	/**
	 * A per-network "refreshInterval" overrides the default of 30. For example, "45" gives 45, and
	 * "abc" fails to parse and gives getGlobalRefreshInterval(), which is 30.
	 */
	private int getRefreshInterval(String sdk) {
		
		int refreshInt = refreshInterval;
		
		try {
			Hashtable<String, String> distProps = distHandler.getSdkProp(sdk);
			String refInterval = null;
			if(distProps != null)
				refInterval = distProps.get("refreshInterval");
			
			if (refInterval != null) {
				refreshInt = Integer.parseInt(refInterval);
			}
		}catch(Exception e) {
			refreshInt = getGlobalRefreshInterval();
		}catch(Throwable e) {
		}
		
		return refreshInt;
	}

	private int getGlobalRefreshInterval() {
		return 30;
	}

	@Override
	public void adActivity(MitrAdStruct adstruct, String adNeworkID, int actionType, String reason) {
			
		Log.e("SpiceAdMediation", reason);
		adActivity(adstruct, adNeworkID, actionType);
		return; 
	}
	
	@Override
	public void adActivity(MitrAdStruct adstruct, String adNeworkID, int actionType) {
		// The error codes fall through to NO_AD and then into default with the label "NO_AD".
		// IMPRESSION and unknown codes also reach default, keeping the label "UNKNOWN" and the tag
		// "noad". Only RECEIVED resets the failure count.
		String label = "UNKNOWN";
		String tag = "noad";
			switch(actionType){
				case REQUEST_ERROR:
				case NETWORK_ERROR:
				case ERROR:
					case NO_AD:
								label = "NO_AD";
					default:
								// every event other than click or received triggers a refill
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										handleNoAd();
									}
								});
								
								break;
								
					case CLICK:
								tag = "click";
								label = "CLICKED";
								break;
					case RECEIVED:
								continuous_NoAd_Count = 0;
								tag = "view";
								
								label = "RECEIVED";
								break;
		}
		
		if (adContainer != null) {
			Log.i("SpiceAdMediation", "Ad Container VISIBLE " + adContainer.isShown());
		}
		logger.logAd(adstruct, adNeworkID, tag);
		Log.i("SpiceAdMediation", "Event on " + label+ ":" + adNeworkID);
	}
	/**
	 * Failures 1–4 refill at once. The fifth resets the count and schedules a timer that posts
	 * handleNoAd 30 seconds later, which then counts as failure 1. While stopped, calls do nothing
	 * and the count is unchanged. A pending timer still fires but re-checks the flag.
	 */
	public void handleNoAd() {
		/* refill right away; after 5 consecutive failures wait 30 seconds before trying again */

		if(!stopTimerLoops)
		{
			continuous_NoAd_Count++;
			if( continuous_NoAd_Count == 5 ) {
				
				continuous_NoAd_Count = 0;

				final Timer waitTimer = new Timer();
				TimerTask waitBeforeAdRestart = new TimerTask(){
					public void run() {
						// one wait per timer: its thread ends here
						waitTimer.cancel();
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								handleNoAd();
							}
						});
					}
				};
				
				waitTimer.schedule(waitBeforeAdRestart, 30000L);
			}
			else {
				refillAd();
			}
		}
	}

/**
 * Get the next ad network in list
 * @return
 */
	public String getAdNetwork()
	{
		String nameOfNetwork ;
		try {
			// Advances the cursor. Any exception, for example a null ctx being returned, falls
			// back to "ANDROID_AD_MOB".
			ctx = distHandler.getNextSdk(ctx);
			nameOfNetwork = ctx.nameOfNetwork;
		} catch (Exception e) {
			
			e.printStackTrace();
			nameOfNetwork = "ANDROID_AD_MOB";
		}
		
		return nameOfNetwork;
	}

	public void stop() 
	{
		// Ends the refill loop: later handleNoAd calls, including pending timer callbacks, return
		// without refilling.
		stopTimerLoops = true;
		if( currentAdNetork != null ) {
			AdNetworkAdapter adAdapter = adNetworkAdapterTable.get(currentAdNetork);
			adAdapter.stopAdServing();
		}
		logger.logAdRequest();
	}

	/**
	 * The new handler takes effect on the next setAd. The existing ctx cursor is kept and passed
	 * to the new handler's getNextSdk.
	 */
	public void setDistributionHandler(DistHandler distHandler) {
		
		this.distHandler = distHandler;
	}
	
	public void resume() {
		stopTimerLoops = false;
		if( currentAdNetork != null ) {
			AdNetworkAdapter adAdapter = adNetworkAdapterTable.get(currentAdNetork);
			adAdapter.resumeAdServing();
		}
	}

	public void pause() {
		stopTimerLoops = true;
		if( currentAdNetork != null ) {
			AdNetworkAdapter adAdapter = adNetworkAdapterTable.get(currentAdNetork);
			adAdapter.pauseAdServing();
		}
		logger.logAdRequest();
	}
	
	public void showFullScreenAd() {
		
	}
}
