/*
 * Stand-in for Google Play's in-app billing service (a billing service is not rebuilt). Under the
 * Robolectric host it is bound in its place with
 * shadowOf(application).setComponentNameAndServiceForBindService(StandInBillingService.COMPONENT,
 * new StandInBillingService(application)). It answers unpaid: its buy screen (BuyActivity) ends
 * with the purchase not made, and nothing is owned. Only a test may set it paid (payment): the
 * purchase then goes through, is signed by the test's key and stays owned until it is consumed.
 * What is owned is kept in this device's preferences file "standin_billing".
 */
package com.android.vending.billing.standin;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

public class StandInBillingService extends IInAppBillingService.Stub {
	public static final ComponentName COMPONENT = new ComponentName("com.android.vending",
			StandInBillingService.class.getName());

	/** Pays for a purchase by signing its data as Google Play does (base64 SHA1withRSA). */
	public interface Payment {
		String sign(String purchaseData) throws Exception;
	}

	/** Null (unpaid) unless a test sets it. */
	public static Payment payment;

	private static final int OK = 0, BILLING_UNAVAILABLE = 3, ERROR = 6, ITEM_ALREADY_OWNED = 7,
			ITEM_NOT_OWNED = 8;

	private final Context context;

	public StandInBillingService(Context context) {
		this.context = context;
	}

	private static SharedPreferences owned(Context context) {
		return context.getSharedPreferences("standin_billing", Context.MODE_PRIVATE);
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion >= 3 && "inapp".equals(type) ? OK : BILLING_UNAVAILABLE;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) {
		Bundle answer = new Bundle();
		int response = isBillingSupported(apiVersion, packageName, type);
		if (response == OK && find(packageName, sku, null) != null) {
			response = ITEM_ALREADY_OWNED;
		}
		if (response == OK) {
			Intent buy = new Intent(context, BuyActivity.class).putExtra("packageName", packageName)
					.putExtra("productId", sku).putExtra("developerPayload", developerPayload);
			answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buy,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		answer.putInt("RESPONSE_CODE", response);
		return answer;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle answer = new Bundle();
		int response = isBillingSupported(apiVersion, packageName, type);
		answer.putInt("RESPONSE_CODE", response);
		if (response != OK) {
			return answer;
		}
		ArrayList<String> skus = new ArrayList<String>(), data = new ArrayList<String>(),
				signatures = new ArrayList<String>();
		for (Object entry : owned(context).getAll().values()) {
			try {
				JSONObject purchase = new JSONObject((String) entry);
				JSONObject fields = new JSONObject(purchase.getString("data"));
				if (packageName.equals(fields.getString("packageName"))) {
					skus.add(fields.getString("productId"));
					data.add(purchase.getString("data"));
					signatures.add(purchase.getString("signature"));
				}
			} catch (JSONException e) {
				answer.putInt("RESPONSE_CODE", ERROR);
				return answer;
			}
		}
		answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return answer;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		if (apiVersion < 3) {
			return BILLING_UNAVAILABLE;
		}
		String key = find(packageName, null, purchaseToken);
		if (key == null) {
			return ITEM_NOT_OWNED;
		}
		owned(context).edit().remove(key).commit();
		return OK;
	}

	/** The key of the owned purchase of that package with that sku or token, or null. */
	private String find(String packageName, String sku, String token) {
		for (Map.Entry<String, ?> entry : owned(context).getAll().entrySet()) {
			try {
				JSONObject fields = new JSONObject(new JSONObject((String) entry.getValue()).getString("data"));
				if (packageName.equals(fields.getString("packageName"))
						&& (sku == null || sku.equals(fields.getString("productId")))
						&& (token == null || token.equals(fields.getString("purchaseToken")))) {
					return entry.getKey();
				}
			} catch (JSONException e) {
				// not a purchase this service wrote
			}
		}
		return null;
	}

	/**
	 * Google Play's buy screen. Unpaid, it ends at once with the purchase not made; paid by a
	 * test, it records the purchase as owned and hands back its data and signature.
	 */
	public static class BuyActivity extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Intent request = getIntent(), result = new Intent();
			result.putExtra("RESPONSE_CODE", ERROR);
			if (payment != null) {
				try {
					String token = UUID.randomUUID().toString();
					String data = new JSONObject().put("orderId", "standin." + UUID.randomUUID())
							.put("packageName", request.getStringExtra("packageName"))
							.put("productId", request.getStringExtra("productId"))
							.put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
							.put("developerPayload", request.getStringExtra("developerPayload"))
							.put("purchaseToken", token).toString();
					String signature = payment.sign(data);
					owned(this).edit().putString(token, new JSONObject().put("data", data)
							.put("signature", signature).toString()).commit();
					result.putExtra("RESPONSE_CODE", OK).putExtra("INAPP_PURCHASE_DATA", data)
							.putExtra("INAPP_DATA_SIGNATURE", signature);
				} catch (Exception e) {
					// the payment failed: the purchase is not made
				}
			}
			setResult(RESULT_OK, result);
			finish();
		}
	}
}
