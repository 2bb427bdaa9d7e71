// Stand-in for AndEngine (org.anddev.andengine): an engine is not rebuilt here.
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

/**
 * Stand-in: the place of one asset image on an atlas.
 */
public class TextureRegion {
	protected final BitmapTextureAtlas atlas;
	protected final String assetPath;
	protected final int texturePositionX, texturePositionY;

	public TextureRegion(BitmapTextureAtlas pAtlas, String pAssetPath, int pTexturePositionX, int pTexturePositionY) {
		atlas = pAtlas;
		assetPath = pAssetPath;
		texturePositionX = pTexturePositionX;
		texturePositionY = pTexturePositionY;
	}

	public TextureRegion deepCopy() {
		return new TextureRegion(atlas, assetPath, texturePositionX, texturePositionY);
	}
}
