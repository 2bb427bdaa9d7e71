package in.veltafen.games.impl;

import android.app.Activity;

/**
 * For tests: the app's GamesUtilApp until SharkAttackApp compiles. Each test starts it with
 * onCreate(StoreInterface), as SharkAttackApp.onCreate does.
 */
public class TestGamesApp extends GamesUtilApp {
	@Override
	public void onCreate() {
	}

	@Override
	public String getFbAppId() {
		return "fb-app-id";
	}

	@Override
	public String getParseAppId() {
		return "parse-app-id";
	}

	@Override
	public String getParseClientKey() {
		return "parse-client-key";
	}

	@Override
	public Class<? extends Activity> getDefaultPushCallbackActivityClass() {
		return FBUtilAndroidActivity.class;
	}
}
