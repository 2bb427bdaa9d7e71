// Stand-in for AndEngine (org.anddev.andengine): an engine is not rebuilt here.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Stand-in: a rectangle showing the tiles of a tiled region in turn; it draws nothing and only
 * keeps the frame duration it is animated with.
 */
public class AnimatedSprite extends Entity {
	private final float x, y, width, height;
	private final TiledTextureRegion tiledTextureRegion;
	private long frameDuration;

	public AnimatedSprite(float pX, float pY, float pWidth, float pHeight, TiledTextureRegion pTiledTextureRegion) {
		x = pX;
		y = pY;
		width = pWidth;
		height = pHeight;
		tiledTextureRegion = pTiledTextureRegion;
	}

	public void animate(long pFrameDurationEach) {
		frameDuration = pFrameDurationEach;
	}
}
