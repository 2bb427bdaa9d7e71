/*
 * Loads a Tiled map with its texture atlas and renderer, builds Box2D collision geometry from a
 * text file of per-tile line segments, and creates box-shaped shark and diver bodies from
 * definition strings. The calls must come in order: setPackerDirectory before loadMap, loadMap
 * before loadCollisions or any map query, and setScreenSize then prepareCamera before render or
 * getCamera. loadCollisions also installs the world's contact listener, which turns contacts into
 * object-name callbacks on the given ObjectContactListener. Map properties can override the
 * default shark and diver definitions and can declare collision animations.
 */
package in.veltafen.tiled.sharkattack;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapRenderer;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import in.veltafen.tiled.ContactData;
import in.veltafen.tiled.GameAnimatedSprite;
import in.veltafen.tiled.LineSegment;
import in.veltafen.tiled.MapObject;
import in.veltafen.tiled.MapObjectHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class TiledMapHelper {

    private TiledMap map;
    private TiledMapRenderer tileMapRenderer;
    private OrthographicCamera camera;

    private TextureAtlas tileAtlas;
    private Texture mapTexture;
    private FileHandle packFileDirectory;
    private int screenWidth;
    private int screenHeight;
    MapObjectHelper mapObjectsHelper;

    /**
     * Fallback definitions, used when the map has no diver_def or shark_def property; only the
     * second space-separated token is read here, as "width,height,centerxXcentery" in pixels.
     */
    String diverDef = "diver.png 120,64,64x32 8x2";
    String sharkDef = "shark.png 256,128,128x64 2x2";

    public void setScreenSize(int screenWidth, int screenHeight) {
        //Set screen dimensions which will be the viewport dimensions as well.
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    public void render() {
        tileMapRenderer.setView(camera);
        tileMapRenderer.render();
    }

    public int getMapHeight() {
        // Layer 0 must be a tile layer; the pixel height is the tile count times the tile height,
        // e.g. 30 rows of 32 px give 960.
        TiledMapTileLayer layer = (TiledMapTileLayer) map.getLayers().get(0);
        return (int) (layer.getHeight() * layer.getTileHeight());
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getWidth() {
        TiledMapTileLayer layer = (TiledMapTileLayer) map.getLayers().get(0);
        return (int) (layer.getWidth() * layer.getTileWidth());
    }

    public TiledMap getMap() {
        return map;
    }

    /**
     * Every resource created in loadMap is released here, so calling this before loadMap has run
     * fails.
     */
    public void dispose() {
        tileAtlas.dispose();
        mapObjectsHelper.dispose();
        // The map itself is disposed by the caller.
        mapTexture.dispose();
        ((OrthogonalTiledMapRenderer) tileMapRenderer).dispose();
    }
    public void setPackerDirectory(String packDirectory) {
        packFileDirectory = Gdx.files.internal(packDirectory);
    }

    /**
     * Requires setPackerDirectory first, because the atlas path is built from packFileDirectory.
     */
    public void loadMap(String tmxFile) {
        if (packFileDirectory == null)
            throw new IllegalStateException("loadMap() called out of sequence");

        //Load the game map.
        map = new TmxMapLoader().load(tmxFile);
        tileAtlas = new TextureAtlas(packFileDirectory+"/Map_1 packfile");
        tileMapRenderer = new OrthogonalTiledMapRenderer(map);

        mapTexture = new Texture(Gdx.files.internal("data/packer/Map_1.png"));
        // Linear filtering smooths the map texture when the camera scales it.
        mapTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        final Sprite mapSprite = new Sprite(mapTexture);
        mapObjectsHelper = new MapObjectHelper(map, mapSprite);
    }

    /**
     * Each line of the collisions file is "tileNo seg seg ...", optionally followed by ":name",
     * and each seg is "x1xy1,x2xy2"; e.g. "5 0x0,32x0" gives tile 5 one segment from (0,0) to
     * (32,0).
     */
    public void loadCollisions(String collisionsFile, World world, float pixelsPerMeter, final
                               ObjectContactListener contactListener) {

        FileHandle fh = Gdx.files.internal(collisionsFile);
        String collisions = fh.readString();
        // The pattern accepts both Unix and Windows line endings; split drops trailing empty
        // strings, so a final newline adds no line.
        String lines[] = collisions.split("\\r?\\n");
        HashMap<Integer, ArrayList<LineSegment>> tileCollisionJoints = new HashMap<Integer, ArrayList<LineSegment>>();
        Hashtable<Integer, String> tileToObjectMap = new Hashtable<Integer, String>();
        Hashtable<LineSegment,String> lineToObjectMap = new Hashtable<LineSegment, String>();

        // Tile 0 starts with an empty segment list, so it has an entry even when the file names no
        // such tile.
        tileCollisionJoints.put(0, new ArrayList<LineSegment>());

        for(int n=0; n<lines.length; n++) {
            String lineParts[] = lines[n].split(":");
            String cols[] = lineParts[0].split(" ");
            // A blank line inside the file makes this parse throw NumberFormatException and aborts
            // loading.
            int tileNo = Integer.parseInt(cols[0]);
            ArrayList<LineSegment> tileSegments = new ArrayList<LineSegment>();
            if(lineParts.length > 1) {
                tileToObjectMap.put(tileNo, lineParts[1]);
            }

            for(int m=1; m<cols.length; m++) {
                String coords[] = cols[m].split(",");
                String start[] = coords[0].split("x");
                String end[] = coords[1].split("x");

                LineSegment lineSeg = new LineSegment(Integer.parseInt(start[0]), Integer.parseInt(start[1]),
                        Integer.parseInt(end[0]), Integer.parseInt(end[1]));
                tileSegments.add(lineSeg);

                if(lineParts.length > 0) {
                    lineToObjectMap.put(lineSeg, tileNo+"");
                }

            }
            // A tile number that appears twice keeps only the segments of its last line.
            tileCollisionJoints.put(tileNo, tileSegments);
        }

        MapObject defaultWorldObject = MapObject.createDefaultWorldObject(map);
        // The ground body returned here also carries the four map-boundary edges added below.
        Body groundBody = defaultWorldObject.addCollisionPointsToWorld(world, tileCollisionJoints, pixelsPerMeter, map);
        mapObjectsHelper.addCollisionBodies(world, tileCollisionJoints, pixelsPerMeter, map);


        // One EdgeShape is reused for all four edges; each createFixture copies the shape, so
        // changing and finally disposing it leaves earlier fixtures intact.
        EdgeShape mapBounds = new EdgeShape();
        // Pixel sizes are divided by pixelsPerMeter to get world units, e.g. a 1280 px wide map at
        // 32 px per meter gives a 40 m bottom edge.
        mapBounds.set(new Vector2(0, 0), new Vector2(getWidth()/pixelsPerMeter, 0));
        // Density 0 suits these static boundary edges.
        groundBody.createFixture(mapBounds, 0.0f);

        mapBounds.set(new Vector2(0, getMapHeight()/pixelsPerMeter), new Vector2(getWidth()/pixelsPerMeter, getMapHeight()/pixelsPerMeter));
        groundBody.createFixture(mapBounds, 0.0f);

        mapBounds.set(new Vector2(0, 0), new Vector2(0, getMapHeight()/pixelsPerMeter));
        groundBody.createFixture(mapBounds, 0.0f);

        mapBounds.set(new Vector2(getWidth()/pixelsPerMeter, 0), new Vector2(getWidth()/pixelsPerMeter, getMapHeight()/pixelsPerMeter));
        groundBody.createFixture(mapBounds, 0.0f);

        mapBounds.dispose();


        //Collision Handling.
        world.setContactListener(
                new ContactListener() {
                    @Override
                    public void beginContact(Contact contact) {
                        // The sensor may be either fixture of the pair; without one, fixture A is
                        // reported.
                        Fixture fixture = contact.getFixtureA();
                        // When only fixture B is a sensor, it is the one reported, so the sensor
                        // side wins whichever order Box2D gives the pair.
                        if(fixture!=null && !fixture.isSensor() && contact.getFixtureB()!=null
                                && contact.getFixtureB().isSensor()) {
                            fixture = contact.getFixtureB();
                        }
                        if(fixture!=null && fixture.isSensor()) {
                            Body body = fixture.getBody();
                            if(body !=null) {
                                ContactData contactData = (ContactData) body.getUserData();
                                // The awake flag on the object makes each sensor object report
                                // only once: after the first hit it is cleared, and later contacts
                                // skip the callback until something sets it again.
                                if(contactData!=null && contactData.object!=null
                                        && contactData.object.objectName!=null && contactData.object.awake) {
                                    if(body.isAwake()) {
                                        // Putting the body to sleep stops it from moving while it
                                        // is being handled.
                                        body.setAwake(false);
                                    }
                                    if(contactData!=null && contactData.object!=null) {
                                        contactData.object.awake = false;
                                        contactListener.handleContact(contactData.object.objectName);
                                    }
                                }
                            }
                        } else {
                            // Neither fixture is a sensor, so fixture A's body name is passed on
                            // with no awake check, and the name may be null.
                            Body body = contact.getFixtureA().getBody();
                            if(body !=null) {
                                ContactData contactData = (ContactData) body.getUserData();
                                if(contactData!=null && contactData.object!=null) {
                                    contactListener.handleContact(contactData.object.objectName);
                                }
                            }
                        }
                    }

                    @Override
                    public void endContact(Contact contact) {
                    }

                    @Override
                    public void preSolve(Contact contact, Manifold manifold) {

                    }

                    @Override
                    public void postSolve(Contact contact, ContactImpulse contactImpulse) {

                    }
                }
        );
    }

    /**
     * Uses the stored screen size, so setScreenSize must run first; the viewport is in pixels,
     * matching the tile renderer.
     */
    public void prepareCamera() {
        camera = new OrthographicCamera(screenWidth, screenHeight); //Simple 2D Orhtogonal view Camera.
        camera.position.set(0, 0, 0); //Camera stays a the first world coordinate.
    }

    public OrthographicCamera getCamera() {
        if(camera == null)
            throw new IllegalStateException("getCamera() called out of sequence");

        return camera;
    }

    public void getCollisionAnimations(Hashtable<String, GameAnimatedSprite> animationSprites, Hashtable<String, Sprite> animationSpriteSheets) {

        // The map property lists animated object names separated by commas; each name needs its
        // own "collision_animation_<name>" property of the form "image,colsxrows".
        String collisionDefStr = (String) map.getProperties().get("collision_animation_for");
        if (collisionDefStr != null) {
            String collisionDefs[] = collisionDefStr.split(",");
            for (int i = 0; i < collisionDefs.length; i++) {
                String objName = collisionDefs[i];
                String imgProps[] = ((String) map.getProperties().get("collision_animation_" + objName)).split(",");
                String imgName = imgProps[0];
                String imgFrames[] = imgProps[1].split("x");
                // Both counts default to 2; with "x4", cols fails to parse and both stay 2, while
                // with "4xA", cols becomes 4 and rows stays 2.
                int rows = 2;
                int cols = 2;
                try {
                    cols = Integer.parseInt(imgFrames[0]);
                    rows = Integer.parseInt(imgFrames[1]);
                } catch (Exception ignored) {
                }
                GameAnimatedSprite collisionAnimSprite = new GameAnimatedSprite("data/" + imgName, rows, cols, 0);
                // The sprite sheet covers the whole texture of the animation, from its origin to
                // its full width and height.
                Sprite collisionSpriteSheet = new Sprite(collisionAnimSprite.getTexture(), 0, 0, collisionAnimSprite.getTexture().getWidth(), collisionAnimSprite.getTexture().getHeight());

                // Both tables are keyed by object name, so a name listed twice keeps the entry
                // built last.
                animationSprites.put(objName, collisionAnimSprite);
                animationSpriteSheets.put(objName, collisionSpriteSheet);
            }
        }
    }

    public String getSharkDef() {
        // A shark_def map property replaces the built-in default.
        String sharkDefinition = (String) map.getProperties().get("shark_def");
        if(sharkDefinition == null) {
            sharkDefinition = sharkDef;
        }
        return sharkDefinition;
    }

    public String getDiverDef() {
        String diverDefinition = (String) map.getProperties().get("diver_def");
        if(diverDefinition == null) {
            diverDefinition = diverDef;
        }
        return diverDefinition;
    }

    public Body getSharkBody(World world, boolean bullet, BodyDef.BodyType type, float startx, float starty ,float pixelsPerMeter, boolean sensor) {
        String sharkDefinition = getSharkDef();
        if(sharkDefinition ==null) {
            sharkDefinition = this.diverDef;
        }
        // Only the box part of the definition, the second space-separated token, shapes the body.
        return getGameBody(world, bullet, type, startx, starty, sharkDefinition.split(" ")[1], pixelsPerMeter, sensor);
    }

    public Body getDiverBody(World world, boolean bullet, BodyDef.BodyType type, float startx, float starty ,float pixelsPerMeter, boolean sensor) {
        String diverDefinition = getDiverDef();
        if(diverDefinition ==null) {
            diverDefinition = this.diverDef;
        }
        return getGameBody(world, bullet, type, startx, starty, diverDefinition.split(" ")[1], pixelsPerMeter, sensor);
    }

    /**
     * Builds one body at the given position with a single box fixture whose size and offset come
     * from boxDef in pixels.
     */
    private Body getGameBody(World world, boolean bullet, BodyDef.BodyType type, float startx, float starty, String boxDef, float pixelsPerMeter, boolean sensor) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = type;
        bodyDef.position.set(startx, starty);
        Body gameBody = world.createBody(bodyDef);
        // Fixed rotation keeps the box upright whatever forces hit it.
        gameBody.setFixedRotation(true);

        String boxDefs[] = boxDef.split(",");
        String widthStr = boxDefs[0];
        String heightStr = boxDefs[1];
        String centerStr[] = boxDefs[2].split("x");

        // If parsing fails partway, the values read so far are kept and the rest stay 0 after the
        // stack trace is printed.
        int width = 0, height = 0, centerx = 0, centery = 0;
        try {
            width = Integer.parseInt(widthStr);
            height = Integer.parseInt(heightStr);
            centerx = Integer.parseInt(centerStr[0]);
            centery = Integer.parseInt(centerStr[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        PolygonShape gameBodyEdge = new PolygonShape();
        // setAsBox takes half extents in meters, e.g. the default diver "120,64,64x32" at 32 px
        // per meter gives half sizes 1.875 by 1.0 and a centre offset of (2,1) from the body
        // origin.
        gameBodyEdge.setAsBox((width * (1 / pixelsPerMeter)) / 2,
                (height * (1 / pixelsPerMeter)) / 2,
                new Vector2(centerx, centery).mul(1 / pixelsPerMeter),
                0.0f);

        FixtureDef gameBodyFixtureDef = new FixtureDef();
        gameBodyFixtureDef.shape = gameBodyEdge;
        gameBodyFixtureDef.density = 15.0f;
        gameBodyFixtureDef.friction = 0.0f;
        Fixture fixture = gameBody.createFixture(gameBodyFixtureDef);
        // The sensor flag is set after the fixture exists; beginContact then treats this body as
        // an object that reports its name.
        fixture.setSensor(sensor);
        // The fixture keeps its own copy of the shape, so disposing the shape here is allowed.
        gameBodyEdge.dispose();
        gameBody.setBullet(bullet);
        return gameBody;
    }
}
