package in.veltafen.sharkattack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.CommonTools;

import in.veltafen.logger.UsageLogger;
import in.veltafen.tiled.sharkattack.SharkAttackLevelHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * A level played in GamePlayActivity. The GL thread never runs here, so the test makes the
 * handler's callbacks itself, as the level does from its create() and render().
 */
@RunWith(RobolectricTestRunner.class)
public class GamePlayActivityTest {

	@Rule
	public final Device device = new Device();
	private Application app;
	private GamePlayActivity game;

	@Before
	public void setUp() throws Exception {
		app = device.app;
		// As the home screen does before any level: the levels seeded, the launch logged.
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).get();
		home.createOrInsertIntoDatabase();
		UsageLogger.appLaunched(home);
	}

	@After
	public void tearDown() {
		if (game != null)
			game.finish();
	}

	/** Level 1 of theme 1, after its row is given oxygen tanks and a tank of two units. */
	private void play(int tanks) {
		// A tank of oxygenLevel 2 lasts one drain tick.
		SQLiteDatabase db = app.openOrCreateDatabase("sharkattack_db", Context.MODE_PRIVATE, null);
		db.execSQL("UPDATE tbl_game_level SET oxygenLevel=2, boostsRequired=? WHERE level=1",
				new Object[] { "Oxygen," + tanks + "#:#Net,2#:#Speed,1#:#Multiplier,0" });
		db.close();
		game = (GamePlayActivity) device.open(new Intent(app, GamePlayActivity.class).putExtra("level", 1)
				.putExtra("theme", 1));
	}

	private TextView text(int id) {
		return (TextView) game.findViewById(id);
	}

	/** The intent of the next result popup that the game opens. */
	private Intent nextGameOver() throws InterruptedException {
		final Activity before = device.current();
		device.waitUntil("GameOverPopup", () -> device.current() != before && device.current() instanceof GameOverPopup,
				10000);
		return device.current().getIntent();
	}

	@Test
	public void playsALevelThroughTheHandlersCallbacks() throws InterruptedException {
		play(0);
		game.findViewById(R.id.game_play_imgNetButton).performClick();
		assertEquals(" x 1", text(R.id.game_play_txtNetBoost).getText().toString());

		game.setNoOfCoins(3);
		game.removeLoadingScreen();
		device.settle();
		assertEquals(" 3", text(R.id.game_play_txtCoins).getText().toString());
		View loading = ((ViewGroup) game.findViewById(R.id.game_play_mainLayout)).getChildAt(2);
		assertEquals(View.INVISIBLE, loading.getVisibility());

		// The diver halfway through the map sits halfway along the bar, its marker's right edge there.
		View bar = game.findViewById(R.id.game_play_layoutDistanceIndicator);
		View diver = game.findViewById(R.id.game_play_imgDistanceIndicatorDiver);
		game.setDiverOnDistanceIndicator(2000, 1000, 4000);
		device.settle();
		assertEquals(bar.getWidth() / 2 - diver.getWidth(),
				((ViewGroup.MarginLayoutParams) diver.getLayoutParams()).leftMargin);

		// No spare tank: the first empty tank loses the level.
		game.setNoOfOxygen(0);
		game.setDiverUp(false);
		Bundle lose = nextGameOver().getExtras();
		assertEquals("lose", lose.getString("result"));
		assertEquals(GamePlayActivity.GAME_LOSE_REASON_OXYGEN, lose.getString("reason"));
		assertEquals(3, lose.getInt("collected_coins"));

		game.gameOver(true, 100);
		Bundle win = nextGameOver().getExtras();
		assertEquals("win", win.getString("result"));
		assertEquals(3, win.getInt("collected_coins"));
		assertEquals(1, win.getInt("no_of_net"));
		assertEquals(1, win.getInt("no_of_speedo"));
		assertEquals(0, win.getInt("no_of_multiplier"));
		assertEquals(0, win.getInt("no_of_oxygen"));
		assertEquals(100, win.getInt("coin_earned"));
		assertEquals(1500, win.getInt("final_coins"));
		assertEquals(1, win.getInt("level"));
		assertEquals(1, win.getInt("theme"));
		// 3 of the level's 8 coins: one star.
		assertEquals(1, CommonTools.dbObj.selectData("SELECT stars FROM tbl_themes_level WHERE level=1 AND theme=1",
				new String[] { "integer" }).get(0).get(0));
	}

	@Test
	public void aSpareTankRefillsTheGaugeAndOnlyTheLastEmptyTankLoses() throws InterruptedException {
		play(1);
		// One more tank picked up in the map.
		game.setNoOfOxygen(1);
		game.setDiverUp(true);
		TextView tanks = text(R.id.game_play_txtOxygens);
		View gas = game.findViewById(R.id.game_play_imgOxygenGas);
		device.waitUntil("a spare tank used", () -> tanks.getText().toString().equals(" x 1"), 10000);
		assertEquals(CommonTools.SCREEN_WIDTH * 6 / 100, gas.getLayoutParams().width);
		device.waitUntil("the last spare tank used", () -> tanks.getText().toString().equals(" x 0"), 10000);
		assertEquals(CommonTools.SCREEN_WIDTH * 6 / 100, gas.getLayoutParams().width);
		assertNull(shadowOf(app).peekNextStartedActivity());

		assertEquals(GamePlayActivity.GAME_LOSE_REASON_OXYGEN, nextGameOver().getStringExtra("reason"));
		assertEquals(0, gas.getLayoutParams().width);
	}

	@Test
	public void eachBoostLabelFollowsItsOwnCount() {
		play(0);
		game.findViewById(R.id.game_play_imgSpeedButton).performClick();
		// None left: the press is refused.
		game.findViewById(R.id.game_play_imgMultiplierButton).performClick();
		assertEquals(" x 0", text(R.id.game_play_txtSpeedBoost).getText().toString());
		assertEquals(" x 0", text(R.id.game_play_txtMultiplierBoost).getText().toString());
		assertEquals(" x 2", text(R.id.game_play_txtNetBoost).getText().toString());

		// A net picked up in the map.
		((SharkAttackLevelHandler) game.getApplicationListener()).handleContact("net");
		device.settle();
		assertEquals(" x 3", text(R.id.game_play_txtNetBoost).getText().toString());
	}

	@Test
	public void aSharkCatchLosesWithoutStars() throws InterruptedException {
		play(2);
		game.setNoOfCoins(8);
		game.gameOver(false, 40);
		Bundle lose = nextGameOver().getExtras();
		assertEquals("lose", lose.getString("result"));
		assertEquals(GamePlayActivity.GAME_LOSE_REASON_SHARK, lose.getString("reason"));
		assertEquals(8, lose.getInt("collected_coins"));
		assertFalse(lose.containsKey("coin_earned"));
		assertEquals(0, CommonTools.dbObj.selectData("SELECT stars FROM tbl_themes_level WHERE level=1 AND theme=1",
				new String[] { "integer" }).get(0).get(0));
	}

	@Test
	public void theGaugeDrainsAgainAfterASecondPause() throws InterruptedException {
		play(4);
		game.setNoOfOxygen(0);
		game.removeLoadingScreen();
		device.settle();
		for (int pause = 0; pause < 2; pause++) {
			device.leave();
			device.click(R.id.GamePause_ContinueButton);
			// No GL thread here answers libGDX's next pause, so the game is taken as not running.
			ReflectionHelpers.setField(ReflectionHelpers.getField(game, "graphics"), "running", false);
		}
		TextView tanks = text(R.id.game_play_txtOxygens);
		String left = tanks.getText().toString();
		device.waitUntil("a tank used", () -> !tanks.getText().toString().equals(left), 5000);
	}

	@Test
	public void updatesPostedJustBeforeTheLevelEndsAreDropped() throws InterruptedException {
		play(0);
		// From the GL thread, the updates wait for the UI thread, which first ends the level.
		Thread gl = new Thread(() -> {
			game.setDiverOnDistanceIndicator(2000, 1000, 4000);
			game.updateBoosts();
		});
		gl.start();
		gl.join();
		game.finish();
		// The posted updates run on the views the level's end let go, and must not fail there.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
