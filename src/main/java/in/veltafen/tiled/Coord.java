/*
 * Holds a tile grid position and the tile id found there.
 */
package in.veltafen.tiled;

public class Coord {
	public int x, y, tileId;
}
