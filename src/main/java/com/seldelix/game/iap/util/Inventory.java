package com.seldelix.game.iap.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The owned purchases, by sku, as queryInventoryAsync found them.
 */
public class Inventory {
	final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	public Purchase getPurchase(String sku) {
		// A sku that is not owned gives null.
		return mPurchaseMap.get(sku);
	}
}
