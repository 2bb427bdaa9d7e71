/*
 * Covers two start-up rules using Device. A splash screen left before it moves on opens nothing. A
 * second start of the home screen keeps the coins and level rows written by the first start
 * instead of seeding them again.
 */
package in.veltafen.sharkattack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.common.CommonTools;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start's rules: the splash screen opens the story only while it is in front, and the
 * database is seeded on the first start only.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRulesTest {
	@Rule
	public final Device device = new Device();

	@Test
	public void aSplashLeftEarlyOpensNoStory() throws Exception {
		device.launch();
		device.leave();
		// Real time passes before settle, so any delayed start from the splash would have been
		// queued by then.
		Thread.sleep(3500);
		device.settle();
		assertNull(device.current());
	}

	@Test
	public void aLaterStartKeepsTheCoinsAndLevelsOfTheFirst() {
		device.home();
		device.open(new Intent(device.app, GameStartPopup.class).putExtra("level", 1).putExtra("theme", 1));
		device.click(R.id.GameStartPopup_btnContinue);
		// A second home start, after level 1's cost was paid, still shows 1450.
		Activity home = device.home();
		assertEquals("1450", ((TextView) home.findViewById(R.id.homepage_lblCoin)).getText().toString());
		// Row counts equal to those of the first seeding show that nothing was added twice.
		assertEquals(20, rows("SELECT level FROM tbl_game_level").size());
		assertEquals(60, rows("SELECT level FROM tbl_themes_level").size());
	}

	private static ArrayList<ArrayList<Object>> rows(String sql) {
		return CommonTools.dbObj.selectData(sql, new String[] { "integer" });
	}
}
