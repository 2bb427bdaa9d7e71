// Stand-in for AndEngine (org.anddev.andengine): an engine is not rebuilt here.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * Stand-in: a rectangle showing one texture region; it draws nothing.
 */
public class Sprite extends Entity {
	private final float x, y, width, height;
	private final TextureRegion textureRegion;

	public Sprite(float pX, float pY, float pWidth, float pHeight, TextureRegion pTextureRegion) {
		x = pX;
		y = pY;
		width = pWidth;
		height = pHeight;
		textureRegion = pTextureRegion;
	}
}
