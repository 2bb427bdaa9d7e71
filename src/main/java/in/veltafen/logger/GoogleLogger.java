/*
 * Sets up a Google Analytics tracker once per process and mirrors a stored tracking preference
 * into the library's app opt-out flag. getInstance creates the single GoogleLogger and runs
 * initializeGa. initializeGa fills the static analytics and tracker fields that the static getters
 * return, so those getters give null until getInstance has run.
 */
package in.veltafen.logger;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Logger;
import com.google.analytics.tracking.android.Tracker;

public class GoogleLogger {
	private static GoogleAnalytics mGa;
	private static Tracker mTracker;

	private static final String GA_PROPERTY_ID = "UA-00000000-0";
	private static final boolean GA_IS_DRY_RUN = false;
	private static final Logger.LogLevel GA_LOG_VERBOSITY = Logger.LogLevel.INFO;
	private static final String TRACKING_PREF_KEY = "trackingPreference";
	private static GoogleLogger loggerInstance=null;
	/**
	 * The preferences hold their listeners weakly; this keeps the opt-out listener alive.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener trackingListener;

	
	public static GoogleLogger getInstance(Context ctx) {
		if (GoogleLogger.loggerInstance == null) {
			GoogleLogger.loggerInstance = new GoogleLogger();
			loggerInstance.initializeGa(ctx);
		}
		return GoogleLogger.loggerInstance;
	}

	/**
	 * The listener goes on the default shared preferences, the same store
	 * SharkAttackPersistentStore writes, so its setBoolean on the tracking key changes the
	 * opt-out.
	 */
	public void initializeGa(final Context ctx) {

		mGa = GoogleAnalytics.getInstance(ctx);
		mTracker = mGa.getTracker(GA_PROPERTY_ID);

		// Set dryRun flag.
		mGa.setDryRun(GA_IS_DRY_RUN);

		// Set the log level.
		mGa.getLogger().setLogLevel(GA_LOG_VERBOSITY);

		// Set the opt out flag when user updates a tracking preference.
		SharedPreferences userPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		userPrefs.registerOnSharedPreferenceChangeListener(trackingListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
			@Override
			public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
				// Other keys are ignored; a missing tracking value reads as false, which turns
				// opt-out off.
				if (key.equals(TRACKING_PREF_KEY)) {

					GoogleAnalytics.getInstance(ctx.getApplicationContext()).setAppOptOut(sharedPreferences.getBoolean(key, false));
				}
			}
		});
	}

	public static Tracker getGaTracker() {
		return mTracker;
	}

	public static GoogleAnalytics getGaInstance() {
		return mGa;
	}
}
