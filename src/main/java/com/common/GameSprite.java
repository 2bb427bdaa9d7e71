/*
 * Wraps a static AndEngine Sprite that is attached to the given scene when constructed. The first
 * constructor loads one image from "gfx/" into a new atlas and registers it with the engine. The
 * second reuses an existing region and leaves the atlas null. getTextureRegion hands out deep
 * copies so further sprites can share the loaded texture.
 */
package com.common;

import android.content.Context;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.ui.activity.BaseGameActivity;

public class GameSprite {
	private BitmapTextureAtlas textureAtlasObj;
	private TextureRegion textureRegionObj;
	private Sprite spriteObj;
	private Scene mainScene;
	private float x = 0, y = 0;

	public GameSprite(Engine engine, Scene scene, Context context,
			int atlasWidth, int atlasHeight, float pX, float pY, float pWidth,
			float pHeight, String imgName) {
		mainScene = scene;
		textureAtlasObj = new BitmapTextureAtlas(atlasWidth, atlasHeight,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		textureRegionObj = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(textureAtlasObj,
						(BaseGameActivity) context, imgName, 0, 0);
		engine.getTextureManager().loadTexture(textureAtlasObj);
		spriteObj = new Sprite(pX, pY, pWidth, pHeight, textureRegionObj);
		x = pX;
		y = pY;
		scene.attachChild(spriteObj);
	}

	public GameSprite(Context context, Scene scene, float pX, float pY,
			float pWidth, float pHeight, TextureRegion textureRegionObj) {
		this.textureRegionObj = textureRegionObj;
		mainScene = scene;
		spriteObj = new Sprite(pX, pY, pWidth, pHeight, textureRegionObj);
		x = pX;
		y = pY;
		mainScene.attachChild(spriteObj);
	}

	public Sprite getSpriteObj() {
		return spriteObj;
	}

	public TextureRegion getTextureRegion() {
		// A deep copy lets each new sprite change its region without affecting this one.
		return textureRegionObj.deepCopy();
	}

	public BitmapTextureAtlas getTextureAtlas() {
		return textureAtlasObj;
	}
}
