/*
 * Checks the level's shipped data against the game's own parsers, with no GL context. loadMap
 * reads the TMX map through libGDX's TmxMapLoader, but its tilesets carry empty texture regions.
 * The first two tests feed that map to MapObjectHelper, which counts the coins, places the first
 * object and checks that every tile id used has a line in the collisions file. The other tests
 * rerun GeneratePackFile and parse its output as an atlas, and check that each image is a power of
 * two in size.
 */
package in.veltafen.tiled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GLCommon;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.maps.ImageResolver;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TiledMapTileSet;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.tiles.StaticTiledMapTile;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * The level's map, collisions, pack file and images, read by the game's own parsers where they
 * run without GL.
 */
public class LevelDataTest {

	/**
	 * These paths are relative to the working directory, so the tests find the assets only when
	 * run from the project root.
	 */
	static final File DATA = new File("src/main/assets/data");
	static final File PACKER = new File(DATA, "packer");
	/** The coins in the map; res/raw/level_settings gives the same TotalCoins. */
	static final int COINS_PER_MAP = 8;

	/** libGDX's own TMX loader, with empty tile images, since textures need GL. */
	static TiledMap loadMap() throws Exception {
		FileHandle tmx = new FileHandle(new File(PACKER, "Map_1.tmx"));
		// The anonymous subclass lets loadMap call loadTilemap directly. It passes a null
		// ImageResolver because the loadTileSet override below never asks for an image.
		var loader = new TmxMapLoader() {
			TiledMap load(FileHandle tmx) throws java.io.IOException {
				// Set before loading so that object y is counted up from the map's bottom, which
				// is what the first coin's row check expects.
				yUp = true;
				return loadTilemap(new XmlReader().parse(tmx), tmx, null);
			}

			@Override
			protected void loadTileSet(TiledMap map, Element element, FileHandle tmxFile, ImageResolver images) {
				Element image = element.getChildByName("image");
				// Each division is an integer division, so partial tiles at the right or bottom
				// edge are dropped. For example, a 512x512 image of 32 px tiles gives 16 × 16 =
				// 256 tiles.
				int count = image.getIntAttribute("width") / element.getIntAttribute("tilewidth")
						* (image.getIntAttribute("height") / element.getIntAttribute("tileheight"));
				TiledMapTileSet tileSet = new TiledMapTileSet();
				// Kept as a property so the test can check which image the tileset names, since no
				// texture is loaded.
				tileSet.getProperties().put("imagesource", image.getAttribute("source"));
				// Ids run on from firstgid, one per tile: with firstgid 1 and 256 tiles they are 1
				// to 256. count-- > 0 runs the body exactly count times.
				for (int id = element.getIntAttribute("firstgid"); count-- > 0; id++) {
					// The region has no texture, so GL is never needed, yet cells still resolve to
					// a tile with the right id.
					StaticTiledMapTile tile = new StaticTiledMapTile(new TextureRegion());
					tile.setId(id);
					tileSet.putTile(id, tile);
				}
				map.getTileSets().addTileSet(tileSet);
			}
		};
		return loader.load(tmx);
	}

	@Test
	public void mapObjectsLoadAndEveryTileUsedHasCollisions() throws Exception {
		TiledMap map = loadMap();
		assertTrue(map.getLayers().get(0) instanceof TiledMapTileLayer);
		assertEquals("Map_1.png", map.getTileSets().getTileSet(0).getProperties().get("imagesource"));

		// The loader stores object x and y as Integer.
		MapObjectHelper objects = new MapObjectHelper(map, new Sprite());
		int coins = 0;
		for (MapObject object : objects.objectsList) {
			if ("coin".equals(object.objectName) && object.collectible)
				coins++;
		}
		assertEquals(COINS_PER_MAP, coins);
		// The first coin is at x 256 and y 160 from the top of a 384 px map: column 8, row 6 up.
		Coord first = objects.objectsList.get(0).locationOnMap[0];
		assertEquals(8, first.x);
		assertEquals(6, first.y);

		Set<Integer> lines = new HashSet<Integer>();
		// Id 0 counts as listed even though the collisions file need not name it.
		lines.add(0);
		String collisions = new String(Files.readAllBytes(new File(PACKER, "Map_1 collisions").toPath()), "UTF-8");
		// The id is the text before the first ':', cut again at the first space, so "17 x: y" and
		// "17: y" both give 17. A blank line before the end of the file would make parseInt throw.
		for (String line : collisions.split("\\r?\\n"))
			lines.add(Integer.parseInt(line.split(":")[0].split(" ")[0]));
		Set<Integer> used = new HashSet<Integer>();
		for (Coord cell : MapObject.createDefaultWorldObject(map).locationOnMap)
			used.add(cell.tileId);
		for (MapObject object : objects.objectsList)
			for (Coord cell : object.locationOnMap)
				used.add(cell.tileId);
		// On failure, the message shows both sets so the missing ids can be read off.
		assertTrue(used + " in " + lines, lines.containsAll(used));
	}

	@Test
	public void aWideBackgroundIsCutToItsTextureWidthNotItsHeight() throws Exception {
		// A GL that does nothing, enough for a texture that loads no image and is 1024x512.
		Gdx.gl = (GLCommon) Proxy.newProxyInstance(GLCommon.class.getClassLoader(),
				new Class<?>[] { GLCommon.class }, (proxy, method, args) -> null);
		// The finally block puts Gdx.gl back to null, so later tests still run without a GL.
		try {
			MapObjectHelper objects = new MapObjectHelper(loadMap(), new Sprite());
			// load does nothing, so no image file is read; the size comes only from the two
			// overrides.
			objects.bgSprite = new Sprite(new Texture(new FileTextureData(null, null, null, false)) {
				@Override public void load(TextureData data) {}
				@Override public int getWidth() { return 1024; }
				@Override public int getHeight() { return 512; }
			});
			try {
				objects.drawBgImage(null, 0, 0, 800, 480);
			} catch (NullPointerException noBatch) {
				// the region is set before the sprite is drawn
			}
			// 800 fits within the texture's 1024 width; a cut by its 512 height would give 512
			// instead.
			assertEquals(800, objects.bgSprite.getRegionWidth());
		} finally {
			Gdx.gl = null;
		}
	}

	@Test
	public void packFileIsWhatGeneratePackFileWritesAndReadsAsAnAtlas() throws Exception {
		// GeneratePackFile writes to this fixed path. The old file is deleted first so that a
		// leftover copy can't make the comparison pass.
		File written = new File("/Users/user/PackFile.txt");
		written.getParentFile().mkdirs();
		written.delete();
		GeneratePackFile.main(new String[0]);
		File shipped = new File(PACKER, "Map_1 packfile");
		// The texts are compared whole, so line endings and trailing whitespace must match
		// exactly.
		assertEquals(new String(Files.readAllBytes(shipped.toPath()), "UTF-8"),
				new String(Files.readAllBytes(written.toPath()), "UTF-8"));

		TextureAtlasData atlas = new TextureAtlasData(new FileHandle(shipped), new FileHandle(PACKER), false);
		assertEquals(1, atlas.getPages().size);
		assertEquals("Map_1.png", atlas.getPages().get(0).textureFile.name());
		assertEquals(256, atlas.getRegions().size);
		// Left and top of 32 fit 32 px tiles laid 16 to a row, since 17 = 1 × 16 + 1.
		TextureAtlasData.Region region = atlas.getRegions().get(17);
		assertEquals(17, region.index);
		assertEquals(32, region.left);
		assertEquals(32, region.top);
	}

	@Test
	public void everyImageTheLevelLoadsIsPowerOfTwo() throws Exception {
		// GL10 refuses other sizes.
		for (File file : new File[] { new File(PACKER, "Map_1.png"), new File(DATA, "diver.png"),
				new File(DATA, "shark.png"), new File(DATA, "net.png") }) {
			// ImageIO.read gives null for a format it can't read, which would fail here with a
			// NullPointerException.
			BufferedImage image = ImageIO.read(file);
			// n & (n - 1) is 0 only for powers of two: 512 & 511 = 0, but 384 & 383 = 256.
			assertEquals(file + " width", 0, image.getWidth() & (image.getWidth() - 1));
			assertEquals(file + " height", 0, image.getHeight() & (image.getHeight() - 1));
		}
	}
}
