package in.veltafen.sharkattack.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase as the billing service reports it: its JSON data, whose signature has been
 * checked before the purchase is made.
 */
public class Purchase {
	private final String json;
	private final String sku;
	private final String developerPayload;
	private final String token;

	Purchase(String json) throws JSONException {
		JSONObject fields = new JSONObject(json);
		this.json = json;
		this.sku = fields.getString("productId");
		this.developerPayload = fields.optString("developerPayload");
		this.token = fields.optString("purchaseToken");
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	String getToken() {
		return token;
	}

	@Override
	public String toString() {
		return "Purchase: " + json;
	}
}
