package in.veltafen.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.common.CommonTools;
import com.google.analytics.tracking.android.GoogleAnalytics;

import in.veltafen.sharkattack.Device;
import in.veltafen.sharkattack.GamePlayActivity;
import in.veltafen.sharkattack.R;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The usage logs as the app sets them up (SharkAttackApp.onCreate) and as its screens send them. */
@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

	@Rule
	public final Device device = new Device();

	/** Starts level 1 of the first theme, as its start popup does. */
	private GamePlayActivity play() {
		return (GamePlayActivity) device.open(new Intent(device.app, GamePlayActivity.class).putExtra("level", 1)
				.putExtra("theme", 1));
	}

	@Test
	public void screenOpensAndGamesStartedAndEndedReachTheEventServerAsQueryStrings() throws Exception {
		device.home();
		Map<String, String> screen = LoggedEvents.await(device, "LOG_NAME", "LOG_SCREEN", "SCREEN_NAME", "HOMESCREEN",
				"SCREEN_DATA", "NULL", "APP_NAME", "SHARK ATTACK", "SEQ", "1");
		assertEquals("ANDROID " + android.os.Build.VERSION.RELEASE, screen.get("DEVICE_OS"));
		// Level 1 with 2 nets, 1 speed boost and one tank that lasts one drain tick.
		CommonTools.dbObj.createInsertUpdateDeleteData("UPDATE tbl_game_level SET oxygenLevel=2, "
				+ "boostsRequired='Oxygen,0#:#Net,2#:#Speed,1#:#Multiplier,0' WHERE level=1");

		GamePlayActivity game = play();
		LoggedEvents.await(device, "LOG_NAME", "LOG_GAME_PLAY", "ACTION", "START", "MODE", "CARIBBEAN SEA", "LEVEL", "1",
				"SOUND", "TRUE", "DURATION", "0", "POWERS", "NULL", "LAUNCH_REASON", "");
		LoggedEvents.await(device, "LOG_NAME", "LOG_SCREEN", "SCREEN_NAME", "GAMESCREEN");
		// A net used and 6 coins collected, then the level is won; its one tank was in use.
		game.findViewById(R.id.game_play_imgNetButton).performClick();
		game.setNoOfCoins(6);
		game.gameOver(true, 100);
		device.settle();
		LoggedEvents.await(device, "ACTION", "WIN", "REASON", "NULL", "MODE", "CARIBBEAN SEA", "LEVEL_DATA", "6", "SCORE",
				"100", "SOUND", "FALSE", "POWERS", "NET USED,OXYGEN USED,MULTIPLIER USED,SPEED USED,NET EARNED,"
						+ "OXYGEN EARNED,MULTIPLIER EARNED,SPEED EARNED,FINAL COINS,COINS EARNED",
				"POWERS_COUNT", "1,1,0,0,2,1,0,1,0,6");

		play().gameOver(false, 40);
		device.settle();
		LoggedEvents.await(device, "ACTION", "LOOSE", "REASON", "SHARK", "SCORE", "40");
		// No spare tank: the diver's oxygen runs out.
		game = play();
		game.setNoOfOxygen(0);
		game.setDiverUp(false);
		LoggedEvents.await(device, "ACTION", "LOOSE", "REASON", "OXYGEN", "LEVEL", "1");
	}

	@Test
	public void settingsReachTheEventServerEachUnderItsOwnName() throws Exception {
		device.home();
		SpiceLoggerAgent.logSettings(true, true, false);
		LoggedEvents.await(device, "LOG_NAME", "LOG_SETTINGS", "SETTING_NOTIF", "ON", "SETTING_BGMUSIC", "ON",
				"SETTING_PUSH", "OFF");
	}

	@Test
	public void googleLoggerSetsUpItsTrackerAndFollowsTheTrackingPreference() {
		Application app = device.app;
		GoogleLogger.getInstance(app);
		assertSame(GoogleAnalytics.getInstance(app), GoogleLogger.getGaInstance());
		assertSame(GoogleAnalytics.getInstance(app).getTracker("UA-00000000-0"), GoogleLogger.getGaTracker());
		// The user opts out later, after a garbage collection.
		System.gc();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("trackingPreference", true).commit();
		assertTrue(GoogleAnalytics.getInstance(app).getAppOptOut());
	}
}
