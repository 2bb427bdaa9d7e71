/*
 * Posts a batch of ad log records to the server on its own thread. The static logAd builds the
 * task and starts the thread. The constructor captures time zone and locale. run appends screen
 * size, device id, MCC, time zone, locale and MNC to the URL as query parameters, then sends a
 * POST whose binary body is built by getData. Failures are printed and dropped, and nothing is
 * retried.
 */
package in.spice.admediation;

import android.util.Log;

import com.mobisoc.mitr.framework.ds.MitrAdStruct;
import com.mobisoc.mitr.framework.ds.MitrVector;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Locale;

public class LoggerNetworkThread implements Runnable {
	private MitrVector ads;

	private int screenHeight;

	private int screenWidth;

	private String adUrl;

	private String deviceId = null;

	private String mobileCountryCode = null;

	private int mnc = 0;

	private String timeZone = null;

	private String locale = null;

	public static void logAd(MitrVector logVector, final String url,
			final String appName, final int screenHeight, final int screenWidth,
			final String userAgent, final String adType,
			final String deviceid, final String mcc) {
		// userId and jadId are passed as empty strings.
		LoggerNetworkThread task = new LoggerNetworkThread(logVector, url,
				appName, screenHeight, screenWidth, userAgent, "", "",
				adType, deviceid, mcc);
		Thread thread = new Thread(task);
		thread.start();
	}

	public LoggerNetworkThread(MitrVector ads, String adUrl, String appName,
			int screenHeight, int screenWidth, String userAgent, String userId,
			String jadId, String adType, final String deviceid,
			final String mcc) {
		this.screenHeight = screenHeight;
		this.screenWidth = screenWidth;
		this.adUrl = adUrl;
		this.ads = ads;
		this.deviceId = deviceid;
		this.mobileCountryCode = mcc;

		// Time zone and locale are read on the creating thread, at construction, not when the
		// request runs.
		setAdParams();
	}

	public void run() {
		try {

			// Only extraParams goes through URLEncoder; these values are appended as they are.
			String platparams = "&adssdkversion=and_adsdk_2.0&sw="
					+ screenWidth + "&sh=" + screenHeight + "&p=" + deviceId
					+ "&mcc=" + mobileCountryCode + "&tz=" + timeZone + "&loc="
					+ locale + "&mnc=" + mnc;

			String extraParamString = "&extraParams=";
			String extraParamValue = "";

			// Encodes an empty string, so the parameter is always sent with no value.
			extraParamValue = URLEncoder.encode(extraParamValue, "UTF-8");

			extraParamString += extraParamValue;
			platparams += extraParamString;

			Log.i("SpiceAdLogger", "Making connection" + adUrl + platparams);
			URL serverUrl = new URL(adUrl + platparams);
			HttpURLConnection connection = (HttpURLConnection) serverUrl
					.openConnection();
			connection.setRequestMethod("POST");

			connection.setRequestProperty("Content-Type", "application/binary");
			connection.setDoOutput(true);
			connection.connect();

			OutputStream out = connection.getOutputStream();
			DataOutputStream dout = new DataOutputStream(out);
			byte[] dataBytes = getData(ads);
			dout.write(dataBytes);
			dout.flush();
			// Reading the response code completes the exchange; the code is only logged.
			int response = connection.getResponseCode();
			Log.i("SpiceAdLogger", "Log sent - " + response);
			dout.close();
			connection.disconnect();

		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each value is filled only while still null, so a second call keeps the first values.
	 */
	public void setAdParams() {
		if (timeZone == null)
			setTimeZone();
		if (locale == null)
			setLocale();
	}

	private void setTimeZone() {
		timeZone = Calendar.getInstance().getTimeZone().getID();
	}

	private void setLocale() {
		locale = Locale.getDefault().toString();
	}

	/**
	 * Body layout: a 4-byte big-endian record count, then nine modified-UTF strings per record in
	 * this fixed field order. A null list gives count 0 and no records. writeUTF throws on a null
	 * field or one over 65535 encoded bytes, which ends run before the body is written.
	 */
	public byte[] getData(MitrVector logs) throws Exception {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream dout = new DataOutputStream(bout);
		int count = (logs == null ? 0 : logs.size());
		dout.writeInt(count);
		for (int i = 0; i < count; i++) {
			MitrAdStruct ad = (MitrAdStruct) logs.elementAt(i);
			dout.writeUTF(ad.adId);
			dout.writeUTF(ad.serverid);
			dout.writeUTF(ad.userAction);
			dout.writeUTF(ad.action);
			dout.writeUTF(ad.adUrl);
			dout.writeUTF(ad.contentId);
			dout.writeUTF(ad.displayText);
			dout.writeUTF(ad.type);
			dout.writeUTF(ad.imgUrl);
		}
		return bout.toByteArray();
	}
}
