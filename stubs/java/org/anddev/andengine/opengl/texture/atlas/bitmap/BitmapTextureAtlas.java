// Stand-in for AndEngine (org.anddev.andengine): an engine is not rebuilt here.
package org.anddev.andengine.opengl.texture.atlas.bitmap;

import org.anddev.andengine.opengl.texture.TextureOptions;

/**
 * Stand-in: a texture that images from the assets are placed on.
 */
public class BitmapTextureAtlas {
	private final int width, height;
	private final TextureOptions textureOptions;

	public BitmapTextureAtlas(int pWidth, int pHeight, TextureOptions pTextureOptions) {
		width = pWidth;
		height = pHeight;
		textureOptions = pTextureOptions;
	}
}
