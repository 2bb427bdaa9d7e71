/*
 * Builds MapObjects from a Tiled map's Objects layer and an optional background image from its
 * BGImage layer, then draws them and adds their collision bodies. The constructor reads tile size
 * and map height from layer 0, which must be a tile layer, and parses each object's properties. It
 * ends by calling placeObjectsOnMap, so each object has its locationOnMap before
 * addCollisionBodies or drawObjects runs. dispose frees the background texture.
 */
package in.veltafen.tiled;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.physics.box2d.World;

import java.util.ArrayList;
import java.util.HashMap;

public class MapObjectHelper {

	ArrayList<MapObject> objectsList = new ArrayList<MapObject>();
	TiledMap map;
	Sprite mapSprite;
	int tileHeight, tileWidth, spacing, spriteWidth, mapHeightInTiles;
	Texture bgTexture; 
	Sprite bgSprite;

	public MapObjectHelper(TiledMap map, Sprite mapSprite) {
		this.map = map;
		this.mapSprite = mapSprite;
		tileHeight = (int) ((TiledMapTileLayer) map.getLayers().get(0))
				.getTileHeight();
		tileWidth = (int) ((TiledMapTileLayer) map.getLayers().get(0))
				.getTileWidth();
		spacing = 0;
		// MapObject uses spriteWidth as the sheet width when counting tile columns.
		spriteWidth = mapSprite.getRegionWidth();

		mapHeightInTiles = ((TiledMapTileLayer) map.getLayers().get(0))
				.getHeight();

		for (int i = 0; i < map.getLayers().getCount(); i++) {
			MapLayer currLayer = map.getLayers().get(i);
			if ("Objects".equals(currLayer.getName())) {

				MapObjects mapObjs = currLayer.getObjects();

				for (int j = 0; j < mapObjs.getCount(); j++) {

					com.badlogic.gdx.maps.MapObject mapObj = mapObjs.get(j);
					MapObject object = new MapObject();
					object.objectName = mapObj.getName();
					object.frame = 0;
					// ROWS and COLS are required string properties, and a missing one makes
					// parseInt throw.
					object.rows = Integer.parseInt((String) mapObj
							.getProperties().get("ROWS"));
					object.cols = Integer.parseInt((String) mapObj
							.getProperties().get("COLS"));
					object.collectible = "true".equalsIgnoreCase((String)mapObj.getProperties().get("Collectible"));
					if ("Static".equals(mapObj.getProperties().get(
							"type"))) {
						// A Static object has one frame whose tile ids come from the
						// comma-separated Tiles property, e.g. "5,6,21,22" for a 2x2 object.
						String[] frameTiles = ((String) mapObj.getProperties()
								.get("Tiles")).split(",");
						int[] frames = new int[frameTiles.length];
						for (int frameCounter = 0; frameCounter < frames.length; frameCounter++) {
							frames[frameCounter] = Integer
									.parseInt(frameTiles[frameCounter]);
						}
						object.frames = new int[][] { frames };
						object.type = MapObject.OBJECT_TYPE_STATIC;

					} else {
						object.type = MapObject.OBJECT_TYPE_ANIM;
						// Any other type is animated: Frames gives the frame count N, properties
						// Frame1 to FrameN each hold a comma-separated tile list, and Period is
						// the frame time in milliseconds.
						String frameCount = (String) mapObj.getProperties().get(
								"Frames");
						int[][] framesVal = new int[Integer.parseInt(frameCount)][];
						for (int frameCounter = 0; frameCounter < framesVal.length; frameCounter++) {
							String propKey = "Frame" + (frameCounter + 1);
							String propVal = (String) mapObj.getProperties()
									.get(propKey);
							String[] frameTiles = propVal.split(",");
							framesVal[frameCounter] = new int[frameTiles.length];
							for (int frameTileCounter = 0; frameTileCounter < frameTiles.length; frameTileCounter++) {
								framesVal[frameCounter][frameTileCounter] = Integer
										.parseInt(frameTiles[frameTileCounter]);
							}
						}
						object.frames = framesVal;
						object.period = Integer.parseInt((String) mapObj
								.getProperties().get("Period"));
					}
					// Pixel coordinates become tile units, truncated, and positionY adds rows so
					// that it sits one row above the top tile row; e.g. y 64, 32-pixel tiles and 2
					// rows give 4.
					object.positionX = (int) (((Number) mapObj
							.getProperties().get("x")).floatValue() / tileWidth);
					object.positionY = (int) (((Number) mapObj
							.getProperties().get("y")).floatValue() / tileHeight + object.rows);
					objectsList.add(object);
				}
			} else if ("BGImage".equals(currLayer.getName())) {
				MapObjects mapObjs = currLayer.getObjects();

				for (int j = 0; j < mapObjs.getCount(); j++) {
					com.badlogic.gdx.maps.MapObject mapObj = mapObjs.get(j);
					if("Background".equals(mapObj.getName())){
						String imageName = (String) mapObj.getProperties().get("ImageName");
						bgTexture = new Texture(Gdx.files.internal("data/packer/"+imageName));
						bgTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
						bgSprite = new Sprite(bgTexture);
					}
				}
			}
		}

		placeObjectsOnMap(map);
	}

	public void drawObjects(SpriteBatch batch, long now, float screenX,
			float screenY, float cameraWidth, float cameraHeight) {
		for (int i = 0; i < objectsList.size(); i++) {
			MapObject object = objectsList.get(i);
			// Only the horizontal extent is tested: an object is drawn when its first tile column
			// lies fully inside the camera's x range.
			if (object.positionX * (tileWidth + spacing) > screenX
					&& object.positionX * (tileWidth + spacing) + tileWidth < screenX
							+ cameraWidth) {
				object.drawObject(batch, now, mapSprite, tileHeight, tileWidth,
						spacing, spriteWidth, mapHeightInTiles);
			}
		}
	}
	
	public void drawBgImage(SpriteBatch spriteBatch, float x, float y, int width, int height){
		if(bgSprite!=null){
			// When the texture is taller than the viewport, correctY skips its top rows so the
			// region covers the bottom part; e.g. a 1024-pixel texture and height 480 give
			// correctY 544. The region width is clamped to the texture width, and setSize then
			// stretches the region to width by height.
			int correctY=0;
			int boundWidth = width;
			if(width>bgSprite.getTexture().getWidth())
			{
				boundWidth = bgSprite.getTexture().getWidth();
			}
			if(bgSprite.getTexture().getHeight()>height)
			{
				correctY = bgSprite.getTexture().getHeight()-height;
			}			
			bgSprite.setRegion(0, correctY, boundWidth, height);
			bgSprite.setBounds(0, correctY, boundWidth, height);
			bgSprite.setPosition(x, y);
			bgSprite.setSize(width, height);
			bgSprite.draw(spriteBatch, 1);
		}
	}

	private void placeObjectsOnMap(TiledMap map) {
		for (int i = 0; i < objectsList.size(); i++) {
			MapObject object = objectsList.get(i);
			object.createTileToMapMapping(map);
		}
	}

	public void addCollisionBodies(World world,
			HashMap<Integer, ArrayList<LineSegment>> tileCollisionJoints,
			float pixelsPerMeter, TiledMap map) {

		// Each object becomes its own static body.
		for (int i = 0; i < objectsList.size(); i++) {
			MapObject object = objectsList.get(i);
			object.addCollisionPointsToWorld(world, tileCollisionJoints,
					pixelsPerMeter, map);
		}
	}
	
	public void dispose(){
		if(bgTexture!=null)
			bgTexture.dispose();
	}

}
