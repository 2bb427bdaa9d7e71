package com.sydetix.ads;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobisoc.mitr.framework.ds.MitrAdStruct;
import com.mobisoc.mitr.framework.ds.MitrObject;
import com.mobisoc.mitr.framework.ds.MitrResource;
import com.mobisoc.mitr.framework.ds.MitrVector;

import java.util.Vector;

/**
 * House-ad engine: fetches the publisher's ads from the ad server through NetworkHandler, shows
 * one at a time in the LinearLayout that setAd returns, moves to the next one every refresh
 * interval, and sends a click through NetworkHandler.reDirect. The callback hears onReceiveAd for
 * every ad shown, onClick, and onError when the server's answer holds no ad.
 */
public class AdsHandler implements NetworkCallBack {

	Activity activity;
	String baseURL;
	String publisherID;
	String userAgent;
	/**
	 * Seconds between two ads.
	 */
	int refreshInterval = 30;
	SpiceAdsCallBack adCallBack;
	LinearLayout adLayout;
	boolean textOnly;
	Vector<MitrAdStruct> ads = new Vector<MitrAdStruct>();
	int currentAd = -1;
	/**
	 * False while paused or stopped: ads that arrive then are kept, not shown.
	 */
	boolean serving = false;
	Handler handler = new Handler(Looper.getMainLooper());

	Runnable rotate = new Runnable() {
		public void run() {
			showAd(currentAd + 1);
		}
	};

	/**
	 * Runs on the UI thread, which reads the browser's user agent.
	 */
	public AdsHandler(Activity activity, String baseURL, String publisherID) {
		this.activity = activity;
		this.baseURL = baseURL;
		this.publisherID = publisherID;
		userAgent = new WebView(activity).getSettings().getUserAgentString();
	}

	public void setRefreshInterval(int refreshInterval) {
		this.refreshInterval = refreshInterval;
	}

	public void setAdCallBack(SpiceAdsCallBack adCallBack) {
		this.adCallBack = adCallBack;
	}

	/**
	 * Starts serving into a new, empty layout, filled when the ads arrive.
	 * 
	 * @param gravity gravity of the ad in the layout
	 * @param textOnly show every ad as its text, even one with an image
	 */
	public LinearLayout setAd(int gravity, boolean textOnly) {
		this.textOnly = textOnly;
		adLayout = new LinearLayout(activity);
		adLayout.setGravity(gravity);
		serving = true;
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// the publisher id names this app to the ad server
		NetworkHandler.getInstance().fecthAdsFromNetwork(activity, baseURL, publisherID,
				metrics.heightPixels, metrics.widthPixels, userAgent, "", "", this);
		return adLayout;
	}

	@Override
	public void receivedAdData(MitrVector adsFromNetwork) {
		final Vector<MitrAdStruct> received = new Vector<MitrAdStruct>();
		for (int i = 0; i < adsFromNetwork.size(); i++) {
			MitrObject ad = adsFromNetwork.elementAt(i);
			if (ad instanceof MitrAdStruct) {
				received.add((MitrAdStruct) ad);
			}
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				ads = received;
				if (!serving) {
					return;
				}
				if (ads.isEmpty()) {
					if (adCallBack != null)
						adCallBack.onError();
				} else {
					showAd(0);
				}
			}
		});
	}

	private void showAd(int index) {
		if (!serving || ads.isEmpty()) {
			return;
		}
		currentAd = index % ads.size();
		final MitrAdStruct ad = ads.elementAt(currentAd);
		View view = getAdView(ad);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				NetworkHandler.getInstance().reDirect(activity, ad.adUrl, publisherID, userAgent);
				if (adCallBack != null)
					adCallBack.onClick(ad);
			}
		});
		adLayout.removeAllViews();
		adLayout.addView(view);
		if (adCallBack != null)
			adCallBack.onReceiveAd(ad);
		handler.removeCallbacks(rotate);
		handler.postDelayed(rotate, refreshInterval * 1000L);
	}

	/**
	 * The ad's image, or its text when it is a text ad or the image can't be decoded.
	 */
	private View getAdView(MitrAdStruct ad) {
		MitrResource image = ad.getImageRes();
		byte[] data = image == null ? null : image.getData();
		if (!textOnly && data != null && !ad.type.equals("text")) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap != null) {
				ImageView imageView = new ImageView(activity);
				imageView.setImageBitmap(bitmap);
				return imageView;
			}
		}
		TextView textView = new TextView(activity);
		textView.setText(ad.displayText);
		return textView;
	}

	public void stop() {
		pause();
		adLayout = null;
	}

	public void pause() {
		serving = false;
		handler.removeCallbacks(rotate);
	}

	/**
	 * Goes on with the next ad after an interval; nothing after stop.
	 */
	public void resume() {
		if (adLayout != null) {
			serving = true;
			handler.postDelayed(rotate, refreshInterval * 1000L);
		}
	}
}
