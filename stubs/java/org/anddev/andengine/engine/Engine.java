// Stand-in for AndEngine (org.anddev.andengine): an engine is not rebuilt here.
package org.anddev.andengine.engine;

import org.anddev.andengine.opengl.texture.TextureManager;

/**
 * Stand-in: the engine, here only the owner of the texture manager. It draws nothing.
 */
public class Engine {
	private final TextureManager textureManager = new TextureManager();

	public TextureManager getTextureManager() {
		return textureManager;
	}
}
