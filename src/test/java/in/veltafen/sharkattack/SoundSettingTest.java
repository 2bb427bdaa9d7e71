/*
 * Follows the sound toggle across HomePageActivity and ThemeScreen. The stored choice is read from
 * shared preferences named after the package. SoundManager's static backgroundMusic player is read
 * by reflection to check that the music follows the choice on each screen.
 */
package in.veltafen.sharkattack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.MediaPlayer;

import com.common.SoundManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Sound on and off: the choice is stored, the music follows it, and the next screen shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundSettingTest {
	@Rule
	public final Device device = new Device();

	private static MediaPlayer music() {
		// Private static field read by reflection; the asserts show it becomes null when sound is
		// off.
		return ReflectionHelpers.getStaticField(SoundManager.class, "backgroundMusic");
	}

	private boolean stored() {
		// Defaults to true, so a choice never stored counts as sound on.
		return device.app.getSharedPreferences(device.app.getPackageName(), Context.MODE_PRIVATE)
				.getBoolean("sound_status", true);
	}

	@Test
	public void soundTurnedOffOnHomeStaysOffOnThemesUntilTurnedOnThere() {
		device.home();
		assertTrue(music().isPlaying());

		device.click(R.id.homepage_imgSound);
		assertFalse(stored());
		// Turning sound off drops the player altogether: the field is null, not just paused.
		assertNull(music());
		assertEquals(R.drawable.sound_off, Device.background(device.current().findViewById(R.id.homepage_imgSound)));

		device.click(R.id.homepage_btnPlay);
		assertEquals(ThemeScreen.class, device.current().getClass());
		// ThemeScreen reads the stored choice when it opens, so its icon starts off.
		assertEquals(R.drawable.sound_off, Device.background(device.current().findViewById(R.id.ThemeScreen_imgSound)));
		assertNull(music());

		device.click(R.id.ThemeScreen_imgSound);
		assertTrue(stored());
		assertTrue(music().isPlaying());

		device.back();
		assertEquals(HomePageActivity.class, device.current().getClass());
		// Home reads the choice again on return and shows the sound-on icon.
		assertEquals(R.drawable.sound_on, Device.background(device.current().findViewById(R.id.homepage_imgSound)));
		assertTrue(music().isPlaying());
	}
}
