package in.veltafen.tiled.sharkattack;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.TimeUtils;
import com.common.GameVariables;
import com.commondata.BoostUsages;
import com.commondata.DataCommunication;

import in.veltafen.tiled.GameAnimatedSprite;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Plays one level: the diver swims right through the map while touching the screen makes it swim
 * up, and the shark follows behind. The level is won when the diver reaches the map's end and lost
 * when the shark reaches the diver. Every level plays the same map; the level's settings come in
 * through the constructor. Lengths are in map pixels unless named in meters.
 */
public class SharkAttackLevelHandler implements ApplicationListener, ObjectContactListener {

    static final float PIXELS_PER_METER = 32;
    static final String PACKER_DIRECTORY = "data/packer";
    static final String MAP_FILE = "data/packer/Map_1.tmx";
    static final String COLLISIONS_FILE = "data/packer/Map_1 collisions";
    static final String NET_FILE = "data/net.png";
    /** Seconds each boost lasts once used. */
    static final float BOOST_TIME = 5;
    static final float SPEED_BOOST_FACTOR = 1.5f;
    /** Seconds between two updates of the distance bar; each one posts to the UI thread. */
    static final float INDICATOR_PERIOD = 0.25f;

    private final int mode;
    private DataCommunication dc;
    private final int level, diverVelocity, sharkVelocity, multiplierFactor;
    private final float sharkDistance;
    private final BoostUsages boostUsages;

    // Boosts pressed on the UI thread, started on the GL thread.
    private volatile boolean netRequested, speedRequested, multiplierRequested;
    private volatile float netLeft, speedLeft, multiplierLeft;
    /** The diver was caught or reached the end: no boost is taken any more. */
    private volatile boolean ended;
    private volatile int distanceInPct;

    private TiledMapHelper helper;
    private World world;
    private OrthographicCamera camera;
    private SpriteBatch batch;
    private Body diverBody, sharkBody;
    private GameAnimatedSprite diverSprite, sharkSprite, netSprite;
    private final Hashtable<String, GameAnimatedSprite> animationSprites = new Hashtable<String, GameAnimatedSprite>();
    private final Hashtable<String, Sprite> animationSpriteSheets = new Hashtable<String, Sprite>();
    /** Collision animations playing at the diver: name and seconds since the contact. */
    private final ArrayList<Object[]> animations = new ArrayList<Object[]>();
    // From the diver and shark definitions: box edges relative to the body, and frame sizes.
    private float diverBack, diverFront, diverCentreY, sharkFront, sharkCentreY;
    private float finishX, stateTime, indicatorTime, biteLeft;
    private int coins, oxygens;
    private boolean diverUp, sharkWarned, gameOverSent;

    /**
     * Keeps the level's settings and hands its BoostUsages to dc at once. Velocities are in tenths
     * of a meter per second and sharkDistance in meters between the shark's front and the diver.
     */
    public SharkAttackLevelHandler(int mode, DataCommunication dc, int level, int diverVelocity,
                                   float sharkDistance, int sharkVelocity, int multiplierFactor) {
        this.mode = mode;
        this.dc = dc;
        this.level = level;
        this.diverVelocity = diverVelocity;
        this.sharkDistance = sharkDistance;
        this.sharkVelocity = sharkVelocity;
        this.multiplierFactor = multiplierFactor;
        boostUsages = new BoostUsages() {
            @Override
            public void onClickMultiplierButton() {
                if (noOfMultiplierBoost > 0 && !ended && !multiplierRequested && multiplierLeft <= 0) {
                    noOfMultiplierBoost--;
                    multiplierRequested = true;
                }
            }

            @Override
            public void onClickNetButton() {
                if (noOfNetBoost > 0 && !ended && !netRequested && netLeft <= 0) {
                    noOfNetBoost--;
                    netRequested = true;
                }
            }

            @Override
            public void onClickSpeedButton() {
                if (noOfSpeedBoost > 0 && !ended && !speedRequested && speedLeft <= 0) {
                    noOfSpeedBoost--;
                    speedRequested = true;
                }
            }

            @Override
            public void onUseOxygen() {
                // The host refills its oxygen gauge itself; nothing in the level changes.
            }
        };
        dc.setBoostUsages(boostUsages);
    }

    @Override
    public synchronized void create() {
        int w = Gdx.graphics.getWidth(), h = Gdx.graphics.getHeight();
        helper = new TiledMapHelper();
        helper.setScreenSize(w, h);
        helper.setPackerDirectory(PACKER_DIRECTORY);
        helper.loadMap(MAP_FILE);
        world = new World(new Vector2(0, 0), true);
        helper.loadCollisions(COLLISIONS_FILE, world, PIXELS_PER_METER, this);
        helper.prepareCamera();
        camera = helper.getCamera();
        resize(w, h);
        helper.getCollisionAnimations(animationSprites, animationSpriteSheets);

        // Definitions are "image width,height,centreXxcentreY colsXrows".
        String[] diverDef = helper.getDiverDef().split(" ");
        String[] sharkDef = helper.getSharkDef().split(" ");
        diverSprite = loadSprite(diverDef, GameVariables.DIVER_FRAME_DURATION);
        sharkSprite = loadSprite(sharkDef, GameVariables.SHARK_FRAME_DURATION);
        netSprite = new GameAnimatedSprite(NET_FILE, 2, 2, 0);
        float[] diverBox = box(diverDef[1]), sharkBox = box(sharkDef[1]);
        diverBack = diverBox[2] - diverBox[0] / 2;
        diverFront = diverBox[2] + diverBox[0] / 2;
        diverCentreY = diverBox[3];
        sharkFront = sharkBox[2] + sharkBox[0] / 2;
        sharkCentreY = sharkBox[3];
        // One tile short of the right edge, which the diver's box can never quite touch.
        finishX = helper.getWidth() - diverFront
                - ((TiledMapTileLayer) helper.getMap().getLayers().get(0)).getTileWidth();

        float diverX = 2, diverY = (helper.getMapHeight() / 2 - diverCentreY) / PIXELS_PER_METER;
        diverBody = helper.getDiverBody(world, false, BodyDef.BodyType.DynamicBody, diverX, diverY,
                PIXELS_PER_METER, false);
        // Kinematic and a sensor: it passes through rocks and collects nothing.
        sharkBody = helper.getSharkBody(world, false, BodyDef.BodyType.KinematicBody,
                diverX + (diverBack - sharkFront) / PIXELS_PER_METER - sharkDistance,
                diverY + (diverCentreY - sharkCentreY) / PIXELS_PER_METER, PIXELS_PER_METER, true);
        batch = new SpriteBatch();

        dc.setNoOfCoins(0);
        dc.setNoOfOxygen(0);
        dc.removeLoadingScreen();
        dc.setDiverUp(false);
    }

    private GameAnimatedSprite loadSprite(String[] def, long frameMillis) {
        String[] grid = def[2].split("x");
        return new GameAnimatedSprite("data/" + def[0], Integer.parseInt(grid[1]),
                Integer.parseInt(grid[0]), frameMillis / 1000f);
    }

    /** "120,64,64x32" gives width, height, centre x and centre y. */
    private static float[] box(String def) {
        String[] parts = def.split(",");
        String[] centre = parts[2].split("x");
        return new float[] { Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
                Integer.parseInt(centre[0]), Integer.parseInt(centre[1]) };
    }

    @Override
    public synchronized void resize(int width, int height) {
        if (camera == null)
            return;
        camera.viewportWidth = width;
        camera.viewportHeight = height;
        // The map's height fills the view.
        camera.zoom = (float) helper.getMapHeight() / height;
    }

    @Override
    public synchronized void render() {
        if (world == null)
            return;
        // A long pause gives one large delta; the bodies must not jump through rocks.
        float delta = Math.min(Gdx.graphics.getDeltaTime(), 0.1f);
        stateTime += delta;
        if (!ended)
            play(delta);
        else if (!gameOverSent && (biteLeft -= delta) <= 0) {
            gameOverSent = true;
            dc.gameOver(false, distanceInPct);
        }
        draw(delta);
    }

    private void play(float delta) {
        if (netRequested) {
            netLeft = BOOST_TIME;
            netRequested = false;
        }
        if (speedRequested) {
            speedLeft = BOOST_TIME;
            speedRequested = false;
        }
        if (multiplierRequested) {
            multiplierLeft = BOOST_TIME;
            multiplierRequested = false;
        }
        netLeft = Math.max(0, netLeft - delta);
        speedLeft = Math.max(0, speedLeft - delta);
        multiplierLeft = Math.max(0, multiplierLeft - delta);

        boolean up = Gdx.input.isTouched();
        if (up != diverUp) {
            diverUp = up;
            dc.setDiverUp(up);
        }
        diverBody.setLinearVelocity(diverVelocity / 10f * (speedLeft > 0 ? SPEED_BOOST_FACTOR : 1),
                up ? GameVariables.DIVER_SPEED : -GameVariables.DIVER_SPEED / 2);
        // The shark keeps to the diver's depth and stands still while the net holds it.
        Vector2 diver = diverBody.getPosition(), shark = sharkBody.getPosition();
        sharkBody.setLinearVelocity(netLeft > 0 ? 0 : sharkVelocity / 10f,
                diver.y + (diverCentreY - sharkCentreY) / PIXELS_PER_METER - shark.y);
        world.step(delta, 6, 2);

        float diverX = diverBody.getPosition().x * PIXELS_PER_METER;
        float sharkX = sharkBody.getPosition().x * PIXELS_PER_METER + sharkFront;
        float gap = diverX + diverBack - sharkX;
        distanceInPct = (int) Math.max(0, Math.min(100, 100 * diverX / finishX));
        if ((indicatorTime -= delta) <= 0) {
            indicatorTime = INDICATOR_PERIOD;
            dc.setDiverOnDistanceIndicator(diverX + diverFront, Math.max(0, sharkX), helper.getWidth());
        }
        if (diverX >= finishX) {
            ended = true;
            gameOverSent = true;
            distanceInPct = 100;
            dc.gameOver(true, 100);
        } else if (gap <= 0) {
            ended = true;
            biteLeft = GameVariables.SHARK_ATTACK_DURATION;
            dc.playSharkBiteSound();
        } else if (gap < sharkDistance * PIXELS_PER_METER / 2) {
            if (!sharkWarned)
                dc.playSharkSwimSound();
            sharkWarned = true;
        } else {
            sharkWarned = false;
        }
    }

    private void draw(float delta) {
        float viewWidth = camera.viewportWidth * camera.zoom, viewHeight = camera.viewportHeight * camera.zoom;
        Vector2 diver = diverBody.getPosition().cpy().mul(PIXELS_PER_METER);
        Vector2 shark = sharkBody.getPosition().cpy().mul(PIXELS_PER_METER);
        // The diver keeps a quarter of the view from the left edge, so the shark shows behind it.
        camera.position.set(Math.max(viewWidth / 2, Math.min(helper.getWidth() - viewWidth / 2,
                diver.x + viewWidth / 4)), helper.getMapHeight() / 2f, 0);
        camera.update();
        float left = camera.position.x - viewWidth / 2, bottom = camera.position.y - viewHeight / 2;

        Gdx.gl.glClearColor(0.1f, 0.35f, 0.65f, 1);
        Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        helper.mapObjectsHelper.drawBgImage(batch, left, bottom, (int) viewWidth, (int) viewHeight);
        batch.end();
        helper.render();
        batch.begin();
        helper.mapObjectsHelper.drawObjects(batch, TimeUtils.nanoTime(), left, bottom, viewWidth, viewHeight);
        diverSprite.updateTexture(stateTime, true);
        batch.draw(diverSprite.getTextureRegion(), diver.x, diver.y);
        sharkSprite.updateTexture(stateTime, true);
        batch.draw(sharkSprite.getTextureRegion(), shark.x, shark.y);
        if (netLeft > 0) {
            TextureRegion net = netSprite.getLargeNetTexture();
            batch.draw(net, shark.x + sharkFront, shark.y + sharkCentreY - net.getRegionHeight() / 2);
        }
        // Collision animations step by hand: their frame duration is 0.
        for (int i = animations.size() - 1; i >= 0; i--) {
            Object[] animation = animations.get(i);
            float time = (Float) animation[1] + delta;
            animation[1] = time;
            GameAnimatedSprite sprite = animationSprites.get(animation[0]);
            TextureRegion frame0 = sprite.getFrame(0);
            Sprite sheet = animationSpriteSheets.get(animation[0]);
            int frames = (sheet.getRegionWidth() / frame0.getRegionWidth()) * (sheet.getRegionHeight() / frame0.getRegionHeight());
            int frame = (int) (time * 1000 / GameVariables.DIVER_FRAME_DURATION);
            if (frame >= frames)
                animations.remove(i);
            else
                batch.draw(sprite.getFrame(frame), diver.x, diver.y);
        }
        batch.end();
    }

    /**
     * Called from the world's contact listener during a step: coins count up (times
     * multiplierFactor while the multiplier runs); oxygen tanks and boosts found in the map are
     * added to what the diver has.
     */
    @Override
    public void handleContact(String objectName) {
        if (objectName == null)
            return;
        if ("coin".equals(objectName)) {
            coins += multiplierLeft > 0 ? multiplierFactor : 1;
            dc.setNoOfCoins(coins);
            dc.playCoinSound();
        } else if ("oxygen".equals(objectName)) {
            dc.setNoOfOxygen(++oxygens);
        } else if ("net".equals(objectName)) {
            boostUsages.noOfNetBoost++;
            dc.updateBoosts();
        } else if ("speed".equals(objectName)) {
            boostUsages.noOfSpeedBoost++;
            dc.updateBoosts();
        } else if ("multiplier".equals(objectName)) {
            boostUsages.noOfMultiplierBoost++;
            dc.updateBoosts();
        }
        if (animationSprites.containsKey(objectName))
            animations.add(new Object[] { objectName, 0f });
    }

    /** The share of the map the diver has covered, 0 to 100; 0 before the level is loaded. */
    public int getDiverDistanceInPct() {
        return distanceInPct;
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        doCleanup();
    }

    /**
     * Frees what the level holds and stops it; the host calls this when it finishes, and may call
     * dispose as well.
     */
    public synchronized void doCleanup() {
        ended = true;
        if (world != null)
            world.dispose();
        world = null;
        if (helper != null && helper.getMap() != null) {
            helper.dispose();
            helper.getMap().dispose();
        }
        helper = null;
        for (GameAnimatedSprite sprite : new GameAnimatedSprite[] { diverSprite, sharkSprite, netSprite })
            if (sprite != null)
                sprite.dispose();
        for (GameAnimatedSprite sprite : animationSprites.values())
            sprite.dispose();
        animationSprites.clear();
        diverSprite = sharkSprite = netSprite = null;
        if (batch != null)
            batch.dispose();
        batch = null;
    }
}
