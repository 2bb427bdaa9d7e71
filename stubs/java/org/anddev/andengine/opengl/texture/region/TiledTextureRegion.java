// Stand-in for AndEngine (org.anddev.andengine): an engine is not rebuilt here.
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

/**
 * Stand-in: an asset image on an atlas, cut into columns by rows of tiles.
 */
public class TiledTextureRegion extends TextureRegion {
	private final int tileColumns, tileRows;

	public TiledTextureRegion(BitmapTextureAtlas pAtlas, String pAssetPath, int pTexturePositionX,
			int pTexturePositionY, int pTileColumns, int pTileRows) {
		super(pAtlas, pAssetPath, pTexturePositionX, pTexturePositionY);
		tileColumns = pTileColumns;
		tileRows = pTileRows;
	}

	@Override
	public TiledTextureRegion deepCopy() {
		return new TiledTextureRegion(atlas, assetPath, texturePositionX, texturePositionY, tileColumns, tileRows);
	}
}
