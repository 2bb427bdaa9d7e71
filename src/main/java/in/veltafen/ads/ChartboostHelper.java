/*
 * Wraps the shared Chartboost instance in static calls for setting up, caching and showing
 * interstitials at three locations. initFullScreen builds a delegate that allows interstitials and
 * turns off more-apps, then init stores the app id and signature and, when the id is not null,
 * creates the session, starts it and caches all three locations. The lifecycle calls forward to
 * Chartboost only after a non-null id is stored, so before that they just log. After each shown
 * interstitial the delegate refills any empty location.
 */
package in.veltafen.ads;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;

public class ChartboostHelper {
	public static String CB_LOCATION_P1 = "LOCATION_P1";
	public static String CB_LOCATION_P2 = "LOCATION_P2";
	public static String CB_LOCATION_P3 = "LOCATION_P3";
	
	/**
	 * A null appId means Chartboost was never set up; the lifecycle calls and showIntrestitial
	 * check it before touching the SDK.
	 */
	private static String appId = null;
	private static String appSig = null;
	
	public static void onStart(Activity activity) {
		if(appId!=null)
			Chartboost.sharedChartboost().onStart(activity);
		Log.v("DEBUG","chartboost START called"+ activity);
	}
	
	public static void stop(Activity activity) {
		if(appId!=null)
			Chartboost.sharedChartboost().onStop(activity);
		Log.v("DEBUG","chartboost STOP called"+ activity);
	}
	
	public static void destroy(Activity activity) {
		if(appId!=null)
			Chartboost.sharedChartboost().onDestroy(activity);
		Log.v("DEBUG","chartboost DESTROY called: "+ activity);	
	}
	
	public static boolean onBackPressed(Activity activity) {
		Log.v("DEBUG","chartboost BACK_PRESSED called");
		if(appId!=null)
			return Chartboost.sharedChartboost().onBackPressed();
		// Reports the back press as unhandled when Chartboost was never set up.
		return false;
	}
	
	private static void init(Activity activity, String appId, String appSig, ChartboostDelegate delegate) {
		ChartboostHelper.appId = appId;
		ChartboostHelper.appSig = appSig;
		if(appId!=null)
			initCB(activity, delegate);
		Log.v("DEBUG","chartboost INIT called"+ activity);
	}
	
	private static void initCB(Activity activity, ChartboostDelegate delegate) {
		Log.d("DEBUG","CReating new Chartboost obj");
		Chartboost cb = Chartboost.sharedChartboost();
	    // onCreate registers the id, signature and delegate before the session starts and
	    // locations are cached.
	    cb.onCreate(activity, appId, appSig, delegate);
	    cb.startSession(); // start session
	    cb.onStart(activity);
	    cb.cacheInterstitial(CB_LOCATION_P1);
	    cb.cacheInterstitial(CB_LOCATION_P2);
	    cb.cacheInterstitial(CB_LOCATION_P3);
    }
	
	/**
	 * Requests only the locations with nothing cached, so calling it after every display does not
	 * repeat requests for ads already held.
	 */
	public static void cacheInterstitial() {
	    Chartboost cb = Chartboost.sharedChartboost();
	    if (cb !=null) {
	    	if(!cb.hasCachedInterstitial(CB_LOCATION_P1)) cb.cacheInterstitial(CB_LOCATION_P1);
	    	if(!cb.hasCachedInterstitial(CB_LOCATION_P2)) cb.cacheInterstitial(CB_LOCATION_P2);
	    	if(!cb.hasCachedInterstitial(CB_LOCATION_P3)) cb.cacheInterstitial(CB_LOCATION_P3);
	    }
	}
	
	/**
	 * Returns true only when an ad was shown; a null location, no app id or nothing cached at that
	 * location all give false.
	 */
	public static boolean showIntrestitial(String location) {
		boolean result = false;
		if(appId!=null && location!=null ) {
			if(Chartboost.sharedChartboost().hasCachedInterstitial(location)) {
				Log.v("DEBUG","showing interstitial");
				Chartboost.sharedChartboost().showInterstitial(location);
				result = true;
			}
		}
		return result;
	}
	
	public static boolean hasInterstitial(String location) {
		return Chartboost.sharedChartboost().hasCachedInterstitial(location);
	}
	

    public static void initFullScreen(Activity ctx, String cbAppId, String cbAppSig) {
    	ChartboostDelegate cbDelegate = new ChartboostDelegate() {
			
			@Override
			public boolean shouldRequestMoreApps() {
				return false;
			}
			
			@Override
			public boolean shouldRequestInterstitialsInFirstSession() {
				// Allows interstitials to be requested even in the app's first session.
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
				// Refills the location just used so a later showInterstitial finds an ad ready.
				ChartboostHelper.cacheInterstitial();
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
			public void didFailToLoadUrl(String url) {
				Log.v("DEBUG","didFailToLoadUrl: "+ url);
			}
		};
    	
    	// Errors from setup are printed, not rethrown; init stores appId before initCB runs, so
    	// the id stays set even when initCB throws.
    	try {
			init(ctx, cbAppId, cbAppSig, cbDelegate);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
