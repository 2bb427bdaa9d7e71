/*
 * Entry point for the host app. It saves the app's settings, then builds distribution handlers for
 * the three ad types and one AdNetworkManager for each banner size, small and large. It then
 * requests remote distribution configs and sets up fullscreen ads through InterstitialHelper. The
 * Activity form of init must run before setDistributionConfiguration or the lifecycle calls do any
 * work: until then the maps are null, and an update is lost inside that method's catch. getAd
 * re-runs init(Context) on every call and hands off to the manager for the requested size.
 */
package in.spice.admediation;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import in.veltafen.crosspromotion.InterstitialHelper;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class AdMediation {

	/**
	 * These values are the keys of distHandlers and adNetworkManagers. Only ADV_SMALL and
	 * ADV_LARGE get a manager; interstitials are served through InterstitialHelper.
	 */
	public static final int ADV_SMALL = 0;
	public static final int ADV_LARGE = 1;
	public static final int ADV_INTERSTITIAL = 2;
	
	public static enum DeviceType {
		REGULAR_PHONE,
		TABLET,
		KINDLE
	}
	
	public static enum AdType {
		BANNER,
		MEDIUM,
		INTERSTITIAL
	}

	/**
	 * Stays null until the first init. stop, resume and pause test this field to decide whether
	 * init has run.
	 */
	private HashMap<Integer, AdNetworkManager> adNetworkManagers = null;
	private Context context;
	private Properties properties;
	private Logger logger;
	
	private HashMap<Integer, DistHandler> distHandlers = null;

	/**
	 * Can be called again without harm: each null check keeps objects built earlier. A repeat
	 * call, such as the one from getAd, only reloads properties from preferences.
	 */
	public void init(Context context)
	{
		Log.i("SpiceAdMediation", "Init Mediation");

		this.context = context;
		if(properties == null)
			properties = new Properties();
		properties.updateFromPreferences(context);

		if(logger == null)
			logger = new Logger(properties);
		
		// Built once, from the distribution configs held in properties, with built-in defaults
		// where a config is missing.
		if(distHandlers == null)
			distHandlers = getDefaultDistribution(properties.distProps);
		
		if(adNetworkManagers == null)
		{
			adNetworkManagers = new HashMap<Integer, AdNetworkManager>();
			adNetworkManagers.put(ADV_SMALL, new AdNetworkManager(distHandlers.get(ADV_SMALL), logger));
			adNetworkManagers.put(ADV_LARGE, new AdNetworkManager(distHandlers.get(ADV_LARGE), logger));
		}
	}

	/**
	 * Preferences are saved before init so that updateFromPreferences reads the new IDs. Fetching
	 * starts after init so that distHandlers exists when configs arrive. fullScreenInit reads the
	 * interstitial handler that init built.
	 */
	public void init(Activity context, String applicationID, String storeID, int clientId, String baseUrl, String locationName)
	{
		Log.i("SpiceAdMediation", "Init Mediation");

		// This replaces any earlier Properties, but a logger and managers left from an earlier
		// init are kept, because init only creates them when null.
		properties = new Properties();
		properties.savePreferences(context, applicationID, storeID, clientId, baseUrl);
		init(context.getApplicationContext());
		fetchSdkDistribution();
		
		fullScreenInit(context, locationName);
	}
	/**
	 * Client Interface to get AD
	 *
	 * @param context
	 * @param adSize
	 * @return
	 */
	public View getAd(Context context, int adSize) {
		Log.i("SpiceAdMediation", "Add ad layout");

		init(context);
		// Every size other than ADV_LARGE, interstitial included, is logged as "Small".
		logger.updateProperties(context, adSize == ADV_LARGE ? "Large" : "Small");
		/* get AD Network manager */
		AdNetworkManager mgr = adNetworkManagers.get(adSize);
		// A size with no manager, such as ADV_INTERSTITIAL, gets an empty placeholder View instead
		// of null.
		return mgr != null ? mgr.getAd(context, adSize) : new View(context);
	}

	private void fetchSdkDistribution()
	{
		Log.i("SpiceAdMediation", "Fetch Distribution");

		// One request per ad type; the URL is keyed by the name from adTypeString, for example
		// "ADV_LARGE".
		DistributionNetworkThread.fetchDistribution(this, ADV_SMALL, properties.getDistributionURL(adTypeString(ADV_SMALL)));
		DistributionNetworkThread.fetchDistribution(this, ADV_LARGE, properties.getDistributionURL(adTypeString(ADV_LARGE)));
		DistributionNetworkThread.fetchDistribution(this, ADV_INTERSTITIAL, properties.getDistributionURL(adTypeString(ADV_INTERSTITIAL)));
	}

	/**
	 * Builds a handler from the order and property strings, stores it, passes it to the consumer
	 * of that size, and saves it last. Any exception, such as bad strings or distHandlers still
	 * being null, drops the whole update, and the save is skipped too.
	 */
	public void setDistributionConfiguration(int adSize,String orderpct ,String adProps )
	{
		Log.i("SpiceAdMediation", "Config order -> " + orderpct);
		Log.i("SpiceAdMediation", "Properties   -> " + adProps);

		try { 
			DistHandler ldistHandler = new DistHandler(orderpct, adProps);
			ldistHandler.printDistribution();
			distHandlers.put(adSize, ldistHandler);
			
			// Interstitials have no AdNetworkManager, so their handler goes straight to
			// InterstitialHelper.
			if (adSize == ADV_INTERSTITIAL) {
				InterstitialHelper.setDistributionHandler(ldistHandler);
			}
			else {
				AdNetworkManager mgr = adNetworkManagers.get(adSize);
				if(mgr != null)
					mgr.setDistributionHandler(ldistHandler);
			}
			properties.saveDistributionConfig(context, adSize, orderpct, adProps);
		}catch( Exception e ) { }
	}

	/**
	 * For small and large, a saved config is used only when both of its strings are non-null;
	 * otherwise the built-in dist/props pair is used. A non-null array must hold at least three
	 * entries. The interstitial entry has no fallback and is stored as null, which fullScreenInit
	 * handles.
	 */
	private HashMap<Integer, DistHandler> getDefaultDistribution(Properties.DistributionProperties[] distProps ) {

		Log.i("SpiceAdMediation", "Setting default Distribution");
		String dist = "CLIENT_SDK_ORDER_1=ANDROID_IN_MOBI\n" +
				"CLIENT_SDK_ORDER_2=ANDROID_AD_MOB\n"+
				"|CLIENT_SDK_ORDER_PERCENTAGE_1=100\n"+
				"CLIENT_SDK_ORDER_PERCENTAGE_2=100";

		String props = "ANDROID_AD_MOB=publisherId:" +
		"ADMOB_PUBLISHER_ID" +
				"|ANDROID_IN_MOBI=publisherId:" +
		"INMOBI_PUBLISHER_ID";

		HashMap<Integer, DistHandler> mapHandlers = new HashMap<Integer, DistHandler>();
		
		DistHandler distHandler_advBanner = null;
		if(distProps != null && distProps[0] != null && distProps[0].distConfig != null && distProps[0].adNetworkConfig != null)
			distHandler_advBanner = new DistHandler(distProps[0].distConfig, distProps[0].adNetworkConfig);
		else
			distHandler_advBanner = new DistHandler(dist, props);
		mapHandlers.put(ADV_SMALL, distHandler_advBanner);
		
		DistHandler distHandler_advMedium = null;
		if(distProps != null && distProps[1] != null && distProps[1].distConfig != null && distProps[1].adNetworkConfig != null)
			distHandler_advMedium = new DistHandler(distProps[1].distConfig, distProps[1].adNetworkConfig);
		else
			distHandler_advMedium = new DistHandler(dist, props);
		mapHandlers.put(ADV_LARGE, distHandler_advMedium);
		
		DistHandler distHandler_advInterstitial = null;
		if(distProps != null && distProps[2] != null && distProps[2].distConfig != null && distProps[2].adNetworkConfig != null)
			distHandler_advInterstitial = new DistHandler(distProps[2].distConfig, distProps[2].adNetworkConfig);
		mapHandlers.put(ADV_INTERSTITIAL, distHandler_advInterstitial);
		
		return mapHandlers;
	}

	/**
	 * Stop all Ad NEtwork and all associated resources.
	 */
	public void stop(Activity ctx) {
		// The manager loop and InterstitialHelper.destroy both run only after init has created the
		// managers.
		if( adNetworkManagers != null ) {
			Set<Integer> keys = adNetworkManagers.keySet();
			Iterator<Integer> itr = keys.iterator();

			while(itr.hasNext()) {
				Integer i = itr.next();
				AdNetworkManager mgr = adNetworkManagers.get(i);
				if( mgr != null ) {
					mgr.stop();
				}
			}
			InterstitialHelper.destroy(ctx);
		}
	}

	public void resume(Activity ctx) {
		if( adNetworkManagers != null ) {
			Set<Integer> keys = adNetworkManagers.keySet();
			Iterator<Integer> itr = keys.iterator();

			while(itr.hasNext()) {
				Integer i = itr.next();
				AdNetworkManager mgr = adNetworkManagers.get(i);
				if( mgr != null ) {
					mgr.resume();
				}
			}
			
			InterstitialHelper.onStart(ctx);
		}
	}

	public void pause(Activity ctx) {
		if( adNetworkManagers != null ) {
			Set<Integer> keys = adNetworkManagers.keySet();
			Iterator<Integer> itr = keys.iterator();

			while(itr.hasNext()) {
				Integer i = itr.next();
				AdNetworkManager mgr = adNetworkManagers.get(i);
				if( mgr != null ) {
					mgr.pause();
				}
			}
			
			InterstitialHelper.onStop(ctx);
		}
	}

	/**
	 * Any unknown value, not just ADV_SMALL, maps to "ADV_SMALL" through the default branch.
	 */
	private String adTypeString(int adType) {
		String s = "";
		switch( adType ) {
			default:
				s = "ADV_SMALL";
				break;
			case ADV_LARGE:
				s = "ADV_LARGE";
				break;
			case ADV_INTERSTITIAL:
				s = "ADV_INTERSTITIAL";
				break;
		}
		
		return s;
	}

	public boolean onBackPressed(Activity activity) {
		return InterstitialHelper.onBackPressed(activity);
	}
	
	/**
	 * Perform fullscreen advertisement initialization
	 * @param ctx
	 */
	private void fullScreenInit(Activity ctx, String placementName) {
		// This is null when no interstitial config was saved. All IDs then stay null, yet
		// initFullScreen is still called when a placement is given.
		DistHandler distHandler_advInterstitial = distHandlers.get(ADV_INTERSTITIAL);
		String appId_chartboost = null, appSig_chartboost = null;
		String appId_inmobi = null, appId_admob = null;
		if (distHandler_advInterstitial != null) {
			Hashtable<String, String> glProps =    distHandler_advInterstitial.getSdkProp("ANDROID_GLOBAL");
			Hashtable<String, String> cbProps =    distHandler_advInterstitial.getSdkProp("ANDROID_CHARTBOOST");
			Hashtable<String, String> inmobiProps = distHandler_advInterstitial.getSdkProp("ANDROID_FULLSCR_INMOBI");
			Hashtable<String, String> admobProps =  distHandler_advInterstitial.getSdkProp("ANDROID_FULLSCR_ADMOB");

			if (cbProps != null) {
				appId_chartboost = cbProps.get("APP_ID");
				appSig_chartboost = cbProps.get("APP_SIG");
				Log.v("DEBUG", "CB: APPID:APPSIG " + appId_chartboost + ":" + appSig_chartboost);
			}
			
			if (inmobiProps != null) {
				appId_inmobi = inmobiProps.get("APP_ID");
			}

			Log.v("DEBUG", "INMOBI APPID: " + appId_inmobi);
			
			if (admobProps != null) {
				appId_admob = admobProps.get("APP_ID");
			}
			Log.v("DEBUG", "ADMOB APPID: " + appId_admob);
			
			// An absent GAP leaves FULLSCREEN_ADS_GAP as it was. A GAP that does not parse falls
			// back to 1*60*1000 = 60000.
			if (glProps != null) {
				String gap = glProps.get("GAP");
				if (gap != null) {
					try {
						InterstitialHelper.FULLSCREEN_ADS_GAP = Integer.parseInt(gap);
					}catch(Exception e) {
						InterstitialHelper.FULLSCREEN_ADS_GAP = 1* 60* 1000;
					}
				}
			}
		}
		else {
			Log.v("DEBUG", "NO presaved props");
		}
		
		// A null placement name skips fullscreen setup entirely.
		if (placementName != null) {
			InterstitialHelper.initFullScreen(ctx, appId_chartboost, appSig_chartboost, placementName, appId_admob, appId_inmobi);
		}
	}

	public void showInterstitial(Activity ctx) {
		InterstitialHelper.showInterstitial(ctx);
	}
}
