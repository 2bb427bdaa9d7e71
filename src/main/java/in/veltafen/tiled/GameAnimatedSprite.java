/*
 * Loads a sprite sheet, cuts it into equal frames and plays them as a libGDX Animation.
 * updateTexture picks the key frame for a given time and getTextureRegion returns it, so it yields
 * null until updateTexture has run once.
 */
package in.veltafen.tiled;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class GameAnimatedSprite {

		TextureRegion singleFrame;
		Texture frameSheet;
		TextureRegion[] allFrames;
		Animation frameAnimation;

		public GameAnimatedSprite(String imgPath, int frameRows,
				int frameCols, float animationDuration) {
			frameSheet = new Texture(Gdx.files.internal(imgPath));
			// Cell size is the integer quotient of sheet size by the row and column counts; e.g. a
			// 256x128 sheet with 2 rows and 4 columns gives 64x64 frames.
			TextureRegion[][] grid = TextureRegion.split(frameSheet,
					frameSheet.getWidth() / frameCols, frameSheet.getHeight()
							/ frameRows);

			allFrames = new TextureRegion[frameCols * frameRows];

			int index = 0;
			for (int i = 0; i < frameRows; i++) {
				for (int j = 0; j < frameCols; j++) {
					// Frames are stored row-major: with 4 columns, grid[1][2] lands at index 6.
					allFrames[index++] = grid[i][j];
				}
			}
			frameAnimation = new Animation(animationDuration, allFrames);
		}

		public TextureRegion getTextureRegion() {
			return singleFrame;
		}

		public Texture getTexture() {
			return frameSheet;
		}

		public void updateTexture(float stateTime, boolean looping) {
			singleFrame = frameAnimation.getKeyFrame(stateTime, looping);
		}

		public TextureRegion getLargeNetTexture() {
			return allFrames[allFrames.length-1];
		}

		public void dispose() {
			frameSheet.dispose();
		}

		public TextureRegion getFrame(int index) {
			return allFrames[index];
		}
}
