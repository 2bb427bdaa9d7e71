/*
 * Checks what happens when a level ends. Each test opens theme 1's level start popup and pays
 * through Continue into GamePlayActivity. It then calls gameOver on that activity directly, with a
 * win flag and a coin count. Finally it reads the GameOverPopup texts, the tbl_coins and
 * tbl_themes_level rows, the games SDK's current-level property and SessionM's action log. The
 * field game holds the activity that the latest start opened, so a test can check it is destroyed
 * once the popup moves on.
 */
package in.veltafen.sharkattack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.CommonTools;
import com.sessionm.api.ext.SessionM;

import in.veltafen.games.impl.GamesSDKImpl;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The result screen after a level: a win banks the coins with the boosts' values and opens the
 * next level as current, keeping the stars earned; a loss banks the coins collected. Level 1
 * costs 50 of the 1500 coins, so a level starts from 1450.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultScreenTest {
	@Rule
	public final Device device = new Device();
	/**
	 * Set by play and reset by hand after a retry; end acts on it, so end must come after one of
	 * these.
	 */
	private GamePlayActivity game;

	@Before
	public void setUp() throws Exception {
		device.home();
	}

	/** Starts this level of theme 1 from its start popup. */
	private void play(int level) {
		device.open(new Intent(device.app, GameStartPopup.class).putExtra("level", level).putExtra("theme", 1));
		// Continue takes the level's cost before opening the game, so the cast below fails if the
		// coins were too few and the purchase screen opened instead.
		device.click(R.id.GameStartPopup_btnContinue);
		game = (GamePlayActivity) device.current();
	}

	/** The level ends as its handler reports it, with these coins collected. */
	private void end(boolean win, int coins) {
		// The coins must be set before gameOver, which banks whatever count the activity holds at
		// that moment.
		game.setNoOfCoins(coins);
		// The second argument is 100 in every test here.
		game.gameOver(win, 100);
		device.settle();
		assertEquals(GameOverPopup.class, device.current().getClass());
	}

	/**
	 * Reads the first column of the first row as an Integer; a query matching no row fails on
	 * get(0).
	 */
	private static int value(String sql) {
		return (Integer) CommonTools.dbObj.selectData(sql, new String[] { "integer" }).get(0).get(0);
	}

	private String header() {
		// The header is a LinearLayout whose first child is the TextView with the win or loss
		// title.
		return ((TextView) ((LinearLayout) device.current().findViewById(R.id.GameOverPopup_lblHeader)).getChildAt(0)).getText().toString();
	}

	private View cell(int position) {
		GridView grid = (GridView) device.current().findViewById(R.id.LevelScreen_levelGrid);
		// Builds the cell through the adapter with no recycled view, so it reflects the adapter's
		// current data rather than what the grid has drawn.
		return grid.getAdapter().getView(position, null, grid);
	}

	@Test
	public void aWinBanksCoinsAndBoostsAndNextOpensTheNextLevel() {
		play(1);
		end(true, 6);
		assertEquals(device.app.getString(R.string.gameover_header_win_str), header());
		// Level 1 leaves 2 nets (100 each), 2 multipliers (150) and 2 speed boosts (200), and
		// earns 100: 1450 + 6 + 100 + 200 + 300 + 400.
		assertEquals("Total coins: 2456", device.text(R.id.GameOverPopup_lblFinalCoins));
		// The popup's total and the stored total agree: 2456 is written to tbl_coins, not only
		// shown.
		assertEquals(2456, value("SELECT totalCoins FROM tbl_coins"));
		// Progress moves on: level 1 is no longer current and keeps 3 stars, and level 2 is
		// unlocked and made current.
		assertEquals(0, value("SELECT isCurrent FROM tbl_themes_level WHERE theme=1 AND level=1"));
		assertEquals(3, value("SELECT stars FROM tbl_themes_level WHERE theme=1 AND level=1"));
		assertEquals(0, value("SELECT isLock FROM tbl_themes_level WHERE theme=1 AND level=2"));
		assertEquals(1, value("SELECT isCurrent FROM tbl_themes_level WHERE theme=1 AND level=2"));
		// The games SDK property for theme 1's current level follows the table, as the string "2".
		assertEquals("2", GamesSDKImpl.getGamesSdk().getGamesUtil().getPropertyString(LeaderBoardHelper.getCurrentLevelKey(1)));
		assertTrue(((ViewGroup) device.current().findViewById(R.id.GameOverPopup_adView)).getChildCount() > 0);
		assertEquals("ACTION_WIN", lastSessionMAction());

		// Next opens the popup for level 2 and closes the finished game.
		device.click(R.id.GameOverPopup_btnNext);
		assertEquals(GameStartPopup.class, device.current().getClass());
		assertEquals("Level 2", device.text(R.id.GameStartPopup_lblHeader));
		assertTrue(game.isDestroyed());
	}

	@Test
	public void backFromAWinShowsTheStarsAndTheNextLevelOpen() {
		play(1);
		end(true, 6);
		device.back();
		assertEquals(LevelsScreen.class, device.current().getClass());
		for (int star : new int[] { R.id.LevelScreen_star1, R.id.LevelScreen_star2, R.id.LevelScreen_star3 }) {
			View view = cell(0).findViewById(star);
			assertEquals(View.VISIBLE, view.getVisibility());
			// All three stars of level 1 glow, matching stars=3 in the table.
			assertEquals(R.drawable.star_glow, Device.background(view));
		}
		// Level 2 is unlocked but not yet played, so it shows no lock and no stars.
		assertEquals(View.INVISIBLE, cell(1).findViewById(R.id.LevelScreen_imgLock).getVisibility());
		assertEquals(View.INVISIBLE, cell(1).findViewById(R.id.LevelScreen_star1).getVisibility());
		assertTrue(game.isDestroyed());
	}

	private static String lastSessionMAction() {
		List<String> actions = SessionM.getInstance().getLoggedActions();
		// The latest action logged; with an empty log, get(-1) throws.
		return actions.get(actions.size() - 1);
	}

	@Test
	public void winningAnEarlierLevelAgainLeavesTheProgressAsItIs() {
		play(1);
		end(true, 6);
		// Retry goes back to level 1's popup, and Continue pays 50 again out of the 2456 before
		// the second game starts.
		device.click(R.id.GameOverPopup_btnRetry);
		device.click(R.id.GameStartPopup_btnContinue);
		game = (GamePlayActivity) device.current();
		end(true, 2);
		// A second win of level 1 leaves level 2 current and level 3 still locked, so a replay
		// does not advance twice.
		assertEquals(1, value("SELECT isCurrent FROM tbl_themes_level WHERE theme=1 AND level=2"));
		assertEquals(1, value("SELECT isLock FROM tbl_themes_level WHERE theme=1 AND level=3"));
	}

	@Test
	public void theLastLevelOfTheFirstThemeOffersNoNext() {
		// Level 20 is the last of theme 1, so there is no next level to offer.
		play(20);
		end(true, 8);
		assertEquals(View.INVISIBLE, device.current().findViewById(R.id.GameOverPopup_btnNext).getVisibility());
		assertEquals("WIN_ALL_LEVELS_THEME_1", lastSessionMAction());
	}

	@Test
	public void aLossBanksTheCoinsCollectedAndRetryStartsTheLevelAgain() {
		play(1);
		end(false, 3);
		assertEquals(device.app.getString(R.string.gameover_header_lose_str), header());
		// A loss adds only the 3 coins collected to 1450, with none of the boosts' values: 1450 +
		// 3 = 1453.
		assertEquals("Total coins: 1453", device.text(R.id.GameOverPopup_lblFinalCoins));
		assertEquals(1453, value("SELECT totalCoins FROM tbl_coins"));
		assertEquals(View.INVISIBLE, device.current().findViewById(R.id.GameOverPopup_btnNext).getVisibility());
		// Level 2 stays locked after a loss.
		assertEquals(1, value("SELECT isLock FROM tbl_themes_level WHERE theme=1 AND level=2"));

		// Retry starts the same level again through its popup.
		device.click(R.id.GameOverPopup_btnRetry);
		assertEquals(GameStartPopup.class, device.current().getClass());
		assertEquals("Level 1", device.text(R.id.GameStartPopup_lblHeader));
		assertTrue(game.isDestroyed());
	}
}
