/*
 * Connects to the Play billing service and runs in-app purchase, inventory and consume calls
 * against it. startSetup binds the service and stores it in mService only when billing is
 * supported, and flagStartAsync throws for the three operations until then. mAsyncOperation allows
 * one operation at a time. Query and consume call the service synchronously on the caller's
 * thread, then finish clears the flag and calls the listener on the main looper. A purchase stays
 * open until handleActivityResult receives an answer with the matching request code.
 */
package com.seldelix.game.iap.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.List;

/**
 * In-app billing (API version 3) through Google Play's billing service. One operation runs at a
 * time, and listeners are called on the UI thread. Purchases are not signature-checked here.
 */
public class IabHelper {
	/**
	 * Codes as the billing service returns them; IabResult counts only 0 as success.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	static final int API_VERSION = 3;
	static final String ITEM_TYPE_INAPP = "inapp";
	static final String TAG = "IabHelper";

	final Context mContext;
	/**
	 * Bound to the main looper, so finish delivers listener calls on the UI thread whichever
	 * thread started the operation.
	 */
	final Handler mHandler = new Handler(Looper.getMainLooper());
	// Set only once setup succeeded.
	IInAppBillingService mService;
	boolean mDebugLog;
	// The operation under way, or null.
	String mAsyncOperation;
	/**
	 * Together with mPurchaseListener, remembers the open purchase; a null listener means no
	 * purchase awaits an answer.
	 */
	int mRequestCode;
	OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		public void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		public void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface QueryInventoryFinishedListener {
		public void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		public void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/**
	 * Binding is asynchronous: the listener runs from onServiceConnected once the service answers,
	 * or at once if bindService fails.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		ServiceConnection connection = new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder binder) {
				IInAppBillingService service = IInAppBillingService.Stub.asInterface(binder);
				// Stays 3 when the binder gives no service interface, so a null service never
				// reaches mService.
				int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
				try {
					if (service != null) {
						response = service.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
					}
				} catch (RemoteException e) {
					response = BILLING_RESPONSE_RESULT_ERROR;
				}
				// Any other code leaves mService null, so later operations throw; the listener
				// still receives the code.
				if (response == BILLING_RESPONSE_RESULT_OK) {
					mService = service;
				}
				listener.onIabSetupFinished(new IabResult(response, "Setting up in-app billing"));
			}

			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}
		};
		// When bindService returns false, onServiceConnected is never called, so this is the only
		// listener call.
		if (!mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable"));
		}
	}

	/** The owned in-app items, as the purchase data (JSON) of each. */
	public List<String> getAllPurchases() throws RemoteException {
		// Uses mService directly without flagStartAsync, so setup must have succeeded first.
		return mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, null)
				.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			final OnIabPurchaseFinishedListener listener, String extraData) {
		flagStartAsync("launchPurchaseFlow");
		int response;
		try {
			Bundle buy = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			// Bundle.getInt gives 0 when RESPONSE_CODE is absent, which reads as success.
			response = buy.getInt("RESPONSE_CODE");
			if (response == BILLING_RESPONSE_RESULT_OK) {
				PendingIntent pendingIntent = buy.getParcelable("BUY_INTENT");
				act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				// Stored only after the screen launched, so a failed launch leaves no listener for
				// handleActivityResult to match.
				mRequestCode = requestCode;
				mPurchaseListener = listener;
				return;
			}
		} catch (Exception e) {
			// Catching Exception also covers a missing BUY_INTENT or a failed launch; all report 6
			// with a null purchase.
			response = BILLING_RESPONSE_RESULT_ERROR;
		}
		final IabResult result = new IabResult(response, "Unable to buy " + sku);
		finish(new Runnable() {
			public void run() {
				listener.onIabPurchaseFinished(result, null);
			}
		});
	}

	/**
	 * Returns false without touching state when no purchase is open or the request code differs,
	 * so the caller can handle other results.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (mPurchaseListener == null || requestCode != mRequestCode) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before the listener runs, so the listener may start the next operation, such as
		// a consume.
		mPurchaseListener = null;
		flagEndAsync();
		// A null intent counts as a cancel (1); an intent without RESPONSE_CODE counts as 0.
		int response = data == null ? BILLING_RESPONSE_RESULT_USER_CANCELED
				: data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		Purchase purchase = null;
		// A 0 code with a result code other than RESULT_OK becomes 1, e.g. after RESULT_CANCELED.
		if (response == BILLING_RESPONSE_RESULT_OK && resultCode != Activity.RESULT_OK) {
			response = BILLING_RESPONSE_RESULT_USER_CANCELED;
		} else if (response == BILLING_RESPONSE_RESULT_OK) {
			try {
				purchase = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"));
			} catch (Exception e) {
				response = BILLING_RESPONSE_RESULT_ERROR;
			}
		}
		listener.onIabPurchaseFinished(new IabResult(response, "Purchase"), purchase);
		return true;
	}

	/**
	 * Reads purchases synchronously on the caller's thread; only the listener call is posted.
	 */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		flagStartAsync("refresh inventory");
		final Inventory inventory = new Inventory();
		int response = BILLING_RESPONSE_RESULT_OK;
		try {
			for (String json : getAllPurchases()) {
				Purchase purchase = new Purchase(json);
				// Keyed by sku, so a later purchase of the same sku replaces the earlier one.
				inventory.mPurchaseMap.put(purchase.getSku(), purchase);
			}
		} catch (Exception e) {
			// On a failure midway the listener still gets the inventory with the purchases read so
			// far, and code 6.
			response = BILLING_RESPONSE_RESULT_ERROR;
		}
		final IabResult result = new IabResult(response, "Refreshing inventory");
		finish(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(result, inventory);
			}
		});
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		String token = purchase.mToken;
		flagStartAsync("consume");
		int response;
		try {
			response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), token);
		} catch (RemoteException e) {
			response = BILLING_RESPONSE_RESULT_ERROR;
		}
		final IabResult result = new IabResult(response, "Consuming " + purchase.getSku());
		finish(new Runnable() {
			public void run() {
				listener.onConsumeFinished(purchase, result);
			}
		});
	}

	/**
	 * Throws IllegalStateException when setup has not succeeded or an operation is open; otherwise
	 * records the name shown in the next such error.
	 */
	void flagStartAsync(String operation) {
		if (mService == null) {
			throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
		}
		if (mAsyncOperation != null) {
			throw new IllegalStateException("Can't start async operation (" + operation
					+ ") because another async operation (" + mAsyncOperation + ") is in progress.");
		}
		mAsyncOperation = operation;
		if (mDebugLog) {
			Log.d(TAG, "Starting async operation: " + operation);
		}
	}

	public void flagEndAsync() {
		mAsyncOperation = null;
	}

	// Ends the operation under way and hands its result to the listener on the UI thread.
	void finish(final Runnable call) {
		// The flag clears on the UI thread just before the listener runs, so a new operation
		// started before this post runs still throws.
		mHandler.post(new Runnable() {
			public void run() {
				flagEndAsync();
				call.run();
			}
		});
	}
}
