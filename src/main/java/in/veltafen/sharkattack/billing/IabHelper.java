/*
 * Every call hands its outcome to a listener as an IabResult, built either from the service's
 * response code or from one of the helper's own negative codes. startSetup must report success
 * first, because it sets setupDone, which queryPurchases, launchPurchaseFlow and consume check
 * before they touch the service; a disconnect clears it again. A purchase spans two calls:
 * launchPurchaseFlow stores the request code and listener, and handleActivityResult matches the
 * activity result against them, verifies the signed data and clears the listener, so that each
 * purchase result is delivered once.
 */
package in.veltafen.sharkattack.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to Google Play's in-app billing service (API 3): binds to it, checks that it supports
 * in-app items, lists what the user owns, starts purchases and consumes them. Each purchase the
 * service reports is used only if its signature checks against the app's public key. Listeners
 * are called on the main thread; the Async calls talk to the service on a thread of their own.
 */
public class IabHelper {
	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnConsumeMultiFinishedListener {
		void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
	}

	// Response codes of the billing service
	static final int BILLING_RESPONSE_RESULT_OK = 0;
	private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	/**
	 * Indexed by response code, so entry 7 is the text for code 7; codes outside 0 to 8, including
	 * the helper's negative ones, read as Unknown in result.
	 */
	private static final String[] RESPONSE_TEXT = { "OK", "User canceled", "Service unavailable",
			"Billing unavailable", "Item unavailable", "Developer error", "Error", "Item already owned",
			"Item not owned" };

	// This helper's own failures
	private static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	/**
	 * Kept negative, apart from the service's codes, so result labels them Unknown instead of
	 * indexing RESPONSE_TEXT.
	 */
	private static final int IABHELPER_BAD_RESPONSE = -1002;
	private static final int IABHELPER_VERIFICATION_FAILED = -1003;
	private static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	private static final int IABHELPER_NOT_SET_UP = -1005;

	private static final String TAG = "IabHelper";
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";
	private static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	private static final String VENDING_PACKAGE = "com.android.vending";

	// Keys of the service's answers
	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final String BUY_INTENT = "BUY_INTENT";
	private static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	private static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
	private static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	private static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

	/**
	 * Holds the application context rather than the caller's, so the bound connection is not tied
	 * to one activity.
	 */
	private final Context context;
	private final String base64PublicKey;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean debugLogging;
	/**
	 * Volatile because the connection callbacks write these on the main thread while
	 * queryPurchases and consume read them on runAsync threads.
	 */
	private volatile IInAppBillingService service;
	private volatile boolean setupDone;
	/**
	 * Set only once a buy screen has actually been opened; handleActivityResult uses the pair to
	 * recognise its own result.
	 */
	private int purchaseRequestCode;
	private OnIabPurchaseFinishedListener purchaseListener;

	/**
	 * @param base64PublicKey the app's public key from Google Play (base64 of its X.509 form),
	 *            against which every purchase's signature is checked.
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
		this.context = ctx.getApplicationContext();
		this.base64PublicKey = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		debugLogging = enable;
	}

	private void logDebug(String message) {
		if (debugLogging) {
			Log.d(TAG, message);
		}
	}

	/** Binds to the billing service and checks that it supports in-app items. */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		ServiceConnection connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				// asInterface gives null for a null binder, which is reported as billing
				// unavailable.
				service = IInAppBillingService.Stub.asInterface(binder);
				IabResult result;
				if (service == null) {
					result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable");
				} else {
					try {
						result = result(service.isBillingSupported(API_VERSION, context.getPackageName(),
								ITEM_TYPE_INAPP), "Setting up in-app billing");
					} catch (RemoteException e) {
						result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while setting up in-app billing");
					}
				}
				// Only a successful check enables the other calls; a failed one leaves setupDone
				// false, so they answer with notSetUp.
				setupDone = result.isSuccess();
				logDebug(result.toString());
				listener.onIabSetupFinished(result);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				logDebug("Billing service disconnected");
				// After a disconnect every call answers notSetUp until onServiceConnected runs
				// again.
				service = null;
				setupDone = false;
			}
		};
		Intent intent = new Intent(BIND_ACTION);
		// Restricting the intent to this package sends the bind only to Google Play's billing
		// service; bindService also needs an explicit intent on newer Android versions.
		intent.setPackage(VENDING_PACKAGE);
		// A false return means onServiceConnected will never run, so the listener is told here
		// instead.
		if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on this device"));
		}
	}

	/** Lists the in-app items the user owns and has not consumed. */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		// Binder calls block, so the work runs off the main thread, and the result and inventory
		// come back through mainHandler.
		runAsync(new Runnable() {
			@Override
			public void run() {
				final Inventory inventory = new Inventory();
				final IabResult result = queryPurchases(inventory);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onQueryInventoryFinished(result, inventory);
					}
				});
			}
		});
	}

	/**
	 * Fills inventory page by page and stops at the first failure; items added from earlier pages
	 * stay in inventory, which the listener still receives.
	 */
	private IabResult queryPurchases(Inventory inventory) {
		if (!setupDone) {
			return notSetUp();
		}
		String continuationToken = null;
		try {
			// The first call passes a null token to get the first page; each page's token asks for
			// the next, and a null or empty token ends the loop.
			do {
				Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP,
						continuationToken);
				int response = responseCode(owned);
				if (response != BILLING_RESPONSE_RESULT_OK) {
					return result(response, "Listing owned items");
				}
				ArrayList<String> data = owned.getStringArrayList(INAPP_PURCHASE_DATA_LIST);
				ArrayList<String> signatures = owned.getStringArrayList(INAPP_DATA_SIGNATURE_LIST);
				// The two lists are paired by index, so unequal sizes would match data with the
				// wrong signature.
				if (data == null || signatures == null || data.size() != signatures.size()) {
					return new IabResult(IABHELPER_BAD_RESPONSE, "Owned items came without their data");
				}
				for (int i = 0; i < data.size(); i++) {
					// A purchase whose signature fails is logged and skipped, not reported, so the
					// result can be OK with fewer items.
					if (verify(data.get(i), signatures.get(i))) {
						inventory.addPurchase(new Purchase(data.get(i)));
					} else {
						logDebug("Owned item refused, its signature does not check: " + data.get(i));
					}
				}
				continuationToken = owned.getString(INAPP_CONTINUATION_TOKEN);
			} while (!TextUtils.isEmpty(continuationToken));
		} catch (RemoteException e) {
			return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while listing owned items");
		} catch (JSONException e) {
			return new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data in owned items");
		}
		return new IabResult(BILLING_RESPONSE_RESULT_OK, "Owned items listed");
	}

	/**
	 * Starts the purchase of an item through the service's buy screen. The outcome comes back to
	 * the activity's onActivityResult, which hands it to handleActivityResult.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String payload) {
		// Every path that does not open the buy screen falls through to the end and tells the
		// listener at once, with a null purchase.
		IabResult failure;
		if (!setupDone) {
			failure = notSetUp();
		} else {
			try {
				Bundle answer = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP,
						payload);
				int response = responseCode(answer);
				// A null answer reads as OK through responseCode, so this null check is what
				// reports it, as IABHELPER_BAD_RESPONSE.
				PendingIntent buyIntent = answer == null ? null : (PendingIntent) answer.getParcelable(BUY_INTENT);
				if (response != BILLING_RESPONSE_RESULT_OK) {
					failure = result(response, "Purchase of " + sku + " not started");
				} else if (buyIntent == null) {
					failure = new IabResult(IABHELPER_BAD_RESPONSE, "No buy intent for " + sku);
				} else {
					logDebug("Purchase of " + sku + " started");
					// Stored before the screen opens, since the result arrives only later through
					// handleActivityResult.
					purchaseRequestCode = requestCode;
					purchaseListener = listener;
					act.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
					// The listener is not called here; the outcome reaches it only through
					// handleActivityResult.
					return;
				}
			} catch (RemoteException e) {
				failure = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting the purchase of " + sku);
			} catch (IntentSender.SendIntentException e) {
				// Clears the listener stored just before, so a later activity result with the same
				// code is not taken for this purchase.
				purchaseListener = null;
				failure = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Could not open the buy screen for " + sku);
			}
		}
		logDebug(failure.toString());
		listener.onIabPurchaseFinished(failure, null);
	}

	/**
	 * Reads the outcome of the buy screen started by launchPurchaseFlow, checks the purchase's
	 * signature and tells the purchase listener.
	 *
	 * @return false if the result is not that of a purchase started here.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// purchaseRequestCode keeps its last value, so only a null listener shows that no purchase
		// is pending; for example, a second result with the same code after delivery returns
		// false.
		if (requestCode != purchaseRequestCode || purchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = purchaseListener;
		// Cleared before the listener is called, so a purchase the listener starts from within its
		// callback keeps its own listener.
		purchaseListener = null;
		int response = responseCode(data == null ? null : data.getExtras());
		// For example, backing out of the buy screen gives response 0 with RESULT_CANCELED, which
		// becomes response 1, a user cancel.
		if (response == BILLING_RESPONSE_RESULT_OK && resultCode != Activity.RESULT_OK) {
			response = BILLING_RESPONSE_RESULT_USER_CANCELED;
		}
		IabResult result;
		Purchase purchase = null;
		if (response != BILLING_RESPONSE_RESULT_OK) {
			result = result(response, "Purchase failed");
		} else {
			String json = data == null ? null : data.getStringExtra(INAPP_PURCHASE_DATA);
			String signature = data == null ? null : data.getStringExtra(INAPP_DATA_SIGNATURE);
			if (json == null) {
				result = new IabResult(IABHELPER_BAD_RESPONSE, "Purchase came without its data");
			} else if (!verify(json, signature)) {
				result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Purchase refused, its signature does not check");
			} else {
				try {
					purchase = new Purchase(json);
					result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchase successful");
				} catch (JSONException e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data");
				}
			}
		}
		logDebug(result.toString());
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	/** Consumes a purchase, so that the item can be bought again. */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		runAsync(new Runnable() {
			@Override
			public void run() {
				final IabResult result = consume(purchase);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onConsumeFinished(purchase, result);
					}
				});
			}
		});
	}

	/** Consumes each purchase; the results are in the order of the purchases. */
	public void consumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener) {
		// Consumes the purchases one after another on one thread; a failure is recorded and the
		// loop goes on, so results has one entry for each purchase.
		runAsync(new Runnable() {
			@Override
			public void run() {
				final List<IabResult> results = new ArrayList<IabResult>();
				for (Purchase purchase : purchases) {
					results.add(consume(purchase));
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onConsumeMultiFinished(purchases, results);
					}
				});
			}
		});
	}

	/**
	 * Returns a result instead of throwing, so the async callers always have something to post.
	 */
	private IabResult consume(Purchase purchase) {
		if (!setupDone) {
			return notSetUp();
		}
		// The token is what names the purchase to the service, so without one nothing is sent.
		if (TextUtils.isEmpty(purchase.getToken())) {
			return new IabResult(IABHELPER_BAD_RESPONSE, "No purchase token for " + purchase.getSku());
		}
		try {
			IabResult result = result(service.consumePurchase(API_VERSION, context.getPackageName(),
					purchase.getToken()), "Consuming " + purchase.getSku());
			logDebug(result.toString());
			return result;
		} catch (RemoteException e) {
			return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming " + purchase.getSku());
		}
	}

	/** Checks the signature of a purchase's data against the app's public key. */
	private boolean verify(String data, String signature) {
		if (TextUtils.isEmpty(signature)) {
			return false;
		}
		try {
			// The key is decoded and built again on every check; a key that is not base64 makes
			// Base64.decode throw IllegalArgumentException, and the check fails.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
			// The signature covers the UTF-8 bytes of the exact JSON string, so the data must be
			// checked as received and not re-serialised.
			Signature check = Signature.getInstance("SHA1withRSA");
			check.initVerify(key);
			check.update(data.getBytes("UTF-8"));
			return check.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (GeneralSecurityException e) {
			logDebug("Signature check failed: " + e);
		} catch (IllegalArgumentException e) {
			logDebug("Public key or signature is not base64: " + e);
		} catch (java.io.UnsupportedEncodingException e) {
			logDebug("No UTF-8: " + e);
		}
		// Every caught exception ends here as false, so an error while checking refuses the
		// purchase.
		return false;
	}

	/** The response code of an answer of the service; an answer without one is a success. */
	private static int responseCode(Bundle answer) {
		// Integer and Long codes both pass through intValue; a code that is present but not a
		// Number, for example a String, becomes IABHELPER_BAD_RESPONSE.
		Object code = answer == null ? null : answer.get(RESPONSE_CODE);
		if (code == null) {
			return BILLING_RESPONSE_RESULT_OK;
		}
		return code instanceof Number ? ((Number) code).intValue() : IABHELPER_BAD_RESPONSE;
	}

	private static IabResult result(int response, String what) {
		// For example, response 7 with "Purchase failed" gives "Purchase failed (response 7: Item
		// already owned)", and -1002 gives "(response -1002: Unknown)".
		String text = response >= 0 && response < RESPONSE_TEXT.length ? RESPONSE_TEXT[response] : "Unknown";
		return new IabResult(response, what + " (response " + response + ": " + text + ")");
	}

	private static IabResult notSetUp() {
		return new IabResult(IABHELPER_NOT_SET_UP, "In-app billing is not set up");
	}

	private static void runAsync(Runnable work) {
		// Each call gets a new thread named after TAG; nothing orders one call's work after
		// another's.
		new Thread(work, TAG).start();
	}
}
