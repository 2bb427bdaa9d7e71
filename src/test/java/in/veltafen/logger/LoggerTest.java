package in.veltafen.logger;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.analytics.tracking.android.GoogleAnalytics;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoggerTest {

	@Test
	public void screenGameAndCustomEventsReachTheEventServerAsQueryStrings() throws Exception {
		EventServer.launch();
		SpiceLoggerAgent.logScreenEvent("HOMESCREEN", null);
		Set<String> screen = EventServer.await("LOG_NAME=LOG_SCREEN", "SCREEN_NAME=HOMESCREEN", "SCREEN_DATA=NULL",
				"APP_NAME=SHARK+ATTACK", "SEQ=1");
		assertTrue(screen.toString(), screen.contains("DEVICE_OS=ANDROID+" + android.os.Build.VERSION.RELEASE));

		// As UsageLogger.logGameStartEvent and logGameEndEvent call them.
		SpiceLoggerAgent.logGameStart(Action.START, "Coral Reef", null, null, "3", null, true, "English", null, null);
		EventServer.await("LOG_NAME=LOG_GAME_PLAY", "ACTION=START", "MODE=CORAL+REEF", "LEVEL=3", "SOUND=TRUE",
				"DURATION=0", "POWERS=NULL", "LAUNCH_REASON=");
		int[] powers = { 1, 0, 0, 2, 0, 1, 0, 0, 150, 30 };
		SpiceLoggerAgent.logGameEnd(Action.WIN, null, "Coral Reef", null, null, "3", "30", 75, 900, powers, null, null);
		EventServer.await("ACTION=WIN", "REASON=NULL", "LEVEL_DATA=30", "DURATION=75", "SCORE=900", "SOUND=FALSE",
				"POWERS=NET+USED%2COXYGEN+USED%2CMULTIPLIER+USED%2CSPEED+USED%2CNET+EARNED%2COXYGEN+EARNED"
						+ "%2CMULTIPLIER+EARNED%2CSPEED+EARNED%2CFINAL+COINS%2CCOINS+EARNED",
				"POWERS_COUNT=1%2C0%2C0%2C2%2C0%2C1%2C0%2C0%2C150%2C30");
		SpiceLoggerAgent.logGameEnd(Action.LOOSE, "SHARK", "Coral Reef", null, null, "3", "5", 20, 300, powers, null, null);
		EventServer.await("ACTION=LOOSE", "REASON=SHARK", "SCORE=300");
		SpiceLoggerAgent.logGameEnd(Action.LOOSE, "OXYGEN", "Coral Reef", null, null, "4", "7", 40, 500, powers, null, null);
		EventServer.await("ACTION=LOOSE", "REASON=OXYGEN", "LEVEL=4");

		SpiceLoggerAgent.logCustomEvent("PURCHASE_STARTED", "coins_pack_1");
		EventServer.await("LOG_NAME=LOG_EVENT", "EVENT_NAME=PURCHASE_STARTED", "EVENT_DATA=COINS_PACK_1");
		SpiceLoggerAgent.logCustomEvent("fb_login_clicked", null);
		EventServer.await("EVENT_NAME=FB_LOGIN_CLICKED", "EVENT_DATA=NULL");
	}

	@Test
	public void googleLoggerSetsUpItsTracker() {
		Application app = RuntimeEnvironment.getApplication();
		GoogleLogger.getInstance(app);
		assertSame(GoogleAnalytics.getInstance(app), GoogleLogger.getGaInstance());
		assertSame(GoogleAnalytics.getInstance(app).getTracker("UA-00000000-0"), GoogleLogger.getGaTracker());
	}
}
