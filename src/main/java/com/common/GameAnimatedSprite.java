/*
 * Wraps an AndEngine AnimatedSprite that is attached to the given scene when constructed. The
 * first constructor loads an asset from "gfx/" into a new atlas split into tiles and registers it
 * with the engine. The second reuses a tiled region, usually one from getTiledTextureRegion, and
 * creates no atlas, so getTextureAtlas then returns null.
 */
package com.common;

import android.content.Context;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class GameAnimatedSprite {
	private BitmapTextureAtlas textureAtlasObj;
	private TiledTextureRegion tiledTextureRegionObj;
	private AnimatedSprite animatedSpriteObj;
	private Scene mainScene;
	private float x = 0, y = 0;

	public GameAnimatedSprite(Engine engine, Scene scene, Context context,
			int atlasWidth, int atlasHeight, float pX, float pY, float pWidth,
			float pHeight, String imgName, int pTileColumns, int pTileRows) {
		mainScene = scene;
		textureAtlasObj = new BitmapTextureAtlas(atlasWidth, atlasHeight,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// The base path is static on the factory, so it affects every later asset lookup.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		tiledTextureRegionObj = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(textureAtlasObj, context, imgName, 0, 0,
						pTileColumns, pTileRows);
		engine.getTextureManager().loadTexture(textureAtlasObj);
		animatedSpriteObj = new AnimatedSprite(pX, pY, pWidth, pHeight,
				tiledTextureRegionObj);
		x = pX;
		y = pY;
		scene.attachChild(animatedSpriteObj);
	}

	public GameAnimatedSprite(Context context, Scene scene, float pX, float pY,
			float pWidth, float pHeight, TiledTextureRegion textureRegionObj) {
		tiledTextureRegionObj = textureRegionObj;
		mainScene = scene;
		animatedSpriteObj = new AnimatedSprite(pX, pY, pWidth, pHeight,
				tiledTextureRegionObj);
		x = pX;
		y = pY;
		mainScene.attachChild(animatedSpriteObj);
	}

	public AnimatedSprite getSpriteObj() {
		return animatedSpriteObj;
	}

	/**
	 * Plays every tile in turn, showing each for duration milliseconds.
	 */
	public void setAnimationOnAnimSprite(long duration) {
		animatedSpriteObj.animate(duration);
	}

	public TiledTextureRegion getTiledTextureRegion() {
		// Returns a deep copy so a sprite built from it keeps its own current tile while sharing
		// the same texture.
		return tiledTextureRegionObj.deepCopy();
	}

	public BitmapTextureAtlas getTextureAtlas() {
		return textureAtlasObj;
	}
}
