package in.veltafen.sharkattack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.appsflyer.AppsFlyerLib;
import com.common.GameVariables;

import in.veltafen.spiceextrautils.SpiceExtraUtils;
import in.veltafen.utils.Util;

public class SplashActivity extends Activity implements GameVariables {

	private LinearLayout flashScreenLayout;
	/**
	 * Cleared in onPause so the delayed thread does not open the story screen after the user has
	 * left.
	 */
	private boolean isActivityRunning = true;
	private SharedPreferences preferenceObj;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SpiceExtraUtils.startSupports(this);
		setContentView(R.layout.splash_screen);
		flashScreenLayout = (LinearLayout) findViewById(R.id.flash_screen_layout);
		// The first pass shows the splash image, then sleeps 3 s; the second pass opens the story
		// screen.
		new BackgroundThread().start();
		preferenceObj = getSharedPreferences(getApplicationContext()
				.getPackageName(), Context.MODE_PRIVATE);
		AppsFlyerLib.sendTracking(this.getApplicationContext());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onBackPressed()
	 */
	// This is being done **not to do anything when back key is pressed**-::--
	// therefore it is overriden and does not have super.onBackPressed();
	@Override
	public void onBackPressed() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		isActivityRunning = false;
		// The splash never comes back to the foreground; leaving it ends it.
		finish();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Util.unbindAllDrawables(this);
		flashScreenLayout = null;
		System.gc();
	}

	/**
	 * Shows the splash image, then opens the story screen after a delay
	 * 
	 */
	class BackgroundThread extends Thread {
		public void run() {
			for (int i = 1; i <= 2; i++) {
				if (i == 2) {
					runOnUiThread(new Runnable() {
						public void run() {
							// Checked on the UI thread, where onPause also runs, so the flag
							// cannot change between this check and startActivity.
							if (isActivityRunning) {
								Intent storyIntent = new Intent(
										SplashActivity.this,
										StoryScreenActivity.class);
								// A push's or a Facebook request's extras go on to the home page.
								storyIntent.putExtras(getIntent());
								storyIntent.putExtra("is_come_from_splash",
										true);
								startActivity(storyIntent);

								finish();
							}
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							flashScreenLayout
									.setBackgroundResource(R.drawable.splash_screen);
						}
					});
				}

				try {
					// The sleep runs after every pass, so the thread lingers another 3 s after the
					// story screen has opened.
					Thread.sleep(SPLASH_TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
