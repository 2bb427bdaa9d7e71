/*
 * Builds all four kinds of sprite against a Robolectric activity and a fresh scene. The first is
 * made from an asset with the engine, the second shares its texture region, and the third is
 * animated from a tiled asset that the fourth shares. The test then checks that the scene holds
 * exactly those four sprites, in the order they were made.
 */
package com.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * GameSprite and GameAnimatedSprite make their sprite, from an asset or from a region they share,
 * and attach it to the scene.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GameSpritesAttachToSceneTest {

	@Test
	public void spritesAreAttachedToTheScene() {
		BaseGameActivity activity = Robolectric.buildActivity(BaseGameActivity.class).get();
		Engine engine = new Engine();
		Scene scene = new Scene();

		GameSprite fromAsset = new GameSprite(engine, scene, activity, 256, 256, 10, 20, 64, 32, "shark.png");
		// The sharing constructors take no engine, since they reuse a region already loaded.
		GameSprite shared = new GameSprite(activity, scene, 30, 40, 64, 32, fromAsset.getTextureRegion());
		GameAnimatedSprite animated = new GameAnimatedSprite(engine, scene, activity, 512, 256, 0, 0, 64, 64,
				"bubbles.png", 4, 2);
		GameAnimatedSprite sharedAnimated = new GameAnimatedSprite(activity, scene, 5, 5, 64, 64,
				animated.getTiledTextureRegion());

		// Child order matching the order of construction shows that each constructor attaches its
		// sprite right away.
		assertEquals(4, scene.getChildCount());
		assertSame(fromAsset.getSpriteObj(), scene.getChild(0));
		assertSame(shared.getSpriteObj(), scene.getChild(1));
		assertSame(animated.getSpriteObj(), scene.getChild(2));
		assertSame(sharedAnimated.getSpriteObj(), scene.getChild(3));
	}
}
