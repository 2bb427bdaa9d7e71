/*
 * Runs SharkAttackLevelHandler with every Gdx backend field cleared and a Recorder standing in for
 * the DataCommunication callbacks. setUp builds a fresh recorder and handler before each test, so
 * calls holds only what the constructor reported. Each test then drives the handler or its
 * BoostUsages and compares the exact sequence of callbacks or the boost counts.
 */
package in.veltafen.tiled.sharkattack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.badlogic.gdx.Gdx;
import com.commondata.BoostUsages;
import com.commondata.DataCommunication;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What the handler does off the GL thread: its constructor, the boost buttons and the contacts the
 * map's listener reports.
 */
public class SharkAttackLevelHandlerTest {

    /** Records each callback as "name args". */
    static class Recorder implements DataCommunication {
        /**
         * Tests compare the whole list, so any extra or reordered callback fails them.
         */
        final List<String> calls = new ArrayList<String>();
        /**
         * Kept so that tests can set counts and press buttons on the same BoostUsages the handler
         * uses.
         */
        BoostUsages boostUsages;

        public void updateBoosts() { calls.add("updateBoosts"); }
        public void setNoOfOxygen(int n) { calls.add("setNoOfOxygen " + n); }
        public void setNoOfCoins(int n) { calls.add("setNoOfCoins " + n); }
        public void setDiverOnDistanceIndicator(float d, float s, float w) { calls.add("setDiverOnDistanceIndicator"); }
        public void removeLoadingScreen() { calls.add("removeLoadingScreen"); }
        public void playSharkSwimSound() { calls.add("playSharkSwimSound"); }
        public void playSharkBiteSound() { calls.add("playSharkBiteSound"); }
        public void playCoinSound() { calls.add("playCoinSound"); }
        public void setDiverUp(boolean up) { calls.add("setDiverUp " + up); }
        public void setBoostUsages(BoostUsages b) { calls.add("setBoostUsages"); boostUsages = b; }
        public void gameOver(boolean win, int distance) { calls.add("gameOver " + win + " " + distance); }
    }

    private Recorder dc;
    private SharkAttackLevelHandler handler;

    @Before
    public void setUp() {
        // No libGDX backend: a constructor that used one would throw.
        Gdx.app = null;
        Gdx.files = null;
        Gdx.graphics = null;
        Gdx.input = null;
        Gdx.gl = null;
        dc = new Recorder();
        handler = new SharkAttackLevelHandler(0, dc, 1, 45, 2.f, 40, 2);
    }

    @Test
    public void constructorHandsOverBoostUsagesBeforeReturning() {
        assertEquals(Arrays.asList("setBoostUsages"), dc.calls);
        assertNotNull(dc.boostUsages);
    }

    @Test
    public void aBoostPressLowersItsCountOnlyWhenAccepted() {
        BoostUsages boosts = dc.boostUsages;
        // The counts are set directly so that each press starts from a known number.
        boosts.noOfNetBoost = 2;
        boosts.noOfMultiplierBoost = 1;
        boosts.noOfSpeedBoost = 0;

        boosts.onClickNetButton();
        assertEquals(1, boosts.noOfNetBoost);
        // the net already thrown: a second press waits
        boosts.onClickNetButton();
        assertEquals(1, boosts.noOfNetBoost);
        boosts.onClickMultiplierButton();
        assertEquals(0, boosts.noOfMultiplierBoost);
        // none left
        boosts.onClickSpeedButton();
        assertEquals(0, boosts.noOfSpeedBoost);

        // once the level is over no boost is taken
        boosts.noOfSpeedBoost = 1;
        // After cleanup, the press is ignored and the count stays at 1.
        handler.doCleanup();
        boosts.onClickSpeedButton();
        assertEquals(1, boosts.noOfSpeedBoost);
    }

    @Test
    public void contactsAddUpWhatTheDiverPicksUp() {
        handler.handleContact("coin");
        // A null contact adds no callback, as the expected list shows.
        handler.handleContact(null);
        handler.handleContact("coin");
        handler.handleContact("oxygen");
        handler.handleContact("net");
        // Each coin reports the running total before its sound. Oxygen reports 1, and the net
        // gives only updateBoosts while raising noOfNetBoost to 1.
        assertEquals(Arrays.asList("setBoostUsages", "setNoOfCoins 1", "playCoinSound",
                "setNoOfCoins 2", "playCoinSound", "setNoOfOxygen 1", "updateBoosts"), dc.calls);
        assertEquals(1, dc.boostUsages.noOfNetBoost);
    }
}
