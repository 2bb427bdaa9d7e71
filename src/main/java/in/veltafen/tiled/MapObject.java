/*
 * Represents a multi-tile map object, static or animated, and turns its tiles into drawing
 * positions and Box2D edge bodies. Once rows, cols, frames, period and position are filled in,
 * createTileToMapMapping records each tile's map cell in locationOnMap. drawObject picks the frame
 * with getCurrentFrame and finds each tile in the sheet with getObjectCoords.
 * addCollisionPointsToWorld reads locationOnMap, so that mapping, or the whole-map one from
 * createDefaultWorldObject, must exist first.
 */
package in.veltafen.tiled;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;

import java.util.ArrayList;
import java.util.HashMap;

public class MapObject {
	
	public String objectName;
	int type;
	public static int OBJECT_TYPE_STATIC = 0;
	public static int OBJECT_TYPE_ANIM = 1;
	/**
	 * positionY is one row above the object's top tile row, and tile rows are placed downward from
	 * it.
	 */
	int positionX, positionY;
	public boolean awake = true, collectible = false;
	//only relevant in case of ANIM
	long prevPaintTime;
	int frame, period;
	/**
	 * frames[f] lists the tile ids of frame f row by row from the top-left, and period is in
	 * milliseconds.
	 */
	int[][] frames;
	int rows, cols;
	
	public int[] getCurrentFrame(long now){
		// now is in nanoseconds, so period is scaled by one million; e.g. a period of 200 advances
		// the frame once more than 200,000,000 ns have passed since the last advance.
		if(now-prevPaintTime>period*1000000L){
			frame = ++frame%frames.length;
			prevPaintTime = now;
		}
		return frames[frame];
	}
	
	public void drawObject(SpriteBatch batch, long now, Sprite sprite, int tileHeight, int tileWidth, int spacing, int spriteWidth, int mapHeightInTiles){
		if(awake){
			int[] frameTiles = getCurrentFrame(now);
			for(int tileCounter=0;tileCounter<frameTiles.length;tileCounter++){
				Coord coord = getObjectCoords(frameTiles[tileCounter], sprite, tileHeight, tileWidth, spacing, spriteWidth);
				sprite.setRegion(coord.x, coord.y, tileWidth, tileHeight);
				sprite.setBounds(coord.x, coord.y, tileWidth, tileHeight);
				// Tile n goes to column n % cols and to row n / cols below positionY; e.g. with
				// cols 2 and positionY 4, tile 3 is drawn at column positionX+1, row 2.
				sprite.setPosition((positionX+tileCounter%cols)*tileWidth, (positionY-((tileCounter/cols)+1))*tileHeight);
				
				sprite.draw(batch);
			}
		}
	}
	
	private Coord getObjectCoords(int tileId, Sprite sprite, int tileHeight, int tileWidth, int spacing, int spriteWidth){
		// Tile ids are 1-based; with a 512-pixel-wide sheet, 32-pixel tiles and no spacing there
		// are 16 columns, so id 18 maps to row 1, column 1, pixel 32, 32.
		int cols = spriteWidth/(tileWidth+spacing);
		int tileRow = (tileId-1)/cols;
		int tileCol = (tileId-1)%cols;
		Coord coord = new Coord();
		coord.x = (tileWidth+spacing)*tileCol;
		coord.y = (tileHeight+spacing)*tileRow;
		return coord;
	}

	public Coord[] locationOnMap;
	
	/**
	 * Only frame 0 is used, so collisions follow the tile ids of the first frame.
	 */
	public void createTileToMapMapping(TiledMap map){
		int tileCount = rows*cols;
		locationOnMap = new Coord[tileCount];
		for(int j=0;j<tileCount;j++){
			int row = positionY-((j/cols)+1);
			int col = positionX+(j%cols);
			int tileId = frames[0][j];
			locationOnMap[j] = new Coord();
			locationOnMap[j].x = col;
			locationOnMap[j].y = row;
			locationOnMap[j].tileId = tileId;
		}
	}
	
	/**
	 * Builds one object covering every cell of every tile layer by counting cells to size the
	 * array and then filling it layer by layer, row by row. Empty cells and cells without a tile
	 * get id 0, and rows, cols and frames stay unset.
	 */
	public static MapObject createDefaultWorldObject(TiledMap map){
		MapObject worldObject = new MapObject();
		int coordsize = 0;
		for(int tileLayerCounter=0;tileLayerCounter<map.getLayers().getCount();tileLayerCounter++){
			MapLayer mapLayer = map.getLayers().get(tileLayerCounter);
			if(mapLayer instanceof TiledMapTileLayer){
				TiledMapTileLayer tileLayer = (TiledMapTileLayer) mapLayer;
				coordsize+=tileLayer.getHeight()*tileLayer.getWidth();
			}	
		}
		Coord[] coords = new Coord[coordsize];
		int tileCounter=0;
		for(int i=0;i<map.getLayers().getCount();i++){
			MapLayer mapLayer = map.getLayers().get(i);
			if(mapLayer instanceof TiledMapTileLayer){
				TiledMapTileLayer tileLayer = (TiledMapTileLayer) mapLayer;
				for(int y=0;y<tileLayer.getHeight();y++){
					for(int x=0;x<tileLayer.getWidth();x++){
						Coord coord = new Coord();
						coords[tileCounter++] = coord;
						coord.x=x;
						coord.y=y;
						TiledMapTileLayer.Cell tileCell = tileLayer.getCell(x, y);
						if(tileCell!=null){
							TiledMapTile tile = tileCell.getTile();
							if(tile!=null){
								coord.tileId = tile.getId();
							}else{
								coord.tileId = 0;
							}
						}else{
							coord.tileId = 0;
						}
					}
				}
			}
		}
		worldObject.locationOnMap=coords;
		return worldObject;
	}
	
	public Body addCollisionPointsToWorld(World world, HashMap<Integer, ArrayList<LineSegment>> tileCollisionJoints, float pixelsPerMeter, TiledMap map){
		ArrayList<LineSegment> collisionLineSegments = new ArrayList<LineSegment>();
		TiledMapTileLayer layer0 = (TiledMapTileLayer) map.getLayers().get(0);
		for(int tileCounter=0;tileCounter<locationOnMap.length;tileCounter++){
			int y = locationOnMap[tileCounter].y;
			int x = locationOnMap[tileCounter].x;
			int tileId = locationOnMap[tileCounter].tileId;
			// Every tileId in locationOnMap, including 0 for empty cells, needs an entry in
			// tileCollisionJoints, because size() is called on the lookup result without a null
			// check.
			int tileCollisionJointLength = tileCollisionJoints.get(tileId).size();
			for (int n = 0; n < tileCollisionJointLength; ++n) {

				LineSegment lineSeg = tileCollisionJoints.get(tileId).get(n);

				// Segment points are tile-local with y measured down from the tile's top; e.g.
				// tile (2,3) with 32-pixel tiles maps local (0,0) to map pixels (64,128).
				addOrExtendCollisionLineSegment(x*layer0.getTileWidth()+lineSeg.start().x,
						(y*layer0.getTileHeight()-lineSeg.start().y)+layer0.getTileHeight(),
						x*layer0.getTileWidth()+lineSeg.end().x,
						(y*layer0.getTileHeight()-lineSeg.end().y)+layer0.getTileHeight(),
						collisionLineSegments);
			}
			
		}
		BodyDef groundBodyDef = new BodyDef();
		groundBodyDef.type = BodyDef.BodyType.StaticBody;
		Body objectBody = world.createBody(groundBodyDef);
		for (LineSegment lineSegment : collisionLineSegments) {

			EdgeShape environmentShape = new EdgeShape();
			environmentShape.set(lineSegment.start().mul(1 / pixelsPerMeter),
					lineSegment.end().mul(1 / pixelsPerMeter));
			Fixture fixture = objectBody.createFixture(environmentShape, 0.0f);
			// A named, collectible object gets sensor fixtures, which report contacts without a
			// collision response.
			if(objectName!=null&&collectible){
				fixture.setSensor(true);
			}
			environmentShape.dispose();
		}
		
		objectBody.setUserData(new ContactData(this));

		return objectBody;
	}

	private void addOrExtendCollisionLineSegment(float x1, float y1, float x2, float y2, ArrayList<LineSegment> collisionLineSegments) {
		
		// A new segment merges into the first stored segment whose extendIfPossible accepts it, or
		// else it is stored on its own, so the result depends on tile order.
		LineSegment line = new LineSegment(x1, y1, x2, y2);
		boolean didExtend = false;
		for (LineSegment segment : collisionLineSegments) {
			if (segment.extendIfPossible(line)) {
				didExtend = true;
				break;
			}
		}
		if (!didExtend) {
			collisionLineSegments.add(line);
		}
	}
}
