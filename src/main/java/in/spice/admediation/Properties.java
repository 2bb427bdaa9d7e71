/*
 * Collects app, device and server settings and stores them in a SharedPreferences file named after
 * the package. updateFromPreferences reads the stored app settings with defaults and calls init.
 * init fills in the app version, base URL, device id, MCC/MNC and WebView user agent.
 * updateFromPreferences then loads the distribution and network strings for slots 0 to 2. The save
 * methods write these same keys, and getDistributionURL builds the distribution request from the
 * values.
 */
package in.spice.admediation;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.WebView;

import java.net.URLEncoder;

public class Properties {

	public static final String default_appname = "AndroidApplication";
	public static final String default_storename = "Unknown";
	/**
	 * Base URL used when no "baseURL" preference is stored.
	 */
	public static final String default_url = "http://ads.example:8080/AdService/AdService";

	DeviceProperties deviceProps = new DeviceProperties();
	AppProperties appProps = new AppProperties();
	NetworkProperties networkProps = new NetworkProperties();

	/**
	 * One slot per ad size 0 to 2, filled from keys dist_i and netw_i. Inside Properties this name
	 * means the inner class below, not the package-level class of the same name.
	 */
	DistributionProperties[] distProps = new DistributionProperties[3];

	public Properties() {
		// Slots are created here so updateFromPreferences can assign their fields directly.
		distProps[0] = new DistributionProperties();
		distProps[1] = new DistributionProperties();
		distProps[2] = new DistributionProperties();
	}

	public void init(Context context, String appName, String appStoreName,
			int jadId, String baseURL) {
		appProps.appName = appName;
		appProps.packageName = context.getPackageName();
		appProps.jadId = jadId;
		// Stays in place if the package lookup fails.
		appProps.appVersion = "Unknown";
		appProps.appStoreName = appStoreName;

		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			appProps.appVersion = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(this.getClass().getSimpleName(), "Name not found", e);
		}

		networkProps.baseURL = baseURL;
		setParams(context);
		setDeviceParams(context);
	}

	private void setDeviceParams(Context context) {
		// The WebView is created only to read its default user agent, then destroyed.
		WebView web = new WebView(context);
		deviceProps.userAgent = web.getSettings().getUserAgentString();
		web.destroy();
	}

	private void setParams(Context context) {
		// Values already set are skipped, so repeated init calls keep the first device id and
		// MCC/MNC.
		if (deviceProps.deviceId == null) {
			setDeviceId(context);
		}
		if (deviceProps.mcc == null) {
			try {
				// MCC/MNC from the network operator, -1 if unavailable
				int[] mcc_mnc = getMCCAndMNCFromIMSI(context);
				deviceProps.mcc = "" + mcc_mnc[0];
				deviceProps.mnc = "" + mcc_mnc[1];
			} catch (Exception e) {
				deviceProps.mcc = "-1";
				deviceProps.mnc = "-1";
			}
		}
	}

	/**
	 * The first three characters of the operator string are the MCC and the rest the MNC, so
	 * "40410" gives 404 and 10. An empty or short string throws, and setParams stores "-1". A null
	 * string leaves both at 0.
	 */
	private int[] getMCCAndMNCFromIMSI(Context context) {
		TelephonyManager tel = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String networkOperator = tel.getNetworkOperator();
		int[] mcc_mnc = new int[2];
		if (networkOperator != null) {
			mcc_mnc[0] = Integer.parseInt(networkOperator.substring(0, 3));
			mcc_mnc[1] = Integer.parseInt(networkOperator.substring(3));
		}
		return mcc_mnc;
	}

	/**
	 * Unlike setParams, this overwrites any id already set.
	 */
	public void setDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			deviceProps.deviceId = tm.getDeviceId();
		} catch (SecurityException e) {
			// without READ_PHONE_STATE, and from Android 10 on for every app
		}

		/*
		 * Fall back to ANDROID_ID when no device id is available.
		 */
		if (deviceProps.deviceId == null) {
			deviceProps.deviceId = Settings.Secure.getString(
					context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
	}

	public String getDeviceId() {
		return deviceProps.deviceId;
	}

	private String getEncodedParam(String param) {
		try {
			param = URLEncoder.encode(param, "UTF-8");
		} catch (Exception e) {

		}
		return param;
	}

	/**
	 * Only appName is URL-encoded, and null values appear as the text "null".
	 */
	public String getDistributionURL(String adType) {
		String url = networkProps.baseURL;
		url += "?action=get_sdk_dist_ft";
		url += "&appname=" + getEncodedParam(appProps.appName);
		url += "&package=" + appProps.packageName;
		url += "&version=" + appProps.appVersion;
		url += "&adType=" + adType;
		url += "&storename=" + appProps.appStoreName;
		url += "&p=" + deviceProps.deviceId;
		url += "&jadid=" + appProps.jadId;
		url += "&mcc=" + deviceProps.mcc;
		url += "&mnc=" + deviceProps.mnc;

		Log.i("SpiceAdMediation", "Distribution URL : " + url);
		return url;
	}

	public void updateFromPreferences(Context context) {
		String packageName = context.getPackageName();
		SharedPreferences prefs = context.getSharedPreferences(packageName, Context.MODE_PRIVATE);
		String appName = prefs.getString("appName", default_appname);

		String appStoreName = prefs.getString("storeName", default_storename);
		// -1 when no jadId was saved.
		int jadId = prefs.getInt("jadId", -1);
		String baseURL = prefs.getString("baseURL", default_url);
		init(context, appName, appStoreName, jadId, baseURL);

		// Reads slots 0 to 2, matching distProps; a missing key leaves that slot's string null.
		for (int i = 0; i < 3; i++) {
			String dist = prefs.getString("dist_" + i, null);
			String netw = prefs.getString("netw_" + i, null);

			distProps[i].distConfig = dist;
			distProps[i].adNetworkConfig = netw;
		}
	}

	public void savePreferences(Context context, String appName,
			String storeName, int jadId, String baseURL) {

		String packageName = context.getPackageName();
		SharedPreferences prefs = context.getSharedPreferences(packageName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("appName", appName);
		editor.putString("storeName", storeName);
		editor.putInt("jadId", jadId);
		editor.putString("baseURL", baseURL);
		editor.commit();
	}

	/**
	 * adSize becomes the key suffix, and updateFromPreferences reads back only suffixes 0 to 2.
	 */
	public void saveDistributionConfig(Context context, int adSize,
			String distConfig, String adnetworkProps) {
		String packageName = context.getPackageName();
		SharedPreferences prefs = context.getSharedPreferences(packageName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("dist_" + adSize, distConfig);
		editor.putString("netw_" + adSize, adnetworkProps);
		editor.commit();
	}

	public class DistributionProperties {
		public String distConfig;
		public String adNetworkConfig;
	}

	public class NetworkProperties {
		public String baseURL;
	}

	public class AppProperties {
		public String appName;
		public String appVersion;
		public String packageName;
		public String appStoreName;
		public int jadId;
	}

	public class DeviceProperties {
		public String deviceId;
		public String mcc;
		public String mnc;
		public String userAgent;
		public int screenHeight;
		public int screenWidth;
	}
}
