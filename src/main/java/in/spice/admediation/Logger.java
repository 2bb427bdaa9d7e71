/*
 * Queues ad events as MitrAdStruct records and posts them through LoggerNetworkThread to the log
 * action of the base URL. Each logAd call appends one record and sends at once, so each batch
 * holds one record. updateProperties supplies the adSize stamped on records; before that call the
 * type is empty.
 */
package in.spice.admediation;

import android.content.Context;
import android.util.Log;

import com.mobisoc.mitr.framework.ds.MitrAdStruct;
import com.mobisoc.mitr.framework.ds.MitrVector;

import java.net.URLEncoder;

public class Logger {
	Properties properties;
	Context context = null;
	String adSize = "";
	
	/**
	 * Replaced rather than cleared after each send, so the vector handed to the sending thread is
	 * not changed afterwards.
	 */
	MitrVector logVector = new MitrVector();

	public Logger(Properties properties) {
		this.properties = properties;
	}

	public void updateProperties(Context context, String adSize) {
		this.context = context;
		this.adSize = adSize;
	}

	public void logAdRequest() {
		if (logVector.size() > 0) {
			final String finalLogUrl = getLogURL();
			LoggerNetworkThread.logAd(logVector, finalLogUrl,
					properties.appProps.appName, properties.deviceProps.screenHeight,
					properties.deviceProps.screenWidth,
					properties.deviceProps.userAgent, adSize,
					properties.deviceProps.deviceId,
					properties.deviceProps.mcc);
			printData();
			logVector = new MitrVector();
		}
	}

	private String getLogURL() {
		String url = properties.networkProps.baseURL;
		url += "?action=log";
		url += "&appname=" + getEncodedParam(properties.appProps.appName);
		return url;
	}

	private String getEncodedParam(String param) {
		try {
			param = URLEncoder.encode(param, "UTF-8");
		} catch (Exception e) {

		}
		// Returns the input unchanged if encoding fails.
		return param;
	}

	private void printData() {
		for(int i = 0; i < logVector.size(); i++) {
			Log.e("Logging Action", ((MitrAdStruct)logVector.elementAt(i)).userAction);
		}
	}

	public void logAd(MitrAdStruct inLogStruct, final String sdkName,
			final String userAction) {
		MitrAdStruct logStruct = new MitrAdStruct();
					
		if (inLogStruct == null) {
			logStruct.setContentId(sdkName);
		} else {
			// The SDK name prefixes the incoming content id, so SELF with id 42 gives "SELF_42".
			logStruct.setContentId(sdkName + "_" + inLogStruct.contentId);
		}
		logStruct.userAction = userAction;
		logStruct.setType(adSize);

		logVector.addElement(logStruct);
		logAdRequest();
	}
	
}
