/*
 * Application class that hands its persistent store to GamesUtilApp, keeps a static reference to
 * itself for global access, and supplies the Facebook, Parse and push-callback settings
 * GamesUtilApp asks for. The static getters return null until onCreate has run.
 */
package in.veltafen.sharkattack;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.common.CommonTools;

import in.veltafen.games.impl.GamesUtilApp;
import in.veltafen.logger.SharkAttackPersistentStore;
import in.veltafen.logger.UsageLogger;

public class SharkAttackApp extends GamesUtilApp {

	private static SharkAttackApp appInstance;
	// The shared listener for +1 status changes
	private static PlusOneStatusChangeListenerImpl plusOneListener = null;

	@Override
	public void onCreate() {
		// Call onCreate of GamesUtilApp before anything else
		super.onCreate(SharkAttackPersistentStore.getInstance(this));
		appInstance = this;
		// Reset on each process start, so the first getter call builds the shared listener afresh.
		plusOneListener = null;

		CommonTools.init(this, true);

		UsageLogger.init();
	}

	public static Application getContext() {
		return appInstance;
	}

	public static SharkAttackApp getApp() {
		return appInstance;
	}

	public static PlusOneStatusChangeListenerImpl getPlusOneStatusChangeListener(
			String screenName) {
		if (plusOneListener == null)
			plusOneListener = new PlusOneStatusChangeListenerImpl();

		// One listener is shared by all callers; each call points it at the caller's screen and
		// clears its dialog, so the latest caller wins.
		plusOneListener.setScreenName(screenName);
		plusOneListener.setAlertDialog(null);
		return plusOneListener;
	}

	public static boolean getPlusStatus() {
		// Reads a flag from private preferences named after the package, and returns false when it
		// was never stored.
		return appInstance.getSharedPreferences(appInstance.getPackageName(),
				Context.MODE_PRIVATE).getBoolean(PlusOneStatusChangeListenerImpl.KEY_PLUS_ONE_DONE, false);
	}

	// used by GamesUtilApp
	@Override
	public String getFbAppId() {
		return getString(R.string.fbappid);
	}

	@Override
	public String getParseAppId() {
		return getString(R.string.parse_app_id);
	}

	@Override
	public String getParseClientKey() {
		return getString(R.string.parse_client_key);
	}

	@Override
	public Class<? extends Activity> getDefaultPushCallbackActivityClass() {
		return HomePageActivity.class;
	}
}
