// Stand-in for AndEngine (org.anddev.andengine): an engine is not rebuilt here.
package org.anddev.andengine.opengl.texture;

import java.util.HashSet;
import java.util.Set;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

/**
 * Stand-in: keeps the textures handed to it for loading; nothing is sent to a GPU.
 */
public class TextureManager {
	private final Set<BitmapTextureAtlas> textures = new HashSet<BitmapTextureAtlas>();

	/** Returns false when the texture was already loaded. */
	public synchronized boolean loadTexture(BitmapTextureAtlas texture) {
		return textures.add(texture);
	}
}
