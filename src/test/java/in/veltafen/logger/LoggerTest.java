package in.veltafen.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.common.GlobalVariables;
import com.google.analytics.tracking.android.GoogleAnalytics;

import in.veltafen.sharkattack.Device;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** UsageLogger as the app sets it up (SharkAttackApp.onCreate) and as its screens call it. */
@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

	private Device device;

	@Before
	public void setUp() throws Exception {
		device = new Device();
	}

	@After
	public void tearDown() {
		device.close();
	}

	private static HashMap<String, BoostLogDS> boosts() {
		// As GamePlayActivity hands them on: each boost's earned and spent counts, and the coins.
		HashMap<String, BoostLogDS> boosts = new HashMap<String, BoostLogDS>();
		boosts.put("NET", new BoostLogDS("NET", 0, 1));
		boosts.put("OXYGEN", new BoostLogDS("OXYGEN", 1, 0));
		boosts.put("SPEED", new BoostLogDS("SPEED", 0, 2));
		boosts.put("COIN", new BoostLogDS("COIN", 30, 150));
		return boosts;
	}

	@Test
	public void screenGameAndCustomEventsReachTheEventServerAsQueryStrings() throws Exception {
		Application app = device.app;
		// The home screen opens.
		device.home();
		Map<String, String> screen = LoggedEvents.await("LOG_NAME", "LOG_SCREEN", "SCREEN_NAME", "HOMESCREEN",
				"SCREEN_DATA", "NULL", "APP_NAME", "SHARK ATTACK", "SEQ", "1");
		assertEquals("ANDROID " + android.os.Build.VERSION.RELEASE, screen.get("DEVICE_OS"));

		// As GamePlayActivity starts and ends a round.
		GlobalVariables.IS_SOUND_ON = true;
		UsageLogger.logGameStartEvent(app, "3", new GameSettingsLogDS("LANGUAGE", "English"),
				new GameSettingsLogDS("SOUND", "ON"), new GameSettingsLogDS("MODE", "Coral Reef"));
		LoggedEvents.await("LOG_NAME", "LOG_GAME_PLAY", "ACTION", "START", "MODE", "CORAL REEF", "LEVEL", "3",
				"SOUND", "TRUE", "DURATION", "0", "POWERS", "NULL", "LAUNCH_REASON", "");
		GameSettingsLogDS mode = new GameSettingsLogDS("MODE", "Coral Reef");
		UsageLogger.logGameEndEvent(app, 3, Action.WIN, null, mode, 900, 0, boosts(), 75);
		LoggedEvents.await("ACTION", "WIN", "REASON", "NULL", "LEVEL_DATA", "30", "DURATION", "75", "SCORE", "900",
				"SOUND", "FALSE", "POWERS", "NET USED,OXYGEN USED,MULTIPLIER USED,SPEED USED,NET EARNED,"
						+ "OXYGEN EARNED,MULTIPLIER EARNED,SPEED EARNED,FINAL COINS,COINS EARNED",
				"POWERS_COUNT", "1,0,0,2,0,1,0,0,150,30");
		UsageLogger.logGameEndEvent(app, 3, Action.LOOSE, "SHARK", mode, 300, 0, boosts(), 20);
		LoggedEvents.await("ACTION", "LOOSE", "REASON", "SHARK", "SCORE", "300");
		UsageLogger.logGameEndEvent(app, 4, Action.LOOSE, "OXYGEN", mode, 500, 0, boosts(), 40);
		LoggedEvents.await("ACTION", "LOOSE", "REASON", "OXYGEN", "LEVEL", "4");

		// As PurchaseScreen and the home screen log their events.
		UsageLogger.logEvent(app, "PURCHASE_STARTED", "CATEGORY", "PURCHASES", "SKU", "coins_pack_1");
		LoggedEvents.await("LOG_NAME", "LOG_EVENT", "EVENT_NAME", "PURCHASE_STARTED", "EVENT_DATA", "COINS_PACK_1");
		SpiceLoggerAgent.logCustomEvent("fb_login_clicked", null);
		LoggedEvents.await("EVENT_NAME", "FB_LOGIN_CLICKED", "EVENT_DATA", "NULL");
	}

	@Test
	public void googleLoggerSetsUpItsTracker() {
		Application app = device.app;
		GoogleLogger.getInstance(app);
		assertSame(GoogleAnalytics.getInstance(app), GoogleLogger.getGaInstance());
		assertSame(GoogleAnalytics.getInstance(app).getTracker("UA-00000000-0"), GoogleLogger.getGaTracker());
	}
}
