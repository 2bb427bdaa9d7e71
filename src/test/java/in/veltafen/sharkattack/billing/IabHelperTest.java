/*
 * Drives IabHelper from a plain Activity, with StandInBillingService bound under its component
 * name. Setup, purchase and inventory query each answer through a listener that fills an
 * AtomicReference. await runs the main looper until that reference is set. Device.pay picks the
 * key pair that signs purchases, and tearDown clears it so no test inherits the previous one. buy
 * runs the buy activity by hand and passes its result to handleActivityResult, first with a wrong
 * request code and then with the right one.
 */
package in.veltafen.sharkattack.billing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.standin.StandInBillingService;
import com.common.GlobalVariables;

import in.veltafen.sharkattack.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Drives IabHelper as PurchaseScreen does, against the stand-in billing service: what
 * PurchaseScreenTest does not reach, a purchase signed with another key and no billing service.
 */
@RunWith(RobolectricTestRunner.class)
public class IabHelperTest {
	private static final String[] SKUS = { "100_coins_veltafen", "1000_coins_veltafen", "10000_coins_veltafen" };
	/**
	 * The request code given to launchPurchaseFlow; handleActivityResult must accept it and reject
	 * any other.
	 */
	private static final int RC_REQUEST = 10001;

	private Application app;
	private Activity activity;
	/**
	 * The pair whose public key the helper is given; a purchase signed with any other pair must
	 * fail verification.
	 */
	private KeyPair appKeys;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Makes bindService for the billing component reach this service instance, so IabHelper's
		// setup can connect.
		shadowOf(app).setComponentNameAndServiceForBindService(StandInBillingService.COMPONENT,
				new StandInBillingService(app));
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		appKeys = newKeyPair();
	}

	@After
	public void tearDown() {
		StandInBillingService.payment = null;
	}

	@Test
	public void purchaseSignedWithAnotherKeyIsRefused() throws Exception {
		// Purchases are signed with a fresh pair, not appKeys, so the signature cannot match the
		// helper's key.
		Device.pay(newKeyPair());
		IabHelper helper = setUpHelper(publicKey(appKeys));

		Object[] outcome = buy(helper, SKUS[2]);
		IabResult result = (IabResult) outcome[0];
		assertTrue(result.isFailure());
		assertTrue(result.getMessage(), result.getMessage().contains("signature"));
		// On a failed verification the listener gets no Purchase.
		assertNull(outcome[1]);
		// the service holds it as owned, but the app does not take it
		assertOwnsNothing(helper);
		// nor with the key the app holds
		assertOwnsNothing(setUpHelper(GlobalVariables.BASE64_ENCODED_PUBLIC_KEY));
	}

	@Test
	public void setupFailsWithoutBillingService() {
		// Binding the billing action now fails, so setup must report failure through its listener
		// instead of hanging.
		shadowOf(app).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
		IabResult result = startSetup(new IabHelper(activity, publicKey(appKeys)));
		assertTrue(result.isFailure());
	}

	private IabHelper setUpHelper(String base64PublicKey) {
		IabHelper helper = new IabHelper(activity, base64PublicKey);
		IabResult result = startSetup(helper);
		assertTrue(result.toString(), result.isSuccess());
		return helper;
	}

	private static IabResult startSetup(IabHelper helper) {
		// The listener fills it; null means the helper has not answered yet.
		final AtomicReference<IabResult> result = new AtomicReference<IabResult>();
		helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult setup) {
				result.set(setup);
			}
		});
		return await(result);
	}

	private static Inventory query(IabHelper helper) {
		final AtomicReference<Inventory> inventory = new AtomicReference<Inventory>();
		helper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
			@Override
			public void onQueryInventoryFinished(IabResult result, Inventory owned) {
				// A failed query fails the test inside the listener itself.
				assertTrue(result.toString(), result.isSuccess());
				inventory.set(owned);
			}
		});
		return await(inventory);
	}

	private static void assertOwnsNothing(IabHelper helper) {
		Inventory inventory = query(helper);
		for (String sku : SKUS) {
			assertFalse(sku, inventory.hasPurchase(sku));
		}
	}

	/**
	 * Starts the purchase as PurchaseScreen does, lets the stand-in's buy screen run (the host
	 * starts nothing by itself) and hands its result back as the activity would.
	 * @return the purchase listener's result and purchase.
	 */
	private Object[] buy(IabHelper helper, String sku) {
		final AtomicReference<Object[]> outcome = new AtomicReference<Object[]>();
		IabHelper.OnIabPurchaseFinishedListener listener = new IabHelper.OnIabPurchaseFinishedListener() {
			@Override
			public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
				outcome.set(new Object[] { result, purchase });
			}
		};
		helper.launchPurchaseFlow(activity, sku, RC_REQUEST, listener, "");
		// If the listener already answered, for example by failing before any buy screen, there is
		// nothing to run.
		if (outcome.get() == null) {
			Intent buyIntent = shadowOf(app).getNextStartedActivity();
			assertNotNull(buyIntent);
			Activity buyScreen = Robolectric.buildActivity(StandInBillingService.BuyActivity.class, buyIntent)
					.create().get();
			// BuyActivity finishes during create, with its result already set.
			assertTrue(buyScreen.isFinishing());
			// A result under another request code is not taken, and the purchase stays unanswered
			// until the right code comes.
			assertFalse(helper.handleActivityResult(RC_REQUEST + 1, shadowOf(buyScreen).getResultCode(),
					shadowOf(buyScreen).getResultIntent()));
			assertTrue(helper.handleActivityResult(RC_REQUEST, shadowOf(buyScreen).getResultCode(),
					shadowOf(buyScreen).getResultIntent()));
		}
		return outcome.get();
	}

	private static KeyPair newKeyPair() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		return generator.generateKeyPair();
	}

	private static String publicKey(KeyPair keys) {
		// The X.509-encoded RSA public key in Base64, the form IabHelper takes as its key.
		return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
	}

	/** Runs the main looper until the helper's listener has answered. */
	private static <T> T await(AtomicReference<T> answer) {
		// Gives the listener 10 seconds; the short sleep lets work off the main thread run between
		// looper passes.
		long end = System.currentTimeMillis() + 10000;
		while (answer.get() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early, and the check below then fails if no answer
				// came.
				break;
			}
		}
		assertNotNull("no answer from IabHelper", answer.get());
		return answer.get();
	}
}
