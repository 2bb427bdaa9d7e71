package in.veltafen.sharkattack;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;
import android.view.ViewGroup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.GdxNativesLoader;

import in.veltafen.tiled.sharkattack.SharkAttackLevelHandler;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * LevelRunner as the launcher starts it. Here the GL thread never runs, so the level stops at its
 * view; what it reaches is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelRunnerTest {

	@BeforeClass
	public static void noNatives() {
		GdxNativesLoader.disableNativesLoading = true;
	}

	@Test
	public void startsLevelOneInItsGameView() {
		LevelRunner runner = Robolectric.buildActivity(LevelRunner.class).setup().get();
		System.out.println("LevelRunner: listener " + runner.getApplicationListener().getClass().getSimpleName());
		assertTrue(runner.getApplicationListener() instanceof SharkAttackLevelHandler);
		assertSame(runner, Gdx.app);
		ViewGroup content = (ViewGroup) runner.findViewById(android.R.id.content);
		System.out.println("LevelRunner: content view " + content.getChildAt(0).getClass().getName());
		assertTrue(content.getChildAt(0) instanceof GLSurfaceView);
		// The files the level loads first are where libGDX looks for them on Android.
		for (String file : new String[] { "data/packer/Map_1.tmx", "data/packer/Map_1 packfile",
				"data/packer/Map_1 collisions" }) {
			int length = Gdx.files.internal(file).readString().length();
			System.out.println("LevelRunner: " + file + ", " + length + " characters");
			assertTrue(file, length > 0);
		}
	}
}
