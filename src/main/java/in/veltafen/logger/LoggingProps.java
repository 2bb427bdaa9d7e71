/*
 * Builds one log record as a string map and renders it as a query URL. The constructor seeds log
 * name, session id, sequence number and six device and app fields from PlatformData. Callers then
 * add properties and call toString to get the URL.
 */
package in.veltafen.logger;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

public class LoggingProps extends HashMap<String, String> {

	private static final long serialVersionUID = 1L;

	private static final String NULL = "NULL";

	private static final String TRUE = "TRUE";

	private static final String FALSE = "FALSE";

	/**
	 * Static, so each construction replaces the URL that toString uses for every instance,
	 * including ones built earlier.
	 */
	private static String SERVER_URL = null;



	public LoggingProps(PlatformData platformData, String logName, String serverUrl, int seq, int sessionId) {
		super();
		SERVER_URL = serverUrl;
		injectLogName(logName);
		injectSessionId(sessionId);
		injectEventCounter(seq);
		addCommonConsts(platformData);
	}

	 

	private void addCommonConsts(PlatformData platformData) {
		injectDeviceId(platformData);
		injectAppName(platformData);
		injectAppVersion(platformData);
		injectDeviceOS(platformData);
		injectDeviceModel(platformData);
		injectDeviceSize(platformData);

	}

	public void addProperty(String propertyId, boolean property) {
		if (property) {
			this.addProperty(propertyId, TRUE);
		} else {
			this.addProperty(propertyId, FALSE);
		}
	}

	public void addProperty(String propertyId, int property) {
		this.put(propertyId, property + "");
	}

	/**
	 * Upper-cases with the English locale so the result does not vary with the device locale;
	 * "abc" is stored as "ABC" and null as "NULL".
	 */
	public void addProperty(String propertyId, String property) {
		this.put(propertyId, verifyData(property));
	}

	private void injectLogName(String logName) {
		this.addProperty("LOG_NAME", logName);

	}

	private void injectSessionId(int sessionId) {
		this.addProperty("SESSION_ID", sessionId + "");
	}

	private void injectEventCounter(int seq) {
		this.addProperty("SEQ", seq + "");
	}

	private void injectDeviceId(PlatformData platformData) {
		String deviceId = platformData.getDeviceId();
		this.addProperty("DEVICEID", deviceId);
	}

	private void injectAppName(PlatformData platformData) {
		String appName = platformData.getAppName();
		this.addProperty("APP_NAME", appName);
	}

	private void injectAppVersion(PlatformData platformData) {
		String appVersion = platformData.getAppVersion();
		this.addProperty("APP_VERSION", appVersion);
	}

	private void injectDeviceOS(PlatformData platformData) {
		this.addProperty("DEVICE_OS", platformData.getDeviceOS());
	}

	private void injectDeviceSize(PlatformData platformData) {
		this.addProperty("DEVICE_SIZE", platformData.getDeviceSize());
	}

	private void injectDeviceModel(PlatformData platformData) {
		this.addProperty("DEVICE_MODEL", platformData.getDeviceModel());

	}

	@Override
	public String toString() {
		StringBuffer urlBuffer = new StringBuffer();
		String serverUrl = SERVER_URL;
		urlBuffer.append(serverUrl);
		// Adds "?" only when it is missing, so a base URL already ending in it is not doubled.
		if(! serverUrl.endsWith("?")){
			urlBuffer.append("?");
		}
		 
		// HashMap iteration order is unspecified, so parameter order in the URL can differ from
		// insertion order.
		Set<String> keySet = this.keySet();

		int propCounter = 0;
		int propsCount = keySet.size();
		for (String key : keySet) {
			propCounter++;
			String data = getUrlEncoded(this.get(key));
			urlBuffer.append(key + "=" + data);

			// Comparing the running count with the size puts "&" between pairs but not after the
			// last: keys A and B give "A=1&B=2".
			if (propCounter != propsCount) {
				urlBuffer.append("&");
			}

		}

		return urlBuffer.toString();

	}

	/**
	 * Only values are encoded, as UTF-8; keys are appended as they are, and if encoding throws,
	 * the raw value is kept.
	 */
	private String getUrlEncoded(String s) {
		if (s != null) {
			try {
				s = URLEncoder.encode(s, "UTF-8");
			} catch (Exception e) {
			}
		}
		return s;
	}

	private String verifyData(String data) {
		return (data != null) ? data.toUpperCase(Locale.ENGLISH) : NULL;
	}

}
