package in.veltafen.sharkattack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Leaving a level pauses it behind the pause popup; Back asks whether to quit, and Yes ends the
 * level on the levels screen. (Here the game's GL thread never runs, and libGDX waits for it from
 * the second pause of a game on, so each test pauses its game once.)
 */
@RunWith(RobolectricTestRunner.class)
public class GamePauseAndQuitTest {
	@Rule
	public final Device device = new Device();
	private Activity game;

	@Before
	public void setUp() throws Exception {
		device.home();
		device.open(new Intent(device.app, GameStartPopup.class).putExtra("level", 1).putExtra("theme", 1));
		device.click(R.id.GameStartPopup_btnContinue);
		game = device.current();
		assertEquals(GamePlayActivity.class, game.getClass());
	}

	@Test
	public void aLeftLevelWaitsBehindThePausePopupUntilContinue() {
		device.leave();
		assertEquals(GamePaused.class, device.current().getClass());
		assertEquals(device.app.getString(R.string.header_game_paused), device.text(R.id.GamePausedMsgTxtView));
		device.click(R.id.GamePause_ContinueButton);
		assertSame(game, device.current());
		assertFalse(GamePlayActivity.gamePausePopupShowing);
	}

	@Test
	public void backAsksToQuitAndYesEndsTheLevelOnTheLevelsScreen() {
		device.back();
		assertEquals(QuitPopup.class, device.current().getClass());
		assertEquals(device.app.getString(R.string.quit_header_str), device.text(R.id.Quit_lblMsg));
		device.click(R.id.Quit_btnYes);
		assertEquals(LevelsScreen.class, device.current().getClass());
		assertEquals(1, device.current().getIntent().getIntExtra("theme_number", 0));
		assertTrue(game.isDestroyed());
	}

	@Test
	public void noInTheQuitPopupGoesBackToTheLevel() {
		device.back();
		device.click(R.id.Quit_btnNo);
		assertSame(game, device.current());
		assertFalse(GamePlayActivity.gamequitPopupShowing);
	}
}
