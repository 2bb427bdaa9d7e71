/*
 * Wraps the shared Chartboost instance behind static calls that depend on an app id and signature
 * stored by init. init has to run before the lifecycle and show calls. A null app id turns every
 * call that checks it into a logged no-op. The SDK itself is set up only when a location id is
 * also given, and that setup also caches the first interstitial.
 */
package in.veltafen.crosspromotion;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;

public class ChartboostHelper {

	/**
	 * A non-null appId is the switch checked by init, the lifecycle calls and showIntrestitial.
	 */
	private static String appId = null;
	private static String appSig = null;

	public static void init(final Activity activity, String chartboostAppId,
			String chartboostAppSignature, ChartboostDelegate delegate,
			String locationID) {
		ChartboostHelper.appId = chartboostAppId;
		ChartboostHelper.appSig = chartboostAppSignature;

		// Even with an app id, initCB does nothing when locationID is null. The later lifecycle
		// calls still reach the SDK because they check appId only.
		if (appId != null) {
			initCB(activity, delegate, locationID);
		}
		Log.v("DEBUG", "chartboost INIT called" + activity);
	}

	public static void onStart(Activity activity) {
		if (appId != null) {
			Chartboost.sharedChartboost().onStart(activity);
		}
		Log.v("DEBUG", "chartboost START called" + activity);
	}

	public static void stop(Activity activity) {
		if (appId != null) {
			Chartboost.sharedChartboost().onStop(activity);
		}
		Log.v("DEBUG", "chartboost STOP called" + activity);
	}

	public static void destroy(Activity activity) {
		if (appId != null) {
			Chartboost.sharedChartboost().onDestroy(activity);
		}
		Log.v("DEBUG", "chartboost DESTROY called: " + activity);
	}
	
	public static boolean onBackPressed(Activity activity){

		Log.v("DEBUG", "chartboost BACK_PRESSED called");
		if (appId != null) {
			return Chartboost.sharedChartboost().onBackPressed();
		}
		return false;
	}


	/**
	 * The steps run in order: register credentials and delegate, start the session, start for this
	 * activity, then cache an interstitial for the location.
	 */
	private static void initCB(Activity activity,
			ChartboostDelegate delegate, String locationID) {
		if (locationID != null) {
			Log.d("DEBUG", "CReating new Chartboost obj");
			Chartboost cb = Chartboost.sharedChartboost();
			cb.onCreate(activity, appId, appSig, delegate);
			cb.startSession();
			cb.onStart(activity);
			cb.cacheInterstitial(locationID);

		}
	}

	/**
	 * Unlike the lifecycle calls, this has no appId check and guards only against a null instance.
	 */
	public static void cacheInterstitial(String locationID) {
		Chartboost cb = Chartboost.sharedChartboost();
		if (cb != null) {
			cb.cacheInterstitial(locationID);
		}
	}

	/**
	 * Returns true only when both ids are set and an ad is already cached. It does not cache one
	 * itself.
	 */
	public static boolean showIntrestitial(String locationID) {
		boolean isShown = false;
		if (appId != null && locationID != null) {
			if (Chartboost.sharedChartboost().hasCachedInterstitial(locationID)) {
				Log.v("DEBUG", "showing interstitial");
				Chartboost.sharedChartboost().showInterstitial(locationID);
				isShown = true;
			}
		}
		return isShown;
	}
	
	/**
	 * Asks the SDK directly with no appId check.
	 */
	public static boolean hasInterstitial(String locationID){
		return Chartboost.sharedChartboost().hasCachedInterstitial(locationID);
	}

}
