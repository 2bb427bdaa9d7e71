package in.veltafen.sharkattack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.common.CommonTools;
import com.mopub.mobileads.MoPubView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The level start popup shows the coins, the level's cost and a banner; Continue pays and opens
 * the game, and with too few coins the button opens the purchase screen instead.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelStartPopupTest {
	@Rule
	public final Device device = new Device();

	@Before
	public void setUp() throws Exception {
		device.home();
	}

	private void openPopup(int level) {
		device.open(new Intent(device.app, GameStartPopup.class).putExtra("level", level).putExtra("theme", 1));
	}

	private static int coins() {
		return (Integer) CommonTools.dbObj.selectData("SELECT totalCoins FROM tbl_coins", new String[] { "integer" }).get(0).get(0);
	}

	@Test
	public void continuePaysTheLevelsCostAndOpensTheGame() {
		openPopup(1);
		assertEquals("Level 1", device.text(R.id.GameStartPopup_lblHeader));
		assertEquals("Coins available: 1500", device.text(R.id.GameStartPopup_lblCoinsAvailable));
		assertEquals("Cost of level: 50 coins", device.text(R.id.GameStartPopup_lblCostOfLevel));
		assertEquals(device.app.getString(R.string.gamestart_btncontinue_str), device.text(R.id.GameStartPopup_btnContinue));
		// The banner in the ad container; the interstitial shows nothing, as no network is ready.
		ViewGroup ads = (ViewGroup) device.current().findViewById(R.id.adContainer);
		assertEquals(MoPubView.class, ads.getChildAt(0).getClass());
		assertTrue(device.outside.isEmpty());

		device.click(R.id.GameStartPopup_btnContinue);
		assertEquals(1450, coins());
		assertEquals(GamePlayActivity.class, device.current().getClass());
		assertEquals(1, device.current().getIntent().getIntExtra("level", 0));
	}

	@Test
	public void withTooFewCoinsTheButtonOpensThePurchaseScreenAndIsRelabelledOnReturn() {
		CommonTools.dbObj.createInsertUpdateDeleteData("UPDATE tbl_coins SET totalCoins=10");
		openPopup(1);
		assertEquals(device.app.getString(R.string.gamestart_btnpurchase_str), device.text(R.id.GameStartPopup_btnContinue));

		device.click(R.id.GameStartPopup_btnContinue);
		assertEquals(PurchaseScreen.class, device.current().getClass());
		assertFalse(device.current().getIntent().getBooleanExtra("isComeFromHome", true));
		assertEquals(10, coins());

		// Coins bought meanwhile are read again when the popup comes back.
		CommonTools.dbObj.createInsertUpdateDeleteData("UPDATE tbl_coins SET totalCoins=1000");
		device.back();
		assertEquals(GameStartPopup.class, device.current().getClass());
		assertEquals("Coins available: 1000", device.text(R.id.GameStartPopup_lblCoinsAvailable));
		assertEquals(device.app.getString(R.string.gamestart_btncontinue_str), device.text(R.id.GameStartPopup_btnContinue));
	}
}
