/*
 * Application base class that sets up Parse, Facebook login and push callbacks, records whether a
 * network was connected at launch and exposes a key-value store. Subclasses supply the ids, client
 * key and push activity. They must call onCreate(StoreInterface) themselves, because the
 * platform's onCreate() throws. Setup completes when GamesUtilImpl.initialize calls back, which
 * marks the app initialized and notifies any registered GameUtilsInitCallback.
 * setGameUtilsInitCallback also covers a callback registered after that point.
 */
package in.veltafen.games.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Log;

import com.parse.Parse;
import com.parse.ParseFacebookUtils;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.PushService;

import in.veltafen.games.GameUtilsInitCallback;
import in.veltafen.logger.StoreInterface;

public abstract class GamesUtilApp extends Application {
	/**
	 * Set at the start of onCreate(StoreInterface), so getApp returns null until then.
	 */
	private static GamesUtilApp inst = null;
	String deviceId;

	private StoreInterface store;

	@Override
	public void onCreate() {
		throw new RuntimeException(
				"Method not allowed: Please on onCreate(StoreInterface) insetad.");
	}

	public void onCreate(StoreInterface storeInterfaceClass) {
		super.onCreate();
		this.store = storeInterfaceClass;
		GamesUtilApp.inst = this;
		setNetworkState();
		String fbAppId = this.getFbAppId();
		String parseAppId = this.getParseAppId();
		String parseClientKey = this.getParseClientKey();
		Class<? extends Activity> defaultPushCallbackActivity = this
				.getDefaultPushCallbackActivityClass();
		// The subclasses are registered before Parse.initialize, because the Parse SDK expects
		// subclass registration to come before it.
		ParseObject.registerSubclass(HighScoreParseObject.class);
		ParseObject.registerSubclass(AchievementParseObject.class);
		ParseObject.registerSubclass(PropertiesParseObject.class);
		ParseObject.registerSubclass(DailyScoreParseObject.class);
		Parse.initialize(this, parseAppId, parseClientKey);
		ParseFacebookUtils.initialize(fbAppId);
		PushService.setDefaultPushCallback(this, defaultPushCallbackActivity);
		initialize(new GameUtilsInitCallback() {

			@Override
			public void done() {
				GamesUtilApp.this.gameInitialized = true;
				if (cbk != null) {
					cbk.done();
				}
			}
		});
	}

	public abstract String getFbAppId();

	public abstract String getParseAppId();

	public abstract String getParseClientKey();

	public abstract Class<? extends Activity> getDefaultPushCallbackActivityClass();

	private boolean gameInitialized = false;
	private GameUtilsInitCallback cbk = null;

	public final void setGameUtilsInitCallback(GameUtilsInitCallback cbk) {
		this.cbk = cbk;
		// If setup has already completed, the callback runs at once. Otherwise the done handler
		// built in onCreate calls it later.
		if (gameInitialized) {
			cbk.done();
		}
	}

	private void initialize(final GameUtilsInitCallback loginCbk) {
		Log.d("SocialSDK: ", "Network: " + isNetworkAvailable());
		deviceId = Settings.Secure.getString(this.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		GamesUtilImpl.initialize(new GameUtilsInitCallback() {

			@Override
			public void done() {
				// The caller's callback runs before the installation is linked to the current
				// Parse user and saved.
				loginCbk.done();
				ParseInstallation.getCurrentInstallation().put("user",
						ParseUser.getCurrentUser());

				GamesUtilImpl.saveParseObject(ParseInstallation
						.getCurrentInstallation());

			}
		}, deviceId);
	}

	protected String getAndroidId() {
		return deviceId;
	}

	protected static GamesUtilApp getApp() {
		return inst;
	}

	/**
	 * Only setNetworkState writes this, and it runs once during onCreate, so isNetworkAvailable
	 * reports the state at launch.
	 */
	private boolean networkConnectedWhileLaunch = false;

	public boolean isNetworkAvailable() {
		return networkConnectedWhileLaunch;
	}

	protected void setStringProperty(String key, String val) {
		store.setString(key, val);
	}

	protected String getStringProperty(String key) {
		return store.getString(key);

	}

	protected void setIntProperty(String key, int val) {
		store.setInteger(key, val);
	}

	protected int getIntProperty(String key, int def) {
		return store.getInteger(key, def);
	}

	private void setNetworkState() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// A null active network, as when nothing is connected, counts as disconnected.
		this.networkConnectedWhileLaunch = activeNetwork != null
				&& activeNetwork.isConnected();
	}

}
