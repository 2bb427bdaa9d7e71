/*
 * Runs ad network traffic on background threads: one path fetches a list of ads, the other opens
 * an ad's target URL. The three request methods on the shared handler each start a new Thread
 * around a NetworkRequest, whose run() picks the path by eventType. The fetch path builds a query
 * from app, user and device values gathered by setAdParams, decodes the reply into a MitrVector,
 * downloads missing ad images, fires impression and click URLs on further threads, passes the list
 * to the NetworkCallBack and stores cookies from its fourth element. Static helpers percent-encode
 * URLs, resolve relative redirect targets and serialise ad logs.
 */
package com.sydetix.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.mobisoc.mitr.framework.ds.MitrAdStruct;
import com.mobisoc.mitr.framework.ds.MitrHashtable;
import com.mobisoc.mitr.framework.ds.MitrObject;
import com.mobisoc.mitr.framework.ds.MitrResource;
import com.mobisoc.mitr.framework.ds.MitrString;
import com.mobisoc.mitr.framework.ds.MitrStructHelper;
import com.mobisoc.mitr.framework.ds.MitrVector;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

public class NetworkHandler {
	/**
	 * Shared handler, created on the first getInstance call.
	 */
	static NetworkHandler instance = null;
	/**
	 * Passed as http.protocol.max-redirects to the client that fetches images, capping how many
	 * redirects it follows for one request.
	 */
	public static final int MAX_HANDLE_ALL_REDIRECT_COUNT = 20;
	NetworkCallBack callback;
	/**
	 * The eventType values tested in NetworkRequest.run; any value other than
	 * MOBILET_REDIRECT_REQUEST takes the fetch path.
	 */
	public static final int MOBILET_REDIRECT_REQUEST = 12321;
	public static final int MOBILET_FETCH_REQUEST = 12322;

	public static NetworkHandler getInstance() {
		if (instance == null) {
			instance = new NetworkHandler();
		}
		return instance;
	}

	/**
	 * Starts a redirect request on a new thread; this constructor form sets only the URL, click
	 * flag, activity and event type on the request.
	 */
	public void reDirectAll(Activity activity, String url, String callName,
			String appName, int transportID, boolean clickAll) {

		new Thread(new NetworkRequest(url, callName, activity,
				MOBILET_REDIRECT_REQUEST, appName, appName, transportID,
				clickAll)).start();

	}

	/**
	 * Starts an ad fetch on a new thread, so callback.receivedAdData runs on that thread, not the
	 * caller's; nothing is delivered when the status isn't 200 or the list is null or empty.
	 */
	public void fecthAdsFromNetwork(Activity activity, String url,
			String appName, int screenHeight, int screenWidth, String userAgent, String userId, String jadId,
			NetworkCallBack callback) {
		new Thread(new NetworkRequest(activity, url, appName, screenHeight,
				screenWidth, userAgent, userId, jadId, callback, MOBILET_FETCH_REQUEST)).start();
	}

	/**
	 * Uses the fetch-style constructor, so device values are gathered and the User-Agent header is
	 * set; no callback is needed because the redirect path never calls one.
	 */
	public void reDirect(Activity activity, String url, String appName,
			String userAgent) {
		new Thread(new NetworkRequest(activity, url, appName, 0, 0, userAgent,
				"", "", null, MOBILET_REDIRECT_REQUEST)).start();
	}

	/**
	 * Private, so instances come only from getInstance.
	 */
	private NetworkHandler() {
	}

	/**
	 * One request per instance, run once on its own thread; the fields hold the request inputs
	 * plus the device values that setAdParams collects.
	 */
	public class NetworkRequest implements Runnable {

		private String appCookie;
		int screenHeight;
		int screenWidth;
		String adUrl;
		String appName;
		String userId;
		String jadId;
		String uRL;
		Activity activity;
		String userAgent;
		NetworkCallBack callback;
		int eventType;
		String finalAd;
		MitrVector ads;
		/**
		 * Loop bound in fetchImage; at 1, a 3xx status ends the loop after the first try, so only
		 * the client's own redirect handling follows redirects.
		 */
		int MAX_REDIRECTION_RESOLVE_ATTEMPTS = 1;
		/**
		 * Keys looked up in the server's cookie table; APP_COOKIE_HDR is also the
		 * SharedPreferences key the app cookie is stored under.
		 */
		private static final String SESSION_COOKIE_HDR = "cookie";
		private static final String APP_COOKIE_HDR = "savedcookie";
		boolean clickAll = false;
		/**
		 * Set from the server's table by saveCookies and held only in memory for this request
		 * object.
		 */
		private String sessionCookie = "";
		/**
		 * Null means not yet collected; setAdParams fills only the ones still null, and
		 * getMCCFromIMSI sets mnc as a side effect.
		 */
		public String mobileCountryCode = null;
		public int mnc = 0;
		public String timeZone = null;
		public String locale = null;
		public String deviceId = null;

		/**
		 * Device values are collected here, on the caller's thread, before the request thread
		 * starts.
		 */
		public NetworkRequest(Activity activity, String adUrl, String appName, int screenHeight,
				int screenWidth, String userAgent, String userId, String jadId,
				NetworkCallBack callback, int eventType) {
			this.screenHeight = screenHeight;
			this.screenWidth = screenWidth;
			this.adUrl = adUrl;
			this.appName = appName;
			this.userAgent = userAgent;
			this.userId = userId;
			this.jadId = jadId;
			this.activity = activity;
			this.callback = callback;
			this.eventType = eventType;
			setAdParams();
		}

		public NetworkRequest(String url, String callName, Activity activity,
				int eventType, String appNameFirst, String appNameSecond,
				int transportID, boolean clickAll) {
			this.adUrl = url;
			this.clickAll = clickAll;
			this.activity = activity;
			this.eventType = eventType;
		}

		/**
		 * Every Exception and Throwable is caught and printed, so a failed request ends quietly
		 * without calling the callback.
		 */
		public void run() {
			try {
				if (eventType == MOBILET_REDIRECT_REQUEST) {
					Log.e("URL", adUrl);
					HttpGet get = new HttpGet(adUrl);
					get.addHeader("Cache-Control", "no-cache, no-transform");
					get.addHeader("User-Agent", userAgent);
					get.addHeader("Content-Type", "application/binary");
					get.addHeader("X-Wap-Proxy-Cookie", "none");
					get.addHeader("Connection", "Keep-Alive");
					HttpParams params = new BasicHttpParams();
					SchemeRegistry schemeRegistry = new SchemeRegistry();
					schemeRegistry.register(new Scheme("http",
							PlainSocketFactory.getSocketFactory(), 80));
					schemeRegistry.register(new Scheme("https",
							SSLSocketFactory.getSocketFactory(), 443));
					params.setParameter("http.connection.timeout",
							new Integer(60 * 1000));
					params.setParameter("http.socket.timeout", new Integer(
							60 * 1000));
					// a redirect is answered below by opening the browser, not followed here
					params.setParameter("http.protocol.handle-redirects", Boolean.FALSE);
					DefaultHttpClient defaultClient = new DefaultHttpClient(
							new ThreadSafeClientConnManager(params,
									schemeRegistry), params);
					// Retries a failed request up to 2 times, but not once the request has been
					// fully sent.
					defaultClient
							.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(
									2, false));

					HttpResponse response = defaultClient.execute(get);
					HttpEntity responseEntity = response.getEntity();
					// A 3xx reply opens its Location in the system browser; with no Location
					// header the intent gets an empty URI.
					if (response.getStatusLine().getStatusCode() == 307
							|| response.getStatusLine().getStatusCode() == 302
							|| response.getStatusLine().getStatusCode() == 301) {
						Header location = response.getFirstHeader("location");
						finalAd = location != null ? location.getValue() : null;
						if (finalAd != null)
							finalAd = finalAd.trim();
						else
							finalAd = "";

						Intent browserIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(finalAd));
						activity.startActivity(browserIntent);
					} else if (response.getStatusLine().getStatusCode() == 200) {
						DataInputStream din = new DataInputStream(
								responseEntity.getContent());
						ByteArrayOutputStream bout = new ByteArrayOutputStream();
						byte[] readBytes = new byte[1024];
						int read = 0;
						while ((read = din.read(readBytes)) != -1) {
							bout.write(readBytes, 0, read);
						}
						// Decoded with the platform default charset.
						String res = bout.toString();
						if (res.indexOf("<html>") < 0) {

							res = "<html><body>" + res;
							res = res + "</body></html>";
						}
						Log.e("ADS_REDIRECT_SUCCESSFULL", res + "");
						Intent browserIntent = new Intent(activity,
								com.sydetix.ads.Browseractvity.class);
						browserIntent.putExtra("HTML", res);
						activity.startActivity(browserIntent);
					}
					defaultClient.getConnectionManager().shutdown();
				} else { // Request for fetching ads
					// Appended after getURL's parameters without encoding, e.g. a 480 by 800
					// screen yields '&sw=480&sh=800'.
					String platparams = "&adssdkversion=and_adsdk_2.0" + "&sw="
							+ screenWidth + "&sh=" + screenHeight + "&p="
							+ deviceId + "&mcc=" + mobileCountryCode + "&tz="
							+ timeZone + "&loc=" + (locale) + "&mnc=" + mnc+"&action=fetch";

					String extraParamString = "&extraParams=";
					String extraParamValue = "";

					extraParamString += extraParamValue;

					String adUrlChanged = getURL(adUrl);

					HttpGet get = new HttpGet(adUrlChanged + platparams);

					Log.e("URL For ad fetch",
							adUrlChanged + platparams + "    "
									+ extraParamString);
					get.addHeader("Cache-Control", "no-cache, no-transform");
					get.addHeader("User-Agent", userAgent);
					get.addHeader("Content-Type", "application/binary");
					get.addHeader("X-Wap-Proxy-Cookie", "none");
					get.addHeader("Connection", "Keep-Alive");
					HttpParams params = new BasicHttpParams();
					SchemeRegistry schemeRegistry = new SchemeRegistry();
					schemeRegistry.register(new Scheme("http",
							PlainSocketFactory.getSocketFactory(), 80));
					schemeRegistry.register(new Scheme("https",
							SSLSocketFactory.getSocketFactory(), 443));
					params.setParameter("http.connection.timeout",
							new Integer(60 * 1000));
					params.setParameter("http.socket.timeout", new Integer(
							60 * 1000));
					DefaultHttpClient defaultClient = new DefaultHttpClient(
							new ThreadSafeClientConnManager(params,
									schemeRegistry), params);
					defaultClient
							.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(
									2, false));

					HttpResponse response = defaultClient.execute(get);
					HttpEntity responseEntity = response.getEntity();
					// Only a 200 reply is decoded; makeObject reads the stream into one object,
					// and the cast to MitrVector throws for anything else, ending in run's catch.
					if (response.getStatusLine().getStatusCode() == 200) {
						DataInputStream din = new DataInputStream(
								responseEntity.getContent());
						MitrVector adsFromNetwork = (MitrVector) MitrObject.makeObject(din, new MitrStructHelper());
						Log.e("RESPONSE", "Ads coming");
						try {
							// A null or empty list, or one whose first element is itself a
							// MitrVector, counts as no ads.
							if (adsFromNetwork != null && adsFromNetwork.size()>0 && (!(adsFromNetwork.elementAt(0)instanceof MitrVector))) {
	
								String imageURL = null;
								for (int i = 0; i < adsFromNetwork.size(); i++) {
									Log.e("Ad from Server", "count " + i);
									// the cookie table, stored below, is no ad
									if (!(adsFromNetwork.elementAt(i) instanceof MitrAdStruct))
										continue;
									MitrAdStruct mitrAdStruct = (MitrAdStruct) adsFromNetwork.elementAt(i);
									// Images are fetched only for ads without a resource that have
									// a non-empty URL and a type other than text; a failed
									// download sets the type to text.
									if (mitrAdStruct.getImageRes() == null) { 
										imageURL = mitrAdStruct.getImgUrl();
										if (imageURL != null
												&& !mitrAdStruct.type.equals("text")
												&& imageURL.length() > 0) {

											// This download blocks the request thread, so ads are
											// handled one after another and the callback waits
											// until all images are in.
											MitrResource resImage = fetchImage(
													mitrAdStruct.getImageName(),
													imageURL);

											if (resImage != null)
												mitrAdStruct.setImageRes(resImage);
											else
												mitrAdStruct.type="text";
										}
									}
									
									// Each ad's impression and click URLs go to their own thread
									// with bodies discarded, so they don't delay the callback.
									MitrVector impClx = mitrAdStruct.getImpClicks();
									if (impClx != null && impClx.size() > 0)
										new ImpClickThread(impClx).start();
								}
								if (adsFromNetwork != null) {
									callback.receivedAdData(adsFromNetwork);
									Log.e("Ad from Server", " Appended to the list ");
								}
								// Storing cookie
								if (adsFromNetwork.size() >= 4) {
									try {
										MitrHashtable cookies = (MitrHashtable) adsFromNetwork.elementAt(3);
										saveCookies(this.activity, cookies);
									} catch (Exception e) {
										e.printStackTrace();
									}
							    }
							} else {
								Log.e("Ad from Server","No Ads");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					defaultClient.getConnectionManager().shutdown();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		/**
		 * Loads the app cookie saved by saveCookies from the preferences file named after the
		 * package and caches it in appCookie, so later calls skip the read; an absent key gives
		 * ''.
		 */
		private String getSavedCookie(Activity activity) {
			if (appCookie == null) {
				String packageName = activity.getPackageName();
				String coockie = activity.getSharedPreferences(packageName,
						Context.MODE_PRIVATE).getString(APP_COOKIE_HDR, "");
				if (coockie != null)  {
					appCookie = coockie;
				}
				else {
					appCookie = "";
				}
			}
			return appCookie;
		}

		public String getSessionCookie() {
			return sessionCookie;
		}

		/**
		 * The app cookie is written with commit, a synchronous write on this background thread,
		 * and lasts across runs; the session cookie only replaces the in-memory field. A value
		 * that isn't a MitrString throws ClassCastException to the caller's catch.
		 */
		private void saveCookies(Activity activity, MitrHashtable table) {
			if (table == null) {
				// Cookies are not send by ad server
				return;
			}
			if (table.get(APP_COOKIE_HDR) != null) {
				MitrString cookie = (MitrString)table.get(APP_COOKIE_HDR);
				String packageName = activity.getPackageName();
				SharedPreferences prefs = activity.getSharedPreferences(packageName,
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString(APP_COOKIE_HDR, cookie.toString());
				editor.commit();
			}
			if (table.get(SESSION_COOKIE_HDR) != null) {
				MitrString cookie = (MitrString)table.get(SESSION_COOKIE_HDR);
				sessionCookie = cookie.toString();
			}
		}

		/**
		 * Fills only values still null, so values assigned earlier are kept; any exception while
		 * reading the operator sets mobileCountryCode to '-1'.
		 */
		public void setAdParams() {
			if (timeZone == null) {
				setTimeZone();
			}
			if (locale == null) {
				setLocale();
			}
			if (deviceId == null) {
				setDeviceId();
			}

			if (mobileCountryCode == null) {
				try {
					if (mobileCountryCode == null) {
						mobileCountryCode = "" + getMCCFromIMSI();
					}
				} catch (Exception e) {
					mobileCountryCode = "-1";
				}
			}
		}

		private void setTimeZone() {
			timeZone = Calendar.getInstance().getTimeZone().getID();
		}

		private void setLocale() {
			locale = Locale.getDefault().toString();
		}

		/**
		 * Splits the operator's numeric string after three digits, e.g. '12345' gives mcc 123 and
		 * mnc 45. A null string returns -1 and leaves mnc at 0; a shorter or non-numeric one
		 * throws, which setAdParams turns into '-1'.
		 */
		private int getMCCFromIMSI() {
			TelephonyManager tel = (TelephonyManager) activity
					.getSystemService(Context.TELEPHONY_SERVICE);
			String networkOperator = tel.getNetworkOperator();
			int mcc = -1;
			if (null != networkOperator) {
				mcc = Integer.parseInt(networkOperator.substring(0, 3));
				mnc = Integer.parseInt(networkOperator.substring(3));
			}
			return mcc;
		}

		/**
		 * Falls back from the telephony id to ANDROID_ID and then to 'NotFound', so deviceId is
		 * non-null whenever this returns.
		 */
		public void setDeviceId() {
			TelephonyManager telephonyManager = ((TelephonyManager) activity
					.getSystemService(Context.TELEPHONY_SERVICE));
			try {
				deviceId = telephonyManager.getDeviceId();
			} catch (SecurityException e) {
				// without READ_PHONE_STATE, and from Android 10 on for every app
			}
			if (deviceId == null) {
				deviceId = Settings.Secure.getString(
						activity.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			}
			if (deviceId == null)
				deviceId = "NotFound";
		}

		private String getURL(String url) {
			StringBuffer buf = new StringBuffer();
			buf.append(url);
			if (url.indexOf("?") == -1)
				buf.append("?");
			else
				buf.append("&");
			buf.append("appname=");
			buf.append(getEncodedParam(appName));
			buf.append("&age=");
			buf.append("20");
			buf.append("&sex=");
			buf.append("Male");


			buf.append("&location=");
			buf.append("");


			buf.append("&adsversion=");
			buf.append("2.0");

			buf.append("&userid=");
			buf.append(getEncodedParam(userId));

			buf.append("&sessionid=");
			buf.append("");

			buf.append("&jadid=");
			buf.append(getEncodedParam(jadId));

			return buf.toString();
		}

		/**
		 * Form-encodes as UTF-8, so a space becomes '+'; on failure the input comes back
		 * unchanged. A null param makes encode throw, and the null returned is appended by
		 * StringBuffer as 'null'.
		 */
		private String getEncodedParam(String param) {
			try {
				param = URLEncoder.encode(param, "UTF-8");
			} catch (Exception e) {
			}
			return param;
		}

		/**
		 * Runs doImpClicks off the request thread, using this NetworkRequest's userAgent for its
		 * requests.
		 */
		public class ImpClickThread extends Thread {
			MitrVector impClicks = null;

			ImpClickThread(MitrVector impClick) {
				impClicks = impClick;
			}

			public void run() {
				doImpClicks(impClicks);
			}

		}

		/**
		 * Requests each URL in list order with the body discarded; every element must be a
		 * MitrString, or the cast throws and ends the thread.
		 */
		public void doImpClicks(MitrVector impClicks) {
			if (impClicks != null) {
				for (int i = 0; i < impClicks.size(); i++) {
					MitrString impClick = (MitrString) impClicks.elementAt(i);

					fetchImage("", impClick.toString(), true);
				}
			}
		}

		/**
		 * Keeps the body, so a resource is built from it.
		 */
		public MitrResource fetchImage(String imagename, String imageUrl) {
			return fetchImage(imagename, imageUrl, false);
		}

		/**
		 * Wraps the bytes as a MitrResource named imagename; null when data is discarded, the
		 * download fails or the body is empty.
		 */
		public MitrResource fetchImage(String imagename, String imageUrl,
				boolean discardData) {
			byte[] imageBytes = fetchImage(imageUrl, discardData);
			MitrResource imageResource = null;
			if (!discardData && imageBytes != null && imageBytes.length > 0)
				imageResource = new MitrResource(imagename, "", imageBytes);
			return imageResource;
		}

		/**
		 * Returns the body only for a final 200 with discardData false; with discardData true the
		 * body is never read. Null for an empty URL, any other status or any Throwable, which is
		 * printed.
		 */
		public byte[] fetchImage(String imageUrl, boolean discardData) {
			ByteArrayOutputStream bout = null;
			byte[] imageData = null;
			try {
				HttpResponse response = null;
				HttpEntity responseEntity = null;
				int loopCnt = 0;
				int responseCode = 0;
				DefaultHttpClient defaultClient = null;
				if (imageUrl != null && imageUrl.length()>0) {
					while (loopCnt++ < MAX_REDIRECTION_RESOLVE_ATTEMPTS) {
						// Re-encoded on each pass through encodeUrl, so existing %XX escapes
						// survive while other bytes outside encode's allowed set are escaped.
						imageUrl = encodeUrl(imageUrl);
						HttpGet get = new HttpGet(imageUrl);
						Log.e("ImageURL", imageUrl);
						get.addHeader("Cache-Control", "no-cache, no-transform");
						get.addHeader("User-Agent", userAgent);
						get.addHeader("Content-Type", "application/binary");
						get.addHeader("X-Wap-Proxy-Cookie", "none");
						get.addHeader("Connection", "Keep-Alive");
						HttpParams params = new BasicHttpParams();
						SchemeRegistry schemeRegistry = new SchemeRegistry();
						schemeRegistry.register(new Scheme("http", PlainSocketFactory
								.getSocketFactory(), 80));
						schemeRegistry.register(new Scheme("https", SSLSocketFactory
								.getSocketFactory(), 443));
						params.setParameter("http.connection.timeout",
								new Integer(60 * 1000));
						params.setParameter("http.socket.timeout", new Integer(
								60 * 1000));
						params.setParameter("http.protocol.max-redirects",
								MAX_HANDLE_ALL_REDIRECT_COUNT);
						defaultClient = new DefaultHttpClient(
								new ThreadSafeClientConnManager(params, schemeRegistry),
								params);
						defaultClient
								.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(
										2, false));

						// Encodes each Location before the client follows it, up to
						// MAX_HANDLE_ALL_REDIRECT_COUNT times.
						defaultClient.setRedirectHandler(new CustomRedirectHandler());

						response = defaultClient.execute(get);
						responseEntity = response.getEntity();
						responseCode = response.getStatusLine().getStatusCode();
						// A 3xx here was not followed by the client; with one attempt the continue
						// ends the loop, responseCode stays non-200 and null is returned.
						if (response.getStatusLine().getStatusCode() == 307
								|| response.getStatusLine().getStatusCode() == 302
								|| response.getStatusLine().getStatusCode() == 301) {
							continue;
						}
						break;
					}

					if (responseCode == 200) {
						DataInputStream din = new DataInputStream(responseEntity
								.getContent());
						if (!discardData) {
							bout = new ByteArrayOutputStream();
							byte[] readBytes = new byte[1024];
							int read = 0;
							while ((read = din.read(readBytes)) != -1) {
								bout.write(readBytes, 0, read);
							}
							imageData = bout.toByteArray();
						}
						
					}
					// Releases the last client's connections, after the body has been read, since
					// reading needs them open.
					if (defaultClient != null)
						defaultClient.getConnectionManager().shutdown();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				// Closing a ByteArrayOutputStream has no effect; the array was already copied out
				// by toByteArray.
				if (bout != null) {
					try {
						bout.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return imageData;
		}
	}

	/**
	 * Overrides only how the target is resolved: the Location value passes through encodeUrl
	 * before URI.create, so characters such as spaces that URI.create rejects arrive escaped. A
	 * missing Location header throws NullPointerException.
	 */
	static class CustomRedirectHandler extends DefaultRedirectHandler {
		@Override
		public URI getLocationURI(HttpResponse response, HttpContext context)
				throws ProtocolException {
			String url = response.getFirstHeader("Location").getValue();
			String redirStr = encodeUrl(url);
			return URI.create(redirStr);
		}
	}

	/**
	 * Turns '&amp;' into '&', percent-encodes, restores '?' and undoes double escaping. E.g. 'a
	 * b?c=%20' encodes to 'a%20b%3fc=%2520', then becomes 'a%20b?c=%20'. On any exception the
	 * input comes back unchanged.
	 */
	public static String encodeUrl(String url) {
		String oldUrl = url;
		try {
			oldUrl = encode(url.replaceAll("&amp;", "&"), "UTF-8");
			oldUrl = oldUrl.replaceAll("%3f", "?");
			// escapes the url already had are kept, not escaped again
			oldUrl = oldUrl.replaceAll("%25([0-9a-fA-F]{2})", "%$1");
		} catch (Exception e) {
		}
		return oldUrl; 
	}

	/**
	 * Returns a URL encoded string
	 * 
	 * @param s
	 *            URL to be encoded.
	 * @param enc
	 *            Character encoding, UTF-8 for example.
	 * @return URL encoded string.
	 */
	public static final String encode(String s, String enc)
			throws UnsupportedEncodingException {
		int i;
		byte[] bytes = s.getBytes(enc);
		int len = bytes.length;
		// Each byte takes at most three chars, so len * 3 always fits the output.
		char[] buf = new char[len * 3];
		int j = 0;
		int b;
		for (i = 0; i < len; i++) {
			// Letters, digits and the listed punctuation pass through; space, '#', '?', '%' and
			// non-ASCII bytes become %xx in lowercase hex. Bytes are signed, so '>>> 4 & 0xf'
			// still yields the high nibble, e.g. 0xC3 gives 'c' then '3'.
			if ((bytes[i] >= 'a' && bytes[i] <= 'z')
					|| (bytes[i] >= 'A' && bytes[i] <= 'Z')
					|| (bytes[i] >= '0' && bytes[i] <= '9')
					|| ("=,+;.'-@&/$_()!~*:".indexOf(bytes[i]) >= 0)) {
				buf[j++] = (char) bytes[i];
			} else {
				buf[j++] = '%';
				b = (bytes[i] >>> 4) & 0xf;
				buf[j++] = Character.forDigit(b, 16);
				b = bytes[i] & 0xf;
				buf[j++] = Character.forDigit(b, 16);
			}
		}
		return new String(buf, 0, j);
	}

	/**
	 * Writes a count, then nine writeUTF fields per ad in fixed order, which a reader must follow.
	 * Null logs give only a zero count of 4 bytes. Every element must be a MitrAdStruct; a null
	 * field throws NullPointerException, and a string over 65535 encoded bytes throws
	 * UTFDataFormatException.
	 */
	public byte[] getData(MitrVector logs,int event) throws Exception {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream dout = new DataOutputStream(bout);
		int count = (logs == null) ? 0 : logs.size();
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

	public static String genRedirURL(String baseUrl, String redirectUrl) {
		Log.e("Inside getRedirUrl", "baseUrl:" + baseUrl + "");
		String retVal = redirectUrl;
		// Checking whether the url is absolute cause relative urls are not
		// allowed
		int url_index = redirectUrl.indexOf("://");
		if (url_index < 0 || url_index > 10) {
			// This is a relative url
			String host = null;
			String path = null;
			int slash_index = baseUrl.indexOf("/", 9);
			if (slash_index >= 0) {
				host = baseUrl.substring(0, slash_index);
			} else {
				host = baseUrl;
			}
			if (redirectUrl.startsWith("/")) {
				path = redirectUrl;
			} else {
				if (slash_index >= 0) {
					String base = baseUrl.substring(slash_index);
					int get_index = base.indexOf("?");
					if (get_index >= 0) {
						base = base.substring(0, get_index);
					}
					int path_index = stringLastIndexOf(base, "/");
					if (path_index >= 0) {
						base = base.substring(0, path_index);
					}
					// Use it as base string
					path = base + "/" + redirectUrl;
				} else {
					// Use separator
					path = "/" + redirectUrl;
				}
			}
			retVal = host + path;
		}
		return retVal;
	}

	/**
	 * Scans forward and keeps the start of the last match, or -1 for none, e.g. '/a/b' with '/'
	 * gives 2.
	 */
	private static int stringLastIndexOf(String string, String part) {
		int retVal = -1;
		int pos = -1;
		while ((pos = string.indexOf(part, pos + 1)) >= 0) {
			retVal = pos;
		}
		return retVal;
	}

}
