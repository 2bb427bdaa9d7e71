/*
 * Walks from the home screen to the theme pager, then to a theme's level grid and on to the
 * tutorial or the level start popup. Theme cards are found in the ViewPager by the text in their
 * fourth child. Grid cells are built through the adapter, and a tap goes through performItemClick.
 * Some tests open LevelsScreen directly and first write tbl_themes_level and the games SDK
 * property, to start from a given state of progress.
 */
package in.veltafen.sharkattack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.common.CommonTools;

import in.veltafen.games.impl.GamesSDKImpl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Choosing a theme and a level: only the first theme is open at the start, and in its grid only
 * level 1, which goes through the tutorial; another open level goes to the level start popup.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeAndLevelChoiceTest {
	@Rule
	public final Device device = new Device();

	/** The theme card showing this name. */
	private ViewGroup card(String name) {
		// The ViewPager is the first child of the scroll layout, and each of its children is one
		// theme card.
		ViewPager pager = (ViewPager) ((ViewGroup) device.current().findViewById(R.id.ThemeScreen_scrollLayout)).getChildAt(0);
		for (int i = 0; i < pager.getChildCount(); i++) {
			ViewGroup card = (ViewGroup) pager.getChildAt(i);
			// Child 3 of a card holds the theme name; child 2 is the lock overlay whose visibility
			// the tests read.
			if (((TextView) card.getChildAt(3)).getText().toString().equals(name))
				return card;
		}
		// Fails the test when no card among the pager's children shows that name.
		throw new AssertionError("no card " + name);
	}

	private View cell(int position) {
		GridView grid = (GridView) device.current().findViewById(R.id.LevelScreen_levelGrid);
		// A fresh view for the position, built without a recycled view.
		return grid.getAdapter().getView(position, null, grid);
	}

	private void tapLevel(int position) {
		GridView grid = (GridView) device.current().findViewById(R.id.LevelScreen_levelGrid);
		// Passes the position as both position and id, as a tap on that cell would reach the
		// grid's item listener.
		grid.performItemClick(cell(position), position, position);
		device.settle();
	}

	@Test
	public void onlyTheFirstThemeOpensItsLevelsWithLevelOneOpenAndCurrent() {
		device.home();
		device.click(R.id.homepage_btnPlay);
		// At the start only the first theme's lock is hidden.
		assertEquals(View.INVISIBLE, card(ThemeScreen.themeNames[0]).getChildAt(2).getVisibility());
		assertEquals(View.VISIBLE, card(ThemeScreen.themeNames[1]).getChildAt(2).getVisibility());

		// A locked theme's card leaves the theme screen where it is.
		card(ThemeScreen.themeNames[1]).performClick();
		device.settle();
		assertEquals(ThemeScreen.class, device.current().getClass());

		// Kept from the theme screen so its background can be checked after that screen has gone.
		View logo = device.current().findViewById(R.id.ThemeScreen_imgLogo);
		card(ThemeScreen.themeNames[0]).performClick();
		device.settle();
		assertEquals(LevelsScreen.class, device.current().getClass());
		// The theme screen is gone, and its pictures with it.
		assertNull(logo.getBackground());
		assertEquals(1, device.current().getIntent().getIntExtra("theme_number", 0));
		GridView grid = (GridView) device.current().findViewById(R.id.LevelScreen_levelGrid);
		// Theme 1 has 20 levels; only the first is unlocked and it is the current level in the
		// table.
		assertEquals(20, grid.getAdapter().getCount());
		assertEquals(View.INVISIBLE, cell(0).findViewById(R.id.LevelScreen_imgLock).getVisibility());
		for (int position = 1; position < 20; position++)
			assertEquals(View.VISIBLE, cell(position).findViewById(R.id.LevelScreen_imgLock).getVisibility());
		assertEquals(1, CommonTools.dbObj.selectData(
				"SELECT level FROM tbl_themes_level WHERE isCurrent=1 AND theme=1", new String[] { "integer" }).get(0).get(0));

		// Tapping the locked level 2 opens nothing.
		tapLevel(1);
		assertEquals(LevelsScreen.class, device.current().getClass());
	}

	@Test
	public void levelOneGoesThroughTheTutorialsFourPagesToTheLevelStartPopup() {
		device.home();
		device.open(new Intent(device.app, LevelsScreen.class).putExtra("theme_number", 1));
		// Level 1 opens the tutorial first, not the popup.
		tapLevel(0);
		assertEquals(TutorialActivity.class, device.current().getClass());
		int[] pages = { R.string.tutorial_touch, R.string.tutorial_net, R.string.tutorial_timer, R.string.tutorial_multiplier };
		// Each page shows its text, and Continue moves on; after the fourth page the popup opens.
		for (int page : pages) {
			assertEquals(device.app.getString(page), device.text(R.id.tutorial_text));
			device.click(R.id.continue_btn);
		}
		assertEquals(GameStartPopup.class, device.current().getClass());
		assertEquals(1, device.current().getIntent().getIntExtra("level", 0));
		// The popup gets both the level and the theme of the tapped cell.
		assertEquals(1, device.current().getIntent().getIntExtra("theme", 0));
	}

	@Test
	public void anotherOpenLevelGoesStraightToTheLevelStartPopup() {
		device.home();
		// Level 2 open, as a win of level 1 leaves it.
		CommonTools.dbObj.createInsertUpdateDeleteData("UPDATE tbl_themes_level SET isLock=0 WHERE level=2 AND theme=1");
		device.open(new Intent(device.app, LevelsScreen.class).putExtra("theme_number", 1));
		// Position 1 is level 2.
		tapLevel(1);
		assertEquals(GameStartPopup.class, device.current().getClass());
		assertEquals(2, device.current().getIntent().getIntExtra("level", 0));
	}

	@Test
	public void aScrolledCellOfAPlayedLevelShowsNoStarsOnALockedLevel() {
		device.home();
		// Level 1 won with two stars, level 2 open and current.
		CommonTools.dbObj.createInsertUpdateDeleteData("UPDATE tbl_themes_level SET isCurrent=0, stars=2 WHERE level=1 AND theme=1");
		CommonTools.dbObj.createInsertUpdateDeleteData("UPDATE tbl_themes_level SET isLock=0, isCurrent=1 WHERE level=2 AND theme=1");
		// The property a win leaves, so the grid sees level 2 as current.
		GamesSDKImpl.getGamesSdk().getGamesUtil().setPropertyString(LeaderBoardHelper.getCurrentLevelKey(1), "2");
		device.open(new Intent(device.app, LevelsScreen.class).putExtra("theme_number", 1));
		View played = cell(0);
		assertEquals(View.VISIBLE, played.findViewById(R.id.LevelScreen_star1).getVisibility());
		// The grid scrolls and gives level 1's cell to the locked level 6.
		GridView grid = (GridView) device.current().findViewById(R.id.LevelScreen_levelGrid);
		// Hands level 1's starred cell back as the recycled view for position 5, level 6; if the
		// stars were not reset, level 1's stars would show on the locked level.
		View locked = grid.getAdapter().getView(5, played, grid);
		for (int star : new int[] { R.id.LevelScreen_star1, R.id.LevelScreen_star2, R.id.LevelScreen_star3 })
			assertEquals(View.INVISIBLE, locked.findViewById(star).getVisibility());
	}
}
