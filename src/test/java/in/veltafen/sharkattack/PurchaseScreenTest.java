package in.veltafen.sharkattack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.widget.CheckBox;

import com.android.vending.billing.standin.StandInBillingService;
import com.common.CommonTools;
import com.common.GlobalVariables;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * Buying coins from the home screen and from the level start popup, through
 * PurchaseScreen and the stand-in billing service; usage events reach the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseScreenTest {
	private static final String[] SKUS = { "100_coins_veltafen", "1000_coins_veltafen", "10000_coins_veltafen" };
	private static final int[] COINS = { 100, 1000, 10000 };
	private static final int[] CHECKBOXES = { R.id.PurchaseScreen_lblDollar1, R.id.PurchaseScreen_lblDollar2,
			R.id.PurchaseScreen_lblDollar3 };

	@Rule
	public final Device device = new Device();
	private Application app;
	private String firstKey;
	private Activity home;

	@Before
	public void setUp() throws Exception {
		app = device.app;
		firstKey = GlobalVariables.BASE64_ENCODED_PUBLIC_KEY;
		// The home screen seeds the database (tbl_coins = 1500) as on a first run
		home = device.home();
	}

	@After
	public void tearDown() {
		StandInBillingService.payment = null;
		GlobalVariables.BASE64_ENCODED_PUBLIC_KEY = firstKey;
	}

	@Test
	public void unpaidPurchasesFailWithTheirMessageAndAddNoCoins() throws Exception {
		// the level start popup offers the purchase when the coins don't pay for the level
		CommonTools.dbObj.createInsertUpdateDeleteData("UPDATE tbl_coins SET totalCoins=0");
		Activity popup = device.open(new Intent(app, GameStartPopup.class).putExtra("level", 2).putExtra("theme", 1));
		for (Activity from : new Activity[] { home, popup }) {
			int button = from == home ? R.id.homepage_btnPurchase : R.id.GameStartPopup_btnContinue;
			for (int pack = 0; pack < 3; pack++) {
				clickPurchase(openPurchaseScreen(from, button), pack);
				String toast = ShadowToast.getTextOfLatestToast();
				assertTrue(toast, toast.startsWith("Error: Error purchasing") && toast.contains("response 6"));
				assertEquals(0, coins());
			}
		}
		assertLogged("PURCHASE_FAILED", "Purchase failed (response 6: Error)", 6);
	}

	@Test
	public void paidPurchaseAddsTheCoinsAndIsConsumed() throws Exception {
		payWithTheAppsKey();
		int expected = coins();
		for (int pack = 0; pack < 3; pack++) {
			final Activity screen = openPurchaseScreen(home, R.id.homepage_btnPurchase);
			clickPurchase(screen, pack);
			device.waitUntil("the purchase consumed", () -> screen.isFinishing(), 10000);
			expected += COINS[pack];
			assertEquals(expected, coins());
			assertEquals(new ArrayList<String>(), owned());
			assertLogged("PURCHASE_DONE", SKUS[pack], 1);
		}
	}

	@Test
	public void ownedItemsAreConsumedAndCreditedAtSetUp() throws Exception {
		payWithTheAppsKey();
		int before = coins();
		// bought earlier and not consumed (the app was closed before it consumed them)
		StandInBillingService service = new StandInBillingService(app);
		for (String sku : new String[] { SKUS[0], SKUS[2] }) {
			PendingIntent buy = service.getBuyIntent(3, app.getPackageName(), sku, "inapp", "").getParcelable("BUY_INTENT");
			Robolectric.buildActivity(StandInBillingService.BuyActivity.class, shadowOf(buy).getSavedIntent()).create();
		}
		assertEquals(2, owned().size());

		openPurchaseScreen(home, R.id.homepage_btnPurchase);
		assertEquals(new ArrayList<String>(), owned());
		assertEquals(before + COINS[0] + COINS[2], coins());
	}

	/** Clicks the button that opens PurchaseScreen, starts it, waits until billing is set up. */
	private Activity openPurchaseScreen(Activity from, int button) throws InterruptedException {
		from.findViewById(button).performClick();
		device.settle();
		final Activity screen = device.current();
		assertEquals(PurchaseScreen.class, screen.getClass());
		device.waitUntil("billing set up",
				() -> screen.isFinishing() || ReflectionHelpers.<Boolean> getField(screen, "billingSetupDone"), 10000);
		assertTrue(ShadowToast.getTextOfLatestToast(), !screen.isFinishing());
		return screen;
	}

	/** Picks a pack as a touch does (the screen reads isPressed), clicks Purchase, runs the buy screen. */
	private void clickPurchase(Activity screen, int pack) {
		CheckBox box = (CheckBox) screen.findViewById(CHECKBOXES[pack]);
		box.setPressed(true);
		box.performClick();
		box.setPressed(false);
		assertTrue(box.isChecked());
		screen.findViewById(R.id.PurchaseScreen_btnPurchase).performClick();
		Intent buy = shadowOf(app).getNextStartedActivity();
		assertEquals(SKUS[pack], buy.getStringExtra("productId"));
		Activity buyScreen = Robolectric.buildActivity(StandInBillingService.BuyActivity.class, buy).create().get();
		shadowOf(screen).callOnActivityResult(10001, shadowOf(buyScreen).getResultCode(),
				shadowOf(buyScreen).getResultIntent());
	}

	/** Sets the stand-in paid, signing with a key pair made here, and hands the app that public key. */
	private void payWithTheAppsKey() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair keys = generator.generateKeyPair();
		GlobalVariables.BASE64_ENCODED_PUBLIC_KEY = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
		Device.pay(keys);
	}

	private static int coins() {
		return (Integer) CommonTools.dbObj.selectData("SELECT totalCoins FROM tbl_coins", new String[] { "integer" })
				.get(0).get(0);
	}

	/** The skus the stand-in holds as owned and not consumed. */
	private List<String> owned() {
		return new StandInBillingService(app).getPurchases(3, app.getPackageName(), "inapp", null)
				.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
	}

	/** Waits until the stand-in server has received that event with that data so many times. */
	private void assertLogged(String event, String data, int times) throws InterruptedException {
		device.waitUntil(times + " " + event + " " + data, () -> {
			int seen = 0;
			synchronized (device.server.requests) {
				for (Map<String, String> query : device.server.requests) {
					if ("/logmis".equals(query.get("path")) && event.equals(query.get("EVENT_NAME"))
							&& data.equalsIgnoreCase(query.get("EVENT_DATA"))) {
						seen++;
					}
				}
			}
			return seen == times;
		}, 10000);
	}
}
