package in.veltafen.sharkattack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The supports the splash screen starts: the mediation, with its server and store, fills the ad
 * areas of the screens, and a pending cross-promotion popup shows once.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsAndCrossPromotionTest {
	@Rule
	public final Device device = new Device();

	/**
	 * An ad area counts as filled as soon as its ViewGroup has at least one child, whatever that
	 * child is.
	 */
	private void assertAd(int area) {
		assertTrue(((ViewGroup) device.current().findViewById(area)).getChildCount() > 0);
	}

	@Test
	public void adAreasHoldAMediatedAdAndThePendingPopupShowsOnce() throws Exception {
		// The splash screen moves on from its own thread, so the test waits in real time (up to 10
		// s) for the story; Skip then leads straight to home.
		device.launch();
		device.waitFor(StoryScreenActivity.class, 10000);
		device.click(R.id.story_btnSkip);
		assertEquals(HomePageActivity.class, device.current().getClass());
		assertAd(R.id.homepage_adView);
		boolean asked = false;
		// The server's list is shared with its own thread, hence the lock; the loop keeps the
		// verdict of the last matching request, so a later one with another store name turns it
		// false.
		synchronized (device.server.requests) {
			for (Map<String, String> request : device.server.requests)
				if ("get_sdk_dist_ft".equals(request.get("action")) && "ADV_SMALL".equals(request.get("adType")))
					asked = device.app.getString(R.string.store_name).equals(request.get("storename"));
		}
		assertTrue(asked);

		// dialog() returns null unless a dialog is showing, so this step also requires the popup
		// to be up on the home screen.
		AlertDialog popup = (AlertDialog) device.dialog();
		assertEquals(device.app.getString(R.string.popup_try_now_str), popup.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// Dismissing with the negative button leaves no dialog showing, which the theme screen
		// check below relies on.
		popup.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		device.click(R.id.homepage_btnPlay);
		assertEquals(ThemeScreen.class, device.current().getClass());
		assertAd(R.id.ThemeScreen_adView);
		// The popup does not come back on the next screen: it shows once.
		assertNull(device.dialog());

		device.open(new Intent(device.app, LevelsScreen.class).putExtra("theme_number", 1));
		assertAd(R.id.LevelScreen_adView);
	}
}
