/*
 * Picks and shows full-screen ads from the networks set up in initFullScreen, spaced at least
 * FULLSCREEN_ADS_GAP apart. initFullScreen sets up Chartboost through ChartboostHelper, records
 * each activity's Chartboost location by class name, and creates one AdMob interstitial.
 * showInterstitial then shows from the first network with an ad ready. All state is static and
 * shared by every activity. Lifecycle calls are forwarded to ChartboostHelper, with exceptions
 * printed and swallowed.
 */
package in.veltafen.crosspromotion;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.ChartboostDelegate;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.inmobi.androidsdk.IMAdInterstitial;
import com.inmobi.androidsdk.IMAdRequest;

import in.spice.admediation.DistHandler;

import java.util.Hashtable;

public class InterstitialHelper {

	/**
	 * One minute, in milliseconds.
	 */
	public static long FULLSCREEN_ADS_GAP = 1*60*1000;
	/**
	 * Set when the class loads, so the first ad waits a full gap from then. Requested 30 s after
	 * loading, 30000 > 60000 fails and nothing is shown.
	 */
	public static long FULLSCREEN_LAST_AD_TIME = System.currentTimeMillis();

	/**
	 * Chartboost location per activity, keyed by getLocalClassName and read back when that
	 * activity asks for an ad.
	 */
	private static Hashtable<String,String> locationMap = new Hashtable<String, String>();
	
	private static InterstitialAd admobInterstitial = null;

	/**
	 * The activity the AdMob interstitial was made with; its destroy releases both.
	 */
	private static Activity admobActivity = null;
	
	private static IMAdInterstitial inmobiInterstitial = null;

	public static void setDistributionHandler(DistHandler distHandler){
	}

	/**
	 * Hashtable rejects null values, so a null cbLocId makes the put below throw
	 * NullPointerException after Chartboost setup has run.
	 */
	public static void initFullScreen(Activity ctx, String cbAppId, String cbAppSig, String cbLocId, String admobPubId, String inmobiAppId){

		initFullScreen(ctx, cbAppId, cbAppSig, cbLocId);
		
		locationMap.put(ctx.getLocalClassName(), cbLocId);
		
		// The AdMob interstitial is created only once while its activity lives. Later calls with
		// any non-null id keep the existing one, and a null id discards it.
		if(admobPubId != null && admobInterstitial == null){
			admobActivity = ctx;
			admobInterstitial = new InterstitialAd(ctx, admobPubId);
			admobInterstitial.setAdListener(new AdListener() {
		        @Override
		        public void onReceiveAd(Ad ad) {
		        }
		        
		        @Override
		        public void onPresentScreen(Ad ad) {

		        }
		        
		        @Override
		        public void onLeaveApplication(Ad ad) {
		        	
		        }
		        
		        @Override
		        public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
		        }

		        @Override
		        public void onDismissScreen(Ad ad) {
		        	// load the next interstitial once the current one is closed
		        	if(admobInterstitial != null){
		      	      AdRequest adRequest = new AdRequest();
		      	      admobInterstitial.loadAd(adRequest);
		        	}
		        }

		    });
		    // The first ad is requested at once so isReady can be true by the time
		    // showInterstitial runs.
		    AdRequest adRequest = new AdRequest();
		    admobInterstitial.loadAd(adRequest);
		}else if(admobPubId == null){
			admobInterstitial = null;
		}

		// InMobi interstitials are disabled; the given app id is not used
		boolean inmobiEnabled = false;
		String inmobiId = null;
		if(inmobiEnabled && inmobiInterstitial == null){
			inmobiInterstitial = new IMAdInterstitial(ctx, inmobiId);
			inmobiInterstitial.loadNewAd();
		}else if(!inmobiEnabled){
			inmobiInterstitial = null;
		}
	}

	private static void initFullScreen(Activity ctx, String cbAppId, String cbAppSig, String cbLocId){
		// The delegate lets interstitials load and show in every session, including the first, and
		// turns off more-apps. Apart from re-caching after a show, its callbacks only log.
		ChartboostDelegate cbDelegate = new ChartboostDelegate() {

	        @Override
	        public boolean shouldRequestMoreApps() {
	            return false;
	        }

	        @Override
			public boolean shouldRequestInterstitialsInFirstSession() {
				return true;
			}

			@Override
			public boolean shouldRequestInterstitial(String location) {
				return true;
			}

			@Override
			public boolean shouldDisplayMoreApps() {
				return false;
			}

			@Override
			public boolean shouldDisplayLoadingViewForMoreApps() {
				return false;
			}

			@Override
			public boolean shouldDisplayInterstitial(String location) {
				return true;
			}

			@Override
			public void didShowMoreApps() {
				Log.v("DEBUG","didShowMoreApps");
			}

			@Override
			public void didShowInterstitial(String location) {

				Log.v("DEBUG","didShowInterstitial "+location);
				// Queues the next ad for the same location as soon as one is shown, so a later
				// request can find one cached.
				ChartboostHelper.cacheInterstitial(location);
			}

			@Override
			public void didFailToLoadMoreApps() {

				Log.v("DEBUG","didFailToLoadMoreApps ");
			}

			@Override
			public void didFailToLoadInterstitial(String location) {

				Log.v("DEBUG","didFailToLoadInterstitial "+location);
			}

			@Override
			public void didDismissMoreApps() {

				Log.v("DEBUG","didDismissMoreApps");
			}

			@Override
			public void didDismissInterstitial(String location) {
				Log.v("DEBUG","didDismissInterstitial");
			}

			@Override
			public void didCloseMoreApps() {

				Log.v("DEBUG","didCloseMoreApps");
			}

			@Override
			public void didCloseInterstitial(String location) {

				Log.v("DEBUG","didCloseInterstitial");
			}

			@Override
			public void didClickMoreApps() {	

				Log.v("DEBUG","didClickMoreApps");
			}

			@Override
			public void didClickInterstitial(String location) {
				Log.v("DEBUG","didClickInterstitial");
			}

			@Override
			public void didCacheMoreApps() {

				Log.v("DEBUG","didCacheMoreApps");
			}

			@Override
			public void didCacheInterstitial(String location) {

				Log.v("DEBUG","didCacheInterstitial: "+location);
			}

			@Override
			public void didFailToLoadUrl(String location) {

				Log.v("DEBUG","didFailToLoadUrl: "+location);
			}
		};

		// A failure in Chartboost setup is printed and does not stop the caller's activity setup.
		try {
			ChartboostHelper.init(ctx, cbAppId, cbAppSig, cbDelegate, cbLocId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onStart(final Activity activity){
		try {
			ChartboostHelper.onStart(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void onStop(final Activity activity){
		try {
			ChartboostHelper.stop(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void destroy(final Activity activity){
		// Only the activity that created the AdMob ad releases it. The next initFullScreen call
		// with an id then builds a fresh one.
		if(activity == admobActivity){
			admobInterstitial = null;
			admobActivity = null;
		}
		try {
			ChartboostHelper.destroy(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns what Chartboost reports for the back press, or false if the call throws.
	 */
	public static boolean onBackPressed(final Activity activity){
		try {
			return ChartboostHelper.onBackPressed(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static void showInterstitial(Activity ctx){
		showFullScreenAd(ctx);
	}
	
	private static void showFullScreenAd(Activity ctx){
        try {

             Log.v("DEBUG","Requested Interstitial");

             long curTime = System.currentTimeMillis();
             Log.v("DEBUG","CurrTime : "+curTime);
             Log.v("DEBUG","LatAdTime : "+FULLSCREEN_LAST_AD_TIME);
             Log.v("DEBUG","GAP : "+FULLSCREEN_ADS_GAP);
             Log.v("DEBUG","CurrGap : "+(curTime - FULLSCREEN_LAST_AD_TIME));

             // at most one full screen ad per FULLSCREEN_ADS_GAP; InMobi first, then Chartboost, then AdMob
             if((curTime - FULLSCREEN_LAST_AD_TIME) > FULLSCREEN_ADS_GAP){

            	// An activity never passed to initFullScreen gets null here.
            	String location = locationMap.get(ctx.getLocalClassName());

	            if(inmobiInterstitial != null && inmobiInterstitial.getState() == IMAdInterstitial.State.READY){
	                inmobiInterstitial.show();
                    IMAdRequest adRequest = new IMAdRequest();
                    inmobiInterstitial.loadNewAd(adRequest);
                    // The gap is measured from when each ad is shown, not from when it was
                    // requested.
                    FULLSCREEN_LAST_AD_TIME = System.currentTimeMillis();
	            }else if(ChartboostHelper.hasInterstitial(location)){
                    Log.v("DEBUG","Requesting CBInterstitial for: "+location);
                    ChartboostHelper.showIntrestitial(location);
                    FULLSCREEN_LAST_AD_TIME = System.currentTimeMillis();
                    // A new ad is requested right after showing, alongside the delegate's re-cache
                    // on didShowInterstitial.
                    ChartboostHelper.cacheInterstitial(location);
	            }else if(admobInterstitial != null && admobInterstitial.isReady()){
                 	// AdMob loads its next ad from onDismissScreen, not here.
                 	admobInterstitial.show();
                    FULLSCREEN_LAST_AD_TIME = System.currentTimeMillis();
                }
             }
          
         } catch (Exception ex) {
	          ex.printStackTrace();
         }
         
     }
}
