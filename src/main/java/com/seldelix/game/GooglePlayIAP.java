/*
 * Connects the game's native purchase calls to an IabHelper billing flow for three consumable gold
 * packs. sendBuy maps a pack number to a SKU and request code and launches the purchase.
 * onActivityResult hands results to the helper, and mPurchaseFinishedListener reports the outcome
 * to GameLib.Buy and schedules consumeItem on the UI thread. consumeItem queries the inventory,
 * and mReceivedInventoryListener consumes the purchase named by skuConsume. setupIAPOnCreate must
 * run first, since it creates mHelper and stores this instance in static fields.
 */
package com.seldelix.game;

import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.seldelix.game.iap.util.IabHelper;
import com.seldelix.game.iap.util.IabResult;
import com.seldelix.game.iap.util.Inventory;
import com.seldelix.game.iap.util.Purchase;

public class GooglePlayIAP implements NativeCalls {
	/**
	 * Set in setupIAPOnCreate and used by the listeners to post to the UI thread and to launch
	 * purchases.
	 */
	static GameActivity gameActivity;
	public static GooglePlayIAP googlePlayIAP;
	static final String TAG = "TheWarsII";

	// (arbitrary) request codes for the purchase flow
	static final int RC_REQUEST_FULL = 10000;
	static final int RC_REQUEST_GOLD1 = 10001;
	static final int RC_REQUEST_GOLD2 = 10002;
	static final int RC_REQUEST_GOLD3 = 10003;
	// The helper object
	private IabHelper mHelper;

	static final String SKU_GOLD1 = "com.seldelix.thewarsii.gold50000";
	static final String SKU_GOLD2 = "com.seldelix.thewarsii.gold150000";
	static final String SKU_GOLD3 = "com.seldelix.thewarsii.gold500000";

	/**
	 * SKU of the purchase last launched by sendBuy; consumed when that purchase fails with
	 * response 7.
	 */
	String SKU_buy = null;
	/**
	 * Handed from the purchase listener to the inventory listener, which consumes that SKU and
	 * then clears it.
	 */
	String skuConsume = null;
	static final Boolean DebugEnabled = false;
	private String  arrayString;
	public void setupIAPOnCreate(GameActivity ga) {
		gameActivity = ga;
		googlePlayIAP = this;
		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
		// onActivityResult and consumeItem call mHelper without a null check, so they need this
		// setup to have run.
		mHelper = new IabHelper(gameActivity, base64EncodedPublicKey);
		mHelper.enableDebugLogging(DebugEnabled);
		// Initialize In-App Billing
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				// Reset on every setup result, so it stays null when setup fails or
				// getAllPurchases throws.
				arrayString = null;
				if (!result.isSuccess()) {
					Log.d(TAG, "In-app Billing setup failed: " + result);
				} else {
					Log.d(TAG, "In-app Billing is set up OK");
				   try {
					 arrayString=mHelper.getAllPurchases().toString();
						
					} catch (RemoteException e){
						e.printStackTrace();
					}
				    Log.d("Purchases: ", "" +arrayString);
				}
			}
		});

	}

	void restore() {

	}

	protected void onResume() {
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return mHelper.handleActivityResult(requestCode, resultCode, data);

	}

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			// Stays empty when purchase is null, so no SKU branch below matches and such a result
			// reports nothing to the game.
			String sku = "";
			if (purchase != null) {
				sku = purchase.getSku();
				Log.i(TAG, sku);
			}

			if (result.isFailure()) {
				Log.i(TAG, "Buy Error");
				Log.i(TAG, "Error purchasing: " + result + ", responce = " + result.getResponse());
						// On response 7 the launched SKU is scheduled for consumption; every
						// failure, this one included, still reports -1 to the game.
						if (result.getResponse() == 7) {
							Log.i(TAG, "Buy Error consumeItem");
							skuConsume = SKU_buy;
							gameActivity.runOnUiThread(new Runnable() {
								public void run() {
									consumeItem();
								}
							});
						}
				GameLib.Buy(-1);
				return;
			}  if (sku.equals(SKU_GOLD1)) {
					skuConsume = SKU_GOLD1;
					Log.i(TAG, "Buy SKU_GOLD1 Complite");
					gameActivity.runOnUiThread(new Runnable() {
						public void run() {
							consumeItem();
						}
					});
					GameLib.Buy(1);
					return;
				}  if (sku.equals(SKU_GOLD2)) {
					skuConsume = SKU_GOLD2;
					Log.i(TAG, "Buy SKU_GOLD2 Complite");
					gameActivity.runOnUiThread(new Runnable() {
						public void run() {
							consumeItem();
						}
					});
					GameLib.Buy(2);
					return;
				}  if (sku.equals(SKU_GOLD3)) {
					skuConsume = SKU_GOLD3;
					Log.i(TAG, "Buy SKU_GOLD3 Complite");
					gameActivity.runOnUiThread(new Runnable() {
						public void run() {
							consumeItem();
						}
					});
					GameLib.Buy(3);
					return;
				} 
	
		}
	};

	// Listener that's called when we finish querying the items and subscriptions
	// we own
	IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.i(TAG, "End consumeItem");
			if (result.isFailure()) {
				Log.i(TAG, "Error consumeItem");
				Log.i(TAG, "Error consumeItem: " + result + ", responce = " + result.getResponse() + "skuConsume:" + skuConsume);

			} else {
				Log.i(TAG, "Ok consumeItem");
				Log.i(TAG, "consumeItem " + skuConsume);
				// Relies on skuConsume being non-null; every path that posts consumeItem sets it
				// first.
				if (skuConsume.equals(SKU_GOLD1)) {
					Log.i(TAG, "consumeItem SKU_GOLD1");
					try {
						mHelper.consumeAsync(inventory.getPurchase(SKU_GOLD1), mConsumeFinishedListener);
					} catch (Exception e) {
						Log.i(TAG, "!!!!-1 consumeItem begin");
						// If consumeAsync throws, the helper's async flag is ended so later
						// launches and queries can start.
						mHelper.flagEndAsync();
						Log.i(TAG, "!!!!-1 consumeItem end");
					}

				} else if (skuConsume.equals(SKU_GOLD2)) {
					Log.i(TAG, "consumeItem SKU_GOLD2");
					try {
						mHelper.consumeAsync(inventory.getPurchase(SKU_GOLD2), mConsumeFinishedListener);
					} catch (Exception e) {
						Log.i(TAG, "!!!!-2 consumeItem begin");
						mHelper.flagEndAsync();
						Log.i(TAG, "!!!!-2 consumeItem end");
					}
				} else if (skuConsume.equals(SKU_GOLD3)) {
					Log.i(TAG, "consumeItem SKU_GOLD3");
					try {
						mHelper.consumeAsync(inventory.getPurchase(SKU_GOLD3), mConsumeFinishedListener);
					} catch (Exception e) {
						Log.i(TAG, "!!!!-3 consumeItem begin");
						mHelper.flagEndAsync();
						Log.i(TAG, "!!!!-3 consumeItem end");
					}
				}
			}
			// Cleared after success and failure alike, so each inventory result consumes at most
			// one item.
			skuConsume = null;
		}
	};

	// Callback for when a consumption is finished
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (result.isSuccess()) {
				// Only success is checked; a failed consumption is not reported.
				Log.i(TAG, "clickButton.setEnabled(true);");
			}
		}
	};

	/**
	 * restore has an empty body, so this has no effect for any type.
	 */
	@Override
	public void restorePurchase(int type) {
		restore();
	}

	@Override
	public void sendBuy(int what) {
		String SKU = null;
		int RC_REQUEST = 0;
		String payload = "token";

			// Cleared first, so a rejected pack number leaves no SKU for the response-7 path.
			SKU_buy = null;
			// For example what = 2 launches SKU_GOLD2 with request code 10002; values other than 1
			// to 3 return without launching.
			switch (what) {
			case 1:
				RC_REQUEST = RC_REQUEST_GOLD1;
				SKU = SKU_GOLD1;
				break;
			case 2:
				RC_REQUEST = RC_REQUEST_GOLD2;
				SKU = SKU_GOLD2;
				break;
			case 3:
				RC_REQUEST = RC_REQUEST_GOLD3;
				SKU = SKU_GOLD3;
				break;						
			default:
				return;
			}
			if (mHelper != null) {
				try {
					SKU_buy = SKU;
					mHelper.launchPurchaseFlow(gameActivity, SKU, RC_REQUEST, mPurchaseFinishedListener, payload);
				} catch (java.lang.IllegalStateException e1) {
					gameActivity.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(gameActivity.getBaseContext(), "Please retry in a few seconds.", Toast.LENGTH_SHORT).show();
						}
					});
					mHelper.flagEndAsync();
					return;
				}
			}
		
	}

	public void consumeItem() {
		Log.i(TAG, "Run consumeItem");
		// The query result goes to mReceivedInventoryListener, which does the actual consumption.
		mHelper.queryInventoryAsync(mReceivedInventoryListener);
	}


	@Override
	public void showAD(int arg) {
		
	}
}
