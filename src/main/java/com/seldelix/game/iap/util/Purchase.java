package com.seldelix.game.iap.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase, read from the purchase data (JSON) that the billing service gives.
 */
public class Purchase {
	final String mSku;
	// Consuming the purchase at the billing service takes this token.
	final String mToken;

	/**
	 * JSONException for bad JSON or a missing productId or purchaseToken, so every Purchase has
	 * both.
	 */
	public Purchase(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		mSku = o.getString("productId");
		mToken = o.getString("purchaseToken");
	}

	public String getSku() {
		return mSku;
	}
}
