package in.veltafen.sharkattack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.common.CommonTools;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, as the launcher opens it: the splash screen, the story screen and the home
 * screen, each printed with its visible texts. The first run seeds the game's database.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Rule
	public final Device device = new Device();

	@Before
	public void setUp() throws Exception {
		device.print = true;
	}

	@Test
	public void launchGoesThroughSplashAndStoryToHomeWithSeededCoins() throws Exception {
		assertEquals(SplashActivity.class, device.launch().getClass());

		Activity story = device.waitFor(StoryScreenActivity.class, 10000);
		// The story's own thread shows the first frame as it starts; the frames then move on by
		// Next, before the thread's next turn, 4 s later.
		Thread.sleep(300);
		device.settle();
		TextView storyText = (TextView) story.findViewById(R.id.story_txtStorytext);
		assertEquals(story.getString(R.string.story_page1_txt), storyText.getText().toString());
		device.click(R.id.story_btnNext);
		assertEquals(story.getString(R.string.story_page2_txt), storyText.getText().toString());
		device.click(R.id.story_btnNext);
		assertEquals(story.getString(R.string.story_page3_txt), storyText.getText().toString());
		TextView next = (TextView) story.findViewById(R.id.story_btnNext);
		assertEquals(story.getString(R.string.story_continuebutton_str), next.getText().toString());
		assertEquals(View.INVISIBLE, story.findViewById(R.id.story_btnSkip).getVisibility());
		System.out.println(Device.describe(story));
		device.click(R.id.story_btnNext);

		Activity home = device.waitFor(HomePageActivity.class, 1000);
		assertEquals("1500", ((TextView) home.findViewById(R.id.homepage_lblCoin)).getText().toString());

		// One level a line of res/raw/level_settings, 20 levels in each of the 3 themes, level 1
		// open and current in each, theme 1 open.
		BufferedReader settings = new BufferedReader(new InputStreamReader(
				home.getResources().openRawResource(R.raw.level_settings)));
		int lines = 0;
		while (settings.readLine() != null)
			lines++;
		assertEquals(lines, rows("SELECT level FROM tbl_game_level").size());
		assertEquals(60, rows("SELECT level FROM tbl_themes_level").size());
		assertEquals(3, rows("SELECT level FROM tbl_themes_level WHERE isLock=0 AND isCurrent=1 AND level=1").size());
		assertEquals(3, rows("SELECT level FROM tbl_themes_level WHERE isLock=0").size());
		assertEquals(1, rows("SELECT theme FROM tbl_themes WHERE isThemeLock=0 AND theme=1").size());
		assertTrue(story.isDestroyed());
	}

	private static ArrayList<ArrayList<Object>> rows(String sql) {
		return CommonTools.dbObj.selectData(sql, new String[] { "integer" });
	}

	@Test
	public void nextAsTheStoryMovesToItsLastFrameStaysOnIt() throws Exception {
		Activity story = device.open(new Intent(device.app, StoryScreenActivity.class).putExtra("is_come_from_splash", false));
		device.click(R.id.story_btnNext);
		// Back on the screen, the story's thread starts a new turn and, 4 s on, moves to the last
		// frame; Next comes before that frame is shown.
		device.leave();
		Thread.sleep(4500);
		story.findViewById(R.id.story_btnNext).performClick();
		device.leave();
		Thread.sleep(300);
		device.settle();
		TextView storyText = (TextView) story.findViewById(R.id.story_txtStorytext);
		assertEquals(story.getString(R.string.story_page3_txt), storyText.getText().toString());
		device.click(R.id.story_btnNext);
		assertEquals(ThemeScreen.class, device.current().getClass());
	}
}
