/*
 * Shared string constants: request action names, SDK names as they appear in the distribution and
 * property configs, the publisherId property key, log action types, and extra-parameter keys.
 */
package in.spice.admediation;

public class DistributionHelper {
	// Actions supported by AD Service
	public static final String ACTION_DISTRIBUTION = "get_sdk_dist_ft";
	/**
	 * Same value that Logger.getLogURL writes as a literal action.
	 */
	public static final String ACTION_LOG = "log";

	// SDK names
	public static final String SDK_GLOBAL = "ANDROID_GLOBAL";
	/**
	 * Same value as SELF_ADS.
	 */
	public static final String SDK_VELTAFEN = "SELF";
	public static final String SDK_INMOBI = "ANDROID_IN_MOBI";
	public static final String SDK_FULLSCR_INMOBI = "ANDROID_FULLSCR_INMOBI";
	public static final String SDK_ADMOB = "ANDROID_AD_MOB";
	public static final String SDK_FULLSCR_ADMOB = "ANDROID_FULLSCR_ADMOB";
	public static final String SDK_MOJIVA = "ANDROID_MOJIVA";
	public static final String SDK_CHARTBOOST = "ANDROID_CHARTBOOST";
	public static final String SDK_APPNEXT = "ANDROID_APPNEXT";
	public static final String SDK_APPLOVIN = "ANDROID_APP_LOVIN";
	public static final String SDK_MILLENNIAL = "ANDROID_MILLENNIAL";
	public static final String SDK_NEXAGE = "ANDROID_NEXAGE";
	public static final String SDK_SMAATO = "ANDROID_SMAATO";
	public static final String SDK_ADFONIC = "ANDROID_ADFONIC";
	public static final String SDK_STARTAPP = "ANDROID_STARTAPP";

	public static final String SELF_ADS = "SELF";
	public static final String ADMOB_ID = null;

	// SDK PROPERTY
	public static final String PUBLISHER_ID = "publisherId";

	// LOG TYPE
	public static final String LOG_TYPE_CLICK = "click";
	public static final String LOG_TYPE_VIEW = "view";
	public static final String LOG_TYPE_NOAD = "noad";

	// Extra parameters
	public static final String GLOBAL_REFRESH_INTERVAL = "GlobalProps";
	public static final String REFRESH_INTERVAL = "refreshInterval";
	public static final String ADSPACE_ID = "adSpaceId";
}
