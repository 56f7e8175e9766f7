package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation.ActivityResult;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Google Play's in-app billing service (not rebuilt), holding the owned purchases in
 * memory. Buying an owned item answers 7; the purchase screen answers unpaid (a cancel) unless the
 * caller has called pay() for that purchase.
 */
public class InAppBillingService extends IInAppBillingService.Stub {
	final Context context;
	// Purchase data (JSON) of each owned sku.
	final Map<String, String> owned = new LinkedHashMap<String, String>();
	// The owned sku of each purchase token.
	final Map<String, String> tokens = new LinkedHashMap<String, String>();
	String buying;
	boolean paid;

	public InAppBillingService(Context context) {
		this.context = context;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle bundle = new Bundle();
		if (owned.containsKey(sku)) {
			bundle.putInt("RESPONSE_CODE", 7);
			return bundle;
		}
		buying = sku;
		paid = false;
		Intent screen = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku);
		bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
		return bundle;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle bundle = new Bundle();
		// The package, type and continuation token are ignored here; Google Play also puts
		// RESPONSE_CODE and a signature list in this bundle.
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(owned.values()));
		return bundle;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		String sku = tokens.remove(purchaseToken);
		return sku != null && owned.remove(sku) != null ? 0 : 8;
	}

	/** Pays for the purchase under way: only a test calls this. */
	public void pay() {
		paid = true;
	}

	/** The purchase screen's answer to the last buy intent, as Android hands it to onActivityResult. */
	public ActivityResult answer() throws JSONException {
		Intent data = new Intent();
		if (!paid) {
			return new ActivityResult(Activity.RESULT_CANCELED, data.putExtra("RESPONSE_CODE", 1));
		}
		String token = UUID.randomUUID().toString();
		String json = new JSONObject().put("productId", buying).put("purchaseToken", token).toString();
		owned.put(buying, json);
		tokens.put(token, buying);
		paid = false;
		return new ActivityResult(Activity.RESULT_OK, data.putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", json));
	}
}
